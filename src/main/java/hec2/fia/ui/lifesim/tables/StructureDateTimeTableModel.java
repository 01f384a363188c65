/*
 * Table of structures with warning issuance date and time columns, built on the stored cell values
 * of StructureTableModel. When a date or time cell is empty, getValueAt fills it on first read
 * from the DateTime found in the shared time map under the structure's name, and caches the text
 * with setValueAt. commitData turns each row's text back into a DateTime and replaces the map's
 * contents. setTimeMap must be called before non-name cells are read.
 */
package hec2.fia.ui.lifesim.tables;

import hec.heclib.util.HecTime;

import hec2.fia.model.StructureManager;
import hec2.fia.model.lifesim.DateTime;
import hec2.fia.model.lifesim.TimeInterface;
import hec2.fia.ui.StructureTableModel;
import hec2.fia.ui.lifesim.StructureDateTimeTableDelegate;

import java.util.Map;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class StructureDateTimeTableModel
        extends StructureTableModel
        implements WarningTableModel {
    private Map<String, TimeInterface> mTimeMap = null;
    private boolean mEnabled = true;

    public StructureDateTimeTableModel(StructureManager sm) {
        super(StructureDateTimeTableDelegate.class.getName(),
                new String[]{"Structure Name", "Warning Issuance\nDate", "Warning Issuance\nTime"}, sm, null);
    }

    /**
     * Lets a subclass supply its own delegate class name and column names.
     */
    public StructureDateTimeTableModel(String delegateClass, String[] colNames, StructureManager sm, long[] filteredIds) {
        super(delegateClass, colNames, sm, filteredIds);
    }

    @Override
    public Object getValueAt(int row, int col) {
        Object value = super.getValueAt(row, col);
        if (col == 0) {
            return value;
        }
        // Only an empty cell triggers the lookup, so text typed or cached earlier takes precedence
        // over the map.
        if (value == null) {
            Object name = super.getValueAt(row, 0);
            if (name == null) {
                return null;
            }
            TimeInterface trigger = mTimeMap.get(name.toString());
            if (trigger instanceof DateTime) {
                DateTime dateTime = (DateTime) trigger;
                // Names without a DateTime entry, and values that RMAConst rejects, leave the cell
                // null.
                int itime = RMAIO.parseInt(dateTime);
                if (!RMAConst.isValidValue(itime)) {
                    return null;
                }
                HecTime hTime = new HecTime();
                hTime.set(itime);
                // Column 1 gets the style-4 date text, and any other column gets the time text.
                Object val = col == 1 ? hTime.date(4) : hTime.time();
                setValueAt(val, row, col);
                return val;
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
        // Times are read before the clear, so rows not yet cached by getValueAt keep their times.
        TimeInterface[] times = new TimeInterface[getRowCount()];
        for (int i = 0; i < times.length; i++) {
            times[i] = getTrigger(i);
        }
        mTimeMap.clear();
        for (int i = 0; i < times.length; i++) {
            TimeInterface time = times[i];
            if (time != null) {
                Object iaName = getValueAt(i, 0);
                if (iaName != null) {
                    mTimeMap.put(iaName.toString(), time);
                }
            }
        }
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return (col != 0 && mEnabled);
    }

    public void setEnabled(boolean b) {
        this.mEnabled = b;
    }

    /**
     * Returns null when the row has no date. A missing or empty time becomes "0000" before HecTime
     * parses both strings.
     */
    protected TimeInterface getTrigger(int i) {
        Object iDate = getValueAt(i, 1);
        if (iDate == null) {
            return null;
        }
        Object iTime = getValueAt(i, 2);
        if (iTime == null || iTime.toString().equals("")) {
            iTime = "0000";
        }
        HecTime htime = new HecTime();
        htime.set(iDate.toString(), iTime.toString());
        TimeInterface time = new DateTime(htime.value());
        return time;
    }

    @Override
    public void setImpactAreaNames(String[] valueList) {
        // Rows come from the structure manager, so this model takes no impact area name list and
        // always throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
