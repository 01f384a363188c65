/*
 * Lets a Swing table show and edit the attribute values of every feature in a shapefile. Rows are
 * read lazily: each row starts as null, and getValueAt fetches the feature whose ID is the type
 * name plus the one-based row number, caching its attributes as strings. setValueAt changes the
 * cached strings and marks the row. commitData selects the marked rows by the same IDs, writes
 * their values back through a GeoTools feature writer and clears the marks. close disposes the
 * data store opened by the constructor.
 */
package hec2.fia.xsection.ui;

import com.rma.io.RmaFile;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import org.geotools.data.FeatureWriter;
import org.geotools.data.Query;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.filter.FilterFactory2;
import org.opengis.filter.identity.FeatureId;

public class ShapefileEditorTableModel extends AbstractTableModel {

    /**
     * Key put into a row map when a cell is edited; commitData writes only rows that carry it.
     */
    private static final String MODIFIED = "M";
    /**
     * Key under which a loaded row keeps the feature's own ID.
     */
    private static final String FEATUREID = "ID";

    RmaFile mShapeFile = null;
    /**
     * One slot per feature in file order; null means the row has not been read yet.
     */
    List<Map<String, String>> mTableData = new ArrayList<>();
    String[] mColumnNames;
    int mRowCount = 0;
    ShapefileDataStore mShapefileDs = null;
    SimpleFeatureSource mFeatureSource;

    public ShapefileEditorTableModel(RmaFile shapefile, String[] columnNames) throws IOException {

        ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
        Map<String, Serializable> params = new HashMap<>();
        params.put(ShapefileDataStoreFactory.URLP.key, shapefile.toURI().toURL());
        // The store is opened on the shapefile's URL with the spatial-index option set to true.
        params.put(ShapefileDataStoreFactory.CREATE_SPATIAL_INDEX.key, true);
        mColumnNames = columnNames;
        mShapefileDs = (ShapefileDataStore) dataStoreFactory.createNewDataStore(params);

        mFeatureSource = mShapefileDs.getFeatureSource();
        if (mColumnNames == null) {
            SimpleFeatureType schema = mShapefileDs.getSchema();

            List<AttributeDescriptor> attributeDescriptors = schema.getAttributeDescriptors();
            // Sized for every attribute except the geometry, so a schema of the_geom, NAME and POP
            // gives the columns NAME and POP.
            mColumnNames = new String[attributeDescriptors.size() - 1];
            int idx = 0;
            String geometryDescriptorName = schema.getGeometryDescriptor().getName().toString();
            for (AttributeDescriptor attributeDescriptor : attributeDescriptors) {
                if (attributeDescriptor.getName().toString().equals(geometryDescriptorName)) {
                    continue;
                }
                mColumnNames[idx++] = attributeDescriptor.getLocalName();
            }
        }

        // The feature count read here fixes the row count for the model's lifetime.
        mRowCount = (int) mShapefileDs.getCount(Query.ALL);
        // one empty slot per row; rows are loaded on first access
        for (int i = 0; i < mRowCount; i++) {
            mTableData.add(null);
        }
    }

    @Override
    public String getColumnName(int column) {
        return mColumnNames[column];
    }

    @Override
    public int getRowCount() {
        return mRowCount;
    }

    @Override
    public int getColumnCount() {
        return mColumnNames != null ? mColumnNames.length : 0;
    }
    /**
     * Shared by getValueAt and commitData to build feature ID filters.
     */
    FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2(GeoTools.getDefaultHints());

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Map<String, String> map = mTableData.get(rowIndex);
        // A row not yet read is fetched on first access; row 4 of type roads is looked up as
        // roads.5, which relies on feature IDs numbering features from 1 in file order.
        if (map == null) {
            // we have to load this value
            
            try {
                // create a Filter to select the feature with feature id equal to fid
                
                SimpleFeatureCollection features = mFeatureSource.getFeatures(ff.id(ff.featureId(String.format("%s.%s",mShapefileDs.getTypeNames()[0], rowIndex + 1))));
               
                // read the matching feature
                try  (SimpleFeatureIterator reader = features.features()) {
                    // If no feature matches, the row stays null and shows empty cells, and the
                    // lookup runs again on the next access.
                    if (reader.hasNext()) {
                        SimpleFeature next = reader.next();
                        map = new HashMap<>();
                        // Save the feature ID
                        map.put(FEATUREID, next.getID());
                        for (String mColumnName : mColumnNames) {
                            Object attribute = next.getAttribute(mColumnName);
                            // Null attributes are cached as empty strings; every value is kept as
                            // its toString text.
                            map.put(mColumnName, attribute != null ? attribute.toString() : "");
                        }                        
                        mTableData.set(rowIndex, map);
                    }

                }
            } catch (IOException ex) {
                ex.printStackTrace();
                Logger.getLogger(ShapefileEditorTableModel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Cells are read by column name, so the ID and marker entries are not shown as columns.
        return map != null ? map.get(getColumnName(columnIndex)) : "";
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

        Map<String, String> map = mTableData.get(rowIndex);
        // Edits to a row that was never read are dropped, since there is no cached map to hold
        // them.
        if(map == null){
            return;
        }
        map.put(mColumnNames[columnIndex], aValue != null ? aValue.toString() : "");
        map.put(MODIFIED, MODIFIED);
        
    }

    public void commitData() throws IOException {

        // Create the filter
        int rowIndex = 0;
        List<FeatureId> modifiedFeatures = new ArrayList<>();
        List<Map>  saveItems = new ArrayList<>();
        for (Map<String, String> map  : mTableData) {
            // Incremented before use, so the IDs are one-based like those built in getValueAt.
            rowIndex++;
            if (map == null || map.get(MODIFIED) == null) {
                continue;
            }
            
            modifiedFeatures.add(ff.featureId(String.format("%s.%s",mShapefileDs.getTypeNames()[0], rowIndex)));
            saveItems.add(map);
        }
        
        int idx = 0;
        // create an shapefile writer to update this object
        FeatureWriter<SimpleFeatureType, SimpleFeature> featureWriter = mShapefileDs.getFeatureWriter(ff.id(modifiedFeatures.toArray(new FeatureId[0])), Transaction.AUTO_COMMIT);                
        	
        try {
        // update the attributes
        while (featureWriter.hasNext()) {
            // Pairs each written feature with saveItems by position, which assumes the writer
            // returns the marked features in row order.
            Map map = saveItems.get(idx++);
            SimpleFeature feature = featureWriter.next();
            for (String columnMame : mColumnNames) {
                Object attribute = map.get(columnMame);
                // Attributes missing from the map are left as they are in the file.
                if(attribute != null){
                    feature.setAttribute(columnMame, attribute);
                }
            }
            
            // write the feature to the file
            featureWriter.write();
            // remove the modified entry
            map.remove(MODIFIED);
        }
        } finally {
            // close the feature writer
            featureWriter.close();
        }
        
    }

    /**
     * Releases the data store opened in the constructor.
     */
    public void close(){
        if(mShapefileDs != null){
            mShapefileDs.dispose();
        }
    }
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex){
        // Every cell is editable, though setValueAt ignores rows that have not been read yet.
        return true;
    }
}
