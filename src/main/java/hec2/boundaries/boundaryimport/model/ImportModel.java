/*
 * Copies features from an input shapefile into a new shapefile that holds only the geometry and
 * one attribute stored as text, optionally filtered and reprojected. setData must be called first
 * to store the paths, attribute name, filter and target CRS. runImport then opens the input,
 * builds the output schema, reads the matching features and writes them in a single transaction.
 */
package hec2.boundaries.boundaryimport.model;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureReader;
import org.geotools.data.Query;
import org.geotools.data.Transaction;
import org.geotools.data.collection.ListFeatureCollection;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.data.store.ContentFeatureSource;
import org.geotools.feature.AttributeTypeBuilder;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.filter.Filter;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class ImportModel {

    private String mOutputShapeFilePath;
    private String mInputShapeFilePath;
    private String mUniqueAttributeName;
    private String mTargetCrsWKT;
    /**
     * Never null after setData: a null filter becomes Filter.INCLUDE, which reads every feature.
     */
    private Filter mFilter;
    
    public void setData(String outputShapefilePath, String inputShapefilepath, String uniqueAttributeName, Filter filter, String targetCrs ) {
        mOutputShapeFilePath = outputShapefilePath;
        mInputShapeFilePath = inputShapefilepath;
        mUniqueAttributeName = uniqueAttributeName;
        mTargetCrsWKT = targetCrs;
        mFilter = (filter != null ? filter : Filter.INCLUDE);
    }
    
    public void runImport() throws IOException {
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        //first open the input shapefile
        File inputFile = new File(mInputShapeFilePath);
        // DataStoreFinder picks the store type from the url entry; the same map is reused for the
        // output with the url replaced.
        params.put("url", inputFile.toURI().toURL());
        DataStore inputDataStore = DataStoreFinder.getDataStore(params);
        // Only the first type name of the input store is used, here and in the query below.
        SimpleFeatureType inputSchema = inputDataStore.getSchema((inputDataStore.getTypeNames())[0]);
        if (inputSchema.getCoordinateReferenceSystem() == null) {
            Logger.getLogger(ImportModel.class.getName()).log(Level.INFO, "{0} does not contain a projection file.  Data will not be reprojected", inputDataStore.getTypeNames()[0]);
        }
        CoordinateReferenceSystem targetCrs = null;
        try {
            // Reprojection happens only when both a target WKT and an input CRS exist. A WKT that
            // fails to parse is logged, and the data is then written unprojected.
            if (mTargetCrsWKT != null && inputSchema.getCoordinateReferenceSystem() != null ) {
                targetCrs = CRS.parseWKT(mTargetCrsWKT);
                
            }
        } catch(FactoryException ex) {
            Logger.getLogger(ImportModel.class.getName()).log(Level.WARNING, "Unable to parse target CRS: " + mTargetCrsWKT, ex);
        }

        //setup output shapefile
        File outputFile = new File(mOutputShapeFilePath);
        File outputFileDirectory = outputFile.getParentFile();
        // The output folder is created when absent, so the first import into a project has
        // somewhere to write.
        if(!outputFileDirectory.exists()) {
            outputFileDirectory.mkdirs();
        }
        params.put("url", outputFile.toURI().toURL());
        // A spatial index is requested only when a target CRS is in use.
        params.put("create spatial index", targetCrs != null);
        ShapefileDataStore newDataStore = (ShapefileDataStore)new ShapefileDataStoreFactory().createNewDataStore(params);
        SimpleFeatureTypeBuilder outputFeatureTypeBuilder = new SimpleFeatureTypeBuilder();
        // The type name is the file name minus its last four characters, e.g. "set.shp" gives
        // "set", so the path must end in a four-character extension.
        outputFeatureTypeBuilder.setName(outputFile.getName().substring(0, outputFile.getName().length() -4));
        if (targetCrs != null) {
            outputFeatureTypeBuilder.setCRS(targetCrs);
        }
        //copy the geometry column from the input schema
        if (targetCrs != null) {
            outputFeatureTypeBuilder.add(inputSchema.getGeometryDescriptor().getLocalName(), inputSchema.getGeometryDescriptor().getType().getBinding(), targetCrs);
        } else {
            outputFeatureTypeBuilder.add( inputSchema.getGeometryDescriptor());
        }
        //add the unique column to the schema
        inputSchema.getAttributeDescriptors();
        AttributeDescriptor nameColumn = inputSchema.getDescriptor(mUniqueAttributeName);
        //copy the attribute descriptor as type string
        AttributeTypeBuilder atb = new AttributeTypeBuilder();
        // The output column keeps the input descriptor's other settings but is bound to String, so
        // a numeric name column is written as text.
        atb.init(nameColumn);
        atb.setBinding(String.class);
        outputFeatureTypeBuilder.add(atb.buildDescriptor(mUniqueAttributeName));
        
        newDataStore.createSchema(outputFeatureTypeBuilder.buildFeatureType());


        // The store applies the reprojection and the filter while reading, so only matching,
        // already transformed features reach the loop.
        Query q = new Query(inputDataStore.getTypeNames()[0]);
        if (targetCrs != null) {
            q.setCoordinateSystemReproject(targetCrs);
        }

        //check for filter
        q.setFilter(mFilter);
        
        //create a reader so we can add the geometry to the feature collection
        FeatureReader<SimpleFeatureType, SimpleFeature> inputFeatureReader = inputDataStore.getFeatureReader(q, Transaction.AUTO_COMMIT);
        Transaction transaction = new DefaultTransaction("create");
        String typeName = newDataStore.getTypeNames()[0];
        ContentFeatureSource featureSource = newDataStore.getFeatureSource(typeName);
        SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(newDataStore.getSchema());
        List<SimpleFeature> features = new ArrayList<>();
        if (featureSource instanceof SimpleFeatureStore) {
            SimpleFeatureStore outputFeatureStore = (SimpleFeatureStore) featureSource;

            while (inputFeatureReader.hasNext()) {
                SimpleFeature inputFeature = inputFeatureReader.next();
                // Values are added in schema order, geometry first and then the name as text.
                featureBuilder.add(inputFeature.getDefaultGeometry());
                featureBuilder.add(inputFeature.getAttribute(mUniqueAttributeName).toString());
               
                // buildFeature resets the builder, so each loop pass starts empty; a null ID lets
                // the builder generate one.
                features.add(featureBuilder.buildFeature(null));
            }

            // All features are collected first and added in one call, so commit writes them
            // together. On failure the transaction is rolled back and the cause is rethrown as
            // IOException, and close runs either way.
            outputFeatureStore.setTransaction(transaction);
            ListFeatureCollection collection = new ListFeatureCollection(newDataStore.getSchema(), features);
            try {
                outputFeatureStore.addFeatures(collection);
                transaction.commit();

            } catch(Exception problem){
                problem.printStackTrace();
                transaction.rollback();
                throw new IOException(problem);
            } finally {
                transaction.close();
            }
        } else {
            // The schema was already created above, so a store without write access leaves a
            // shapefile with no features.
            System.out.println(typeName + " does not support read/write access");
        }
        inputFeatureReader.close();
    }
}
