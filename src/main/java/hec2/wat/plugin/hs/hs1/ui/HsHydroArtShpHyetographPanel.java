/*
 * Shows, for one selected shape and flood season, two tables of DSS settings: one for
 * precipitation (hyetograph) sites and one for temperature sites. fillPanel stores maps from
 * watershed to site data, and refreshContainers flattens each map into an ordered site list plus a
 * site→watershed map. Each ShapeTableModel holds references to one list and one map, and reads and
 * writes either the shape's precipitation table or its temperature table. propertyChange rebuilds
 * the lists, or edits the watershed names in place, when a site or watershed changes. It then
 * refills the combo and redraws both tables.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtHyetoData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpColData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtTemperatureData;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;

import rma.swing.table.RmaTableModel;

public class HsHydroArtShpHyetographPanel extends HsHydroArtShpSeasonPanel {

    /**
     * These lists and maps are handed to the table models by reference, so they must be cleared
     * and refilled in place and never reassigned, or the tables would keep showing stale rows.
     */
    private Map<String, String>                    _hyetLocationToWatershed = new LinkedHashMap<String, String>();
    private Map<String, String>                    _temperatureLocationToWatershed = new LinkedHashMap<String, String>();
    private List<String>                           _hyetLocationsList = new ArrayList<String>();
    private List<String>                           _temperatureLocationsList = new ArrayList<String>();
    /**
     * Set only by fillPanel. refreshContainers iterates both maps, so fillPanel must run before
     * any site property event reaches this panel.
     */
    private Map<String, List<HsHydroArtHyetoData>> _hyetLocMap;
    private Map<String, List<HsHydroArtTemperatureData>> _temperatureLocMap;
    /**
     * Scratch set reused by getEPComboList; its insertion order gives the combo order.
     */
    private Set<String>                          _watershedSet = new LinkedHashSet<String>();
    /**
     * Declared after the lists and maps it receives, because field initializers run in textual
     * order and earlier fields are already non-null here.
     */
    private ShapeTableModel                      _precipTableModel = new ShapeTableModel(
                                                                        _hyetLocationsList,
                                                                        _hyetLocationToWatershed,
                                                                        false);
    private ShapeTableModel                      _temperatureTableModel = new ShapeTableModel(
                                                                            _temperatureLocationsList,
                                                                            _temperatureLocationToWatershed,
                                                                            true);

    @Override
    protected JLabel getFirstTableLabel() {
        return HydrologicSamplingI18n.getI18n("HSPanel.Label.HyetographTimeSeries").createJLabel();
    }

    public HsHydroArtShpHyetographPanel(HsHydrographAlt.FloodSeasons season) {

        super(season);
        buildControls();
        addListeners();
    }

    @Override
    public RmaTableModel getFirstTableModel() {
        return _precipTableModel;
    }

    @Override
    public RmaTableModel getSecondTable() {
        return _temperatureTableModel;
    }

    /**
     * Only precipitation sites feed the combo. Their watersheds are deduplicated and kept in
     * first-seen order: P1→W1, P2→W2, P3→W1 gives [W1, W2].
     */
    @Override
    public List<String> getEPComboList() {
        _watershedSet.clear();
        for (String key : _hyetLocationToWatershed.keySet()) {
            _watershedSet.add(_hyetLocationToWatershed.get(key));
        }
        return new ArrayList<String>(_watershedSet);
    }

    /**
     * The lists are rebuilt before super.fillPanel runs, so whatever the superclass builds or
     * shows already sees the new rows.
     */
    public void fillPanel(HsHydroArtShpColData      shpCol, 
                          Map<String, List<HsHydroArtHyetoData>> siteHYETOs, 
                          Map<String, List<HsHydroArtTemperatureData>> siteTemperatures) {

        _hyetLocMap      = siteHYETOs;
        _temperatureLocMap = siteTemperatures;
        refreshContainers();
        super.fillPanel(shpCol);
    }

    /**
     * Each site name keeps one row. If the same name appears under two watersheds, the later
     * watershed in map order wins the Watershed column, while the row keeps its first position.
     * Watersheds whose site list is null are skipped.
     */
    private void refreshContainers() {
        _hyetLocationToWatershed.clear();
        _temperatureLocationToWatershed.clear();
        _hyetLocationsList.clear();
        _temperatureLocationsList.clear();

        for (String watershed : _hyetLocMap.keySet()) {
            if (_hyetLocMap.get(watershed) != null) 
                for (HsHydroArtHyetoData val : _hyetLocMap.get(watershed)) {
                    _hyetLocationToWatershed.put(val.getName(), watershed);
                }
        }

        for (String loc : _hyetLocationToWatershed.keySet()) {
            _hyetLocationsList.add(loc);
        }

        for (String watershed : _temperatureLocMap.keySet()) {
            if (_temperatureLocMap.get(watershed) != null) 
                for (HsHydroArtTemperatureData val : _temperatureLocMap.get(watershed)) {
                    _temperatureLocationToWatershed.put(val.getName(), watershed);
                }
        }

        for (String loc : _temperatureLocationToWatershed.keySet()) {
            _temperatureLocationsList.add(loc);
        }
        _precipTableModel.fireTableDataChanged();
        _temperatureTableModel.fireTableDataChanged();
    }

    /**
     * Same column layout as the hydrograph table, but column 1 shows the site's watershed instead
     * of a type. Data columns use array slot ordinal − 2.
     */
    private enum COLUMNS {
        Location ("Location"),
        Watershed ("Watershed"),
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

    /**
     * One class serves both tables: _isTemp chooses whether cells read and write the shape's
     * temperature table or its precipitation table. _locs and _locToWatershed are the panel's own
     * list and map, shared by reference.
     */
    protected class ShapeTableModel extends RmaTableModel {

        List<String> _locs;
        Map<String, String> _locToWatershed;
        boolean _isTemp = false;

        private ShapeTableModel(List<String> locs, Map<String, String> locToWatershed, boolean isTemp) {
            _locs = locs;
            _locToWatershed = locToWatershed;
            _isTemp = isTemp;
        }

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
            return _locs.size();
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // Location and Watershed come from fillPanel's maps, so only the DSS file and part
            // columns are editable.
            return (col>1);
        }

        @Override
        public Object getValueAt(int row, int col) {

            if (getSelectedShape() ==null) 
                return null;
            Object retval = null;
            HsHydroArtShpData data = getShpTable().get(getSelectedShape());
            if (data !=null) {
                // Rows past the list's end give null instead of an index error, for example while
                // the list is being rebuilt and a redraw is still pending.
                if (row >= _locs.size()) {
                    return null;
                }
                String locName = _locs.get(row);
                String[] dssData;
                // Both tables are keyed by site name but kept apart, so a name used for
                // precipitation and temperature holds two independent arrays.
                if (_isTemp)
                    dssData = data.getTemperatureTable().get(locName);
                else
                    dssData = data.getShpTable().get(locName);
                if (COLUMNS.Location.ordinal() == col) 
                    retval = locName;
                else if (COLUMNS.Watershed.ordinal() == col)
                    retval = _locToWatershed.get(locName);
                else if (COLUMNS.DSSFile.ordinal()==col) {
                    if (dssData !=null) {
                        String fileName = dssData[0];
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
         * Non-String values, a missing shape or data entry, and out-of-range rows are ignored.
         * Otherwise the string goes into slot col − 2 of the site's array.
         */
        @Override
        public void setValueAt(Object val, int row, int col) {
            if (getSelectedShape() ==null)
                return;

            HsHydroArtShpData data = getShpTable().get(getSelectedShape());
            if (val instanceof String && data != null && row < _locs.size()) {
                String locName = _locs.get(row);
                String[] dssData;
                if (_isTemp)
                    dssData = data.getTemperatureTable().get(locName);
                else
                    dssData = data.getShpTable().get(locName);
                // The array is created on first edit and put into whichever table _isTemp selects,
                // so later edits reuse it.
                if (dssData == null) {
                    dssData = new String[6];
                    if (_isTemp)
                        data.getTemperatureTable().put(locName, dssData);
                    else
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


    /**
     * Site events rebuild both lists from the stored maps. Watershed events edit the current lists
     * and maps directly. Any other property name returns before the tables are redrawn.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("hyetographlocation".equals(evt.getPropertyName())) {
            refreshContainers();
            fillLocEPCombo();
        } else if ("temperaturelocation".equals(evt.getPropertyName())) {
            refreshContainers();
            fillLocEPCombo();
        } else if ("watershed".equals(evt.getPropertyName())) {

            // A watershed event with no old name has nothing to match, so it changes nothing.
            if (evt.getOldValue() == null)
                return;

            // A null new value means the watershed was removed, so its sites drop out of both
            // tables; otherwise it is a rename.
            if (evt.getNewValue() == null) {
                removeWatershed((String) evt.getOldValue());
            } else {
                changeWatershedName((String) evt.getOldValue(), (String) evt.getNewValue());
            }
            fillLocEPCombo();
        } else 
            return;
        
        // Both models are always redrawn, since one watershed change can touch precipitation and
        // temperature rows alike.
        _precipTableModel.fireTableDataChanged();
        _temperatureTableModel.fireTableDataChanged();
    }

    /**
     * Matches are collected first and removed afterward, because removing from a list inside its
     * own for-each loop throws ConcurrentModificationException. The same set is cleared and reused
     * for the temperature pass.
     */
    private void removeWatershed(String watershed) {
        Set<String> locsToRemove = new HashSet<String>();
        for (String loc : _hyetLocationsList) {
            if (watershed.equals(_hyetLocationToWatershed.get(loc)))
                locsToRemove.add(loc);
        }

        for (String loc : locsToRemove) {
            _hyetLocationsList.remove(loc);
            _hyetLocationToWatershed.remove(loc);
        }

        locsToRemove.clear();
        for (String loc : _temperatureLocationsList) {
            if (watershed.equals(_temperatureLocationToWatershed.get(loc)))
                locsToRemove.add(loc);
        }

        for (String loc : locsToRemove) {
            _temperatureLocationsList.remove(loc);
            _temperatureLocationToWatershed.remove(loc);
        }
    }

    /**
     * Only the Watershed column value changes; rows keep their order. A later refreshContainers
     * rebuilds from _hyetLocMap and _temperatureLocMap and replaces these edits with whatever
     * those maps hold.
     */
    private void changeWatershedName(String oldName, String newName) {
        Set<String> locsToChange = new HashSet<String>();
        for (String loc : _hyetLocationsList) {
            if (oldName.equals(_hyetLocationToWatershed.get(loc)))
                locsToChange.add(loc);
        }

        for (String loc : locsToChange) {
            _hyetLocationToWatershed.put(loc, newName);
        }

        locsToChange.clear();

        for (String loc : _temperatureLocationsList) {
            if (oldName.equals(_temperatureLocationToWatershed.get(loc)))
                locsToChange.add(loc);
        }

        for (String loc : locsToChange) {
            _temperatureLocationToWatershed.put(loc, newName);
        }
    }
}
