/*
 * Copies the features of an input shapefile into a newly created output shapefile with a fixed
 * storage-area layout: geometry, a name column taken from a chosen unique attribute, caller-mapped
 * text columns, then corps-project, levee-area, A, B and C part and reduction columns. setData
 * stores every setting in fields and must run before runImport, which reads them all. runImport
 * builds and creates the output schema first. It then reads the input through a filtered and
 * optionally reprojecting query, builds one output feature per input feature in the same column
 * order, and writes the whole list in a single transaction.
 */
package hec2.fia.storageareas.importstorageareas.model;

import hec2.fia.storageareas.model.StorageAreaColumnNames;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.DataUtilities;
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
    String mOutputShapeFilePath;
    String mInputShapeFilePath;
    String mUniqueAttributeName;
    String mTargetCrsWKT = "";
    private Filter mFilter;
    /**
     * Keys are output column names and values are input column names; a null or empty value adds a
     * 32-character text column that is not fed from any input column.
     */
    private Map<String,String> mColumnMaps;
    /**
     * Keyed by the string form of each input feature's unique attribute value; a feature with no
     * entry gets false for both flags.
     */
    Map<String, AdditionalData> mAdditionalData;
    
    /**
     * Per-area flags supplied by the caller; runImport reads only isCorpsProject and isLeveeArea.
     */
    public interface AdditionalData {
        boolean isLeveeArea();
        boolean isCorpsProject();
        String getName();
    }
    public ImportModel() {
    }
    
    /**
     * additionalData is stored as given, and runImport calls get on it for every feature that
     * passes the filter, so it must be non-null unless nothing is imported. A null targetCrs turns
     * reprojection off.
     */
    public void setData(
            String outputShapefilePath, 
            String inputShapefilepath,
            String uniqueAttributeName, 
            Map<String,String> columnMaps,  
            Filter filter, 
            String targetCrs,
            Map<String, AdditionalData> additionalData) {

        mOutputShapeFilePath = outputShapefilePath;
        mInputShapeFilePath = inputShapefilepath;
        mUniqueAttributeName = uniqueAttributeName;
        mTargetCrsWKT = targetCrs;
        mAdditionalData = additionalData;
        
        // ensure there is always a valid filter
        mColumnMaps = columnMaps != null ? columnMaps : Collections.EMPTY_MAP;
        // Filter.INCLUDE matches every feature, so a null filter imports the whole file.
        mFilter = filter != null ? filter : Filter.INCLUDE;
    }
    
    /**
     * The output schema is created before any feature is read, so a failure later can leave an
     * output shapefile with no features. A failed write is rolled back and rethrown as
     * IOException.
     */
    public void runImport() throws IOException {
        
        // The same map first opens the input and is then reused for the output, with url replaced
        // and a spatial-index flag added.
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        
        File inputFile = new File(mInputShapeFilePath);
        params.put( "url", DataUtilities.fileToURL( inputFile ));
        DataStore inputDataStore = DataStoreFinder.getDataStore( params );
        
        // Only the first type name is used; a shapefile store holds one feature type.
        SimpleFeatureType schema = inputDataStore.getSchema( inputDataStore.getTypeNames()[0]);
        
        if(schema.getCoordinateReferenceSystem() == null) {
            // was no projection file
            Logger.getLogger(ImportModel.class.getName()).log(Level.INFO, "{0} does not contain a projection file.  Data will not be reprojected", inputDataStore.getTypeNames()[0]);
        }
        
        // Stays null unless the source has a CRS, a target WKT was given and it parses. A parse
        // failure is only logged, so the import continues without reprojection and without a
        // spatial index.
        CoordinateReferenceSystem targetCrs = null;
        try {
            if(mTargetCrsWKT != null && schema.getCoordinateReferenceSystem() != null) {
                targetCrs = CRS.parseWKT(mTargetCrsWKT);
            }
            
        } catch (FactoryException ex) {
            Logger.getLogger(ImportModel.class.getName()).log(Level.WARNING, "Unable to parse target CRS: " + mTargetCrsWKT, ex);
        }
        
        File outputFile = new File(mOutputShapeFilePath);
        File outputFileDirectory = outputFile.getParentFile();
        
        if(!outputFileDirectory.exists()){
            outputFileDirectory.mkdirs();
        }
        
        params.put("url", DataUtilities.fileToURL(outputFile));
        // A spatial index is requested only when reprojecting.
        params.put("create spatial index", targetCrs != null);
        ShapefileDataStore newDataStore = (ShapefileDataStore)new ShapefileDataStoreFactory().createNewDataStore(params);
        
        SimpleFeatureTypeBuilder outputFeatureTypeBuilder = new SimpleFeatureTypeBuilder();
        // Drops the last four characters, so an output path ending in areas.shp gives the type
        // name areas.
        outputFeatureTypeBuilder.setName(outputFile.getName().substring(0,outputFile.getName().length() - 4));
        if(targetCrs != null) {
            outputFeatureTypeBuilder.setCRS(targetCrs);
        }
        
        // The source geometry descriptor carries the source CRS, so when reprojecting a new one is
        // built with the same name and binding but the target CRS.
        if(targetCrs != null) {
            outputFeatureTypeBuilder.add(schema.getGeometryDescriptor().getLocalName(), schema.getGeometryDescriptor().getType().getBinding(), targetCrs);
        } else {
            outputFeatureTypeBuilder.add(schema.getGeometryDescriptor());
        }
        
        // The name column starts from the unique attribute's descriptor but takes the binding,
        // length, nillability and name defined for NAME.
        AttributeDescriptor nameColumn = schema.getDescriptor(mUniqueAttributeName);
        AttributeTypeBuilder atb = new AttributeTypeBuilder();
        atb.init(nameColumn);
        atb.setBinding(StorageAreaColumnNames.NAME.getBinding());
        atb.setLength(StorageAreaColumnNames.NAME.getFieldLength());
        atb.setNillable(StorageAreaColumnNames.NAME.isNillable());

        outputFeatureTypeBuilder.add(atb.buildDescriptor(StorageAreaColumnNames.NAME.getName()));
        
        Set<Map.Entry<String,String>> entrySet = mColumnMaps.entrySet();
        
        // Mapped columns are added as String in entrySet order; the data loop below walks the same
        // entrySet, so each value lands in its own column.
        for(Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            String inputColumnName = entry.getValue();
            
            if(inputColumnName == null || inputColumnName.isEmpty()) {
                
                atb.setLength(32);
                atb.setBinding(String.class);
                outputFeatureTypeBuilder.add(atb.buildDescriptor(key));
                
            } else {
                
                // Starts from the input column's settings, then forces String because the data
                // loop writes toString values.
                AttributeDescriptor columnDescriptor = schema.getDescriptor(inputColumnName);
                atb.init(columnDescriptor);
                atb.setBinding(String.class);
                outputFeatureTypeBuilder.add(atb.buildDescriptor(key));
                
            }
        }
        // The fixed columns must stay in this order, since SimpleFeatureBuilder.add fills
        // attributes by position and the loop below adds values in the same sequence.
        atb.setBinding(StorageAreaColumnNames.CORPS_PROJECT.getBinding());
        atb.setLength(StorageAreaColumnNames.CORPS_PROJECT.getFieldLength());
        atb.setNillable(StorageAreaColumnNames.CORPS_PROJECT.isNillable());
        outputFeatureTypeBuilder.add(atb.buildDescriptor(StorageAreaColumnNames.CORPS_PROJECT.getName()));
        
        atb.setBinding(StorageAreaColumnNames.LEVEE_AREA.getBinding());
        atb.setLength(StorageAreaColumnNames.LEVEE_AREA.getFieldLength());
        atb.setNillable(StorageAreaColumnNames.LEVEE_AREA.isNillable());
        outputFeatureTypeBuilder.add(atb.buildDescriptor(StorageAreaColumnNames.LEVEE_AREA.getName()));
        
        atb.setLength(StorageAreaColumnNames.A_PART.getFieldLength());
        atb.setNillable(StorageAreaColumnNames.A_PART.isNillable());
        atb.setBinding(StorageAreaColumnNames.A_PART.getBinding());
        outputFeatureTypeBuilder.add(atb.buildDescriptor(StorageAreaColumnNames.A_PART.getName()));
        
        atb.setLength(StorageAreaColumnNames.B_PART.getFieldLength());
        atb.setNillable(StorageAreaColumnNames.B_PART.isNillable());
        atb.setBinding(StorageAreaColumnNames.B_PART.getBinding());
        outputFeatureTypeBuilder.add(atb.buildDescriptor(StorageAreaColumnNames.B_PART.getName()));
        
        atb.setBinding(StorageAreaColumnNames.C_PART.getBinding());
        atb.setLength(StorageAreaColumnNames.C_PART.getFieldLength());
        atb.setNillable(StorageAreaColumnNames.C_PART.isNillable());
        outputFeatureTypeBuilder.add(atb.buildDescriptor(StorageAreaColumnNames.C_PART.getName()));

        atb.setBinding(StorageAreaColumnNames.REDUCTION.getBinding());
        atb.setLength(StorageAreaColumnNames.REDUCTION.getFieldLength());
        atb.setNillable(StorageAreaColumnNames.REDUCTION.isNillable());
        outputFeatureTypeBuilder.add(atb.buildDescriptor(StorageAreaColumnNames.REDUCTION.getName()));
        
        newDataStore.createSchema(outputFeatureTypeBuilder.buildFeatureType());
        
        
        // Reprojection, when set, is done by the query, so features arrive already in the target
        // CRS.
        Query q = new Query(inputDataStore.getTypeNames()[0]);
        if(targetCrs != null) {
            q.setCoordinateSystemReproject(targetCrs);
        }
        q.setFilter(mFilter);
        FeatureReader<SimpleFeatureType, SimpleFeature> inputFeatureReader = inputDataStore.getFeatureReader(q, Transaction.AUTO_COMMIT );
        
        
        DefaultTransaction transaction = new DefaultTransaction("create");
        
        String typeName = newDataStore.getTypeNames()[0];
        ContentFeatureSource featureSource = newDataStore.getFeatureSource(typeName);
        
        SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(newDataStore.getSchema());
        
        // All output features are collected in memory and written in one addFeatures call.
        List<SimpleFeature> features = new ArrayList<SimpleFeature>();
        
        // If the new store is not writable, nothing is written, but the empty output shapefile
        // from createSchema remains.
        if (featureSource instanceof SimpleFeatureStore ) {
            SimpleFeatureStore outputFeatureStore = (SimpleFeatureStore)featureSource;

            while( inputFeatureReader.hasNext() ){
                SimpleFeature inputFeature = inputFeatureReader.next();
                // Values are added by position: geometry, name, mapped columns, the two flags,
                // then the four defaults, matching the schema order.
                featureBuilder.add(inputFeature.getDefaultGeometry());
                featureBuilder.add(inputFeature.getAttribute(mUniqueAttributeName));
                for(Map.Entry<String, String> entry : entrySet) {
                    // An empty string is written when there is no input column or the feature's
                    // attribute is null, so every mapped column still gets exactly one value.
                    String value = "";
                    if(entry.getKey() != null) {
                        String inputColumnName = entry.getValue();
                        if(inputColumnName != null) {
                            Object attribute = inputFeature.getAttribute(inputColumnName);
                            if(attribute != null) {
                                value = attribute.toString();
                            }
                        }
                    }
                    
                    featureBuilder.add(value);
                }
                
                // The lookup uses toString of the unique attribute, so an area whose value is the
                // number 7 must be keyed "7" in the additional-data map.
                AdditionalData ad = mAdditionalData.get(inputFeature.getAttribute(mUniqueAttributeName).toString());
                boolean isCorpsProj = ad != null  ? ad.isCorpsProject() : false;
                boolean isLeveeArea = ad != null ?  ad.isLeveeArea() : false;
                
                // The flags are written as the text true or false.
                featureBuilder.add(Boolean.toString(isCorpsProj));
                featureBuilder.add(Boolean.toString(isLeveeArea));
                
                
                // setup defaults in FIA
                // A_PART
                featureBuilder.add("Storage Area");
                 
                // B_PART
                featureBuilder.add(inputFeature.getAttribute(mUniqueAttributeName));
                
                // C_PART
                featureBuilder.add("Stage");
                
                // REDUCTION
                featureBuilder.add(1.0f);
                
                // A null ID lets the builder generate one; buildFeature also clears the builder's
                // values for the next feature.
                features.add( featureBuilder.buildFeature(null) );
            }
            outputFeatureStore.setTransaction(transaction);
            ListFeatureCollection collection  = new ListFeatureCollection(newDataStore.getSchema(), features);
            // On any failure the transaction is rolled back and the cause is rethrown as
            // IOException; close runs in every case.
            try {
                 outputFeatureStore.addFeatures(collection);
                 transaction.commit();
            }       catch (Exception problem) {
                 problem.printStackTrace();
                 transaction.rollback();
                 throw new IOException(problem);
            }       finally{
                 transaction.close();
            }
        }
        else{
            System.out.println( typeName+" does not support read/write access");
        }
        inputFeatureReader.close();
    }
}
