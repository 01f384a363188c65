/*
 * Turns a batch of point locations into flood Events for a holdout compute. runGenerator reads the
 * watershed configuration along with its stream alignment, storage areas and cross sections, and
 * samples ground elevation from a terrain model. It then asks an XSectionCompute for arrival
 * times, maximum depths and durations at every point. The results are copied into one Event per
 * point and pushed through addEventList, followed by END_OF_QUEUE; on a coordinate or IO failure
 * only END_OF_QUEUE is sent. The terrain model and cross-section compute are built on the first
 * call and reused by later calls on the same instance.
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
import hec2.fia.inundationConfiguration.holdout.model.HoldoutComputeType;
import hec2.fia.inundationConfiguration.holdout.model.HoldoutEvent;
import hec2.fia.inundationConfiguration.holdout.model.HoldoutInundationConfiguration;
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

/**
 * Generates events for the holdout simulator
 */
public class HoldoutEventGenerator extends EventGenerator {

    private final HoldoutInundationConfiguration mIce;
    private final HoldoutEvent mEvent;
    private final HecTime mEndTime;
    private final HecTime mStartTime;
    /**
     * May be null; then no non-evacuation depth is added, and arrival time uses the plain ground
     * elevation.
     */
    private final NonEvacuationDepthProvider mNonEvacuationDepthProvider;
    /**
     * Every option that runGenerator looks up here defaults to true when it is not set.
     */
    private final EventGeneratorOptions mOptions;

    /**
     * Only stores its arguments; all file reading and computing waits for runGenerator.
     */
    public HoldoutEventGenerator(HoldoutInundationConfiguration ice,
            HoldoutEvent event,
            HecTime startTime, 
            HecTime endTime, 
            NonEvacuationDepthProvider nonEvacDepthProvider,
            EventGeneratorOptions options) {
        mIce = ice;
        mEvent = event;
        mStartTime = startTime;
        mEndTime = endTime;
        mNonEvacuationDepthProvider = nonEvacDepthProvider;
        mOptions = options;
    }

    /**
     * Cached across runGenerator calls. It stays null when the terrain file has neither recognized
     * extension, and then every ground elevation starts at zero.
     */
    TerrainModelMap tmm = null;
    /**
     * Built on the first run from that run's cross sections, storage areas, alignment and event
     * settings, then reused, so later runs on the same instance keep the first run's compute.
     */
    XSectionCompute xsectionCompute = null;
    /**
     * xpoints, ypoints and the optional zpoints are parallel arrays in crs with one entry per
     * location; zpoints may be null, but when given it must be at least as long as xpoints.
     */
    @Override
    protected void runGenerator(double[] xpoints, double[] ypoints, double[] zpoints, CoordinateReferenceSystem crs) {

        boolean computeArrivalOption = mOptions.getValue(EventGeneratorOptions.COMPUTE_ARRIVAL, true);
        boolean computeDurationOption = mOptions.getValue(EventGeneratorOptions.COMPUTE_DURATION, true);
        boolean computeArrivalAtGroundElevationOption = mOptions.getValue(EventGeneratorOptions.COMPUTE_ARRIVAL_AT_GROUND_ELEVATION, true);
        boolean computeDurationAtGroundElevationOption = mOptions.getValue(EventGeneratorOptions.COMPUTE_DURATION_AT_GROUND_ELEVATION, true);
        boolean computeDepthVelocityOption = mOptions.getValue(EventGeneratorOptions.COMPUTE_DEPTH_VELOCITY, true);
        boolean computeDepthOption = mOptions.getValue(EventGeneratorOptions.COMPUTE_DEPTH, true);

        RmaFile watershedConfigurationPath = mIce.getWatershedConfigurationPath();

        // The configuration and its managers are re-read on every call, even when the cached
        // compute and terrain model are reused.
        WatershedConfiguration wc = new WatershedConfiguration();
        wc.setFile(watershedConfigurationPath);
        wc.readData();

        RmaFile streamAlignmentFile = wc.getStreamAlignmentFile();

        StreamAlignment sa = new StreamAlignment();
        sa.readFile(new Identifier(streamAlignmentFile.getAbsolutePath(), streamAlignmentFile));

        RmaFile storageAreasPath = wc.getStorageAreasPath();
        StorageAreaManager sam = new StorageAreaManager();
        sam.setFile(storageAreasPath);
        sam.readData();

        RmaFile crossSectionsFile = wc.getCrossSectionsFile();
        XSectionManager mgr = new XSectionManager();
        mgr.setFile(crossSectionsFile);
        mgr.readData();

        if (xsectionCompute == null) {
            HoldoutComputeType holdoutComputeType = mEvent.getHoldoutComputeType();
            // Only the two without-levee compute types make the cross-section compute ignore
            // levees; any other type, including null, keeps them.
            boolean computeWithoutLevee = 
                    (HoldoutComputeType.REGULATED_WITHOUT_LEVEE.equals(holdoutComputeType)) 
                            || (HoldoutComputeType.UNREGULATED_WITHOUT_LEVEE.equals(holdoutComputeType));

            xsectionCompute = new XSectionCompute(mgr, sam, sa, computeWithoutLevee, 
                    mEvent.getRegulatedEventEPart(),
                    mEvent.getComputeEventName(),
                    new RmaFile(mEvent.getRasDssOutputFilePath()),
                    mStartTime, mEndTime);
        }

        // Indexes high-ground polygons by bounding box. A query returns only candidates whose
        // boxes cover a point, so an exact contains test follows.
        STRtree damageTriggerMap = new STRtree();
        float[] highGroundElevations = new float[xpoints.length];
        List<HighGroundFeature> highGroundFeatures = wc.getHighGroundFeatures();
        for (HighGroundFeature highGroundFeature : highGroundFeatures) {
            damageTriggerMap.insert(highGroundFeature.getGeometry().getEnvelopeInternal(), highGroundFeature);
        }

        Envelope envelope = new Envelope();
        GeometryFactory gf = new GeometryFactory();
        // For each point, the first feature in query order that contains it supplies the
        // elevation; a point outside every feature gets negative infinity.
        for (int i = 0; i < highGroundElevations.length; i++) {
            envelope.init(xpoints[i], xpoints[i], ypoints[i], ypoints[i]);
            List query = damageTriggerMap.query(envelope);
            HighGroundFeature damageTrigger = null;
            Point createPoint = gf.createPoint(new Coordinate(xpoints[i], ypoints[i]));
            for (Object object : query) {
                if (((HighGroundFeature) object).getGeometry().contains(createPoint)) {
                    damageTrigger = (HighGroundFeature) object;
                    break;
                }
            }
            highGroundElevations[i] = damageTrigger != null ? (float) damageTrigger.getElevation() : Float.NEGATIVE_INFINITY;
        }

        if (tmm == null) {
            RmaFile elevationFile = wc.getTerrainGridFile();
            // The file extension picks a single terrain model or a terrain group; any other
            // extension leaves tmm null.
            if (elevationFile.getAbsolutePath().endsWith(".tgrid")) {
                TerrainModelManager tmgr = new TerrainModelManager();
                tmgr.setFile(elevationFile);
                tmgr.readData();
                tmm = tmgr;
            } else if (elevationFile.getAbsolutePath().endsWith(TerrainModelGroupManager.EXTENSION)) {
                TerrainModelGroupManager tmgr = new TerrainModelGroupManager();
                tmgr.setFile(elevationFile);

                tmgr.readData();
                tmm = tmgr;
            }
        }

        float[] elevations;
        // Stays 0 when there is no terrain model. Zero then also serves as the no-data marker in
        // every later comparison and compute call.
        float noElevationDataValue = 0;
        if (tmm != null) {
            try {
                // Points are projected into the terrain model's own CRS before sampling, since the
                // input crs may differ.
                Transform findTransform = CRS.getDefault().findTransform(crs, tmm.getCoordinateReferenceSystem(), true);
                double[] txXPoints = new double[xpoints.length];
                double[] txYPoints = new double[xpoints.length];
                findTransform.transform(xpoints, ypoints, 0, txXPoints, txYPoints, 0, xpoints.length);
                elevations = tmm.getElevation(txYPoints, txXPoints);
                noElevationDataValue = (float) tmm.getNoDataValue();
            } catch (CRSException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                // A failed terrain transform ends the queue with no events for any point.
                addEventList(EventGenerator.END_OF_QUEUE);
                return;
            }
        } else {
            elevations = new float[xpoints.length];
        }

        // use the elevations in zpoints if they have valid values
        for (int i = 0; i < elevations.length; i++) {
            // A valid z value replaces the sampled terrain elevation for that point, so callers
            // can supply their own ground.
            if (zpoints != null && RMAConst.isValidValue(zpoints[i])) {
                elevations[i] = (float) zpoints[i];
            }
        }

        // Gives one depth per point, added to the ground when arrival time is computed.
        float[] nonEvacuationDepths = mNonEvacuationDepthProvider != null ? mNonEvacuationDepthProvider.getNonEvacuationDepth(xpoints, ypoints) : null;

        // create an array of ground elevations raised by the non-evacuation depths, used to compute arrival time
        float[] arrivalTimeElevations = new float[elevations.length];
        System.arraycopy(elevations, 0, arrivalTimeElevations, 0, elevations.length);

        // Example: ground 100.0 with non-evacuation depth 2.0 gives 102.0. Ground equal to the
        // no-data value stays no-data, so the depth is never added to a sentinel. A valid z value
        // is used as it is, without the depth. With no provider, the plain copy made above is used
        // unchanged.
        for (int i = 0; (nonEvacuationDepths != null) && (i < elevations.length); i++) {
            // use elevation from zpoints if there is one, else add the nonEvac depth to the ground elevation
            arrivalTimeElevations[i] = (zpoints != null && RMAConst.isValidValue(zpoints[i])) ? (float) zpoints[i] : ((elevations[i] != noElevationDataValue) ? nonEvacuationDepths[i] + elevations[i] : noElevationDataValue);
        }

        // create arrays for results
        int[] computeArrivalTime = null;
        int[] computeArrivalTimeGroundElev = null;
        float[] maxDepths = null;
        int[] timeOfMaxDepth = null;
        Duration[] agDurations = null;
        Duration[] durations = null;


        try {
            // Cross sections may use a different CRS than the terrain, so the original points are
            // transformed again for them.
            Transform findTransform = CRS.getDefault().findTransform(crs, mgr.getCoordinateReferenceSystem(), true);
            double[] txXPoints = new double[xpoints.length];
            double[] txYPoints = new double[xpoints.length];
            findTransform.transform(xpoints, ypoints, 0, txXPoints, txYPoints, 0, xpoints.length);

            // Raised elevations give the time water reaches the non-evacuation depth.
            if (computeArrivalOption) {
                // compute arrival time using xsections
                computeArrivalTime = xsectionCompute.computeArrivalTime(txXPoints, txYPoints, arrivalTimeElevations, noElevationDataValue);
            }
            if (computeArrivalAtGroundElevationOption) {
                // Plain ground elevations give the time water first reaches the ground.
                computeArrivalTimeGroundElev = xsectionCompute.computeArrivalTime(txXPoints, txYPoints, elevations, noElevationDataValue);
            }
            // Depth is measured against plain ground, not the raised elevations.
            if (computeDepthOption) {
                // compute max depth using xsections
                XSectionCompute.MaxDepthValues mdv = xsectionCompute.computeMaxDepth(txXPoints, txYPoints, elevations, noElevationDataValue);
                maxDepths = mdv.maxDepth;
                timeOfMaxDepth = mdv.peakTime;
            }

            // compute ag durations using xsections
            if (computeDurationAtGroundElevationOption) {
                agDurations = xsectionCompute.computeDurations(txXPoints, txYPoints, elevations, noElevationDataValue);
            }

            // compute durations using xsections
            if (computeDurationOption) {
                durations = xsectionCompute.computeDurations(txXPoints, txYPoints, arrivalTimeElevations, noElevationDataValue);
            }

        } catch (CRSException | IOException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            addEventList(EventGenerator.END_OF_QUEUE);
            return;
        }

        // One formatter is shared across the loop to turn HecTime strings into Date values. A
        // parse failure is logged and leaves that date unset on the event.
        DateFormat df = new SimpleDateFormat("ddMMMyyy, HH:mm");
        HecTime hFormatTime = new HecTime();
        // process results
        for (int i = 0; i < xpoints.length; i++) {

            Event e = new Event();
            e.getUndefinedValue();

            float groundElev = elevations[i];

            // The water surface is depth plus ground. When no depth was computed, or the depth
            // equals the event's undefined value, both surface and depth are set to the Event's
            // own undefined value.
            e.setWaterSurfaceElevation(
                    (maxDepths != null && maxDepths[i] != mEvent.getUndefinedValue())
                    ? (maxDepths[i] + groundElev) : e.getUndefinedValue());
            e.setGroundElevation(groundElev);

            e.setDepth(
                    (maxDepths != null && maxDepths[i] != mEvent.getUndefinedValue())
                    ? maxDepths[i] : e.getUndefinedValue());

            try {
                if (timeOfMaxDepth != null) {
                    e.setPeakTime(df.parse(new HecTime(timeOfMaxDepth[i], 11).dateAndTime(4)));
                }
            } catch (ParseException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            }

            e.setDepthVelocity(e.getUndefinedValue());
            // Reset here and overwritten below with the computed duration or zero.
            e.setDuration(Duration.ZERO);

            // Arrival is stored in hours from the simulation start. Example: a value of 1120 with
            // a start minute count of 1000 gives 120 / 60 = 2.0.
            if (computeArrivalTime != null && computeArrivalTime[i] != xsectionCompute.getUndefinedIntValue()) {
                int value = computeArrivalTime[i];
                e.setArrivalTime((float) (value - mStartTime.getMinutes()) / 60.0F);
            } else {
                e.setArrivalTime(e.getUndefinedValue());
            }

            try {
                if (computeArrivalTimeGroundElev != null && computeArrivalTimeGroundElev[i] != xsectionCompute.getUndefinedIntValue()) {
                    int value = computeArrivalTimeGroundElev[i];
                    e.setArrivalTimeAtGroundElevation((float) (value - mStartTime.getMinutes()) / 60.0F);
                    hFormatTime.set(value);
                    // The event date follows the ground-level arrival time and falls back to the
                    // simulation start when there is none.
                    e.setEventDate(df.parse(hFormatTime.dateAndTime(4)));
                } else {
                    e.setArrivalTimeAtGroundElevation(e.getUndefinedValue());
                    e.setEventDate(df.parse(mStartTime.dateAndTime(4)));
                }
            } catch (ParseException ex) {
                Logger.getLogger(CrossSectionsEventGenerator.class.getName()).log(Level.WARNING, ex.getMessage(), ex);
            }

            // A missing array or a null entry becomes a zero duration, not an undefined value.
            Duration agDuration = (agDurations != null && agDurations[i] != null) ? agDurations[i] : Duration.ZERO;
            e.setDurationAtGroundLevel(agDuration);

            Duration duration = (durations != null && durations[i] != null) ? durations[i] : Duration.ZERO;
            e.setDuration(duration);


            // Each event is queued alone as soon as it is built, so consumers can start before
            // every point is done.
            addEventList(Collections.singletonList(e));
        }
        // Marks the end of this run's events for consumers of the queue.
        addEventList(EventGenerator.END_OF_QUEUE);

    }

}
