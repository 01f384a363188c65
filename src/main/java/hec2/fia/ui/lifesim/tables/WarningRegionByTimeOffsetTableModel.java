/*
 * Table giving each warning region a trigger offset, stored per name as a string of minutes and
 * shown in hours. setTimeMap stores each DateTime value unchanged, getValueAt divides it by 60,
 * and setValueAt multiplies entered hours by 60. getTrigger reads the hours shown in column 1 and
 * multiplies them back into a DateTime in minutes. For example, entering 1.5 stores the string
 * form of 90.0, the cell shows "1.5", and commitData gets DateTime(90.0).
 */
package hec2.fia.ui.lifesim.tables;

import hec2.fia.model.lifesim.DateTime;
import hec2.fia.model.lifesim.TimeDistr;
import hec2.fia.model.lifesim.TimeInterface;
import hec2.fia.model.lifesim.TriggerTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class WarningRegionByTimeOffsetTableModel extends WarningRegionTableModel
{
	Map<String,String> mTempOffsetMap = new HashMap<>();

  public WarningRegionByTimeOffsetTableModel()
  {
    super(new String[]{ "Warning Region", "Hours\nRelative to\nStart Time" });
  }

  @Override
  protected TriggerTime getTrigger(final int rowIndex)
  {
    TriggerTime trigger = null;
    Object iDate = getValueAt(rowIndex, 1);

    // A value that RMAConst does not accept as valid after parsing, including the "" returned for
    // an undefined offset, gives null, so commitData skips the region.
    boolean validValue = RMAConst.isValidValue( RMAIO.parseDouble(iDate) );
    if(!validValue)
      return null;

    double value = RMAIO.parseDouble(iDate)*60.;
    trigger = new DateTime(value);

    return trigger;
  }


  /**
   * Parse the time map into the offset entries of this table
   * @param timeMap time map to set
   */
  @Override
  public void setTimeMap(Map<String, TimeInterface> timeMap)
  {
    // Replaced before loading, so offsets from the previous map do not remain.
    mTempOffsetMap = new HashMap<>();
    super.setTimeMap(timeMap);
    if(mTimeMap != null)
    {
      Set<Map.Entry<String, TimeInterface>> entrySet = mTimeMap.entrySet();
      Iterator<Map.Entry<String, TimeInterface>> iter = entrySet.iterator();

      while (iter.hasNext())
      {
        final Map.Entry<String, TimeInterface> entry = iter.next();
        addEntry( entry.getKey(), entry.getValue() );
      }
    }
  }

  private void addEntry(String name, TimeDistr timeDistr)
  {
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
    // The DateTime value is stored without conversion; getValueAt treats it as minutes.
    mTempOffsetMap.put(name, RMAIO.toTable(dateTime.getValue()));
	}

  @Override
  public void setImpactAreaNames(String[] warningRegionNames)
  {
    String[] oldRegionNames = mWarningRegionNames;

    mWarningRegionNames = warningRegionNames;

    List<String> checkoffList = new ArrayList<>();
    checkoffList.addAll(Arrays.asList(warningRegionNames));

		// A name that is still present keeps its offset; otherwise an offset moves by position from
		// an old name that is gone to the new name at the same index, as in the other warning tables.
		String[] dates = new String[oldRegionNames.length];
		for(int i =0; i < oldRegionNames.length; i++)
		{
			dates[i] = mTempOffsetMap.remove(oldRegionNames[i]);
		}
		for(int i =0; i < mWarningRegionNames.length; i++)
		{
			// For example, old [A,B] and new [C,A]: C at index 0 gets nothing because old name A
			// is still present, and A keeps its own offset.
			int from = entryFrom(oldRegionNames, mWarningRegionNames, i);
			if(from >= 0)
			{
				mTempOffsetMap.put(mWarningRegionNames[i], dates[from]);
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
      case 1:
        double v = RMAIO.parseDouble(mTempOffsetMap.get(mWarningRegionNames[row]));

        if(RMAConst.isUndefinedValue(v))
          return "";

        // offsets are stored in minutes and shown in hours
        retval = Double.toString(v/60.);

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
      // entered hours are stored as minutes
      double parseDouble = RMAIO.parseDouble(value != null ? value.toString() : "");
      // An entry that cannot be parsed is stored as "", which reads back as an empty cell.
      if(RMAConst.isUndefinedValue(parseDouble))
        mTempOffsetMap.put(mWarningRegionNames[row], "");
      else
        mTempOffsetMap.put(mWarningRegionNames[row], RMAIO.toTable(parseDouble * 60.));
    }
    fireTableCellUpdated(row, col);
  }
}
