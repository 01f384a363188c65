package hec2.fia.xsection.model;

import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;

import hec2.fia.xsection.compute.ComputeCrossSectionPolygons;
import hec2.fia.xsection.compute.CrossSectionPolygon;
import hec2.windows.WindowManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.feature.AttributeTypeBuilder;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.opengis.feature.Feature;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

import rma.util.RMAIO;

/**
 * A SwingWorker to compute the bounding boundary around an intersecting feature set
 *
 */
public class BoundarySwingWorker extends SwingWorker<Object, Object> {

  private boolean runQuiet = false;
  
  /**
   * The cross section shapefile.
   */
  private final RmaFile crossSectionFile;
  /**
   * The storage area or two dimensional polygons to compute the boundary surface around.
   */
  private final RmaFile storageAreaFile;
  /**
   * The shapefile data that represents the boundary polygon.
   */
  private final RmaFile outputFile;
  /**
   * The publisher of the progress of this class.
   */
  private final ProgressPublisher progressPublisher;

  /**
   * Constructor. The cross section and storage area files are used to determine
   * the union of those features that defines a set of ordinate locations that 
   * must be contained by the output boundary polygon.
   *
   * @param crossSectionFile
   * @param storageAreaFile
   * @param outputFile
   * @param publisher
   */
  public BoundarySwingWorker(RmaFile crossSectionFile, RmaFile storageAreaFile, RmaFile outputFile, ProgressPublisher publisher) {
    this.storageAreaFile = storageAreaFile;
    this.crossSectionFile = crossSectionFile;
    this.outputFile = outputFile;
    // A null publisher is replaced by one that prints to standard output, so later progress calls
    // never have to check for null.
    this.progressPublisher = (publisher != null ? publisher : new SimpleProgressPublisher());
  }

  public void addFinishedListener(FinishedListener listener) {
    this.mFinishedListeners.add(listener);
  }

  public void setRunQuiet(boolean runQuiet) {
    this.runQuiet = runQuiet;
  }

  public void runWorker() throws Exception {
    // This runs the computation on the calling thread. done() is not called, so listeners are not
    // notified and errors are not shown.
    doInBackground();
  }

  List<String> ERROR_MESSAGES = new ArrayList<>();

  /**
   * Compute the boundary polygon and write it to the output shapefile.
   *
   * @return
   * @throws Exception
   */
  @Override
  protected Object doInBackground() throws Exception {
    List<Geometry> geomList = new ArrayList<>();
    Map params = new HashMap();
    // must have the same coordinate reference system to create a boundary polygon.
    CoordinateReferenceSystem coordinateReferenceSystem = null;
    Geometry unionGeom = null;
    if (this.crossSectionFile != null) {
      params.put("url", crossSectionFile.toURI().toURL());
      DataStore dataStore = DataStoreFinder.getDataStore(params);
      // The reference system is taken from the first type in the cross section store and is
      // written with the output. A storage area file only supplies it when there is no cross
      // section file.
      coordinateReferenceSystem = dataStore.getSchema(dataStore.getTypeNames()[0]).getCoordinateReferenceSystem();

      // get the cross section regions and add them to the set of regions to process
      dataStore.dispose();
      List<CrossSectionPolygon> createRegionsFromCrossSection = Collections.EMPTY_LIST;
      try {
        // Only an IOException here stops the run early. The message is shown later by done().
        createRegionsFromCrossSection = ComputeCrossSectionPolygons.createRegionsFromCrossSection(crossSectionFile.getAbsolutePath(), "");
      } catch (IOException ex) {
        ERROR_MESSAGES.add(ex.getMessage());
        // Returning at this point skips the progress calls, so progress is never set to 100 for
        // this path.
        return ("");
      }
      
      progressPublisher.setProgress(10, "Creating Cross Section Polygons");
      // after computing the cross section regions create geometry with these in the input set.
      for (CrossSectionPolygon crossSectionPolygon : createRegionsFromCrossSection) {
        PreparedGeometry preparedGeometry = crossSectionPolygon.getXSectionRegion();
        
        Geometry xSectionRegion = preparedGeometry.getGeometry();
        // if it is not valid run the convex hull algorithm
        if (!xSectionRegion.isValid()) {
          // A region that is not valid is replaced by its convex hull, so the union gets a valid
          // shape even though it may grow.
          xSectionRegion = xSectionRegion.convexHull();
        }
        if (unionGeom == null) {
          unionGeom = xSectionRegion;
        } else {
          // buffer(0) rebuilds the union after each merge so that small topology faults do not
          // pile up across many polygons.
          unionGeom = unionGeom.union(xSectionRegion).buffer(0);
        }
      }
    }

    if (this.storageAreaFile != null) {
      progressPublisher.setProgress(20, "Getting Storage Areas");
      // The same params map is reused, and the new url replaces the cross section one.
      params.put("url", storageAreaFile.toURI().toURL());
      DataStore dataStore = DataStoreFinder.getDataStore(params);
      if (coordinateReferenceSystem == null) {
        // The cross section reference system, when present, wins over this one. The two inputs are
        // assumed to match.
        coordinateReferenceSystem = dataStore.getSchema(dataStore.getTypeNames()[0]).getCoordinateReferenceSystem();
      }
      SimpleFeatureSource featureSource = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);
      SimpleFeatureCollection features = featureSource.getFeatures();
      SimpleFeatureIterator featureIterator = features.features();
      while (featureIterator.hasNext()) {
        SimpleFeature next = featureIterator.next();
        Geometry geometry = (Geometry) next.getDefaultGeometry();
        if (!geometry.isValid()) {
          System.out.println(geometry.toText());
        }
        geomList.add(geometry);
      }
      featureIterator.close();
      dataStore.dispose();
    }

    progressPublisher.setProgress(40, "Creating bounding polygon.");
    // iterate thru each of the geometry and add it to the union
    for (int i = 0; i < geomList.size(); i++) {
      // Progress jumps from 40 to 80 once the loop is past half of the storage area geometries. It
      // has no finer steps.
      if (i > geomList.size() / 2) {
        progressPublisher.setProgress(80, "Creating bounding polygon.");
      }
      Geometry geom = geomList.get(i);
      if (!geom.isValid()) {
        // Geometries that are not valid are cleaned with a zero-width buffer before the union,
        // rather than with the convex hull used for cross sections.
        geom = geom.buffer(0);
      }
      if (unionGeom == null) {
        unionGeom = geom;
      } else {
        unionGeom = unionGeom.union(geom).buffer(0);
      }
      // if the geometry is not valid, then run the buffer 0 algorithm on the union
      if (!unionGeom.isValid()) {
        unionGeom = unionGeom.buffer(0);
      }
    }
    // clean the final geometry with a zero-width buffer.
    Geometry buffer = unionGeom.buffer(0);

    // create the shape file
    progressPublisher.setProgress(90, "Writing Shapefile.");
    try {
      SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
      builder.setName("ConvexHull");
      builder.setCRS(coordinateReferenceSystem);
      AttributeTypeBuilder attribBuilder = new AttributeTypeBuilder();
      // The geometry binding is the class of the final shape, for example a Polygon or a
      // MultiPolygon. The schema therefore follows whatever the union produced.
      builder.add("geometry", buffer.getClass());
      // A shapefile stores string fields as fixed-width dBase columns, so OPNAME holds at most 12
      // characters.
      attribBuilder.setLength(12);
      attribBuilder.setName("OPNAME");
      attribBuilder.setBinding(String.class);
      AttributeType type = attribBuilder.buildType();
      AttributeDescriptor ad = attribBuilder.buildDescriptor("OPNAME", type);
      builder.add(ad);
      SimpleFeatureType LOCATION = builder.buildFeatureType();

      // create the shape file            
      SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(LOCATION);
      featureBuilder.add(buffer);
      featureBuilder.add("Buffer");
      SimpleFeature feature = featureBuilder.buildFeature(null);

      File newFile = new File(outputFile.getAbsolutePath());

      // The shapefile writer will not create missing folders, so the parent folders are made
      // first.
      if (!newFile.getParentFile().exists()) {
        newFile.getParentFile().mkdirs();
      }

      ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
      try {
        params = new HashMap();
        params.put("url", newFile.toURI().toURL());
        // Asking for a spatial index also writes an index file next to the shapefile.
        params.put("create spatial index", Boolean.TRUE);
        DataStore newDataStore = dataStoreFactory.createNewDataStore(params);
        newDataStore.createSchema(LOCATION);
        String typeName = newDataStore.getTypeNames()[0];
        try (FeatureWriter featureWriter = newDataStore.getFeatureWriter(typeName, Transaction.AUTO_COMMIT)) {

          Feature outputFeature = featureWriter.next();
          // The output holds exactly one feature, and its values are copied from the feature built
          // above.
          outputFeature.setValue(feature.getValue());

          featureWriter.write();
        }
      } catch (IOException ioe) {
        // Write failures are logged and added to ERROR_MESSAGES, so done() reports them.
        Logger.getLogger(getClass().getName()).log(Level.SEVERE, ioe.getMessage(), ioe);
        ERROR_MESSAGES.add(ioe.getMessage());
      }
    } finally {
      // Progress reaches 100 even when building or writing the output throws.
      progressPublisher.setProgress(100, null);
    }
    return ("");
  }

  @Override
  protected void done() {
    try {
      get();
    } catch (Exception ex) {
      ERROR_MESSAGES.add(String.valueOf(ex.getCause() != null ? ex.getCause() : ex));
    }
    // Any recorded or thrown error replaces the success path, so finished listeners are not called.
    if (!ERROR_MESSAGES.isEmpty()) {
      String msg = "The following errors occured during construction of the bounding area polygon:\n";
      for (String string : ERROR_MESSAGES) {
        msg += string + "\n";
      }
      RMAIO.postError(WindowManager.getDefault().getMainWindow(), msg);
      return;
    }
    this.fireFinished();
    // Quiet mode suppresses only the success dialog; error dialogs are always shown.
    if (!runQuiet) {
      RMAIO.postInfo(WindowManager.getDefault().getMainWindow(), "Successfully created bounding polygon.");
    }
  }

  List<FinishedListener> mFinishedListeners = new ArrayList<>();

  private void fireFinished() {
    for (FinishedListener finishedListener : mFinishedListeners) {
      finishedListener.finished(this.outputFile);
    }
  }

  public interface FinishedListener {

    public void finished(RmaFile output);
  }

  private class SimpleProgressPublisher implements ProgressPublisher {

    @Override
    public void setProgress(int progress, String message) {
      // A null message prints the progress number alone.
      System.out.println("Progress: " + progress + (message != null ? " : " + message : ""));
    }

    @Override
    public boolean isCanceled() {
      return false;
    }
  }
}
