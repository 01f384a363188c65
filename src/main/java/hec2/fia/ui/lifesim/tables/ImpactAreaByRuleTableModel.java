/*
 * Backs a two-column table that assigns a warning trigger to each impact area. setTimeMap copies
 * the caller's name-to-time map into a working map of triggers, which getValueAt shows and
 * setValueAt edits. commitData then empties the caller's map and writes the working entries back,
 * one for each listed area. setImpactAreaNames and setTimeMap must both be called before cells are
 * read or edited, because rows come from the name array and values come from the working map.
 */
package hec2.fia.ui.lifesim.tables;

import hec2.fia.model.lifesim.DateTime;
import hec2.fia.model.lifesim.TimeDistr;
import hec2.fia.model.lifesim.TimeInterface;
import hec2.fia.model.lifesim.TriggerTime;
import hec2.fia.model.lifesim.warningRule.WarningRule;
import hec2.fia.model.lifesim.warningRule.WarningRuleRef;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import rma.swing.table.AbstractRmaTableModel;

public class ImpactAreaByRuleTableModel
        extends AbstractRmaTableModel
        implements WarningTableModel {

    public static final int RULE_COL = 1;
    Map<String, TimeInterface> mTimeMap = null;
    /**
     * Working copy keyed by impact area name. Its values are WarningRuleRef objects, so a plain
     * WarningRule is never stored directly.
     */
    Map<String, TriggerTime> mTempTrigger = null;

    public ImpactAreaByRuleTableModel() {
        super();
        m_columnNames = new String[2];
        m_columnNames[0] = "Impact Area Name";
        m_columnNames[1] = "Rule";
    }

    String[] mImpactAreaNames = null;

    @Override
    public void setImpactAreaNames(String[] impactAreaNames) {
        this.mImpactAreaNames = impactAreaNames;
    }

    @Override
    public void setColumnNames(String[] colNames) {
        if (colNames == null) {
            return;
        }
        m_columnNames = colNames;
    }

    @Override
    public void setTimeMap(Map<String, TimeInterface> timeMap) {
        this.mTimeMap = timeMap;
        // A fresh working map is made on each call, which discards any uncommitted edits; a null
        // map leaves it empty.
        this.mTempTrigger = new HashMap<>();
        if (mTimeMap != null) {
            Set<Map.Entry<String, TimeInterface>> entrySet = mTimeMap.entrySet();
            Iterator<Map.Entry<String, TimeInterface>> iter =
                    entrySet.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, TimeInterface> entry = iter.next();
                TimeInterface timeInterface = entry.getValue();
                // The entry's static type is TimeInterface, so this reaches the TimeInterface
                // overload, which then dispatches on the runtime type.
                addEntry(entry.getKey(), entry.getValue());
            }
        }
    }

    private void addEntry(String name, WarningRule rule) {
        WarningRuleRef ref = new WarningRuleRef(rule);
        addEntry(name, ref);
    }

    private void addEntry(String name, WarningRuleRef ref) {
        mTempTrigger.put(name, ref);
    }

    private void addEntry(String name, TimeDistr timeDistr) {
        TriggerTime trigger = timeDistr.getTrigger();
        addEntry(name, trigger);
    }

    private void addEntry(String name, TriggerTime trigger) {
        // A WarningRule is wrapped in a WarningRuleRef and a ref is stored as is. A DateTime or
        // any other trigger stores nothing, so an earlier entry under the same name stays in
        // place.
        if (trigger instanceof WarningRule) {
            WarningRule rule = (WarningRule) trigger;
            addEntry(name, rule);
        } else if (trigger instanceof WarningRuleRef) {
            WarningRuleRef ref = (WarningRuleRef) trigger;
            addEntry(name, ref);
        } else if (trigger instanceof DateTime) {
            // Nothing to do.
        }

    }

    private void addEntry(String key, TimeInterface value) {
        // TimeDistr is tested first, so a distribution adds only its trigger; other TimeInterface
        // kinds add nothing.
        if (value instanceof TimeDistr) {
            TimeDistr timeDistr = (TimeDistr) value;
            addEntry(key, timeDistr);
        } else if (value instanceof TriggerTime) {
            TriggerTime trig = (TriggerTime) value;
            addEntry(key, trig);
        }
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return (col != 0 && mEnabled);
    }
    boolean mEnabled = true;

    public void setEnabled(boolean b) {
        this.mEnabled = b;
    }

    @Override
    public int getRowCount() {
        return (mImpactAreaNames != null ? mImpactAreaNames.length : 0);
    }

    @Override
    public Object getValueAt(int row, int col) {
        if (mImpactAreaNames == null) {
            return null;
        }
        switch (col) {
            case 0:
                return mImpactAreaNames[row];
            case RULE_COL: {

                // Null when the area has no trigger in the working map.
                return mTempTrigger.get(mImpactAreaNames[row]);
            }
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        if (col < 1 || col >= getColumnCount()) {
            super.setValueAt(value, row, col);
        }
        if (row < 0 || row >= getRowCount()) {
            super.setValueAt(value, row, col);
        }

        // Null removes the area's trigger. Any other value must be a TriggerTime and goes through
        // the same wrapping rules that setTimeMap uses.
        if (col == RULE_COL) {
            if (value == null) {
                mTempTrigger.remove(mImpactAreaNames[row]);
            } else {
                addEntry(mImpactAreaNames[row], (TriggerTime) value);
            }
        }

        fireTableCellUpdated(row, col);
    }

    @Override
    public void commitData() {
        // The caller's own map object is emptied and refilled, so names outside the name array are
        // dropped. For example, with names {A} and a map holding A and C, only A is written back,
        // and its value is the working WarningRuleRef rather than the original entry.
        mTimeMap.clear();
        for (int i = 0; i < getRowCount(); i++) {
            Object iaName = getValueAt(i, 0);
            Object iRule = getValueAt(i, 1);
            if (iaName != null && iRule != null) {
                mTimeMap.put(iaName.toString(), (TimeInterface) iRule);
            }
        }
    }

    @Override
    public Map<String, TimeInterface> getTimeMap() {
        return mTimeMap;
    }
}
