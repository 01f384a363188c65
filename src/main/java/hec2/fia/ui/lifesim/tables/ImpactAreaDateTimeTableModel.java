/*
 * Backs a three-column table of impact area name, date text and time text for date-based warnings.
 * setTimeMap splits each DateTime in the caller's map into date and time strings, held in two
 * working maps keyed by area name. setValueAt edits those strings, and commitData parses them back
 * with HecTime and replaces the caller's map contents. Area names and the time map must be set
 * before cells are read or edited. The two value columns have blank headers unless setColumnNames
 * supplies others.
 */
package hec2.fia.ui.lifesim.tables;

import hec.heclib.util.HecTime;

import hec2.fia.model.lifesim.DateTime;
import hec2.fia.model.lifesim.TimeInterface;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;

public class ImpactAreaDateTimeTableModel
        extends AbstractRmaTableModel
        implements WarningTableModel {
    public ImpactAreaDateTimeTableModel() {
        super();
        m_columnNames = new String[3];
        m_columnNames[0] = "Impact Area Name";
        m_columnNames[1] = "";
        m_columnNames[2] = "";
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
    Map<String, TimeInterface> mTimeMap = null;
    /**
     * Working date and time strings keyed by impact area name. An empty string marks a DateTime
     * that has no valid value.
     */
    Map<String, String> mTempTimeMap = null;
    Map<String, String> mTempDateMap = null;

    @Override
    public void setTimeMap(Map<String, TimeInterface> timeMap) {
        mTimeMap = timeMap;
        mTempTimeMap = new HashMap<>();
        mTempDateMap = new HashMap<>();
        HecTime time = new HecTime();
        time.setTimeIncrement(1);
        if (mTimeMap != null) {
            Set<Map.Entry<String, TimeInterface>> entrySet = mTimeMap.entrySet();
            Iterator<Map.Entry<String, TimeInterface>> iter =
                    entrySet.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, TimeInterface> entry = iter.next();
                TimeInterface value = entry.getValue();
                if (value instanceof DateTime) {
                    DateTime dateTime = (DateTime) value;
                    // The stored value is cut to an int and given to HecTime, which yields the
                    // style-4 date text and the time text. Entries that are not DateTime get no
                    // working strings, so their rows show null.
                    int itime = (int) dateTime.getValue();
                    if (RMAConst.isValidValue(itime)) {
                        time.set(itime);
                        mTempTimeMap.put(entry.getKey(), time.time());
                        mTempDateMap.put(entry.getKey(), time.date(4));
                    } else {
                        mTempTimeMap.put(entry.getKey(), "");
                        mTempDateMap.put(entry.getKey(), "");
                    }
                }
            }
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
            case 1: {

                return mTempDateMap.get(mImpactAreaNames[row]);
            }
            case 2: {
                return mTempTimeMap.get(mImpactAreaNames[row]);
            }
        }
        return null;
    }
    /**
     * Pattern of two-digit day, month abbreviation in the default locale and four-digit year, used
     * when the editor supplies a Date.
     */
    DateFormat dateFormat = new SimpleDateFormat("ddMMMyyyy");

    @Override
    public void setValueAt(Object value, int row, int col) {
        if (col < 1 || col >= getColumnCount()) {
            super.setValueAt(value, row, col);
        }
        if (row < 0 || row >= getRowCount()) {
            super.setValueAt(value, row, col);
        }

        if (col == 1) {
            if (value instanceof Date) {
                value = dateFormat.format((Date)value);
            }
            // A null value is stored as an empty string, which commitData treats as no date.
            mTempDateMap.put(mImpactAreaNames[row], value != null ? value.toString() : "");
        } else if (col == 2) {
            mTempTimeMap.put(mImpactAreaNames[row], value != null ? value.toString() : "");
        }

        fireTableCellUpdated(row, col);
    }

    @Override
    public void commitData() {
        // Clearing first removes every entry that is not a DateTime and every name outside the
        // name array. Only rows with a non-empty date are written back.
        mTimeMap.clear();
        HecTime htime = new HecTime();
        for (int i = 0; i < getRowCount(); i++) {
            Object iaName = getValueAt(i, 0);
            Object iDate = getValueAt(i, 1);
            Object iTime = getValueAt(i, 2);
            if (iaName == null || iDate == null || iDate.toString().length() == 0) {
                continue;
            }
            if(iTime == null || iTime.toString().length() == 0) {
                // A blank time defaults to "0000", so a row with only a date still commits.
                iTime = "0000";
            }
            // HecTime parses the date and time text, and value() gives the int stored in the new
            // DateTime, the same form that setTimeMap reads back.
            htime.set(iDate.toString(), iTime.toString());
            int value = htime.value();
            mTimeMap.put(iaName.toString(), new DateTime(value));
        }
    }

    @Override
    public Map<String, TimeInterface> getTimeMap() {
        return mTimeMap;
    }
}
