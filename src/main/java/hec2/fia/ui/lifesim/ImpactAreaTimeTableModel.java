/*
 * Shows a two-column table of impact-area names, each with an editable warning issuance time in
 * minutes, backed by a map of TimeInterface values from the caller. setValueAt puts edits in a
 * separate pending map. getValueAt prefers a pending value over the caller's map, and commitData
 * copies each row's current value into the caller's map. setImpactAreaNames sets the rows, and
 * setTimeMap must be called before column 1 is read.
 */
package hec2.fia.ui.lifesim;

import hec2.fia.model.lifesim.DateTime;
import hec2.fia.model.lifesim.TimeInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAIO;

public class ImpactAreaTimeTableModel extends AbstractRmaTableModel
{
	/**
	 * Pending edits keyed by area name. The map is created once with the model, so setTimeMap does
	 * not clear it and an edit stays until it is replaced.
	 */
	Map<String, TimeInterface> mTempValues = new HashMap<String, TimeInterface>();

	public ImpactAreaTimeTableModel()
	{
		super();
		m_columnNames = new String[2];
		m_columnNames[0] = "Impact Area Name";
		m_columnNames[1] = "Warning Issuance Time (minutes)";
	}

	/* (non-Javadoc)
	 * @see rma.swing.table.AbstractRmaTableModel#setColumnNames(java.lang.String[])
	 */
	public void setColumnNames(String[] colNames)
	{
		if(colNames == null)
			return;
		m_columnNames = colNames;
	}
	
	String[] mImpactAreaNames = null;
	/**
	 * @param impactAreaNames
	 */
	public void setImpactAreaNames(String[] impactAreaNames)
	{
		mImpactAreaNames = impactAreaNames;		
	}

	Map<String, TimeInterface> mTimeMap = null;
	Map<String, TimeInterface> mTempTimeMap = null;
	/**
	 * @param timeMap
	 */
	public void setTimeMap(Map<String, TimeInterface> timeMap)
	{
		mTimeMap = timeMap;
		mTempTimeMap = new HashMap<String, TimeInterface>();
		if(mTimeMap != null)
		{
			Set<Entry<String, TimeInterface>> entrySet = mTimeMap.entrySet();
			Iterator<Entry<String, TimeInterface>> iter = entrySet.iterator();
			while(iter.hasNext())
			{
				Entry<String, TimeInterface> entry = iter.next();
				mTempTimeMap.put(entry.getKey(), entry.getValue());				
			}
		}
	}

	/* (non-Javadoc)
	 * @see rma.swing.table.AbstractRmaTableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int row, int col)
	{
		// Only the time column is editable.
		return col == 1;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount()
	{
		return mImpactAreaNames != null ? mImpactAreaNames.length : 0;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int row, int col)
	{
		if(mImpactAreaNames == null)
			return null;

		switch(col)
		{
			case 0:
				return mImpactAreaNames[row];
			case 1:
				// A pending edit wins. Otherwise the value comes from the map given to setTimeMap,
				// so that map must be non-null once a row has no pending edit.
				Object value = mTempValues.get(mImpactAreaNames[row]);
				if(value == null)
				{
					value = mTimeMap.get(mImpactAreaNames[row]);
				}
				return value;
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(Object value, int row, int col)
	{
		if(col < 1 || col >= getColumnCount())
			return;
		if(row < 0 || row >= getRowCount())
			return;
		
		// TimeInterface values are stored as given. Strings are parsed as integers with 0 on
		// failure, so "45" stores DateTime(45) and "abc" stores DateTime(0). Any other type,
		// including null, is ignored.
		if(value instanceof TimeInterface)
		{
			mTempValues.put(mImpactAreaNames[row], (TimeInterface)value);
		}
		else
		{
			if(value instanceof String)
			{
				DateTime time = new DateTime(RMAIO.parseInt(value.toString(), 0));
				mTempValues.put(mImpactAreaNames[row], time);
			}
		}
	}

	/**
	 * Because getValueAt falls back to the caller's map, unedited rows are written back with their
	 * existing value. Rows with no value in either map are skipped.
	 */
	public void commitData()
	{
		for(int i = 0; i < getRowCount(); i++)
		{
			Object iaName = getValueAt(i, 0);
			Object value = getValueAt(i, 1);
			if(iaName != null && value != null && value instanceof TimeInterface)
			{
				mTimeMap.put(iaName.toString(), (TimeInterface)value);
			}
		}
	}
	
	
}
