/*
 * Two-column table model backed by two parallel string lists, one per column, which every add and
 * clear changes together so their row indexes match.
 */
package hec2.rts.editors.modellinking.dataexchange.table;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.swing.table.RmaTableModel;

public class EmailFromTableModel extends RmaTableModel 
{

	private List<String> _fromList = new ArrayList<String>();
	private List<String> _addressList = new ArrayList<String>();

	@Override
	public void addRow(Vector row) 
	{
		// A row with fewer than two values becomes "to" with an empty address; otherwise only the
		// first two values are used.
		if (row.size() < 2)
		{
			_fromList.add("to");
			_addressList.add("");
		}
		else
		{
			_fromList.add(row.get(0).toString());
			_addressList.add(row.get(1).toString());			
		}
		fireTableRowsInserted(_fromList.size() - 1, _fromList.size() - 1);
	}
	
	@Override
	public void clearAll() 
	{
		// The count is taken before clearing so the delete event covers the old rows; with no rows
		// none is fired, since 0 to -1 is no range.
		int rowCnt = getRowCount();
		_fromList.clear();
		_addressList.clear();

		if (rowCnt > 0)
		{
			fireTableRowsDeleted(0,  rowCnt-1);
		}
	}

	@Override
	public int getColumnCount() 
	{
		return 2;
	}

	@Override
	public int getRowCount() 
	{
		return _fromList.size();
	}
	
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		// Column 0 writes the first list and any other column index writes the address list.
		if (columnIndex == 0)
		{
			_fromList.set(rowIndex, aValue.toString());
		}
		else
		{
			_addressList.set(rowIndex, aValue.toString());
		}
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (columnIndex == 0){
			return _fromList.get(rowIndex);
		} else {
			return _addressList.get(rowIndex);
		}
	}
}
