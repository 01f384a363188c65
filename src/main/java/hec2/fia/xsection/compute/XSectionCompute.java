/*
 * Computes arrival time, duration above an elevation, maximum value with its peak time, and stream
 * station for arrays of map points, using DSS time series. The first compute call runs initialize,
 * which builds two STRtree indexes: one of cross-section region polygons, and one of storage-area
 * polygons with their loaded series. close() clears the flag so that the next call rebuilds both.
 * For each point, a storage area that contains it is tried first; when that gives no result, the
 * point's cross-section region is found and its upstream and downstream series are evaluated and
 * blended linearly by the point's interpolation fraction. Each quantity comes from a TSFunction
 * that scans one series, and StorageAreaTSFunction wraps it to reject flat series.
 */
package hec2.fia.xsection.compute;

import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometryFactory;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec.clientapp.model.StreamAlignment;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.map.WorldPt;
import hec.model.StreamElement;

import hec2.fia.storageareas.model.StorageArea;
import hec2.fia.storageareas.model.StorageAreaManager;
import hec2.fia.xsection.compute.interpolation.XSectionLinearInterpolationCompute;
import hec2.fia.xsection.model.TimeSeriesRecord;
import hec2.fia.xsection.model.XSectionManager;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.factory.CommonFactoryFinder;
import org.opengis.filter.Filter;
import org.opengis.filter.FilterVisitor;
import org.opengis.filter.identity.FeatureId;

import rma.lang.RmaMath;
import rma.util.RMAConst;

/**
 *
 * This is the main class to call when computing Arrival Time, Duration, Max
 * Depth or Max DepthTime.
 *
 * This class loads all of the cross sections shapefile polygons into an
 * STRTree.
 *
 * The storage areas are loaded into a second STRTree. The time series for the
 * storage areas are loaded when the compute is initialized and cached by
 * their A and B parts.
 *
 */
public class XSectionCompute {

    /**
     * Shared by the methods here; read failures are logged at SEVERE once per distinct message
     * through ERROR_CACHE.
     */
    static final Logger LOGGER = Logger.getLogger(XSectionCompute.class.getName());
    /**
     * Source of the cross-section shapefile name and attribute; when null, initialize leaves both
     * indexes empty and creates no interpolation method.
     */
    private XSectionManager mXsectionManager = null;
    /**
     * DSS F part used for every pathname built here, for cross-section and storage-area records
     * alike.
     */
    private String mFpart = "";
    /**
     * Time window passed to loadTimeSeries; a null start time makes the read retrieve all times,
     * and the end time is then not set.
     */
    HecTime mStartTime;
    HecTime mEndTime;
    /**
     * The compute methods other than computeStreamInfo check that this is an existing regular
     * file, and return undefined or zero results otherwise.
     */
    RmaFile mDssFile;
    /**
     * DSS E part; initialize throws when it is null.
     */
    private final String mEpart;
    private final StorageAreaManager mStorageAreaMangaer;
    /**
     * When true, points inside a leveed storage area are valued from the cross sections along that
     * area's stream instead of from the area's own series.
     */
    private final boolean mComputeWithoutLevee;
    /**
     * Used only for leveed storage areas when computing without levees, to find a reach and a
     * station along it.
     */
    private final StreamAlignment mStreamAlignment;
    /**
     * Polygons built from the shapefile; scanned in order by computeFromStorageAreas and handed to
     * the interpolation method.
     */
    private List<CrossSectionPolygon> mPolygonList;

    /**
     * Only stores its arguments; no shapefile or DSS record is read until the first compute call
     * triggers initialize.
     */
    public XSectionCompute(XSectionManager mgr, StorageAreaManager storageAreas, StreamAlignment sa, boolean computeWithoutLevee, String ePart, String fPart, RmaFile dssFile, HecTime startTime, HecTime endTime) {

        mXsectionManager = mgr;
        mStorageAreaMangaer = storageAreas;
        mFpart = fPart;
        mStartTime = startTime;
        mEndTime = endTime;
        mDssFile = dssFile;
        mEpart = ePart;
        mComputeWithoutLevee = computeWithoutLevee;
        mStreamAlignment = sa;
    }

    /**
     * Spatial index of cross-section regions keyed by each region's bounding envelope;
     * queryPolygon refines its candidates with an exact containment test.
     */
    STRtree mPolygonMap = null;
    /**
     * When several polygons share a stream name, the last one inserted replaces the earlier ones.
     */
    Map<String, CrossSectionPolygon> mStreamToPolygonMap = new HashMap();
    /**
     * Stays null when no cross-section manager is given; the compute methods then keep their
     * default fraction array.
     */
    InterpolationMethod mInterpolationMethod;

    /**
     * Lazy-initialization flag checked by every compute method before it does any work.
     */
    boolean mInit = false;

    /**
     * Only clears the flag, so the next compute call rebuilds both spatial indexes and reloads
     * storage-area series; the time series cache is not cleared here, so those reloads may be
     * served from it.
     */
    public void close() {
        mInit = false;
    }

    private boolean isInitialized() {
        return mInit;
    }
    /**
     * Formats coordinates in log messages with up to 21 fraction digits and no grouping, so long
     * coordinates print in full.
     */
    NumberFormat pointFormat = new DecimalFormat("########################.#####################");

    /**
     * Builds the cross-section index, the interpolation method and the storage-area index with
     * each area's series, in that order, and then sets mInit.
     */
    private void initialize() throws IOException {

        // The flag is set before throwing, so later compute calls skip initialization instead of
        // throwing again.
        if (mEpart == null) {

            mInit = true;
            throw new IOException("Undefined EPart found when trying to compute cross sections for event data");
        }

        // Resets the log deduplication state and replaces the indexes, so a rebuild after close
        // starts from empty trees; a JTS STRtree accepts no inserts once it has been queried.
        ERROR_LIST.setLength(0);
        ERROR_CACHE.clear();
        mPolygonMap = new STRtree();
        storageAreaCache = new STRtree();
        mStreamToPolygonMap = new HashMap();

        // With no cross-section manager, storage areas are skipped as well, and both indexes stay
        // empty.
        if (mXsectionManager == null) {
            mInit = true;
            return;
        }

        //Load up our Cross Section Polygons
        mPolygonList = ComputeCrossSectionPolygons.createRegionsFromCrossSection(mXsectionManager.getShapeFileName(), mXsectionManager.getAttributeName());

        for (CrossSectionPolygon p : mPolygonList) {
            // Each region is inserted under the envelope of its prepared geometry, so a point
            // query returns every region whose bounding box covers the point.
            mPolygonMap.insert(p.getXSectionRegion().getGeometry().getEnvelopeInternal(), p);
            mStreamToPolygonMap.put(p.streamName, p);
        }

        //Create Our Interpolation Method
        mInterpolationMethod = new XSectionLinearInterpolationCompute(mPolygonList);

        // Storage areas are optional; without a manager only the cross sections are used.
        if (mStorageAreaMangaer != null) {
            List<StorageArea> storageAreas = mStorageAreaMangaer.getStorageAreas();
            Iterator<StorageArea> iterator = storageAreas.iterator();

            //Load up our Prepared geometries
            PreparedGeometryFactory pgf = new PreparedGeometryFactory();
            while (iterator.hasNext()) {
                StorageArea feature = iterator.next();
                Geometry the_geom = feature.getGeometry();
                // Holds the prepared polygon for repeated contains tests, plus the series and
                // levee data read once here.
                ShapeCache sc = new ShapeCache();
                sc.the_geom = pgf.create(the_geom);
                sc.isLeveedArea = feature.getIsLeveedArea();
                sc.streamName = feature.getStreamName();
                sc.storageAreaName = feature.getName();

                //Load the storage area time series (cached by A and B part)
                DSSPathname pathName = new DSSPathname();
                // The D part is left empty and E and F come from this compute, so the cache key in
                // loadTimeSeries depends only on the area's A and B parts.
                pathName.setAPart(feature.getAPart());
                pathName.setBPart(feature.getBPart());
                pathName.setCPart(feature.getCPart());
                pathName.setEPart(mEpart);
                pathName.setFPart(mFpart);
                pathName.setDPart("");
                // A failed read leaves sc.ts null while the area is still indexed;
                // computeFromStorageAreas then treats that area as giving no result.
                try {
                    if (mDssFile != null) {
                        TimeSeriesContainer tsc = loadTimeSeries(pathName, mDssFile.getAbsolutePath(), mStartTime, mEndTime);
                        sc.ts = tsc;
                    } else {
                        sc.ts = null;
                    }
                } catch (IOException e) {
                    // Each distinct failure message is logged once; repeated failures with the
                    // same message are silent.
                    if (!ERROR_CACHE.containsKey(e.getMessage())) {
                        LOGGER.log(Level.SEVERE, "{0}", new Object[]{e.getMessage()});
                        ERROR_CACHE.put(e.getMessage(), e.getMessage());
                    }
                }
                // Indexed by the raw geometry's envelope, while the prepared geometry does the
                // exact test.
                storageAreaCache.insert(the_geom.getEnvelopeInternal(), sc);

                // Stream station data is computed only for leveed areas, and only when computing
                // without levees.
                if (mComputeWithoutLevee) {
                    if (sc.isLeveedArea) {
                        //Compute the streamstation based on the stream name -- 
                        //find the stream and save off the proper values

                        Point centroid = the_geom.getCentroid();
                        // The station is measured at the polygon centroid; a reach found by the
                        // area's stream name is preferred.
                        WorldPt pt = new WorldPt(centroid.getX(), centroid.getY());
                        StreamElement reach = null;
                        if (sc.streamName != null && !sc.streamName.isEmpty()) {
                            reach = mStreamAlignment.findReach(sc.streamName);
                        }
                        // Fallback when the area has no stream name or the name matches no reach:
                        // the reach nearest the centroid is used and a warning names both streams.
                        if (reach == null) {
                            reach = mStreamAlignment.findNearestReach(pt, new WorldPt());
                            String message = MessageFormat.format("Unable to find stream: \"{0}\" assigned to Storage Area: \"{1}\"\n", sc.streamName, sc.storageAreaName);
                            message += "The stream \"" + reach.getName() + "\" was found using the centroid of the storage area polygon.";
                            Logger.getLogger(XSectionCompute.class.getName()).log(Level.WARNING, message);
                        }
                        double streamStation = reach.getStationByLocation(pt);
                        sc.streamStation = streamStation;
                        // computeFromStorageAreas later looks the reach up by this alignment name,
                        // which can differ from the area's own stream name when the fallback was
                        // taken.
                        sc.streamAlignStreamName = reach.getName();
                    }
                }
            }
        }
        mInit = true;
    }
    /**
     * Reused by every queryPolygon call, so no envelope is allocated per point.
     */
    private Envelope env = new Envelope();

    /**
     * The index returns regions whose bounding boxes hold the point, and the first one whose
     * prepared polygon contains it is returned, or null when none does; a point exactly on a
     * polygon boundary is not contained in the JTS sense.
     */
    private CrossSectionPolygon queryPolygon(double x, double y) {

        // A zero-area envelope at the point.
        env.init(x, x, y, y);
        List query = mPolygonMap.query(env);
        for (int j = 0; query != null && j < query.size(); j++) {
            CrossSectionPolygon csp = (CrossSectionPolygon) query.get(j);
            PreparedGeometry polygon = csp.getXSectionRegion();
            if (polygon.contains(gf.createPoint(new Coordinate(x, y)))) {
                // we have a winner!
                return csp;
            }
        }
        return null;
    }

    /**
     * Returns, per point, the time the series value stays above the point's elevation, treated as
     * minutes; invalid coordinates, points outside both storage areas and cross sections, and
     * points with no result get Duration.ZERO.
     */
    public Duration[] computeDurations(double[] xvalues, double[] yvalues, float[] elevations, float undefElevation) throws IOException {

        Duration[] durations = new Duration[xvalues.length];
        // Without a readable DSS file every point gets zero and no initialization happens.
        if (mDssFile == null || !mDssFile.isFile() || !mDssFile.exists()) {
            String message = "Undefined Event DSS File. Unable to calculate arrival times for specified locations.";
            LOGGER.log(Level.WARNING, message);
            Arrays.fill(durations, Duration.ZERO);
            return durations;
        }

        if (!isInitialized()) {
            initialize();
        }
        // One-element arrays, because the interpolation method takes coordinate arrays and points
        // are interpolated one at a time here.
        double[] interpolateValues = new double[1];
        double[] xinterpoint = new double[1];
        double[] yinterpoint = new double[1];
        MaxDurationTSFunction tsFunction = new MaxDurationTSFunction();
        // For a flat or missing storage-area series the wrapper returns negative infinity instead
        // of calling the duration function.
        StorageAreaTSFunction saFunction = new StorageAreaTSFunction(tsFunction);

        // Returned by computeFromStorageAreas when the point is in no usable storage area;
        // Double.MIN_VALUE is the not-found sentinel throughout this class.
        TimeValue UNDEF = new TimeValue();
        UNDEF.time = Double.MIN_VALUE;
        UNDEF.value = Double.MIN_VALUE;

        for (int i = 0; i < xvalues.length; ++i) {
            // Invalid coordinates get zero without any lookup.
            if (RMAConst.isValidValue(xvalues[i]) && RMAConst.isValidValue(yvalues[i])) {

                //Make sure we handle the undef elevations correctly
                tsFunction.setStartingElevation(elevations[i] != undefElevation ? elevations[i] : 0.0);

                //Do the standard computations
                TimeValue maxDuration = computeFromStorageAreas(xvalues[i], yvalues[i], UNDEF, saFunction);
                // A flat storage-area series first sets zero here; negative infinity also equals
                // the widened undefined float value, so the next test sends the point on to the
                // cross sections, which overwrite this entry.
                if (maxDuration.value == Double.NEGATIVE_INFINITY) {
                    durations[i] = Duration.ofMinutes(0L);
                }
                // Not found in a storage area, or undefined there: fall back to the cross section
                // that contains the point.
                if (maxDuration.value == Double.MIN_VALUE || maxDuration.value == getUndefinedFloatValue()) {

                    xinterpoint[0] = xvalues[i];
                    yinterpoint[0] = yvalues[i];
                    if (mInterpolationMethod != null) {
                        // When no interpolation method exists the fraction stays at its initial 0,
                        // which gives the downstream series full weight in computeValue.
                        interpolateValues = mInterpolationMethod.interpolate(xinterpoint, yinterpoint);
                    }
                    CrossSectionPolygon csp = queryPolygon(xvalues[i], yvalues[i]);
                    if (csp == null) {
                        LOGGER.log(Level.FINE, "Duration time could not be computed for point ({0}, {1}).  The point did not fall within the cross section shapefile.  Arrival time is undefined.",
                                new Object[]{pointFormat.format(xvalues[i]),
                                    pointFormat.format(yvalues[i])});
                        durations[i] = Duration.ZERO;
                    } else {
                        // The fraction f weights the upstream series by f and the downstream
                        // series by 1 - f.
                        TimeValue computeValue = computeValue(csp, interpolateValues[0], tsFunction);
                        if (computeValue.value != Double.MIN_VALUE) {
                            // Truncated toward zero, so 138.9 becomes 138 minutes.
                            durations[i] = Duration.ofMinutes((long) computeValue.value);
                        } else {
                            durations[i] = Duration.ZERO;
                        }
                    }
                } else {
                    // A defined storage-area result is used directly, without consulting the cross
                    // sections.
                    durations[i] = Duration.ofMinutes((long) maxDuration.value);
                }

            } else {
                durations[i] = Duration.ZERO;
            }
        }
        return durations;
    }

    //This function needs to be cleaned up... 
    public void computeAllValues(double[] xvalues, double[] yvalues, float[][] elevations, float undefElevation) throws IOException {
        // Evaluates arrival, duration and recession for several elevation sets per point, plus the
        // maximum value and its peak time; elevations is indexed as elevation set then point, and
        // every elevation row must have an entry for every point.
        if (mDssFile == null || !mDssFile.isFile() || !mDssFile.exists()) {
            String message = "Undefined Event DSS File. Unable to calculate arrival times for specified locations.";
            LOGGER.log(Level.WARNING, message);
            return;
        }

        if (!isInitialized()) {
            initialize();
        }
        // Row j holds results for elevation set j, and column i holds them for point i.
        float[][] arrivalTimes = new float[elevations.length][xvalues.length];
        float[][] durations = new float[elevations.length][xvalues.length];
        float[] maxDepths = new float[xvalues.length];
        int[] peakTimes = new int[xvalues.length];
        boolean[][] receeded = new boolean[elevations.length][xvalues.length];

        double[] interpolateValues = new double[1];
        double[] xinterpoint = new double[1];
        double[] yinterpoint = new double[1];
        // AllTsFunction keeps its results in fields, so they are read back right after each
        // evaluation, before the next setStartingElevation resets them.
        AllTsFunction tsFunction = new AllTsFunction();
        StorageAreaTSFunction saTsFunction = new StorageAreaTSFunction(tsFunction);

        TimeValue UNDEF = new TimeValue();
        UNDEF.time = Double.MIN_VALUE;
        UNDEF.value = Double.MIN_VALUE;
        // Reused for each point; setStartingElevation keeps this same array and resets its found
        // flags and results.
        double[] locationElevation = new double[elevations.length];
        for (int i = 0; i < xvalues.length; ++i) {
            if (RMAConst.isValidValue(xvalues[i]) && RMAConst.isValidValue(yvalues[i])) {

                //Make sure we handle the undef elevations correctly
                //WE do not check for null elevations here -- It is assumed they exist since this is calculating all values
                for (int j = 0; j < locationElevation.length; j++) {
                    // Undefined elevations are compared as 0.0.
                    locationElevation[j] = elevations[j][i] != undefElevation ? elevations[j][i] : 0.0;
                }
                tsFunction.setStartingElevation(locationElevation);

                //Do the standard computations
                TimeValue maxDuration = computeFromStorageAreas(xvalues[i], yvalues[i], UNDEF, saTsFunction);
                // A flat storage-area series yields negative infinity and also takes this branch;
                // the wrapped function was not called then, so its fields still hold their reset
                // values and every arrival and duration comes out undefined.
                if (maxDuration.value != Double.MIN_VALUE) {
                    //We need to pull the max depth and peak time from the global value holder
                    maxDepths[i] = (float) tsFunction.maxDepth;
                    peakTimes[i] = tsFunction.peakTime;
                    //If we don't have a duration then the duration might be "undefined". If we don't have an arrival time, make it undefined
                    //The values are computed in minutes and converted to hours here
                    for (int j = 0; j < elevations.length; j++) {
                        // Minutes become hours, so a 90-minute duration is stored as 1.5; a
                        // missing result becomes negative infinity.
                        durations[j][i] = (float) (tsFunction.durationFound[j] ? tsFunction.durations[j] / 60.0 : getUndefinedFloatValue());
                        arrivalTimes[j][i] = (float) (tsFunction.arrivalFound[j] ? tsFunction.arrivals[j] / 60.0 : getUndefinedFloatValue());
                        // True only when the value dropped back below the elevation within the
                        // series.
                        receeded[j][i] = tsFunction.hasReceeded[j];
                    }
                } else {
                    xinterpoint[0] = xvalues[i];
                    yinterpoint[0] = yvalues[i];
                    if (mInterpolationMethod != null) {
                        interpolateValues = mInterpolationMethod.interpolate(xinterpoint, yinterpoint);
                    }
                    CrossSectionPolygon csp = queryPolygon(xvalues[i], yvalues[i]);
                    if (csp == null) {
                        LOGGER.log(Level.FINE, "Duration time could not be computed for point ({0}, {1}).  The point did not fall within the cross section shapefile.  Arrival time is undefined.",
                                new Object[]{pointFormat.format(xvalues[i]),
                                    pointFormat.format(yvalues[i])});
                        //If the point did not fall within the X-section we still need to populate all values as undefined
                        for (int j = 0; j < elevations.length; j++) {
                            durations[j][i] = getUndefinedFloatValue();
                            arrivalTimes[j][i] = getUndefinedFloatValue();
                            receeded[j][i] = false;
                        }
                        peakTimes[i] = 0;
                        maxDepths[i] = getUndefinedFloatValue();
                    } else {
                        // computeValue calls the function on the upstream series and then on the
                        // downstream one with no reset between, so the fields read below combine
                        // both: the peak is the larger of the two, and a downstream arrival is
                        // kept only for elevations the upstream series never crossed.
                        TimeValue computeValue = computeValue(csp, interpolateValues[0], tsFunction);
                        if (computeValue.value != Double.MIN_VALUE) {
                            maxDepths[i] = (float) tsFunction.maxDepth;
                            peakTimes[i] = tsFunction.peakTime;

                            for (int j = 0; j < elevations.length; j++) {
                                durations[j][i] = (float) (tsFunction.durationFound[j] ? tsFunction.durations[j] / 60.0 : getUndefinedFloatValue());
                                arrivalTimes[j][i] = (float) (tsFunction.arrivalFound[j] ? tsFunction.arrivals[j] / 60.0 : getUndefinedFloatValue());
                                receeded[j][i] = tsFunction.hasReceeded[j];
                            }
                        } else {
                            for (int j = 0; j < elevations.length; j++) {
                                durations[j][i] = getUndefinedFloatValue();
                                arrivalTimes[j][i] = getUndefinedFloatValue();
                                receeded[j][i] = false;
                            }
                            peakTimes[i] = 0;
                            maxDepths[i] = getUndefinedFloatValue();
                        }
                    }
                }

            } else {
                // Invalid coordinates get undefined results for every elevation set.
                for (int j = 0; j < elevations.length; j++) {
                    durations[j][i] = getUndefinedFloatValue();
                    arrivalTimes[j][i] = getUndefinedFloatValue();
                    receeded[j][i] = false;
                }
                peakTimes[i] = 0;
                maxDepths[i] = getUndefinedFloatValue();
            }
        }
    }

    /**
     * Result of computeStreamInfo: the stream name of the containing region and a station
     * interpolated within it.
     */
    public class StreamInfo {

        public String streamName;
        public double streamStation;

    }
    StringBuilder ERROR_LIST = new StringBuilder();
    /**
     * Maps each message already logged to itself; initialize clears it, so a rebuild logs the same
     * failures again.
     */
    Map<String, String> ERROR_CACHE = new HashMap();

    /**
     * Reads the region's upstream and downstream series with this compute's E and F parts,
     * evaluates each with the function, and blends time and value separately. When one side has no
     * result, the other side is used alone; when both are missing, the result is Double.MIN_VALUE.
     * Example: fraction 0.25, upstream time 100 and downstream time 200 give 0.25*100 + 0.75*200 =
     * 175.
     */
    private TimeValue computeValue(CrossSectionPolygon csp, double interpolationValue, TSFunction tsFunction) {
        TimeValue returnValue;

        //Get the Upstream class Value
        DSSPathname pathName = new DSSPathname();
        TimeSeriesRecord usTsRecord = csp.upstreamTimeSeriesRecord;
        TimeSeriesRecord dsTsRecord = csp.downstreamTimeSeriesRecord;
        pathName.setAPart(usTsRecord.getApart());
        pathName.setBPart(usTsRecord.getBpart());
        pathName.setCPart(usTsRecord.getCpart());

        pathName.setEPart(mEpart);
        pathName.setFPart(mFpart);
        TimeSeriesContainer usTs = null;
        // A failed read leaves the series null, which each function here turns into an undefined
        // result rather than an exception.
        try {
            usTs = loadTimeSeries(pathName, mDssFile.getAbsolutePath(), mStartTime, mEndTime);
        } catch (IOException e) {
            if (!ERROR_CACHE.containsKey(e.getMessage())) {
                LOGGER.log(Level.SEVERE, "{0}", new Object[]{e.getMessage()});
                ERROR_CACHE.put(e.getMessage(), e.getMessage());
            }
        }

        //Get the Downstream Class Value
        pathName = new DSSPathname();
        pathName.setAPart(dsTsRecord.getApart());
        pathName.setBPart(dsTsRecord.getBpart());
        pathName.setCPart(dsTsRecord.getCpart());

        pathName.setEPart(mEpart);
        pathName.setFPart(mFpart);
        TimeSeriesContainer dsTs = null;
        try {
            dsTs = loadTimeSeries(pathName, mDssFile.getAbsolutePath(), mStartTime, mEndTime);
        } catch (IOException e) {
            if (!ERROR_CACHE.containsKey(e.getMessage())) {
                LOGGER.log(Level.SEVERE, "{0}", new Object[]{e.getMessage()});
                ERROR_CACHE.put(e.getMessage(), e.getMessage());
            }
        }

        //Interpolate between both values and populate the XS info.
        returnValue = new TimeValue();
        returnValue.time = Double.MIN_VALUE;
        returnValue.value = Double.MIN_VALUE;

        TimeValue upstreamTimeValue = tsFunction.getValue(usTs);
        TimeValue downstreamTimeValue = tsFunction.getValue(dsTs);

        // For the time blend, a side at the sentinel means only the other side is used.
        if (upstreamTimeValue.time != Double.MIN_VALUE && downstreamTimeValue.time != Double.MIN_VALUE) {
            returnValue.time = upstreamTimeValue.time * (interpolationValue) + (1.0 - interpolationValue) * downstreamTimeValue.time;
        } else if (upstreamTimeValue.time != Double.MIN_VALUE) {
            // The float cast rounds the upstream time to float precision.
            returnValue.time = (float) (upstreamTimeValue.time);
        } else if (downstreamTimeValue.time != Double.MIN_VALUE) {
            returnValue.time = downstreamTimeValue.time;
        } else {
            returnValue.time = Double.MIN_VALUE;
        }

        // For values, negative infinity from a flat or empty series is also excluded before
        // blending.
        if (upstreamTimeValue.value != Double.MIN_VALUE && downstreamTimeValue.value != Double.MIN_VALUE
                && upstreamTimeValue.value != Double.NEGATIVE_INFINITY && downstreamTimeValue.value != Double.NEGATIVE_INFINITY) {
            returnValue.value = upstreamTimeValue.value * (interpolationValue) + (1.0 - interpolationValue) * downstreamTimeValue.value;
        } else if (upstreamTimeValue.value != Double.MIN_VALUE && upstreamTimeValue.value != Double.NEGATIVE_INFINITY) {
            returnValue.value = (float) (upstreamTimeValue.value);
        } else if (downstreamTimeValue.value != Double.MIN_VALUE) {
            returnValue.value = downstreamTimeValue.value;
        } else {
            returnValue.value = Double.MIN_VALUE;
        }

        return returnValue;
    }

    /**
     * Loads both series as computeValue does, but passes only the upstream series to the function,
     * whose results go to its fields; the returned TimeValue always holds the Double.MIN_VALUE
     * sentinel.
     */
    private TimeValue computeAllValue(CrossSectionPolygon csp, double interpolationValue, AllTsFunction tsFunction) {
        TimeValue returnValue;

        //Get the Upstream class Value
        DSSPathname pathName = new DSSPathname();
        TimeSeriesRecord usTsRecord = csp.upstreamTimeSeriesRecord;
        TimeSeriesRecord dsTsRecord = csp.downstreamTimeSeriesRecord;
        pathName.setAPart(usTsRecord.getApart());
        pathName.setBPart(usTsRecord.getBpart());
        pathName.setCPart(usTsRecord.getCpart());

        pathName.setEPart(mEpart);
        pathName.setFPart(mFpart);
        TimeSeriesContainer usTs = null;
        try {
            usTs = loadTimeSeries(pathName, mDssFile.getAbsolutePath(), mStartTime, mEndTime);
        } catch (IOException e) {
            if (!ERROR_CACHE.containsKey(e.getMessage())) {
                LOGGER.log(Level.SEVERE, "{0}", new Object[]{e.getMessage()});
                ERROR_CACHE.put(e.getMessage(), e.getMessage());
            }
        }

        //Get the Downstream Class Value
        pathName = new DSSPathname();
        pathName.setAPart(dsTsRecord.getApart());
        pathName.setBPart(dsTsRecord.getBpart());
        pathName.setCPart(dsTsRecord.getCpart());
        pathName.setEPart(mEpart);
        pathName.setFPart(mFpart);
        TimeSeriesContainer dsTs = null;
        try {
            dsTs = loadTimeSeries(pathName, mDssFile.getAbsolutePath(), mStartTime, mEndTime);
        } catch (IOException e) {
            if (!ERROR_CACHE.containsKey(e.getMessage())) {
                LOGGER.log(Level.SEVERE, "{0}", new Object[]{e.getMessage()});
                ERROR_CACHE.put(e.getMessage(), e.getMessage());
            }
        }

        returnValue = new TimeValue();
        returnValue.time = Double.MIN_VALUE;
        returnValue.value = Double.MIN_VALUE;

        tsFunction.getValue(usTs);
        return returnValue;
    }

    /**
     * Locates each point's cross-section region and turns its interpolation fraction into a
     * station, without needing a DSS file. Points outside every region give a null entry, so the
     * list stays aligned with the input. Example: downstream station 1000, upstream 1400 and
     * fraction 0.25 give 1000 + 0.25*400 = 1100.
     */
    public List<StreamInfo> computeStreamInfo(double[] xvalues, double[] yvalues) throws IOException {

        if (!isInitialized()) {
            initialize();
        }
        double[] interpolateValues = null;
        if (mInterpolationMethod != null) {
            // All points are interpolated in one call here, unlike the per-point calls in the
            // other compute methods.
            interpolateValues = mInterpolationMethod.interpolate(xvalues, yvalues);
        } else {
            interpolateValues = new double[xvalues.length];
            Arrays.fill(interpolateValues, 0.0);
            LOGGER.log(Level.INFO, "Undefined Interpolation Method.  Defaulting to 0");
        }

        List<StreamInfo> streamInfo = new ArrayList();
        for (int i = 0; i < xvalues.length; ++i) {

            //Get the Cross Section which contains the point
            CrossSectionPolygon csp = queryPolygon(xvalues[i], yvalues[i]);

            if (csp == null) {
                streamInfo.add(null);
            } else {
                //Interpolate the station between the downstream and upstream stations
                StreamInfo si = new StreamInfo();
                si.streamStation = csp.downstreamStation + interpolateValues[i] * Math.abs(csp.upstreamStation - csp.downstreamStation);
                si.streamName = csp.streamName;
                streamInfo.add(si);
            }
        }
        return streamInfo;
    }

    /**
     * Returns, per point, the highest series value minus the location elevation, together with the
     * time of that peak, trying storage areas first and cross sections second. Undefined depths
     * are negative infinity, and peak times stay 0 wherever nothing sets them.
     */
    public MaxDepthValues computeMaxDepth(double[] xvalues, double[] yvalues, float[] elevations, float undefElev) throws IOException {
        MaxDepthValues mdv = new MaxDepthValues();
        mdv.maxDepth = new float[xvalues.length];
        mdv.peakTime = new int[xvalues.length];
        if (mDssFile == null || !mDssFile.isFile() || !mDssFile.exists()) {
            String message = "Undefined Event DSS File. Unable to calculate arrival times for specified locations.";
            LOGGER.log(Level.WARNING, message);
            // Only depths are filled; every peak time stays 0.
            Arrays.fill(mdv.maxDepth, getUndefinedFloatValue());
            return mdv;
        }
        if (!isInitialized()) {
            initialize();
        }
        double[] interpolateValues = new double[1];

        double[] xinterpoint = new double[1];
        double[] yinterpoint = new double[1];
        MaxDepthTSFunction tsFunction = new MaxDepthTSFunction();
        StorageAreaTSFunction strorageAreaFunction = new StorageAreaTSFunction(tsFunction);

        for (int i = 0; i < xvalues.length; ++i) {
            if (RMAConst.isValidValue(xvalues[i]) && RMAConst.isValidValue(yvalues[i])) {

                //Do the standard computations
                TimeValue maxDepth = computeFromStorageAreas(xvalues[i], yvalues[i], null, strorageAreaFunction);
                // A null undefValue is passed, so a point in no usable storage area comes back
                // null and goes on to the cross sections; a flat series gives an undefined depth
                // with time Double.MIN_VALUE, which the int cast turns into 0.
                if (maxDepth != null && maxDepth.value == Double.NEGATIVE_INFINITY) {
                    mdv.maxDepth[i] = getUndefinedFloatValue();
                    mdv.peakTime[i] = (int) maxDepth.time;
                } else if (maxDepth != null && maxDepth.value != Double.MIN_VALUE) {
                    mdv.maxDepth[i] = (float) (maxDepth.value);
                    mdv.peakTime[i] = (int) maxDepth.time;
                } else {

                    xinterpoint[0] = xvalues[i];
                    yinterpoint[0] = yvalues[i];

                    if (mInterpolationMethod != null) {
                        interpolateValues = mInterpolationMethod.interpolate(xinterpoint, yinterpoint);
                    }

                    CrossSectionPolygon csp = queryPolygon(xvalues[i], yvalues[i]);
                    if (csp == null) {
                        mdv.maxDepth[i] = getUndefinedFloatValue();
                        LOGGER.log(Level.FINE, "Max Depth time could not be computed for point ({0}, {1}).  The point did not fall within the cross section shapefile.  Max Depth time is undefined.",
                                new Object[]{pointFormat.format(xvalues[i]),
                                    pointFormat.format(yvalues[i])});
                    } else {
                        // computeValue blends the two peaks and their times; for example, fraction
                        // 0.5 with peaks 12 and 10 gives 11.
                        TimeValue tv = computeValue(csp, interpolateValues[0], tsFunction);
                        mdv.maxDepth[i] = (float) (tv.value);
                        mdv.peakTime[i] = (int) tv.time;
                    }
                }
            } else {
                mdv.maxDepth[i] = getUndefinedFloatValue();
            }
        }

        //Adjust the max depth value by the location elevation -- 
        for (int i = 0; i < mdv.maxDepth.length; i++) {
            // Depth is the peak minus the elevation, so a peak of 105.5 at elevation 100 gives
            // 5.5; an undefined elevation subtracts 0, so the depth equals the peak.
            if (mdv.maxDepth[i] != getUndefinedFloatValue()) {
                float elevation = elevations[i] != undefElev ? elevations[i] : 0.0f;
                mdv.maxDepth[i] = mdv.maxDepth[i] - elevation;
            }
        }
        return mdv;
    }

    /**
     * Returns, per point, the time truncated to int at which the series first rises above the
     * location elevation; Integer.MIN_VALUE marks invalid coordinates, points outside both storage
     * areas and cross sections, and series that never rise.
     */
    public int[] computeArrivalTime(double[] xvalues, double[] yvalues, float[] elevation, float undefElevation) throws IOException {
        int[] times = new int[xvalues.length];
        if (mDssFile == null || !mDssFile.isFile() || !mDssFile.exists()) {
            String message = "Undefined Event DSS File. Unable to calculate arrival times for specified locations.";
            LOGGER.log(Level.WARNING, message);
            Arrays.fill(times, getUndefinedIntValue());
            return times;
        }

        if (!isInitialized()) {
            initialize();
        }

        double[] interpolateValues = new double[0];

        StringBuilder ERROR_LIST = new StringBuilder();
        Map ERROR_CACHE = new HashMap();

        double[] xinterpoint = new double[1];
        double[] yinterpoint = new double[1];
        ArrivalTSFunction function = new ArrivalTSFunction();
        StorageAreaTSFunction saTsFunction = new StorageAreaTSFunction(function);

        for (int i = 0; i < xvalues.length; ++i) {
            if (RMAConst.isValidValue(xvalues[i]) && RMAConst.isValidValue(yvalues[i])) {

                float elevationf = elevation[i] != undefElevation ? elevation[i] : 0.0f;
                function.setStartingElevation(elevationf);

                // A fresh sentinel for each point; computeFromStorageAreas returns this same
                // object when no area applies.
                TimeValue UNDEF = new TimeValue();
                UNDEF.time = Double.MIN_VALUE;
                UNDEF.value = Double.MIN_VALUE;

                //Do the standard computations
                TimeValue tv = computeFromStorageAreas(xvalues[i], yvalues[i], UNDEF, saTsFunction);
                // A flat or missing storage-area series leaves the point undefined, and the cross
                // sections are not consulted.
                if (tv != null && tv.value == Double.NEGATIVE_INFINITY) {
                    times[i] = getUndefinedIntValue();
                } else if (tv != null && tv.time != Double.MIN_VALUE) {
                    times[i] = (int) tv.time;
                } else {

                    xinterpoint[0] = xvalues[i];
                    yinterpoint[0] = yvalues[i];

                    if (mInterpolationMethod != null) {
                        interpolateValues = mInterpolationMethod.interpolate(xinterpoint, yinterpoint);
                    }

                    CrossSectionPolygon csp = queryPolygon(xvalues[i], yvalues[i]);
                    if (csp == null) {
                        times[i] = getUndefinedIntValue();
                        LOGGER.log(Level.FINE, "Arrival time could not be computed for point ({0},{1}).  The point did not fall within the cross section shapefile.  Arrival time is undefined.",
                                new Object[]{pointFormat.format(xvalues[i]),
                                    pointFormat.format(yvalues[i])});

                    } else {
                        tv = computeValue(csp, interpolateValues[0], function);
                        if (tv.time != Double.MIN_VALUE) {
                            times[i] = (int) tv.time;
                        } else {
                            times[i] = getUndefinedIntValue();
                        }
                    }
                }

            } else {
                times[i] = getUndefinedIntValue();
            }
        }
        return times;
    }

    /**
     * Result pair from a TSFunction; the constructor sets value to the undefined float widened to
     * negative infinity and time to 0, and several functions then overwrite both with their own
     * sentinels.
     */
    public static class TimeValue {

        double value;
        double time;

        public TimeValue() {
            value = getUndefinedFloatValue();
        }
    }

    public double getUndefinedDoubleValue() {
        return Double.NEGATIVE_INFINITY;
    }

    /**
     * Widened to double, Float.NEGATIVE_INFINITY equals Double.NEGATIVE_INFINITY, so double
     * comparisons against this value and against the double version agree.
     */
    public static float getUndefinedFloatValue() {
        return Float.NEGATIVE_INFINITY;
    }

    public int getUndefinedIntValue() {
        return Integer.MIN_VALUE;
    }

    private interface Comparator {

        boolean compare(double value);
    }

    /**
     * One indexed storage area: its prepared polygon, its loaded series or null, and, for leveed
     * areas, the reach name and the station found at its centroid; otherwise streamStation stays
     * negative infinity.
     */
    private class ShapeCache {

        PreparedGeometry the_geom;
        Object ts;
        String storageAreaName = "";
        String streamName = "";
        boolean isLeveedArea = false;
        double streamStation = getUndefinedDoubleValue();
        String streamAlignStreamName = "";
    }
    /**
     * Spatial index of ShapeCache entries keyed by each raw storage-area geometry's envelope.
     */
    STRtree storageAreaCache = new STRtree();
    Envelope qEnvelope = new Envelope();
    /**
     * Builds the probe points for the prepared-geometry contains tests.
     */
    GeometryFactory gf = new GeometryFactory();

    /**
     * Returns the function's result for the first storage area whose polygon contains the point,
     * or undefValue, which may be null, when no area contains it or the containing area has no
     * series. For a leveed area when computing without levees, the result comes instead from a
     * cross section on the area's stream whose station range holds the point's station.
     */
    private TimeValue computeFromStorageAreas(double x, double y, TimeValue undefValue, TSFunction saFunction) {
        //Find out if our geometry query is in one of our storage areas
        qEnvelope.init(x, x, y, y);
        List results = storageAreaCache.query(qEnvelope);
        ShapeCache storageArea = null;
        // Candidates come from bounding boxes, and the first exact containment wins, so
        // overlapping areas resolve by query order.
        for (int i = 0; i < results.size(); i++) {
            ShapeCache temp = (ShapeCache) results.get(i);
            if (temp.the_geom.contains(gf.createPoint(new Coordinate(x, y)))) {
                storageArea = temp;
                break;
            }
        }

        // A containing area with a null series ends the search; later candidates are not tried.
        if (storageArea != null && storageArea.ts != null) {
            if (storageArea.isLeveedArea && mComputeWithoutLevee) {
                //We should probably cache all of the stream alignment info in the prepared
                //geometry if it is a leveed area for quick data access but we must test this for performance
                if (mStreamAlignment != null) {
                    StreamElement storageAreaReach = mStreamAlignment.findReach(storageArea.streamAlignStreamName);
                    // This is the station of the point itself along the reach, not of the centroid
                    // stored at initialize.
                    double stationByLocation = storageAreaReach.getStationByLocation(new WorldPt(x, y));
                    //we now have the stream station near the x and y point
                    // need to compute the value from the cross sections and return it
                    for (CrossSectionPolygon mXsectionPolygon : mPolygonList) {
                        // Stream names are matched ignoring case, and the first polygon whose
                        // station range holds the point is used.
                        if (mXsectionPolygon.getStreamName().toLowerCase().equals(storageArea.streamAlignStreamName.toLowerCase())) {
                            //see if our stream alignment falls between the upstream and downstream of this cross section polygon
                            //if it does, do the interpolation
                            if (mXsectionPolygon.downstreamStation <= stationByLocation && stationByLocation <= mXsectionPolygon.upstreamStation) {
                                //we have a winner... do a linear interpolation for the time series
                                //we can assume that linear is correct since we are snapping to the nearest cross section anyhow
                                double interpValue = RmaMath.linearInterpolate(mXsectionPolygon.downstreamStation, 0, mXsectionPolygon.upstreamStation, 1.0, stationByLocation);
                                // The fraction runs from 0 at the downstream station to 1 at the
                                // upstream one, so downstream 1000, upstream 1400 and station 1100
                                // give 0.25; passing saFunction keeps the flat-series check on
                                // each cross-section series.
                                return computeValue(mXsectionPolygon, interpValue, saFunction);
                            }
                        }
                    }
                }
                // A leveed area with no matching cross section, or with no stream alignment, gives
                // undefValue rather than its own series.
                return undefValue;

            } else {
                // Non-leveed areas, or any area when levees are kept, use their own series through
                // the flat-series wrapper.
                return saFunction.getValue((TimeSeriesContainer) storageArea.ts);
            }
        }
        return undefValue;
    }

    /**
     * Matches objects against a single feature id built from id.toString() with the GeoTools
     * filter factory.
     */
    private class IdFilter implements Filter {

        FeatureId featureId;

        public IdFilter(Object id) {
            featureId = CommonFactoryFinder.getFilterFactory(null).featureId(id.toString());
        }

        public boolean evaluate(Object object) {
            return featureId.matches(object);
        }

        /**
         * Returns extraData when it matches the id and null otherwise; the visitor itself is not
         * called.
         */
        public Object accept(FilterVisitor visitor, Object extraData) {
            return featureId.matches(extraData) ? extraData : null;
        }
    }

    /**
     * Holds reads keyed only by A and B parts, so records that differ only in C, E or F share one
     * entry for the life of this object.
     */
    Map<String, TimeSeriesContainer> TIME_SERIES_CACHE = new HashMap<String, TimeSeriesContainer>();
    MessageFormat TIME_SERIES_CACHE_KEY = new MessageFormat("{0}-{1}");
    String[] TIME_SERIES_KEY_ARRAY = new String[2];
    /**
     * Sentinel stored for records that failed to read, so later lookups throw at once without
     * another read.
     */
    TimeSeriesContainer ERROR_TC = new TimeSeriesContainer();

    /**
     * Returns the cached series for the pathname's A and B parts, reading from DSS on a miss; for
     * example, A part X and B part Y give the key X-Y. A failed read caches the error sentinel and
     * throws.
     */
    private TimeSeriesContainer loadTimeSeries(DSSPathname dssPathName, String dssFile, HecTime startTime, HecTime endTime) throws IOException {
        TIME_SERIES_KEY_ARRAY[0] = dssPathName.aPart();
        TIME_SERIES_KEY_ARRAY[1] = dssPathName.bPart();
        TimeSeriesContainer tsc0;
        String key = TIME_SERIES_CACHE_KEY.format(TIME_SERIES_KEY_ARRAY);
        tsc0 = TIME_SERIES_CACHE.get(key);
        if (tsc0 == null) {
            StringBuilder sbuf = new StringBuilder();
            sbuf.append("Loading Time Series : ").append(dssFile).append(", ").append(dssPathName.getPathname()).append(" [");
            sbuf.append(startTime != null ? startTime.dateAndTime(4) : "All").append(" - ");
            sbuf.append(endTime != null ? endTime.dateAndTime(4) : "All").append("]");
            LOGGER.log(Level.INFO, sbuf.toString());
            tsc0 = new TimeSeriesContainer();
            HecTimeSeries hTimeSeries = new HecTimeSeries();
            hTimeSeries.setPathname(dssPathName.pathname());
            hTimeSeries.setDSSFileName(dssFile);
            // A null start time retrieves the whole record.
            if (startTime == null) {
                hTimeSeries.setRetrieveAllTimes(true);
            } else {
                hTimeSeries.setStartTime(startTime);
                hTimeSeries.setEndTime(endTime);
            }
            // A negative status marks a failed read.
            int status = hTimeSeries.read(tsc0, true);
            if (status < 0) {
                TIME_SERIES_CACHE.put(key, ERROR_TC);
                throw new IOException("Unable read DSS Record " + dssFile + " : " + dssPathName.pathname());
            }
            // Emptying the whole cache once it holds more than 500 entries keeps it at no more
            // than 501; this also drops any cached error sentinels, so records that failed before
            // are read again.
            if (TIME_SERIES_CACHE.size() > 500) {
                TIME_SERIES_CACHE.clear();
            }
            TIME_SERIES_CACHE.put(key, tsc0);
            hTimeSeries.close();
        }
        // A hit on a record that failed before.
        if (tsc0 == ERROR_TC) {
            throw new IOException("Unable read DSS Record " + dssFile + " : " + dssPathName.pathname());
        }
        return tsc0;
    }

    /**
     * Measures the first span in which the series stays above the start elevation, interpolating
     * both crossing times between samples; a series still above at its end runs to its last time.
     * Example: elevation 10 and values 8, 12, 14, 9 at times 0, 60, 120, 180 rise at 30 and fall
     * at 168, so the duration is 138. With no rise, value stays at the Double.MIN_VALUE sentinel.
     */
    private class MaxDurationTSFunction implements TSFunction {

        private double mStartElevation = 0.0;

        public MaxDurationTSFunction() {
        }

        public void setStartingElevation(double startElevation) {
            mStartElevation = startElevation;
        }

        @Override
        public XSectionCompute.TimeValue getValue(TimeSeriesContainer tsc) {
            TimeValue tv = new TimeValue();
            tv.value = Double.MIN_VALUE;
            tv.time = Integer.MIN_VALUE;

            if (tsc == null || tsc.values == null) {
                return tv;
            }

            double maxDuration = Double.MIN_VALUE;
            boolean eventStarted = false;
            boolean eventEnded = false;
            double startTime = 0;
            for (int i = 0; i < tsc.values.length; i++) {
                // Only a strictly greater value counts as a rise; a first sample already above
                // starts the event at its own time.
                if (tsc.values[i] > mStartElevation && !eventStarted) {
                    eventStarted = true;
                    if (i == 0) {
                        startTime = tsc.times[i];
                    } else {
                        startTime = RmaMath.linearInterpolate(tsc.values[i - 1], tsc.times[i - 1], tsc.values[i], tsc.times[i], mStartElevation);
                    }
                }
                // Only a strictly lower value ends the event; values equal to the elevation keep
                // it running.
                if (eventStarted && !eventEnded && tsc.values[i] < mStartElevation) {
                    eventEnded = true;
                    if (i == 0) {
                        maxDuration = tsc.times[i] - startTime;
                    } else {
                        double endTime = RmaMath.linearInterpolate(tsc.values[i - 1], tsc.times[i - 1], tsc.values[i], tsc.times[i], mStartElevation);
                        maxDuration = endTime - startTime;
                    }
                    break;
                }
            }
            //If we don't have an ending time, use the stopping time
            if (eventStarted && !eventEnded) {
                maxDuration = tsc.times[tsc.times.length - 1] - startTime;
            }

            tv.value = maxDuration;
            return tv;
        }
    }

    /**
     * Treats values within delta as equal; Double.compare makes two NaNs equal, and a NaN against
     * a number is not different, because the NaN difference fails the greater-than test.
     */
    private static boolean doubleIsDifferent(double d1, double d2, double delta) {
        if (Double.compare(d1, d2) == 0) {
            return false;
        }
        return Math.abs(d1 - d2) > delta;
    }

    /**
     * Calls the wrapped function only when the series varies. If every neighbouring pair is within
     * 0.00001, which includes one-sample and empty series, or if the series is missing, it returns
     * negative infinity as value and Double.MIN_VALUE as time.
     */
    public static class StorageAreaTSFunction implements TSFunction {

        TSFunction _tsFunction;

        public StorageAreaTSFunction(TSFunction function) {
            _tsFunction = function;
        }

        @Override
        public TimeValue getValue(TimeSeriesContainer tsc) {
            //Look if we have a flat line
            TimeValue md = new TimeValue();
            md.value = Double.NEGATIVE_INFINITY;
            md.time = Double.MIN_VALUE;

            if (tsc == null || tsc.values == null) {
                return md;
            }

            double floatCompare = 0.00001;
            boolean isFlatDepth = true;
            for (int i = 1; i < tsc.values.length; i++) {
                if (doubleIsDifferent(tsc.values[i], tsc.values[i - 1], floatCompare)) {
                    isFlatDepth = false;
                    break;
                }
            }
            if (!isFlatDepth) {
                return _tsFunction.getValue(tsc);
            }
            return md;
        }
    }

    /**
     * Finds the largest value and the time of its first occurrence; only a strictly larger value
     * replaces the peak, so ties keep the earlier time. An empty series gives negative infinity
     * with time Integer.MIN_VALUE, and a missing one gives negative infinity with time 0.
     */
    public static class MaxDepthTSFunction implements TSFunction {

        @Override
        public TimeValue getValue(TimeSeriesContainer tsc) {
            TimeValue md = new TimeValue();
            if (tsc == null || tsc.values == null) {
                return md;
            }
            double maxDepth = Float.NEGATIVE_INFINITY;
            int peakTime = Integer.MIN_VALUE;
            for (int i = 0; i < tsc.values.length; i++) {
                if (tsc.values[i] > maxDepth) {
                    maxDepth = tsc.values[i];
                    peakTime = tsc.times[i];
                }
            }
            // The maximum is narrowed to float precision.
            md.value = maxDepth != Double.NEGATIVE_INFINITY ? (float) maxDepth : getUndefinedFloatValue();
            md.time = peakTime;
            return md;
        }
    }

    /**
     * Returns, in time, the first moment the series rises above the start elevation, interpolated
     * between the previous and current samples; for example, elevation 10 with values 8 and 12 at
     * times 0 and 60 gives 30. With no rise, time stays at Double.MIN_VALUE.
     */
    private class ArrivalTSFunction implements TSFunction {

        public ArrivalTSFunction() {
        }

        private double mStartElevation = 0.0;

        public void setStartingElevation(double startElevation) {
            mStartElevation = startElevation;
        }

        @Override
        public TimeValue getValue(TimeSeriesContainer tsc) {
            TimeValue tv = new TimeValue();
            tv.value = Double.MIN_VALUE;
            tv.time = Double.MIN_VALUE;

            if (tsc == null || tsc.values == null) {
                return tv;
            }
            double arrivalTime = Double.MIN_VALUE;
            boolean arrived = false;
            for (int i = 0; i < tsc.values.length; i++) {
                if (tsc.values[i] > mStartElevation) {
                    //We will do linear interpolation to get this
                    //If we are on the first time use the time
                    if (i == 0) {
                        arrivalTime = tsc.times[i];
                    } else {
                        //Otherwise, interpolate between the previous and the current value
                        arrivalTime = RmaMath.linearInterpolate(tsc.values[i - 1], tsc.times[i - 1], tsc.values[i], tsc.times[i], mStartElevation);
                    }
                    break;
                }
            }
            tv.time = arrivalTime;
            return tv;
        }
    }

    /**
     * Evaluates one series; each implementation here accepts a null series and returns a TimeValue
     * instead of throwing.
     */
    private interface TSFunction {

        XSectionCompute.TimeValue getValue(TimeSeriesContainer tsc);
    }

    /**
     * Parallel arrays indexed by input point.
     */
    public class MaxDepthValues {

        public float[] maxDepth;
        public int[] peakTime;
    }

    /**
     * Evaluates several elevations in one pass, keeping arrival, duration, recession and peak in
     * fields that persist across getValue calls until setStartingElevation resets them; callers
     * read those fields after evaluation.
     */
    private class AllTsFunction implements TSFunction {

        public AllTsFunction() {

        }

        private double[] mStartElevations = null;
        boolean[] arrivalFound;
        boolean[] durationFound;
        double[] durations;
        double[] arrivals;
        boolean[] hasReceeded;

        double maxDepth = Double.MIN_VALUE;
        int peakTime = Integer.MIN_VALUE;

        /**
         * Must be called before getValue for each point; it allocates result arrays sized to the
         * number of elevations.
         */
        public void setStartingElevation(double[] startElevations) {
            mStartElevations = startElevations;
            maxDepth = Double.MIN_VALUE;
            peakTime = Integer.MIN_VALUE;
            arrivalFound = new boolean[mStartElevations.length];
            durationFound = new boolean[mStartElevations.length];
            Arrays.fill(arrivalFound, false);
            Arrays.fill(durationFound, false);
            durations = new double[mStartElevations.length];
            arrivals = new double[mStartElevations.length];
            Arrays.fill(durations, Double.MIN_VALUE);
            Arrays.fill(arrivals, Double.MIN_VALUE);
            hasReceeded = new boolean[mStartElevations.length];
            Arrays.fill(hasReceeded, false);
        }

        @Override
        public XSectionCompute.TimeValue getValue(TimeSeriesContainer tsc) {
            TimeValue tv = new TimeValue();
            tv.value = Double.MIN_VALUE;
            tv.time = Double.MIN_VALUE;

            if (tsc == null || tsc.values == null) {
                return tv;
            }

            for (int i = 0; i < tsc.values.length; i++) {

                //See if we found a new peak
                if (tsc.values[i] > maxDepth) {
                    maxDepth = tsc.values[i];
                    peakTime = tsc.times[i];
                }
                for (int elevIdx = 0; elevIdx < mStartElevations.length; elevIdx++) {
                    // Each elevation's arrival is its first rise and is found only once; for
                    // example, elevations 10 and 13 over values 8, 12, 14 at times 0, 60, 120 give
                    // arrivals 30 and 90.
                    if (!arrivalFound[elevIdx] && tsc.values[i] > mStartElevations[elevIdx]) {
                        if (i == 0) {
                            arrivals[elevIdx] = tsc.times[i];
                        } else {
                            arrivals[elevIdx] = RmaMath.linearInterpolate(tsc.values[i - 1], tsc.times[i - 1], tsc.values[i], tsc.times[i], mStartElevations[elevIdx]);
                        }
                        arrivalFound[elevIdx] = true;
                    }
                    // A later sample strictly below the elevation marks recession, and the
                    // duration runs from arrival to the interpolated falling crossing.
                    if (arrivalFound[elevIdx] && !durationFound[elevIdx] && tsc.values[i] < mStartElevations[elevIdx]) {
                        durationFound[elevIdx] = true;
                        hasReceeded[elevIdx] = true;
                        if (i == 0) {
                            durations[elevIdx] = tsc.times[i] - arrivals[elevIdx];
                        } else {
                            double endTime = RmaMath.linearInterpolate(tsc.values[i - 1], tsc.times[i - 1], tsc.values[i], tsc.times[i], mStartElevations[elevIdx]);
                            durations[elevIdx] = endTime - arrivals[elevIdx];
                        }
                    }
                }
            }
            //If we have an arrival but never found a duration, we just get the last time as the durr
            for (int elevIdx = 0; elevIdx < mStartElevations.length; elevIdx++) {
                // Elevations that were reached but never receded run to the series end and count
                // as found, with hasReceeded left false.
                if (arrivalFound[elevIdx] && !durationFound[elevIdx]) {
                    durations[elevIdx] = tsc.times[tsc.times.length - 1] - arrivals[elevIdx];
                    durationFound[elevIdx] = true;
                }
            }
            // Returns the running peak, so across calls it reflects every series seen since the
            // last reset.
            tv.value = maxDepth;
            tv.time = peakTime;
            return tv;
        }
    }
}
