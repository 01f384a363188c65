/*
 * Computes flood damage for each structure of an alternative, event by event. Results of wet
 * events go to structure output services, and run totals go to Monte Carlo realization variables
 * tied to DSS pathnames. A caller runs prepareCompute first: it registers the output services and,
 * for uncertain runs, builds the per-occupancy-type input variables plus the convergence and
 * output variables. compute then pairs each point of the point provider with the event list the
 * event provider returns for it, reading the iteration number from the uncertain parameters when
 * uncertainty is on. postCompute tears the services down and flushes the Monte Carlo variables.
 * Messages and progress go to listeners, or to standard output when none are set.
 */
package hec2.fia.simulation.computation;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometryFactory;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecPairedData;
import hec.io.DBFDataStorage;
import hec.io.DSSIdentifier;
import hec.model.DataStruct;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.alternative.model.UncertaintyComputationTypes;
import hec2.fia.computations.Computation;
import hec2.fia.computations.DataProvider;
import hec2.fia.computations.Event;
import hec2.fia.computations.EventProvider;
import hec2.fia.computations.PointProvider;
import hec2.fia.model.DamageCategory;
import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.DamageFunction;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.NonStructuralMeasure;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Structure;
import hec2.fia.model.errordistribution.ErrorDistribution;
import hec2.fia.model.errordistribution.ErrorDistributionType;
import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.model.structDamComp.output.StructureComputeOutputService;
import hec2.fia.output.OutputService;
import hec2.fia.output.OutputServiceRegistry;
import hec2.fia.output.OutputSimulationInfo;
import hec2.fia.simulation.computation.structure.ReconstructionFeature;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;

import rma.lang.RmaMath;
import rma.stats.LogNormalDist;
import rma.stats.NormalDist;
import rma.stats.TriangDist;
import rma.stats.UnifDist;
import rma.stats.model.DoubleRandomArray;
import rma.stats.model.MCConvVarRealizations;
import rma.stats.model.MCInputVarRealizations;
import rma.stats.model.MCOutputVarRealizations;
import rma.stats.model.MCVarSavePolicy;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Holds both the per-run state (totals, progress, caches) and the Monte Carlo variable maps, so
 * one instance serves a whole simulation across repeated compute calls. Z is the identifier type
 * shared by the point provider and the data provider.
 */
public class StructureDamageComputation<Z> implements Computation {

    /**
     * Turns an identifier taken from the point provider into the Structure it names; compute looks
     * each one up by the same index as its event list.
     */
    DataProvider<Structure, Z> mDataProvider = null;
    /**
     * Supplies the identifiers, coordinates and coordinate reference system that compute hands to
     * the event provider.
     */
    PointProvider<Z> mPointProvider = null;
    /**
     * Produces one event list per point; compute consumes the lists in the order of the
     * coordinates it passed in.
     */
    EventProvider mEventProvider = null;
    private final String mAlternativeName;
    private final String mSimulationName;
    private final RmaFile mResultsDirectory;
    /**
     * Last integer progress sent to listeners; compute sets it to zero at the start of each Monte
     * Carlo iteration.
     */
    int _totalProgress = 0;
    /**
     * Fractional progress position. It starts at 100 so that the first compute call sizes its
     * per-structure step against a 100-point bar.
     */
    float _fProgress = 100;
    /**
     * Progress added after each structure; compute sets it to 95 percent of the bar divided by the
     * structure count.
     */
    float _fIncrement = 0;
    /**
     * Run totals, built only from wet events. They are cleared at the start of compute and read by
     * computeConvVars as one Monte Carlo realization.
     */
    float _totalDamage = 0;
    float _totalStructureDamage = 0;
    float _totalContentDamage = 0;
    float _totalCarDamage = 0;
    float _totalOtherDamage = 0;
    /**
     * Decides whether the run is uncertain, whether it is seeded, the iteration number, which
     * variables are stored, and the convergence settings.
     */
    UncertainParameters mUncertainParameters;
    /**
     * Never null after construction, so compute can ask it for reconstruction values by structure
     * name without a check.
     */
    private final ReconstructionProvider mReconstructionReader;
    /**
     * Map owned by the caller and written in place. Each structure whose depth calculation
     * succeeds overwrites its entry, so the depth of the last such event remains.
     */
    private final Map<Long, Double> _structureToDepthAtStructureMap;
    
    /**
     * Only stores its arguments; no file is touched and no variable is created until
     * prepareCompute and compute run.
     */
    public StructureDamageComputation(
            RmaFile resultsDirectory, 
            String simulationName, 
            String alternativeName,
            PointProvider <Z> pp,
            EventProvider ep,
            DataProvider <Structure, Z> dp,
            UncertainParameters uncertainParameters,
            ReconstructionProvider reader, 
            HashMap<Long, Double> structureToDepthAtStructreMap) {
        mEventProvider = ep;
        mPointProvider = pp;
        mDataProvider = dp;
        mResultsDirectory = resultsDirectory;
        mSimulationName = simulationName;
        mAlternativeName = alternativeName;
        mUncertainParameters = uncertainParameters;
        // A null reader is replaced by one that returns empty features. Those carry no time
        // window, so the reconstruction steps in compute are skipped.
        mReconstructionReader = reader != null ? reader : new EmptyReconstructionReader();
        _structureToDepthAtStructureMap = structureToDepthAtStructreMap;
    }

    /**
     * Services added through addOutputService come first; prepareCompute appends the registry's
     * services after them.
     */
    List<StructureComputeOutputService> _outputServiceList = new ArrayList<>();
    /**
     * Set in each compute call from the coordinates gathered there; next() returning null ends the
     * structure loop.
     */
    EventProvider.EventIterator<List<Event>> mEvents;

    /**
     * Call before prepareCompute so that the service also receives setupSimulation and the output
     * directory.
     */
    public void addOutputService(StructureComputeOutputService service){
        _outputServiceList.add(service);
    }
    
    /**
     * Converts to fractional hours through milliseconds, so 90 minutes gives 5,400,000 / 3,600,000
     * = 1.5. A null duration counts as zero.
     */
    private static final double toHours(Duration d) {
        if (d == null) {
            return 0;
        }
        return d.toMillis() / (3600 * 1000d);
    }
    
    /**
     * Runs one damage pass over every structure. It validates reconstruction setup, draws Monte
     * Carlo inputs, loops structures and their events, writes wet records, and then records totals
     * or tears down. It returns false on validation, randomization or convergence failure.
     */
    @Override
    public boolean compute() {
        // initialize output services (in cases of DB, this may insert rows)
        _outputServiceList.stream().forEach(os -> os.setupCompute());
        addComputeMessage("Computing Stucture Damage for alternative " + mAlternativeName);
        
        // Identifiers and coordinates are collected by index, so position i of mDataIds matches
        // position i of the coordinate arrays and the i-th event list.
        int numberPoints = mPointProvider.getNumberPoints();
        mDataIds = new ArrayList<>(numberPoints);
        
        double []xPoints = new double[numberPoints];
        double []yPoints = new double[numberPoints];
        Point2D pt = new Point2D.Double();
        addComputeMessage("Starting event generator.");
        
        for (int i=0; i<numberPoints; i++){
            mDataIds.add(mPointProvider.getIdAt(i));
            mPointProvider.getPointAt(i, pt);
            xPoints[i] = pt.getX();
            yPoints[i] = pt.getY();
        }

        // The alternative is looked up by name from the current project; its settings drive the
        // reconstruction zones, the reconstruction checks and the rebuild limits below.
        Project p = Project.getCurrentProject();
        Alternative alt = (Alternative) p.getManager(mAlternativeName, Alternative.class);
        
        // With no zones defined, AlwaysRebuild allows every location. With zones defined, a point
        // inside any zone polygon cannot be rebuilt.
        boolean defineReconstructionZones = alt.isDefineNoReconstructionZones();
        RmaFile noReconstructionZonePath = alt.getNoReconstructionZonePath();
        // If zones are defined, load them else assume all cells can be rebuilt
        CanRebuildZone canRebuildZone = defineReconstructionZones ? new CanRebuildZoneShapefile(noReconstructionZonePath) : new AlwaysRebuild();
        
        // When the alternative computes reconstruction, every damage category needs a valid
        // reconstruction period. The names of all failing categories are joined into one message
        // before the method returns false.
        boolean altComputeReconstruction = alt.getComputeReconstruction();
        if (altComputeReconstruction) {
            // validate damage categories: all must define reconstruction if reconstrution is being computed on the alternative
            List<DamageCategory> loadDamageCategories = loadDamageCategories();
            boolean undefined = false;
            String undefinedMessage = "Computing Reconstruction and the following Damage Categories do not have Reconstruction Defined:";
            for (DamageCategory loadDamageCategory : loadDamageCategories) {
                if (!RMAConst.isValidValue(loadDamageCategory.getReconstructionPeriod())) {
                    undefined = true;
                    undefinedMessage += "\n" + loadDamageCategory.getName();
                }
            }
            if (undefined) {
                addErrorMessage(undefinedMessage);
                return false;
            }
        }
        
        // The null third argument is passed through as given; the event provider receives the same
        // point order used for mDataIds.
        mEvents = mEventProvider.getEvents(xPoints, yPoints, null, mPointProvider.getCoordinateReferenceSystem());
        // If we are computing MC, save off the iteration number
        int itr = 0;
        // saveFiles is true for deterministic runs and for seeded Monte Carlo runs. Because the
        // later checks use ||, computeConvVars runs only in unseeded Monte Carlo runs.
        boolean isMC = mUncertainParameters.computeWithUncertainty();
        boolean isSeeded = mUncertainParameters.computeSeeded();
        boolean saveFiles = !isMC || isSeeded;
        if(isMC){
            itr = mUncertainParameters.getIterationNumber();
            _totalProgress = 0;           // for every iteration we go through the progress bar
            addComputeMessage("Computing Monte Carlo iteration " + mUncertainParameters.getIterationNumber());
            
            // Draws this iteration's variates for every occupancy type before any structure is
            // processed, so all structures in one iteration share the same samples.
            if(!randomizeMCInputVars(itr, isSeeded)) {
                String error = "Error Randomizing Monte Carlo Input Variables"; 
                addErrorMessage(error);
                return false;
            }
        }
        
        MessageFormat mf = new MessageFormat("{0} - {1}");
        HashMap<String, float []> structureDepth = new HashMap<>();
                
        MessageFormat mf1 = new MessageFormat("{0} - {1}");

        // Totals are cleared per compute call, so each Monte Carlo iteration reports only its own
        // damages.
        _totalDamage = 0;
        _totalStructureDamage = 0;
        _totalContentDamage = 0;
        _totalCarDamage = 0;
        _totalOtherDamage = 0;
        
        DBFDataStorage.DBFIterator<Structure> dbfIterator = null;
        int cntr = -1;
        
        // Start time for the elapsed seconds reported when the run finishes.
        long t0 = System.currentTimeMillis();
        // Forwards errors raised inside StructDamage to this computation's listeners.
        ErrorMessageHander errorMessageHander = new ErrorMessageHander();
        try{
            int numStructs = mDataIds.size();
            // On the first call _fProgress is still 100, so 1,000 structures give a step of 100 /
            // 1000 * 0.95 = 0.095. The bar reaches about 95 before the final
            // setComputeProgress(100).
            _fIncrement = _fProgress / numStructs * 0.95f;
            _fProgress = _totalProgress;

            // Report interval: a tenth of the power of ten at or below the count. 4,500 structures
            // give log10 = 3 and a message every 100 structures. Fewer than ten structures give 0,
            // which is raised to 1 so the modulo never divides by zero.
            int log10 = (int) RmaMath.log10(numStructs);
            int tenPercentMark = (int) (Math.pow(10, log10) * 0.1);
            if (tenPercentMark == 0) {
                tenPercentMark = 1;
            }
            int structurePtr=-1;
            
            // Set up date formatting
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyyy HHmm");
            List<Event> eventsList;
            // Each list holds every event at the current structure; structurePtr pairs it with the
            // structure of the same index.
            while ((eventsList = mEvents.next()) != null) {
                structurePtr++;
                cntr++;
                if (cntr % tenPercentMark == 0){
                    addComputeMessage(cntr + " Structures Processed");
                }
                // Cancel is checked once per structure. After the break, the code below still runs
                // teardown with the totals gathered so far.
                if(isCanceled())
                    break;

                Structure structure = mDataProvider.getData(mDataIds.get(structurePtr));

                NonStructuralMeasure nsm = null;
                // One StructDamage object serves all events of this structure, so the wet count
                // and rebuild state set on it carry from one event to the next.
                StructDamage damage = new StructDamage();
                // Reconstruction values are keyed by structure name and stay fixed for all events
                // of the structure.
                ReconstructionFeature reconstructionValues = mReconstructionReader != null ? mReconstructionReader.getReconstructionValues(structure.getName()) : new ReconstructionFeature();

                // Declared per structure and narrowed with &= below, so once a zone or a limit
                // blocks rebuilding it stays false for the structure's later events.
                boolean canRebuild = true;
                for (int eventIdx = 0; eventIdx < eventsList.size(); eventIdx ++) {
                    Event event = eventsList.get(eventIdx);
                    float eventDepth = event.getDepth();
                    // Events with no defined depth are skipped entirely: no record, no depth
                    // entry, no totals.
                    if (eventDepth == event.getUndefinedValue()) {
                        continue;
                    }
                    
                    // Both lookups go through the weak caches, so repeated identifiers across
                    // structures avoid going back to the project managers.
                    OccupancyType occType = loadOccupancyType(structure.getOccupancyTypeID());
                    float dv = event.getDepthVelocity();
                    float wse = event.getWaterSurfaceElevation();
                    DamageCategory dc = loadDamageCategory(structure.getDamageCategoryID());
                    damage.setDamageCategoryName(dc != null ? dc.getName() : "");
                    damage.setSimulationId(Long.MIN_VALUE);
                    damage.setAlternativeId(Long.MIN_VALUE);
                    damage.setStructure(structure);
                    
                    damage.setOccupancyTypeName(occType != null ? occType.getName(): "");
                    damage.setWatersurfaceElevation(wse);
                    damage.setDepth(eventDepth);
                    // An undefined ground elevation is stored as 0 rather than as the event's
                    // undefined marker.
                    damage.setGroundElevation(event.getGroundElevation() != event.getUndefinedValue() ? event.getGroundElevation() : 0);
                    damage.setDepthVelocity(dv);
                    damage.setArrivalTime(event.getArrivalTime());
                    damage.setArrivalTimeAtGroundElevation(event.getArrivalTimeAtGroundElevation());

                    String otName = occType == null ? "" : occType.getName();    
                    // Returns the foundation height sampled for this occupancy type in the current
                    // iteration, or -Float.MAX_VALUE when the run is deterministic or no variable
                    // exists for that key.
                    double foundationHtRandom = getMCOTRandom(otName, MC_PartE_UP + MC_UP_FHgt);

                    // compute method can be called already with the depth at structure computed
                    boolean computeDepthSuccessful = damage.calcDepth(errorMessageHander, eventDepth, occType, nsm, isMC, foundationHtRandom);
                    // A failed depth calculation skips the event silently; any reason is reported
                    // through the error handler.
                    if (computeDepthSuccessful) {
                        double depthAtStructure = damage.getDepth();
                        // check whether the depth at structure is within the depth damage function range
                        boolean isAboveDamageFunction = false;
                        // The structure counts as inside the function's range when its depth is at
                        // or above the first x ordinate of damage function 0. With a first
                        // ordinate of -2, a depth of -1.5 qualifies and -2.5 does not.
                        if (occType != null) {
                            DamageFunction damageFunction = occType.getDamageFunction(0);
                            if (damageFunction != null) {
                                double[] xData = damageFunction.getXData();
                                if (xData != null && xData.length > 0 && RMAConst.isValidValue(xData[0]) && depthAtStructure >= xData[0]) {
                                    isAboveDamageFunction = true;
                                }
                            }
                        }

                        // Recorded before the range check, so structures below the damage function
                        // still get a depth entry.
                        _structureToDepthAtStructureMap.put(structure.getId(), depthAtStructure);

                        // if we are above the damage function
                        if (isAboveDamageFunction) {

                            // Impact areas are found by point-in-polygon on the structure's
                            // easting and northing. A null record means no area contains the point
                            // or no impact area set is available.
                            IARecord record = loadImpactArea(structure.getEasting(), structure.getNorthing());
                            String impactAreaName = record == null || record.name.isEmpty() ? "Unassigned" : record.name;
                            // Uses the same value as the default price index of an IARecord,
                            // -Float.MAX_VALUE, when no area is found.
                            double iaPriceIndex = record == null ? -3.4028235E38f : record.urbanPriceIndex;
                            damage.setImpactAreaName(impactAreaName);
                            damage.setImpactAreaPriceIndex(iaPriceIndex);

                            // A missing rebuild flag in the reconstruction feature means the
                            // structure may be rebuilt.
                            boolean canRebuildFromPreviousEvent = true;
                            Boolean canRebuildStr = reconstructionValues.getValue(ReconstructionFeature.CAN_REBUILD_ID);
                            canRebuildFromPreviousEvent = canRebuildStr == null ? true : canRebuildStr;


                            // Probability draw for the structure value distribution;
                            // computeRandomStructureValue turns it into a value through the
                            // inverse CDF.
                            double prob = getMCOTRandom(otName, MC_PartE_UP + MC_UP_SVal + PROBABILITY);

                            boolean computeReconstruction = reconstructionValues.getNumberFeatureValues() > 3;                   // value remaining specifies if we can compute reconstruction

                            double currentStructureValue = 0;

                            // A missing damage category gives a zero-day period, so the
                            // reconstruction time computed after damage is zero.
                            int reconstructionPeriodDays = dc != null ? dc.getReconstructionPeriod() : 0;
                            damage.setTimeRequiredForReconstruction(0);
                            
                            // Hours from event start, converted below to minutes; an invalid value
                            // gives negative infinity minutes.
                            double arrivalTimeHours = event.getArrivalTimeAtGroundElevation();
                            // For events that don't have an arrival time, we set arrival time to be Double.neg infinity
                            // arrival time stored in hours (hours from start )
                            double arrivalTimeMinutes = RMAConst.isValidValue(arrivalTimeHours) ? arrivalTimeHours * 60 : Double.NEGATIVE_INFINITY ;      
                            
                            double timeAvailableForReconstructionMinutes = 0;
                            // Starting value at risk is the full structure value; the
                            // reconstruction branch may lower it to what was restored since a
                            // previous event.
                            currentStructureValue = structure.getValue(Structure.STRUCTURE);
                            // A reader giving no time window (the empty one of a null reader) leaves
                            // reconstruction out, as it has no window to place the event in.
                            if (altComputeReconstruction && reconstructionValues.getValue(ReconstructionFeature.TIME_WINDOW_START_ID) != null
                                    && reconstructionValues.getValue(ReconstructionFeature.TIME_WINDOW_END_ID) != null){
                                // A 180-day period gives 180 * 24 * 60 = 259,200 minutes. The
                                // reconstruction branch below replaces this value.
                                timeAvailableForReconstructionMinutes = reconstructionPeriodDays * 24 * 60;
                                LocalDateTime currentEventStartDateTime = reconstructionValues.getValue(ReconstructionFeature.TIME_WINDOW_START_ID);
                                LocalDateTime currentEventEndDateTime = reconstructionValues.getValue(ReconstructionFeature.TIME_WINDOW_END_ID);

                                // Stays zero on the negative-depth path, so there the recession
                                // time equals the offset arrival time.
                                Duration durationHrs = Duration.ZERO;
                                LocalDateTime arrivalDateTime;
                                
                                // negative depth: use the event peak time as the arrival time
                                if (eventDepth < 0) {
                                    // Negative depths take the peak time, converted to a local
                                    // date and time in the system default zone.
                                    Date time = event.getPeakTime();
                                    arrivalDateTime = LocalDateTime.ofInstant(time.toInstant(), ZoneId.systemDefault());
                                }
                                else{
                                    // Remember we convert to nanos to ensure precision
                                    Duration ofNanos = Duration.ofNanos((long) ((arrivalTimeMinutes * 60d) * 1e9));
                                    // Arrival is placed by adding the offset to the feature's
                                    // window start; 2.5 hours gives 150 minutes, 9,000 seconds and
                                    // 9e12 nanoseconds.
                                    arrivalDateTime = currentEventStartDateTime.plusNanos(ofNanos.toNanos());
                                    durationHrs = event.getDurationAtGroundLevel();
                                }

                                // Stored as float hours, so a 36-hour duration is recorded as
                                // 36.0.
                                damage.setDuration((float) toHours(durationHrs));
                                
                                // get the number of days that the event is offset by
                                Duration startOffsetDays = reconstructionValues.getValue(ReconstructionFeature.EVENT_OFFSET_ID);
                                // Only whole days of the offset apply; toDays truncates, so a
                                // 36-hour offset moves arrival by one day.
                                long offsetDays = startOffsetDays != null ? startOffsetDays.toDays() : 0;
                                arrivalDateTime = arrivalDateTime.plusDays(offsetDays);
                                // Recession is arrival plus duration at ground level. It is
                                // compared with the window end to flag whether the event receded
                                // inside the window.
                                LocalDateTime currentRecessionDateTime = arrivalDateTime.plusNanos(durationHrs.toNanos());
                                
                                // true if the event receeded
                                damage.setEventReceeded(currentEventEndDateTime.equals(currentRecessionDateTime) || currentRecessionDateTime.isBefore(currentEventEndDateTime));
                                
                                // Uses English month names so the text does not depend on the
                                // machine's locale.
                                damage.setRecessionTime(currentRecessionDateTime.format(DateTimeFormatter.ofPattern("ddMMMyyyy HHmm", Locale.ENGLISH)));

                                // Only runs when the feature carries more than three values,
                                // meaning the structure has state from an earlier event to rebuild
                                // from.
                                if (computeReconstruction) {

                                    // Recession of the earlier event; with no such date the
                                    // available time is set equal to the required time, which
                                    // gives a ratio of 1 when the required time is positive.
                                    LocalDateTime reccessionDateTime = reconstructionValues.getValue(ReconstructionFeature.RECESSION_DATE_ID);
                                    Double remainingValue = reconstructionValues.getValue(ReconstructionFeature.VALUE_REMAIN_ID);

                                    //By multiplying the fullStructureValue by remainingValue it properly accounts for reconstruction funding percentage
                                    double fullStructureValue = structure.getValue(Structure.STRUCTURE);                   // full value of the structure hence getValue(0)
                                    // With 0.6 remaining of a 250,000 value, the earlier value is
                                    // 150,000. A missing fraction counts as 1, meaning nothing was
                                    // lost before.
                                    double previousStructureValue = (remainingValue != null ? remainingValue : 1) * fullStructureValue;

                                    Duration value = reconstructionValues.getValue(ReconstructionFeature.TIME_REQUIRED_RECONSTRUCTION_ID);
                                    // Zero required time leaves the ratio at its default of 1, so
                                    // the full value is restored.
                                    double timeRequiredForTotalReconstructionMinutes = value != null ? value.toMinutes() : 0;

                                    // Minutes from the earlier recession to this arrival; an
                                    // arrival before that recession gives a negative count.
                                    if(reccessionDateTime != null){
                                        timeAvailableForReconstructionMinutes = Duration.between(reccessionDateTime, arrivalDateTime).toMinutes();
                                    }
                                    else{
                                        timeAvailableForReconstructionMinutes = timeRequiredForTotalReconstructionMinutes;
                                    }

                                    /*
                                        If time available is greater than the time required for total FULL rebuild then
                                        current structure value IS THE entire structure value.
                                    */
                                    double reconstructionRatio = 1;
                                    // From the 150,000 and 250,000 example: a ratio of 0.5 gives
                                    // 150,000 + 100,000 * 0.5 = 200,000 at risk, and a ratio of 0
                                    // keeps 150,000.
                                    if (timeRequiredForTotalReconstructionMinutes > 0) {
                                        reconstructionRatio = timeAvailableForReconstructionMinutes / timeRequiredForTotalReconstructionMinutes;
                                    }
                                    
                                    // The ratio is held within 0 to 1; a negative gap (arrival
                                    // before recession) gives 0. Example:
                                    // 43,200 of 86,400 minutes gives 0.5, so half the earlier loss
                                    // is restored.
                                    reconstructionRatio = Math.min(1, Math.max(0, reconstructionRatio));
                                    // A feature that forbids rebuilding overrides the time ratio,
                                    // so the value stays at the earlier remaining value.
                                    if (!canRebuildFromPreviousEvent){
                                        reconstructionRatio = 0;
                                    }
                                    // so full structure value - previous structure value = the losses, we just want to apply a percentage of this
                                    currentStructureValue = previousStructureValue + (fullStructureValue - previousStructureValue) * reconstructionRatio;
                                    
                                    // determine time wet 
                                    Integer timesWet = reconstructionValues.getValue(ReconstructionFeature.NUM_TIMES_WET_ID);
                                    // Loads the wet count carried from earlier events; the wet
                                    // check after damage adds to it.
                                    int numberTimesWet = timesWet != null ? timesWet : 0;
                                    damage.setNumberTimesWet(numberTimesWet);
                                } 

                                // reconstruction zone condition is met for this event?
                                canRebuild &= canRebuildZone.canRebuild(structure.getEasting(), structure.getNorthing());
                                // Set only when a reconstruction window exists; otherwise the flag
                                // on the damage object keeps whatever it held.
                                damage.setCanRebuild(canRebuild);
                            }
                            // determine if structure could be rebuilt for current event by previous events
                            if (!canRebuildFromPreviousEvent) {
                                // This flag is only set to false here; when rebuilding is allowed
                                // it is left as the damage object holds it.
                                damage.setWasRebuilt(false);
                            }
                            // Computed in every run, but the result is used only when isMC is
                            // true; a deterministic run keeps the reconstruction-adjusted value.
                            double randomStructureValue = computeRandomStructureValue(occType, currentStructureValue, prob);
                            // set current structure value if MC otherwise just modify the structure with the remaining structure value
                            currentStructureValue = isMC ? randomStructureValue : currentStructureValue;
                            // The original structure value is the possible structure value before reconstruction is applied
                            double originalStructureValue = isMC ? randomStructureValue : structure.getValue(Structure.STRUCTURE);

                            // need to protect against negative values
                            currentStructureValue = Math.max(0, currentStructureValue);
                            // The two isMC flags and the sampled probabilities pass into
                            // StructDamage. In a deterministic run each lookup gives
                            // -Float.MAX_VALUE because _mcInputVarMap is null.
                            boolean tf = damage.compute(errorMessageHander, nsm, isMC, isMC,
                                    getMCOTRandom (otName, MC_PartE_DD + MC_DD_Str + PROBABILITY), //struct
                                    getMCOTRandom (otName, MC_PartE_DD + MC_DD_Cnt + PROBABILITY), //cont
                                    getMCOTRandom (otName, MC_PartE_DD + MC_DD_Car + PROBABILITY), //car
                                    getMCOTRandom (otName, MC_PartE_DD + MC_DD_Oth + PROBABILITY), //other
                                    foundationHtRandom,
                                    originalStructureValue, // possible structure value
                                    currentStructureValue,
                                    getMCOTRandom (otName, MC_PartE_UP + MC_UP_RCnt),
                                    getMCOTRandom (otName, MC_PartE_UP + MC_UP_ROth), 
                                    getMCOTRandom (otName, MC_PartE_UP + MC_UP_RCar));
                            
                            // If we computed successfully
                            if(tf){
                                // Period in minutes, the same conversion as the earlier
                                // 259,200-minute example; it is interpolated against the value
                                // left after damage.
                                double timeRequiredForTotalReconstructionMinutes = reconstructionPeriodDays * 24 * 60;
                                double fullStructureValue = structure.getValue(Structure.STRUCTURE);
                                double structureValueAfterEvent = damage.getRemainingStructureValue();
                                /*
                                    linear interpolation of the time required for reconstruction
                                    from the structure value remaining after the inundation.
                                    Unit: Minutes
                                */
                                timeRequiredForTotalReconstructionMinutes = RmaMath.linearInterpolate(0, timeRequiredForTotalReconstructionMinutes, fullStructureValue, 0, structureValueAfterEvent);

                                // time required for reconstruction for this structure/event, unit:days
                                damage.setTimeRequiredForReconstruction(timeRequiredForTotalReconstructionMinutes / (1440));

                                // Wetness is decided again after compute, because
                                // damage.getDepth() may differ from the depth checked before it.
                                boolean isWet = false;
                                double damagedDepth = damage.getDepth();
                                isAboveDamageFunction = false;
                                if (occType != null) {
                                    DamageFunction damageFunction = occType.getDamageFunction(0);
                                    if (damageFunction != null) {
                                        double[] xData = damageFunction.getXData();
                                        if (xData != null && xData.length > 0 && RMAConst.isValidValue(xData[0]) && damagedDepth >= xData[0]) {
                                            isAboveDamageFunction = true;
                                        }
                                    }

                                    // A non-negative event depth counts as wet even when the
                                    // structure depth sits below the damage function.
                                    isWet = eventDepth >= 0 || isAboveDamageFunction;

                                    // if this is wet, increment the number of times wet on the structure damage object
                                    damage.setNumberTimesWet(sumValues(damage.getNumberTimesWet(), isWet ? 1 : 0));
                                }

                                // if defined max reconstruction events, the structure cannot be rebuilt once wet more often than allowed
                                if (alt.isDefineMaximumReconstructionEvents()) {
                                    // With a limit of 2, the third wet event gives 3 <= 2, which
                                    // is false, and rebuilding is blocked from then on.
                                    canRebuild = damage.getCanRebuild() & (damage.getNumberTimesWet() <= alt.getMaximumReconsructionEvents());
                                    damage.setCanRebuild(canRebuild);
                                }

                                // if defined max reconstruction percent, the structure cannot be rebuilt when the damaged percentage exceeds it
                                if (alt.isDefineMaximumReconstructionPercent()) {
                                    // A limit of 25 becomes 0.25. With an original value of
                                    // 200,000 and 140,000 remaining, damage is 0.3 and exceeds
                                    // 0.25, so rebuilding is blocked.
                                    double maxReconstructionPct = alt.getMaximumReconstructionPercent()/100.0;
                                    double remainingValuePct = damage.getRemainingStructureValue() / originalStructureValue;
                                    double damagePct = 1 - remainingValuePct;
                                    canRebuild = damage.getCanRebuild() & (damagePct <= maxReconstructionPct);
                                    damage.setCanRebuild(canRebuild);
                                }

                                // only add damage if WET
                                if (isWet) {
                                    // sumValues skips invalid amounts, so a single undefined
                                    // component does not spoil the totals.
                                    _totalDamage = sumValues(_totalDamage, damage.getTotalDamage());
                                    _totalStructureDamage = sumValues(_totalStructureDamage, damage.getStructDamage());
                                    _totalCarDamage = sumValues(_totalCarDamage, damage.getCarDamage());
                                    _totalContentDamage = sumValues(_totalContentDamage, damage.getContentDamage());
                                    _totalOtherDamage = sumValues(_totalOtherDamage, damage.getOtherDamage());                                        

                                    // Each wet event writes the same StructDamage instance to
                                    // every service, in list order.
                                    for(OutputService os : _outputServiceList){
                                         os.writeRecord(damage);
                                    }
                                }
                            } 
                            else{
                                // A failed compute is reported by structure name, and the loop
                                // moves on to the next event.
                                addErrorMessage("Error computing structure damage for "+structure.getName()+".");
                            }
                        }
                    }
                }

                // Listeners are called only when the integer position rises. With a step of 0.095,
                // about every eleventh structure moves the bar by one.
                if ((int)(_fProgress+_fIncrement) > _totalProgress){
                     _totalProgress = (int)(_fProgress+_fIncrement);
                    setComputeProgress(_totalProgress);
                }

                _fProgress += _fIncrement;  // Update progress bar
            }
            // Reports the number of identifiers, even if a cancel ended the loop early.
            addComputeMessage(numStructs + " Structures Processed");

        } catch (Throwable iOException){
            // Any throwable ends the run. The event iterator is closed if one is open before the
            // error is handled.
            if(dbfIterator != null && !dbfIterator.isClosed())
                dbfIterator.close();

            // Deterministic and seeded runs rethrow. Unseeded Monte Carlo runs first record the
            // partial totals, rethrow if that succeeds, and otherwise report an error and return
            // false.
            if(saveFiles || computeConvVars(itr)){
                throw iOException;
            }
            else{
                String error = "Error Computing Monte Carlo Convergence Variables";
                addErrorMessage(error);
            }
            return false;
        }
        
        if(dbfIterator != null && !dbfIterator.isClosed()) {
            dbfIterator.close();
        }
        
        // computeConvVars stores this iteration's totals; its failure skips teardown and returns
        // false.
        if(saveFiles || computeConvVars(itr)){
            // tear down the output services (inputs tables associated with DB, etc.)
            _outputServiceList.stream().forEach(os -> os.tearDownCompute());

            // Elapsed time is truncated to whole seconds, so 2,999 ms is reported as 2.
            long t1 = System.currentTimeMillis();
            long time = (t1 - t0)/1000L;
            this.setComputeProgress(100);
            addComputeMessage("Inundated Grid Compute - "+mAlternativeName+" took " + time +" seconds to run." );
            return true;
        }else {
            String error = "Error Computing Monte Carlo Convergence Variables"; 
            addErrorMessage(error);
            return false;
        }
    }
    /**
     * Rebuilt on each compute call and sized to the point count; its order defines which structure
     * each event list belongs to.
     */
    List<Z> mDataIds = null;

    /**
     * Must run before compute. It attaches output services and, in uncertain runs, creates every
     * Monte Carlo variable that compute and postCompute use. It returns false only if that setup
     * fails.
     */
    @Override
    public boolean prepareCompute() {
        addComputeMessage("Pre-Computing Stucture Damage for alternative " + mAlternativeName);
        // Results directory path; the Monte Carlo DSS file is placed in it.
        String simulationDirectory = mResultsDirectory.getAbsolutePath();
        
        // Registry services are appended, so services added earlier through addOutputService are
        // kept and set up too.
        List<StructureComputeOutputService> outputServiceList = OutputServiceRegistry.getDefault().getOutputServiceList(StructureComputeOutputService.class);
        _outputServiceList.addAll(outputServiceList);
        
        // Setup the output services
        OutputSimulationInfo info = new OutputSimulationInfo();
        // Every service gets the same simulation info and output directory before any compute
        // call.
        info.setSimulationName(mSimulationName);
        for(StructureComputeOutputService outputService : _outputServiceList){
            outputService.setOutputDirectory(mResultsDirectory);
            outputService.setupSimulation(info);
        }
        
        // see if computation is MonteCarlo
        if (mUncertainParameters.computeWithUncertainty()){
            // One DSS file per alternative, named after the alternative, holds all Monte Carlo
            // input, convergence and output records.
            String dssFile = RMAIO.concatPath(simulationDirectory, mAlternativeName + ".dss");
            if(!initMCVariables(mAlternativeName, dssFile, mUncertainParameters.getRandomSeed())){
                String error = "Error Initializing Monte Carlo Variables"; 
                addErrorMessage(error);
                return false;
            }      
        } 
    
        return true;
    }

    /**
     * Shared by all message and progress methods; an empty list sends messages to standard output
     * instead.
     */
    List<ComputeProgressListener> mComputeProgressListeners = new ArrayList<>();

    /**
     * Replaces the current listeners; a null list leaves none, so later messages go to standard
     * output.
     */
    @Override
    public void setComputeListeners(List<ComputeProgressListener> computeProgressListeners) {
        mComputeProgressListeners.clear();
        if(computeProgressListeners == null) {
            return;
        }
        mComputeProgressListeners.addAll(computeProgressListeners);
    }
    
    /**
     * Appends listeners while skipping any already present by equals, so the same listener is not
     * called twice.
     */
    public void addComputeListeners(List<ComputeProgressListener> computeProgressListeners) {
        if(computeProgressListeners == null) {
            return;
        }
        int n = computeProgressListeners.size();
        for (int i=0; i<n; i++) {
            ComputeProgressListener cpl = computeProgressListeners.get(i);
            if(!mComputeProgressListeners.contains(cpl)) {
                mComputeProgressListeners.add(cpl);
            }
        }
    }
    
    /**
     * The message methods below share this pattern: print to standard output when no listener is
     * set, otherwise forward to each listener in order.
     */
    public void setStatusMessage(String msg){
        int cnt = mComputeProgressListeners.size();
        if(cnt == 0) {
            System.out.println(msg);
            return;
        }
        for(int i = 0; i <cnt; i++){
            ComputeProgressListener listener = mComputeProgressListeners.get(i);
            listener.setStatusMessage(msg);
        }
    
    }
    public void addErrorMessage(String msg){
        int cnt = mComputeProgressListeners.size();
        if(cnt == 0) {
            System.out.println(msg);
            return;
        }
        for(int i = 0; i <cnt; i++){
            ComputeProgressListener listener = mComputeProgressListeners.get(i);
            listener.addErrorMessage(msg);
        }
    }
    
    public void addWarningMessage(String msg){
        int cnt = mComputeProgressListeners.size();
        if(cnt == 0) {
            System.out.println(msg);
            return;
        }
        for(int i = 0; i <cnt; i++){
            ComputeProgressListener listener = mComputeProgressListeners.get(i);
            listener.addWarningMessage(msg);
        }
    }
    public void addLogMessage(String msg){
        int cnt = mComputeProgressListeners.size();
        if(cnt == 0) {
            System.out.println(msg);
            return;
        }
        for(int i = 0; i <cnt; i++){
            ComputeProgressListener listener = mComputeProgressListeners.get(i);
            listener.addLogMessage(msg);
        }
    
    }
    
    public void addComputeMessage(String msg){
        int cnt = mComputeProgressListeners.size();
        if(cnt == 0) {
            System.out.println(msg);
            return;
        }
        for(int i = 0; i <cnt; i++){
            ComputeProgressListener listener = mComputeProgressListeners.get(i);
            listener.addMessage(msg);
        }
    }
    
    /**
     * Unlike the message methods, progress is dropped when no listener is set.
     */
    public void setComputeProgress(int progress){
        for(int i = 0; i < mComputeProgressListeners.size(); i++){
            ComputeProgressListener listener = mComputeProgressListeners.get(i);
            listener.setModelPosition(progress);
        }
    }
    
    /**
     * Only sets the flag; compute notices it before the next structure.
     */
    @Override
    public void cancelCompute(){
        mCanceled = true;
    }
    /**
     * Read by isCanceled at the top of each structure iteration.
     */
    boolean mCanceled = false;

    @Override
    public boolean isCanceled() {
        return mCanceled;
    }
    
    /*
        Monte Carlo DSS pathname parts
    */
    public static final String MC_PartC_ITER = "ITERATION-";
    /**
     * The parts below are joined into DSS pathname parts and map keys. For example, MC_PartE_UP +
     * MC_UP_FHgt gives "Uncertainty Parameter:Foundation Height".
     */
    public static final String MC_PartD_INPUT = "MC INPUT";
    public static final String MC_PartE_DD = "Depth Damage Function:";
    public static final String MC_DD_Str = "Structure";
    public static final String MC_DD_Cnt = "Content";
    public static final String MC_DD_Oth = "Other";
    public static final String MC_DD_Car = "Car";
    /**
     * Prefix for occupancy-type parameter variables; appending PROBABILITY names the uniform draw
     * used to sample that parameter.
     */
    public static final String MC_PartE_UP = "Uncertainty Parameter:";
    public static final String MC_UP_FHgt = "Foundation Height";
    public static final String MC_UP_SVal = "Structure Value";
    public static final String MC_UP_RCnt = "Ratio Content to Str";
    public static final String MC_UP_ROth = "Ratio Other to Str";
    public static final String MC_UP_RCar = "Ratio Car to Str";
    /**
     * The same text is written literally as ":Probability" in randomizeMCInputVars, so the two
     * must stay equal for the keys to match.
     */
    public static final String PROBABILITY = ":Probability";
    
    /**
     * Saves on the first call and then on every 1,500th (counts 0, 1500, 3000…). While
     * FLUSH_MC_VARS is set it saves on every call.
     */
    private class SavePolicy implements MCVarSavePolicy {
        int count = 0;
        final int MAX_COUNT = 1500;
        
        @Override
        public boolean canSave() {
            // The post-increment means the first call already satisfies the modulo test.
            return (count++ % MAX_COUNT == 0) || FLUSH_MC_VARS; 
        } 
    }
    
    /**
     * Saves only when random samples are stored, and then on every 50th call (50, 100…) or during
     * a flush.
     */
    private class RandomSamplesSavePolicy implements MCVarSavePolicy {
        int count = 0;
        final int MAX_COUNT = 50;
        
        @Override
        public boolean canSave() {
            boolean save = mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.RANDOM_SAMPLES);
            // The pre-increment makes the first save happen on the 50th call, unlike SavePolicy.
            return save && (++count % MAX_COUNT == 0 || FLUSH_MC_VARS); 
        } 
    }
    
    /**
     * Same rule as RandomSamplesSavePolicy, but keyed to the random-values storage setting.
     */
    private class RandomValuesSavePolicy implements MCVarSavePolicy {
        int count = 0;
        final int MAX_COUNT = 50;
        
        @Override
        public boolean canSave() {
            boolean save = mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.RANDOM_VALUES);
            return save && (++count % MAX_COUNT == 0 || FLUSH_MC_VARS); 
        } 
    }
    
    
    /**
     * Keyed by occupancy type name, a colon and a description. For a type named Res: "Res:Depth
     * Damage Function:Structure:Probability". Null values mark damage functions with no error
     * distribution.
     */
    Map<String, MCInputVarRealizations> _mcInputVarMap;
    
    /**
     * Creates thirteen entries per occupancy type: four damage-function probabilities and nine
     * uncertain-parameter entries. Sampled values use the random-values policy; probabilities use
     * the random-samples policy. Random tables are dropped when the matching storage setting is
     * off.
     */
    private boolean initMCInputVariableIterator(String alternativeName, String dssFile, double seed) {

        Project project = Project.getCurrentProject();
        _mcInputVarMap = new HashMap<>();
        
        OccupancyTypeManager otManager = (OccupancyTypeManager) project.getManager("OccupancyTypeManager", OccupancyTypeManager.class);
        // A null array from the manager is treated as zero occupancy types.
        Object[] ots = otManager.getObjectArray();
        
        int numOts = ots==null ? 0 : ots.length;
        
        //iterate OT's
        for (int idx=0; idx<numOts; idx++){
            OccupancyType ot = (OccupancyType) ots[idx];
            String otName = ot.getName();
            // Probability for Depth Damage Functions
            String description = MC_PartE_DD + MC_DD_Str + PROBABILITY;
            // Damage functions 0, 1, 2 and 4 are the structure, content, other and car functions
            // named in each description.
            MCInputVarRealizations initMCDepthDamageFunction = 
                    initMCDepthDamageFunction(ot, 0, dssFile, alternativeName, otName, description, seed);
            if(initMCDepthDamageFunction != null) {
                initMCDepthDamageFunction.setSavePolicy(new RandomSamplesSavePolicy());
                if(!mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.RANDOM_SAMPLES)) {
                    // Dropping the table keeps the variable in use but holds no stored random
                    // samples.
                    initMCDepthDamageFunction.setRandomTable(null);
                }
            }
            // Stored even when null, so getMCOTRandom finds the key and returns its no-variable
            // default.
            _mcInputVarMap.put(otName+":"+description, initMCDepthDamageFunction);

            description = MC_PartE_DD + MC_DD_Cnt + PROBABILITY;
            initMCDepthDamageFunction = 
                    initMCDepthDamageFunction(ot, 1, dssFile, alternativeName, otName, description, seed);          
            if(initMCDepthDamageFunction != null) {
                initMCDepthDamageFunction.setSavePolicy(new RandomSamplesSavePolicy());
                if(!mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.RANDOM_SAMPLES)) {
                    initMCDepthDamageFunction.setRandomTable(null);
                }
            }
            _mcInputVarMap.put(otName+":"+description, initMCDepthDamageFunction);
                 
            description = MC_PartE_DD + MC_DD_Oth + PROBABILITY;                                        
            initMCDepthDamageFunction = 
                    initMCDepthDamageFunction(ot, 2, dssFile, alternativeName, otName, description, seed);    
            if(initMCDepthDamageFunction != null) {
                initMCDepthDamageFunction.setSavePolicy(new RandomSamplesSavePolicy());
                if(!mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.RANDOM_SAMPLES)) {
                    initMCDepthDamageFunction.setRandomTable(null);
                }
            }
            _mcInputVarMap.put(otName+":"+description, initMCDepthDamageFunction);

            description = MC_PartE_DD + MC_DD_Car + PROBABILITY;                                        
            initMCDepthDamageFunction = 
                    initMCDepthDamageFunction(ot, 4, dssFile, alternativeName, otName, description, seed);      
            if(initMCDepthDamageFunction != null) {
                initMCDepthDamageFunction.setSavePolicy(new RandomSamplesSavePolicy());
                if(!mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.RANDOM_SAMPLES)) {
                    initMCDepthDamageFunction.setRandomTable(null);
                }
            }
            _mcInputVarMap.put(otName+":"+description, initMCDepthDamageFunction);

            // Uncertain parameters
            // We want uncertain parameters and probability
            description = MC_PartE_UP+ MC_UP_FHgt;  
            // Value and probability variables are created in pairs; randomizeMCInputVars fills the
            // value from the distribution at the probability's draw.
            MCInputVarRealizations initMCUncertParam = initMCUncertParam(ot, 1, dssFile, alternativeName, otName, description, seed);
            // initMCUncertParam returns null only for a null type, and types here come from the
            // manager array, so the policy is set without a null check.
            initMCUncertParam.setSavePolicy(new RandomValuesSavePolicy());
            if(!mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.RANDOM_VALUES)) {
                initMCUncertParam.setRandomTable(null);
            }
            _mcInputVarMap.put(otName+":"+description, initMCUncertParam);
            
            description = MC_PartE_UP+ MC_UP_FHgt + PROBABILITY;                                                            
            initMCUncertParam = initMCUncertParam( ot, 1, dssFile, alternativeName, otName, description, seed);
            initMCUncertParam.setSavePolicy(new RandomSamplesSavePolicy());
            if(!mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.RANDOM_SAMPLES)) {
                initMCUncertParam.setRandomTable(null);
            }
            _mcInputVarMap.put(otName+":"+description, initMCUncertParam);

            description = MC_PartE_UP+ MC_UP_SVal + PROBABILITY;
            initMCUncertParam = initMCUncertParam( ot, 2, dssFile, alternativeName, otName, description, seed);
            initMCUncertParam.setSavePolicy(new RandomSamplesSavePolicy());
            if(!mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.RANDOM_SAMPLES)) {
                initMCUncertParam.setRandomTable(null);
            }
            _mcInputVarMap.put(otName+":"+description, initMCUncertParam);

            description = MC_PartE_UP+ MC_UP_RCnt;
            initMCUncertParam = initMCUncertParam( ot, 3, dssFile, alternativeName, otName, description, seed);
            initMCUncertParam.setSavePolicy(new RandomValuesSavePolicy());
            if(!mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.RANDOM_VALUES)) {
                initMCUncertParam.setRandomTable(null);
            }
            _mcInputVarMap.put(otName+":"+description, initMCUncertParam);

            description = MC_PartE_UP+ MC_UP_RCnt + PROBABILITY;
            initMCUncertParam = initMCUncertParam( ot, 3, dssFile, alternativeName, otName, description, seed);
            initMCUncertParam.setSavePolicy(new RandomSamplesSavePolicy());
            if(!mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.RANDOM_SAMPLES)) {
                initMCUncertParam.setRandomTable(null);
            }
            _mcInputVarMap.put(otName+":"+description, initMCUncertParam);

            description = MC_PartE_UP+ MC_UP_ROth;
            initMCUncertParam = initMCUncertParam( ot, 4, dssFile, alternativeName, otName, description, seed);
            initMCUncertParam.setSavePolicy(new RandomValuesSavePolicy());
            if(!mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.RANDOM_VALUES)) {
                initMCUncertParam.setRandomTable(null);
            }
            _mcInputVarMap.put(otName+":"+description, initMCUncertParam);

            description = MC_PartE_UP+ MC_UP_ROth + PROBABILITY;                                            
            initMCUncertParam = initMCUncertParam(ot, 4, dssFile, alternativeName, otName, description, seed);
            initMCUncertParam.setSavePolicy(new RandomSamplesSavePolicy());
            if(!mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.RANDOM_SAMPLES)) {
                initMCUncertParam.setRandomTable(null);
            }
            _mcInputVarMap.put(otName+":"+description, initMCUncertParam);

            description = MC_PartE_UP+ MC_UP_RCar;
            initMCUncertParam = initMCUncertParam( ot, 5, dssFile, alternativeName, otName, description, seed);
            initMCUncertParam.setSavePolicy(new RandomValuesSavePolicy());
            if(!mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.RANDOM_VALUES)) {
                initMCUncertParam.setRandomTable(null);
            }
            _mcInputVarMap.put(otName+":"+description, initMCUncertParam);

            description = MC_PartE_UP+ MC_UP_RCar + PROBABILITY;
            initMCUncertParam = initMCUncertParam( 
                    ot, 5, dssFile, alternativeName, otName, description, seed);
            initMCUncertParam.setSavePolicy(new RandomSamplesSavePolicy());
            if(!mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.RANDOM_SAMPLES)) {
                initMCUncertParam.setRandomTable(null);
            }
            _mcInputVarMap.put(otName+":"+description, initMCUncertParam);
        }
        return true;
    }   
    
    /**
     * Returns null when the type, the function at that index or its error distribution is missing,
     * so no draw exists for a function without uncertainty.
     */
    private MCInputVarRealizations initMCDepthDamageFunction(
                OccupancyType ot,
                int damageFunctionType,
                String dssFile,
                String altName,
                String otName,
                String description,
                double seed
            ){   
        if(ot == null){
            return null;
        }
        
        // Index into the occupancy type's damage functions; the callers use 0, 1, 2 and 4.
        DamageFunction df = ot.getDamageFunction(damageFunctionType);
        if(df == null){
         return null;   
        }
        
        // no error distribution on the damage function
        if(df.getErrorType() == ErrorDistributionType.NONE){
            // Only functions with an error distribution get a variable.
            return null;
        }
        
        int paramId = -1;

        return initMCInputVar(dssFile, otName, paramId, description, altName, seed);
    }
    
    /**
     * Maps the parameter code to DSS units: 1 is length (foundation height), 2 is currency
     * (structure value), and 3 to 5 are percent (content, other and car ratios).
     */
    private MCInputVarRealizations initMCUncertParam(
            OccupancyType ot, 
            int uncertParamType,
            String dssFile,
            String altName,
            String otName,
            String description,
            double seed
        ){
        
            if(ot == null){
                return null;
            }

            int paramId = -1;    

        // Codes outside 1 to 5 keep paramId at -1 and are passed on unchanged.
        switch(uncertParamType){
            case 1:
                paramId = Parameter.PARAMID_LENGTH;
                break;
            case 2:   
                paramId = Parameter.PARAMID_CURENCY;
                break;
            case 3:   
                paramId = Parameter.PARAMID_PERCENT;
                break;
            case 4:
                paramId = Parameter.PARAMID_PERCENT;
                break;     
            case 5:
                paramId = Parameter.PARAMID_PERCENT;
        }

        return initMCInputVar(dssFile, otName, paramId, description, altName, seed);
    }

    /**
     * Builds a DSS-backed realization variable. The pathname parts are simulation, occupancy type,
     * "ITERATION-" plus the parameter name, "MC INPUT", the description and the alternative, with
     * units from the project's unit system.
     */
    private MCInputVarRealizations initMCInputVar(
            String dssFile, 
            String bPart,
            int paramId,
            String description,
            String altName,
            double seed
            
        ){
        
        // The convergence and output builders below build their pathnames the same way and differ
        // only in the D part.
        DSSPathname path = new DSSPathname();
        path.setAPart(mSimulationName);
        path.setBPart(bPart);
        path.setCPart(MC_PartC_ITER + Parameter.getParamString(paramId));
        int unitSystem = Project.getCurrentProject().getUnitSystem();
        String units = Parameter.getUnitsStringForSystem(paramId, unitSystem);
        path.setDPart(MC_PartD_INPUT);
        path.setEPart(description);
        path.setFPart(altName);

        DSSIdentifier dssId = new DSSIdentifier(dssFile, path.getPathname());
        dssId.setType("");
        dssId.setUnits(units);
        
        boolean isSeeded = mUncertainParameters.computeSeeded();
        // Seeded runs use table type 2 and others type 1; the convergence and output builders make
        // the same choice.
        int tableType = 1;
        if(isSeeded){
            tableType = 2;
        }
        
        // The variable name combines alternative, B part and description, so names stay distinct
        // across types and variables.
        MCInputVarRealizations inputVar = new MCInputVarRealizations(
                altName + ":" + bPart + ":" + description, 
                dssId, 
                tableType, 
                false, 
                seed);
        // Each variable gets a fresh random table; callers may null it afterwards when samples are
        // not stored.
        inputVar.setRandomTable(new DoubleRandomArray());
        // Default policy; callers in initMCInputVariableIterator replace it with a sample or value
        // policy.
        inputVar.setSavePolicy(new SavePolicy());
        
        return inputVar;    
    }
    
    /**
     * Draws every occupancy type's variates for one iteration and saves them through each
     * variable's policy. It returns false only when prepareCompute has not created the input map.
     */
    private boolean randomizeMCInputVars(int iter, boolean isSeeded) {
        
        int frmEventIter        = iter;
        int frmRealizIter       = iter;
        if(isSeeded){
            // Seeded runs draw from realization 1 in every iteration; otherwise each iteration
            // draws from its own number.
            frmRealizIter       = 1;
        }
        
        if(_mcInputVarMap == null) {
            return false;
        }
        
        Project project = Project.getCurrentProject();

        OccupancyTypeManager otManager = (OccupancyTypeManager)project.getManager("OccupancyTypeManager", OccupancyTypeManager.class);
        Object []ots = otManager.getObjectArray();
        int numOts = ots==null ? 0 : ots.length;
        // The occupancy types are read again from the project, so types must not change between
        // prepareCompute and compute.
        for (int idx=0; idx<numOts; idx++){
            OccupancyType ot = (OccupancyType) ots[idx];
            String otName = ot.getName();
            //MC paths
            String description = MC_PartE_DD + MC_DD_Str + PROBABILITY;
            MCInputVarRealizations inputVarIter = _mcInputVarMap.get(otName + ":" + description);
            if(inputVarIter != null) {
                // Damage-function draws are used directly as probabilities by StructDamage;
                // missing entries are skipped.
                inputVarIter.generateVariate(frmRealizIter);
                inputVarIter.saveVariate();
            }

            description = MC_PartE_DD + MC_DD_Cnt + PROBABILITY;
            inputVarIter = _mcInputVarMap.get(otName + ":" + description);
            if(inputVarIter != null) {
                inputVarIter.generateVariate(frmRealizIter);
                inputVarIter.saveVariate();
            }

            description = MC_PartE_DD + MC_DD_Oth + PROBABILITY;
            inputVarIter = _mcInputVarMap.get(otName + ":" + description);
            if(inputVarIter != null) {
                inputVarIter.generateVariate(frmRealizIter);
                inputVarIter.saveVariate();
            }

            description = MC_PartE_DD + MC_DD_Car + PROBABILITY;
            inputVarIter = _mcInputVarMap.get(otName + ":" + description);
            if(inputVarIter != null) {
                inputVarIter.generateVariate(frmRealizIter);
                inputVarIter.saveVariate();
            }

            description = MC_PartE_UP+ MC_UP_FHgt;
            inputVarIter = _mcInputVarMap.get(otName + ":" + description);
            // The probability key is the value key plus ":Probability", the same as appending
            // PROBABILITY.
            MCInputVarRealizations inputVarIterP = _mcInputVarMap.get(otName + ":" + description + ":Probability");
            if(inputVarIter != null) {
                // The probability must be drawn before the value, since the value is replaced by
                // the distribution's sample at that probability.
                inputVarIterP.generateVariate(frmRealizIter);
                inputVarIter.generateVariate(frmRealizIter);
                // The sample is taken at the drawn probability, so the stored foundation height is
                // a quantile of the occupancy type's distribution.
                inputVarIter.setVariate(ot.getFoundationHeightDistribution().getSampleValue((double) inputVarIterP.getVariate()));
                inputVarIter.saveVariate();
                inputVarIterP.saveVariate();
            }
            
            
            // Only the structure value probability is drawn here; computeRandomStructureValue
            // later turns it into a value for each structure.
            description = MC_PartE_UP+ MC_UP_SVal;
            inputVarIterP = _mcInputVarMap.get(otName + ":" + 
                    description + ":Probability");
            if(inputVarIter != null) {
                inputVarIterP.generateVariate(frmRealizIter);
                inputVarIterP.saveVariate();
            }                            
            
            // Content, other and car ratios follow the same pair pattern, each sampled from its
            // own distribution on the occupancy type.
            description = MC_PartE_UP + MC_UP_RCnt;
            inputVarIter = _mcInputVarMap.get(otName + ":" + description);
            inputVarIterP = _mcInputVarMap.get(otName + ":" + 
                    description + ":Probability");
            if(inputVarIter != null) {
                inputVarIterP.generateVariate(frmRealizIter);
                inputVarIter.generateVariate(frmRealizIter);
                inputVarIter.setVariate(ot.getContentValueDistribution().getSampleValue((double) inputVarIterP.getVariate()));
                inputVarIter.saveVariate();
                inputVarIterP.saveVariate();
            }

            description = MC_PartE_UP + MC_UP_ROth;
            inputVarIter = _mcInputVarMap.get(otName + ":" + description);
            inputVarIterP = _mcInputVarMap.get(otName + ":" + description+":Probability");
            if(inputVarIter != null) {
                inputVarIterP.generateVariate(frmRealizIter);
                inputVarIter.generateVariate(frmRealizIter);
                inputVarIter.setVariate(ot.getOtherValueDistribution().getSampleValue((double) inputVarIterP.getVariate()));
                inputVarIter.saveVariate();
                inputVarIterP.saveVariate();
            }

            description = MC_PartE_UP + MC_UP_RCar;
            inputVarIter = _mcInputVarMap.get(otName + ":" + description);
            inputVarIterP = _mcInputVarMap.get(otName + ":" + description+":Probability");
            if(inputVarIter != null) {
                inputVarIterP.generateVariate(frmRealizIter);
                inputVarIter.generateVariate(frmRealizIter);
                inputVarIter.setVariate(ot.getCarValueDistribution().getSampleValue((double) inputVarIterP.getVariate()));
                inputVarIter.saveVariate();
                inputVarIterP.saveVariate();
            }
        }
        return true;
    }
    
    /**
     * Lookup used by compute for every sampled input. Keys follow the occupancy type name, colon
     * and description form.
     */
    private double getMCOTRandom(String otName, String description){
        
        if(_mcInputVarMap == null) {
            // A deterministic run has no map, so each lookup returns -Float.MAX_VALUE.
            return -Float.MAX_VALUE;
        }
        
        MCInputVarRealizations inputVarIter = _mcInputVarMap.get(otName + ":" + description);
        
        if(inputVarIter == null) {
            // Also covers damage functions stored with a null variable because they have no error
            // distribution.
            return -Float.MAX_VALUE;
        }
        
        return (double) inputVarIter.getVariate();
        
    }
    
    /**
     * Used only within initMCVariables, to set the DSS file name and close it when the variables
     * are built.
     */
    HecPairedData initializeHecPairedData = new HecPairedData();
    
    //Initializing the MC Variables
    private boolean initMCVariables(String alternativeName, String dssFile, double seed){
            
        // Input, convergence and output variables are created in that order; each of the three
        // shown initializers returns true.
        initializeHecPairedData.setDSSFileName(dssFile);
            
        if(!initMCInputVariableIterator(alternativeName, dssFile, seed)){
            return false;
        }
        
        if(!initMCConvVariableIterator(alternativeName, dssFile)){
            return false;
        }
        
        if(!initMCOutputVariableIterator(alternativeName, dssFile)){
            return false;
        }
        
        initializeHecPairedData.close();
        
        return true;

    }
    
    /**
     * B part and E part used for the total damage convergence variable.
     */
    public static final String MC_PartB_IA = "Inundated Area";
    public static final String MC_PartD_CONV = "MC CONV";
    public static final String MC_PartE_TD = "Total Damages";     
    /**
     * Holds at most one entry, under MC_PartE_TD, and only when total damage convergence is
     * requested; otherwise it stays empty.
     */
    Map<String, MCConvVarRealizations> _mcConvVarMap;
    
    private boolean initMCConvVariableIterator(String altName, String dssFile) {
            
        _mcConvVarMap = new HashMap<>();
            //  If we are computing total damage convergence
            if(mUncertainParameters.computeConvergenceVariable(UncertaintyComputationTypes.TOTAL_DAMAGE)){
                // Uses the run's confidence and relative tolerance, which hasConverged applies
                // later.
                String description = MC_PartE_TD;                                            
                _mcConvVarMap.put(description, initMCConvVar(
                            dssFile,
                            MC_PartB_IA,                 //bpart
                            Parameter.PARAMID_CURENCY,
                            description,
                            altName, mUncertainParameters.getConfidence(), mUncertainParameters.getRelTolerance()));  
            }
        
        return true;
    }
    
    /**
     * Builds a convergence variable with the same pathname layout as the input variables but with
     * "MC CONV" as the D part.
     */
    private MCConvVarRealizations initMCConvVar(
            String dssFile, 
            String bPart,
            int paramId,
            String description,
            String altName,
            double confidence,
            double relTolerance
            
        ){
        
        DSSPathname path = new DSSPathname();
        path.setAPart(mSimulationName);
        path.setBPart(bPart);
        path.setCPart(MC_PartC_ITER + Parameter.getParamString(paramId));
        int unitSystem = Project.getCurrentProject().getUnitSystem();
        String units = Parameter.getUnitsStringForSystem(paramId, unitSystem);
        path.setDPart(MC_PartD_CONV);
        path.setEPart(description);
        path.setFPart(altName);

        DSSIdentifier dssId = new DSSIdentifier(dssFile, path.getPathname());
        dssId.setType("");
        dssId.setUnits(units);
        
        boolean isSeeded = mUncertainParameters.computeSeeded();
        int tableType = 1;
        if(isSeeded){
            tableType = 2;
        }
        
        // Confidence and tolerance are passed in from the uncertain parameters, so every
        // convergence variable of a run shares them.
        MCConvVarRealizations convVar = new MCConvVarRealizations(
                altName + ":" + bPart + ":" + description, 
                dssId, 
                tableType, 
                false,
                confidence, 
                relTolerance);
        convVar.setRandomTable(new DoubleRandomArray());
        convVar.setSavePolicy(new SavePolicy());
        
        return convVar;   
    }
    
    /**
     * While true, every save policy allows saving; the random-sample and random-value policies
     * still require their storage setting.
     */
    boolean FLUSH_MC_VARS = false;
    /**
     * Writes out variates that periodic saves have not yet flushed, across input, convergence and
     * output variables. It needs all three maps created by prepareCompute.
     */
    private void flushMCVars(){
        try{
            // Set before the loops so each canSave call sees the flush, and cleared in finally so
            // a failure does not leave later saves forced.
            FLUSH_MC_VARS = true;
        
            Collection<MCInputVarRealizations> values = _mcInputVarMap.values();
            for (MCInputVarRealizations inputVar : values) {
                // Null input entries, left by damage functions without uncertainty, are skipped.
                if(inputVar != null && inputVar.getSavePolicy().canSave()){
                    inputVar.flushVariate();
                }
            }
            
            Collection<MCConvVarRealizations> convValues = _mcConvVarMap.values();
            for(MCConvVarRealizations convVar : convValues){
                if(convVar != null && convVar.getSavePolicy().canSave()){
                    convVar.flushVariate();
                }
            }
            
            Collection<MCOutputVarRealizations> outputValues = _mcOutputVarMap.values();
            for(MCOutputVarRealizations outputVar : outputValues){
                if(outputVar != null && outputVar.getSavePolicy().canSave()){
                    outputVar.flushVariate();
                }
            }
        } 
        finally{
            FLUSH_MC_VARS = false;
        }
    }
    
    private static final String MC_PartD_OUTPUT = "MC OUTPUT";
    /**
     * Four output variables, one per damage component, keyed by component name.
     */
    Map<String, MCOutputVarRealizations> _mcOutputVarMap;
        private static final String MC_PartE_CONTENT_DAMAGE = "CONTENT";
        private static final String MC_PartE_CAR_DAMAGE = "CAR";
        private static final String MC_PartE_OTHER_DAMAGE = "OTHER";
        private static final String MC_PartE_STRUCTURE_DAMAGE = "STRUCTURE";
        private static final String MC_PartB_DAMAGE = "DAMAGE";
        
        /**
         * Creates the structure, content, car and other damage output variables, all in currency
         * units with the run's confidence and tolerance.
         */
        private boolean initMCOutputVariableIterator(String altName, String dssFile) {
        MCOutputVarRealizations initMCOutputVar;
        
        _mcOutputVarMap = new HashMap<>();
        
                String key = MC_PartE_CONTENT_DAMAGE;                                            
                initMCOutputVar = initMCOutputVar(
                            dssFile,
                            MC_PartB_DAMAGE,       //bpart
                            Parameter.PARAMID_CURENCY,
                            key, altName, mUncertainParameters.getConfidence(), mUncertainParameters.getRelTolerance());
                _mcOutputVarMap.put(key, initMCOutputVar);
            
                key = MC_PartE_CAR_DAMAGE;                                            
                initMCOutputVar = initMCOutputVar(
                            dssFile,
                            MC_PartB_DAMAGE,                 //bpart
                            Parameter.PARAMID_CURENCY,
                            key, altName, mUncertainParameters.getConfidence(), mUncertainParameters.getRelTolerance());
                _mcOutputVarMap.put(key, initMCOutputVar);
                
                key = MC_PartE_OTHER_DAMAGE;                                            
                initMCOutputVar = initMCOutputVar(
                            dssFile,
                            MC_PartB_DAMAGE,                 //bpart
                            Parameter.PARAMID_CURENCY,
                            key, altName, mUncertainParameters.getConfidence(), mUncertainParameters.getRelTolerance());
                _mcOutputVarMap.put(key, initMCOutputVar);
                
                key = MC_PartE_STRUCTURE_DAMAGE;                                            
                initMCOutputVar = initMCOutputVar(
                            dssFile,
                            MC_PartB_DAMAGE,                 //bpart
                            Parameter.PARAMID_CURENCY,
                            key, altName, mUncertainParameters.getConfidence(), mUncertainParameters.getRelTolerance());
                _mcOutputVarMap.put(key, initMCOutputVar);
        return true;
        }
        /**
         * Same pathname layout as the input variables, with "MC OUTPUT" as the D part and "DAMAGE"
         * as the B part.
         */
        private MCOutputVarRealizations initMCOutputVar(
            String dssFile, 
            String bPart,
            int paramId,
            String description,
            String altName, 
            double confidence, 
            double relTolerance
        ){
        
            DSSPathname path = new DSSPathname();
            path.setAPart(mSimulationName);
            path.setBPart(bPart);
            path.setCPart(MC_PartC_ITER + Parameter.getParamString(paramId));
            int unitSystem = Project.getCurrentProject().getUnitSystem();
            String units = Parameter.getUnitsStringForSystem(paramId, unitSystem);
            path.setDPart(MC_PartD_OUTPUT);
            path.setEPart(description);
            path.setFPart(altName);

            DSSIdentifier dssId = new DSSIdentifier(dssFile, path.getPathname());
            dssId.setType("");
            dssId.setUnits(units);

            boolean isSeeded = mUncertainParameters.computeSeeded();
            int tableType = 1;
            if(isSeeded){
                tableType = 2;
            }
            // The extra arguments are passed as given; the name and DSS identifier follow the same
            // pattern as the other builders.
            MCOutputVarRealizations outputVar = new MCOutputVarRealizations(
                    altName + ":" + bPart + ":" + description, 
                    dssId, tableType, false, false, "", 0, false, 
                    confidence, relTolerance);
            
            outputVar.setSavePolicy(new SavePolicy());
            outputVar.setRandomTable(new DoubleRandomArray());

            return outputVar;
    }
        /**
         * Records this iteration's totals as realization iter. It returns false only when
         * prepareCompute did not create the convergence map.
         */
        private boolean computeConvVars(int iter){
            if (_mcConvVarMap == null) {
                return false;
            }
            
            //  If we are computing total damage convergence  
            if(mUncertainParameters.computeConvergenceVariable(UncertaintyComputationTypes.TOTAL_DAMAGE)) {
                // Total damage is recorded only when its convergence is requested and its variable
                // exists.
                String description = MC_PartE_TD; 
                MCConvVarRealizations convVarIter = _mcConvVarMap.get(description);
                if(convVarIter != null) {
                    convVarIter.setRealization(iter);
                    convVarIter.setVariate(_totalDamage);
                    convVarIter.saveVariate();
                }
                
            }
            
            // All four component totals are recorded on every call.
            MCOutputVarRealizations outputVar;
            // Always compute output vars
            {
                // The output map is filled whenever the convergence map is, so these lookups find
                // their variables.
                outputVar = _mcOutputVarMap.get(MC_PartE_CAR_DAMAGE);
                outputVar.setRealization(iter);
                outputVar.setVariate(_totalCarDamage);
                outputVar.saveVariate();

                outputVar = _mcOutputVarMap.get(MC_PartE_CONTENT_DAMAGE);
                outputVar.setRealization(iter);
                outputVar.setVariate(_totalContentDamage);
                outputVar.saveVariate();

                outputVar = _mcOutputVarMap.get(MC_PartE_OTHER_DAMAGE);
                outputVar.setRealization(iter);
                outputVar.setVariate(_totalOtherDamage);
                outputVar.saveVariate();

                outputVar = _mcOutputVarMap.get(MC_PartE_STRUCTURE_DAMAGE);
                outputVar.setRealization(iter);
                outputVar.setVariate(_totalStructureDamage);
                outputVar.saveVariate();


                return true;
            }
        }
        
        /**
         * Must run after the last compute. It ends each service's simulation and, for uncertain
         * runs, flushes unsaved variates.
         */
        @Override
        public boolean postCompute() {
            // tear down the output services for the simulation
            for(OutputService outputService : _outputServiceList) {
                outputService.tearDownSimulation();
            }
            // Deterministic runs never create the variable maps, so they skip the flush.
            boolean isMC = mUncertainParameters.computeWithUncertainty();
            if(isMC) {
                flushMCVars();
            }
            return true;
        }

    /**
     * Returns true when no convergence variable exists, whether the run is deterministic or total
     * damage convergence was not requested; otherwise it reports that variable's own test.
     */
    @Override
    public boolean convergedMC(){
        boolean converged = true;
        if (_mcConvVarMap == null) {
            return converged;
        }
        String description = MC_PartE_TD; 
        MCConvVarRealizations convVarIter = _mcConvVarMap.get(description);
        if(convVarIter != null) {
            converged &= convVarIter.hasConverged();
        }
        return converged;
    }
    
    /**
     * Samples a structure value from the occupancy type's distribution by inverse CDF at
     * unifSample. Spreads and bounds are percentages of the mean value.
     */
    private double computeRandomStructureValue(OccupancyType occType, double structureMeanValue, double unifSample) {
        // Types outside the five listed cases leave result at the mean.
        ErrorDistribution distribution = occType.getStructureValueDistribution();
        double mean = structureMeanValue;
        double result = mean;
        // error types: 0 none, 1 normal, 2 lognormal, 3 triangular, 4 uniform
        switch(distribution.getErrorType()) {
            // NONE returns the mean unchanged, whatever the sample.
            case ErrorDistributionType.NONE: {
                result = mean;
                break;
            }
            case ErrorDistributionType.NORMAL: {
                // A standard deviation of 10 on a mean of 200,000 gives sd = 20,000; a sample of
                // 0.5 returns the mean.
                double sd = distribution.getStandardDev() / 100d * mean;
                NormalDist distr = new NormalDist(mean, sd);
                result = distr.invCDF(unifSample);
                break;
            }
            case ErrorDistributionType.LOGNORMAL: {
                // The mean enters as its natural log, while the log standard deviation is scaled
                // by the mean itself.
                double sd = distribution.getLogStandardDev() / 100d * mean;                    
                LogNormalDist distr = new LogNormalDist(Math.log(mean), sd);
                result = distr.invCDF(unifSample);
                break;
            }
            case ErrorDistributionType.TRIANGULAR: {
                // Bounds are percentages of the mean: 80 and 120 on 200,000 give a triangle from
                // 160,000 to 240,000 with its mode at 200,000.
                double min = distribution.getMinError() / 100d * mean;                    
                double max = distribution.getMaxError() / 100d * mean;                    
                TriangDist distr = new TriangDist(min, mean, max);
                result = distr.invCDF(unifSample);
                break;
            }
            case ErrorDistributionType.UNIFORM: {
                // Same percent bounds as the triangular case, but every value in the range is
                // equally likely.
                double min = distribution.getMinError() / 100d * mean;                    
                double max = distribution.getMaxError() / 100d * mean;                    
                UnifDist distr = new UnifDist(min, max);
                result = distr.invCDF(unifSample);
                break;
            }
        }
        return result;
    }

    /**
     * Adds two values while ignoring any that RMAConst treats as invalid: sumValues(invalid, 5) is
     * 5, and when both are invalid val2 is returned.
     */
    private int sumValues(int val1, int val2) {
        if (RMAConst.isValidValue(val1) && RMAConst.isValidValue(val2)) {
            return val1 + val2;
        } else if (RMAConst.isValidValue(val1)) {
            return val1;
        } else {
            return val2;
        }
    }

    /**
     * Float form used for the damage totals; an invalid component never replaces a valid running
     * total.
     */
    private float sumValues(float val1, float val2) {
        if (RMAConst.isValidValue(val1) && RMAConst.isValidValue(val2)) {
            return val1 + val2;
        } else if (RMAConst.isValidValue(val1)) {
            return val1;
        } else {
            return val2;
        }
    }
    
    /**
     * Adapts StructDamage's error callback to this computation's addErrorMessage, so depth and
     * damage errors reach the listeners.
     */
    private class ErrorMessageHander implements StructDamage.ErrorMessageHander {
        @Override
        public void addErrorMessage(String msg) {
            StructureDamageComputation.this.addErrorMessage(msg);
        }
    }

    /**
     * Deletes a DBF file and the file with the same path and an .mdx extension, each only if it
     * exists.
     */
    private void cleanFileDBFandMDX(String dbfPath){
        RmaFile file = FileManagerImpl.getFileManager().getFile(dbfPath);
        if(file.exists()){
            file.delete();
        }
        
        String mdxPath = RMAIO.getPathNoExtension(dbfPath) + ".mdx";
        file = FileManagerImpl.getFileManager().getFile(mdxPath);
        if(file.exists()){
            file.delete();
        }
    }
    
    /**
     * Weak keys let entries drop once no other reference holds the boxed identifier, and a dropped
     * entry is simply reloaded from the manager. Null results are stored but read as misses.
     */
    Map<Long, OccupancyType> mOccupancyTypeCache = new WeakHashMap<>();
    private OccupancyType loadOccupancyType(long occTypeId) {
        OccupancyType occType = mOccupancyTypeCache.get(occTypeId);
        if (occType != null) {
            return occType;
        }
        Project project = Project.getCurrentProject();
        OccupancyTypeManager manager = (OccupancyTypeManager) project.getManager("OccupancyTypeManager", OccupancyTypeManager.class);
        occType = (OccupancyType) manager.getObject(occTypeId);
        mOccupancyTypeCache.put(occTypeId, occType);
        return occType;
    }

    /**
     * Same weak caching as the occupancy type cache, keyed by damage category identifier.
     */
    Map<Long, DamageCategory> mDamageCategoryCache = new WeakHashMap<>();

    /**
     * Returns every damage category in the project; compute uses it to check reconstruction
     * periods before any structure runs.
     */
    private List<DamageCategory> loadDamageCategories() {
        Project project = Project.getCurrentProject();
        DamageCategoryManager manager = (DamageCategoryManager) project.getManager("Damage Category", DamageCategoryManager.class);
        DataStruct[] objectArray = manager.getObjectArray();
        List<DamageCategory> dcList = new ArrayList<>();
        for (DataStruct dataStruct : objectArray) {
            dcList.add((DamageCategory) dataStruct);
        }
        return dcList;
    }

    /**
     * Returns null for an unknown identifier; compute then uses an empty category name and a zero
     * reconstruction period.
     */
    private DamageCategory loadDamageCategory(long damageCatId) {
        DamageCategory dc = mDamageCategoryCache.get(damageCatId);
        if (dc != null) {
            return dc;
        }
        Project project = Project.getCurrentProject();
        DamageCategoryManager manager = (DamageCategoryManager) project.getManager("Damage Category", DamageCategoryManager.class);
        dc = (DamageCategory) manager.getObject(damageCatId);
        mDamageCategoryCache.put(damageCatId, dc);
        return dc;
    }

    /**
     * Declared alongside the impact area tree; loadImpactArea reads only the tree.
     */
    Map<Long, String> mImpactAreaCache = new WeakHashMap<>();
    /**
     * Built on the first lookup that finds an impact area set and reused for the rest of the
     * instance.
     */
    STRtree mImpactAreaTree = null;
    GeometryFactory gf = new GeometryFactory();

    /**
     * Returns the first impact area whose polygon contains the point, or null. While no impact
     * area set is found, the tree stays unbuilt and each call checks again.
     */
    private IARecord loadImpactArea(double easting, double northing) {
        // if not yet initialized, load
        if (mImpactAreaTree == null) {
            // The set comes from the alternative's impact area set path and is resolved through
            // the project by absolute path.
            Project p = Project.getCurrentProject();
            Alternative alt = (Alternative) p.getManager(mAlternativeName, Alternative.class);
            RmaFile impactAreaSetPath = alt.getImpactAreaSetPath();
            if (impactAreaSetPath == null) {
                return null;
            }
            ImpactAreaSetManager iam = (ImpactAreaSetManager) p.getManagerByPath(impactAreaSetPath.getAbsolutePath(), ImpactAreaSetManager.class);
            if (iam == null) {
                return null;
            }

            // Each area is stored with its name, price index and a prepared geometry, which speeds
            // up repeated point-in-polygon tests.
            List<ImpactArea2> impactAreas = iam.getImpactAreas();
            // insert each of the impact areas into a tree
            mImpactAreaTree = new STRtree();

            PreparedGeometryFactory prepFact = new PreparedGeometryFactory();

            // Keys use each polygon's bounding box, so a query returns candidates that still need
            // the exact containment test below.
            for (ImpactArea2 ia : impactAreas) {
                
               Geometry g = ia.getGeometry();
                Envelope env = g.getEnvelopeInternal();
                IARecord rec = new IARecord();
                rec.name = ia.getName();
                rec.geometry = prepFact.create(g);
                rec.urbanPriceIndex = ia.getUrbanPriceIndex();
                mImpactAreaTree.insert(env, rec);
            }

        }
        Coordinate c = new Coordinate(easting, northing);
        // get the impact area at this point from the cached impact area tree
        List query = mImpactAreaTree.query(new Envelope(c));
        // When areas overlap, the first containing record in query order wins.
        for (Object object : query) {
            IARecord rec = (IARecord) object;
            // A point on an area's boundary is not contained by it, so such structures fall
            // through to the next candidate or to null.
            if (rec.geometry.contains(this.gf.createPoint(c))) {
                return rec;
            }
        }

        return null;
    }

    /**
     * One tree entry per impact area. The price index defaults to -Float.MAX_VALUE, the same value
     * compute uses when no area is found.
     */
    private class IARecord {

        String name;
        double urbanPriceIndex = -Float.MAX_VALUE;
        PreparedGeometry geometry;
    }

    /**
     * Builds a query text from a simulation name and an alternative name.
     */
    public interface StructureQuery {

        String createQuery(String simulationName, String alternativeName);
    }

    StructureQuery mQuery = new StructureQuery() {

        @Override
        public String createQuery(String simulationName, String alternativeName) {
            return "";
        }
    };

    /**
     * Answers whether a structure at the given coordinates may be rebuilt; compute calls it once
     * per event that has a reconstruction window.
     */
    private interface CanRebuildZone {

        boolean canRebuild(double x, double y);
    }

    /**
     * Returns a new, empty feature for every name; such a feature has no time window, so compute
     * skips reconstruction.
     */
    private static class EmptyReconstructionReader implements ReconstructionProvider {
        public EmptyReconstructionReader() {
        }

        @Override
        public ReconstructionFeature getReconstructionValues(String structureName) {
            return new ReconstructionFeature();
        }
    }

    /**
     * Allows rebuilding at every location; used when the alternative defines no no-reconstruction
     * zones.
     */
    private class AlwaysRebuild implements CanRebuildZone {

        @Override
        public boolean canRebuild(double x, double y) {
            return true;
        }
    }

    /**
     * Loads no-reconstruction polygons from a shapefile. A point inside any polygon cannot be
     * rebuilt, and points elsewhere can.
     */
    private class CanRebuildZoneShapefile implements CanRebuildZone {

        /**
         * Stays empty when the file is null, missing or unreadable, and an empty tree allows
         * rebuilding everywhere.
         */
        STRtree zoneTree;

        public CanRebuildZoneShapefile(RmaFile shapeFile) {

            zoneTree = new STRtree();

            // A null path is logged at FINE only; compute then allows rebuilding everywhere.
            if (shapeFile == null) {
                Logger.getLogger(CanRebuildZoneShapefile.class.getName()).log(Level.FINE, "Null Rebuild Zone Shapefile in CanRebuildZoneShapefile class");
                return;
            }
            if (!shapeFile.exists()) {
                String msg = "The rebuild zone shapefile: " + shapeFile.getAbsolutePath() + ". Does not Exist.";
                Logger.getLogger(CanRebuildZoneShapefile.class.getName()).log(Level.FINE, msg);
                return;
            }
            DataStore ds = null;
            Map map = new HashMap<>();
            PreparedGeometryFactory factory = new PreparedGeometryFactory();
            try {
                // The data store is found from the file's URL; only the first feature type it
                // lists is read.
                map.put("url", shapeFile.toURI().toURL());
                ds = DataStoreFinder.getDataStore(map);
                SimpleFeatureSource sfs = ds.getFeatureSource(ds.getTypeNames()[0]);

                SimpleFeatureCollection features = sfs.getFeatures();
                SimpleFeatureIterator featureIterator = features.features();
                // Each feature's default geometry is stored with its bounding box as the key,
                // ready for later point queries.
                while (featureIterator.hasNext()) {
                    SimpleFeature next = featureIterator.next();
                    Geometry g = (Geometry) next.getDefaultGeometry();
                    PreparedGeometry create = factory.create(g);
                    zoneTree.insert(g.getEnvelopeInternal(), create);
                }
                featureIterator.close();

            } catch (IOException ex) {
                // Read errors are logged and the constructor finishes, so polygons read before the
                // failure stay in effect.
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
        GeometryFactory ptFactory = new GeometryFactory();
        /**
         * Finds candidate zones by bounding box, then tests exact containment with each prepared
         * polygon.
         */
        @Override
        public boolean canRebuild(double x, double y) {
            List query = zoneTree.query(new Envelope(x, x, y, y));
            for (Object object : query) {
                PreparedGeometry pg = (PreparedGeometry) object;
                // If we contain the point, then we cannot rebuild and should return false
                boolean contains = pg.contains(ptFactory.createPoint(new Coordinate(x, y)));
                // One containing zone is enough to block rebuilding; a point on a zone's edge is
                // not contained and stays rebuildable.
                if (contains) {
                    return false;
                }
            }
            return true;
        }
    }

}
