/*
 * Shows a single row with one column per ActivityType, holding an effectiveness percentage for
 * each activity. Entered values are cached in an EnumMap keyed by activity; getValueAt shows them,
 * and getEffectiveness turns them into fractions. Nothing is shown until setWarningSystem supplies
 * a function, and cells stay read-only until setEnabled(true).
 */
package hec2.fia.ui.lifesim;

import hec2.fia.model.lifesim.ActivityType;
import hec2.fia.model.lifesim.WarningSystemFunction;

import java.util.EnumMap;
import java.util.Map;

import rma.swing.table.AbstractRmaTableModel;

public class WarningSystemEffectivenessTableModel extends AbstractRmaTableModel {

    ActivityType[] mActivities;
    
    public WarningSystemEffectivenessTableModel() {
        mActivities = ActivityType.values();
        // Headers come from each activity's toString in the enum's declared order, which is also
        // the column-to-activity mapping used by getValueAt and setValueAt.
        m_columnNames = new String[mActivities != null ? mActivities.length : 0];
        int ctr = 0;
        for(ActivityType activityType : mActivities) {
            m_columnNames[ctr] = activityType.toString();
            ctr++;
        }
    }    

    @Override
    public int getRowCount() {
        return 1;
    }
    
    private boolean mEnabled = false;
    
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        fireTableDataChanged();
    }
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {        
        return mEnabled;
    }

    WarningSystemFunction mWarningSystem=null;
    
    public void setWarningSystem(WarningSystemFunction warningSystemFuction) {        
        this.mWarningSystem = warningSystemFuction;
        fireTableDataChanged();
    }
    
    public WarningSystemFunction getWarningSystem() {
        return mWarningSystem;
    }
    
    /**
     * Holds whatever object the editor passed in; setWarningSystem does not clear it, so earlier
     * entries still show after the function changes.
     */
    Map<ActivityType, Object> valueCache = new EnumMap<ActivityType,Object>(ActivityType.class);

    @Override
    public Object getValueAt(int row, int col) {
        
        if(mWarningSystem == null) {
            return null;
        }
        
        if(row < 0 || row >= getRowCount()) {
            return null;
        }
        if(col < 0 || col >= getColumnCount()) {
            return null;
        }
        
        // A cached value is shown first; with nothing cached, the cell shows 100.0 * 100.0 =
        // 10000.0.
        Object value = valueCache.get(mActivities[col]);
        if(value != null) {
            return value;
        }
        
        double dValue  = 100.0;
        
        return new Double(dValue * 100.0);
    }
    
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if(columnIndex < 0 || columnIndex >= getColumnCount()) {
            return;
        }
        
        // The row index is ignored because there is only one row; no table event is fired.
        valueCache.put(mActivities[columnIndex], aValue);
    }
    
    /**
     * A cached value is divided by 100, so 75 gives 0.75. An activity with nothing cached returns
     * 1.0, so the two cases are on the same scale.
     */
    public double getEffectiveness(ActivityType at) { 
        // The cached object is parsed through toString, so text that is not a number throws
        // NumberFormatException.
        Object value = valueCache.get(at);
        if(value != null)
            return Double.valueOf(value.toString())/100.0;
        else
            return 1.0;
    }
    
    public void commitData() {
        if(mWarningSystem == null) {
            return;
        }
        
        for(ActivityType at : mActivities) {
            Object value = valueCache.get(at);
            if(value != null) {
                double dValue = Double.valueOf(value.toString());
            }
        }
    }

}
