package hec2.fia.simulation.model;

import com.google.common.flogger.FluentLogger;
import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Geometry;

import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.reservoirs.model.Reservoir;
import hec2.fia.reservoirs.model.ReservoirManager;
import hec2.fia.storageareas.model.StorageAreaColumnNames;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.table.TableCellRenderer;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.DataUtilities;
import org.geotools.data.FeatureReader;
import org.geotools.data.Query;
import org.geotools.data.Transaction;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.store.EmptyFeatureCollection;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.FactoryRegistryException;
import org.geotools.factory.GeoTools;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.Filter;
import org.opengis.filter.FilterFactory2;
import org.opengis.filter.PropertyIsEqualTo;
import org.opengis.filter.expression.PropertyName;
import org.opengis.filter.spatial.Contains;

import rma.swing.table.DecimalCellRenderer;
import rma.swing.table.RmaCellRenderer;
import rma.util.RMAIO;

/**
 * Encapsulates the needed information to build a table report of the Flood
 * Damage Reduction by Reservoirs and Storage Areas.
 *
 */
public class FloodDamageReductionReport {

    TableWorker load;
    
    private final List<Object[]> _cache = new ArrayList<>();
    /**
     * Exception that may occur when interacting with the shapefiles.
     */
    public IOException _exception;
    /**
     * Holdout file.
     */
    private final RmaFile _holdoutFile;
    private final HoldoutDistributionTable _holdoutDistributionTable;
    /**
     * Reservoirs manager.
     */
    private final ReservoirManager _resManager;
    /**
     * Computation point manager.
     */
    private final ComputationPointManager _ccpManager;
    /**
     * Path to flood damaged item reduction shapefile.
     */
    private final RmaFile _floodShapefile;
    /**
     * Path to storage area shapefile.
     */
    private final RmaFile _stgAreaShapefile;
    /**
     * Holdout content by path and distribution name.
     */
    private final Map<String, Map<String, Double>> _holdoutMap;
    /**
     * Available holdout area name keys.
     */
    private Set _holdoutAreaNames;
    /**
     * Holdout content by boundary name and holdout area name.
     */
    private final Map<String, Map<String, Double>> _holdoutContentsMap;
    /**
     * Storage areas <--> levee values
     */
    private final Map<String, Double> _storageContentsMap;
    /**
     * Corps project flag by reservoir name.
     */
    private final Map<String, Boolean> _reservoirCorpsMap;
    /**
     * Corps project flag by storage area name.
     */
    private final Map<String, Boolean> _storageCorpsMap;
    /**
     * Damage reduced by reservoirs.
     */
    private final Map<String, Double> _resDmgReduced;
    /**
     * Report column headers.
     */
    private String[] _columnNames;
    /**
     * Field to group the reservoir benefits.
     */
    private String _boundaryAttribute;
    /**
     * File to read the AGGREGATOR boundaries from.
     */
    private RmaFile _boundaryFile;
    /**
     * Name of the AGGREGATOR boundaries file.
     */
    private String _boundaryName;
    /**
     * Priority used to for reservoirs or levees.
     */
    private String _precedence;
    private TableCellRenderer[] _tableCellRenderers;

    /**
     * Returns true if there are levees configured on the project
     */
    private boolean _hasLevees = true;

    public HoldoutDistributionTable getHoldoutDistributionTable() {
        return this._holdoutDistributionTable;
    }

    /**
     * Returns true if there are reservoirs configured on the project
     */
    private boolean _hasReservoirs = true;

    private static final String[] NO_BOUNDARY_COLUMN_NAMES = {"Project Name",
        "Damage Reduced ($)",
        "Corps Project"};

    private static String[] BOUNDARY_COLUMN_NAMES = {"",
        "Project Name",
        "Damage Reduced ($)",
        "Corps Project"};

    private TableCellRenderer[] NO_BOUNDARY_COLUMN_RENDERERS;
    private TableCellRenderer[] BOUNDARY_COLUMN_RENDERERS;

    /**
     * Creates a new FloodDamageReductionReport.
     *
     * @param table the HoldoutDistributionTable object with holdout
     * distribution areas information
     * @param resMgr the ReservoirManager object with information on all
     * reservoirs
     * @param ccpMgr the ComputationPointManager object with information on the
     * computation points
     * @param floodDmgReducedShapefile path to the shapefile with the flood
     * damage reduced area information
     * @param stgAreaShapefile path to the shapefile with the storage areas
     * information
     * @param precedence which authority is used to define a levee's benefit.
     * @param boundaryFile file used to aggregate the flood damage reduction by
     * boundary
     * @param boundaryAttribute field to aggregate the flood damage reduction by
     * boundary
     * @param boundaryName header of the boundary column
     */
    public FloodDamageReductionReport(HoldoutDistributionTable table,
            ReservoirManager resMgr, ComputationPointManager ccpMgr,
            RmaFile floodDmgReducedShapefile,
            RmaFile stgAreaShapefile,
            String precedence,
            RmaFile boundaryFile,
            String boundaryAttribute,
            String boundaryName) {

        _holdoutMap = table.getHoldoutDistribution();
        _holdoutDistributionTable = table;
        _resManager = resMgr;
        _ccpManager = ccpMgr;
        if (ccpMgr != null) {
            _holdoutFile = ccpMgr.getHoldoutDistributionPath();
        } else {
            _holdoutFile = null;
        }
        _floodShapefile = floodDmgReducedShapefile;
        _stgAreaShapefile = stgAreaShapefile;
        _holdoutContentsMap = new HashMap<>();
        _storageContentsMap = new HashMap<>();
        _reservoirCorpsMap = new HashMap<>();
        _resDmgReduced = new HashMap<>();
        _storageCorpsMap = new HashMap<>();

        _precedence = precedence;
        _boundaryFile = boundaryFile;
        _boundaryAttribute = boundaryAttribute;
        _boundaryName = boundaryName;

        load = new TableWorker();
        // The worker starts after _precedence and the boundary fields are assigned, as it does in
        // setPrecedence and setBoundary.
        load.execute();
        // Without a boundary file the rows have no leading boundary column, so the three-column
        // headers are used; these must stay in step with the row layout built in the worker.
        _columnNames = _boundaryFile == null
                ? NO_BOUNDARY_COLUMN_NAMES : BOUNDARY_COLUMN_NAMES;
        // BOUNDARY_COLUMN_NAMES is static, so writing the header here changes it for every
        // instance; the last report constructed or re-bounded decides the first header for all of
        // them.
        BOUNDARY_COLUMN_NAMES[0] = _boundaryName;

        // we'll go ahead and make this useful for the table
        RmaCellRenderer leftJustifyTextCellRenderer = new RmaCellRenderer();
        leftJustifyTextCellRenderer.setHorizontalAlignment(SwingConstants.LEFT);

        RmaCellRenderer rightJustifyTextCellRenderer = new RmaCellRenderer();
        rightJustifyTextCellRenderer.setHorizontalAlignment(SwingConstants.RIGHT);

        DecimalCellRenderer decimalRenderer = new DecimalCellRenderer(2);
        decimalRenderer.setAllowDefaultFont(true);

        NO_BOUNDARY_COLUMN_RENDERERS = new TableCellRenderer[]{
            leftJustifyTextCellRenderer, decimalRenderer,
            rightJustifyTextCellRenderer};
        BOUNDARY_COLUMN_RENDERERS = new TableCellRenderer[]{
            leftJustifyTextCellRenderer, leftJustifyTextCellRenderer,
            decimalRenderer, rightJustifyTextCellRenderer};
        // Renderers are chosen by the same null test as the column names so each header keeps its
        // matching renderer: the boundary and project columns are left aligned, the damage column
        // has two decimals and the Corps flag is right aligned.
        _tableCellRenderers = _boundaryFile == null
                ? NO_BOUNDARY_COLUMN_RENDERERS : BOUNDARY_COLUMN_RENDERERS;

        // go ahead and determine if we need to hide the levee and/or reservoir rows
        _hasLevees = _stgAreaShapefile != null && hasLeveedAreas(_stgAreaShapefile);

        // Reservoir rows need both managers and at least one reservoir; a missing computation
        // point manager leaves the holdout sums empty.
        _hasReservoirs = _ccpManager != null && _resManager != null && !_resManager.getReservoirs().isEmpty();
    }

    public boolean hasReservoirs() {
        return _hasReservoirs;
    }

    public boolean hasLevees() {
        return _hasLevees;
    }

    /**
     * Counts the features whose levee column equals true. Any read or lookup failure is logged and
     * counted as no levees, so a bad file hides the levee rows instead of failing construction.
     */
    private boolean hasLeveedAreas(final RmaFile storageAreaFile) {
        if (storageAreaFile == null) {
            return false;
        }

        Map<Object, Object> params = new HashMap<>();
        params.put("url", DataUtilities.fileToURL(storageAreaFile));

        DataStore dataStoreStorageArea = null;
        try {
            dataStoreStorageArea = DataStoreFinder.getDataStore(params);

            // Only the first type name in the store is read; a shapefile store holds one type.
            String typeName = dataStoreStorageArea.getTypeNames()[0];

            // ensure we have some levee areas on the shapefile
            FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2();
            PropertyName pn = ff.property(StorageAreaColumnNames.LEVEE_AREA.getName());
            PropertyIsEqualTo equals = ff.equals(pn, ff.literal(true));
            // Only the levee column is requested, because the count alone decides the result.
            Query q = new Query(typeName, equals, Collections.singletonList(pn));
            FeatureReader<SimpleFeatureType, SimpleFeature> featureReader = dataStoreStorageArea.getFeatureReader(q, Transaction.AUTO_COMMIT);
            int count = 0;
            while (featureReader.hasNext()) {
                featureReader.next();
                ++count;
            }
            // The reader is closed only on the normal path; when an exception is thrown, the store
            // is neither closed nor disposed.
            featureReader.close();
            return count > 0;
        } catch (IOException | IllegalArgumentException | NoSuchElementException | FactoryRegistryException e) {
            FluentLogger.forEnclosingClass().atWarning().withCause(e).log(e.getMessage());
        }
        return false;
    }

    public TableCellRenderer[] getTableCellRenderers() {
        return _tableCellRenderers;
    }

    /**
     * Sets the benefit priority field.
     *
     * @param precedense
     */
    public void setPrecedence(String precedense) {
        // Changing the precedence selects different benefit columns, so the whole table is
        // recomputed by a new worker. The earlier worker is not cancelled here.
        _precedence = precedense;
        load = new TableWorker();
        load.execute();
    }

    /**
     * Sets the boundary used to aggregate the information by reporting area.
     *
     * @param boundaryFile the RmaFile object with the reporting areas
     * information
     * @param boundaryAttribute the field name used to aggregate the information
     * by reporting areas
     * @param boundaryName the header of the boundary column
     */
    public void setBoundary(RmaFile boundaryFile, String boundaryAttribute, String boundaryName) {
        _boundaryFile = boundaryFile;
        _boundaryAttribute = boundaryAttribute;
        _boundaryName = boundaryName;
        // This writes into the shared static header array, the same way the constructor does.
        BOUNDARY_COLUMN_NAMES[0] = _boundaryName;
        _columnNames = _boundaryFile == null
                ? NO_BOUNDARY_COLUMN_NAMES : BOUNDARY_COLUMN_NAMES;
        _tableCellRenderers = _boundaryFile == null
                ? NO_BOUNDARY_COLUMN_RENDERERS : BOUNDARY_COLUMN_RENDERERS;
        // Each new worker replaces the one that get and dispose use; a worker that is still
        // running finishes on its own.
        load = new TableWorker();
        load.execute();
    }

    /**
     * @return the report column headers.
     */
    public String[] getColumnNames() {
        return _columnNames;
    }

    /**
     * @return the boundary name
     */
    public String getBoundaryName() {
        return _boundaryName;
    }

    /**
     * Provides the ability to construct the filters in the doBackground method.
     */
    class BoundaryFilterProvider {

        /**
         * A null filter is never left in place: createBoundaryFilters sets one for every provider
         * it returns.
         */
        public Filter mFilter = null;
        public String mName = "";

        public Filter getFilter() {
            return mFilter;
        }

        public String getName() {
            return mName;
        }
    }
    
    /**
     * Worker for loading the reservoir flood damage reduction table model with
     * benefits.
     */
    class TableWorker extends SwingWorker<List<Object[]>, Object[]> {

        SimpleFeatureCollection features;

        /**
         * Set up our boundary array of BoundaryFilterProviders
         *
         * @param containsGeometryName
         * @return always return something.
         */
        private List<BoundaryFilterProvider> createBoundaryFilters(String containsGeometryName) {
            List<BoundaryFilterProvider> boundaryFilters = new ArrayList<>();

            //If there is a boundary file, add filters for those boundaries.
            if (_boundaryFile != null && _boundaryFile.exists()) {

                Map<String, Serializable> params = new HashMap<>();
                params.put("url", DataUtilities.fileToURL(_boundaryFile.getAbsoluteFile()));

                SimpleFeatureIterator featureIterator = null;
                DataStore dataStore = null;
                SimpleFeatureSource featureSource = null;
                SimpleFeatureCollection features = null;
                try {
                    FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2(GeoTools.getDefaultHints());
                    dataStore = DataStoreFinder.getDataStore(params);
                    featureSource = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);
                    features = featureSource.getFeatures();
                    featureIterator = features.features();

                    while (featureIterator.hasNext()) {
                        SimpleFeature feature = featureIterator.next();
                        Geometry g = (Geometry) feature.getDefaultGeometry();
                        BoundaryFilterProvider bfp = new BoundaryFilterProvider();
                        // The boundary geometry is the container and the flood feature geometry
                        // property is the candidate, so a flood feature that crosses a boundary
                        // edge is counted in no boundary.
                        bfp.mFilter = ff.contains(ff.literal(g), ff.property(containsGeometryName));
                        // A null boundary attribute value here throws a NullPointerException,
                        // which is not caught.
                        bfp.mName = feature.getAttribute(_boundaryAttribute).toString();
                        boundaryFilters.add(bfp);
                    }
                } catch (IOException ex) {
                    //ignore
                } finally {
                    if (featureIterator != null) {
                        featureIterator.close();
                    }
                    if (dataStore != null) {
                        dataStore.dispose();
                    }
                }
            } else {

                //No boundary file, add a filter for the entire shapefile value of "ALL"
                BoundaryFilterProvider bfp = new BoundaryFilterProvider();
                bfp.mFilter = Filter.INCLUDE;
                bfp.mName = "ALL";
                boundaryFilters.add(bfp);
            }
            return boundaryFilters;
        }

        /**
         * The report is divided into rows for each boundary area and
         * populated with values based on filters.
         *
         * @return
         * @throws Exception
         */
        @Override
        protected List<Object[]> doInBackground() throws Exception {
            synchronized (FloodDamageReductionReport.this) {

            RmaFile fdrFile = _floodShapefile;

            List<BoundaryFilterProvider> boundaryFilters = new ArrayList<>();

            //Add the filter for the entire shapefile value of "ALL"
            BoundaryFilterProvider bfp = new BoundaryFilterProvider();
            // This "ALL" default is replaced once the flood shapefile schema is known, because the
            // filters need its geometry attribute name.
            bfp.mFilter = Filter.INCLUDE;
            bfp.mName = "ALL";
            boundaryFilters.add(bfp);

            List<Object[]> list = new ArrayList<>();

            //setup HashMap for holdoutFile (shapefile) name/value pairs
            Map<String, Serializable> holdoutFileParameters = new HashMap<String, Serializable>();
            if (_holdoutFile != null) {
                holdoutFileParameters.put("url", DataUtilities.fileToURL(_holdoutFile));
            }
            DataStore dataStoreHoldoutFile = null;

            DataStore dataStoreFloodShapefile = null;

            //Setup HashMap for FloodDamageReducedShapefile (shapefile) name/value pairs.
            Map<String, Serializable> floodDamageReducedParams = new HashMap<String, Serializable>();
            floodDamageReducedParams.put("url", DataUtilities.fileToURL(fdrFile));

            SimpleFeatureIterator featuresIteratorHoldout = null;
            SimpleFeatureIterator featuresIteratorFlood = null;

            //Setup column names for resBen and levBen
            String resBen = "Reservoirs".equals(_precedence) ? "RESBEN" : "RESGVNLEV";
            String levBen = "Reservoirs".equals(_precedence) ? "LEVGVNRES" : "LEVBEN";

            FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2(GeoTools.getDefaultHints());

            //clearing pertinent maps
            _holdoutContentsMap.clear();

            try {
                //Retrieve all features and properties from the FloodDamageReducedShapefile (shapefile)
                dataStoreFloodShapefile = DataStoreFinder.getDataStore(floodDamageReducedParams);
                String floodDamageReducedTypeName = dataStoreFloodShapefile.getTypeNames()[0];
                String geometryAttributeName = dataStoreFloodShapefile.getSchema(floodDamageReducedTypeName).getGeometryDescriptor().getLocalName();

                //create the BoundaryFilters for this geometry type.
                boundaryFilters = createBoundaryFilters(geometryAttributeName);

                // populates the holdoutContentsMap and aggregates
                if (_ccpManager != null) {
                    SimpleFeatureSource featureSourceHoldout = null;
                    if (!holdoutFileParameters.isEmpty()) {
                        dataStoreHoldoutFile = DataStoreFinder.getDataStore(holdoutFileParameters);
                        featureSourceHoldout = dataStoreHoldoutFile.getFeatureSource(dataStoreHoldoutFile.getTypeNames()[0]);
                    }
                    // Without a holdout file an empty collection is used, so every boundary ends
                    // up with no holdout entries.
                    SimpleFeatureCollection holdoutFeatures = (featureSourceHoldout == null)
                            ? new EmptyFeatureCollection(null) : featureSourceHoldout.getFeatures();

                    // for every boundary in the shapefile...
                    for (BoundaryFilterProvider boundaryFilter : boundaryFilters) {

                        //Iterate through each feature in the holdoutFile
                        featuresIteratorHoldout = holdoutFeatures.features();
                        while (featuresIteratorHoldout.hasNext()) {

                            SimpleFeature holdoutAreaFeature = featuresIteratorHoldout.next();

                            //Get the holdout feature's geometry
                            Contains contains = ff.contains(
                                    ff.literal(holdoutAreaFeature.getDefaultGeometry()), ff.property(geometryAttributeName));

                            // A new spatial query is run against the flood shapefile for every
                            // boundary and holdout pair; the cost is boundaries × holdout areas
                            // queries.
                            FeatureReader<SimpleFeatureType, SimpleFeature> featureReader = dataStoreFloodShapefile.getFeatureReader(
                                    new Query(floodDamageReducedTypeName, contains), Transaction.AUTO_COMMIT);
                            try {
                                /*
                                    Within the holdoutFeature's boundary, if it contains the
                                    floodDamage area then sum the damage amount
                                 */
                                double resDeltaSum = 0;
                                while (featureReader.hasNext()) {
                                    SimpleFeature fdrFeature = featureReader.next();
                                    //If the feature belongs to this boundary, add it to the sum
                                    if (boundaryFilter.getFilter().evaluate(fdrFeature)) {
                                        // Values that cannot be parsed count as 0.0, so a missing
                                        // benefit does not break the sum.
                                        resDeltaSum += RMAIO.parseDouble(fdrFeature.getAttribute(resBen), 0.0);
                                    }
                                }

                                String holdoutAreaNameColumn = _ccpManager.getHoldoutDistributionName();
                                Object holdoutAreaAttribute = holdoutAreaFeature.getAttribute(holdoutAreaNameColumn);

                                //This map contains "ALL" or a boundaryName as key and
                                //a map of holdout area name to summed damage as value.
                                Map<String, Double> boundary = _holdoutContentsMap.get(boundaryFilter.getName());
                                if (boundary == null) {
                                    boundary = new HashMap<>();
                                    _holdoutContentsMap.put(boundaryFilter.getName(), boundary);
                                }

                                //store the summed damage under the holdout area name
                                boundary.put(holdoutAreaAttribute != null ? holdoutAreaAttribute.toString() : "Unassigned", resDeltaSum);

                            } finally {
                                if (featureReader != null) {
                                    featureReader.close();
                                }
                            }
                        }
                        featuresIteratorHoldout.close();
                    }
                }
            } finally {
                if (featuresIteratorHoldout != null) {
                    featuresIteratorHoldout.close();
                }
                if (dataStoreHoldoutFile != null) {
                    dataStoreHoldoutFile.dispose();
                }
                if (dataStoreFloodShapefile != null) {
                    dataStoreFloodShapefile.dispose();
                }
            }

            /* 
                 Build a row for each reservoir and boundary.
             */
            if (_resManager != null) {

                for (Reservoir reservoir : _resManager.getReservoirs()) {
                    String reservoirName = reservoir.getName();
                    
                    // populates the reservoirCorpsMap
                    _reservoirCorpsMap.put(reservoirName, reservoir.getIsCorpsProject());

                    //Get the keys(holdout names)
                    _holdoutAreaNames = _holdoutMap.keySet();

                    //_holdoutContentsMap key = boundary name
                    Set<String> boundaryNames = _holdoutContentsMap.keySet();
                    Iterator<String> boundaryIterator = boundaryNames.iterator();

                    //for each boundary name.
                    while (boundaryIterator.hasNext()) {
                        String boundaryname = boundaryIterator.next();

                        // the Map should be to the next level
                        Map<String, Double> holdoutAreasValuesMap = _holdoutContentsMap.get(boundaryname);

                        double value = 0.0;
                        // for every holdout area key
                        for (Object holdout : _holdoutAreaNames) {
                            // holdout area damage is weighted by the reservoir's percent share and summed.
                            value += holdoutAreasValuesMap.get(holdout.toString())
                                    * _holdoutMap.get(holdout.toString()).get(reservoirName)
                                    / 100;
                        }
                        // The map is keyed by reservoir only, so each boundary overwrites it; the
                        // row reads the value back right away, before the next boundary.
                        _resDmgReduced.put(reservoirName, value);

                        
                        Object[] row;
                        //rows for a named boundary carry the boundary name first
                        if (boundaryname.equals("ALL")) {
                            // "ALL" rows have four entries and boundary rows have five. The
                            // geometry is always last, which is where aggregateList looks for it.
                            row = new Object[]{reservoirName, _resDmgReduced.get(reservoirName),
                                _reservoirCorpsMap.get(reservoirName), reservoir.getGeometry()};
                        } else {
                            row = new Object[]{boundaryname, reservoirName,
                                _resDmgReduced.get(reservoirName), _reservoirCorpsMap.get(reservoirName),
                                reservoir.getGeometry()};
                        }
                        
                        list.add(row);
                    }
                }
            }

            Map<String, Serializable> storageParams = new HashMap<String, Serializable>();
            Map<String, Serializable> floodParams = new HashMap<String, Serializable>();

            //setup HashMap for stgAreaShapefile
            if (_stgAreaShapefile != null) {
                storageParams.put("url", DataUtilities.fileToURL(_stgAreaShapefile));
            }
            floodParams.put("url", DataUtilities.fileToURL(_floodShapefile));

            DataStore dataStoreStorageArea = null;
            DataStore dataStoreFlood = null;
            SimpleFeatureIterator featuresIteratorStorageArea = null;

            SimpleFeatureIterator floodFeatureCollectionIterator = null;

            try {
                dataStoreStorageArea = (!storageParams.isEmpty())
                        ? DataStoreFinder.getDataStore(storageParams) : null;
                dataStoreFlood = DataStoreFinder.getDataStore(floodParams);

                SimpleFeatureSource featureSource = (dataStoreStorageArea != null)
                        ? dataStoreStorageArea.getFeatureSource(dataStoreStorageArea.getTypeNames()[0]) : null;
                SimpleFeatureSource featureSourceFlood = dataStoreFlood.getFeatureSource(dataStoreFlood.getTypeNames()[0]);

                ff = CommonFactoryFinder.getFilterFactory2(GeoTools.getDefaultHints());
                for (BoundaryFilterProvider boundaryFilter : boundaryFilters) {

                    // The storage areas are re-read for each boundary, so each levee produces one
                    // row per boundary.
                    featuresIteratorStorageArea = (featureSource != null)
                            ? featureSource.getFeatures().features() : null;

                    while (featuresIteratorStorageArea != null && featuresIteratorStorageArea.hasNext()) {
                        double compute = 0.0f;
                        SimpleFeature stgArea = featuresIteratorStorageArea.next();

                        //get the storage feature is_levee field.
                        Object attribute = stgArea.getAttribute(StorageAreaColumnNames.LEVEE_AREA.getName());

                        //If this feature is levee
                        Boolean isLevee = Boolean.valueOf(attribute.toString());

                        if (isLevee) {

                            String geometryAttributeName = ((SimpleFeatureType) featureSourceFlood.getSchema()).getGeometryDescriptor().getLocalName();
                            Contains contains = ff.contains(ff.literal(stgArea.getDefaultGeometry()),
                                    ff.property(geometryAttributeName));
                            // Flood features are selected when they lie inside the levee storage
                            // area, then filtered again by the current boundary.
                            SimpleFeatureCollection floodFeatureCollection = featureSourceFlood.getFeatures(contains);

                            floodFeatureCollectionIterator = floodFeatureCollection.features();

                            while (floodFeatureCollectionIterator.hasNext()) {
                                SimpleFeature floodFeature = floodFeatureCollectionIterator.next();

                                if (boundaryFilter.getFilter().evaluate(floodFeature)) {
                                    Object leveeDelta = floodFeature.getAttribute(levBen);

                                    compute += RMAIO.parseDouble(leveeDelta, 0.0);
                                }

                            }
                            floodFeatureCollectionIterator.close();

                            //populate storageContentsMap(Name, value)
                            String stgAreaName = stgArea.getAttribute(StorageAreaColumnNames.NAME.getName()).toString();
                            _storageContentsMap.put(stgAreaName, compute);
                            _storageCorpsMap.put(stgAreaName, Boolean.valueOf(stgArea.getAttribute(StorageAreaColumnNames.CORPS_PROJECT.getName()).toString()));

                            Object[] row;

                            if (boundaryFilter.getName().equals("ALL")) {
                                row = new Object[]{stgAreaName, _storageContentsMap.get(stgAreaName),
                                    _storageCorpsMap.get(stgAreaName), stgArea.getDefaultGeometry()};
                            } else {
                                row = new Object[]{boundaryFilter.getName(), stgAreaName, _storageContentsMap.get(stgAreaName),
                                    _storageCorpsMap.get(stgAreaName), stgArea.getDefaultGeometry()};
                            }
                            list.add(row);
                        }
                    }
                    if (featuresIteratorStorageArea != null) {
                        featuresIteratorStorageArea.close();
                    }
                }
            } finally {
                if (dataStoreStorageArea != null) {
                    dataStoreStorageArea.dispose();
                }

                if (featuresIteratorFlood != null) {
                    featuresIteratorFlood.close();
                }
                if (dataStoreFlood != null) {
                    dataStoreFlood.dispose();
                }
            }

            // Grouping happens only when real boundaries exist. The TreeMap sorts the groups by
            // boundary name, and within a group only the first row keeps the name; later rows get
            // "" so the name is not repeated. Rows keep their reservoir-then-levee order inside a
            // group.
            if (boundaryFilters.size() != 1 || !boundaryFilters.get(0).getName().equals("ALL")) {
                Map<String, List<Object[]>> report = new TreeMap<>();
                for (Object[]objects : list) {
                    List<Object[]> boundaries = report.get(objects[0].toString());
                    if(boundaries == null) {
                        boundaries = new ArrayList<>();
                        report.put(objects[0].toString(), boundaries);
                        boundaries.add(objects);
                    } else {
                        objects[0] = "";
                        boundaries.add(objects);
                    }
                }
                Set<String> keySet = report.keySet();
                list = new ArrayList<>();
                for (String keys : keySet) {
                    List<Object[]> get = report.get(keys);
                    list.addAll(get);
                }
                
            }

            return list;
            }
        }
    }

    /**
     * This takes the report row data table and encodes it with the boundary
     * matching the holdouts. The returned array should behave the same as the
     * previous report structure with the added boundary column.
     *
     * @param list
     * @param boundaryFile
     * @param boundaryAttribute
     * @return
     */
    private List<Object[]> aggregateList(final List<Object[]> list, RmaFile boundaryFile, String boundaryAttribute) {

        // if there is no boundary file, return the list
        if (boundaryFile == null || !boundaryFile.exists()) {
            return list;
        }
        Map<String, Serializable> params = new HashMap<>();
        params.put("url", DataUtilities.fileToURL(boundaryFile.getAbsoluteFile()));
        DataStore dataStore = null;
        SimpleFeatureIterator featureIterator = null;

        List<Object[]> tempList = new ArrayList<>(list);
        List<Object[]> resultList = new ArrayList<>();

        try {
            dataStore = DataStoreFinder.getDataStore(params);
            SimpleFeatureSource featureSource = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);

            // get all the states/ reservoirs from the aggregation file layer
            SimpleFeatureCollection features = featureSource.getFeatures();
            featureIterator = features.features();

            while (featureIterator.hasNext()) {
                SimpleFeature feature = featureIterator.next();

                // determine the length of the new array
                int aggregateSize = (list.size() > 0 && list.get(0) != null)
                        ? list.get(0).length : 0;
                aggregateSize++;

                Object[] newObjArray = new Object[aggregateSize];
                Arrays.fill(newObjArray, "");
                resultList.add(newObjArray);

                // make a new row for each state/ reservoir
                newObjArray[0] = feature.getAttribute(boundaryAttribute);

                // determine which holdouts are contained in each state
                for (int i = tempList.size() - 1; i >= 0; i--) {
                    Object[] get = tempList.get(i);

                    // make sure the holdout boundary is contained in the state boundary
                    Geometry holdoutGeometry = (Geometry) get[get.length - 1];
                    Geometry boundaryGeometry = (Geometry) feature.getDefaultGeometry();

                    // then add the row with the state in the first place to the result list
                    if (boundaryGeometry.contains(holdoutGeometry)) {
                        if (newObjArray == null) {
                            newObjArray = new Object[aggregateSize];
                            Arrays.fill(newObjArray, "");
                            resultList.add(newObjArray);
                        }
                        System.arraycopy(get, 0, newObjArray, 1, get.length);
                        newObjArray = null;
                        tempList.remove(i);
                    }
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            return resultList;
        } finally {
            if (featureIterator != null) {
                featureIterator.close();
            }
            if (dataStore != null) {
                dataStore.dispose();
            }
        }
        return resultList;
    }

    /**
     * Cancels the report's loading worker.
     */
    public void dispose() {
        // Passing false lets a run already in progress finish; get then throws a
        // CancellationException, which get() does not catch.
        load.cancel(false);
    }

    /**
     * Blocks until the current worker finishes. An interrupt or a failure is logged and gives an
     * immutable empty list.
     */
    public List<Object[]> get() {
        List<Object[]> value = Collections.EMPTY_LIST;
        try {
            value = load.get();
        } catch (InterruptedException | ExecutionException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }        
        return value;
    }
}
