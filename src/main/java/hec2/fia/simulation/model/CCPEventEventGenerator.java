/*
 * Turns each structure point into one flood event by reading peak values from DSS time series at
 * computation points along a stream and interpolating them by stream station. runGenerator places
 * each point on its nearest reach, or at the station of a high ground feature that contains it,
 * and brackets that station between the sorted computation points of the reach. getStage,
 * getArrivalTime and getDuration then supply the per-point values. Series, peak stages and rating
 * curves are cached in maps that last as long as the generator. runGenerator must set cpManager
 * before getRatingCurve runs, and getStage must read a location's rating curve before toStage can
 * convert that location's flows.
 */
package hec2.fia.simulation.model;

import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.map.WorldPt;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;

import hec2.fia.computationpoints.model.ComputationPoint;
import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.computationpoints.model.RatingCurveDefinition;
import hec2.fia.computations.Event;
import hec2.fia.computations.events.EventGenerator;
import hec2.fia.inundationConfiguration.ccp.model.CCPEvent;
import hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration;
import hec2.fia.model.TerrainModelManager;
import hec2.fia.model.TerrainModelMap;
import hec2.fia.model.TimeWindow;
import hec2.fia.watershedconfiguration.model.HighGroundFeature;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlTransient;

import rma.lang.RmaMath;

/**
 * Generates a stream of events from Computation Point, Event, and time window
 * within which the events occurred.
 */
public class CCPEventEventGenerator extends EventGenerator {
  private final CCPEvent mCCPEvent;
  private final CCPInundationConfiguration mCCPIc;
  private final TimeWindow mTimeWindow;
  private final NonEvacuationDepthProvider mNonEvacuationDepthProvider;
  Map<String, Double> maxEventMap = new HashMap<>();
  /**
   * Set by runGenerator from the watershed configuration. getRatingCurve reads from it, so a flow
   * location in getStage needs runGenerator to have run first.
   */
  ComputationPointManager cpManager;

  /**
   * Only stores its inputs; all project lookups and file reads wait until runGenerator.
   */
  public CCPEventEventGenerator(CCPInundationConfiguration ccpIC, CCPEvent ccpEvent,
          TimeWindow tw, NonEvacuationDepthProvider nonEvacDepthProvider) {
    super();
    mCCPIc = ccpIC;
    mCCPEvent = ccpEvent;
    mTimeWindow = tw;
    mNonEvacuationDepthProvider = nonEvacDepthProvider;
  }
  /**
   * Parses the text that HecTime.dateAndTime produces in runGenerator back into a Date for the
   * event.
   */
  DateFormat mSimpleHecTimeDateFormat = new SimpleDateFormat("ddMMMyyy, HH:mm");

  /**
   * Queues one event per point, in array order, then END_OF_QUEUE. xpoints and ypoints must have
   * the same length; zpoints and crs are not read here. If the stream alignment or the terrain is
   * missing, the loop runs zero times and only END_OF_QUEUE is queued.
   */
  @Override
  protected void runGenerator(double[] xpoints, double[] ypoints,
          double[] zpoints, final CoordinateReferenceSystem crs) {
    WorldPt locationPt = new WorldPt();
    WorldPt locationBest = new WorldPt();

    RmaFile wcFile = mCCPIc.getWatershedConfigurationPath();
    Project p = Project.getCurrentProject();
    WatershedConfiguration wc = (WatershedConfiguration) p.getManagerByPath(wcFile.getAbsolutePath(), WatershedConfiguration.class);

    // Indexes the envelopes of the high ground features so each point needs only a box query; the
    // exact contains test below then rejects features whose box holds the point but whose shape
    // does not.
    STRtree damageTriggerMap = new STRtree();
    List<HighGroundFeature> highGroundFeatures = wc.getHighGroundFeatures();
    for (HighGroundFeature highGroundFeature : highGroundFeatures) {
      damageTriggerMap.insert(highGroundFeature.getGeometry().getEnvelopeInternal(), highGroundFeature);
    }

    RmaFile computationPointsFile = wc.getComputationPointsFile();

    cpManager = (ComputationPointManager) p.getManagerByPath(computationPointsFile.getAbsolutePath(), ComputationPointManager.class);

    RmaFile saFile = wc.getStreamAlignmentFile();
    // Either file may be absent; a null stream alignment or null terrain stops every point from
    // being processed.
    StreamAlignmentIfc mStreamAlign = saFile != null ? (StreamAlignmentIfc) p.getManagerByPath(saFile.getAbsolutePath(), StreamAlignmentIfc.class) : null;

    RmaFile terrainGridFile = wc.getTerrainGridFile();
    TerrainModelMap terrain = terrainGridFile != null ? (TerrainModelManager) p.getManagerByPath(terrainGridFile.getAbsolutePath(), TerrainModelMap.class) : null;

    HecTime startTime = mTimeWindow.getStartTime();
    HecTime endTime = mTimeWindow.getEndTime();

    float[] nonEvacuationDepths = mNonEvacuationDepthProvider != null ? mNonEvacuationDepthProvider.getNonEvacuationDepth(xpoints, ypoints) : null;
    // The terrain is queried with y before x, and elevations[i] lines up with point i.
    float[] elevations = terrain != null ? terrain.getElevation(ypoints, xpoints) : null;
    // The -9999 fallback applies only when there is no terrain, and then no point reaches the code
    // that reads it.
    double tmmNoDataValue = terrain != null ? terrain.getNoDataValue() : -9999;

    Envelope envelope = new Envelope();
    GeometryFactory gf = new GeometryFactory();
    // Maps a reach name to its computation points, sorted once by station and reused for every
    // later point on the same reach.
    Map<String, List<ComputationPoint>> streamToCPMap = new HashMap<>();
    HecTime filterTime = new HecTime();

    for (int i = 0; mStreamAlign != null && terrain != null && i < ypoints.length; i++) {
      envelope.init(xpoints[i], xpoints[i], ypoints[i], ypoints[i]);
      List query = damageTriggerMap.query(envelope);

      HighGroundFeature damageTrigger = null;

      Point createPoint = gf.createPoint(new Coordinate(xpoints[i], ypoints[i]));

      // When features overlap, the first containing feature found wins. With none, damageTrigger
      // stays null and the reach station and terrain elevation are used instead.
      for (Object object : query) {
        if (((HighGroundFeature) object).getGeometry().contains(createPoint)) {
          damageTrigger = (HighGroundFeature) object;

          break;
        }
      }

      locationPt.init(xpoints[i], ypoints[i]);
      // A null reach leads to the all-undefined event below.
      StreamElement nearestReach = mStreamAlign.findNearestReach(locationPt, locationBest);

      // Every value starts undefined and both durations start at zero. This is what gets queued
      // when no reach is found or when high ground stays above the stage.
      Event e = new Event();
      e.setGroundElevation(e.getUndefinedValue());
      e.setArrivalTime(e.getUndefinedValue());
      e.setWaterSurfaceElevation(e.getUndefinedValue());
      e.setDepth(e.getUndefinedValue());
      e.setDepthVelocity(e.getUndefinedValue());
      e.setDuration(Duration.ZERO);
      e.setDurationAtGroundLevel(Duration.ZERO);

      if (nearestReach == null) {
        addEventList(Collections.singletonList(e));
      } else {
        List<ComputationPoint> ccps = streamToCPMap.get(nearestReach.getName());

        if (ccps == null) {
          ccps = cpManager.getComputationPoints(nearestReach.getName());
          // Sorted ascending by station, which the binary search below requires.
          Collections.sort(ccps, new Comparator<ComputationPoint>() {
            @Override
            public int compare(ComputationPoint o1, ComputationPoint o2) {
              return Double.compare(o1.getStreamStation(), o2.getStreamStation());
            }
          });

          streamToCPMap.put(nearestReach.getName(), ccps);
        }

        // A high ground feature supplies its own station; otherwise the point is projected onto
        // the reach.
        double streamStation = damageTrigger != null ? damageTrigger.getStation() : nearestReach.getStationByLocation(locationPt);

        ComputationPoint testCCP = new ComputationPoint();
        testCCP.setStreamStation(streamStation);

        // find the computation points bracketing the station
        int index = Collections.binarySearch(ccps, testCCP, new Comparator<ComputationPoint>() {
          @Override
          public int compare(ComputationPoint o1, ComputationPoint o2) {
            return Double.compare(o1.getStreamStation(), o2.getStreamStation());
          }
        });

        // The point at the next higher station becomes upstreamccp and the one at the next lower
        // station becomes downstreamccp. With stations 100, 200 and 300: station 250 gives
        // insertion point 2, so downstream is 200 and upstream is 300. Station 350 leaves only
        // downstream 300, station 50 leaves only upstream 100, and an exact 200 uses the same
        // point for both.
        ComputationPoint upstreamccp = null;
        ComputationPoint downstreamccp = null;

        if (ccps.isEmpty()) {
          upstreamccp = null;
          downstreamccp = null;

        } else if (index >= 0) {
          upstreamccp = ccps.get(index);
          downstreamccp = ccps.get(index);

        } else {
          int insertionPoint = -1 * index - 1;

          if (insertionPoint == ccps.size()) {
            downstreamccp = ccps.get(ccps.size() - 1);
            upstreamccp = null;
          } else if (insertionPoint == 0) {
            downstreamccp = null;
            upstreamccp = ccps.get(0);
          } else {
            downstreamccp = ccps.get(insertionPoint - 1);
            upstreamccp = ccps.get(insertionPoint);
          }
        }


        DSSPathname dssPath = new DSSPathname();
        // Both names point to one object. The downstream branch assigns a new DSSPathname instead
        // of changing this one, so upstreamDssPath still names the upstream series when arrival
        // and duration are computed.
        DSSPathname upstreamDssPath = dssPath;

        float upstreamStage = mCCPEvent.getUndefinedValue();

        // One-element arrays that getStage fills with the time of each peak.
        int[] downstreamEventTime = new int[1];
        int[] upstreamEventTime = new int[1];
        int eventTime = 0;

        if (upstreamccp != null) {
          dssPath.setAPart(upstreamccp.getAPart());
          dssPath.setBPart(upstreamccp.getBPart());
          dssPath.setCPart(upstreamccp.getCPart());
          dssPath.setDPart("");
          dssPath.setEPart(mCCPIc.getEPart());
          // The F part is the event's text, so each event reads its own series at the same
          // location.
          dssPath.setFPart(mCCPEvent.toString());
          upstreamStage = getStage(upstreamccp.getName(), upstreamccp.getCPart(), mCCPIc.getDssFilePath(), dssPath, startTime, endTime, upstreamEventTime);
        }

        float downstreamStage = mCCPEvent.getUndefinedValue();

        if (downstreamccp != null) {
          dssPath = new DSSPathname();
          dssPath.setAPart(downstreamccp.getAPart());
          dssPath.setBPart(downstreamccp.getBPart());
          dssPath.setCPart(downstreamccp.getCPart());
          dssPath.setDPart("");
          dssPath.setEPart(mCCPIc.getEPart());
          dssPath.setFPart(mCCPEvent.toString());
          downstreamStage = getStage(downstreamccp.getName(), downstreamccp.getCPart(), mCCPIc.getDssFilePath(), dssPath, startTime, endTime, downstreamEventTime);
        }

        
        double stage;
        
        // Two defined stages are interpolated linearly in station. For example, upstream station
        // 300 at stage 12 and downstream station 200 at stage 10 give stage 11 at station 250. A
        // single defined stage is used as it is. The peak time follows the same choice and is
        // truncated to int when interpolated.
        if(upstreamStage == mCCPEvent.getUndefinedValue() && downstreamStage == mCCPEvent.getUndefinedValue()){
          stage = getUndefinedValue();
          eventTime = 0;
        }else if(upstreamStage != mCCPEvent.getUndefinedValue() && downstreamStage != mCCPEvent.getUndefinedValue()){
          stage = RmaMath.linearInterpolate(upstreamccp.getStreamStation(), upstreamStage, downstreamccp.getStreamStation(), downstreamStage, streamStation);
          eventTime = (int) RmaMath.linearInterpolate(upstreamccp.getStreamStation(), upstreamEventTime[0], downstreamccp.getStreamStation(), downstreamEventTime[0], streamStation);
        }else if(upstreamStage != mCCPEvent.getUndefinedValue()){
          stage = upstreamStage;
          eventTime = upstreamEventTime[0];
        }else {
          stage = downstreamStage;
          eventTime = downstreamEventTime[0];
        }

        // High ground that reaches the peak stage stays dry, and only the feature's elevation is
        // recorded as ground. An undefined stage is negative infinity, so any containing feature
        // falls into this branch.
        if (damageTrigger != null && damageTrigger.getElevation() >= stage) {
          e.setDepth(e.getUndefinedValue());
          e.setGroundElevation((float) damageTrigger.getElevation());
          e.setWaterSurfaceElevation(e.getUndefinedValue());
          e.setArrivalTime(e.getUndefinedValue());
          e.setDuration(Duration.ZERO);
          e.setArrivalTimeAtGroundElevation(e.getUndefinedValue());
          e.setDurationAtGroundLevel(Duration.ZERO);

        } else {
          double ELEVATION = damageTrigger != null ? damageTrigger.getElevation() : elevations[i];
          // The evacuation threshold is ground plus the non-evacuation depth. Without a provider
          // it is the ground elevation.
          double EVAC_ELEV = nonEvacuationDepths != null ? ELEVATION + nonEvacuationDepths[i] : ELEVATION;
          
          
          // Arrival and duration use two thresholds: EVAC_ELEV for the evacuation values and
          // ELEVATION for the at-ground values. Each duration counts from the arrival found at its
          // own threshold. These calls reuse the series that getStage already cached under the
          // same paths.
          float upstreamArrival = upstreamccp != null ? getArrivalTime(upstreamccp.getName(), mCCPIc.getDssFilePath(), upstreamDssPath, startTime, endTime, EVAC_ELEV) : mCCPEvent.getUndefinedValue();
          float downstreamArrival = downstreamccp != null ? getArrivalTime(downstreamccp.getName(), mCCPIc.getDssFilePath(), dssPath, startTime, endTime, EVAC_ELEV) : mCCPEvent.getUndefinedValue();

          float upstreamGndArrival = upstreamccp != null ? getArrivalTime(upstreamccp.getName(), mCCPIc.getDssFilePath(), upstreamDssPath, startTime, endTime, ELEVATION) : mCCPEvent.getUndefinedValue();
          float downstreamGndArrival = downstreamccp != null ? getArrivalTime(downstreamccp.getName(), mCCPIc.getDssFilePath(), dssPath, startTime, endTime, ELEVATION) : mCCPEvent.getUndefinedValue();

          float upstreamAgDuration = upstreamccp != null ? getDuration(upstreamccp.getName(), mCCPIc.getDssFilePath(), upstreamDssPath, startTime, endTime, upstreamGndArrival, ELEVATION) : mCCPEvent.getUndefinedValue();
          float downstreamAgDuration = downstreamccp != null ? getDuration(downstreamccp.getName(), mCCPIc.getDssFilePath(), dssPath, startTime, endTime, downstreamGndArrival, ELEVATION) : mCCPEvent.getUndefinedValue();

          float upstreamDuration = upstreamccp != null ? getDuration(upstreamccp.getName(), mCCPIc.getDssFilePath(), upstreamDssPath, startTime, endTime, upstreamArrival, EVAC_ELEV) : mCCPEvent.getUndefinedValue();
          float downstreamDuration = downstreamccp != null ? getDuration(downstreamccp.getName(), mCCPIc.getDssFilePath(), dssPath, startTime, endTime, downstreamArrival, EVAC_ELEV) : mCCPEvent.getUndefinedValue();
          double arrival;
          double durationHours;
          double gndarrival;
          double agDurationHours;

          
          
          // The same case split as for the stage decides which values are used, so a side's
          // arrival and duration are taken only when that side's stage was found.
          if(upstreamStage == mCCPEvent.getUndefinedValue() && downstreamStage == mCCPEvent.getUndefinedValue()){
            agDurationHours = getUndefinedValue();
            arrival = getUndefinedValue();
            gndarrival = getUndefinedValue();
            durationHours = getUndefinedValue();
          }else if(upstreamStage != mCCPEvent.getUndefinedValue() && downstreamStage != mCCPEvent.getUndefinedValue()){
            gndarrival = RmaMath.linearInterpolate(upstreamccp.getStreamStation(), upstreamGndArrival, downstreamccp.getStreamStation(), downstreamGndArrival, streamStation);
            arrival = RmaMath.linearInterpolate(upstreamccp.getStreamStation(), upstreamArrival, downstreamccp.getStreamStation(), downstreamArrival, streamStation);
            
            agDurationHours = RmaMath.linearInterpolate(upstreamccp.getStreamStation(), upstreamAgDuration, downstreamccp.getStreamStation(), downstreamAgDuration, streamStation);
            durationHours = RmaMath.linearInterpolate(upstreamccp.getStreamStation(), upstreamDuration, downstreamccp.getStreamStation(), downstreamDuration, streamStation);
          }else if(upstreamStage != mCCPEvent.getUndefinedValue()){
            arrival = upstreamArrival;
            gndarrival = upstreamGndArrival;
            agDurationHours = upstreamAgDuration;
            durationHours = upstreamDuration;
          }else {
            arrival = downstreamArrival;
            agDurationHours = downstreamAgDuration;
            gndarrival = downstreamGndArrival;
            durationHours = downstreamDuration;
          }

          
          
          // Depth is measured from the terrain at the point. A no-data cell counts as 0, which
          // makes the depth equal to the stage.
          float groundElev = elevations[i] != tmmNoDataValue ? elevations[i] : 0;
          float depth = (float) stage - groundElev;
          
          // eventTime is the peak time chosen above, or 0 when neither stage was found.
          filterTime.set(eventTime);
          try {
            // If parsing fails, the error is logged and the event date and peak time are left
            // unset; the other fields are still filled in.
            e.setEventDate(mSimpleHecTimeDateFormat.parse(filterTime.dateAndTime(4)));
            e.setPeakTime(e.getEventDate());
          } catch (ParseException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
          }
          e.setDepth(depth);
          e.setGroundElevation(groundElev);
          e.setWaterSurfaceElevation((float) stage);
          e.setArrivalTime((float) arrival);
          // Hours become milliseconds, so 1.5 h gives 5,400,000 ms. An undefined value becomes a
          // zero duration.
          e.setDurationAtGroundLevel(agDurationHours != getUndefinedValue() ? Duration.ofMillis((long) (agDurationHours * 60.0 * 60.0 * 1000.0)) : Duration.ZERO);
          e.setArrivalTimeAtGroundElevation((float) gndarrival);
          e.setDuration(durationHours != getUndefinedValue() ? Duration.ofMillis((long) (durationHours * 60.0 * 60.0 * 1000.0)) : Duration.ZERO);
        }

        addEventList(Collections.singletonList(e));
      }
    }

    // Queued after the loop, so it follows every point's event even when no point was processed.
    addEventList(END_OF_QUEUE);
  }

  /**
   * Returns the largest value in the location's series, converted through the rating curve when
   * the C part is flow, and writes that value's time into timeOfStage[0]. Results are cached by
   * location name, so later calls for the same name return the first answer whatever path or
   * window they pass.
   */
  public float getStage(String locationName, String cpart, RmaFile dssFile, DSSPathname dssPathName, HecTime startTime, HecTime endTime, int[] timeOfStage) {
    timeOfStage[0] = 0;
    Float maxDepth = mMaxDepthCache.get(locationName);

    if (maxDepth != null) {

      timeOfStage[0] = mMaxDepthTimeCache.get(locationName);
      return maxDepth;
    }

    TimeSeriesContainer tsc = loadTimeSeries(locationName, dssFile, dssPathName, startTime, endTime);

    // An unreadable series caches an undefined stage with time 0 for the location.
    if (tsc == null || tsc.values == null) {

      mMaxDepthCache.put(locationName, (float) getUndefinedValue());
      mMaxDepthTimeCache.put(locationName, timeOfStage[0]);

      return (float) getUndefinedValue();
    }

    // Float.MIN_VALUE is the smallest positive float, so a series with no value above it gives an
    // undefined stage and time 0. The strict comparison keeps the earliest time when values tie.
    float maxValue = Float.MIN_VALUE;
    for (int i = 0; i < tsc.values.length; i++) {
      if (tsc.values[i] > maxValue) {
        maxValue = (float) tsc.values[i];
        timeOfStage[0] = tsc.times[i];
      }
    }

    // The peak time is cached before the rating step, so a later cache hit returns it even if that
    // step fails.
    mMaxDepthTimeCache.put(locationName, timeOfStage[0]);

    maxValue = maxValue != Float.MIN_VALUE ? maxValue : (float) getUndefinedValue();

    /**
     * A flow C part is converted to stage through the rating curve.
     */
    if (cpart.toLowerCase().equalsIgnoreCase("flow") && maxValue != getUndefinedValue()) {

      // Looks the curve up in cpManager, which runGenerator must already have set.
      RatingCurveDefinition rcd = getRatingCurve(locationName);

      // A missing curve or curve file caches an undefined stage, so the lookup is not retried for
      // this location.
      if (rcd == null || rcd.getDssFile() == null) {
        logger.log(Level.WARNING, "Undefined rating curve for location {0}.", new Object[]{locationName});

        mMaxDepthCache.put(locationName, (float) getUndefinedValue());

        return (float) getUndefinedValue();
      }

      dssPathName = new DSSPathname();
      dssPathName.setAPart(rcd.getAPart());
      dssPathName.setBPart(rcd.getBPart());
      dssPathName.setCPart(rcd.getCPart());
      dssPathName.setDPart(rcd.getDPart());
      dssPathName.setEPart(rcd.getEPart());
      dssPathName.setFPart(rcd.getFPart());

      HecPairedData hpd = new HecPairedData();
      hpd.setDSSFileName(rcd.getDssFile().getAbsolutePath());
      hpd.setPathname(dssPathName.toString());
      PairedDataContainer pdc = new PairedDataContainer();
      // A negative status is treated as a failed read, and the undefined stage is cached.
      int status = hpd.read(pdc);

      if (status < 0) {
        logger.log(Level.WARNING, "Undefined rating curve for location {0} . {1} in DSS File {2}",
                new Object[]{locationName, dssPathName.toString(), dssFile.getAbsolutePath()});

        mMaxDepthCache.put(locationName, (float) getUndefinedValue());

        return (float) getUndefinedValue();
      }
      // Kept so that toStage can convert this location's flow values when arrival and duration are
      // computed.
      mRatingCache.put(locationName, pdc);

      // The curve maps flow (xOrdinates) to stage (the first y column); binarySearch needs
      // xOrdinates in ascending order. With x = 100, 200 and y = 10, 20, a peak flow of 150 gives
      // insertion point 1 and a stage of 15. Flows beyond either end take the end stage.
      int index = Arrays.binarySearch(pdc.xOrdinates, maxValue);

      if (index >= 0) {

        maxValue = (float) pdc.yOrdinates[0][index];
      } else {

        int insertionPoint = -1 * index - 1;
        int previousIndex = insertionPoint - 1;

        if (insertionPoint == pdc.yOrdinates[0].length) {
          //beyond the last ordinate, use the last value

          maxValue = (float) pdc.yOrdinates[0][pdc.yOrdinates[0].length - 1];
        } else if (insertionPoint == 0) {
          //before the first ordinate, use the first value

          maxValue = (float) pdc.yOrdinates[0][0];
        } else {

          maxValue = (float) RmaMath.linearInterpolate(pdc.xOrdinates[previousIndex], pdc.yOrdinates[0][previousIndex],
                  pdc.xOrdinates[insertionPoint], pdc.yOrdinates[0][insertionPoint],
                  maxValue);
        }
      }
    }

    mMaxDepthCache.put(locationName, maxValue);
    return maxValue;
  }

  /**
   * Returns the first definition whose CCP name exactly equals locationName, or null when none
   * does.
   */
  private RatingCurveDefinition getRatingCurve(String locationName) {
    List<RatingCurveDefinition> ratingCurveDefinitions = cpManager.getRatingCurveDefinitions();
    for (RatingCurveDefinition ratingCurveDefinition : ratingCurveDefinitions) {
      if (ratingCurveDefinition.getCCPName().equals(locationName)) {
        return ratingCurveDefinition;

      }
    }
    return null;
  }

  /**
   * The stage of a series value of the location: a flow through the rating curve getStage read for
   * it (clamped to the curve's ends, as there), else the value itself.
   */
  private double toStage(String locationName, double value) {
    PairedDataContainer pdc = mRatingCache.get(locationName);
    if (pdc == null) {
      return value;
    }
    int index = Arrays.binarySearch(pdc.xOrdinates, value);
    // Used only when index is negative. With x = 100, 200 and y = 10, 20, a value of 250 gives
    // insertion point 2 and returns 20.
    int insertionPoint = -1 * index - 1;
    if (index >= 0) {
      return pdc.yOrdinates[0][index];
    } else if (insertionPoint == pdc.yOrdinates[0].length) {
      return pdc.yOrdinates[0][pdc.yOrdinates[0].length - 1];
    } else if (insertionPoint == 0) {
      return pdc.yOrdinates[0][0];
    }
    return RmaMath.linearInterpolate(pdc.xOrdinates[insertionPoint - 1], pdc.yOrdinates[0][insertionPoint - 1],
            pdc.xOrdinates[insertionPoint], pdc.yOrdinates[0][insertionPoint], value);
  }

  /**
   * Returns hours from the first sample to the first sample whose stage exceeds startingElevation.
   * Series times are in minutes. For example, with first time 1000 and the first exceedance at
   * 1090, the result is 1.5.
   */
  public float getArrivalTime(String locationName, RmaFile dssFile, DSSPathname dssPathName, HecTime startTime, HecTime endTime, double startingElevation) {
    // Sentinels meaning no exceedance has been found yet.
    int iArrivalTime = Integer.MIN_VALUE;
    float arrivalTime = Float.MIN_VALUE;

    TimeSeriesContainer tsc = loadTimeSeries(locationName, dssFile, dssPathName, startTime, endTime);

    if (tsc == null) {
      return (float) getUndefinedValue();
    }

    double[] stages = tsc.values;

    int peakTime = 0;
    // The peak is tracked on raw series values and only until the loop stops. It is used only when
    // no sample exceeds, and then the loop has seen the whole series. For times 1000, 1060 and
    // 1120 with the largest value at 1060, the result is 1.0.
    double peakValue = Double.MIN_VALUE;

    for (int i = 0; stages != null && i < stages.length; i++) {
      if (stages[i] > peakValue) {
        peakValue = stages[i];
        peakTime = tsc.times[i];
      }

      // Flow values go through the location's cached rating curve first, and only a stage strictly
      // above the threshold counts.
      if (toStage(locationName, stages[i]) > startingElevation) {
        iArrivalTime = tsc.times[i];
        break;
      }
    }

    if (iArrivalTime != Integer.MIN_VALUE) {
      arrivalTime = (iArrivalTime - tsc.times[0]) / 60F;
    } else {
      arrivalTime = (peakTime - tsc.times[0]) / 60F;
    }

    return arrivalTime;
  }

  /**
   * Returns hours from arrivalOfFlood, given as hours after the first sample, to the first later
   * sample whose stage drops below startingElevation, or to the last sample if the stage never
   * drops. An undefined arrival or an unreadable series gives undefined, and an empty series gives
   * 0.
   */
  public float getDuration(String locationName, RmaFile dssFile, DSSPathname dssPathName, HecTime startTime, HecTime endTime, float arrivalOfFlood, double startingElevation) {

    if (arrivalOfFlood == getUndefinedValue()) {
      return (float) getUndefinedValue();
    }

    TimeSeriesContainer tsc = loadTimeSeries(locationName, dssFile, dssPathName, startTime, endTime);

    if (tsc == null) {
      return (float) getUndefinedValue();
    }

    float duration = 0;

    if (tsc.values != null && tsc.values.length > 0) {

      int arrivalInMinutes = (int) (arrivalOfFlood * 60F) + tsc.times[0];
      // Both operands are int, so whole hours result. An arrival of 1.5 h with first time 1000 is
      // minute 1090; a drop at minute 1210 gives (1210 - 1090) / 60 = 2, and a last sample at 1180
      // with no drop gives 1.
      duration = (tsc.times[tsc.times.length - 1] - arrivalInMinutes) / 60;

      for (int i = 0; i < tsc.values.length; i++) {
        // Only samples strictly after the arrival minute can end the duration.
        if (tsc.times[i] > arrivalInMinutes && toStage(locationName, tsc.values[i]) < startingElevation) {
          duration = (tsc.times[i] - arrivalInMinutes) / 60;
          return duration;
        }
      }
    }
    return duration;
  }

  @XmlTransient
  Map<String, Float> mMaxDepthCache = new HashMap<>();

  @XmlTransient
  Map<String, Integer> mMaxDepthTimeCache = new HashMap<>();

  @XmlTransient
  Map<String, TimeSeriesContainer> mTimeSeriesCache = new HashMap<>();

  /** the rating curves getStage read, by location name */
  @XmlTransient
  Map<String, PairedDataContainer> mRatingCache = new HashMap<>();
  private static final Logger logger = Logger.getLogger(CCPEvent.class.getName());

  /**
   * Casting negative infinity to float keeps it negative infinity, so the float results here
   * compare equal to this value with ==.
   */
  private double getUndefinedValue() {
    return Double.NEGATIVE_INFINITY;
  }

  /**
   * Reads each path string once and serves later calls from mTimeSeriesCache. The key leaves out
   * the file and the window, so every call with the same path gets the series read first.
   */
  private TimeSeriesContainer loadTimeSeries(String locationName, RmaFile dssFile, DSSPathname dssPathName, HecTime startTime, HecTime endTime) {
    String dssPathNameStr = dssPathName.toString();
    TimeSeriesContainer tsc;
    if ((tsc = mTimeSeriesCache.get(dssPathNameStr)) == null) {
      HecTimeSeries hecTimeSeries = new HecTimeSeries();
      hecTimeSeries.setDSSFileName(dssFile.getAbsolutePath());
      hecTimeSeries.setPathname(dssPathNameStr);
      // The window applies only when both ends are defined; otherwise the whole record is read.
      if (startTime != null && startTime.isDefined() && endTime != null && endTime.isDefined()) {
        hecTimeSeries.setStartTime(startTime);
        hecTimeSeries.setEndTime(endTime);
      } else {
        hecTimeSeries.setRetrieveAllTimes(true);
      }

      tsc = new TimeSeriesContainer();
      int read = hecTimeSeries.read(tsc, true);
      if (read < 0) {
        logger.log(Level.WARNING, "Unable to read time series for location {0}. {1} in DSS File {2}",
                new Object[]{locationName, dssPathName.toString(), dssFile.getAbsolutePath()});
        // Failures are cached as NULL_TS, so each bad path is read and logged only once.
        mTimeSeriesCache.put(dssPathNameStr, NULL_TS);
        return null;
      }
      mTimeSeriesCache.put(dssPathNameStr, tsc);
    }
    // NULL_TS marks a path that could not be read
    return tsc == NULL_TS ? null : tsc;
  }
  /**
   * Sentinel compared by identity and never returned to callers.
   */
  private static TimeSeriesContainer NULL_TS = new TimeSeriesContainer();
}
