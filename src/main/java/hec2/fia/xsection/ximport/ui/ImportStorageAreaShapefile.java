/*
 * Converts a shapefile of polygon shapes into a new polygon shapefile whose features carry a
 * location and a parameter taken from three chosen attribute columns, with coordinates reprojected
 * to an output coordinate system. writeData loads the input through AiShapeMap, using a
 * SimpleFileOpener that forwards to the shared FileManager. It then gets the output schema from
 * createFeatureType. For each polygon it transforms the points, builds a WKT polygon string and
 * parses it with JTS, and finally adds the attribute values. The values must be added in the order
 * that createFeatureType declares: geometry, LOCATION, PARAMETER, APART, BPART, CPART. All
 * features are written in one GeoTools transaction, which is rolled back and rethrown on an
 * IOException.
 */
package hec2.fia.xsection.ximport.ui;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import hec.appInterface.FileOpener;
import hec.io.FileLock;
import hec.io.FilePath;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapePolygon;
import hec.map.aishape.Field;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;
import hec.map.importer.ShapeSource;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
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
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.referencing.FactoryException;

public class ImportStorageAreaShapefile {

    /**
     * Column names are matched exactly and case-sensitively against the input field names. The
     * method returns without creating any output file when the input has no shapes or when no
     * transform can be set up. Every shape is cast to AiShapePolygon, so the input must hold
     * polygons only.
     */
    public void writeData(RmaFile inputFile, RmaFile outputFile, String aPartCol, String bPartCol, String cPartCol, CoordinateReferenceSystem outputCoordinateReferenceSystem) throws IOException {

        // load the input shape map
        AiShapeMap source = new AiShapeMap(new MapIdentifier(inputFile.getAbsolutePath(), new HecFileImpl(new FilePath(inputFile.getAbsolutePath()))));
        source.setFileOpener(new SimpleFileOpener());
        source.load();

        // if there are no shapes exit early
        List selectedShapes = source.getShapes();
        // An empty input produces no output file at all, not an empty shapefile.
        if (selectedShapes.isEmpty()) {
            return;
        }

        // create a feature type and some structures to hold the data
        // for the output feature types
        SimpleFeatureType TYPE = createFeatureType(source, aPartCol, bPartCol, cPartCol, outputCoordinateReferenceSystem);
        // TYPE fixes the attribute order, and the featureBuilder.add calls below must follow that
        // order one for one.
        List<SimpleFeature> features = new ArrayList();
        SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(TYPE);

        // create the required structures for the transfom
        double[] txPoints = new double[2];
        // txPoints is reused for every point; the transform writes its result into this array and
        // returns it, so it is assigned back.
        Transform transform = null;

        // setup a transform
        try {
            // A CRSException here ends the whole write before any feature is built. If no
            // exception is thrown but the result is null, points are copied below without
            // reprojection.
            transform = CRS.getDefault().findTransform(source.getCoordinateReferenceSystem(), outputCoordinateReferenceSystem, true);
        } catch (CRSException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            return;
        }

        // go through all of the shapes in the input map
        // and build an output feature for each
        for (int i = 0; i < selectedShapes.size(); i++) {

            // get the polygon for this shape
            AiShapePolygon polygon = (AiShapePolygon) selectedShapes.get(i);

            // get the attributes for this feature
            Field[] fields = polygon.getAttribute().getFields();

            // build the geometry string
            List<WorldRegion> regions = polygon.getRegions();
            // A fresh WKTReader and StringBuilder are made for each shape, so one shape's text
            // never leaks into the next.
            WKTReader reader = new WKTReader();
            StringBuilder builder = new StringBuilder();
            // Each region becomes one ring. For example, one region with points (1,2),(3,4),(1,2)
            // gives "Polygon ((1.0 2.0, 3.0 4.0, 1.0 2.0, " before the trims. That becomes
            // "Polygon ((1.0 2.0, 3.0 4.0, 1.0 2.0)," after the ring is closed, and "Polygon ((1.0
            // 2.0, 3.0 4.0, 1.0 2.0))" at the end.
            builder.append("Polygon (");
            for (WorldRegion worldRegion : regions) {
                builder.append("(");
                for (int pointIndex = 0; pointIndex < worldRegion.pts.size(); pointIndex++) {
                    WorldPt wp = (WorldPt) worldRegion.pts.get(pointIndex);

                    // The raw easting and northing are loaded first, so with a null transform they
                    // are what gets appended.
                    txPoints[0] = wp.e;
                    txPoints[1] = wp.n;

                    try {
                        txPoints = (transform != null) ? transform.transform(wp.e, wp.n, txPoints) : txPoints;
                    } catch (CRSException ex) {
                        Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                        // A point that fails to transform is left out of its ring, and the rest of
                        // the ring is still written.
                        continue;
                    }

                    builder.append(txPoints[0]);
                    builder.append(" ");
                    builder.append(txPoints[1]);
                    builder.append(", ");
                }
                // chop off the last separator
                builder.setLength(builder.length() - 2);
                // close the ring
                builder.append("),");
            }
            // chop off the last comma
            builder.setLength(builder.length() - 1);
            // close the polygon
            builder.append(")");

            // use this to build the geometry for the new features
            Geometry geom = null;
            try {
                // A shape whose WKT does not parse is skipped entirely before anything is added to
                // featureBuilder. In that case the output has fewer features than the input.
                geom = reader.read(builder.toString());
            } catch (ParseException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
                continue;
            }

            // build the fields
            featureBuilder.add(geom);

            // Only the three chosen columns are kept, keyed by their input column names.
            Map<String, Object> mapValues = new HashMap();
            for (int fieldIndex = 0; fieldIndex < fields.length; fieldIndex++) {
                Field field = fields[fieldIndex];

                String fieldName = field.getName();

                if (fieldName.equals(aPartCol)
                        || fieldName.equals(bPartCol)
                        || fieldName.equals(cPartCol)) {
                    mapValues.put(fieldName, field.getValue());
                }

                // if the C-Part column is Stage or Flow - use it as the value
                if ("STAGE".equalsIgnoreCase(cPartCol)) {
                    // This runs inside the field loop, so it only applies when the shape has at
                    // least one field. A C-Part of "stage" or "Stage" is written as the fixed text
                    // "STAGE", and the same holds for FLOW.
                    mapValues.put(cPartCol, "STAGE");
                }
                if ("FLOW".equalsIgnoreCase(cPartCol)) {
                    mapValues.put(cPartCol, "FLOW");
                }
            }

            // Create location from the APART and BPART
            Object aPartValue = mapValues.get(aPartCol);
            Object bPartValue = mapValues.get(bPartCol);
            Object cPartValue = mapValues.get(cPartCol);

            // LOCATION joins the A and B values with one space and trims the result. For example,
            // A "Reach1" with B 2500 gives "Reach1 2500", A "Reach1" with B missing gives
            // "Reach1", and both missing gives "".
            featureBuilder.add(((aPartValue != null ? aPartValue : "") + " " + (bPartValue != null ? bPartValue : "")).trim());
            featureBuilder.add((cPartValue != null ? cPartValue : ""));

            // The raw parts follow LOCATION and PARAMETER, matching the APART, BPART and CPART
            // attributes that come last in the schema. A missing value becomes "".
            featureBuilder.add((aPartValue != null ? aPartValue : ""));
            featureBuilder.add((bPartValue != null ? bPartValue : ""));
            featureBuilder.add((cPartValue != null ? cPartValue : ""));

            // With a null id, GeoTools generates a feature id; building the feature also resets
            // featureBuilder for the next shape.
            SimpleFeature feature = featureBuilder.buildFeature(null);
            features.add(feature);

        }

        // initialize a new File to hold the shapefile
        File newFile = new File(outputFile.getAbsolutePath());
        // Missing parent directories are created so the data store can write the new files there.
        if (!newFile.getParentFile().exists()) {
            newFile.getParentFile().mkdirs();
        }

        // Get an output file name and create the new shapefile        
        ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
        ShapefileDataStore newDataStore = null;
        try {
            // build up the datasource for creating the new shapefile
            Map<String, Serializable> params = new HashMap();
            // These are the ShapefileDataStoreFactory parameter keys for the target location and
            // for writing a spatial index alongside the shapefile.
            params.put("url", newFile.toURI().toURL());
            params.put("create spatial index", Boolean.TRUE);

            // create the new shapefile
            newDataStore = (ShapefileDataStore) dataStoreFactory.createNewDataStore(params);
            // createSchema writes the empty shapefile with TYPE, including the CRS set on it in
            // createFeatureType.
            newDataStore.createSchema(TYPE);

            // serialize the features to it
            Transaction transaction = new DefaultTransaction("create");

            // A shapefile data store holds a single feature type, so the first name is the one
            // just created.
            String typeName = newDataStore.getTypeNames()[0];
            SimpleFeatureSource featureSource = newDataStore.getFeatureSource(typeName);

            // If the source is not writable, only a console message is printed and the method
            // returns normally, leaving the shapefile with its schema but no features.
            if (featureSource instanceof SimpleFeatureStore) {
                SimpleFeatureStore featureStore = (SimpleFeatureStore) featureSource;
                ListFeatureCollection collection = new ListFeatureCollection(TYPE, features);
                featureStore.setTransaction(transaction);
                try {
                    featureStore.addFeatures(collection);
                    transaction.commit();
                } catch (IOException problem) {
                    Logger.getAnonymousLogger().log(Level.SEVERE, problem.getMessage(), problem);
                    // Rolling back discards the partial write; the rethrown exception is logged
                    // again by the outer catch and passed on to the caller.
                    transaction.rollback();
                    throw problem;
                } finally {
                    transaction.close();
                }
            } else {
                System.out.println(typeName + " does not support read/write access");
            }

        } catch (IOException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
            throw e;
        } finally {
            if (newDataStore != null) {
                // The store is disposed on every path once it exists, which releases its file
                // handles even after a failure.
                newDataStore.dispose();
            }
        }
    }

    /**
     * Builds the "Location" schema: a Polygon geometry, then the string fields LOCATION,
     * PARAMETER, APART, BPART and CPART. Each part field copies the length of its matching input
     * column, or gets length 10 when no column matches. For example, an A column of length 20 and
     * a B column of length 8 give LOCATION a length of 29.
     */
    private SimpleFeatureType createFeatureType(ShapeSource source, String aPartCol, String bPartCol, String cPartCol, CoordinateReferenceSystem outputCrs) {

        SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
        builder.setName("Location");

        // set the right CRS on the type
        CoordinateReferenceSystem scrs = (outputCrs != null) ? outputCrs : source.getCoordinateReferenceSystem();
        // The output CRS is preferred over the source CRS and is carried into GeoTools as WKT. If
        // there is no CRS or the WKT does not parse, the type is built without a CRS.
        String wkt = (scrs != null) ? scrs.toWKT() : "";
        if (wkt != null && wkt.length() > 0) {
            try {
                org.opengis.referencing.crs.CoordinateReferenceSystem crs = org.geotools.referencing.CRS.parseWKT(wkt);
                builder.setCRS(crs);
            } catch (FactoryException ex) {
                Logger.getLogger(XSectionShapeTableModel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        AttributeTypeBuilder attribBuilder = new AttributeTypeBuilder();

        // Every input field is given a String binding, whatever its type in the input.
        List fieldDescriptors = source.getFieldDescriptors();
        Map<String, AttributeDescriptor> descriptorMap = new HashMap();
        int locationLength = 0;
        // 10 is the PARAMETER width used when the C-Part matches no input column, such as a fixed
        // "Stage" or "Flow".
        int parameterLength = 10;

        for (int i = 0; i < fieldDescriptors.size(); i++) {
            AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor) fieldDescriptors.get(i);
            attribBuilder.setLength(fd.getLength());
            attribBuilder.setName(fd.toString());
            attribBuilder.setBinding(String.class);

            AttributeType type = attribBuilder.buildType();

            String name = fd.toString();
            // Input fields are matched by fd.toString(). If one column is chosen for both A and B,
            // its length is counted twice in locationLength.
            if (name.equals(aPartCol)) {
                locationLength += fd.getLength();
                descriptorMap.put("APART", attribBuilder.buildDescriptor("APART", type));
            }
            if (name.equals(bPartCol)) {
                locationLength += fd.getLength();
                descriptorMap.put("BPART", attribBuilder.buildDescriptor("BPART", type));
            }
            if (name.equals(cPartCol)) {
                parameterLength = fd.getLength();
                descriptorMap.put("CPART", attribBuilder.buildDescriptor("CPART", type));
            }
        }

        // Attributes for the geometry, location and parameter
        builder.add("geometry", Polygon.class);

        // The extra 1 leaves room for the space that joins the A and B parts in writeData.
        attribBuilder.setLength(locationLength + 1);
        attribBuilder.setName("LOCATION");
        attribBuilder.setBinding(String.class);
        AttributeType type = attribBuilder.buildType();
        builder.add(attribBuilder.buildDescriptor("LOCATION", type));

        attribBuilder.setLength(parameterLength);
        attribBuilder.setName("PARAMETER");
        attribBuilder.setBinding(String.class);
        type = attribBuilder.buildType();
        builder.add(attribBuilder.buildDescriptor("PARAMETER", type));

        // if the APART, BPART, or CPART descriptors are not there add them as total blanks
        AttributeDescriptor ad = descriptorMap.get("APART");
        // A part with no matching input column still gets a 10-wide field, so the schema always
        // has all three and the values added in writeData stay aligned.
        builder.add((ad != null) ? ad : buildNullDescriptor(attribBuilder, "APART"));
        ad = descriptorMap.get("BPART");
        builder.add((ad != null) ? ad : buildNullDescriptor(attribBuilder, "BPART"));
        ad = descriptorMap.get("CPART");
        builder.add((ad != null) ? ad : buildNullDescriptor(attribBuilder, "CPART"));

        // build the type
        SimpleFeatureType LOCATION = builder.buildFeatureType();

        return LOCATION;
    }

    /**
     * Resets length, name and binding on the shared attribBuilder before building, so settings
     * left over from earlier fields do not carry into this descriptor.
     */
    private AttributeDescriptor buildDescriptor(AttributeTypeBuilder attribBuilder, String name, int length) {
        attribBuilder.setLength(length);
        attribBuilder.setName(name);
        attribBuilder.setBinding(String.class);

        AttributeType type = attribBuilder.buildType();
        return attribBuilder.buildDescriptor(name, type);
    }

    /**
     * Missing part columns always get a fixed width of 10.
     */
    private AttributeDescriptor buildNullDescriptor(AttributeTypeBuilder attribBuilder, String colName) {
        return buildDescriptor(attribBuilder, colName, 10);
    }

    /**
     * FileOpener that forwards every call to the FileManager fetched once at construction. It is
     * an inner class, so it is created from an ImportStorageAreaShapefile instance, as writeData
     * does.
     */
    public class SimpleFileOpener implements FileOpener {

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

}
