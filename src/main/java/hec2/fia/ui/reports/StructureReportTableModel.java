package hec2.fia.ui.reports;

import hec.model.AbstractDataListTableModel;
import hec.model.DataObject;

import hec2.fia.model.IStructure;
import hec2.fia.model.IStructureDataList;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.TableDataDelegate;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

import rma.util.RMAIO;

public class StructureReportTableModel extends AbstractDataListTableModel
{
	private Class m_delegateClass = null;
	private Hashtable m_clsTable = null;
	long[] m_objectIds;
	private static final int MAX_STRUCTURES_LOADED = 500;

	public StructureReportTableModel(String delegateClass, String[] colNames, StructureManager sm)
	{
		m_dataList = sm;
		m_tempObjects = new Vector (m_dataList.getObjectCount());
		
		//Need to remove non-structures from the objectId table so our indexing is correct
		//for the delegates.
		m_objectIds = new long[m_dataList.getObjectCount()];
		for (int i=0; i < m_dataList.getObjectCount(); i++)
			m_tempObjects.add(null);

		int index = 0;
		for (int j=0; j < m_objectIds.length; j++) {
			// Long.MIN_VALUE marks an entry that is not a structure, so the compacted array keeps
			// row i pointing at the i-th real structure.
			if (sm.getStructIdAt(j) != Long.MIN_VALUE)
				m_objectIds[index++] = sm.getStructIdAt(j);
		}

		m_columnNames = colNames;
		m_clsTable = new Hashtable();

		try { m_delegateClass = Class.forName (delegateClass); }
		catch (ClassNotFoundException e) {
			System.out.println("ERROR <StructureReportTableModel.init()> : Error finding " +
				"class for Delegate");
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Set the name of the class to be used as the TableDataDelegate for the data. The class
	 * is then used to wrap the objects in the TableDataList in a <code>TableDataDelegate</code>
	 * interface. Cached delegates are cleared so rows are rebuilt with the new class.
	 */
	public void setTableDataDelegate(String className)
	{
		try {
			m_delegateClass = Class.forName (className);

			for (int i=0; i < m_tempObjects.size(); i++)
				m_tempObjects.set(i,null);

			fireTableDataChanged();
		}
		catch (ClassNotFoundException e) {
			System.out.println("ERROR <StructureReportTableModel.init()> : Error finding " +
				"class for Delegate");
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

	public Object getValueAt(int row, int col)
	{
		TableDataDelegate delegate = null;

		// Delegates are built on demand and cached per row, so a row is copied from the data list
		// only the first time it is read.
		if ((delegate = (TableDataDelegate) m_tempObjects.get(row)) == null) {
			delegate = newDelegateInstance();
			if (delegate == null)
				return null;

			// If the lookup returns null, the row shows as blank and nothing is cached, so the
			// next read tries again.
			IStructure struct = (IStructure) m_dataList.getObject(m_objectIds[row]);
			if (struct == null)
				return null;

			delegate.copyInto((DataObject) struct);
			m_tempObjects.set(row, delegate);
		}

		// Drop cached delegates far from the current row to limit memory use
		if (row - MAX_STRUCTURES_LOADED >= 0) {
			m_tempObjects.set(row - MAX_STRUCTURES_LOADED, null);
		}
		if (row + MAX_STRUCTURES_LOADED < m_tempObjects.size()) {
			m_tempObjects.set(row + MAX_STRUCTURES_LOADED, null);
		}
		
		return delegate.getValueAt(col);
	}

	/**
	 * Returns new instance of a TableDataDelegate class
	 */
	private TableDataDelegate newDelegateInstance()
	{
		try {
			TableDataDelegate delegate = (TableDataDelegate) m_delegateClass.newInstance();
			return delegate;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sets the class of the column specified to cls, this will be used by getColumnClass()
	 * to return the class of the column. To revert this to its normal state pass null the in cls.
	 */
	public void setColumnClass(int col, Class cls)
	{
		m_clsTable.put(new Integer(col), cls);
	}

	public Class getColumnClass(int col)
	{
		Class cls = (Class) m_clsTable.get(new Integer(col));
		if (cls != null)
			return cls;

		// With no override, the type comes from row 0. That builds and caches row 0's delegate and
		// fails if the table has no rows.
		if (getValueAt(0,col) != null)
			return getValueAt(0,col).getClass();
		else
			return new Object().getClass();
	}

	/**
	 * Return the parameter id to be assigned to the column
	 */
	public int getColumnParameter(int col)
	{
		TableDataDelegate delegate = null;

		// The try covers an empty cache, where get(0) throws; the code then falls back to a new
		// blank delegate.
		try { delegate = (TableDataDelegate) m_tempObjects.get(0); }
		catch (Exception e) { delegate = null; }

		if (delegate == null)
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
		fireTableDataChanged();
	}

	public void addRow(Vector data)
	{
		m_tempObjects.add(newDelegateInstance());
		fireTableDataChanged();
	}

	public void insertRow(int row, Vector data)
	{
		if (row < 0 || row >= m_tempObjects.size())
			return;

		m_tempObjects.add(row, newDelegateInstance());
		fireTableRowsInserted (row, row);
	}

	public void deleteRow(int row)
	{
		if (row < 0 || row >= m_tempObjects.size())
			return;

		TableDataDelegate delegate = (TableDataDelegate) m_tempObjects.get(row);
		if (delegate == null) {
			getValueAt(row, 0);
			delegate = (TableDataDelegate) m_tempObjects.get(row);
			if (delegate == null)
				return;
		}
		// A delegate whose id is Long.MIN_VALUE has not been stored in the data list, so it is
		// only dropped from the table.
		if (delegate.getId() == Long.MIN_VALUE) {
			m_tempObjects.remove(row);
			fireTableRowsDeleted (row, row);
		}
		else {
			int result =
					RMAIO.postYesNoWarning(m_parentComponent,
						"Are you sure you want to delete record - " + delegate.getName());
			// Only a Yes from the warning goes on to remove the record from the data list; a
			// closed warning keeps it.
			if (result == JOptionPane.YES_OPTION) {
				if (!m_dataList.removeObject(delegate.getId())) {
					RMAIO.postError(m_parentComponent,
						"An Error Occurred while trying to delete the record - " +
						delegate.getName());
				} else {
					m_tempObjects.remove(row);
					fireTableRowsDeleted (row, row);
				}
			}
		}
	}

	public long getRecordId(int row)
	{
		if (row < 0 || row >= m_tempObjects.size())
			return Long.MIN_VALUE;

		TableDataDelegate delegate = (TableDataDelegate) m_tempObjects.get(row);
		if (delegate == null) {
			// An uncached row falls back to the id at the same position in the compacted id
			// array, which skips the non-structures.
			return m_objectIds[row];
		}
		
		return delegate.getId();
	}
}
