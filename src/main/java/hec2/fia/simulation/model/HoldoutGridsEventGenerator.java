/*
 * Turns a set of structure locations into one flood event per structure, for a holdout compute
 * that reads its depths from a regulated or unregulated depth grid. runGenerator reads the
 * watershed configuration and its stream alignment, storage areas and terrain, and builds ground
 * elevations for each point. For computes without levees, points inside leveed storage areas are
 * moved onto their stream before sampling, and their depths are scaled by the area's reduction
 * factor. computeDepth samples the grid, and each result is sent to the consumer in point order.
 * END_OF_QUEUE is always sent last, including on a projection failure.
 */
package hec2.fia.simulation.model;

import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometryFactory;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec.clientapp.model.StreamAlignment;
import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.map.ElevationMap;
import hec.map.MapObjectFactory;
import hec.map.WorldPt;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;
import hec.model.StreamElement;

import hec2.fia.computations.Event;
import hec2.fia.computations.events.EventGenerator;
import hec2.fia.inundationConfiguration.holdout.model.HoldoutComputeType;
import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsEvent;
import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsInundationConfiguration;
import hec2.fia.io.SimpleFileOpener;
import hec2.fia.model.TerrainModelGroupManager;
import hec2.fia.model.TerrainModelManager;
import hec2.fia.model.TerrainModelMap;
import hec2.fia.storageareas.model.StorageArea;
import hec2.fia.storageareas.model.StorageAreaManager;
import hec2.fia.watershedconfiguration.model.HighGroundFeature;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAConst;

public class HoldoutGridsEventGenerator extends EventGenerator
{

    private final HoldoutGridsInundationConfiguration mIce;
    private final HoldoutGridsEvent mEvent;
    private final HecTime mEndTime;
    private final HecTime mStartTime;
    private final NonEvacuationDepthProvider mNonEvacuationDepthProvider;
    private final EventGeneratorOptions mOptions;

    public HoldoutGridsEventGenerator(HoldoutGridsInundationConfiguration ice, HoldoutGridsEvent event, HecTime startTime, HecTime endTime, NonEvacuationDepthProvider nonEvacDepthProvider, EventGeneratorOptions options)
    {
        mIce = ice;
        mEvent = event;
        mStartTime = startTime;
        mEndTime = endTime;
        mNonEvacuationDepthProvider = nonEvacDepthProvider;
        mOptions = options;
    }
    /**
     * Terrain model kept across runs and loaded only while null. A terrain file ending in neither
     * ".tgrid" nor the group extension leaves it null, and ground elevations then start at zero.
     */
    TerrainModelMap tmm = null;

    private static final float UNDEF_VALUE = 3.4028235E38f;

    /**
     * Pairs a storage area with a prepared geometry for repeated point-in-polygon tests, and with
     * the reach it resolves to. The reach is filled in on first use.
     */
    private class IndexedStorageArea
    {

        public PreparedGeometry _preparedGeometry;
        public StorageArea _storageArea;
        public StreamElement _reach;
    }

    /**
     * Every array is indexed by structure, and zpoints may be null. Events are added in point
     * order, one per sampled depth.
     */
    protected void runGenerator(double[] xpoints, double[] ypoints, double[] zpoints, hec.map.crs.CoordinateReferenceSystem crs)
    {
        Logger logger = Logger.getLogger(HoldoutGridsEventGenerator.class.getName());
        RmaFile watershedConfigurationPath = mIce.getWatershedConfigurationPath();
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
        List<StorageArea> storageAreas = sam.getStorageAreas();
        // Spatial index over the storage-area bounding boxes, so each structure is exact-tested
        // only against areas whose boxes cover it.
        STRtree saIndex = new STRtree();
        PreparedGeometryFactory pgf = new PreparedGeometryFactory();
        storageAreas.stream().forEach((storageArea) ->
        {
            IndexedStorageArea indexedStorageArea = new IndexedStorageArea();
            indexedStorageArea._preparedGeometry = pgf.create(storageArea.getGeometry());
            indexedStorageArea._storageArea = storageArea;
            saIndex.insert(storageArea.getGeometry().getEnvelopeInternal(), indexedStorageArea);
        });
        // After build the tree accepts no more inserts, so all areas must be added first.
        saIndex.build();

        HoldoutComputeType holdoutComputeType = mEvent.getHoldoutComputeType();
        // REGULATED and REGULATED_WITHOUT_LEVEE read the regulated grid; the two WITHOUT_LEVEE
        // types also relocate structures in leveed areas.
        boolean isRegulated = HoldoutComputeType.REGULATED_WITHOUT_LEVEE.equals(holdoutComputeType) || HoldoutComputeType.REGULATED.equals(holdoutComputeType);
        boolean computeWithoutLevee = HoldoutComputeType.REGULATED_WITHOUT_LEVEE.equals(holdoutComputeType) || HoldoutComputeType.UNREGULATED_WITHOUT_LEVEE.equals(holdoutComputeType);

        STRtree damageTriggerMap = new STRtree();
        float[] highGroundElevations = new float[xpoints.length];
        List<HighGroundFeature> highGroundFeatures = wc.getHighGroundFeatures();
        for (HighGroundFeature highGroundFeature : highGroundFeatures)
        {
            damageTriggerMap.insert(highGroundFeature.getGeometry().getEnvelopeInternal(), highGroundFeature);
        }
        Envelope envelope = new Envelope();
        GeometryFactory gf = new GeometryFactory();
        // For each point, the box query returns candidate features, and the first one whose
        // geometry contains the point gives its elevation. A point outside every feature gets
        // negative infinity.
        for (int i = 0; i < highGroundElevations.length; i++)
        {
            envelope.init(xpoints[i], xpoints[i], ypoints[i], ypoints[i]);
            List query = damageTriggerMap.query(envelope);
            HighGroundFeature damageTrigger = null;
            Point createPoint = gf.createPoint(new Coordinate(xpoints[i], ypoints[i]));
            for (Object object : query)
            {
                if (((HighGroundFeature) object).getGeometry().contains(createPoint))
                {
                    damageTrigger = (HighGroundFeature) object;
                    break;
                }
            }
            highGroundElevations[i] = damageTrigger != null ? (float) damageTrigger.getElevation() : Float.NEGATIVE_INFINITY;
        }

        if (tmm == null)
        {
            RmaFile elevationFile = wc.getTerrainGridFile();
            if (elevationFile.getAbsolutePath().endsWith(".tgrid"))
            {
                TerrainModelManager tmgr = new TerrainModelManager();
                tmgr.setFile(elevationFile);
                tmgr.readData();
                tmm = tmgr;
            }
            else if (elevationFile.getAbsolutePath().endsWith(TerrainModelGroupManager.EXTENSION))
            {
                TerrainModelGroupManager tmgr = new TerrainModelGroupManager();
                tmgr.setFile(elevationFile);
                tmgr.readData();
                tmm = tmgr;
            }
        }

        float[] gndElevationWithRelocatedStructures = null;
        float[] gndElevationAtStructure;
        float noElevationDataValue = Float.MAX_VALUE;
        if (tmm != null)
        {
            try
            {
                // Structure coordinates are projected into the terrain's CRS before sampling. If
                // no transform can be found, the run ends with END_OF_QUEUE and no events.
                Transform findTransform = CRS.getDefault().findTransform(crs, tmm.getCoordinateReferenceSystem(), true);

                double[] txXPoints = new double[xpoints.length];
                double[] txYPoints = new double[xpoints.length];
                findTransform.transform(xpoints, ypoints, 0, txXPoints, txYPoints, 0, xpoints.length);

                // The terrain lookup takes northings first, then eastings.
                gndElevationAtStructure = tmm.getElevation(txYPoints, txXPoints);
                noElevationDataValue = (float) tmm.getNoDataValue();

            }
            catch (CRSException ex)
            {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                addEventList(END_OF_QUEUE);
                return;
            }
        }
        else
        {
            gndElevationAtStructure = new float[xpoints.length];
        }

        // valid structure elevations override the terrain elevations
        for (int i = 0; i < gndElevationAtStructure.length; i++)
        {
            // A valid structure elevation replaces the terrain value at that point, even when the
            // terrain came back as no data.
            if (zpoints != null && RMAConst.isValidValue(zpoints[i]))
            {
                gndElevationAtStructure[i] = (float) zpoints[i];
            }
        }

        // Both names point to the same array until the without-levee branch replaces this
        // reference with elevations sampled at the relocated points.
        gndElevationWithRelocatedStructures = gndElevationAtStructure;//default

        // set the levee factors for all locations to no reduction then enhance for structures in a leveed area based on storage areas
        float[] levFactors = new float[gndElevationAtStructure.length];
        for (int i = 0; i < levFactors.length; i++)
        {
            levFactors[i] = 1; //default is no reduction factor
        }

        float[] nonEvacuationDepths = (mNonEvacuationDepthProvider != null) ? mNonEvacuationDepthProvider.getNonEvacuationDepth(xpoints, ypoints) : null;
        float[] arrivalTimeElevations = new float[gndElevationAtStructure.length];
        System.arraycopy(gndElevationAtStructure, 0, arrivalTimeElevations, 0, gndElevationAtStructure.length);
        //default to ground elevations
        for (int i = 0; (nonEvacuationDepths != null) && (i < gndElevationAtStructure.length); i++)
        {
            // Each point uses its valid structure elevation if it has one. Otherwise it uses
            // ground plus the non-evacuation depth, unless the ground is no data, which carries
            // through. Example: ground 100 and depth 2 give 102.
            arrivalTimeElevations[i] = (zpoints != null && RMAConst.isValidValue(zpoints[i])) ? (float) zpoints[i] : gndElevationAtStructure[i] != noElevationDataValue ? nonEvacuationDepths[i] + gndElevationAtStructure[i] : noElevationDataValue;
        }

        String gridFilesPath = isRegulated ? mEvent.getRegulatedFilePath() : mEvent.getUnregulatedFilePath();

        float[] depths = new float[0];
        if (computeWithoutLevee)
        {
            //structures in leveed storage areas take their depth from the nearest point on the storage area's stream
            double[] xpoints2 = new double[xpoints.length];
            double[] ypoints2 = new double[xpoints.length];

            WorldPt wpt = new WorldPt();
            WorldPt wptbest = new WorldPt();

            Envelope structureEnvelope = new Envelope();
            GeometryFactory geomFactory = new GeometryFactory();
            Coordinate coordinate = new Coordinate();
            // Each structure starts at its own location and is moved only if a leveed storage area
            // contains it.
            for (int i = 0; i < xpoints.length; i++)
            {
                structureEnvelope.init(xpoints[i], xpoints[i], ypoints[i], ypoints[i]);
                List query = saIndex.query(structureEnvelope);

                xpoints2[i] = xpoints[i];
                ypoints2[i] = ypoints[i];

                if (!query.isEmpty())
                {
                    for (Object object : query)
                    {
                        IndexedStorageArea indexedArea = (IndexedStorageArea) object;
                        coordinate.x = xpoints[i];
                        coordinate.y = ypoints[i];
                        com.vividsolutions.jts.geom.Point p = geomFactory.createPoint(coordinate);
                        // Only leveed areas count. If several leveed areas contain the point, the
                        // last one in the query result sets both the factor and the relocated
                        // point.
                        if (indexedArea._storageArea.getIsLeveedArea() && indexedArea._preparedGeometry.contains(p))
                        {
                            levFactors[i] = indexedArea._storageArea.getRedFactor();
                            // Resolving the reach by stream name happens once per area. When
                            // neither lookup finds a reach, it stays null, so the lookup and
                            // warning repeat for the next structure in that area.
                            if (indexedArea._reach == null)
                            {

                                String streamName = indexedArea._storageArea.getStreamName();
                                StreamElement reach = sa.findReach(streamName);
                                if (reach == null)
                                {
                                    Point centroid = indexedArea._storageArea.getGeometry().getCentroid();
                                    wpt.init(centroid.getX(), centroid.getY());
                                    // Falls back to the reach nearest the area's centroid; when
                                    // none is found the area keeps no reach.
                                    reach = sa.findNearestReach(wpt, wptbest);

                                    String saName = indexedArea._storageArea.getName();
                                    String message = MessageFormat.format("Unable to find stream: \"{0}\" assigned to Storage Area: \"{1}\"\n", streamName, saName);
                                    message += reach != null ? "The stream \"" + reach.getName() + "\" was found using the centroid of the storage area polygon." : "No stream was found using the centroid of the storage area polygon.";
                                    logger.log(Level.WARNING, message);
                                }
                                indexedArea._reach = reach;
                            }

                            if (indexedArea._reach != null)
                            {
                                // The station nearest the structure is converted back to a
                                // location, which gives the point on the reach where the depth is
                                // read.
                                wpt.e = xpoints[i];
                                wpt.n = ypoints[i];
                                double stationByLocation = indexedArea._reach.getStationByLocation(wpt);
                                WorldPt streamCoordate = indexedArea._reach.getLocationByStation(stationByLocation);
                                xpoints2[i] = streamCoordate.e;
                                ypoints2[i] = streamCoordate.n;
                            }
                        }
                    }
                }
            }

            // Depths come from the relocated points, so a leveed structure sees the stream's depth
            // rather than the depth at its own site.
            depths = computeDepth(xpoints2, ypoints2, crs, gridFilesPath);

            if (tmm != null)
            {
                try
                {
                    Transform findTransform = CRS.getDefault().findTransform(crs, tmm.getCoordinateReferenceSystem(), true);

                    double[] txXPoints = new double[xpoints2.length];
                    double[] txYPoints = new double[ypoints2.length];
                    findTransform.transform(xpoints2, ypoints2, 0, txXPoints, txYPoints, 0, xpoints.length);

                    // Ground is also resampled at the relocated points, so the water surface is
                    // built on the stream's ground. A CRS failure here also ends the run without
                    // events.
                    gndElevationWithRelocatedStructures = tmm.getElevation(txYPoints, txXPoints);

                }
                catch (CRSException ex)
                {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                    addEventList(END_OF_QUEUE);
                    return;
                }
            }
            else
            {
                // Without terrain, the relocated ground is zero for every point and does not take
                // the structure elevations.
                gndElevationWithRelocatedStructures = new float[xpoints.length];
            }
        }
        else
        {
            depths = computeDepth(xpoints, ypoints, crs, gridFilesPath);
        }
        for (int i = 0; i < depths.length; i++)
        {
            Event e = new Event();
            e.setGroundElevation(gndElevationAtStructure[i]);
            // Water surface is depth times levee factor plus relocated ground. Example: depth 4,
            // factor 0.5 and stream ground 100 give 102. A structure at 101 then sees a depth of
            // 1.
            float wse = (depths[i] != Float.MAX_VALUE) ? (depths[i] * levFactors[i]) + gndElevationWithRelocatedStructures[i] : e.getUndefinedValue();
            // A missing depth, or a surface at or below the structure's ground, gives undefined
            // depth and water surface rather than zero or a negative depth.
            if (wse != e.getUndefinedValue() && wse > gndElevationAtStructure[i])
            {
                e.setWaterSurfaceElevation(wse);
                e.setDepth(wse - gndElevationAtStructure[i]);
            }
            else
            {
                e.setDepth(e.getUndefinedValue());
                e.setWaterSurfaceElevation(e.getUndefinedValue());
            }
            // Each event is sent on its own, so the consumer receives them in point order.
            super.addEventList(Collections.singletonList(e));
        }
        // Marks the end of the stream of events for the consumer.
        addEventList(END_OF_QUEUE);
    }

    /**
     *
     * @param xpoints
     * @param ypoints
     * @param pointCrs the crs of the xpoints and ypoints array
     * @param depthMapPath
     * @return array of depths (grid units) of water at each point indicated
     * by the xpoints and ypoints arrays. Float.MAX_VALUE is used where the
     * depth map has no data or no depth map could be loaded.
     */
    private float[] computeDepth(double[] xpoints, double[] ypoints, hec.map.crs.CoordinateReferenceSystem pointCrs, String depthMapPath)
    {
        float[] results = new float[xpoints.length];
        // Each point defaults to no data, so a missing path or a failed load returns an array of
        // this value for every point.
        Arrays.fill(results, Float.MAX_VALUE);

        ElevationMap inundationMap = null;
        if (depthMapPath != null && !depthMapPath.isEmpty())
        {
            inundationMap = (ElevationMap) MapObjectFactory.newMapObject(new SimpleFileOpener(), new Identifier(depthMapPath));
        }
        try
        {
            if (inundationMap != null)
            {
                try
                {
                    inundationMap.load();
                }
                catch (IOException ex)
                {
                    // A failed load is logged and every point is returned as no data.
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                    return results;
                }
                // Copies are transformed in place, so the caller's coordinate arrays are left as
                // they were.
                double[] xpoints2 = new double[xpoints.length];
                System.arraycopy(xpoints, 0, xpoints2, 0, xpoints.length);
                double[] ypoints2 = new double[ypoints.length];
                System.arraycopy(ypoints, 0, ypoints2, 0, ypoints.length);
                CoordinateReferenceSystem toCrs = inundationMap.getCoordinateReferenceSystem();
                try
                {
                    hec.map.crs.Transform findTransform = hec.map.crs.CRS.getDefault().findTransform(pointCrs, toCrs, true);
                    findTransform.transform(xpoints2, ypoints2, 0, xpoints2, ypoints2, 0, xpoints.length);

                }
                catch (CRSException ex)
                {
                    // If no transform is found, the grid is sampled at the untransformed
                    // coordinates.
                    System.out.println("Excpetion occured while creating a map transform for the Inundation Map.\n  Continuing without transformed points.");
                    System.out.println(ex.getMessage());
                }
                // The grid lookup takes northings first, then eastings.
                results = inundationMap.getElevation(ypoints2, xpoints2);
                double inundationMapNoDataValue = inundationMap.getNoDataValue();

                for (int i = 0; i < results.length; i++)
                {
                    // The grid's own no-data value is mapped to Float.MAX_VALUE, the marker
                    // runGenerator checks.
                    results[i] = results[i] != inundationMapNoDataValue ? results[i] : Float.MAX_VALUE;
                }
            }
        }
        finally
        {
            // The map is unloaded even when a load or sampling step throws.
            if (inundationMap != null)
            {
                inundationMap.unload();
            }
        }
        return results;
    }
}
