/*
 * Turns a cross-section inundation run into one Event per input point. runGenerator loads the
 * watershed configuration and, through it, the stream alignment, storage areas, cross sections,
 * high-ground features and terrain. It works out ground and threshold elevations and asks
 * XSectionCompute for arrival times, maximum depths and durations. It then emits the events
 * through addEventList in point order, followed by END_OF_QUEUE. The terrain and XSectionCompute
 * are cached in fields for later runs of the same instance, while the other files are reread on
 * every run.
 */
package hec2.fia.simulation.model;

import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec.clientapp.model.StreamAlignment;
import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;

import hec2.fia.computations.Event;
import hec2.fia.computations.events.EventGenerator;
import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionEvent;
import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;
import hec2.fia.model.TerrainModelGroupManager;
import hec2.fia.model.TerrainModelManager;
import hec2.fia.model.TerrainModelMap;
import hec2.fia.storageareas.model.StorageAreaManager;
import hec2.fia.watershedconfiguration.model.HighGroundFeature;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.fia.xsection.compute.XSectionCompute;
import hec2.fia.xsection.model.XSectionManager;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAConst;

public class CrossSectionsEventGenerator extends EventGenerator {
  private final CrossSectionsInundationConfiguration mIce;
  private final CrossSectionEvent mEvent;
  private final HecTime mEndTime;
  private final HecTime mStartTime;
  private final NonEvacuationDepthProvider mNonEvacuationDepthProvider;
  private final EventGeneratorOptions mOptions;

  public <T> CrossSectionsEventGenerator(CrossSectionsInundationConfiguration ice, CrossSectionEvent event,
                                          HecTime startTime, HecTime endTime, NonEvacuationDepthProvider nonEvacDepthProvider,
                                          EventGeneratorOptions options) {
    mIce = ice;
    mEvent = event;
    mStartTime = startTime;
    mEndTime = endTime;
    mNonEvacuationDepthProvider = nonEvacDepthProvider;
    mOptions = options;
  }

  /**
   * Terrain source built on the first run. It stays null when the terrain grid file ends in
   * neither ".tgrid" nor the group extension.
   */
  TerrainModelMap tmm = null;
  
  /**
   * Built once, from the managers read in the first run and the E part, event name, DSS path and
   * time window given at construction; later runs keep using it.
   */
  XSectionCompute xsectionCompute = null;


  /**
   * The x, y and z arrays are parallel, with one entry per point, in the crs coordinate system.
   * zpoints may be null; where it holds a valid value, that value overrides the terrain elevation
   * for the point.
   */
  @Override
  protected void runGenerator(double[] xpoints, double[] ypoints, double[] zpoints, CoordinateReferenceSystem crs) {
    // The first step is to load the Watershed Configuration.
    RmaFile watershedConfigurationPath = mIce.getWatershedConfigurationPath();

    WatershedConfiguration wc = new WatershedConfiguration();
    wc.setFile(watershedConfigurationPath);
    wc.readData();

    // Load the stream alignment
    RmaFile streamAlignmentFile = wc.getStreamAlignmentFile();
    StreamAlignment sa = new StreamAlignment();
    sa.readFile(new Identifier(streamAlignmentFile.getAbsolutePath(), streamAlignmentFile));

    // Load the Storage Area Manager
    RmaFile storageAreasPath = wc.getStorageAreasPath();
    StorageAreaManager sam = new StorageAreaManager();
    sam.setFile(storageAreasPath);
    sam.readData();

    // Cross Sections next
    RmaFile crossSectionsFile = wc.getCrossSectionsFile();
    XSectionManager mgr = new XSectionManager();
    mgr.setFile(crossSectionsFile);
    mgr.readData();

    // now we can compute
    if(this.xsectionCompute == null)
      this.xsectionCompute = new XSectionCompute(mgr, sam, sa, false, mIce.getEPart(), mEvent.getName(), mIce.getDssFilePath(), mStartTime, mEndTime);

    // get the stuff for the High Ground
    STRtree damageTriggerMap = new STRtree();

    // Each point gets the elevation of the first indexed high-ground feature whose geometry
    // contains it, or negative infinity when none does, so the high-ground test further down
    // cannot pass for that point.
    float[] highGroundElevations = new float[xpoints.length];
    List<HighGroundFeature> highGroundFeatures = wc.getHighGroundFeatures();
    for (HighGroundFeature highGroundFeature : highGroundFeatures) {
      // Features are indexed by their bounding envelopes. A query returns only envelope
      // candidates, so the exact contains test below is still needed.
      damageTriggerMap.insert(highGroundFeature.getGeometry().getEnvelopeInternal(), highGroundFeature);
    }

    Envelope envelope = new Envelope(); // Reused envelope
    GeometryFactory gf = new GeometryFactory(); // Factory
    for (int i = 0; i < highGroundElevations.length; i++) {
      // A zero-size envelope at the point finds the features whose bounds cover it.
      envelope.init(xpoints[i], xpoints[i], ypoints[i], ypoints[i]); // Reuse envelope
      List query = damageTriggerMap.query(envelope);
      HighGroundFeature damageTrigger = null;
      Point createPoint = gf.createPoint(new Coordinate(xpoints[i], ypoints[i]));
      for (Object object : query) {
        if (((HighGroundFeature) object).getGeometry().contains(createPoint)) {
          damageTrigger = (HighGroundFeature) object;
          break;
        }
      }
      highGroundElevations[i] = (damageTrigger != null) ? (float) damageTrigger.getElevation() : Float.NEGATIVE_INFINITY;
    }

    // construct a TGRID, we need to reuse this one
    if(tmm == null) {
      RmaFile elevationFile = wc.getTerrainGridFile();

      // The terrain reader is chosen by file extension.
      if(elevationFile.getAbsolutePath().endsWith(".tgrid")) {
        TerrainModelManager tmgr = new TerrainModelManager();
        tmgr.setFile(elevationFile);
        tmgr.readData();
        tmm = tmgr;
      }
      else if(elevationFile.getAbsolutePath().endsWith(TerrainModelGroupManager.EXTENSION)) {
        TerrainModelGroupManager tmgr = new TerrainModelGroupManager();
        tmgr.setFile(elevationFile);
        tmgr.readData();
        tmm = tmgr;
      }
    }

    // Each option defaults to true when it is not set.
    boolean computeArrival = mOptions.getValue(EventGeneratorOptions.COMPUTE_ARRIVAL, true);
    boolean computeDuration = mOptions.getValue(EventGeneratorOptions.COMPUTE_DURATION, true);
    boolean computeArrivalAtGroundElevation = mOptions.getValue(EventGeneratorOptions.COMPUTE_ARRIVAL_AT_GROUND_ELEVATION, true);

    boolean computeDurationAtGroundElevation = mOptions.getValue(EventGeneratorOptions.COMPUTE_DURATION_AT_GROUND_ELEVATION, true);


    boolean computeDepthVelocity = mOptions.getValue(EventGeneratorOptions.COMPUTE_DEPTH_VELOCITY, true);
    boolean computeDepth = mOptions.getValue(EventGeneratorOptions.COMPUTE_DEPTH, true);


    // translate this x y back to the coordinate system of the tgrid and get the ground elevation

    // for now, just set this to zero ...
    float[] groundElevations;
    // Marks a missing ground elevation and is passed to every compute call. It becomes the
    // terrain's no-data value when a terrain is loaded. Otherwise it stays 0, matching the
    // zero-filled ground array, so points without a valid z value count as having no ground
    // elevation.
    float noElevationDataValue = 0.0f;
    if(tmm != null) {
        try {
            // Points are moved into the terrain's coordinate system before sampling, and
            // getElevation receives the y array first, then x.
            Transform findTransform = CRS.getDefault().findTransform(crs, tmm.getCoordinateReferenceSystem(), true);
            double[] txXPoints = new double[xpoints.length];
            double[] txYPoints = new double[xpoints.length];
            findTransform.transform(xpoints, ypoints, 0, txXPoints, txYPoints, 0, xpoints.length);
            groundElevations = tmm.getElevation(txYPoints, txXPoints);

            noElevationDataValue = (float)tmm.getNoDataValue();
        } catch (CRSException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            // When the terrain transform fails, no events are produced; only the end marker is
            // sent.
            addEventList(END_OF_QUEUE);
            return;
        }
    } else {
        groundElevations = new float[xpoints.length];
    }
    
    // Point by point, a valid supplied z value takes precedence over the terrain elevation.
    for(int i = 0; i< groundElevations.length; i++) {
        if(zpoints != null && RMAConst.isValidValue(zpoints[i]))
            groundElevations[i] = (float) zpoints[i];
    }
    
    

    // now we need the non-evac depth
    float[] nonEvacuationDepths = (mNonEvacuationDepthProvider != null) ? mNonEvacuationDepthProvider.getNonEvacuationDepth(xpoints, ypoints) : null;

    // non-evac ht is the sum of non-evac depth and ground elev
    float[] arrivalTimeAtNonEvacuationHt = new float[groundElevations.length];
    // Despite its name, this array holds elevations: the level at which a point counts as reached
    // for arrival time and duration. It starts as a copy of the ground elevations and keeps those
    // values when there is no non-evacuation depth provider.
    System.arraycopy(groundElevations, 0, arrivalTimeAtNonEvacuationHt, 0, groundElevations.length); // deep copy

    // A valid z value is used as is. A known ground elevation gets the non-evacuation depth added,
    // so ground 100.0 plus depth 2.5 gives 102.5. A missing elevation keeps the no-data marker.
    for(int i = 0; nonEvacuationDepths != null && i<groundElevations.length; i++) {
      if(zpoints != null && RMAConst.isValidValue(zpoints[i]))
          arrivalTimeAtNonEvacuationHt[i] = (float) zpoints[i];
        else if(groundElevations[i] != noElevationDataValue)
            arrivalTimeAtNonEvacuationHt [i] = (nonEvacuationDepths[i] + groundElevations[i]);
        else
            arrivalTimeAtNonEvacuationHt[i] = noElevationDataValue; // no ground elevation available
    }

    int[] computeArrivalTime = null;
    int[] computeArrivalTimeGroundElev = null;
    
    float[] maxDepths = null;
    int[] timeOfMaxDepth = null;
    
    Duration[] groundLevelDuration = null;
    Duration[] durationAtNonEvacuationHt = null;

    try {
        // transform to the cross section coordinate system
        Transform findTransform = CRS.getDefault().findTransform(crs, mgr.getCoordinateReferenceSystem(), true);
        double[] txXPoints = new double[xpoints.length];
        double[] txYPoints = new double[xpoints.length];
        findTransform.transform(xpoints, ypoints, 0, txXPoints, txYPoints, 0, xpoints.length);
        
        // Arrival and duration are computed twice: against the threshold elevations and against
        // bare ground, each only when its option is on. Arrays left null are treated as undefined
        // for every point below.
        if(computeArrival)
            computeArrivalTime = this.xsectionCompute.computeArrivalTime(txXPoints, txYPoints, arrivalTimeAtNonEvacuationHt, noElevationDataValue);
        
        if(computeArrivalAtGroundElevation)
            computeArrivalTimeGroundElev = this.xsectionCompute.computeArrivalTime(txXPoints, txYPoints, groundElevations, noElevationDataValue);
    
        if(computeDepth) {
            XSectionCompute.MaxDepthValues mdv = this.xsectionCompute.computeMaxDepth(txXPoints, txYPoints, groundElevations, noElevationDataValue);
            maxDepths = mdv.maxDepth;
            timeOfMaxDepth = mdv.peakTime;
        }
        
        if(computeDurationAtGroundElevation)
            groundLevelDuration = this.xsectionCompute.computeDurations(txXPoints, txYPoints, groundElevations, noElevationDataValue);
        
        if(computeDuration)
            durationAtNonEvacuationHt = this.xsectionCompute.computeDurations(txXPoints, txYPoints, arrivalTimeAtNonEvacuationHt, noElevationDataValue);
        
    } catch (CRSException | IOException ex) {
      Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
      addEventList(END_OF_QUEUE);
      return; 
    }
    
    // Generate the list of events
    DateFormat df = new SimpleDateFormat("ddMMMyyy, HH:mm");
    HecTime hFormatTime = new HecTime();

    for(int i = 0; i<xpoints.length; i++) {
        Event e = new Event();
        float noDataFloat = e.getUndefinedValue();
        float groundElev = groundElevations[i];
        // Water surface is the ground elevation plus the computed maximum depth. It is the event's
        // undefined value when depth was not computed or is undefined at that point.
        float waterSurfaceElevation = maxDepths != null && maxDepths[i] != XSectionCompute.getUndefinedFloatValue() ? groundElev + maxDepths[i] : noDataFloat;
        e.setWaterSurfaceElevation(waterSurfaceElevation);
        e.setGroundElevation(groundElev);
        e.setDepth(maxDepths != null && maxDepths[i] != XSectionCompute.getUndefinedFloatValue() ? maxDepths[i] : noDataFloat);
        
        // if the high ground is at or above the water surface, the point is not flooded
        if(highGroundElevations != null && i < highGroundElevations.length && (waterSurfaceElevation != noDataFloat)
                && highGroundElevations[i] >= waterSurfaceElevation
                )
        {
           // The high ground is at or above the flood level, so depth, water surface and arrival
           // times are cleared and both durations are zero. The high-ground elevation replaces the
           // ground elevation, and the event is emitted with no peak time or event date.
           e.setDepth(noDataFloat);
          e.setGroundElevation(highGroundElevations[i]);
          e.setWaterSurfaceElevation(noDataFloat);
          e.setArrivalTime(noDataFloat);
          e.setDuration(Duration.ZERO);
          e.setArrivalTimeAtGroundElevation(noDataFloat);
            e.setDurationAtGroundLevel(Duration.ZERO);

            addEventList(Collections.singletonList(e));
            continue;
        }

        try {
          // Peak time is set only where a maximum depth exists, from the time at which that depth
          // occurs.
          if(maxDepths != null && maxDepths[i] != XSectionCompute.getUndefinedFloatValue())
            e.setPeakTime(df.parse(new HecTime(timeOfMaxDepth[i], 11).dateAndTime(4)));
        } catch (ParseException ex) {
          Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }            
            // this event doesn't have depthVelocity, so set it to undefined
        e.setDepthVelocity(e.getUndefinedValue());
        e.setDuration(Duration.ZERO);
        // set the arrival time
        if(computeArrivalTime != null && computeArrivalTime[i] != xsectionCompute.getUndefinedIntValue()) {
            // XSectionCompute times are in the same minute units as mStartTime.getMinutes(), so
            // subtracting and dividing by 60 gives hours after the start. For example, 1500 minus
            // a start of 1200 gives 5.0 hours.
            int value = computeArrivalTime[i];
            // hours since the start time
              e.setArrivalTime((float)(value - mStartTime.getMinutes())/60.f);
        } else {
            e.setArrivalTime(e.getUndefinedValue());
        }
        
        try {
        // Now we need to read the arrival time for the ground elevation
            if(computeArrivalTimeGroundElev != null && computeArrivalTimeGroundElev[i] != xsectionCompute.getUndefinedIntValue()) {
              int value = computeArrivalTimeGroundElev[i];

               e.setArrivalTimeAtGroundElevation(((float)(value - mStartTime.getMinutes()))/60.f);
              // The event date is the ground-level arrival time, or the run start when there is
              // none. A parse failure is logged and leaves the date unset.
              hFormatTime.set(value);
              e.setEventDate(df.parse(hFormatTime.dateAndTime(4)));
            } else {
             e.setArrivalTimeAtGroundElevation(e.getUndefinedValue());
             e.setEventDate(df.parse(mStartTime.dateAndTime(4)));
            }
            
        } catch (ParseException ex) {
            Logger.getLogger(CrossSectionsEventGenerator.class.getName()).log(Level.WARNING, ex.getMessage(), ex);
        }
              
        // A missing duration becomes zero rather than an undefined value.
        Duration agDuration = (groundLevelDuration != null && groundLevelDuration[i] != null) ? groundLevelDuration[i] : Duration.ZERO; 
        e.setDurationAtGroundLevel(agDuration);
        Duration duration = (durationAtNonEvacuationHt != null && durationAtNonEvacuationHt[i] != null) ? durationAtNonEvacuationHt[i] : Duration.ZERO;

        e.setDuration(duration);
                
      addEventList(Collections.singletonList(e));
    }
    
    // Tells the consumer that no more events follow. It is sent after the last point here, as it
    // is on the failure paths.
    addEventList(END_OF_QUEUE);
  }
}
