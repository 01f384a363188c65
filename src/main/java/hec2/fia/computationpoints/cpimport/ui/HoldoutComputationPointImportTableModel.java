/*
 * Holds the two-column table of computation point names and holdout distribution area names, one
 * RowItem per row in mData. Rows come from setData with a plain list of names, or from
 * setDistributionAreas. That method reads a computation point shapefile and a holdout area
 * shapefile with GeoTools. It fills each row's holdout with the area whose geometry contains the
 * point. setDistributionEntries reads one attribute column from a shapefile and returns its
 * values, leaving the table empty. Only the holdout column is editable, and getMap turns the rows
 * into a name-to-holdout map.
 */
package hec2.fia.computationpoints.cpimport.ui;

import com.rma.io.RmaFile;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.DataUtilities;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.filter.FilterFactory2;
import org.opengis.filter.spatial.Contains;

import rma.swing.table.AbstractRmaTableModel;

public class HoldoutComputationPointImportTableModel extends AbstractRmaTableModel {

    /**
     * Row order here is the table's row order; each row starts with name and holdout set to "".
     */
    List<RowItem> mData = new ArrayList<RowItem>();

    public HoldoutComputationPointImportTableModel() {
        // The first header is replaced with the chosen attribute column name by both shapefile
        // loaders.
        m_columnNames = new String[]{
                    "Name",
                    "Holdout Distribution Area"
                };
    }

    @Override
    public int getRowCount() {
        return mData.size();
    }

    public void setData(List<String> computationPointNames) {
        mData.clear();
        for (String computationPointName : computationPointNames) {
            // Null names are skipped, so the row count can be smaller than the list passed in.
            if (computationPointName == null) {
                continue;
            }
            RowItem ri = new RowItem();
            ri.name = computationPointName;
            mData.add(ri);
        }
        // One change event is fired after the whole list is replaced, not per row.
        this.fireTableDataChanged();
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        RowItem row = mData.get(rowIndex);
        switch (columnIndex) {
            case 0:
                // Null is stored as "" so getValueAt and getMap never return a null name or
                // holdout.
                row.name = aValue != null ? aValue.toString() : "";
                break;
            case 1:
                row.holdout = aValue != null ? aValue.toString() : "";
                break;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only column 1, the holdout, can be edited; names stay as loaded.
        return !(columnIndex == 0);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        RowItem row = mData.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return row.name;
            case 1:
                return row.holdout;
            default:
                return null;
        }
    }

    List<String> setDistributionEntries(com.rma.io.RmaFile file, String columnName) throws IOException {
        // A null column name becomes "" for both the header and the attribute lookup below.
        m_columnNames[0] = columnName != null ? columnName : "";
        final Map<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("url", DataUtilities.fileToURL(file));
        // The rows are cleared and not refilled; the attribute values go only to the returned
        // list.
        mData.clear();

        DataStore dataStore = null;
        List<String> featureNames = new ArrayList<String>();
        SimpleFeatureIterator features = null;
        try {
            dataStore = DataStoreFinder.getDataStore(params);
            SimpleFeatureSource featureSource = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);
            features = featureSource.getFeatures().features();
            while (features.hasNext()) {
                SimpleFeature next = features.next();
                Object attribute = next.getAttribute(columnName != null ? columnName : "");
                // Features with no value in the column are skipped; repeated values are kept, so
                // the list can hold duplicates.
                if (attribute == null) {
                    continue;
                }
                featureNames.add(attribute.toString());
            }
        } finally {
            // The iterator is closed before its data store is disposed.
            if (features != null) {
                features.close();
            }
            if (dataStore != null) {
                dataStore.dispose();
            }

            // Fired in finally, so the table shows its cleared state even when reading throws.
            this.fireTableDataChanged();
        }
        return featureNames;
    }

    /**
     * Rebuilds the rows by pairing each computation point in ccpFile with the holdout area in holdoutFile
     * whose geometry contains it. Rows whose name attribute is null are dropped.
     */
    void setDistributionAreas(com.rma.io.RmaFile ccpFile, com.rma.io.RmaFile holdoutFile, String ccpNameColumn, String holdoutNameColumn, String[] data) throws IOException {
        m_columnNames[0] = ccpNameColumn != null ? ccpNameColumn : "";
        final Map<String, Serializable> ccpParams = new HashMap<String, Serializable>();
        final Map<String, Serializable> holdoutParams = new HashMap<String, Serializable>();

        ccpParams.put("url", DataUtilities.fileToURL(ccpFile));
        holdoutParams.put("url", DataUtilities.fileToURL(holdoutFile));

        mData.clear();

        DataStore ccpDataStore = DataStoreFinder.getDataStore(ccpParams);
        DataStore holdoutDataStore = DataStoreFinder.getDataStore(holdoutParams);

        // Only the first type name of each store is read, for both the points and the holdout
        // areas.
        SimpleFeatureSource ccpFeatureSource = ccpDataStore.getFeatureSource(ccpDataStore.getTypeNames()[0]);

        SimpleFeatureCollection ccps = ccpFeatureSource.getFeatures();
        SimpleFeatureIterator features = ccps.features();

        // match each computation point to the holdout area geometry that contains it
        try {
            FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2(GeoTools.getDefaultHints());

            SimpleFeatureSource holdoutFeatureSource = holdoutDataStore.getFeatureSource(holdoutDataStore.getTypeNames()[0]);

            // The holdout schema's geometry attribute name is the property the Contains filter
            // tests.
            String holdoutGeomColumnName = holdoutDataStore.getSchema(holdoutDataStore.getTypeNames()[0]).getGeometryDescriptor().getLocalName();

            while (features.hasNext()) {
                RowItem ri = new RowItem();
                SimpleFeature ccpFeature = features.next();

                // The filter selects holdout features whose geometry contains this point's
                // geometry; for example, a point inside area "A" matches only A if the areas do
                // not overlap.
                Contains contains = ff.contains(ff.property(holdoutGeomColumnName), ff.literal(ccpFeature.getDefaultGeometry()));
                SimpleFeatureCollection holdoutFeatureCollection = holdoutFeatureSource.getFeatures(contains);

                SimpleFeatureIterator holdoutFeatures = holdoutFeatureCollection.features();

                // If several areas contain the point, the last one with a non-null name wins; if
                // none does, holdout stays "".
                while (holdoutFeatures.hasNext()) {
                    SimpleFeature holdoutFeature = holdoutFeatures.next();
                    Object holdoutAttribute = holdoutFeature.getAttribute(holdoutNameColumn != null ? holdoutNameColumn : "");
                    if (holdoutAttribute != null) {
                        ri.holdout = holdoutAttribute.toString();
                    }
                }
                // Each per-point iterator is closed before moving to the next point.
                holdoutFeatures.close();

                Object attribute = ccpFeature.getAttribute(ccpNameColumn != null ? ccpNameColumn : "");
                // The holdout lookup runs first, but a point with no name value is then dropped
                // with no row added.
                if (attribute == null) {
                    continue;
                }

                ri.name = attribute.toString();
                mData.add(ri);
            }
        } finally {
            features.close();
            if (features != null) {
                features.close();
            }
            if (ccpDataStore != null) {
                ccpDataStore.dispose();
            }
            if (holdoutDataStore != null) {
                holdoutDataStore.dispose();
            }
            // The change event fires in finally, so the table refreshes with whatever rows were
            // added, even after an error.
            this.fireTableDataChanged();
        }
    }

    /**
     * Keys are row names, so duplicate names collapse. For example, rows ("CP1","A") then
     * ("CP1","B") give CP1→B, the later row in mData order.
     */
    public Map<String, String> getMap() {
        Map<String, String> map = new HashMap<String, String>();
        for (RowItem item : mData) {
            map.put(item.getName(), item.getHoldout());
        }
        return map;
    }

    /**
     * setValueAt fires no event itself; this method signals a full table change on demand.
     */
    public void FireChange() {
        this.fireTableDataChanged();
    }

    /**
     * Fields are public and set directly by the model; both default to "" so they are never null
     * unless assigned null.
     */
    private class RowItem {

        public String name = "";
        public String holdout = "";

        public String getName() {
            return name;
        }

        public String getHoldout() {
            return holdout;
        }
    }
}
