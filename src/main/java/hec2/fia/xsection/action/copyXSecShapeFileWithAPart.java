/*
 * The constructor does all the work. It finds the .shp path and builds a schema made of the source
 * attributes plus a 64-character string column. It then creates the copy with a spatial index and
 * streams every feature across, appending its trimmed River value. getOutShpStr only returns the
 * path computed here.
 */
package hec2.fia.xsection.action;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geotools.data.FeatureReader;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Copies a cross section shapefile that has a river station column but no A-Part column into
 * "<name>_APart.shp" beside it, with an "APart" column holding each cross section's river, so the
 * DSS A part can be picked from it in the cross section import.
 */
public class copyXSecShapeFileWithAPart {

   public static final String APART_FIELD = "APart";

   private final String mOutShpStr;

   /**
    * @param filenames the paths of the shapefile's parts (.shp, .shx, .dbf, .prj)
    */
   public copyXSecShapeFileWithAPart(Object filenames) throws IOException {
      String shp = null;
      // filenames must be a List, or the cast throws ClassCastException. The suffix test ignores
      // case, and if several .shp entries are present the last one wins.
      for (Object name : (List<?>) filenames) {
         if (name.toString().toLowerCase().endsWith(".shp")) {
            shp = name.toString();
         }
      }
      if (shp == null) {
         throw new IOException("No .shp file in " + filenames);
      }
      // Drops the four-character extension, so "/d/xs.SHP" becomes "/d/xs_APart.shp".
      mOutShpStr = shp.substring(0, shp.length() - 4) + "_" + APART_FIELD + ".shp";

      ShapefileDataStore source = new ShapefileDataStore(new File(shp).toURI().toURL());
      ShapefileDataStore copy = null;
      try {
         SimpleFeatureType schema = source.getSchema();
         SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
         builder.setName(schema.getTypeName() + "_" + APART_FIELD);
         builder.setCRS(schema.getCoordinateReferenceSystem());
         builder.addAll(schema.getAttributeDescriptors());
         // APart is added after every source attribute, so it is always the last column.
         // length(64) sets its field width.
         builder.length(64).add(APART_FIELD, String.class);
         SimpleFeatureType type = builder.buildFeatureType();
         String riverField = null;
         // The match on "River" ignores case but keeps the actual spelling for getAttribute. If no
         // such column exists, every APart value is blank.
         for (Object descriptor : schema.getAttributeDescriptors()) {
            String localName = ((org.opengis.feature.type.AttributeDescriptor) descriptor).getLocalName();
            if ("River".equalsIgnoreCase(localName)) {
               riverField = localName;
            }
         }

         Map<String, Serializable> params = new HashMap<String, Serializable>();
         params.put("url", new File(mOutShpStr).toURI().toURL());
         params.put("create spatial index", Boolean.TRUE);
         copy = (ShapefileDataStore) new ShapefileDataStoreFactory().createNewDataStore(params);
         copy.createSchema(type);

         SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(type);
         FeatureReader<SimpleFeatureType, SimpleFeature> reader = source.getFeatureReader();
         try (FeatureWriter<SimpleFeatureType, SimpleFeature> writer = copy.getFeatureWriter(copy.getTypeNames()[0], Transaction.AUTO_COMMIT)) {
            while (reader.hasNext()) {
               SimpleFeature feature = reader.next();
               // Values go in schema order: the source attributes first, then APart. buildFeature
               // resets the builder, so each feature starts empty.
               featureBuilder.addAll(feature.getAttributes());
               Object river = riverField != null ? feature.getAttribute(riverField) : null;
               featureBuilder.add(river != null ? river.toString().trim() : "");
               SimpleFeature withAPart = featureBuilder.buildFeature(null);
               // On a newly created store, writer.next() yields a blank appended feature. It is
               // filled and written under AUTO_COMMIT.
               writer.next().setAttributes(withAPart.getAttributes());
               writer.write();
            }
         } finally {
            // The writer is closed by try-with-resources before the reader is closed here.
            reader.close();
         }
      } finally {
         // Both stores are disposed even on failure. copy is still null if creating it threw.
         source.dispose();
         if (copy != null) {
            copy.dispose();
         }
      }
   }

   /**
    * The path of the copy's .shp file.
    */
   public String getOutShpStr() throws IOException {
      return mOutShpStr;
   }
}
