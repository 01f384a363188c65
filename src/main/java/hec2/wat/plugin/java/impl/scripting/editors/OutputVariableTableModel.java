/*
 * Keeps a working copy of scripting output variables, one per row, across six columns: name,
 * description, statistic, location, parameter and units. setValueAt trims incoming text and
 * refuses duplicate names. When the location or parameter changes, it re-derives the parameter
 * from the matching data location and picks units that suit the current project's unit system.
 * Location objects are looked up by name in a map that only refreshDataLocations fills. Typed
 * location text is instead matched by toString against the supplier's current list.
 * getOutputVariables hands out clones, so callers never hold the rows themselves.
 */
package hec2.wat.plugin.java.impl.scripting.editors;

import com.google.common.flogger.FluentLogger;
import com.rma.model.Project;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;

import hec2.model.DataLocation;
import hec2.wat.plugin.java.impl.scripting.ScriptingPluginI18n;
import hec2.wat.plugin.java.impl.scripting.model.ScriptingOutputVariable;
import hec2.wat.plugin.java.impl.scripting.model.ScriptingOutputVariableImpl;
import hec2.wat.plugin.java.impl.scripting.model.ScriptingPluginAlt;
import hec2.wat.plugin.java.impl.scripting.model.Statistic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import rma.swing.table.AbstractRmaTableModel;

public class OutputVariableTableModel extends AbstractRmaTableModel {

	private static final FluentLogger logger = FluentLogger.forEnclosingClass();
	
	public static final int NAME_COL = 0;
	public static final int DESC_COL = 1;
	public static final int STAT_COL = 2;
	public static final int LOC_COL = 3;
	public static final int PARAM_COL = 4;
	public static final int UNIT_COL = 5;

	/**
	 * Rows owned by this model; setOutputVariables stores clones or copies rather than the
	 * caller's objects.
	 */
	private final List<ScriptingOutputVariableImpl> _outputVariables = new ArrayList<>();
	private final ScriptingPanel _parentPanel;
	/**
	 * Evaluated on every lookup, so findDataLocation always sees the parent panel's current list.
	 */
	private final transient Supplier<List<DataLocation>> outputDLSupplier;
	/**
	 * Keyed by DataLocation name. It stays empty until refreshDataLocations runs, and until then
	 * getDataLocation returns null and parameters are left as they are.
	 */
	private Map<String, DataLocation> _dlMap = new LinkedHashMap<>();
	
	public OutputVariableTableModel(ScriptingPanel parent, String[] headers) {
		_parentPanel = parent;
		m_columnNames = headers;
		outputDLSupplier = _parentPanel::getOutputDataLocations;
	}
	
	/**
	 * No bounds check here, unlike getValueAt; an out-of-range row throws
	 * IndexOutOfBoundsException.
	 */
	public ScriptingOutputVariable getOutputVariableAt(int row) {
		return _outputVariables.get(row);
	}
			
	public List<ScriptingOutputVariable> getOutputVariables() {
		List<ScriptingOutputVariable> ovs = new ArrayList<>();
		for (ScriptingOutputVariableImpl ov : _outputVariables) {
			String name = ov.getName();
			if (name == null || name.isEmpty()) {
				// Null or empty names are filled in on the model's own row before cloning, so
				// later calls return the same generated name.
				String newName = ScriptingPluginAlt.getNextName(_outputVariables);
				ov.setName(newName);
			}
			ovs.add((ScriptingOutputVariable) ov.clone());
		}
		
		return ovs;
	}
	
	/**
	 * A null list just empties the table. Variables of another implementation are copied through
	 * the ScriptingOutputVariableImpl constructor.
	 */
	public void setOutputVariables(List<? extends ScriptingOutputVariable> ovs) {
		_outputVariables.clear();
		if (ovs != null) {
			for (ScriptingOutputVariable sov : ovs) {
				ScriptingOutputVariableImpl clone;
				if (sov instanceof ScriptingOutputVariableImpl) {
					ScriptingOutputVariableImpl sovi = (ScriptingOutputVariableImpl) sov;
					clone = (ScriptingOutputVariableImpl) sovi.clone();
				}
				else {
					clone = new ScriptingOutputVariableImpl(sov);
				}				
				_outputVariables.add(clone);
			}
		}
		
		fireTableDataChanged();
	}
	
	@Override
	public int getRowCount() {
		return _outputVariables.size();
	}

	/**
	 * Returns the trimmed text, or null for null input or an empty toString. A whitespace-only
	 * string such as "  " comes back as "", not null.
	 */
	private static String asString(Object obj) {
		String retval = null;
		if (obj != null) {
			String str = obj.toString();
			if (str != null && !str.isEmpty()) {
				retval = str.trim();
			}
		}

		return retval;
	}
	
	public void setValueAt(Object obj, int row, int col) {
		// Out-of-range rows or columns are ignored silently and no event is fired.
		if (row < 0 || row >= _outputVariables.size()) {
			return;
		}

		if (col < 0 || col >= getColumnCount()) {
			return;
		}

		ScriptingOutputVariableImpl ov = _outputVariables.get(row);
		if (ov == null) {
			return;
		}

		switch (col) {
			case NAME_COL:
				String newName = asString(obj);
				if (newName != null && !newName.isEmpty()) {
					// Compares against every other row, so re-entering a row's own current name is
					// accepted.
					LinkedHashSet<ScriptingOutputVariableImpl> vars = new LinkedHashSet<>(_outputVariables);
					vars.remove(ov);
					boolean isUnique = isNameUnique(newName, vars);
					if (isUnique) {
						ov.setName(newName);
					}
					else {
						// On a duplicate the old name stays, but the cell update below still
						// fires, so the view redraws the old value.
						JOptionPane.showMessageDialog(_parentPanel, "Please enter a unique name.",
								"Warning", JOptionPane.WARNING_MESSAGE);
					}
				}
				else {
					// Null or blank names are stored as given; getOutputVariables generates a name
					// for them later.
					ov.setName(newName);
				}
				
				break;
				
			case DESC_COL:
				ov.setDescription(asString(obj));
				break;
			case STAT_COL:
				String str = asString(obj);
				if (str != null) {
					try {
						// Text that Statistic cannot parse is ignored and the previous statistic
						// is kept.
						Statistic statistic = Statistic.fromString(str);
						ov.setStatistic(statistic);
					}
					catch (IllegalArgumentException e) {
					}
				}
				
				break;
				
			case LOC_COL:
				DataLocation dl;
				
				// The combo editor may pass either a DataLocation or its string form. The blank ""
				// entry yields null and clears the location name.
				if (obj instanceof DataLocation) {
					dl = (DataLocation) obj;
				}
				else {
					str = asString(obj);
					if (str != null && !str.isEmpty()) {
						dl = findDataLocation(str);
					}
					else {
						dl = null;
					}
				}
				
				String name = null;
				if (dl != null) {
					name = dl.getName();
				}

				ov.setDataLocationName(name);
				// Parameter is updated before units because the unit choices depend on the
				// parameter.
				possiblyUpdateParameter(row, ov);
				possiblyUpdateUnits(row, ov);				
				break;
				
			case PARAM_COL:
				ov.setParameter(asString(obj));
				possiblyUpdateUnits(row, ov);
				break;
				
			case UNIT_COL:
				ov.setUnits(asString(obj));
				break;
				
			default:
				logger.atInfo().log("Unexpected column:" + col);
		}

		// Fired for every handled column, even when the new value was rejected.
		fireTableCellUpdated(row, col);
	}
	
	private void possiblyUpdateUnits(int row, ScriptingOutputVariableImpl ov) {
		String currentUnits = ov.getUnits();
		String newChoice = selectUnits(ov);
		if (!Objects.equals(currentUnits, newChoice)) {
			ov.setUnits(newChoice);
			// Posted to the event queue, so this unit-cell event arrives after the event fired at
			// the end of setValueAt.
			SwingUtilities.invokeLater(() -> fireTableCellUpdated(row, UNIT_COL));
		}
	}
	
	private void possiblyUpdateParameter(int row, ScriptingOutputVariableImpl ov) {
		String currParam = ov.getParameter();
		String newParam = selectParameter(ov);
		if (!Objects.equals(currParam, newParam)) {
			ov.setParameter(newParam);
			SwingUtilities.invokeLater(() -> fireTableCellUpdated(row, PARAM_COL));
		}
	}
	
	/**
	 * Uses the parameter of the variable's data location when the name map knows it; otherwise
	 * keeps the variable's own parameter.
	 */
	private String selectParameter(ScriptingOutputVariableImpl ov) {
		String retval = null;
		if (ov != null) {
			retval = ov.getParameter();
			DataLocation dl = getDataLocation(ov);
			if (dl != null) {
				retval = dl.getParameter();
			}
		}
		
		return retval;
	}
	
	/**
	 * Keeps the current units if they are among the convertible choices, otherwise takes the first
	 * one. For example, choices [A, B] with current C give A. Null results when the parameter is
	 * null, invalid or has no choices.
	 */
	private String selectUnits(ScriptingOutputVariableImpl ov) {
		String retval = null;
		
		if (ov != null) {
			List<String> unitsChoices = getUnitsChoices(ov.getParameter(), Project.getCurrentProject().getUnitSystem());
			if (unitsChoices != null && !unitsChoices.isEmpty()) {
				retval = ov.getUnits();
				if (!unitsChoices.contains(retval)) {
					retval = unitsChoices.get(0);
				}
			}
		}
		
		return retval;
	}
	
	/**
	 * Matches on toString, the form the location combo shows, and returns the first match or null.
	 */
	private DataLocation findDataLocation(String str) {
		DataLocation retval = null;
		List<DataLocation> available = outputDLSupplier.get();
		for (DataLocation dataLocation : available) {
			if (Objects.equals(str, dataLocation.toString())) {
				retval = dataLocation;
				break;
			}
		}

		return retval;
	}

	/**
	 * A null or unparsable parameter yields an empty list; the parse failure is only logged at
	 * fine level.
	 */
	protected static List<String> getUnitsChoices(String parameter, int unitSystemId) {
		List<String> allUnits = Collections.emptyList();
		Parameter param = null;
		if (parameter != null) {
			try {
				param = new Parameter(parameter);
			}
			catch (DataSetIllegalArgumentException e) {
				logger.atFine().withCause(e).log("Parameter %s is not a valid Parameter.", parameter);
			}
		}
		
		if (param != null) {
			String unitsString = param.getUnitsString();
			String unitSystem = Units.getUnitsStringForUnitsId(unitSystemId);
			allUnits = Units.getAllUnitsThatCanConvertTo(unitsString, unitSystem);
		}
		
		return allUnits;
	}
	
	/**
	 * Out-of-range rows or columns return null.
	 */
	public Object getValueAt(int row, int col) {
		Object retval = null;

		if (row < 0 || row >= _outputVariables.size()) {
			return retval;
		}

		if (col < 0 || col >= getColumnCount()) {
			return retval;
		}

		ScriptingOutputVariable ov = _outputVariables.get(row);
		switch (col) {
		case NAME_COL:
			retval = ov.getName();
			break;
		case DESC_COL:
			retval = ov.getDescription();
			break;
		case STAT_COL:
			retval = ov.getStatistic();
			break;
		case LOC_COL:
			retval = ov.getDataLocationName();
			break;
		case PARAM_COL:
			retval = ov.getParameter();
			break;
		case UNIT_COL:
			retval = ov.getUnits();
			break;
			
		default:
			logger.atInfo().log("Unexpected column:" + col);
		}

		return retval;
	}

	/**
	 * The vector argument is ignored. The new row gets a generated name, statistic MAX, and the
	 * localized default parameter.
	 */
	public void addRow(Vector ignored) {
		String name = ScriptingPluginAlt.getNextName(_outputVariables);
		
		String param = ScriptingPluginI18n.getI18n("DataLocationPanel.DefaultParameter").getText();
		
		ScriptingOutputVariableImpl ov = new ScriptingOutputVariableImpl(null, Statistic.MAX);
		ov.setName(name);
		ov.setParameter(param);
		
		_outputVariables.add(ov);
	}
	
	/**
	 * A null or empty collection counts as unique; the comparison is case-sensitive.
	 */
	private boolean isNameUnique(String newName, Collection<ScriptingOutputVariableImpl> vars) {
		boolean retval = true;
		if (vars != null && !vars.isEmpty()) {
			retval = !vars.stream().anyMatch(v -> newName.equals(v.getName()));
		}

		return retval;
	}
	
	public void clearAll() {
		_outputVariables.clear();
		fireTableDataChanged();
	}
	
	/**
	 * Out-of-range indexes are ignored.
	 */
	public void deleteRow(int rowIndex) {
		if (rowIndex < 0 || rowIndex >= _outputVariables.size()) {
			return;
		}

		_outputVariables.remove(rowIndex);
		fireTableRowsDeleted(rowIndex, rowIndex);
	}
	
	/**
	 * Only the parameter column is conditionally locked, depending on the type of value the
	 * location column returns.
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		boolean retval = true;

		if (col == PARAM_COL) {
			Object dl = getValueAt(row, LOC_COL);
			retval = !(dl instanceof DataLocation);
		}
		
		return retval;
	}

	/**
	 * Collectors.toMap throws IllegalStateException if two locations share a name, and the map is
	 * left unchanged. Rows whose location is known and whose parameter differs get the location's
	 * parameter and a units re-check.
	 */
	public void refreshDataLocations(List<DataLocation> outputDataLocations) {
		Map<String,DataLocation> byName = outputDataLocations.stream()
				.collect(Collectors.toMap(k -> k.getName(), v -> v));
		_dlMap.clear();
		_dlMap.putAll(byName);
		
		for (int row = 0; row < _outputVariables.size(); row++) {
			ScriptingOutputVariableImpl ov = _outputVariables.get(row);
			String ovParam = ov.getParameter();
			DataLocation newDL = getDataLocation(ov);
			if (newDL != null) {
				String dlParam = newDL.getParameter();
				if (!Objects.equals(ovParam, dlParam)) {
					ov.setParameter(dlParam);
					possiblyUpdateUnits(row, ov);
					fireTableCellUpdated(row, PARAM_COL);
				}
			}
		}
	}

	public DataLocation getDataLocation(ScriptingOutputVariable ov) {
		DataLocation retval = null;
		
		if (ov != null) {
			retval = getDataLocation(ov.getDataLocationName());
		}
		
		return retval;
	}
	
	/**
	 * A null name returns null, since the map holds no null key.
	 */
	public DataLocation getDataLocation(String name) {
		return _dlMap.get(name);
	}
	
}
