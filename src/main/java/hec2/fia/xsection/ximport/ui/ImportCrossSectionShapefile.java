package hec2.fia.xsection.ximport.ui;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import hec.appInterface.FileOpener;
import hec.io.FileLock;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.aishape.AiShapeArc;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.Field;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;
import hec.map.importer.ShapeSource;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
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
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.opengis.feature.Feature;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.referencing.FactoryException;

public class ImportCrossSectionShapefile
{
  public ImportCrossSectionShapefile()
  {
  }

  /**
   * Convenience method to return the points of an AiShapeArc in WKT format,
   * optionally transformed. Arcs with more than 1 part are written as a MultiLineString.
   * Returns an empty string if a point cannot be transformed.
   *
   * @param arc
   * @param transform
   * @return String
   */

  public String aiShapeArcToWKT(AiShapeArc arc, Transform transform)
  {
    List<WorldLine> arcLines = arc.getArcLines();

    double[] txPoint = new double[2];
    StringBuilder builder = new StringBuilder();
    builder.append(arcLines.size() == 1 ? "LineString " : "MultiLineString (");
    for (int zz = 0; zz < arcLines.size(); zz++)
    {
      WorldLine wl = arcLines.get(zz);
      builder.append("(");
      for (int yy = 0; yy < wl.pts.size(); yy++)
      {
        WorldPt wp = (WorldPt) wl.pts.get(yy);
        try
        {
          // The same txPoint array is passed back in as the output buffer on each call. Without a
          // transform, the raw easting and northing are copied into a fresh two-element array.
          txPoint = transform != null ? transform.transform(wp.e, wp.n, txPoint) : new double[]
          {
            wp.e, wp.n
          };
        }
        catch (CRSException ex)
        {
          Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
          // An empty string makes the WKT parse in writeData fail, so that shape is logged and
          // skipped rather than ending the whole import.
          return ("");
        }
        builder.append(txPoint[0]);
        builder.append(" ");
        builder.append(txPoint[1]);
        builder.append(", ");
      }
      // Drop the trailing ", " left after the last point. A part with no points would instead cut
      // its own "(" and the space before it, producing malformed WKT.
      builder.setLength(builder.length() - 2);
      builder.append("), ");
    }
    // Drop the trailing ", " after the last part. With a single part the result is "LineString (x
    // y, ...)". With several parts it is "MultiLineString ((...), (...))" once the closing
    // parenthesis is appended below.
    builder.setLength(builder.length() - 2);
    builder.append(arcLines.size() == 1 ? "" : ")");
    
    String wkt = builder.toString();
    return wkt;
  }

  public void writeData(RmaFile inputFile, RmaFile outputFile, String aPartCol, String bPartCol, String cPartCol, String river, String station, CoordinateReferenceSystem outputCoordinateReferenceSystem) throws IOException
  {
    // Load the input file as an AiShapeFile
    AiShapeMap source = new AiShapeMap(new MapIdentifier(new Identifier(inputFile.getAbsolutePath())));

    // Set a file opener so the map knows how to open the shapefile.
    source.setFileOpener(new SimpleFileOpener());

    // Load the XS shapefile into memory.
    source.load();

    // Grab all the lines in the XS shapefile.
    List selectedShapes = source.getShapes();

    // If there are no shapes, then we might as well return
    if (selectedShapes.isEmpty())
    {
      return;
    }
    
    WKTReader reader = new WKTReader();

    // Collect the rows of cross section shapes with multiple parts.  Shapes with more than 1 part are not
    // supported, so the import is aborted with an IOException if any are found.
    List<Integer> badRows = new ArrayList<>();

    // Pre-scan every shape before anything is written, so an unsupported multi-part shape leaves
    // no partial output file behind. Row numbers are zero-based list indices.
    for (int i = 0; i < selectedShapes.size(); i++)
    {
      AiShapeArc arc = (AiShapeArc) selectedShapes.get(i);
      if (arc.getArcLines().size() > 1)
      {
        badRows.add(Integer.valueOf(i));
      }
    }

    // If there were any invalid geometries detected, report them and throw the exception.
    if (!badRows.isEmpty())
    {
      StringBuilder sb = new StringBuilder();
      for(Integer badRow : badRows)
      {
        sb.append(badRow).append(", ");
      }
      // Trim the trailing ", ". badRows has at least one entry here, so the length is always at
      // least 3.
      sb.setLength(sb.length() - 2);
      String msg = "Invalid shapes found at the following rows: " + sb.toString();
      
      msg += ".\nThe cross section shape has multiple parts.";
      
      msg += "\nThe Cross Section Import process is being aborted.";
      throw new IOException(msg);
    }

    // Define an output feature type that will hold the supported fields.
    SimpleFeatureType TYPE = createFeatureType(source, aPartCol, bPartCol, cPartCol, river, station, outputCoordinateReferenceSystem);

    // Make sure the parent file exists, otherwise the ShapefileDataStore object will fail.
    if (!outputFile.getParentFile().exists())
    {
      outputFile.getParentFile().mkdirs();
    }

    // Use ShapeFile objects to store ou results.
    ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();

    // Fill in the parameters for the shapefile
    Map<String, Serializable> params = new HashMap<>();
    // Because the spatial index is requested, the shapefile data store writes index files next to
    // the .shp.
    params.put("url", outputFile.toURI().toURL());
    params.put("create spatial index", Boolean.TRUE);

    // Build the shapefile and initialize the schema
    ShapefileDataStore newDataStore = (ShapefileDataStore) dataStoreFactory.createNewDataStore(params);
    newDataStore.createSchema(TYPE);

    List<SimpleFeature> features = new ArrayList<>();

    // Build the features for the shapefile
    SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(TYPE);

    Transform transform = null;

    try
    {
      // If no transform can be found, an IOException is thrown after the schema has been
      // created. The output shapefile is then left with no features.
      transform = CRS.getDefault().findTransform(source.getCoordinateReferenceSystem(), outputCoordinateReferenceSystem, true);
    }
    catch (CRSException ex)
    {
      Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
      throw new IOException(ex.getMessage(), ex);
    }

    // Features are written through the first and only type name, which createSchema registered.
    // AUTO_COMMIT commits each write as it happens.
    try (FeatureWriter featureWriter = newDataStore.getFeatureWriter(newDataStore.getTypeNames()[0], Transaction.AUTO_COMMIT))
    {
      for (int i = 0; i < selectedShapes.size(); i++)
      {
        AiShapeArc arc = (AiShapeArc) selectedShapes.get(i);

        Field[] fields = arc.getAttribute().getFields();

        String wkt = aiShapeArcToWKT(arc, transform);

        Geometry geom;
        try
        {
          geom = reader.read(wkt);
        } catch (ParseException ex)
        {
          Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error Parsing the following wkt: " + wkt, ex);
          // A shape whose WKT cannot be parsed is skipped, and nothing is added to featureBuilder
          // for it. The builder's next feature therefore starts clean.
          continue;
        }
        
        // Values must be added in exactly the attribute order built by createFeatureType. That
        // order is geometry, LOCATION, PARAMETER, APART, BPART, CPART, River, RiverStati.
        featureBuilder.add(geom);

        Map<String, Object> mapValues = new HashMap<>();

        for (int yy = 0; yy < fields.length; yy++)
        {
          Field f = fields[yy];

          String fieldName = f.getName();
          // Only the five chosen columns are kept. A column chosen for two roles is still stored
          // once under its own name.
          if (!(fieldName.equals(aPartCol)
              || fieldName.equals(bPartCol)
              || fieldName.equals(cPartCol)
              || fieldName.equals(river)
              || fieldName.equals(station)))
          {
            continue;
          }
          mapValues.put(fieldName, f.getValue());
        }
        Object value;

        // Set empty strings in the place of the a and b parts to make sure every feature has a non-null value for this field
        String nameValue = "";
        value = mapValues.get(aPartCol);
        nameValue = value != null ? value.toString() : "";
        // LOCATION joins the a and b parts with a space, for example "MAIN" + " " + "12" becomes
        // "MAIN 12". The trim removes the stray space when either part is missing.
        nameValue += " ";

        value = mapValues.get(bPartCol);
        nameValue += value != null ? value.toString() : "";

        // Set the name of the locaition field
        featureBuilder.add(nameValue.trim());

        // Set the name and value of the cpart field
        if ("STAGE".equalsIgnoreCase(cPartCol) || "FLOW".equalsIgnoreCase(cPartCol))
        {
          featureBuilder.add(cPartCol);
        }
        else
        {
          value = mapValues.get(cPartCol);
          featureBuilder.add(value != null ? value : "");
        }

        // Set the values of the a and b parts
        value = mapValues.get(aPartCol);
        featureBuilder.add(value != null ? value : "");
        value = mapValues.get(bPartCol);
        featureBuilder.add(value != null ? value : "");

        // Set the value of the cpart column
        if ("STAGE".equalsIgnoreCase(cPartCol) || "FLOW".equalsIgnoreCase(cPartCol))
        {
          featureBuilder.add(cPartCol);
        }
        else
        {
          value = mapValues.get(cPartCol);
          featureBuilder.add(value != null ? value : "");
        }

        // Set the river and station values
        value = mapValues.get(river);
        // River and station are appended only when their column exists. createFeatureType likewise
        // adds those attributes only when a matching field exists. An empty river value is stored
        // as an empty string so the station keeps its slot.
        if (mapValues.containsKey(river))
        {
          featureBuilder.add(value != null ? value : "");
        }
        value = mapValues.get(station);
        if (value != null)
        {
          featureBuilder.add(value);
        }

        SimpleFeature feature = featureBuilder.buildFeature(null);

        Feature outputFeature = (Feature) featureWriter.next();
        // The built feature's values are copied into the writer's new empty feature. Only the
        // writer's feature is persisted.
        outputFeature.setValue(feature.getValue());

        // write to the output file
        featureWriter.write();
      }
    }

  }

  /**
   * Builds the output schema. The CRS comes from outputSystem, or from the source when
   * outputSystem is null. Attribute lengths follow the source field lengths.
   */
  private SimpleFeatureType createFeatureType(ShapeSource source, String aPartCol, String bPartCol, String cPartCol, String river, String station, CoordinateReferenceSystem outputSystem)
  {
    SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
    builder.setName("Location");

    CoordinateReferenceSystem scrs;

    scrs = outputSystem != null ? outputSystem : source.getCoordinateReferenceSystem();

    // Make sure that the coordinate reference system isn't null
    String wkt = scrs != null ? scrs.toWKT() : "";

    // An unparsable CRS is logged and the schema is built without a CRS instead of failing.
    if (wkt != null && wkt.length() > 0)
    {
      org.opengis.referencing.crs.CoordinateReferenceSystem crs;
      try
      {
        crs = org.geotools.referencing.CRS.parseWKT(wkt);
        builder.setCRS(crs);   // <= Coordinate reference system
      }
      catch (FactoryException ex)
      {
        Logger.getLogger(XSectionShapeTableModel.class.getName()).log(Level.SEVERE, null, ex);
      }
    }

    // add attributes in order
    AttributeTypeBuilder attribBuilder = new AttributeTypeBuilder();

    List fieldDescriptors = source.getFieldDescriptors();

    Map<String, AttributeDescriptor> descriptorMap = new HashMap<>();

    // Force the cpart column to have an specific column name
    if ("STAGE".equalsIgnoreCase(cPartCol))
    {
      attribBuilder.setLength(10);
      attribBuilder.setName("CPART");
      attribBuilder.setBinding(String.class);
      AttributeType type = attribBuilder.buildType();
      descriptorMap.put("CPART", attribBuilder.buildDescriptor("CPART", type));
    }
    if ("FLOW".equalsIgnoreCase(cPartCol))
    {
      attribBuilder.setLength(10);
      attribBuilder.setName("CPART");
      attribBuilder.setBinding(String.class);
      AttributeType type = attribBuilder.buildType();
      descriptorMap.put("CPART", attribBuilder.buildDescriptor("CPART", type));
    }

    int locationLength = 0;
    int parameterLength = 10;

    for (int i = 0; i < fieldDescriptors.size(); i++)
    {
      AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor) fieldDescriptors.get(i);
      String name = fd.toString();

      if (name.equals(aPartCol))
      {
        // LOCATION must hold "apart bpart", so its width is the sum of both field lengths plus 1
        // for the space. For example, 16 + 8 gives a length of 25.
        locationLength += fd.getLength();
        descriptorMap.put("APART", buildDescriptor(attribBuilder, "APART", fd.getLength()));
      }

      if (name.equals(bPartCol))
      {
        locationLength += fd.getLength();
        descriptorMap.put("BPART", buildDescriptor(attribBuilder, "BPART", fd.getLength()));
      }

      if (name.equals(cPartCol))
      {
        // A source field literally named STAGE or FLOW keeps the fixed 10-character CPART width
        // instead of its own length.
        if (!"STAGE".equalsIgnoreCase(cPartCol) && !"FLOW".equalsIgnoreCase(cPartCol))
        {
          parameterLength = fd.getLength();
          descriptorMap.put("CPART", buildDescriptor(attribBuilder, "CPART", fd.getLength()));
        }
      }
      if (name.equals(station))
      {
        descriptorMap.put("RiverStati", buildDescriptor(attribBuilder, "RiverStati", fd.getLength()));
      }
      if (name.equals(river))
      {
        descriptorMap.put("River", buildDescriptor(attribBuilder, "River", fd.getLength()));
      }

    }

    // The geometry is declared as LineString because multi-part shapes were rejected earlier in
    // writeData.
    builder.add("geometry", LineString.class);

    // Always add the attribute fields in the following order location, parameter, apart, bpart, cpart, river, station.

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

    AttributeDescriptor ad = descriptorMap.get("APART");
    // APART, BPART and CPART always exist in the schema, with a 10-character fallback, so the
    // unconditional adds in writeData line up.
    builder.add(ad != null ? ad : buildNullDescriptor(attribBuilder, "APART"));
    ad = descriptorMap.get("BPART");
    builder.add(ad != null ? ad : buildNullDescriptor(attribBuilder, "BPART"));
    ad = descriptorMap.get("CPART");
    builder.add(ad != null ? ad : buildNullDescriptor(attribBuilder, "CPART"));
    ad = descriptorMap.get("River");
    if (ad != null)
    {
      builder.add(ad);
    }
    ad = descriptorMap.get("RiverStati");
    if (ad != null)
    {
      builder.add(ad);
    }

    SimpleFeatureType LOCATION = builder.buildFeatureType();
    return LOCATION;
  }

  /**
   * attribBuilder is shared and mutated here. Each call resets the length, name and binding before
   * building.
   */
  private AttributeDescriptor buildDescriptor(AttributeTypeBuilder attribBuilder, String name, int length)
  {
    attribBuilder.setLength(length);
    attribBuilder.setName(name);
    attribBuilder.setBinding(String.class);
    AttributeType type = attribBuilder.buildType();
    return attribBuilder.buildDescriptor(name, type);
  }

  private AttributeDescriptor buildNullDescriptor(AttributeTypeBuilder attribBuilder, String colName)
  {
    return buildDescriptor(attribBuilder, colName, 10);
  }

  /**
   * Delegates every file operation to the shared FileManager so AiShapeMap can open the input
   * shapefile.
   */
  public class SimpleFileOpener implements hec.appInterface.FileOpener
  {
    FileManager fm = null;

    public SimpleFileOpener()
    {
      fm = FileManagerImpl.getFileManager();
    }

    @Override // from hec.appInterface.FileOpener
    public Identifier openFile(Identifier fileToOpenId, boolean useCache)
    {
      return fm.openFile(fileToOpenId, useCache);
    }

    @Override // from hec.appInterface.FileOpener
    public Identifier createFile(Identifier fileToCreateId)
    {
      return fm.createFile(fileToCreateId);
    }

    @Override //from hec.appInterface.FileOpener
    public boolean lockFile(Identifier id, FileLock flock)
    {
      return fm.lockFile(id, flock);
    }

    @Override //from hec.appInterface.FileOpener
    public boolean unlockFile(Identifier id, FileLock flock)
    {
      return fm.unlockFile(id, flock);
    }

    @Override
    public List getFileList(String path, String filter)
    {
      return fm.getFileList(path, filter);
    }

    @Override
    public List getDriveList()
    {
      return fm.getDriveList();
    }

  }
  
}
