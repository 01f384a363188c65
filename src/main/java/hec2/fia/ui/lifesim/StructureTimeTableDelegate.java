/*
 * Row delegate for a structure evacuation time table. Column 0 returns the inherited m_name.
 * Column 1 stores any object as the evacuation time and is the only editable column. Other indexes
 * read as null and ignore writes, and both copy methods defer to the superclass.
 */
package hec2.fia.ui.lifesim;

import hec.model.DataObject;

import hec2.fia.ui.AbstractTableDataDelegate;

/**
 * Delegate class for structure evacuation time table rows
 */
public class StructureTimeTableDelegate extends AbstractTableDataDelegate {

	Object mEvacuationTime = null;
	
	@Override
	public boolean isCellEditable(int column) {
		return column == 1;
	}
	
	@Override
	public Object getValueAt(int index) {
		if (index == 0) return m_name;
		if (index == 1) return mEvacuationTime;
		return null;
	}

	@Override
	public void setValueAt(int index, Object value) {
		if (index != 1) return;
		
		if (index == 1) mEvacuationTime = value;
	}

	@Override
	public void copyInto(DataObject struct) {
		super.copyInto(struct);
	}

	@Override
	public void copyIntoStructure(DataObject object) {
		super.copyIntoStructure(object);
	}
}
