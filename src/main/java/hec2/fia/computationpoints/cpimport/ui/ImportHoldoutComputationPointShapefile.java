/*
 * Copies point shapes from an input shapefile into a newly created shapefile that has a fixed set
 * of holdout computation-point columns. writeDataHoldout loads the source through AiShapeMap and
 * then calls createFeatureType. That method builds the output schema from the source field
 * descriptors and also records the source name column in mNameField, which the point loop uses
 * later. Each point is reprojected to the output CRS, turned into WKT and parsed to a geometry,
 * and its attributes are added to a SimpleFeatureBuilder in exactly the schema's column order
 * before a FeatureWriter appends it. Points whose transform or WKT parse fails are logged and
 * skipped.
 */
package hec2.fia.computationpoints.cpimport.ui;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import hec.appInterface.FileOpener;
import hec.io.FileLock;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.WorldPt;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.Field;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;
import hec.map.importer.ImportPoint;
import hec.map.importer.ShapeSource;

import hec2.fia.computationpoints.model.RatingCurveDefinition;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.feature.AttributeTypeBuilder;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.opengis.feature.Feature;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.referencing.FactoryException;

/**
 * Import Holdout Computations points from shape file
 *
 *
 */
public class ImportHoldoutComputationPointShapefile {

    /**
     * Source column whose name contains "name" in any case, found by createFeatureType. It stays
     * null until such a column is found and is not cleared by later calls, so createFeatureType
     * must run before the per-point lookup.
     */
    String mNameField = null;
    /**
     * Rating curve definitions collected for points whose parameter column is FLOW. Each
     * writeDataHoldout call that finds at least one shape replaces this with a new list.
     */
    List<RatingCurveDefinition> mRatingCurveList = new ArrayList<RatingCurveDefinition>();

    public ImportHoldoutComputationPointShapefile() {
    }

    //We are going to write out the points to shapefile
    public void writeDataHoldout(RmaFile inputFile, RmaFile holdoutFile, RmaFile outputFile, String aPartCol, String bPartCol, 
            StreamStationingProvider streamStationingProvider, CoordinateReferenceSystem outputProjection,
            List<String> holdouts)
            throws IOException {

        //get the original computation points
        AiShapeMap source = new AiShapeMap(new MapIdentifier(new Identifier(inputFile.getAbsolutePath())));
        // AiShapeMap reads the file through this opener, which passes every call to the shared
        // FileManager.
        source.setFileOpener(new SimpleFileOpener());
        source.load();
        // Every shape is later cast to ImportPoint, so the input must hold point shapes; any other
        // shape type ends the write with a ClassCastException.
        List selectedShapes = source.getShapes();
        RatingCurveDefinition rcd = null;
        if (selectedShapes.isEmpty()) {
            // With no shapes, no output file is created and mRatingCurveList keeps its earlier
            // contents.
            return;
        }

        //get the parameter column
        String cPartCol = new String();
        // The parameter column is fixed to this literal. With this value the PARAMETER step below
        // writes STAGE, and CPART takes the source field named Empty, or an empty string.
        cPartCol = "Empty";

        // Must run before the loop: besides building the schema, it sets mNameField, which the
        // loop uses to choose NAME.
        SimpleFeatureType TYPE = createFeatureType(source, aPartCol, bPartCol, cPartCol, outputProjection);

        // now create feature builder, individual geometries, and attributes
        List<SimpleFeature> features = new ArrayList<SimpleFeature>();

        SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(TYPE);

        mRatingCurveList = new ArrayList<RatingCurveDefinition>();

        // Coordinates are passed as strings from Double.toString so MessageFormat inserts them
        // verbatim; formatting them as numbers would apply locale grouping such as 512,345.6 and
        // break the WKT. Example: 512345.6 and 4123456.7 give POINT (512345.6 4123456.7).
        MessageFormat format = new MessageFormat("POINT ({0} {1})");
        // Reused output buffer; each transform call overwrites the easting at index 0 and the
        // northing at index 1.
        double[] returnPts = new double[2];

        // Transformation
        Transform t = null;
        try {
            t = CRS.getDefault().findTransform(source.getCoordinateReferenceSystem(), outputProjection, true);
        } catch (CRSException crs) {
            // A missing transform aborts the whole write before any output file is created,
            // wrapped as IOException to fit the method's signature.
            throw new IOException(crs.getMessage(), crs);
        }
        //need to set up folder for output file
        File newFile = new File (outputFile.getAbsolutePath());
        // The shapefile writer needs the directory to exist; mkdirs creates every missing
        // ancestor.
        if(!newFile.getParentFile().exists()){
            newFile.getParentFile().mkdirs();
        }
        
        /**
         * First create the ShapefileDataStore, setting necessary parameters
         * and creating a new shapefile.
         */
        final ShapefileDataStoreFactory dataStoreFactory
                = new ShapefileDataStoreFactory();

        final Map<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("url", newFile.toURI().toURL());
        // Asks the GeoTools shapefile factory to also build a spatial index alongside the
        // shapefile.
        params.put("create spatial index", Boolean.TRUE);

        final DataStore newDataStore = dataStoreFactory.createNewDataStore(params);

        /**
         * Create the data schema and write it
         */
        newDataStore.createSchema(TYPE);
        /**
         * We can now write the features to the new shapefile.
         *
         * The writer requires you to specify the typeName; however, shapefile files
         * only contain a single type of data so we can fetch the typeName from
         * the DataStore itself.
         *
         * The FeatureWriter is closed by the try block in order to release any
         * locks on files.
         */
        try ( FeatureWriter<SimpleFeatureType, SimpleFeature> featureWriter
                = newDataStore.getFeatureWriter(newDataStore.getTypeNames()[0], Transaction.AUTO_COMMIT) ) {
            // Index i is shared with holdouts, so a skipped point still uses up its holdout name,
            // and names stay aligned with source shapes rather than with written features.
            // holdouts needs at least one entry per shape, or get throws
            // IndexOutOfBoundsException.
            for (int i = 0; i < selectedShapes.size(); i++) {
                ImportPoint points = (ImportPoint) selectedShapes.get(i);
                Field[] fields = points.getAttribute().getFields();

                WorldPt wpt = points.getWorldPt();

                /*
                 * The geometry attribute must be the first in the list.
                 */
                WKTReader reader = new WKTReader();
                // Transform and parse both happen before anything is added to featureBuilder, so a
                // skipped point leaves no partial values in the builder.
                try {
                    // If the transform fails a log entry is made and the point is skipped.
                    t.transform(wpt.e, wpt.n, returnPts);
                } catch (CRSException ex) {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                    continue;
                }

                String wkt = format.format(new String[]{Double.toString(returnPts[0]), Double.toString(returnPts[1])});
                Geometry geom;
                try {
                    geom = reader.read(wkt);
                } catch (ParseException ex) {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
                    continue;
                }
                featureBuilder.add(geom);

                Map<String, Object> mapValues = new HashMap<String, Object>();

                // Copies only the four columns of interest, keyed by their source field names.
                // With a null mNameField nothing matches it, because equals(null) is false.
                for (int yy = 0; yy < fields.length; yy++) {
                    Field f = fields[yy];
                    String fieldName = f.getName();
                    if (fieldName.equals(aPartCol) || fieldName.equals(bPartCol)
                            || fieldName.equals(cPartCol) || fieldName.equals(mNameField)) {
                        mapValues.put(fieldName, f.getValue());
                    }
                }

                //we need to create the calculation point name
                //This is either the mNameField, or it is the combo of APART and BPART separated by a space.
                Object value = mapValues.get(mNameField);
                String nameValue;
                if (value != null) {
                    nameValue = value.toString();
                    featureBuilder.add(value);  //NAME
                } else {
                    // Fallback example: APART RIVER and BPART GAGE1 give RIVER GAGE1. With only
                    // APART, the trailing space is trimmed to give RIVER, and with neither the
                    // name is empty.
                    value = mapValues.get(aPartCol);
                    nameValue = value != null ? value.toString() : "";
                    nameValue = nameValue + " ";
                    value = mapValues.get(bPartCol);
                    nameValue = nameValue + (value != null ? value.toString() : "");
                    featureBuilder.add(nameValue.trim());  //NAME
                }

                //we also want the name of the stream that the calc point is on, and the corresponding stationing
                String streamName = streamStationingProvider.getStreamName(wpt.e, wpt.n);                
                // A null stream name is written as an empty string, so STREAM_NM is never null.
                featureBuilder.add(streamName != null ? streamName : "");  //STREAM_NM

                // Stationing is looked up with the untransformed source coordinates and stored as
                // text, so 1520.5 is written as "1520.5".
                double streamStation = streamStationingProvider.getStreamStationing(wpt.e, wpt.n);
                featureBuilder.add(Double.toString(streamStation));  //STREAM_ST 

                //We also want to store the assoc calc point name again
                featureBuilder.add(nameValue != null ? nameValue.trim() : "");  //LOCATION

                String parameterValue = null;
                // With cPartCol fixed to Empty above, this falls to the else branch and PARAMETER
                // is always STAGE.
                if ("STAGE".equalsIgnoreCase(cPartCol)) {
                    parameterValue = "STAGE";
                } else if ("FLOW".equalsIgnoreCase(cPartCol)) {
                    parameterValue = "FLOW";
                } else {
                    value = "STAGE";
                    parameterValue = value != null ? value.toString() : "";
                }
                //Now add the parameter for this holdout
                featureBuilder.add(parameterValue != null ? parameterValue : ""); //PARAMETER

                value = mapValues.get(aPartCol);
                featureBuilder.add(value != null ? value : ""); //APART

                value = mapValues.get(bPartCol);
                featureBuilder.add(value != null ? value : ""); //BPART

                // STAGE and FLOW are written literally, and FLOW also records a
                // RatingCurveDefinition named after the point. Any other column name takes that
                // source field's text, or an empty string.
                if ("STAGE".equalsIgnoreCase(cPartCol)) {
                    featureBuilder.add("STAGE");//CPART
                } else if ("FLOW".equalsIgnoreCase(cPartCol)) {
                    featureBuilder.add("FLOW");//CPART
                    rcd = new RatingCurveDefinition();
                    rcd.setCCPName(nameValue != null ? nameValue.toString() : "");
                    mRatingCurveList.add(rcd);
                } else {
                    value = mapValues.get(cPartCol) != null ? mapValues.get(cPartCol).toString() : "";
                    featureBuilder.add(value != null ? value : ""); //CPART
                }
                featureBuilder.add(holdouts.get(i)); //Holdout name
                // A null ID lets GeoTools generate one; buildFeature also resets the builder so
                // the next point starts again at the geometry column.
                SimpleFeature feature = featureBuilder.buildFeature(null);
                // next() on a new shapefile writer returns an empty appended feature; its
                // attributes are copied from the built feature, and write() stores it under
                // AUTO_COMMIT.
                Feature outputFeature = featureWriter.next();
                outputFeature.setValue(feature.getValue());
                featureWriter.write();
            }
        } 
    }

    /*
     * Builds the output feature type at runtime.
     */
    private SimpleFeatureType createFeatureType(ShapeSource source, String aPartCol, String bPartCol,
            String cPartCol, CoordinateReferenceSystem outputProjection) {

        SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();

        // Set the name
        builder.setName("Location");
        CoordinateReferenceSystem scrs = source.getCoordinateReferenceSystem();
        // Prefers the output projection and falls back to the source CRS. When neither exists it
        // uses an empty string, so no CRS is set.
        String wkt = outputProjection != null ? outputProjection.toWKT() : scrs != null ? scrs.toWKT() : "";

        // Set the CRS if not null
        if (wkt != null && wkt.length() > 0) {
            try {
                org.opengis.referencing.crs.CoordinateReferenceSystem crs = org.geotools.referencing.CRS.parseWKT(wkt);
                builder.setCRS(crs);
            } catch (FactoryException ex) {
                // A WKT that GeoTools cannot parse is only logged; the type is then built without
                // a CRS.
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
            }
        }

        AttributeTypeBuilder attribBuilder = new AttributeTypeBuilder();

        List fieldDescriptors = source.getFieldDescriptors();
        Map<String, AttributeDescriptor> descriptorMap = new HashMap<String, AttributeDescriptor>();
        // Sum of APART and BPART widths; without a name field, NAME and LOCATION get one extra
        // character for the separating space.
        int nameLength = 0;
        int nameFieldLength = 0;
        // Every source field is built as a String attribute with the source field's width. Only
        // fields matching the chosen columns are kept, under the output column names.
        for (int i = 0; i < fieldDescriptors.size(); i++) {
            AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor) fieldDescriptors.get(i);

            attribBuilder.setLength(fd.getLength());
            attribBuilder.setName(fd.toString());
            attribBuilder.setBinding(String.class);

            AttributeType type = attribBuilder.buildType();

            if (fd.toString().equals(aPartCol)) {
                descriptorMap.put("APART", attribBuilder.buildDescriptor("APART", type));
                nameLength += fd.getLength();
            }
            // BPART's width is also used for HOLDOUTNM and for a provisional PARAMETER. A cPartCol
            // match later in the field order replaces that PARAMETER, and a later BPART match
            // replaces it back.
            if (fd.toString().equals(bPartCol)) {
                descriptorMap.put("BPART", attribBuilder.buildDescriptor("BPART", type));
                descriptorMap.put("HOLDOUTNM", attribBuilder.buildDescriptor("HOLDOUTNM", type));
                descriptorMap.put("PARAMETER", attribBuilder.buildDescriptor("PARAMETER", type));
                nameLength += fd.getLength();
            }
            if (fd.toString().equals(cPartCol)) {
                descriptorMap.put("PARAMETER", attribBuilder.buildDescriptor("PARAMETER", type));
                descriptorMap.put("CPART", attribBuilder.buildDescriptor("CPART", type));
            }
            // Case-insensitive substring match, so STA_NAME or Name both match. If several fields
            // match, the last one in field order becomes both mNameField and NAME.
            if (fd.toString().toLowerCase().contains("name")) {
                mNameField = fd.toString();
                nameFieldLength = fd.getLength();
                descriptorMap.put("NAME", attribBuilder.buildDescriptor("NAME", type));
            }

        }
        // From here, the order of the builder.add calls is the column order writeDataHoldout
        // fills: geometry, NAME, STREAM_NM, STREAM_ST, LOCATION, PARAMETER, APART, BPART, CPART,
        // HOLDOUTNM. A change on one side needs the same change on the other.
        builder.add("geometry", Point.class);

        // lets add NAME - if it exists on the file, lets just use that
        if (descriptorMap.get("NAME") != null) {
            builder.add(descriptorMap.get("NAME"));
        } else {

            attribBuilder.setLength(nameLength + 1);
            attribBuilder.setName("NAME");
            attribBuilder.setBinding(String.class);

            AttributeType type = attribBuilder.buildType();

            builder.add(attribBuilder.buildDescriptor("NAME", type));
        }

        attribBuilder.setLength(50);
        attribBuilder.setName("STREAM_NM");
        attribBuilder.setBinding(String.class);
        AttributeType type = attribBuilder.buildType();
        builder.add(attribBuilder.buildDescriptor("STREAM_NM", type));

        attribBuilder.setLength(50);
        attribBuilder.setName("STREAM_ST");
        attribBuilder.setBinding(String.class);
        type = attribBuilder.buildType();
        builder.add(attribBuilder.buildDescriptor("STREAM_ST", type));

        // LOCATION holds the same text as NAME, so it gets the same width: the name field's width,
        // or nameLength + 1.
        attribBuilder.setLength(descriptorMap.get("NAME") != null ? nameFieldLength : nameLength + 1);
        attribBuilder.setName("LOCATION");
        attribBuilder.setBinding(String.class);
        type = attribBuilder.buildType();
        builder.add(attribBuilder.buildDescriptor("LOCATION", type));

        AttributeDescriptor ad = descriptorMap.get("PARAMETER");
        if (ad == null) {
            attribBuilder.setLength(50);
            attribBuilder.setName("PARAMETER");
            attribBuilder.setBinding(String.class);
            type = attribBuilder.buildType();
            builder.add(attribBuilder.buildDescriptor("PARAMETER", type));
        } else {
            builder.add(ad);
        }

        ad = descriptorMap.get("APART");
        // Columns with no matching source field are still declared, 10 characters wide, so the
        // schema always has the ten columns the writer loop adds.
        builder.add(ad != null ? ad : buildNullDescriptor(attribBuilder, "APART"));
        ad = descriptorMap.get("BPART");
        builder.add(ad != null ? ad : buildNullDescriptor(attribBuilder, "BPART"));
        ad = descriptorMap.get("CPART");
        builder.add(ad != null ? ad : buildNullDescriptor(attribBuilder, "CPART"));
        ad = descriptorMap.get("HOLDOUTNM");
        builder.add(ad != null ? ad : buildNullDescriptor(attribBuilder, "HOLDOUTNM"));

        SimpleFeatureType LOCATION = builder.buildFeatureType();

        return LOCATION;
    }

    /**
     * Builds a 10-character String attribute for a column that has no source field to take its
     * width from.
     */
    private AttributeDescriptor buildNullDescriptor(AttributeTypeBuilder attribBuilder, String colName) {
        attribBuilder.setLength(10);
        attribBuilder.setName(colName);
        attribBuilder.setBinding(String.class);

        AttributeType type = attribBuilder.buildType();

        return attribBuilder.buildDescriptor(colName, type);
    }

    /**
     * Simple file opener that delegates to the FileManager.
     */
    public class SimpleFileOpener implements FileOpener {

        /**
         * FileManager singleton fetched once at construction; each method forwards its arguments
         * to it and returns its result unchanged.
         */
        FileManager fm = null;

        public SimpleFileOpener() {
            fm = FileManagerImpl.getFileManager();
        }

        @Override
        public Identifier openFile(Identifier fileToOpenId, boolean useCache) {
            return fm.openFile(fileToOpenId, useCache);
        }

        @Override
        public Identifier createFile(Identifier fileToCreateId) {
            return fm.createFile(fileToCreateId);
        }

        @Override
        public boolean lockFile(Identifier id, FileLock flock) {
            return fm.lockFile(id, flock);
        }

        @Override
        public boolean unlockFile(Identifier id, FileLock flock) {
            return fm.unlockFile(id, flock);
        }

        @Override
        public List getFileList(String path, String filter) {
            return fm.getFileList(path, filter);
        }

        @Override
        public List getDriveList() {
            return fm.getDriveList();
        }
    }

    /**
     * Returns the live list, not a copy; the next write that finds shapes swaps in a new list, so
     * a reference held by a caller keeps the old contents.
     */
    public List<RatingCurveDefinition> getRatingCurveList() {
        return mRatingCurveList;
    }

}
