/*
 * Lets a user edit one date and one time per warning region as text, then turns that text back
 * into time values. setTimeMap converts each region's stored time into a date string and a time
 * string, kept in two maps keyed by region name. getValueAt and setValueAt read and write those
 * strings: column 0 is the name, column 1 the date and column 2 the time. setImpactAreaNames
 * supplies the rows. commitData parses each row that has a date back into a DateTime and writes it
 * into the map given to setTimeMap, so that map must be set first.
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
import java.util.Set;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;

public class WarningRegionTableModel extends AbstractRmaTableModel {
    
    public WarningRegionTableModel() {
        // Column 0 holds the region name; the two blank headers belong to the date and time
        // columns, in the order getValueAt returns them.
        m_columnNames = new String[]{"Warning Region",
                        "",
                        ""};
    }
    
    /**
     * Sets the row order; the empty array means zero rows until names are supplied.
     */
    String[] mWarningRegionNames = new String[0];
    
    /**
     * A name that is still present keeps its edits; otherwise the text stored under an old name
     * that is gone moves to the new name at the same index. Text for other old names is dropped.
     */
    public void setImpactAreaNames(String[] warningRegionNames) {
        String[] oldRegionNames = mWarningRegionNames;
        mWarningRegionNames = warningRegionNames;
        // These are indexed by position in the old name array, so the index returned by entryFrom
        // can be used on them directly.
        String[] times = new String[oldRegionNames.length];
        String[] dates = new String[oldRegionNames.length];
        // All values are removed before any new key is put, so a name shared by both arrays keeps
        // its own text wherever it moved.
        for(int i = 0; i < oldRegionNames.length; i++) {
            times[i] = mTempTimeMap.remove(oldRegionNames[i]);
            dates[i] = mTempDateMap.remove(oldRegionNames[i]);
        }
        for(int i = 0; i < mWarningRegionNames.length; i++) {
            int from = hec2.fia.ui.lifesim.tables.WarningRegionTableModel.entryFrom(oldRegionNames, mWarningRegionNames, i);
            // A negative index means the name at i has no carried text, so its cells show as
            // empty.
            if(from >= 0) {
                mTempTimeMap.put(mWarningRegionNames[i], times[from]);
                mTempDateMap.put(mWarningRegionNames[i], dates[from]);
            }
        }
        fireTableDataChanged();
    }

    @Override
    public void setColumnNames(String[] colNames) {
        // A null array is ignored, so the existing headers stay.
        if (colNames == null) {
            return;
        }
        m_columnNames = colNames;
    }
        
    // -------- Time Functions -------
    
    Map<String, TimeInterface> mTimeMap = null;
    /**
     * Working text for the time and date columns, keyed by region name; edits stay here until
     * commitData parses them.
     */
    Map<String, String> mTempTimeMap = new HashMap<String, String>();
    Map<String, String> mTempDateMap = new HashMap<String, String>();
    
    public Map<String, TimeInterface> getTimeMap() {
        return mTimeMap;
    }

    public void setTimeMap(Map<String, TimeInterface> timeMap) {
        this.mTimeMap = timeMap;
        // The maps are replaced, not merged, so text typed for regions that are missing from the
        // new map is discarded.
        mTempTimeMap = new HashMap<String, String>();
        mTempDateMap = new HashMap<String, String>();
        HecTime time = new HecTime();
        time.setTimeIncrement(1);
        if (this.mTimeMap != null) {
            Iterator<Map.Entry<String, TimeInterface>> iter;
            Set<Map.Entry<String, TimeInterface>> entrySet = mTimeMap.entrySet();
            iter = entrySet.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, TimeInterface> entry = iter.next();
                // The value is cast to int before HecTime.set; values that RMAConst.isValidValue
                // rejects get empty strings, which commitData later skips.
                int itime = (int) entry.getValue().getValue();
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

    @Override
    public boolean isCellEditable(int row, int col) {
        // The name column is never editable; setEnabled changes this flag without firing a table
        // event.
        return col != 0 && mEnabled;
    }
    
    boolean mEnabled = true;
    
    void setEnabled(boolean b) {
        mEnabled = b;
    }

    @Override
    public int getRowCount() {
        return mWarningRegionNames != null ? mWarningRegionNames.length : 0;
    }

    @Override
    public Object getValueAt(int row, int col) {
        if(mWarningRegionNames == null) {
            return null;
        }
        switch(col) {
            case 0:
                return mWarningRegionNames[row];
            case 1:
                Object value = mTempDateMap.get(mWarningRegionNames[row]);
                return value != null ? value : null;
            case 2:
                value = mTempTimeMap.get(mWarningRegionNames[row]);
                return value != null ? value : null;
                
        }
        return null;
    }

    DateFormat dateFormat = new SimpleDateFormat("ddMMMyyyy");

    @Override
    public void setValueAt(Object value, int row, int col) {
        // Column 0, the name, cannot be changed through this method.
        if(col < 1 || col >= getColumnCount()) {
            return;
        }
        if(row < 0 || row >= getRowCount()) {
            return;
        }
        
        if(col == 1) {
            // A Date from an editor is stored as ddMMMyyyy text (two-digit day, three-letter
            // month, four-digit year). Any other value is stored through toString, and null is
            // stored as an empty string.
            if(value instanceof Date) {
                value = dateFormat.format((Date)value);
            }
            mTempDateMap.put(mWarningRegionNames[row], value  != null ? value.toString() : "");
        }
        else if(col == 2) {
            mTempTimeMap.put(mWarningRegionNames[row], value  != null ? value.toString() : "");            
        }
    }
    
    public void commitData() {
        HecTime htime = new HecTime();
        for(int i = 0; i < getRowCount(); i++) {
            Object iaName = getValueAt(i,0);
            Object iDate = getValueAt(i,1);
            Object iTime = getValueAt(i,2);
            // Rows with no date text, or a blank one, are skipped, so that region's existing entry
            // in mTimeMap is left as it was.
            if(iaName != null && iDate != null) {
                if(iDate.toString().length() == 0) {
                    continue;
                }
                // A missing time defaults to "0000", so a date on its own still commits.
                if(iTime == null || iTime.toString().length() == 0) {
                    iTime = "0000";
                }
                // One HecTime is reused for every row; set parses the two strings and value()
                // gives the integer wrapped in the DateTime.
                htime.set(iDate.toString(), iTime.toString());
                int value = htime.value();
                mTimeMap.put(iaName.toString(), new DateTime(value));
            }
        }
    }

}
