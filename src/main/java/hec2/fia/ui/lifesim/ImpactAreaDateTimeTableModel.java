/*
 * Shows a three-column table of impact-area names, each with an editable date and time, backed by
 * a map of TimeInterface values from the caller. setTimeMap turns each stored value into separate
 * date and time strings through HecTime and keeps them in two working maps. getValueAt reads those
 * maps and setValueAt overwrites them. Edits reach the caller's map only when commitData parses
 * the strings back into DateTime objects. setImpactAreaNames and setTimeMap must both be called
 * before rows are read, because the row count comes from the names and columns 1 and 2 look names
 * up in the working maps.
 */
package hec2.fia.ui.lifesim;

import hec.heclib.util.HecTime;

import hec2.fia.model.lifesim.DateTime;
import hec2.fia.model.lifesim.TimeInterface;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;

public class ImpactAreaDateTimeTableModel extends AbstractRmaTableModel
{

	public ImpactAreaDateTimeTableModel()
	{
		super();
		// Columns 1 and 2 start with blank headers, which setColumnNames can replace with a whole
		// new array.
		m_columnNames = new String[3];
		m_columnNames[0] = "Impact Area Name";
		m_columnNames[1] = "";
		m_columnNames[2] = "";
	}
	
	/**
	 * Row i shows the area at index i, and the same name is the key in both working maps and in
	 * the map that commitData writes.
	 */
	String[] mImpactAreaNames = null;
	/**
	 * @param impactAreaNames
	 */
	public void setImpactAreaNames(String[] impactAreaNames)
	{
		mImpactAreaNames = impactAreaNames;		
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

	Map<String, TimeInterface> mTimeMap = null;
	/**
	 * Working maps from area name to time text and date text. They hold edits until commitData and
	 * are rebuilt from scratch on every setTimeMap call.
	 */
	Map<String, String> mTempTimeMap = null;
	Map<String, String> mTempDateMap = null;
	/**
	 * @param timeMap
	 */
	public void setTimeMap(Map<String, TimeInterface> timeMap)
	{
		mTimeMap = timeMap;
		mTempTimeMap = new HashMap<String, String>();
		mTempDateMap = new HashMap<String, String>();
		// One HecTime is reused for every entry and is reset through set before each read.
		HecTime time = new HecTime();
		time.setTimeIncrement(1);
		if(mTimeMap != null)
		{
			Set<Entry<String, TimeInterface>> entrySet = mTimeMap.entrySet();
			Iterator<Entry<String, TimeInterface>> iter = entrySet.iterator();
			while(iter.hasNext())
			{
				Entry<String, TimeInterface> entry = iter.next();
				// The stored value is truncated to int before conversion. Values that RMAConst
				// reports as invalid become empty strings, which commitData later skips, so those
				// entries in the caller's map stay unchanged.
				int itime = (int) entry.getValue().getValue();
				if(RMAConst.isValidValue(itime))
				{
					time.set(itime);
					mTempTimeMap.put(entry.getKey(), time.time());
					mTempDateMap.put(entry.getKey(), time.date(4));
				}
				else
				{
					mTempTimeMap.put(entry.getKey(), "");
					mTempDateMap.put(entry.getKey(), "");
				}
				
			}
		}
	}

	/* (non-Javadoc)
	 * @see rma.swing.table.AbstractRmaTableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int row, int col)
	{
		// The name column is never editable. The date and time columns are editable only while
		// setEnabled has not turned editing off.
		return col != 0 && mEnabled;
	}
	
	boolean mEnabled = true;
	/**
	 * @param b
	 */
	void setEnabled(boolean b)
	{
		mEnabled = b;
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
				Object value = mTempDateMap.get(mImpactAreaNames[row]);
				return value;
			case 2:
				value = mTempTimeMap.get(mImpactAreaNames[row]);
				return value;
		}
		return null;
	}

	/**
	 * Used only for Date objects written into the date column. The pattern runs day, three-letter
	 * month and four-digit year together with no separators, and month names follow the default
	 * locale.
	 */
	DateFormat dateFormat = new SimpleDateFormat("ddMMMyyyy");
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(Object value, int row, int col)
	{
		// Writes to the name column, to columns past the end, or to rows outside the name array
		// are ignored.
		if(col < 1 || col >= getColumnCount())
			return;
		if(row < 0 || row >= getRowCount())
			return;

		if(col == 1)
		{
			// A Date is turned into text with dateFormat, any other object is stored by toString,
			// and null stores an empty string, which commitData treats as no date.
			if(value instanceof java.util.Date)
			{
				value = dateFormat.format((java.util.Date)value);
			}
			mTempDateMap.put(mImpactAreaNames[row], value != null ? value.toString() : "");
		}
		else
		{
			if(col == 2)
			{
				mTempTimeMap.put(mImpactAreaNames[row], value != null ? value.toString() : "");
			}
		}
	}

	/**
	 * Writes each row that has a non-empty date back into the map given to setTimeMap as a new
	 * DateTime, replacing any earlier entry for that area. Rows with an empty date are left
	 * untouched. setTimeMap must have been given a non-null map.
	 */
	public void commitData()
	{
		HecTime htime = new HecTime();
		for(int i = 0; i < getRowCount(); i++)
		{
			Object iaName = getValueAt(i, 0);
			Object iDate = getValueAt(i, 1);
			Object iTime = getValueAt(i, 2);
			if(iaName == null || iDate == null || iDate.toString().length() == 0)
				continue;
			// A missing time defaults to "0000", so a row with only a date is committed at that
			// time.
			if(iTime == null || iTime.toString().length() == 0)
				iTime = "0000";

			// Date and time strings are parsed together by HecTime, and its int value becomes the
			// stored DateTime.
			htime.set(iDate.toString(), iTime.toString());
			int value = htime.value();
			mTimeMap.put(iaName.toString(), new DateTime(value));
		}
	}
	
	
}
