/*
 * Converts a point shapefile of computation points into a new point shapefile with a fixed column
 * layout, reprojecting each point on the way. writeData loads the source through AiShapeMap and
 * asks createFeatureType for the output schema. It then transforms each point, gathers its A part,
 * B part, C part and name columns, queries the stream stationing provider, and writes one feature
 * whose values are added in the schema's column order. createFeatureType also sets mNameField,
 * which the per-point loop reads, so it must run first. When the C part is FLOW, one rating curve
 * definition is collected per written point.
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
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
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

public class ImportComputationPointShapefile
{
    /**
     * The Name column in the shapefile. If there is no Name column, the A and B
     * parts get combined to form the name.
     */
    String mNameField = null;
    /**
     * A list of newly imported rating curves.
     */
    List<RatingCurveDefinition> mRatingCurveList = new ArrayList<RatingCurveDefinition>();

    /**
     * Values passed to featureBuilder.add must follow the column order built by createFeatureType:
     * geometry, NAME, STREAM_NM, STREAM_ST, LOCATION, PARAMETER, APART, BPART, CPART, nine in all.
     */
    public void writeData(RmaFile inputFile, RmaFile outputFile, String aPartCol, String bPartCol, String cPartCol,
                      StreamStationingProvider streamStationingProvider, CoordinateReferenceSystem outputProjection)
             throws IOException 
    {
        AiShapeMap source = new AiShapeMap(new MapIdentifier(new Identifier(inputFile.getAbsolutePath())));
        source.setFileOpener(new SimpleFileOpener());
        source.load();
        List selectedShapes = source.getShapes();
        // With no shapes the method returns before any output file is created and before
        // mRatingCurveList is replaced, so the list from the previous call stays.
        if(selectedShapes.isEmpty())
            return;
        // Must precede the point loop because it assigns mNameField, which that loop uses to find
        // the name value.
        SimpleFeatureType TYPE = createFeatureType(source, aPartCol, bPartCol, cPartCol, outputProjection);
        List<SimpleFeature> features = new ArrayList<SimpleFeature>();
        SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(TYPE);
        mRatingCurveList = new ArrayList<RatingCurveDefinition>();
        // Coordinates are passed as pre-formatted strings because MessageFormat would format
        // numbers with grouping separators, for example 1234567.5 as "1,234,567.5", which
        // WKTReader would not parse.
        MessageFormat format = new MessageFormat("POINT ({0} {1})");
        double[] returnPts= new double[2];
        Transform transform = null;
        try {
            // Failure to find a transform between the source and output systems aborts the whole
            // import as an IOException.
            transform = CRS.getDefault().findTransform(source.getCoordinateReferenceSystem(), outputProjection,true);
        } catch (CRSException crs) {
             throw new IOException(crs.getMessage(), crs);
        }

        File newFile = new File(outputFile.getAbsolutePath());
        if(!newFile.getParentFile().exists())
            newFile.getParentFile().mkdirs();
        ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
        Map<String,Serializable> params = new HashMap<String,Serializable>();
        // The shapefile store also writes a spatial index alongside the new file.
        params.put("url", newFile.toURI().toURL());
        params.put("create spatial index", Boolean.TRUE);
        DataStore newDataStore = dataStoreFactory.createNewDataStore(params);
        newDataStore.createSchema(TYPE);
        // A newly created shapefile store holds a single feature type, so the first type name is
        // the one createSchema just made.
        FeatureWriter featureWriter = newDataStore.getFeatureWriter(newDataStore.getTypeNames()[0], Transaction.AUTO_COMMIT);
        try {
            ImportPoint importPoint;
            for(int i = 0; i < selectedShapes.size(); i++) {
                importPoint = (ImportPoint)selectedShapes.get(i);
                Field[] fields = importPoint.getAttribute().getFields();
                WorldPt wpt =importPoint.getWorldPt();
                WKTReader reader = new WKTReader();
                try
                {
                    // returnPts is reused for every point. A point whose transform fails is logged
                    // and skipped before anything is added to featureBuilder, so the builder's
                    // pending values stay aligned with the next point.
                    transform.transform(wpt.e, wpt.n, returnPts);
                }
                catch (CRSException ex)
                {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                    continue;
                }
                String wkt = format.format(new String[]{Double.toString(returnPts[0]), Double.toString(returnPts[1])});
                Geometry geom;
                try {
                    geom = reader.read(wkt);
                } catch (ParseException ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                    continue;
                }
                featureBuilder.add(geom);

                Object value;
                Map<String,Object> mapValues = new HashMap<String, Object>();
                // Only the A, B and C part columns and the name column are kept; every other
                // source attribute is dropped.
                for(int fieldIndex = 0; fieldIndex < fields.length; fieldIndex++) {
                    Field field = fields[fieldIndex];
                    String fieldName = field.getName();
                    if(fieldName.equals(aPartCol)
                     || fieldName.equals(bPartCol)
                     || fieldName.equals(cPartCol)
                     || fieldName.equals(mNameField))
                        mapValues.put(fieldName, field.getValue());
                } // end fields loop
                // With a name column its raw value is used as is. Otherwise A and B are joined
                // with one space and trimmed: A "Dam", B "Gage" gives "Dam Gage"; A missing, B
                // "Gage" gives " Gage", trimmed to "Gage".
                String nameValue;
                value = mapValues.get(mNameField);
                if(value != null) {
                    nameValue = value.toString();
                    featureBuilder.add(value);
                } else {
                    value = mapValues.get(aPartCol);
                    nameValue = value != null ? value.toString() : "";
                    nameValue = nameValue + " ";
                    value = mapValues.get(bPartCol);
                    nameValue = nameValue + (value != null ? value.toString() : "");
                    featureBuilder.add(nameValue.trim());
                }
                // Stream name and stationing are looked up with the source coordinates, not the
                // transformed ones.
                String streamName = streamStationingProvider.getStreamName(wpt.e, wpt.n);
                featureBuilder.add(streamName != null ? streamName : "");
                double streamStation = streamStationingProvider.getStreamStationing(wpt.e, wpt.n);
                // Stationing is stored as text in the STREAM_ST column, for example 1523.4 becomes
                // "1523.4".
                featureBuilder.add(Double.toString(streamStation));
                featureBuilder.add(nameValue != null ? nameValue.trim() : "");
                String parameterValue = null;
                // A C part given as STAGE or FLOW in any case is taken as the literal parameter;
                // any other value is treated as a column name and that column's value, or "", is
                // used.
                if("STAGE".equalsIgnoreCase(cPartCol))
                  parameterValue = "STAGE";
                else if("FLOW".equalsIgnoreCase(cPartCol))
                  parameterValue = "FLOW";
                else {
                    value = mapValues.get(cPartCol) != null ? mapValues.get(cPartCol).toString() : "";
                    parameterValue = value != null ? value.toString() : "";
                }
                featureBuilder.add(parameterValue != null ? parameterValue : "");
                value = mapValues.get(aPartCol);
                featureBuilder.add(value != null ? value : "");
                value = mapValues.get(bPartCol);
                featureBuilder.add(value != null ? value : "");
                // The CPART value follows the same rule as PARAMETER, so both columns carry the
                // same text for each point.
                if("STAGE".equalsIgnoreCase(cPartCol))
                  featureBuilder.add("STAGE");
                else if("FLOW".equalsIgnoreCase(cPartCol))
                { // Add the flow entry and a rating curve
                  featureBuilder.add("FLOW");
                  // Only the CCP name is set on each new definition; one is added for every point
                  // that reaches this step.
                  RatingCurveDefinition rcd = new RatingCurveDefinition();
                  rcd.setCCPName(nameValue != null ? nameValue.toString() : "");
                  mRatingCurveList.add(rcd);
                }
                else
                {
                    value = mapValues.get(cPartCol) != null ? mapValues.get(cPartCol).toString() : "";
                    featureBuilder.add(value != null ? value : "");
                }

                // A null id lets GeoTools assign the feature id; buildFeature also clears the
                // builder's values for the next point.
                SimpleFeature feature = featureBuilder.buildFeature(null);
                features.add(feature);
                // next on a writer over a new file yields a fresh feature appended at the end,
                // which receives the built feature's values and is saved by write.
                Feature outputFeature = featureWriter.next();
                outputFeature.setValue(feature.getValue());
                featureWriter.write();
            }
        } finally {
            // Closing the writer flushes the shapefile, which must be complete before its header
            // bytes are changed below.
            if(featureWriter != null)
                featureWriter.close();
        }
        // Mark the written file by putting "CCP" into its header at byte 4.
        try {
            // Reopened after the writer is closed so these bytes are not overwritten by the
            // shapefile writer's own header output.
            FileChannel outChan = FileChannel.open(newFile.toPath(),StandardOpenOption.READ, StandardOpenOption.WRITE);
            try {
                outChan.position(4);
                // CCP
                ByteBuffer bb = ByteBuffer.allocate(3);
                bb.put((byte)67);
                bb.put((byte)67);
                bb.put((byte)80);
                // The three puts moved the buffer position to 3; without rewinding, the buffer
                // would have nothing remaining and no bytes would be written.
                bb.rewind();
                outChan.write(bb);
            } finally {
                outChan.close();
            }
        } catch(IOException ex) {
            // A failure here is only logged; the shapefile itself has already been written.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    /**
     * Builds the output point schema and records the source name column in mNameField. Copied
     * source columns keep their width but are renamed to APART, BPART, PARAMETER, CPART or NAME;
     * missing ones are created with fixed widths.
     */
    private SimpleFeatureType createFeatureType(ShapeSource source, String aPartCol, String bPartCol, String cPartCol,
                                                CoordinateReferenceSystem outputProjection) 
    {

        SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
        builder.setName("Location");

        CoordinateReferenceSystem scrs = source.getCoordinateReferenceSystem();
        // The output projection wins; otherwise the source system is used; with neither, the
        // schema gets no coordinate system.
        String wkt = outputProjection != null ? outputProjection.toWKT() : 
                scrs != null ? scrs.toWKT() : "";
        if(wkt != null && wkt.length() > 0) {
            try {
                org.opengis.referencing.crs.CoordinateReferenceSystem crs = org.geotools.referencing.CRS.parseWKT(wkt);
                builder.setCRS(crs);
            } catch(FactoryException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            }
        }
        AttributeTypeBuilder attribBuilder = new AttributeTypeBuilder();
        List fieldDescriptors = source.getFieldDescriptors();
        Map<String,AttributeDescriptor> descriptorMap = new HashMap<String, AttributeDescriptor>();
        int nameLength = 0;
        int nameFieldLength = 0;
        // for each column in the shapefile
        for(int i = 0; i < fieldDescriptors.size(); i++) {
            // copy the APART, BPART, PARAMETER, and NAME
            AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor)fieldDescriptors.get(i);
            // Each source column is rebuilt as a String attribute with its original width,
            // whatever its source type.
            attribBuilder.setLength(fd.getLength());
            attribBuilder.setName(fd.toString());
            attribBuilder.setBinding(String.class);
            AttributeType type = attribBuilder.buildType();
            if(fd.toString().equals(aPartCol)) {
                descriptorMap.put("APART", attribBuilder.buildDescriptor("APART", type));
                // nameLength sums the A and B widths so a combined name fits, for example widths
                // 20 and 30 give 50.
                nameLength += fd.getLength();
            }
            if(fd.toString().equals(bPartCol)) {
                descriptorMap.put("BPART", attribBuilder.buildDescriptor("BPART", type));
                nameLength += fd.getLength();
            }
            // The C part column supplies two descriptors of the same width, PARAMETER and CPART;
            // when the C part is the literal STAGE or FLOW and no such column exists, neither is
            // made here.
            if(fd.toString().equals(cPartCol)) {
                descriptorMap.put("PARAMETER", attribBuilder.buildDescriptor("PARAMETER", type));
                descriptorMap.put("CPART", attribBuilder.buildDescriptor("CPART", type));
            }
            // Matching is by substring, so a column such as STREAM_NAME also counts; with several
            // matches the last one wins.
            if(fd.toString().toLowerCase().contains("name")) {
              mNameField=fd.toString();
              nameFieldLength = fd.getLength();
              descriptorMap.put("NAME", attribBuilder.buildDescriptor("NAME", type));
            }
                
        }
        builder.add("geometry", Point.class);
        if(descriptorMap.get("NAME") != null)
            builder.add(descriptorMap.get("NAME"));
        else
        {
          // The extra 1 leaves room for the space joining A and B: widths 20 and 30 give a NAME
          // width of 51.
          attribBuilder.setLength(nameLength + 1);
          attribBuilder.setName("NAME");
          attribBuilder.setBinding(String.class);
          AttributeType type = attribBuilder.buildType();
          builder.add(attribBuilder.buildDescriptor("NAME", type));
        }
        // add additional columns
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
        // LOCATION is sized like the NAME column: the source name column, or the combined name.
        attribBuilder.setLength(descriptorMap.get("NAME") != null ? nameFieldLength : nameLength + 1);
        attribBuilder.setName("LOCATION");
        attribBuilder.setBinding(String.class);
        type = attribBuilder.buildType();
        builder.add(attribBuilder.buildDescriptor("LOCATION", type));
        AttributeDescriptor ad = descriptorMap.get("PARAMETER");
        // Without a matching C part column, PARAMETER is created 50 characters wide, enough for
        // the literal STAGE or FLOW.
        if(ad == null) {
            attribBuilder.setLength(50);
            attribBuilder.setName("PARAMETER");
            attribBuilder.setBinding(String.class);
            type = attribBuilder.buildType();
            builder.add(attribBuilder.buildDescriptor("PARAMETER", type));
        } else builder.add(ad);
        ad = descriptorMap.get("APART");
        // A part columns missing from the source are created by buildNullDescriptor with a width
        // of 10.
        builder.add(ad != null ? ad : buildNullDescriptor(attribBuilder, "APART"));
        ad = descriptorMap.get("BPART");
        builder.add(ad != null ? ad : buildNullDescriptor(attribBuilder, "BPART"));
        ad = descriptorMap.get("CPART");
        builder.add(ad != null ? ad : buildNullDescriptor(attribBuilder, "CPART"));

        final SimpleFeatureType LOCATION = builder.buildFeatureType();
        return LOCATION;
    }

    /**
     * Builds a 10-character String attribute under the given column name, reusing the shared
     * builder, so it overwrites any length, name and binding set earlier.
     */
    private AttributeDescriptor buildNullDescriptor(AttributeTypeBuilder attribBuilder, String colName)
    {
      attribBuilder.setLength(10);
      attribBuilder.setName(colName);
      attribBuilder.setBinding(String.class);
      AttributeType type = attribBuilder.buildType();
      return attribBuilder.buildDescriptor(colName, type);
    }

    /**
     * Gives AiShapeMap file access by forwarding every FileOpener call unchanged to the
     * FileManager obtained once when the opener is created.
     */
    public class SimpleFileOpener implements FileOpener
    {
       FileManager fileManager = null;
       public SimpleFileOpener()
       {
         fileManager = FileManagerImpl.getFileManager();
       }

        @Override
        public Identifier openFile(Identifier fileToOpenId, boolean useCache)
        {
          return fileManager.openFile(fileToOpenId, useCache);
        }

        @Override
        public Identifier createFile(Identifier fileToCreateId)
        {
          return fileManager.createFile(fileToCreateId);
        }

        @Override
        public boolean lockFile(Identifier id, FileLock flock)
        {
          return fileManager.lockFile(id, flock);
        }

        @Override
        public boolean unlockFile(Identifier id, FileLock flock)
        {
           return fileManager.unlockFile(id, flock);
        }

        @Override
        public List getFileList(String path, String filter)
        {
            return fileManager.getFileList(path, filter);
        }

        @Override
        public List getDriveList()
        {
          return fileManager.getDriveList();
        }
    } // end class SimpleFileOpener

    /**
     * Returns the definitions collected by the latest writeData call that found shapes; the list
     * is empty unless the C part was FLOW.
     */
    public List<RatingCurveDefinition> getRatingCurveList()
    {
      return mRatingCurveList;
    }
}
