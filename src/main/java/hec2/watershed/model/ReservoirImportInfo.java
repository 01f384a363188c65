/*
 * Carries the choices for a reservoir import: the reservoir name, the pool map field, whether to
 * import reaches and the list of reach fields. Setters store values as given, with no checks, and
 * the list is kept by reference.
 */
package hec2.watershed.model;

import hec.map.aishape.Field;

import java.util.List;

public class ReservoirImportInfo {
	private boolean _importReaches;
	private List<Field> _reachList;
	private String _reservoirName;
	private Field _poolFld;

	public void setPoolMapField(Field fld) {
		_poolFld = fld;
	}
	public Field getPoolMapField() {
		return _poolFld;
	}
	public void setReservoirName(String name) {
		_reservoirName = name;
	}
	public void setImportReaches(boolean importReaches) {
		_importReaches = importReaches;
	}
	public void setReachList(List<Field> list) {
		_reachList = list;
	}
	public String getReservoirName() {
		return _reservoirName;
	}
	public boolean shouldImportReaches() {
		return _importReaches;
	}
	public List<Field> getReachList() {
		return _reachList;
	}
}
