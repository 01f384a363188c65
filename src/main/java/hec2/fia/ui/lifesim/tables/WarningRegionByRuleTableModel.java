/*
 * Table pairing each warning region name with a warning-rule trigger, which is held in
 * mTempTrigger and shown in column 1. setTimeMap loads rule triggers that are stored directly or
 * inside a TimeDistr. getTrigger hands the stored trigger to the base class's commitData. Only
 * WarningRule and WarningRuleRef triggers are ever stored.
 */
package hec2.fia.ui.lifesim.tables;

import hec2.fia.model.lifesim.TimeDistr;
import hec2.fia.model.lifesim.TimeInterface;
import hec2.fia.model.lifesim.TriggerTime;
import hec2.fia.model.lifesim.warningRule.WarningRule;
import hec2.fia.model.lifesim.warningRule.WarningRuleRef;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WarningRegionByRuleTableModel extends WarningRegionTableModel
{
  /**
   * Each value put here is a WarningRuleRef, because every path ends in addEntry(String,
   * WarningRuleRef) and a WarningRule is wrapped first.
   */
  Map<String, TriggerTime> mTempTrigger = new HashMap<>();

  public WarningRegionByRuleTableModel()
  {
    this(new String[] { "Warning Region", "Rule" });
  }

  public WarningRegionByRuleTableModel(String[] strings)
  {
    super(strings);
  }

  @Override
  protected TriggerTime getTrigger(final int rowIndex)
  {
    TriggerTime trigger = null;
    // Uses the column 0 name, which is the same key that column 1 reads.
    Object valueAt = getValueAt(rowIndex, 0);
    if(valueAt instanceof String)
    {
      String name = (String) valueAt;
      trigger = mTempTrigger.get(name);
    }
    return trigger;
  }

  @Override
  public Object getValueAt(int row, int col)
  {
    Object retval = null;
    switch (col)
    {
      case 0:
        retval = super.getValueAt(row, col);
        break;
      case 1:
        retval =  mTempTrigger.get(mWarningRegionNames[row]);
        break;
      default:
    }

    return retval;
  }

  /**
   * IMPORTANT: names are very important here since they are used as keys
   * @param warningRegionNames    warning region names
   */
  @Override
  public void setImpactAreaNames(String[] warningRegionNames)
  {
    String[] oldRegionNames = mWarningRegionNames;
    mWarningRegionNames = warningRegionNames;

    // A name that is still present keeps its trigger; otherwise the trigger is moved by position
    // from an old name that is gone to the new name at the same index.
    TriggerTime[] triggers = new TriggerTime[oldRegionNames.length];
    for (int i = 0; i < oldRegionNames.length; i++)
    {
      triggers[i] = mTempTrigger.remove(oldRegionNames[i]);
    }
    for (int i = 0; i < mWarningRegionNames.length; i++)
    {
      int from = entryFrom(oldRegionNames, mWarningRegionNames, i);
      if(from >= 0)
      {
        // A null or non-rule trigger carried over from an old name passes no instanceof check, so
        // the new name gets no entry.
        addEntry(mWarningRegionNames[i], triggers[from]);
      }
    }
    fireTableDataChanged();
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
      if(null == value)
      {
        // Clearing the cell removes the trigger, so commitData leaves this region out.
        mTempTrigger.remove(mWarningRegionNames[row]);
      }
      else
      {
      // A value that is not a TriggerTime throws ClassCastException; a TriggerTime that is not a
      // rule is silently not stored.
      addEntry(mWarningRegionNames[row], (TriggerTime)value);
    }
    }
    fireTableCellUpdated(row, col);
  }

  @Override
  public void setTimeMap(Map<String, TimeInterface> timeMap)
  {
    // Replaced before loading, so triggers from the previous map do not remain.
    mTempTrigger = new HashMap<>();
    super.setTimeMap(timeMap);
    if(mTimeMap != null)
    {
      Set<Map.Entry<String, TimeInterface>> entrySet = mTimeMap.entrySet();
      Iterator<Map.Entry<String, TimeInterface>> iter = entrySet.iterator();

      while (iter.hasNext())
      {
        final Map.Entry<String, TimeInterface> entry = iter.next();
        addEntry(entry.getKey(), entry.getValue());
      }
    }
  }

  private void addEntry(String name, WarningRuleRef ref)
  {
    mTempTrigger.put(name, ref);
  }

  private void addEntry(String name, WarningRule rule)
  {
    // Wrapping a WarningRule keeps every stored value a WarningRuleRef.
    WarningRuleRef ref = new WarningRuleRef(rule);
    addEntry(name, ref);
  }

  private void addEntry(String name, TimeDistr timeDistr)
  {
    TriggerTime trigger = timeDistr.getTrigger();
    addEntry(name, trigger);
  }

  private void addEntry(String name, TriggerTime trigger)
  {
    if(trigger instanceof WarningRule)
    {
      WarningRule rule = (WarningRule) trigger;
      addEntry(name, rule);
    }
    else if(trigger instanceof WarningRuleRef)
    {
      WarningRuleRef ref = (WarningRuleRef) trigger;
      addEntry(name, ref);
    }
  }

  private void addEntry(String key, TimeInterface value)
  {
    if(value instanceof TimeDistr)
    {
      TimeDistr timeDistr = (TimeDistr) value;
      addEntry(key, timeDistr);
    }
    else if(value instanceof TriggerTime)
    {
      TriggerTime trig = (TriggerTime) value;
      addEntry(key, trig);
    }
  }
}
