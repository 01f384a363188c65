/*
 * Edits a warning issuance date and time per structure, backed by a map from structure name to
 * time. setTime supplies the map, getValueAt fills blank date and time cells from it, and
 * commitData rebuilds the map from the table.
 */
package hec2.fia.ui.lifesim;

import hec.heclib.util.HecTime;

import hec2.fia.model.StructureManager;
import hec2.fia.model.lifesim.DateTime;
import hec2.fia.model.lifesim.TimeInterface;
import hec2.fia.ui.StructureTableModel;

import java.util.HashMap;
import java.util.Map;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class StructureDateTimeTableModel extends StructureTableModel
{
    
    public StructureDateTimeTableModel(StructureManager sm)
    {
        super(StructureDateTimeTableDelegate.class.getName(), new String[]{"Structure Name", "Warning Issuance\nDate", "Warning Issuance\nTime"}, sm, null);
    }


    public Object getValueAt(int row, int col)
    {
        Object value = super.getValueAt(row, col);
        
        if (col == 0)
        {
            return value;
        }
        
        // fill empty date/time cells from the stored time of the structure
        if (value == null)
        {   
            Object name = super.getValueAt(row, 0);
            if (name == null) return null;  
            
            // setTime must have been called before a blank cell is read; a missing or unparseable
            // entry leaves the cell blank.
            Object time = mTimeMap.get(name.toString());
            
            int itime = RMAIO.parseInt(time);
            if (!RMAConst.isValidValue(itime))
            {
                return null;
            }
            
            HecTime hTime = new HecTime();
            hTime.set(itime);

            // Column 1 gets HecTime's date in format 4 and column 2 its time; writing it back
            // means later reads return the stored text directly.
            Object val = (col==1 ? hTime.date(4): hTime.time());
            setValueAt(val, row, col);
            return val;
        }
        else
        {        
            return value;
        }
    }
    
    Map<String, TimeInterface> mTimeMap = null;
    
    public void setTime(Map<String, TimeInterface> timeMap)
    {
        mTimeMap = timeMap;
    }
    
    public void commitData()
    {
        Map<String, TimeInterface> newMap = new HashMap<String, TimeInterface>();
        HecTime htime = new HecTime();
        
        for(int i = 0; i < getRowCount(); i++)
        {
            Object iaName = getValueAt(i,0);
            Object iDate  = getValueAt(i,1);
            Object iTime  = getValueAt(i,2);
            
            // Rows without a name or a date are dropped, and a blank time defaults to 0000.
            if (iaName == null) continue;
            if (iDate == null ) continue;
            if (iTime == null || iTime.toString().equals(""))iTime = "0000";
               
            htime.set(iDate.toString(), iTime.toString());
                    
            TimeInterface time = new DateTime(htime.value());
            // A repeated name keeps the last row's time.
            newMap.put(iaName.toString(), time);
        }
        // The map given to setTime is updated in place, so any holder of it sees the new times.
        mTimeMap.clear();
        mTimeMap.putAll(newMap);
    }
    
    public boolean isCellEditable(int row, int col)
    {
        // The name column is never editable; the others are editable only while enabled, which
        // starts true.
        return (col != 0 && mEnabled);
    }

    boolean mEnabled = true;
    void setEnabled(boolean b)
    {
        mEnabled = b;
    }
}
