/*
 * Reads every record of a structure DBF through FastStructureReader and writes it as a point
 * feature to a new shapefile. start builds the shapefile schema from the DBF's own field
 * descriptors via createFeatureType and buildDescriptor. It then makes a point from each record's
 * easting and northing and copies the structure fields into same-named attributes. Numeric values
 * pass through writeDouble, writeLong or writeInteger, which swap invalid values for the DBF
 * undefined constants. start opens the reader, transaction and feature writer and closes them in
 * its finally block.
 */
package hec2.fia.model.structure;

import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;

import hec.io.DBFDataStorage;
import hec.io.dbf.DBFFieldDescriptor;
import hec.io.dbf.DBaseIVMemoHeader;

import hec2.fia.model.Structure;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.feature.AttributeTypeBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;

import rma.util.RMAConst;

/**
 * This class is used to convert a structure dbf file to a shape file.
 */
public class StructureDbfToShapefile
{

   private static void swtich(char fieldType) {
      throw new UnsupportedOperationException("Not supported yet.");
   }
   private final RmaFile mOutputShapeFilePath;
   private final RmaFile mInputDbfFile;

   public StructureDbfToShapefile(RmaFile inputFile, RmaFile outputFile)
   {
      this.mInputDbfFile = inputFile;
      this.mOutputShapeFilePath = outputFile;
   }

   /**
    * Performs the whole conversion in one call and releases the reader, transaction and writer
    * before returning or throwing.
    */
   public void start() throws IOException
   {
      FastStructureReader reader = new FastStructureReader(mInputDbfFile);
      // The record count bounds the loop below, which reads records by index from 0 to
      // numberRecords - 1.
      int numberRecords = reader.getNumberRecords();
      DBaseIVMemoHeader databaseHeader = reader.getDatabaseHeader();
      List fieldDescriptors = databaseHeader.getFieldDescriptors();

      // The data store writes its files into this directory, so the directory and any missing
      // ancestors are created first.
      File outputFileDirectory = mOutputShapeFilePath.getParentFile();
      if (!outputFileDirectory.exists())
      {
         outputFileDirectory.mkdirs();
      }

      Map<String, Serializable> params = new HashMap<String, Serializable>();
      // The data store is addressed by URL, and spatial index creation is switched off so no index
      // file is built.
      params.put("url", mOutputShapeFilePath.toURI().toURL());
      params.put("create spatial index", Boolean.FALSE);

      ShapefileDataStore newDataStore = (ShapefileDataStore) new ShapefileDataStoreFactory().createNewDataStore(params);
      SimpleFeatureTypeBuilder outputFeatureTypeBuilder = new SimpleFeatureTypeBuilder();
      outputFeatureTypeBuilder.setName(mOutputShapeFilePath.getName().substring(0, mOutputShapeFilePath.getName().length() - 4));
      // The schema comes from the input DBF's fields, so the attribute names set in the loop below
      // refer to columns of that DBF.
      newDataStore.createSchema(createFeatureType(fieldDescriptors));

      Transaction t = Transaction.AUTO_COMMIT;
      // On a newly created, empty shapefile each next() call yields a blank feature that write()
      // then appends.
      FeatureWriter<SimpleFeatureType, SimpleFeature> featureWriter = newDataStore.getFeatureWriter(t);

      int cnt = 0;

      // Any failure partway through is logged and rethrown as an IOException; the shapefile then
      // holds only the records written before the error.
      try
      {
         GeometryFactory gf = new GeometryFactory();
         //I want to loop through all
         for (int i = 0; i < numberRecords; i++)
         {
            Structure dataAt = reader.getDataAt(i);
            SimpleFeature next = featureWriter.next();
            // Easting becomes x and northing y of the point, which stands in for the ST_EAST and
            // ST_NORTH columns left out of the schema.
            next.setDefaultGeometry(gf.createPoint(new Coordinate(dataAt.getEasting(), dataAt.getNorthing())));
            next.setAttribute("FD_ID", dataAt.getId());
            next.setAttribute("FD_NAME", dataAt.getName());
            next.setAttribute("FD_DESC", dataAt.getDescription());
            // Ids go through writeLong, so an invalid id is stored as the DBF undefined long.
            next.setAttribute("ST_DMGFUN", writeLong(dataAt.getOccupancyTypeID()));
            next.setAttribute("ST_DAMCAT", writeLong(dataAt.getDamageCategoryID()));
            next.setAttribute("ST_MODULE", writeLong(dataAt.getStructureGroupID()));
            next.setAttribute("ID_CONSTRU", writeInteger(dataAt.getConstructionType()));
            next.setAttribute("ID_FOUNDTY", writeInteger(dataAt.getFoundationType()));
            next.setAttribute("ST_YEAR", dataAt.getYearInService());
            next.setAttribute("ST_1F_FLAG", dataAt.getElevationType());
            next.setAttribute("ST_1F_STG", writeDouble(dataAt.getFirstFloorElevation()));
            next.setAttribute("FOUNDTNHT", writeDouble(dataAt.getFoundationHeight()));
            // Slots 0 to 3 of getValue are written to ST_STRVAL, ST_CONVAL, ST_OTHVAL and VAL_CAR
            // in that order.
            next.setAttribute("ST_STRVAL", writeDouble(dataAt.getValue(0)));
            next.setAttribute("ST_CONVAL", writeDouble(dataAt.getValue(1)));
            next.setAttribute("ST_OTHVAL", writeDouble(dataAt.getValue(2)));
            next.setAttribute("VAL_CAR", writeDouble(dataAt.getValue(3)));
            next.setAttribute("NUM_CARS", writeDouble(dataAt.getNumberCars()));
            next.setAttribute("NUM_STORY", writeDouble(dataAt.getNumStories()));
            next.setAttribute("CARRY_CAP", writeDouble(dataAt.getCarCarryCap()));

            next.setAttribute("POP_O65DAY", writeDouble(dataAt.getPopulationOver65Day()));
            next.setAttribute("POP_O65NGT", writeDouble(dataAt.getPopulationOver65Night()));
            next.setAttribute("POP_O655PM", writeDouble(dataAt.getPopulationOver65Evening()));
            next.setAttribute("POP_U65DAY", writeDouble(dataAt.getPopulationUnder65Day()));
            next.setAttribute("POP_U65NGT", writeDouble(dataAt.getPopulationUnder65Night()));
            next.setAttribute("POP_U655PM", writeDouble(dataAt.getPopulationUnder65Evening()));

            featureWriter.write();
         }
      }
      catch (Exception e)
      {
         Logger.getLogger(StructureDbfToShapefile.class.getName()).log(Level.SEVERE, "Exception converting to shapefile", e);
         throw new IOException("Exception converting to shapefile", e);
      }
      finally
      {
         // The finally block runs on success and on failure, so the transaction is committed and
         // the transaction, reader and feature writer are closed either way.
         t.commit();
         t.close();
         reader.close();
         featureWriter.close();
      }
   }

   /**
    * Builds the feature type named Location, with a Point geometry attribute first and then one
    * attribute per DBF field in header order.
    */
   private static SimpleFeatureType createFeatureType(List fieldDescriptors)
   {

      SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
      builder.setName("Location");
      builder.add("geometry", Point.class);

      AttributeTypeBuilder attribBuilder = new AttributeTypeBuilder();
      for (Object fieldDescriptor : fieldDescriptors)
      {
         // Descriptors come from the header as raw objects and are cast one by one. ST_EAST and
         // ST_NORTH are then skipped because start stores the coordinates in the point geometry.
         DBFFieldDescriptor fd = (DBFFieldDescriptor) fieldDescriptor;

         //I need to skip some items
         if (fd.fieldName.equalsIgnoreCase("ST_EAST") || fd.fieldName.equalsIgnoreCase("ST_NORTH"))
         {
            continue;
         }

         builder.add(buildDescriptor(attribBuilder, fd.fieldType, fd.fieldName, fd.fieldSize, fd.numDecimal));
      }

      /* Build the type */
      final SimpleFeatureType LOCATION = builder.buildFeatureType();
      return LOCATION;
   }

   /**
    * Binds every attribute to String, using the DBF field size as its length, so a numeric field
    * of size 10 becomes a String attribute of length 10. The one builder passed in is reconfigured
    * on each call.
    */
   private static AttributeDescriptor buildDescriptor(AttributeTypeBuilder attribBuilder, char fieldType, String name, int fieldLength, int decimalCount)
   {
      attribBuilder.length(fieldLength).name(name).binding(String.class);

      AttributeType type = attribBuilder.buildType();
      return attribBuilder.buildDescriptor(name, type);
   }

   /**
    * Maps a DBF type letter to a Java class, case-insensitively except for '@'. For 'N', no
    * decimals and length 9 gives Integer, no decimals and length 10 gives Long, and any decimals
    * give Double. Unknown letters fall back to String.
    */
   public static Class getFieldClass(char fieldType, int fieldLength, int decimalCount)
   {
      Class typeClass = null;

      switch (fieldType)
      {
         case 'C':
         case 'c':
            typeClass = String.class;
            break;
         case 'D':
         case 'd':
            typeClass = Date.class;
            break;
         case 'F':
         case 'f':
            typeClass = Double.class;
            break;
         case 'N':
         case 'n':
            if (decimalCount == 0)
            {
               if (fieldLength < 10)
               {
                  typeClass = Integer.class;
               }
               else
               {
                  typeClass = Long.class;
               }
            }
            else
            {
               typeClass = Double.class;
            }
            break;
         case '@':
            typeClass = Timestamp.class;
            break;
         case 'l':
         case 'L':
            typeClass = Boolean.class;
            break;
         default:
            typeClass = String.class;
            break;
      }

      return typeClass;
   }

   /**
    * Converts one fixed input DBF to one fixed output location.
    */
   public static void main(String[] args) throws IOException
   {

      RmaFile inputFile = new RmaFile("C:\\Users\\user\\Desktop\\CWMS 3.0\\RussianRiver\\fia\\inventory\\structure inventories\\StraightFromNSI.dbf");
      RmaFile outputFile = new RmaFile("C:\\Users\\user\\Desktop\\CWMS 3.0\\RussianRiver\\fia\\inventory\\structure inventories\\StraightFromNSI2.dbf");
      StructureDbfToShapefile converter = new StructureDbfToShapefile(inputFile, outputFile);
      converter.start();
   }

   /**
    * Returns the value boxed if RMAConst.isValidValue accepts it, otherwise the DBF undefined
    * double.
    */
   private Object writeDouble(double value)
   {
      if (RMAConst.isValidValue(value))
      {
         return (Object) value;
      }
      return (Object) DBFDataStorage.DBF_UNDEF_DOUBLE.doubleValue();
   }

   /**
    * Same rule as writeDouble for long values, falling back to the DBF undefined long.
    */
   private Object writeLong(long value)
   {
      if (RMAConst.isValidValue(value))
      {
         return value;
      }
      return DBFDataStorage.DBF_UNDEF_LONG.longValue();
   }

   /**
    * Same rule as writeDouble for int values, falling back to the DBF undefined int.
    */
   private Object writeInteger(int value)
   {
      if (RMAConst.isValidValue(value))
      {
         return value;
      }
      return DBFDataStorage.DBF_UNDEF_INT.intValue();
   }
}
