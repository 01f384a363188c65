/*
 * Shows the flood-season hydrograph table for one selected shape, with one row per inflow site
 * followed by one row per location site. The two site lists are set from outside through
 * setInfList and setLocList; each setter calls saveToTable, swaps the list, refills the combo and
 * redraws the table. HydrographShapeTableModel reads and writes the selected shape's
 * HsHydroArtShpData entry, keyed by location name. Each location holds a six-slot String array:
 * slot 0 is the DSS file and slots 1–5 are parts A, B, C, E and F.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import rma.swing.table.RmaTableModel;

public class HsHydroArtShpHydrographPanel extends HsHydroArtShpSeasonPanel {

    /**
     * Text for the Type column: inflow-list rows show LABEL_HW and location-list rows show
     * LABEL_LF.
     */
    private final static String LABEL_HW   = "Primary";
    private final static String LABEL_LF   = "Secondary";
    /**
     * Both lists start empty and are replaced wholesale by the setters; the table's row count is
     * their combined size.
     */
    private List<String>              _selectedInfList = new ArrayList<String>();
    private List<String>              _selectedLocList = new ArrayList<String>();
    private HydrographShapeTableModel _hydrographModel = new HydrographShapeTableModel();
    
    @Override
    protected JLabel getFirstTableLabel() {
        return HydrologicSamplingI18n.getI18n("HSPanel.Label.HydrographTimeSeries").createJLabel();
    }

    /**
     * Field initializers run only after super(season) returns, so buildControls and addListeners,
     * called here, already see _hydrographModel and the two lists.
     */
    public HsHydroArtShpHydrographPanel (HsHydrographAlt.FloodSeasons season) {
        
        super(season);
        buildControls();
        addListeners();
    }
    
    @Override
    public RmaTableModel getFirstTableModel() {
        return _hydrographModel;
    }
    
    
    /**
     * The caller's list is kept by reference, not copied. saveToTable runs while the old list is
     * still in place, so it works against the rows as they stood before the swap.
     */
    public void setInfList(List<String> siteList) {
        
        saveToTable();
        _selectedInfList = siteList;
        fillLocEPCombo();
        _hydrographModel.fireTableDataChanged();
    }

    public void setLocList(List<String> siteList) {
        
        saveToTable();
        _selectedLocList = siteList;
        fillLocEPCombo();
        _hydrographModel.fireTableDataChanged();
    }

    protected List<String> getSelectedInfList() {
        return _selectedInfList;
    }
    
    protected List<String> getSelectedLocList() {
        return _selectedLocList;
    }
    
    /**
     * A null inflow list counts as zero sites, so getEPComboList returns an empty list rather than
     * failing.
     */
    private int selectedInfListSize() {
        if(_selectedInfList==null) {
            return 0;
        }
        return _selectedInfList.size();
    }

    /**
     * Only inflow sites feed the combo; location-list sites never appear in it. A new list is
     * returned each call, so callers may change it freely.
     */
    @Override
    public List<String> getEPComboList() {
    
        int sizeI = selectedInfListSize();
        List<String> locEPs = new ArrayList<String>();
        for (int i = 0; i < sizeI; i++) 
        
            locEPs.add(_selectedInfList.get(i));
        return locEPs;
    }

    
    /**
     * Each constant's ordinal is its column index: 0 Location, 1 Type, 2 DSS File, 3–7 parts A, B,
     * C, E, F. The data columns use array slot ordinal − 2, so DSS File is slot 0 and Part F is
     * slot 5.
     */
    private enum COLUMNS {
        Location ("Location"),
        Type ("Type"),
        DSSFile ("DSS File"),
        A ("Part A"),
        B("Part B"),
        C ("Part C"),
        E ("Part E"),
        F ("Part F");
        
        private String _label;
        
        COLUMNS(String label) {
            _label = label;
        }
        
        public String getName() {return _label;}
    }
    
    protected class HydrographShapeTableModel extends RmaTableModel {

        @Override
        public int getColumnCount() {
            return COLUMNS.values().length;
        }

        @Override
        public String getColumnName(int col) {
            
            if (col >= 0 && col < this.getColumnCount()) 
                return COLUMNS.values()[col].getName();
            return null;
        }

        @Override
        public int getRowCount() {
            return getSelectedInfList().size() + getSelectedLocList().size();
        }
        
        /**
         * Location and Type come from the site lists, so only columns 2 and up accept edits.
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            return (col>1);
        }
        
        /**
         * Rows below the inflow count come from the inflow list and the rest from the location
         * list. With 2 inflow and 3 location sites, row 3 is location index 1, typed "Secondary".
         * Without a selected shape or its data, every cell is null.
         */
        @Override
        public Object getValueAt(int row, int col) {
            
            if (getSelectedShape() ==null) 
                return null;
            Object retval = null;
            HsHydroArtShpData data = getShpTable().get(getSelectedShape());
            if (data !=null) {
                String locName;
                String type;
                if (row < getSelectedInfList().size()) {
                    locName = getSelectedInfList().get(row);
                    type = LABEL_HW;
                } else {
                    locName = getSelectedLocList().get(row - getSelectedInfList().size());
                    type = LABEL_LF;
                }
                // A location with no edits yet has no array, so its data columns show as empty
                // while Location and Type still fill in.
                String[] dssData = data.getShpTable().get(locName);
                if (COLUMNS.Location.ordinal() == col) 
                    retval = locName;
                else if (COLUMNS.Type.ordinal() == col)
                    retval = type;
                else if (COLUMNS.DSSFile.ordinal()==col) {
                    if (dssData !=null) {
                        String fileName = dssData[0];
                        // The file is shown relative to the WAT project, but setValueAt stores
                        // whatever string the editor supplies.
                        retval = HydrologicSamplingPlugin.getInstance().getWatProject().getRelativePath(fileName);
                    } 
                } else if (COLUMNS.A.ordinal() == col) { 
                    if (dssData != null)
                        retval = dssData[1];
                } else if (COLUMNS.B.ordinal() == col) { 
                    if (dssData != null)
                        retval = dssData[2];
                } else if (COLUMNS.C.ordinal() == col) { 
                    if (dssData != null)
                        retval = dssData[3];
                } else if (COLUMNS.E.ordinal() == col) { 
                    if (dssData != null)
                        retval = dssData[4];
                } else if (COLUMNS.F.ordinal() == col) { 
                    if (dssData != null)
                        retval = dssData[5];
                }
            }
            return retval;
           
        }
        
        /**
         * Non-String values are ignored. Rows map to sites exactly as in getValueAt, so edits land
         * under the same location name the row displays.
         */
        @Override
        public void setValueAt(Object val, int row, int col) {
            if (getSelectedShape() ==null)
                return;
            
            HsHydroArtShpData data = getShpTable().get(getSelectedShape());
            if (val instanceof String && data != null) {
                String locName;
                if (row < getSelectedInfList().size()) {
                    locName = getSelectedInfList().get(row);
                } else {
                    locName = getSelectedLocList().get(row - getSelectedInfList().size());
                }
                String[] dssData = data.getShpTable().get(locName);
                // The six-slot array is created on the first edit and put into the shape's table.
                // After that, writes go straight into that shared array.
                if (dssData == null) {
                    dssData = new String[6];
                    data.getShpTable().put(locName, dssData);
                }
                if (COLUMNS.DSSFile.ordinal()==col) { 
                    dssData[0] = (String) val;
                } else if (COLUMNS.A.ordinal() == col) {
                    dssData[1] = (String) val;
                } else if (COLUMNS.B.ordinal() == col) {
                    dssData[2] = (String) val;
                } else if (COLUMNS.C.ordinal() == col) {
                    dssData[3] = (String) val;
                } else if (COLUMNS.E.ordinal() == col) {
                    dssData[4] = (String) val;
                } else if (COLUMNS.F.ordinal() == col) {
                    dssData[5] = (String) val;
                }
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        
    }
}
