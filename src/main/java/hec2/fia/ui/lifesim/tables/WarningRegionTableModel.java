/*
 * Base table of warning regions: the rows are the names in mWarningRegionNames, column 0 shows
 * those names, and subclasses add the remaining columns and getTrigger. setTimeMap keeps the
 * caller's map rather than a copy. commitData clears that same map and refills it with each name
 * paired with its getTrigger result, so committing changes the caller's map in place.
 */
package hec2.fia.ui.lifesim.tables;

import hec2.fia.model.lifesim.TimeInterface;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Map;

import rma.swing.table.AbstractRmaTableModel;

public abstract class WarningRegionTableModel extends AbstractRmaTableModel implements WarningTableModel
{
  /**
   * The caller's map; commitData rewrites it, so it must be set and non-null before a commit.
   */
  Map<String, TimeInterface> mTimeMap = null;
  String[] mWarningRegionNames = new String[0];
  /**
   * Format used by the date subclass to turn Date values into cell text.
   */
  DateFormat dateFormat = new SimpleDateFormat("ddMMMyyyy");

  public WarningRegionTableModel()
  {
    setColumnNames(new String[]{ "Warning Region", "" });
  }

  public WarningRegionTableModel(String[] names)
  {
    setColumnNames(names);
  }

  @Override
  public void setImpactAreaNames(String[] warningRegionNames)
  {
    String[] oldRegionNames = mWarningRegionNames;
    mWarningRegionNames = warningRegionNames;
    fireTableDataChanged(); //notifies all the listeners.
  }

  /**
   * The index of the old name whose entry the new name at index i takes: its own when it is still
   * present, else that of the old name at index i when that name is gone; -1 for none.
   */
  public static int entryFrom(String[] oldRegionNames, String[] newRegionNames, int i)
  {
    // Worked example with old [A,B,C] and new [A,D]: index 0 finds A at 0, and index 1 finds no D
    // but old B is gone, so it gives 1. With new [C,A], index 0 gives -1 because old A is still
    // present. Indices past the old length give -1.
    int from = Arrays.asList(oldRegionNames).indexOf(newRegionNames[i]);
    if(from < 0 && i < oldRegionNames.length && !Arrays.asList(newRegionNames).contains(oldRegionNames[i]))
    {
      from = i;
    }
    return from;
  }

  @Override
  public void setColumnNames(String[] colNames)
  {
    // A null array is ignored and the previous names are kept.
    if(colNames==null) return;

    m_columnNames = colNames;
  }

  @Override
  public Map<String, TimeInterface> getTimeMap()
  {
    return mTimeMap;
  }

  @Override
  public void setTimeMap(Map<String, TimeInterface> timeMap)
  {
    mTimeMap = timeMap;
  }

  @Override
  public boolean isCellEditable(int row, int col)
  {
    // Region names in column 0 are never editable; setEnabled(false) locks every other column as
    // well.
    return col != 0 && mEnabled;
  }

  boolean mEnabled = true;
  public void setEnabled(boolean enabled)
  {
    mEnabled = enabled;
  }

  @Override
  public int getRowCount()
  {
    // A null names array gives zero rows.
    return (mWarningRegionNames!=null?mWarningRegionNames.length:0);
  }

  @Override
  public Object getValueAt(int row, int col)
  {
    if(mWarningRegionNames==null) return null;
    switch(col)
    {
      case 0:  return mWarningRegionNames[row];
      default: return null;
    }
  }

  @Override
  public void setValueAt(Object value, int row, int col)
  {
    if(col<1 || col >= getColumnCount()) return;
    if(row<0 || row>= getRowCount()) return;

  }

  @Override
  public void commitData()
  {
    // Clearing first means regions without a trigger, or no longer listed, disappear from the map.
    mTimeMap.clear();
    for (int i = 0; i < getRowCount(); i++)
    {
      Object iaName = getValueAt(i, 0);
      if (null == iaName) continue; // should not happen
      TimeInterface interfac = getTrigger(i);
      if (null == interfac) continue;
      mTimeMap.put(iaName.toString(), interfac); //The key inside is IA Name.
    }
  }

  /**
   * Builds the value committed for a row from that row's cells; returning null leaves the row out.
   */
  protected abstract TimeInterface getTrigger(final int rowIndex);
}
