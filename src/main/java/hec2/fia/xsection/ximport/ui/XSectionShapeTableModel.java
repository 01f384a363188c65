/*
 * Turns the import rows the user has ticked into a new line shapefile. importShapes gathers the
 * flagged ShapeImport entries from _shapeImportHash. writeData turns each arc's lines into JTS
 * LineStrings through hand-built WKT and fills features against the schema that createFeatureType
 * derives from the source field descriptors. It then writes them through a GeoTools shapefile
 * store in one transaction. Call setOutputDirectory before importing to pick a folder other than
 * the system temp directory, and call getOutputFile afterwards for the .shp path, which writeData
 * records only on success.
 */
package hec2.fia.xsection.ximport.ui;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.Field;
import hec.map.aishape.ShapeImport;
import hec.map.aishape.ShapeImportTableModel;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.importer.ImportArc;
import hec.map.importer.ShapeSource;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DefaultTransaction;
import org.geotools.data.Transaction;
import org.geotools.data.collection.ListFeatureCollection;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.AttributeTypeBuilder;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.referencing.FactoryException;

import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * Table model for cross-section shape rows: it builds XSectionShapeImport rows and adds the
 * shapefile export on top of the inherited row selection.
 */
public class XSectionShapeTableModel extends ShapeImportTableModel{

    public XSectionShapeTableModel( RmaJTable table ) {
        super( table );
    }

    /**
     * Folder for the exported shapefile; writeData falls back to the java.io.tmpdir system
     * property when this is null or empty.
     */
    String mOutputDirectory = "";
    /**
     * set output directory:
     * 
     * @param outputDirectory 
     * used to set output directory to something other than temp.
     */
    public void setOutputDirectory( String outputDirectory){
        mOutputDirectory = outputDirectory;
    }
    /**
     * 
     * @return 
     * return shape imports that should be imported.
     */
    @SuppressWarnings( "unchecked")
    @Override
    public List<ShapeImport> getShapeImport(){
        // Keeps only rows whose import flag is set; the list follows the iteration order of the
        // hash's values, not any sort by name.
        Collection<ShapeImport> values = _shapeImportHash.values();
        Iterator<ShapeImport> iterator = values.iterator();
        java.util.List<ShapeImport> seletectedShapes = new ArrayList<ShapeImport>();
        
        
        while( iterator.hasNext()){
            ShapeImport si = iterator.next();
            if(si.getImportShapes()){
                seletectedShapes.add( si );
            }
            
        }
        
        
        return seletectedShapes;
    }
    

    /**
     * Convenience overload that names the output after the shape source and passes empty strings
     * for all four part columns.
     */
    public boolean importShapes() {
        return importShapes(_shapeSource.getName(), "", "", "", "" );
    }
    

    /**
     * 
     * @param outputFileName
     * @param aPartCol
     * @param bPartCol
     * @param cPartCol
     * @param ePartCol
     * @return always true
     */
    @SuppressWarnings("unchecked")
    public boolean importShapes(String outputFileName,String aPartCol, String bPartCol, String cPartCol, String ePartCol) {

        // Count of flagged rows, used only for the log message below.
        int count = 0;
        Collection<ShapeImport> values = _shapeImportHash.values();
        Iterator<ShapeImport> iterator = values.iterator();
        java.util.List<ShapeImport> seletectedShapes = new ArrayList<ShapeImport>();
        
        
        while( iterator.hasNext()){
            ShapeImport si = iterator.next();
            if(si.getImportShapes()){
                seletectedShapes.add( si );
                ++count;
            }
            
        }

      

            // A ParseException from WKT building is logged and swallowed, so the method still
            // returns true; callers must check getOutputFile to learn whether a file was written.
            try {
                writeData( _shapeSource, seletectedShapes, outputFileName, aPartCol,bPartCol, cPartCol, ePartCol );
            } catch ( ParseException ex ) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex );
            }
        

        Logger.getLogger(this.getClass().getName()).log( Level.INFO, "Number of shapes to import: {0}", count );

        return true;

    }

    /**
     * Row factory used by the inherited model; the XSectionShapeImport it returns always validates
     * as true.
     */
    public ShapeImport buildShapeImport( String shapeName ) {
        return new XSectionShapeImport( shapeName );
    }

    /**
     * Empty override: no existence check runs for rows of this model, and nothing in this class
     * calls addExistsError.
     */
    @Override
    public void checkExistance( ShapeImport shapeImport ) {
    }



    public String getOutputFile( ) {
        return outputFile;
    }

    /**
     * Absolute path of the last shapefile written; reset to null at the start of a non-empty
     * writeData and set again only at its very end.
     */
    String outputFile = null;
    /**
     * 
     * @param shpSource
     * @param seletectedShapes
     * @throws ParseException 
     */
    @SuppressWarnings("unchecked")
    private void writeData( ShapeSource shpSource, List<ShapeImport> seletectedShapes,String outputFileName, String aPartCol, String bPartCol, String cPartCol, String ePartCol ) throws ParseException {

        // With no flagged rows the method returns before outputFile is reset, so getOutputFile
        // keeps the path from any earlier export.
        if ( seletectedShapes.isEmpty() ) {
            return;
        }
        
        outputFile = null;

        // Only the first flagged row's shapes are checked here; if that list is empty nothing is
        // written, even when later rows hold shapes, and outputFile stays null.
        ShapeImport shapeImport = seletectedShapes.get(0); // just the first one.
        java.util.List shapes = shapeImport.getShapes();
        if ( shapes.isEmpty() ) {
            return;
        }


        // SimpleFeatureBuilder.add is positional, so the values added below must follow this
        // schema's order exactly: geometry, Name, APART, BPART, CPART, EPART, then RiverStati,
        // ProfileM, ReachCode, RiverCode, Reach and River when present.
        final SimpleFeatureType TYPE = createFeatureType(shpSource,aPartCol, bPartCol, cPartCol, ePartCol);

        List<SimpleFeature> features = new ArrayList<SimpleFeature>();

        //create a feature builder
        SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(TYPE);

        for(int i = 0; i < seletectedShapes.size(); ++ i){
             shapeImport = seletectedShapes.get(i);

             if(shapeImport.getImportShapes()){
                shapes = shapeImport.getShapes();
                for ( int j = 0; j < shapes.size(); ++j ) {
                    // Each shape of a flagged row is cast to ImportArc; its attribute fields
                    // supply the column values and its arc lines supply the geometry.
                    ImportArc arc = (ImportArc) shapes.get( j );
                    Field[] fields = arc.getAttribute().getFields();
                    java.util.List<WorldLine> arcLines = arc.getArcLines();

                    WKTReader reader = new WKTReader();

                    for(int zz = 0; zz < arcLines.size(); ++zz){
                        StringBuilder builder = new StringBuilder();

                        WorldLine wl = arcLines.get(zz);
                        // WKT is built by hand: a line with points (e1,n1) and (e2,n2) yields
                        // "LineString (e1 n1, e2 n2, " before the trim below.
                        builder.append("LineString (");

                        for ( int yy = 0; yy < wl.pts.size(); ++yy) {
                            WorldPt wp = (WorldPt) wl.pts.get( yy );
                            builder.append(wp.e);
                            builder.append(" ");
                            builder.append(wp.n);
                            builder.append( ", ");
                        }
                        // Drops the trailing ", " before closing the parenthesis; a line with no
                        // points gives "LineString)", which read rejects with a ParseException,
                        // ending the whole export.
                        String wkt = builder.substring( 0, builder.length() -2 );

                        wkt = wkt + ")";
                        Geometry geom = reader.read(wkt);
                        featureBuilder.add( geom );

                        // Holds only the fields the schema can take, keyed by source field name;
                        // other fields are ignored, and for a repeated name the later field wins.
                        Map<String,Object> mapValues = new HashMap<String,Object>();

                        for(int yy = 0; yy < fields.length; ++yy) {

                             Field f = fields[yy];
                             String fieldName = f.getName();
                             if ( fieldName.equals( _nameField)
                                     || fieldName.equals(aPartCol)
                                     || fieldName.equals(bPartCol)
                                     || fieldName.equals(cPartCol)
                                     || fieldName.equals(ePartCol)
                                     || fieldName.equals("ProfileM")
                                     || fieldName.equals("River")
                                     || fieldName.equals("Reach")
                                     || fieldName.equals("ReachCode")
                                     || fieldName.equals("RiverCode")
                                     || fieldName.equals("RiverStati")){
                                mapValues.put( fieldName ,  f.getValue());
                             }

                        }
                        
                        // The five fixed columns always get a value, an empty string when the row
                        // lacks the field, so the positional order stays aligned with the schema.
                        Object value = mapValues.get( _nameField );
                        featureBuilder.add( value != null ? value : "" );

                        value = mapValues.get( aPartCol );
                        featureBuilder.add( value != null ? value : "" );

                        value = mapValues.get( bPartCol );
                        featureBuilder.add( value != null ? value : "" );

                        // A cPartCol of STAGE or FLOW, in any case, is written as a literal: for
                        // example "stage" stores "STAGE", matching the 10-character CPART column
                        // createFeatureType declares for this case.
                        if ("STAGE".equalsIgnoreCase(cPartCol)) {
                            featureBuilder.add( "STAGE");
                        } else if ("FLOW".equalsIgnoreCase(cPartCol) ) {
                            featureBuilder.add( "FLOW");
                        }else{
                            value = mapValues.get( cPartCol );
                            featureBuilder.add( value != null ? value : "" );
                        }

                        value = mapValues.get( ePartCol );
                        featureBuilder.add( value != null ? value : "" );

                        // Optional columns are added only when the row carries them;
                        // createFeatureType likewise declares each one only when the source has a
                        // field descriptor of that name.
                        value = mapValues.get( "RiverStati" );
                        if ( value != null ) {
                            featureBuilder.add(value);
                        }
                        value = mapValues.get( "ProfileM" );
                        if ( value != null ) {
                            featureBuilder.add( value );
                        }
                        value = mapValues.get( "ReachCode" );
                        if ( value != null ) {
                            featureBuilder.add( value );
                        }
                        value = mapValues.get( "RiverCode" );
                        if ( value != null ) {
                            featureBuilder.add( value );
                        }

                        value = mapValues.get( "Reach" );
                        if ( value != null ) {
                            featureBuilder.add( value );
                        }

                        value = mapValues.get( "River" );
                        if ( value != null ) {
                            featureBuilder.add( value );
                        }

                    }

                    // One feature is built per arc, after all its lines' values are added; the
                    // null id lets GeoTools generate one.
                    SimpleFeature feature = featureBuilder.buildFeature(null);
                    features.add(feature);


                }
             }
        }
        // The output path is the chosen folder, else java.io.tmpdir, with "/" appended when
        // neither separator ends it; for example folder "out" and name "xs" become "out/" +
        // RMAIO.userNameToFileName("xs") + ".shp".
        String path = (mOutputDirectory != null && !mOutputDirectory.isEmpty() )? mOutputDirectory : System.getProperty("java.io.tmpdir");
        if(!path.endsWith( "/") && !path.endsWith( "\\") ){
            path = path + "/";
        }

        path = path + RMAIO.userNameToFileName( outputFileName ) + ".shp";

        File newFile = new File( path );
        // Creates missing parent folders so the store can create its files there.
        if ( !newFile.getParentFile().exists() ) {
            newFile.getParentFile().mkdirs();
        }

       
        ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();

     
        ShapefileDataStore newDataStore = null;
        try {

            // "url" and "create spatial index" are the shapefile factory's parameter keys; the
            // store writes the .shp and its companion files at that URL.
            Map<String,Serializable> params = new HashMap<String, Serializable>();
            params.put("url", newFile.toURI().toURL());
            params.put("create spatial index", Boolean.TRUE);

            newDataStore = (ShapefileDataStore) dataStoreFactory.createNewDataStore(params);

            /*
             * TYPE is used as a template to describe the file contents
             */
            newDataStore.createSchema(TYPE);

            /*
             * Write the features to the shapefile
             */
            Transaction transaction = new DefaultTransaction("create");

            // A shapefile store holds a single type, so the first type name is the one just
            // created from TYPE.
            String typeName = newDataStore.getTypeNames()[0];
            SimpleFeatureSource featureSource = newDataStore.getFeatureSource(typeName);

            if (featureSource instanceof SimpleFeatureStore) {
                SimpleFeatureStore featureStore = (SimpleFeatureStore) featureSource;
                
                /* SimpleFeatureStore has a method to add features from a
                 * SimpleFeatureCollection object, so we use the ListFeatureCollection
                 * class to wrap our list of features.
                 */
                ListFeatureCollection collection = new ListFeatureCollection(TYPE, features);
                // Adding inside the transaction makes commit write all features together; on
                // IOException rollback discards the partial write and the method returns with
                // outputFile still null, while finally closes the transaction either way.
                featureStore.setTransaction(transaction);
                try {
                    featureStore.addFeatures(collection);
                    transaction.commit();

                } catch (IOException problem) {
                    Logger.getAnonymousLogger().log( Level.SEVERE, problem.getMessage(), problem );
                    transaction.rollback();
                    return;

                } finally {
                    transaction.close();
                }

            } else {
                // A store without write access is only reported on the console; the method then
                // continues and still records outputFile.
                System.out.println(typeName + " does not support read/write access");
            }
        } catch (java.io.IOException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e );
            return; // don't clear things out
        }finally{
             // Runs on every path, including both early returns, so the store is always disposed.
             if(newDataStore != null){
              newDataStore.dispose();
            }
        }
        
        // Reached only when no IOException occurred; this is the single place that sets a non-null
        // path.
        outputFile = newFile.getAbsolutePath();
        
    }
    
    /**
     * Builds the output schema: a LineString geometry, Name, four part columns that are always
     * present, and six river columns present only when the source has a field of that name. Every
     * attribute is a String, with its length copied from the source field.
     */
    @SuppressWarnings("unchecked")
    private SimpleFeatureType createFeatureType(ShapeSource shpSource, String aPartCol, String bPartCol, String cPartCol, String ePartCol) {
       
        final SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
        builder.setName("Location"); 
        
        // The source CRS is passed through as WKT and parsed again by GeoTools; a null CRS or
        // empty WKT leaves the schema without one, and a parse failure is logged with the same
        // result.
        CoordinateReferenceSystem scrs = shpSource.getCoordinateReferenceSystem();
        
        String wkt = scrs != null ? scrs.toWKT() : "";
                
        if(wkt != null && wkt.length() > 0){
            org.opengis.referencing.crs.CoordinateReferenceSystem crs;
            try {
                crs = CRS.parseWKT(wkt);
                builder.setCRS(crs); // <- Coordinate reference system

            } catch ( FactoryException ex ) {
                Logger.getLogger( XSectionShapeTableModel.class.getName() ).log( Level.SEVERE, null, ex );
            }
        }
      

        // One AttributeTypeBuilder is shared by every descriptor built below, so each use must set
        // length, name and binding again.
        final AttributeTypeBuilder attribBuilder = new AttributeTypeBuilder();


        
        java.util.List fieldDescriptors = shpSource.getFieldDescriptors();
        // Keyed by output column name, so a later match for the same key replaces the earlier
        // descriptor.
        Map<String,AttributeDescriptor> descriptorMap = new HashMap<String,AttributeDescriptor>();
        
        AttributeType type;
        // For STAGE or FLOW the CPART column holds only that literal, so it gets a fixed length of
        // 10 instead of a source field length.
        if("STAGE".equalsIgnoreCase( cPartCol) ){
            attribBuilder.setLength( 10 );
            attribBuilder.setName( "CPART" );
            attribBuilder.setBinding( String.class );
            type = attribBuilder.buildType();
            descriptorMap.put("CPART", attribBuilder.buildDescriptor( "CPART", type ));
        }

        if("FLOW".equalsIgnoreCase( cPartCol) ){
            attribBuilder.setLength( 10 );
            attribBuilder.setName( "CPART" );
            attribBuilder.setBinding( String.class );
            type = attribBuilder.buildType();
            descriptorMap.put("CPART", attribBuilder.buildDescriptor( "CPART", type ));
        }

        AiShapeFieldDescriptor fd;
        String name;
        for ( int i = 0; i < fieldDescriptors.size(); ++ i ) {
            fd = (AiShapeFieldDescriptor) fieldDescriptors.get(i);
            // The descriptor's toString is compared with the chosen names; one source field can
            // fill several output columns if it was chosen for more than one part.
            name = fd.toString();


            if(name.equals( _nameField)){
                descriptorMap.put("Name", buildDescriptor( attribBuilder, "Name", fd.getLength() ));
            }

            
            if(name.equals( aPartCol)){
                descriptorMap.put("APART", buildDescriptor( attribBuilder, "APART", fd.getLength() ));
            }
            
            if(name.equals( bPartCol)){
                descriptorMap.put("BPART",buildDescriptor( attribBuilder, "BPART", fd.getLength() ));
            }

            // Skipped when CPART is the STAGE or FLOW literal, so the fixed 10-character
            // descriptor above is not replaced.
            if(name.equals( cPartCol) && !"STAGE".equalsIgnoreCase( cPartCol ) && !"FLOW".equalsIgnoreCase( cPartCol ) ){
                descriptorMap.put("CPART",buildDescriptor( attribBuilder, "CPART", fd.getLength() ));
            }

            if(name.equals( ePartCol)){
                descriptorMap.put("EPART",buildDescriptor( attribBuilder, "EPART", fd.getLength() ));
            }

            if(name.equals( "RiverCode")){
                descriptorMap.put("RiverCode",buildDescriptor( attribBuilder, "RiverCode", fd.getLength() ));
            }

            if(name.equals( "ReachCode")){
                descriptorMap.put("ReachCode",buildDescriptor( attribBuilder, "ReachCode", fd.getLength() ));
            }

            if(name.equals( "RiverStati")){
                descriptorMap.put("RiverStati",buildDescriptor( attribBuilder, "RiverStati", fd.getLength() ));
            }

            if(name.equals( "ProfileM")){
                descriptorMap.put("ProfileM",buildDescriptor( attribBuilder, "ProfileM", fd.getLength()));
               
            }

            if(name.equals( "River")){
                descriptorMap.put("River",buildDescriptor( attribBuilder, "River", fd.getLength()));
            }

            if(name.equals( "Reach")){
                descriptorMap.put("Reach",buildDescriptor( attribBuilder, "Reach", fd.getLength()));
            }


        }


        // Then add attributes 
                
        builder.add( "geometry", LineString.class ); 
        AttributeDescriptor ad = descriptorMap.get( "Name" );
        builder.add( ad );
        
        
        // A part column with no matching source field still appears, as a 10-character string, so
        // writeData always has a slot for its value or blank.
        ad = descriptorMap.get( "APART");
        builder.add( ad != null ? ad : buildNullDescriptor(attribBuilder, "APART") );

        ad = descriptorMap.get( "BPART");
        builder.add( ad != null? ad : buildNullDescriptor(attribBuilder, "BPART")  );
        
        ad = descriptorMap.get( "CPART");
        builder.add( ad != null ? ad : buildNullDescriptor(attribBuilder, "CPART") );

        ad = descriptorMap.get( "EPART");
        builder.add( ad != null ? ad : buildNullDescriptor(attribBuilder, "EPART")  );

        
        // Optional columns follow in the same order writeData adds their values: RiverStati,
        // ProfileM, ReachCode, RiverCode, Reach, River.
        ad = descriptorMap.get( "RiverStati");
        if(ad != null){
             builder.add( ad );
        }
       
        ad = descriptorMap.get( "ProfileM");
       if(ad != null){
            builder.add( ad );
       }
        

        ad = descriptorMap.get( "ReachCode");
       if(ad != null){
            builder.add( ad  );
       }
        
        ad = descriptorMap.get( "RiverCode");
       if(ad != null){
            builder.add( ad );
       }
        


        ad = descriptorMap.get( "Reach");
       if(ad != null){
            builder.add( ad );
       }
        

        ad = descriptorMap.get( "River");
       if(ad != null){
            builder.add( ad );
       }
        

               
        final SimpleFeatureType LOCATION = builder.buildFeatureType();
        return LOCATION;
    }

    /**
     * Sets all three properties on the shared builder before building, since values from the
     * previous call would otherwise carry over; every column is bound to String.
     */
    private AttributeDescriptor buildDescriptor(AttributeTypeBuilder attribBuilder, String name, int length ) {
        attribBuilder.setLength( length );
        attribBuilder.setName( name );
        attribBuilder.setBinding( String.class );

        AttributeType type;
        type = attribBuilder.buildType();
        return attribBuilder.buildDescriptor( name, type );
       
    }

    /**
     * Fallback for a part column the source lacks: a String column of length 10.
     */
    private AttributeDescriptor buildNullDescriptor(AttributeTypeBuilder attribBuilder,String colName) {
      return  buildDescriptor( attribBuilder, colName, 10 );
    }

}
