/*
 * Swing table model with one rating curve definition per row, showing the location name, the DSS
 * file and the six pathname parts A to F. Rows are held in an ArrayList. Adding, replacing or
 * removing a row fires the matching row event so that attached tables redraw. Cell edits write
 * straight into the stored definition object.
 */
package hec2.fia.inundationConfiguration.ccp.ui;

import hec2.fia.inundationConfiguration.ccp.model.CCPEvent;
import hec2.fia.inundationConfiguration.ccp.model.RatingCurveDefinition;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

@Deprecated
public class RatingCurveTableModel extends AbstractTableModel
{
	public RatingCurveTableModel()
	{
		mColumnLabels = new String[]
		{"CCP Locatoin","DSS File"
				,"A Part","B Part"
				,"C Part","D Part"
				,"E Part","F Part"
		};
	}
	
	/**
	 * A row outside 0..rowCount-1, such as -1 or the current size, gives null rather than an
	 * exception.
	 */
	public RatingCurveDefinition getRatingCurveDefinition(int row)
	{
		if(row >= 0 && row < getRowCount())
		{
			return mDataList.get(row);
		}
		return null;
	}
	
	public void setRatingCurveDefinition(int row,RatingCurveDefinition def)
	{
		if(row >= 0 && row < getRowCount())
		{
			mDataList.set(row, def);
			fireTableRowsUpdated(row, row);
		}
	}
	
	@Override public String getColumnName(int column)
	{
		return mColumnLabels[column];
	}

	@Override public int getRowCount() {
		return mDataList.size();
	}
	
	// The location column is read-only
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return columnIndex != 0;
	}

	@Override public int getColumnCount() {
		return mColumnLabels.length;
	}

	@Override public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Unlike the accessors above, an out-of-range row here makes the list throw
		// IndexOutOfBoundsException, and a column past 7 gives null.
		RatingCurveDefinition rcd = mDataList.get(rowIndex);
		switch(columnIndex)
		{
			case 0:
				return rcd.getCCPName();
			case 1:
				return rcd.getDssFile();
			case 2:
				return rcd.getAPart();
			case 3:
				return rcd.getBPart();
			case 4:
				return rcd.getCPart();
			case 5:
				return rcd.getDPart();
			case 6:
				return rcd.getEPart();
			case 7:
				return rcd.getFPart();
		}
		return null;
	}
	
	/**
	 * Stores an edit of the DSS file or a pathname part in the row's definition; a null value is
	 * stored as an empty string, except in the DSS file column, where null clears the file.
	 */
	@Override public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		RatingCurveDefinition rcd = mDataList.get(rowIndex);
		String value = aValue != null ? aValue.toString() : "";
		switch(columnIndex)
		{
			case 1:
				rcd.setDssFile(aValue != null ? value : null);
				break;
			case 2:
				rcd.setAPart(value);
				break;
			case 3:
				rcd.setBPart(value);
				break;
			case 4:
				rcd.setCPart(value);
				break;
			case 5:
				rcd.setDPart(value);
				break;
			case 6:
				rcd.setEPart(value);
				break;
			case 7:
				rcd.setFPart(value);
				break;
		}
	}
	
	public void addRatingCurveDefinition(RatingCurveDefinition rcd)
	{
		mDataList.add(rcd);
		// The new row is always last, so its index is size-1; with three rows before the add, row
		// 3 is reported as inserted.
		fireTableRowsInserted(mDataList.size() - 1, mDataList.size() - 1);
	}
	
	public void removeRatingCurveDefinition(int rowIndex)
	{
		if(rowIndex >= 0 && rowIndex < mDataList.size())
		{
			mDataList.remove(rowIndex);
			fireTableRowsDeleted(rowIndex,rowIndex);
		}
	}
	
	public void removeRatingCurveDefinition(String ccpLocation)
	{
		int idx = 0;
		for(RatingCurveDefinition rcd: mDataList)
		{	
			// Only the first definition whose name matches is removed, and getCCPName must not
			// return null or equals throws.
			if(rcd.getCCPName().equals(ccpLocation))
			{
				mDataList.remove(idx);
				fireTableRowsDeleted(idx,idx);
				// The loop must stop right after the removal, because advancing a for-each over an
				// ArrayList changed inside the loop throws ConcurrentModificationException.
				break;
			}
			idx++;
		}
	}

	void saveData()
	{
	}
	
	void setData(CCPEvent ccpEvent)
	{
	}

	List<RatingCurveDefinition> mDataList = new ArrayList<>();
	CCPEvent mCCPEvent;
	String[] mColumnLabels = new String[0];
}
