/*
 * Table of structures with one warning rule column, built on the stored cell values of
 * StructureTableModel. When the rule cell is empty, getValueAt fills it on first read from the
 * shared time map, using the entry itself if it is a TriggerTime or the trigger of a TimeDistr,
 * and caches it with setValueAt. commitData gathers each row's trigger and replaces the map's
 * contents. setTimeMap must be called before the rule column is read.
 */
package hec2.fia.ui.lifesim.tables;

import hec2.fia.model.StructureManager;
import hec2.fia.model.lifesim.TimeDistr;
import hec2.fia.model.lifesim.TimeInterface;
import hec2.fia.model.lifesim.TriggerTime;
import hec2.fia.ui.StructureTableModel;
import hec2.fia.ui.lifesim.StructureRuleTableDelegate;

import java.util.HashMap;
import java.util.Map;

public class StructureRuleTableModel
        extends StructureTableModel
        implements WarningTableModel {
    private Map<String, TimeInterface> mTimeMap = null;
    private boolean mEnabled = true;

    public StructureRuleTableModel(StructureManager sm) {
        super(StructureRuleTableDelegate.class.getName(),
                new String[]{"Structure Name", "Warning Rule"}, sm, null);
    }

    public StructureRuleTableModel(String delegateClass, String[] colNames, StructureManager sm, long[] filteredIds) {
        super(delegateClass, colNames, sm, filteredIds);
    }

    @Override
    public Object getValueAt(int row, int col) {
        Object value = super.getValueAt(row, col);
        if (col == 0) {
            return value;
        }
        if (value == null) {
            Object name = super.getValueAt(row, 0);
            if (name == null) {
                return null;
            }
            TimeInterface timeInterface = mTimeMap.get(name.toString());
            // TriggerTime is checked before TimeDistr. Any other entry kind, or no entry, leaves
            // the cell null.
            if (timeInterface instanceof TriggerTime) {

                TriggerTime rule = (TriggerTime) timeInterface;
                setValueAt(rule, row, col);
                return rule;
            } else if (timeInterface instanceof TimeDistr) {
                TimeDistr timeDistr = (TimeDistr) timeInterface;
                TriggerTime trigger = timeDistr.getTrigger();
                // Only the distribution's trigger is cached, so after commitData the map holds
                // that trigger in place of the TimeDistr.
                setValueAt(trigger, row, col);
                return trigger;
            }
        }
        return value;
    }

    @Override
    public void setTimeMap(Map<String, TimeInterface> timeMap) {
        this.mTimeMap = timeMap;
    }

    @Override
    public Map<String, TimeInterface> getTimeMap() {
        return mTimeMap;
    }

    @Override
    public void commitData() {
        // Rules are collected before the clear so rows never displayed still read from
        // mTimeMap.
        Map<String, TimeInterface> committed = new HashMap<String, TimeInterface>();
        for (int i = 0; i < getRowCount(); i++) {
            TimeInterface time = getTrigger(i);
            if (time != null) {
                Object iaName = getValueAt(i, 0);
                if (iaName != null) {
                    committed.put(iaName.toString(), time);
                }
            }
        }
        // The clear runs only after every row has been read. Entries whose names match no row are
        // dropped.
        mTimeMap.clear();
        mTimeMap.putAll(committed);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return (col != 0 && mEnabled);
    }

    public void setEnabled(boolean b) {
        this.mEnabled = b;
    }

    protected TimeInterface getTrigger(int i) {
        TimeInterface retval = null;

        // A TimeDistr put straight into the cell is reduced to its trigger. A value that is not a
        // TimeInterface gives null, so commitData skips that row.
        Object val = getValueAt(i, 1);
        if (val instanceof TimeInterface) {
            retval = (TimeInterface) val;
            if (val instanceof TimeDistr) {
                TimeDistr timeDistr = (TimeDistr) val;
                retval = timeDistr.getTrigger();
            }
        }
        return retval;
    }

    @Override
    public void setImpactAreaNames(String[] valueList) {
        // Rows come from the structure manager, so this model takes no impact area name list and
        // always throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
