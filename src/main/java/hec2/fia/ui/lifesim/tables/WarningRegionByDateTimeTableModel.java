/*
 * Table of warning regions, each with a date string and a time string kept in two maps keyed by
 * region name. setTimeMap fills these maps from DateTime triggers, which may be stored directly or
 * inside a TimeDistr, and formats each one with HecTime. Cell edits overwrite the strings. When
 * the base class's commitData runs, getTrigger parses each row's strings back into a DateTime.
 */
package hec2.fia.ui.lifesim.tables;

import hec.heclib.util.HecTime;

import hec2.fia.model.lifesim.DateTime;
import hec2.fia.model.lifesim.TimeDistr;
import hec2.fia.model.lifesim.TimeInterface;
import hec2.fia.model.lifesim.TriggerTime;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import rma.util.RMAConst;

public class WarningRegionByDateTimeTableModel extends WarningRegionTableModel
{
	/**
	 * Time and date strings per region name, which are the only storage behind columns 2 and 1.
	 */
	Map<String,String> mTempTimeMap = new HashMap<>();
	Map<String,String> mTempDateMap = new HashMap<>();

  public WarningRegionByDateTimeTableModel()
  {
    this(new String[]{ "Warning Region", "Date", "Time" });
  }
  public WarningRegionByDateTimeTableModel(String[] names)
  {
    super(names);
  }

  @Override
  protected TriggerTime getTrigger(final int rowIndex)
  {
		TriggerTime trigger = null;
		Object iDate = getValueAt(rowIndex,1);
		Object iTime = getValueAt(rowIndex,2);

		// With no date the row has no trigger, and commitData leaves it out of the map.
		if(iDate == null || iDate.toString().length() == 0)
    {
			return null;
    }

		if(iTime == null || iTime.toString().length() == 0)
    {
			// A blank time falls back to the string "0000" so that a date alone still forms a
			// trigger.
			iTime = "0000";
    }

		HecTime htime = new HecTime();
		htime.set(iDate.toString(), iTime.toString());
		// HecTime parses the two strings, and its integer value becomes the DateTime.
		int value = htime.value();
		trigger = new DateTime(value);

    return trigger;
  }


  @Override
	public void setTimeMap(Map<String, TimeInterface> timeMap)
	{
    // The maps are replaced before loading, so names from a previous map do not remain.
    mTempTimeMap = new HashMap<>();
    mTempDateMap = new HashMap<>();

		super.setTimeMap(timeMap);
		if(mTimeMap != null)
		{
      Set<Map.Entry<String, TimeInterface>> entrySet = mTimeMap.entrySet();
      Iterator<Map.Entry<String, TimeInterface>> iter = entrySet.iterator();

      while (iter.hasNext())
			{
        final Map.Entry<String, TimeInterface> entry = iter.next();
        // The value's static type is TimeInterface, so the TimeInterface overload is called, and
        // it dispatches on the runtime type; other types add no entry.
        addEntry( entry.getKey(), entry.getValue() );

			}
		}
	}

  private void addEntry(String name, TimeDistr timeDistr)
  {
    // Only a DateTime trigger gives an entry; other triggers inside a TimeDistr are ignored.
    TriggerTime trigger = timeDistr.getTrigger();
    addEntry(name, trigger);
  }

  private void addEntry(String name, TriggerTime trigger)
  {
    if(trigger instanceof DateTime)
    {
      DateTime dt = (DateTime) trigger;
      addEntry(name, dt);
    }
  }

  private void addEntry(String key, TimeInterface value)
  {
    if(value instanceof TimeDistr)
    {
      TimeDistr timeDistr = (TimeDistr) value;
      addEntry(key, timeDistr);
    }
    else if(value instanceof DateTime)
    {
      DateTime dt = (DateTime) value;
      addEntry(key, dt);
    }
  }

	private void addEntry(String name, DateTime dateTime)
	{
    String timeStr = "";
		String dateStr = "";

		int itime = (int) dateTime.getValue();
		// An invalid value still stores empty strings, so the region is present but shows blank
		// cells.
		if(RMAConst.isValidValue(itime))
		{
			HecTime time = new HecTime();
			time.setTimeIncrement(1);
			time.set(itime);
      timeStr = time.time();
      dateStr = time.date(4);
		}

    mTempTimeMap.put(name, timeStr);
    mTempDateMap.put(name, dateStr);
	}

  /**
   * A name that is still present keeps its date and time; otherwise an old name at index i that
   * is gone hands its entry to the new name at index i. Other old names are dropped, and other new
   * names get no entry.
   */
  @Override
  public void setImpactAreaNames(String[] warningRegionNames)
  {
    String[] oldRegionNames = mWarningRegionNames;
    mWarningRegionNames = warningRegionNames;

		// Old entries are removed and kept by old index, so only carried-over names end up with
		// entries. For example, old [A,B] and new [A,C]: A keeps its own strings and C takes B's.
		String[] times = new String[oldRegionNames.length];
		String[] dates = new String[oldRegionNames.length];
		for(int i =0; i < oldRegionNames.length; i++)
		{
			times[i] = mTempTimeMap.remove(oldRegionNames[i]);
			dates[i] = mTempDateMap.remove(oldRegionNames[i]);
		}
		for(int i =0; i < mWarningRegionNames.length; i++)
		{
			int from = entryFrom(oldRegionNames, mWarningRegionNames, i);
			if(from >= 0)
			{
				mTempTimeMap.put(mWarningRegionNames[i], times[from]);
				mTempDateMap.put(mWarningRegionNames[i], dates[from]);
			}
		}
		fireTableDataChanged();

  }

  @Override
  public Object getValueAt(int row, int col)
  {
    Object retval = null;
    switch(col)
    {
      case 0:
        retval = super.getValueAt(row, col);
        break;
      case 1: //date
				// Looked up by the name at this row; a row beyond the names array throws
				// ArrayIndexOutOfBoundsException.
				retval = mTempDateMap.get(mWarningRegionNames[row]);
				break;
			case 2://time
				retval = mTempTimeMap.get(mWarningRegionNames[row]);
				break;
      default:
    }

    return retval;
  }

  @Override
  public void setValueAt(Object value, int row, int col)
  {
    if(col<1 || col >= getColumnCount())
      super.setValueAt(value, row, col);
    if(row<0 || row>= getRowCount())
      super.setValueAt(value, row, col);
    if(col==1)
    {
			if(value instanceof Date)
			{
				// Use the date format of this table
				value = dateFormat.format((Date)value);
			}
			// Null is stored as "", which getTrigger treats as no date.
			mTempDateMap.put(mWarningRegionNames[row], value!=null?value.toString():"");
    }
    else if(col==2)
    {
      // A null or blank time is stored as "", and getTrigger later replaces it with "0000".
      mTempTimeMap.put(mWarningRegionNames[row], value!=null?value.toString():"");
    }

    fireTableCellUpdated(row, col);
  }
}
