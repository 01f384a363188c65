package hec2.wat.plugin.hs.hs2.model;

import hec.heclib.util.HecTime;

import hec2.wat.plugin.hs.model.Cholesky;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

/**
 *
 * Data for storing forecast information for each location.
 *
 */
public class HsHydroHstSettFcstData implements Cloneable {

    private Map<String, HsHydroHstSettFcstLoc> _locTable;

    public HsHydroHstSettFcstData() {
        _locTable = new HashMap<>();
    }

    private HsHydroHstCorData _forecastCorrelationData = new HsHydroHstCorData();

    public HsHydroHstCorData getCorData() {
        return _forecastCorrelationData;
    }

    public void setCorData(HsHydroHstCorData corData) {
        _forecastCorrelationData = corData;
    }

    /**
    * Clears the forecast locations.
    */
   public void clear() {
       _locTable.clear();
   }
    
    /**
     * Gets the list of locations for which forecast data is being entered. The
     * list of locations is determined directly by the location keys in
     * _locTable.
     *
     * @return The array of location names
     */
    public List<String> getLocs() {
        Map<String, HsHydroHstSettFcstLoc> table = getLocTable();
        if (table == null) {
            return null;
        }

        return new ArrayList<>(table.keySet());
    }

    /**
     * Gets the number of locations for which forecast data is being entered.
     * This number is determined directly by the number of location keys in
     * _locTable.
     *
     * @return The number of locations.
     */
    public int getLocCount() {
        Map<String, HsHydroHstSettFcstLoc> table = getLocTable();
        if (table == null) {
            return 0;
        }
        List<String> locs = getLocs();
        if (locs == null) {
            return 0;
        }
        return locs.size();
    }

    /**
     * Sets the _locTable map, which stores forecast information for each
     * location for which forecast information is being entered.
     *
     * @param table The forecast info map for all locations.
     */
    public void setLocTable(Map<String, HsHydroHstSettFcstLoc> table) {
        _locTable = table;
    }

    /**
     * Gets the _locTable map, which stores forecast information for each
     * location for which forecast information is being entered.
     *
     * @return The forecast info map for all locations.
     */
    public Map<String, HsHydroHstSettFcstLoc> getLocTable() {
        return _locTable;
    }

    /**
     * Clone HsHydroHstSettFcstData
     *
     * @return clone
     * @throws CloneNotSupportedException
     */
    @Override
    public HsHydroHstSettFcstData clone() throws CloneNotSupportedException {
        // super.clone copies the references; the table and correlation data are then replaced so
        // that the clone shares neither with the original.
        HsHydroHstSettFcstData clonedSF = (HsHydroHstSettFcstData) super.clone();
        clonedSF.setLocTable(new HashMap<String, HsHydroHstSettFcstLoc>());
        String[] keyArray = getLocTable().keySet().toArray(new String[0]);
        for (int i = 0; i < keyArray.length; i++) {
            clonedSF.getLocTable().put(keyArray[i], getLocTable().get(keyArray[i]).clone());
        }
        clonedSF._forecastCorrelationData = (HsHydroHstCorData) _forecastCorrelationData.clone();
        return clonedSF;
    }

    /**
     * Checks to see if the entered forecast information is valid, and whether
     * the forecast correlation matrix can be decomposed.
     *
     * @param error String array to hold error message, if any.
     * @param wyStart start water year
     * @param wyEnd end water year
     * @return Whether the data is valid
     */
    public boolean dataOK(String[] error, String wyStart, String wyEnd) {
        // The messages are appended to error[0], so a missing or empty array cannot take them and
        // the data is reported as not OK.
        if ((error == null) || (error.length < 1)) {
            return false;
        }
        HecTime dateSeasonStart = new HecTime(wyStart + "1900 0000");
        dateSeasonStart.showTimeAsBeginningOfDay(true);

        // The end of the season is placed at 24:00 of the end day, so that whole day is inside the
        // season.
        HecTime dateSeasonEnd = new HecTime(wyEnd + "1900 2400");
        dateSeasonEnd.showTimeAsBeginningOfDay(false);
        if (dateSeasonEnd.lessThanEqualTo(dateSeasonStart)) {
            // When the end does not come after the start, the season wraps past the year end. For
            // example, a start of 01Oct1900 and an end of 30Sep1900 become 01Oct1900 to 30Sep1901.
            dateSeasonEnd = new HecTime(wyEnd + "1901 2400");
            dateSeasonEnd.showTimeAsBeginningOfDay(true);
        }

        boolean locsOK = true;

        if (getLocTable() != null) {
            Set<String> keys = getLocTable().keySet();
            Iterator<String> it = keys.iterator();
            String locName;
            HsHydroHstSettFcstLoc locData;

            while (it.hasNext()) {
                locName = it.next();
                locData = getLocTable().get(locName);
                if (locData == null) {
                    continue;
                }
                // The &= keeps checking every location after a failure, so all of their messages
                // are collected in one pass.
                locsOK &= locData.dataOK(error, dateSeasonStart, dateSeasonEnd);
            }

        }

        double[][] arrayCorMatrix = _forecastCorrelationData.getArrayCorMatrix();
        if (arrayCorMatrix != null && arrayCorMatrix.length > 0) {
            try {
                // Run only to see whether the correlation matrix can be decomposed; the result is
                // not kept.
                Cholesky.cholesky(arrayCorMatrix, (double[][]) null);
            } catch (Cholesky.CholeskyException ex) {
                // A decomposition failure adds a message and marks the data as not OK.
                error[0] += " " + ex.getMessage();
                locsOK = false;
            }
        }
        return locsOK;
    }

    /**
     * Stores forecast data in the passed in JDOM Element, with the location
     * entries sorted by location name.
     *
     * @param shElem The JDOM Element to store the class data in.
     * @return Whether the save operation was successful.
     */
    public boolean saveData(Element shElem) {
        Element entryTableElem = new Element("ForecastLocTable");
        // Store forecast elements for each location in the ForecastLocTable, stored by location names.
        shElem.addContent(entryTableElem);
        Map<String,HsHydroHstSettFcstLoc> table = getLocTable();
        String[] locArray = table.keySet().toArray(new String[0]);
        if (locArray == null) {
            return true;
        }
        // Locations are written sorted by name so that saved output has a stable order whatever
        // the hash map's order.
        Arrays.sort(locArray);

        HsHydroHstSettFcstLoc floc;
        for (int i = 0; i < locArray.length; i++) {
            if (locArray[i] == null) {
                continue;
            }
            floc = table.get(locArray[i]);
            if (floc != null) {
                Element entryElem = new Element("ForecastLocEntry");
                // A location whose own save reports failure is left out of the table.
                if (floc.saveData(entryElem)) {
                    entryTableElem.addContent(entryElem);
                }
            }
        }
        Element artCorElem = new Element("HstCorrMatrix");
        // The correlation element is added only when its save succeeds, so loadData must handle a
        // missing HstCorrMatrix child.
        if (_forecastCorrelationData.saveData(artCorElem)) {
            shElem.addContent(artCorElem);
        }

        return true;
    }

    /**
     * Loads the class data values based on a passed in JDOM Element: the data
     * for locations and the correlation data.
     *
     * @param shElem The JDOM Element to load the class data from.
     * @return Whether the load operation was successful.
     */
    public boolean loadData(Element shElem) {
        HashMap<String, HsHydroHstSettFcstLoc> table = new HashMap<>();
        setLocTable(table);
        Element entryTableElem = shElem.getChild("ForecastLocTable");

        // The table element is read without a null check, so it must be present; saveData always
        // writes it.
        List<?> entries = entryTableElem.getChildren();
        if (entries == null) {
            return true;
        }

        Element entryElem;
        HsHydroHstSettFcstLoc floc;
        String locName;
        for (int i = 0; i < entries.size(); i++) {
            entryElem = (Element) entries.get(i);
            if (entryElem == null) {
                continue;
            }
            floc = new HsHydroHstSettFcstLoc();
            floc.loadData(entryElem);
            locName = floc.getLocation();
            // An entry that loads with no location name is dropped, and a later entry with the
            // same name replaces an earlier one.
            if (locName != null) {
                table.put(locName, floc);
            }
        }
        Element corElem = shElem.getChild("HstCorrMatrix");
        HsHydroHstCorData corData = new HsHydroHstCorData();
        if(corElem != null){
            corData.loadData(corElem);
        }
        // A fresh correlation object is always set, so a missing element leaves default
        // correlation data rather than the previous data.
        this.setCorData(corData);

        return true;
    }
}
