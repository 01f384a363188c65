/*
 * Table model that shows each object of an OccupancyTypeManager as one read-only row, through a
 * delegate class chosen by name. The constructor records each object's id in m_objectIds and fills
 * m_tempObjects with one null slot per row. getValueAt creates a row's delegate on first access
 * and copies the object into it. The two lists stay the same length and index-aligned through
 * addRow, insertRow and deleteRow, and rows added here carry the id Long.MIN_VALUE.
 */
package hec2.fia.ui.reports;

import hec.model.AbstractDataListTableModel;
import hec.model.DataObject;

import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.ui.TableDataDelegate;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

import rma.util.RMAIO;

/**
 * ReportsTableModel is a default data model used by JTables that display
 * structure set information.  It is mainly composed of objects that implement
 * TableDataDelegate.  This data model is useful because the table and its
 * columns may be changed by instantiating a different TableDataDelgate object.
 */
public class ReportsTableModel extends AbstractDataListTableModel
{
    /**
     * Class instantiated for every row delegate; it stays null if the name given to the
     * constructor cannot be loaded, and newDelegateInstance then returns null.
     */
    protected Class m_delegateClass = null;
    /**
     * Column-index-to-class overrides, set through setColumnClass and read first by
     * getColumnClass.
     */
    protected Hashtable m_clsTable = null;
    /**
     * Data list id of each row, parallel to m_tempObjects.
     */
    protected long[] m_objectIds;
	
	public ReportsTableModel(OccupancyTypeManager otm, String delegateClass, String[] colNames)
	{
        m_dataList = otm;
        // A null array gives an empty model rather than an error.
        DataObject dObjects[] = (DataObject[])m_dataList.getObjectArray();
		int size = dObjects != null ? dObjects.length : 0;
        m_tempObjects = new Vector(size);
        m_objectIds = new long[size];
		for (int i = 0; i < size; i++)
		{
			m_tempObjects.add(null);
		}
		
		int index = 0;
        for (int j = 0; j < size; j++)
        {
			m_objectIds[j] = dObjects[j].getId();
        }
    	
		m_columnNames = colNames;
    	m_clsTable = new Hashtable();
		// A missing class is only printed; the model is still built with its rows.
		try {m_delegateClass = Class.forName(delegateClass);} 
		catch(ClassNotFoundException e)
		{
			System.out.println("ERROR <ReportsTableModel.init()> : Error finding class for Delegate");
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void setTableDataDelegate(String className)
	{
		try
		{
			m_delegateClass = Class.forName(className);
			// Cached delegates are dropped so that each row is rebuilt with the new class on its
			// next getValueAt; if loading fails, the old class and the cache stay in place.
			for(int i=0; i<m_tempObjects.size(); i++)
			{
				m_tempObjects.set(i, null);
			}
			fireTableDataChanged(); // signal table
		} 
		catch(ClassNotFoundException e)
		{
			System.out.println("ERROR <ReportsTableModel.init()> : Error finding class for Delegate");
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}
	
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if (rowIndex < 0 || rowIndex >= m_tempObjects.size())
			return;
		
		// Rows whose delegate has not been built yet are skipped.
		TableDataDelegate delegate = (TableDataDelegate)(m_tempObjects.get(rowIndex));
		if(delegate == null)return;
		delegate.setValueAt(columnIndex, aValue);
	}
	
	/**
	 * Returns the value for the given cell, creating and filling the row's
	 * delegate on first access.
	 */
	public Object getValueAt(int row, int col)
	{
		TableDataDelegate delegate = null;
		// Returns null without caching when no delegate can be made or the data list has no object
		// for the row's id, so the next call tries again.
		if((delegate = (TableDataDelegate)m_tempObjects.get(row)) == null)
		{
			delegate = newDelegateInstance();
			if(delegate == null) return null;
			DataObject struct = (DataObject)m_dataList.getObject(m_objectIds[row]);
			if(struct == null)
				return null;
			
			delegate.copyInto(struct);
			m_tempObjects.set(row, delegate);
		}
		return delegate.getValueAt(col);
	}
	
	protected TableDataDelegate newDelegateInstance()
	{
		try
		{
			return (TableDataDelegate)m_delegateClass.newInstance();
		}
		catch(Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		return null;
	}
	
	public void setColumnClass(int col, Class cls)
	{
		m_clsTable.put(new Integer(col), cls);
	}
	
	public Class getColumnClass(int col)
	{
		// Example: with no override and a String in row 0 of this column, the result is
		// String.class; with an empty table or a null there, it is Object.
		Class cls = (Class)m_clsTable.get(new Integer(col));
		if(cls != null) return cls;
		if (m_tempObjects.size() > 0 && getValueAt(0, col) != null)
			return getValueAt(0, col).getClass();
		else
			return  (new Object()).getClass();
	}	
	
    public int getColumnParameter(int col)
    {
        TableDataDelegate delegate = null;
        // Row 0's delegate answers for the whole column; on an empty table get(0) throws, and a
        // fresh, unfilled delegate is asked instead.
        try { delegate = (TableDataDelegate)m_tempObjects.get(0); }
		  catch (Exception e) { delegate = null; }
		  if(delegate == null)
			delegate = newDelegateInstance();
		
		return delegate.getColumnParameter(col);
    }
	
	public boolean commitTable()
	{
		return true;
	}
	
	public void addRow()
	{
		m_tempObjects.add(newDelegateInstance());
		// Appends at the end so the id array stays aligned with the delegate just added.
		insertId(m_objectIds.length, Long.MIN_VALUE);
		fireTableDataChanged();
	}
	
	public void addRow(Vector data)
	{
		m_tempObjects.add(newDelegateInstance());
		insertId(m_objectIds.length, Long.MIN_VALUE);
		fireTableDataChanged();
	}
	
	/**
	 * Inserts one row in the model right before <i>row</i>
	 */
	public void insertRow(int row, Vector data)
	{
		// Only positions of existing rows are accepted, so appending needs addRow. Example: with
		// three rows, insertRow(1, v) shifts rows 1 and 2 down and the new row becomes row 1.
		if (row < 0 || row >= m_tempObjects.size())
			return;
		
		m_tempObjects.add(row, newDelegateInstance());
		insertId(row, Long.MIN_VALUE);
		fireTableRowsInserted(row, row);
	}	
	
	public void deleteRow(int row)
	{
		if (row < 0 || row >= m_tempObjects.size())
			return;
		
		// Forces the row's delegate to be built so the checks below can see it.
		getValueAt(row, 0);
		TableDataDelegate delegate = (TableDataDelegate)m_tempObjects.get(row);
		if(delegate == null) return;
		// A delegate with id Long.MIN_VALUE, the id given to added rows, is dropped from the model
		// only, with no prompt and no change to the data list.
		if(delegate.getId() == Long.MIN_VALUE)
		{
			m_tempObjects.remove(row);
			removeId(row);
			fireTableRowsDeleted(row, row);
			return;
		}
		
		int result = RMAIO.postYesNoWarning(m_parentComponent, "Are you sure you want to delete record - " + delegate.getName());
		if(result != JOptionPane.YES_OPTION) return;
		
		// The model keeps the row if the data list refuses the removal.
		if (!m_dataList.removeObject(delegate.getId())) 
		{
			RMAIO.postError(m_parentComponent, "An Error Occurred while trying to delete the record - " + delegate.getName());
			return;
		}
		
		m_tempObjects.remove(row);
		removeId(row);
		fireTableRowsDeleted(row, row); 
	}
	
	public long getRecordId(int row)
	{
		return 1;
	}
	
	private void insertId(int row, long id)
	{
		// Example: ids [10, 20, 30] with insertId(1, x) give [10, x, 20, 30]; row may equal the
		// length to append.
		long[] ids = new long[m_objectIds.length + 1];
		System.arraycopy(m_objectIds, 0, ids, 0, row);
		ids[row] = id;
		System.arraycopy(m_objectIds, row, ids, row + 1, m_objectIds.length - row);
		m_objectIds = ids;
	}
	
	private void removeId(int row)
	{
		// Example: ids [10, 20, 30] with removeId(1) give [10, 30].
		long[] ids = new long[m_objectIds.length - 1];
		System.arraycopy(m_objectIds, 0, ids, 0, row);
		System.arraycopy(m_objectIds, row + 1, ids, row, m_objectIds.length - row - 1);
		m_objectIds = ids;
	}
	
}
