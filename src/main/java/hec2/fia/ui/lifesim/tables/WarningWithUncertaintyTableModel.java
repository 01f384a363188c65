package hec2.fia.ui.lifesim.tables;

import hec2.fia.model.lifesim.TimeDistr;
import hec2.fia.model.lifesim.TimeInterface;
import hec2.fia.model.lifesim.TriggerTime;
import hec2.fia.model.lifesim.warningRule.WarningRule;
import hec2.fia.model.lifesim.warningRule.WarningRuleRef;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table that shows the columns of two models side by side: the warning model's columns come first,
 * then the time distribution model's columns, which are shifted right by the first model's column
 * count.
 */
public class WarningWithUncertaintyTableModel extends AbstractTableModel implements WarningTableModel
{
	protected WarningTableModel _model1;				//The models for the component parts of this model
	protected TimeDistrTableModel _model2 = null;

	private Map<String, TimeInterface> _timeMap;
	protected transient PropertyChangeSupport propertyChange;

	/**
	 * The default second model names each row from column 0 of the region model, so both models
	 * must keep the same row order.
	 */
	public WarningWithUncertaintyTableModel(final WarningTableModel regionModel)
	{
		this(regionModel, new TimeDistrTableModel()
		{
			protected String getNameForRow(int rowIndex)
			{
				Object theObject = regionModel.getValueAt(rowIndex, 0);
				if (theObject instanceof String)
				{
					return (String)theObject;
				}
				// A null value in column 0 throws here, because toString is called on it.
				return theObject.toString();
			}
		});
	}

	public WarningWithUncertaintyTableModel(WarningTableModel regionModel, TimeDistrTableModel timeDistrModel)
	{
		setModel1(regionModel);
		setModel2(timeDistrModel);
	}

	/**
	 * The first model gets trigger times unwrapped from any TimeDistr, while the second model gets
	 * the map as given. The map is kept as is, and commitData later writes into it, so it must be
	 * mutable.
	 */
	public void setTimeMap(Map<String, TimeInterface> timeMap)
	{
		_timeMap = timeMap;

		Map<String, TimeInterface> timeMap2 = buildTriggerMap(timeMap);

		_model1.setTimeMap(timeMap2);
		_model2.setTimeMap(timeMap);
	}

	/**
	 * Builds a new map and leaves the argument untouched. A TimeDistr entry is replaced by its
	 * trigger, and any other entry is copied as is.
	 */
	private Map<String, TimeInterface> buildTriggerMap(Map<String, TimeInterface> timeMap)
	{
		Map<String, TimeInterface> timeMap2 = new HashMap<String, TimeInterface>();
		for (Map.Entry<String, TimeInterface> entry : timeMap.entrySet())
		{
			String name = entry.getKey();
			TimeInterface timeInterface = entry.getValue();
			if (timeInterface instanceof TimeDistr)
			{
				TimeDistr timeDistr = (TimeDistr) timeInterface;
				timeMap2.put(name, timeDistr.getTrigger());
			}
			else
			{
				timeMap2.put(name, timeInterface);
			}
		}
		return timeMap2;
	}

	public Map<String, TimeInterface> getTimeMap()
	{
		return _timeMap;
	}

	/**
	 * The first model must commit before its time map is read, or the rows would be matched
	 * against stale triggers. Each row whose name is found gets its TimeDistr from the same row
	 * index in the second model, wrapped around that row's trigger.
	 */
	public void commitData()
	{
		_model1.commitData();

		Map<String, TimeInterface> timeMap = _model1.getTimeMap();

		for (int i = 0; i < _model1.getRowCount(); i++)
		{
			Object valueAt = _model1.getValueAt(i, 0);
			if (valueAt instanceof String)
			{
				String name = (String) valueAt;

				TimeInterface timeInterface = timeMap.get(name);
				if (timeInterface != null)
				{

					//Get the trigger time.
					TriggerTime trigger;
					if (timeInterface instanceof TriggerTime)
					{
						trigger = (TriggerTime) timeInterface;
						if (trigger instanceof WarningRule)
						{
							// A WarningRule is stored through a WarningRuleRef rather than
							// directly.
							trigger = new WarningRuleRef((WarningRule) trigger);
						}

					}
					else
					{
						System.out.println("Not expecting to find a TimeInterface that wasn't a trigger time. " + timeInterface + " row: " + i);
						// A non-trigger entry still gets its TimeDistr stored, but with a null
						// trigger.
						trigger = null;
					}

					//Get the TimeDistr for this row.
					TimeDistr timeDistr = _model2.getValueAt(i);
					timeDistr.setTrigger(trigger);
					// put the timeDistr in the timeMap
					_timeMap.put(name, timeDistr); // put replaces whatever was already there
				}
			}
		}
		// Remove items that are no longer on the Event Timing Table
		Set<String> keySet = _timeMap.keySet();
		keySet.retainAll(timeMap.keySet());
	}


	/**
	 * Created lazily, since the field is transient and the setters fire events during
	 * construction.
	 */
	protected PropertyChangeSupport getPropertyChange()
	{
		if (propertyChange == null)
		{
			propertyChange = new PropertyChangeSupport(this);
		}
		return propertyChange;
	}


	public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
	{
		getPropertyChange().addPropertyChangeListener(listener);
	}


	public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		getPropertyChange().firePropertyChange(propertyName, oldValue, newValue);
	}


	public Class getColumnClass(int columnIndex)
	{
		int col1Count = getModel1().getColumnCount();
		// Indexes below the first model's column count go to that model, and the rest are rebased
		// to 0 for the second model. For example, with 3 columns in the first model, column 4
		// becomes column 1 of the second model.
		if (columnIndex < col1Count)
		{
			return getModel1().getColumnClass(columnIndex);
		}
		else
		{
			return getModel2().getColumnClass(columnIndex - col1Count);
		}
	}


	public int getColumnCount()
	{
		//Column count is the sum of the model column counts.
		return getModel1().getColumnCount() + getModel2().getColumnCount();
	}


	public String getColumnName(int columnIndex)
	{
		int col1Count = getModel1().getColumnCount();
		if (columnIndex < col1Count)
		{
			return getModel1().getColumnName(columnIndex);
		}
		else
		{
			return getModel2().getColumnName(columnIndex - col1Count);
		}
	}


	public TableModel getModel1()
	{
		return _model1;
	}


	public TableModel getModel2()
	{
		return _model2;
	}


	public int getRowCount()
	{
		// Row count is the max of the model rows.
		return Math.max(getModel1().getRowCount(), getModel2().getRowCount());
	}


	public Object getValueAt(int rowIndex, int columnIndex)
	{
		int col1Count = getModel1().getColumnCount();
		if (columnIndex < col1Count)
		{
			return getModel1().getValueAt(rowIndex, columnIndex);
		}
		else
		{
			return getModel2().getValueAt(rowIndex, columnIndex - col1Count);
		}
	}


	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		int col1Count = getModel1().getColumnCount();
		if (columnIndex < col1Count)
		{
			return getModel1().isCellEditable(rowIndex, columnIndex);
		}
		else
		{
			return getModel2().isCellEditable(rowIndex, columnIndex - col1Count);
		}
	}


	public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
	{
		getPropertyChange().removePropertyChangeListener(listener);
	}


	/**
	 * Throws ClassCastException unless the model is a WarningTableModel. The listener moves from
	 * the old model to the new one so that events are never forwarded twice.
	 */
	final public void setModel1(TableModel model1)
	{

		// Remove the old listener.
		if (_model1 != null)
		{
			_model1.removeTableModelListener(_model1Listener);
		}

		// Save the old model.
		TableModel oldValue = _model1;

		// Set the new table model.
		_model1 = (WarningTableModel) model1;

		// Add the listener.
		_model1.addTableModelListener(_model1Listener);

		// Notify any listeners to this table model that the model has changed.
		firePropertyChange("model1", oldValue, model1);
	}


	/**
	 * This listener passes a TableModelEvent along from the reporting model directly to its listeners.  It does not
	 * adjust the column value.
	 */
	private TableModelListener _model1Listener = new TableModelListener()
	{
		public void tableChanged(TableModelEvent e)
		{
			fireTableChanged(new TableModelEvent(WarningWithUncertaintyTableModel.this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
		}
	};

	/**
	 * Throws ClassCastException unless the model is a TimeDistrTableModel.
	 */
	final public void setModel2(TableModel model2)
	{

		// Remove the old listener.
		if (_model2 != null)
		{
			_model2.removeTableModelListener(_model2Listener);
		}

		// Save the old model.
		TableModel oldValue = _model2;

		// Set the new table model.
		_model2 = (TimeDistrTableModel) model2;

		// Add the listener.
		_model2.addTableModelListener(_model2Listener);

		// Notify any listeners to this table model that the model has changed.
		firePropertyChange("model2", oldValue, model2);
	}


	/**
	 * This listener adjusts the column value to account for the columns from the other table preceeding these columns.
	 */
	private TableModelListener _model2Listener = new TableModelListener()
	{
		public void tableChanged(TableModelEvent e)
		{
			int col1Count = getModel1().getColumnCount();
			// The event column is shifted by the first model's column count. A whole-row event,
			// where getColumn() is TableModelEvent.ALL_COLUMNS, gets shifted as well.
			int modifiedColumnNumber = col1Count + e.getColumn();
			fireTableChanged(new TableModelEvent(WarningWithUncertaintyTableModel.this, e.getFirstRow(), e.getLastRow(), modifiedColumnNumber, e.getType()));

		}
	};


	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		int col1Count = getModel1().getColumnCount();
		if (columnIndex < col1Count)
		{
			getModel1().setValueAt(aValue, rowIndex, columnIndex);
		}
		else
		{
			getModel2().setValueAt(aValue, rowIndex, columnIndex - col1Count);
		}
	}


	public void setImpactAreaNames(String[] valueList)
	{
		_model1.setImpactAreaNames(valueList);
		// The time map is pushed again after the names change, so the rows are rebuilt against the
		// new names. This fails if setTimeMap has never been called, because _timeMap is then
		// still null.
		setTimeMap(_timeMap);
	}
	@Override
	public void setColumnNames(String[] string)
	{
		_model1.setColumnNames(string);
	}
}
