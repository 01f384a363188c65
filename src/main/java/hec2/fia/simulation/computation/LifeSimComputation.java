/*
 * Computes flood loss of life per structure for one alternative and passes each structure's result
 * to the registered output services. prepareCompute must run first: it copies depth,
 * depth-velocity and arrival times from the event provider into float arrays indexed by point,
 * finds safe-zone boundary points when evacuation time is computed, and sets up output services
 * and Monte Carlo variables. compute then walks the points, builds warning and evacuation curves,
 * splits people into evacuation categories and flood zones, applies fatality rates and adds to
 * per-time-of-day totals while a background thread writes results. postCompute tears down the
 * services and flushes Monte Carlo variables.
 */
package hec2.fia.simulation.computation;

import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.lang.Const;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.AiShapePolygon;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.transform.CoordinateInfo;

import hec2.fia.alternative.model.UncertaintyComputationTypes;
import hec2.fia.computations.Computation;
import hec2.fia.computations.DataProvider;
import hec2.fia.computations.Event;
import hec2.fia.computations.EventProvider;
import hec2.fia.computations.PointProvider;
import hec2.fia.model.DamageCategory;
import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.IStructure;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Structure;
import hec2.fia.model.TimeOfDay;
import hec2.fia.model.TimeWindow;
import hec2.fia.model.lifesim.AbstractFunction;
import hec2.fia.model.lifesim.AdditionalParameters;
import hec2.fia.model.lifesim.DepthType;
import hec2.fia.model.lifesim.FatalityRates;
import hec2.fia.model.lifesim.Function;
import hec2.fia.model.lifesim.LifeSimModel;
import hec2.fia.model.lifesim.LifeSimModelResults;
import hec2.fia.model.lifesim.LifeSimStartedInundatedResults;
import hec2.fia.model.lifesim.LifeSimTotalResults;
import hec2.fia.model.lifesim.LifeSimTotalResultsManager;
import hec2.fia.model.lifesim.MobilizationFunction;
import hec2.fia.model.lifesim.Time;
import hec2.fia.model.lifesim.TimeInterface;
import hec2.fia.model.lifesim.UncertainTime;
import hec2.fia.model.lifesim.WarningSystemFunction;
import hec2.fia.model.lifesim.WarningSystemUncertainFunction;
import hec2.fia.model.lifesim.ZoneType;
import hec2.fia.model.lifesim.output.LifeSimOutputService;
import hec2.fia.output.OutputServiceRegistry;
import hec2.fia.output.OutputSimulationInfo;
import hec2.fia.simulation.computation.structure.ReconstructionFeature;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.lang.RmaMath;
import rma.stats.model.DoubleRandomArray;
import rma.stats.model.MCConvVarRealizations;
import rma.stats.model.MCInputVarRealizations;
import rma.stats.model.MCOutputVarRealizations;
import rma.stats.model.MCVarSavePolicy;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * LifeSimComputation is used to compute loss of life calculations for inundated
 * structures during a simulation
 */
public class LifeSimComputation<Z> implements Computation {

	/**
	 * Decides whether compute runs as a Monte Carlo iteration, whether it is seeded, which
	 * iteration number it is, and which sampled variables are stored.
	 */
	private final UncertainParameters mUncertainParameters;

	private final String mAlternativeName;
	private final String mSimulationName;

	private final RmaFile mResultsDirectory;
	/**
	 * Looked up by the point provider's id for each index, so the point provider and the data
	 * provider must describe the same set of structures.
	 */
	private final DataProvider<Structure, Z> mDataProvider;
	private final PointProvider<Z> mPointProvider;

	private final EventProvider mEventProvider;
	private final TimeWindow mTimeWindow;

	/**
	 * Never null after construction: the constructor puts an EmptyReconstructionProvider in its
	 * place, so compute calls getReconstructionValues without a null check.
	 */
	private final ReconstructionProvider mReconstructionProvider;

	/**
	 * Realization counter for the fatality-rate variables. prepareCompute resets it to 1 and
	 * compute advances it once per structure in a Monte Carlo run, so each structure draws its own
	 * realization unless the run is seeded.
	 */
	int FATAILTY_RATE_MC_INDEX = 1;

	private static class EmptyReconstructionProvider implements
			ReconstructionProvider {

		public EmptyReconstructionProvider() {
		}

		ReconstructionFeature feature = new ReconstructionFeature();

		@Override
		public ReconstructionFeature getReconstructionValues(
				String structureName) {
			return feature;
		}

	}

	/**
	 * The four float arrays below are parallel and indexed by point index; prepareCompute fills
	 * them from the first event of each point and writes negative infinity where the event is
	 * missing or holds its undefined value.
	 */
	float[] DEPTH_VELOCITIES;
	float[] INUNDATION_DEPTHS;
	/**
	 * Assigned in prepareCompute from computeEvacuationPointElevations, and only when the
	 * evacuation time type is COMPUTE.
	 */
	float[] EVAC_PT_ELEV;
	// stores the time in hours from the start the flood reaches the evacuation height at the structure
	float[] STRUCTURE_ARRIVAL_EVAC_HT;
	// stores time the flood reaches the ground elevation for the structure
	float[] STRUCTURE_ARRIVAL_GROUND_ELEV;
	/**
	 * Supplies the additional parameters, warning system functions and mobilization functions,
	 * each looked up by impact-area name (with "-Day" or "-Night" appended for warning systems).
	 */
	LifeSimModel mLifeSimModel = null;
	private final EventProvider mEvacuationEventProvider;
	private final LifeSimParameters mLifeSimParameter;

	/** Message logger */
	static final Logger LOGGER = Logger.getLogger(LifeSimComputation.class
			.getName());
	/**
	 * Named logger "FatalityRate" with a file handler on FatalityRates.log in the results
	 * directory; compute logs the chosen chance, compromised and safe-zone rates at FINE for each
	 * structure at or above the non-evacuation depth.
	 */
	Logger LOGGE_FATALITY_RATE;
	LifeSimLogHander FATALITY_RATE_HANDER;

	private final WarningIssuanceProvider mWarningIssuanceProvider;

	float _fProgress;

	/**
	 * Only stores collaborators and opens the fatality-rate log; no structure data is read here,
	 * so prepareCompute still has to run before compute.
	 */
	public LifeSimComputation(
			RmaFile resultsDirectory,
			String simulationName,
			String alternativeName,
			PointProvider<Z> pp,
			EventProvider ep,
			EventProvider evacuationPoint,
			DataProvider<Structure, Z> dp,
			UncertainParameters uncertainParameters,
			LifeSimModel lsm,
			LifeSimParameters lifeSimParameters,
			TimeWindow tw,
			ImpactAreaProvider iap,
			CarDamageProvider cdp,
			DepthProvider depthProvider,
			WarningIssuanceProvider warningIssuanceProvider,
			ReconstructionProvider reconstructionProvider) {

		// Any earlier log file is deleted before the handler is created, so the log only holds
		// lines from this computation.
		String fatRateLogFile = resultsDirectory.getAbsolutePath()
				+ "/FatalityRates.log";
		File f = new File(fatRateLogFile);
		if (f.exists())
			f.delete();
		FATALITY_RATE_HANDER = new LifeSimLogHander(f.getAbsolutePath());
		LOGGE_FATALITY_RATE = Logger.getLogger("FatalityRate");
		LOGGE_FATALITY_RATE.addHandler(FATALITY_RATE_HANDER);

		mEvacuationEventProvider = evacuationPoint;
		mEventProvider = ep;
		mPointProvider = pp;
		mDataProvider = dp;
		mResultsDirectory = resultsDirectory;
		mSimulationName = simulationName;
		mAlternativeName = alternativeName;
		mUncertainParameters = uncertainParameters;

		mLifeSimModel = lsm;
		mLifeSimParameter = lifeSimParameters;

		mTimeWindow = tw;

		mImpactAreaProvider = iap;
		mCarDamageProvider = cdp;
		mDepthProvider = depthProvider;

		mWarningIssuanceProvider = warningIssuanceProvider;
		// Replacing a null provider here keeps every later call on mReconstructionProvider free of
		// null checks.
		mReconstructionProvider = reconstructionProvider == null ? new EmptyReconstructionProvider()
				: reconstructionProvider;

	}

	/**
	 * Without a depth provider every structure gets negative infinity, the same marker
	 * prepareCompute writes for missing event values; compute then takes the branches for a
	 * structure with no depth of flooding whenever this value fails RMAConst.isValidValue.
	 */
	private float getDepthOfFlooding(long structureId) {
		return (float) (mDepthProvider != null
				? mDepthProvider.getDepth(structureId) : Double.NEGATIVE_INFINITY);
	}

	/**
	 * Per-alternative tally of structures with no flood arrival time: a structure count plus the
	 * summed population of both age groups, stored by TimeOfDay array index rather than by the
	 * selected-times index.
	 */
	private class NoArrivalTime {
		public double numStructures = 0;
		public double[] totalPop = null;

		public NoArrivalTime() {
			// indexed by the TimeOfDay array index
			totalPop = new double[TimeOfDay.values().length];
			Arrays.fill(totalPop, 0);
		}
	}

	/**
	 * Per-alternative tally of structures flooded in the first time step and their summed life
	 * loss, stored by TimeOfDay array index.
	 */
	private class StartedInudnatedTotals {
		public double startedInundated = 0;
		public double[] totalLossOfLife = new double[TimeOfDay.values().length];
	}

	/**
	 * The five counter maps below are keyed by alternative name; compute puts fresh entries for
	 * mAlternativeName before its loop, so counts start from zero on every call.
	 */
	Map<String, NoArrivalTime> NUM_STRUCTS_NO_ARRIVAL_TIME = new HashMap<String, LifeSimComputation<Z>.NoArrivalTime>();
	Map<String, NoArrivalTime> NUM_STRUCTS_WITH_DEPTH_NO_ARRIVAL_TIME = new HashMap<String, LifeSimComputation<Z>.NoArrivalTime>();
	Map<String, StartedInudnatedTotals> NUM_STRUCTS_STARTED_INUDATED = new HashMap<String, LifeSimComputation<Z>.StartedInudnatedTotals>();
	/**
	 * Reset to 0 at the start of compute and read back for the end-of-run summary message.
	 */
	Map<String, Integer> NUM_STRUCTURES_NO_LIFESIM_STREAM_STATION = new HashMap<String, Integer>();
	Map<String, Integer> NUM_STRUCTURES_SAFE_ZONE_FLOODS_FIRST = new HashMap<String, Integer>();
	/**
	 * Totals for the whole alternative, keyed by createResultsNameKey("Total", tod, n) where n is
	 * 4 for the under-65 group and 3 for the over-65 group; compute clears it and rebuilds one
	 * pair per selected time of day.
	 */
	Map<String, LifeSimTotalResults> TOTAL_RESULTS_MAP = new HashMap<String, LifeSimTotalResults>();

	/**
	 * Distance from each structure to its nearest safe-zone boundary, keyed by hash(northing,
	 * easting); Double.MAX_VALUE means the structure lies in no safe-zone polygon. Filled by
	 * computeEvacuationPointElevations and read by computeSafeZoneEvacuationTime.
	 */
	Map<Long, Double> SHORTEST_DISTANCE_MAP = new HashMap<Long, Double>();

	double[] EVAC_PT_NORTHING;
	double[] EVAC_PT_EASTING;
	/**
	 * Same index as the structure arrays; negative infinity where the evacuation point had no
	 * event.
	 */
	float[] EVAC_PT_ARRIVAL_GRID_TIME; // stores the arrival time at the
	// evacuation points in hours from the
	// start of the simulation

	float _totalLifeLoss = 0; // total life loss used to update the MC convergence variable

	/**
	 * Scratch point overwritten by computeShortestDistance with the nearest boundary point found
	 * so far; computeEvacuationPointElevations copies its coordinates right after each call,
	 * before the next call can change it.
	 */
	WorldPt EVACUATION_PT = null;
	/**
	 * Reused HecTime: compute sets it to a minute value and reads dateAndTime(4) to turn warning,
	 * arrival and boundary times into strings.
	 */
	HecTime FILTER_TIME = new HecTime();
	EventProvider.EventIterator<List<Event>> mEventsIterator;

	/**
	 * Runs one pass over all structures; the arrays filled by prepareCompute must exist. Returns
	 * false only when Monte Carlo randomization fails or a unit conversion or interrupt escapes
	 * the loop; the finally block still reports the summary in those cases.
	 */
	@Override
	public boolean compute()
	{
		// Each output service is prepared before the writer thread starts passing records to it.
		for ( int i = 0 ; i < _outputServiceList.size() ; i++ )
		{
			_outputServiceList.get(i).setupCompute( );
		}
		// Fresh counters for this alternative, so the summary in the finally block reflects only
		// this call.
		NUM_STRUCTS_STARTED_INUDATED.put(mAlternativeName, new StartedInudnatedTotals());
		NUM_STRUCTS_NO_ARRIVAL_TIME.put(mAlternativeName, new NoArrivalTime());
		NUM_STRUCTS_WITH_DEPTH_NO_ARRIVAL_TIME.put(mAlternativeName, new NoArrivalTime());
		NUM_STRUCTURES_NO_LIFESIM_STREAM_STATION.put(mAlternativeName, 0);
		NUM_STRUCTURES_SAFE_ZONE_FLOODS_FIRST.put(mAlternativeName, 0);

		addComputeMessage(
				"Computing Alternative - "
				+ mAlternativeName);

		// Stays 0 outside Monte Carlo; it is passed to computeConvVars and written into the
		// fatality-rate log lines.
		int itr = 0;
		boolean isMC = mUncertainParameters.computeWithUncertainty();
		boolean isSeeded = mUncertainParameters.computeSeeded();
		// saveFiles is false only for an unseeded Monte Carlo run, and only then does the finally
		// block record convergence and output variables.
		boolean saveFiles = !isMC || isSeeded;
		if (isMC) 
		{
			itr = mUncertainParameters.getIterationNumber();
			addComputeMessage("Computing Monte Carlo iteration " + mUncertainParameters.getIterationNumber());
			// Draws this iteration's mobilization, warning-system and warning-time variates once,
			// before any structure is processed; a failure stops the compute before any output is
			// written.
			if (!randomizeMCInputVars(mAlternativeName, itr, isSeeded)) {
				String error = "Error Randomizing Monte Carlo Input Variables";
				addErrorMessage(error);
				return false;
			}
		}

		TOTAL_RESULTS_MAP.clear();

		// Both caches live only for this call. The first maps an evacuation function to its copies
		// shifted by a number of minutes; the second maps a warning-system function to a one-entry
		// map from mobilization function to their combined curve.
		Map<Function, Map<Integer, Function>> TIME_SHIFTED_FUNCTION_CACHE = new HashMap<Function, Map<Integer, Function>>();
		Map<Function, Map<Function, Function>> COMBINED_FUNCTION_CACHE = new HashMap<Function, Map<Function, Function>>();
		int NUM_STRUCTS = mPointProvider.getNumberPoints();

		Map<WorldRegion, WorldLine> regionWorldLineMap = new HashMap<WorldRegion, WorldLine>();
		List<TimeOfDay> lifeLossAtTimeOfDay = new ArrayList<TimeOfDay>();
		try 
		{
			// report progress every 2/10 of the structures' order of magnitude
	        int log10 = (int) RmaMath.log10(NUM_STRUCTS);
	        // Progress step of two tenths of the power of ten below the structure count. Example:
	        // 4,500 structures give log10 3, so 1000 × 0.2 = 200 and a message every 200
	        // structures; fewer than 10 structures give 0.2, truncated to 0.
	        int TEN_PERCENT = (int) (Math.pow(10, log10) * 0.2);
	                
			// Raising a zero step to 1 keeps the i % TEN_PERCENT test below from dividing by zero.
			if (TEN_PERCENT < 1) TEN_PERCENT = 1;
			addComputeMessage("Computing Structure Stream Stations");
			ParamDouble streamStationInfo = new ParamDouble();
			
			LifeSimComputation<Z>.ResultsWriterThread RESULTS_WRITER = null;
			
			// The writer runs beside the structure loop and receives results through storeObject;
			// it only stops once setQuitOnFinishLast is set after the loop and its queue is empty.
			RESULTS_WRITER = new ResultsWriterThread();
			RESULTS_WRITER.setLifeSimOutputService(_outputServiceList);
			Thread t = new Thread(RESULTS_WRITER);
			t.start();
			
			// Interpolated warning-system function per impact area and time of day, keyed by area
			// name plus time-of-day name, so each one is built once per compute.
			Map<String, Function> WARNING_SYSTEM_CACHE = new HashMap<String, Function>();
			
			_totalLifeLoss = 0;
			
			TimeOfDay[] tods = TimeOfDay.values();
			
			// lifeLossAtTimeOfDay keeps only the times of day selected in the parameters; index ll
			// into it is the index of every per-time array built for a structure.
			for (TimeOfDay timeOfDay : tods)
			{
				if ( mLifeSimParameter.getComputeLossOfLife( timeOfDay ) )
				{
					lifeLossAtTimeOfDay.add( timeOfDay );
				}
			}
			
			// Two total records per selected time: age-group index 4 labelled "Under 65" and 3
			// labelled "Over 65". Later lookups use the same keys and assume these entries exist.
			for ( int ll = 0 ; ll < lifeLossAtTimeOfDay.size() ; ll++ )
			{
				TimeOfDay tod = lifeLossAtTimeOfDay.get( ll );
				
				String key = LifeSimTotalResultsManager.createResultsNameKey( "Total", tod, 4 );
				LifeSimTotalResults r = new LifeSimTotalResults();
				r.setName(key);
				r.setTimeOfDay( tod );
				r.setAgeGroup( "Under 65" );
				TOTAL_RESULTS_MAP.put( key, r );
				
				key = LifeSimTotalResultsManager.createResultsNameKey( "Total", tod, 3 );
				r = new LifeSimTotalResults( );
				r.setName(key);
				r.setTimeOfDay( tod );
				r.setAgeGroup( "Over 65" );
				TOTAL_RESULTS_MAP.put( key, r );
			}
			
			Point2D pt = new Point2D.Double();
			// A cancel stops the loop before the next structure, but the writer wait, the summary
			// and the teardown below still run.
			for (int i = 0; i < NUM_STRUCTS && !isCanceled(); i++)
			{
				if ( isMC )
				{
					// Draws new fatality-rate samples for every structure, not only for those that
					// reach the deep-flooding branch, so the realization counter advances once per
					// point.
					randomizeMCFatalityRateVariables( FATAILTY_RATE_MC_INDEX++, isSeeded );
				}
				
				if (i % TEN_PERCENT == 0)
				{
					addComputeMessage( i + " structures processed for life loss damages" );
					
					// Maps the loop onto the 30 to 100 range of the progress bar. Example: halfway
					// through, 30 + 0.5 × 70 = 65.
					setComputeProgress( (int) (30.0 + ((double) i / (double) NUM_STRUCTS) * 70.0) );
				}
				
				mPointProvider.getPointAt(i, pt);
				
				// Points with an undefined or negative depth produce no results record at all and
				// are not counted in any summary.
				double inundationDepth = INUNDATION_DEPTHS[ i ];
				if ( RMAConst.isValidValue(inundationDepth) && !(inundationDepth < 0.0) )
				{
					double depthVelocity = DEPTH_VELOCITIES[ i ];
					// An invalid depth-velocity becomes negative infinity, which fails the
					// RMAConst.isValidValue checks in the zone selection so the depth-only path is
					// used.
					depthVelocity = RMAConst.isValidValue(depthVelocity) ? depthVelocity : Double.NEGATIVE_INFINITY;
					
					Structure structure = mDataProvider.getData(mPointProvider.getIdAt(i));
					// A point with no structure data is skipped without a message.
					if (structure==null) continue;
					
					OccupancyType occType = loadOccupancyType(structure.getOccupancyTypeID());
					
					LifeSimModelResults results = new LifeSimModelResults();
					results.setStructureId(structure.getId());
					
					String CURRENT_STRUCTURE_NAME = structure.getName();
					results.setName(CURRENT_STRUCTURE_NAME);
					results.setNorthing(structure.getNorthing());
					results.setEasting(structure.getEasting());
					results.setOccupancyTypeName(
							(occType != null ? occType.getName() : ""));
					// The impact area is found from the point provider's coordinates, not the
					// structure's stored northing and easting.
					LifeSimImpactArea area = loadImpactArea(pt.getX(),pt.getY(),null);
					results.setImpactAreaName(
							(area != null ? area.getName() : ""));
					
					DamageCategory damageCategory = loadDamageCategory(structure.getDamageCategoryID());
					results.setDamageCategoryName(
							(damageCategory != null ? damageCategory.getName() : ""));
					
					double populationOver65Day   = structure.getPopulationOver65Day();
					double populationUnder65Day  = structure.getPopulationUnder65Day();
					double populationOver65Night = structure.getPopulationOver65Night();
					double populationUnder65Night= structure.getPopulationUnder65Night();
					
					ReconstructionFeature feature = mReconstructionProvider.getReconstructionValues(structure.getName());
					Boolean receededString = feature.getValue(ReconstructionFeature.RECEDED_ID);
					// A missing flag counts as true, so structures without reconstruction data
					// keep their normal populations.
					Boolean receeded = receededString != null ? receededString : true;
					LocalDateTime recessionDate = feature.getValue(ReconstructionFeature.RECESSION_DATE_ID);
					
					Boolean canRebuildString = feature.getValue(ReconstructionFeature.CAN_REBUILD_ID);
					Boolean canRebuild = canRebuildString != null ? canRebuildString : true;
					// Population is only replaced when the structure can rebuild and a recession
					// date exists. The flood reaches ground elevation at window start plus
					// STRUCTURE_ARRIVAL_GROUND_ELEV hours plus the event offset in days; if that
					// comes before recession plus reconstruction time, nobody is present,
					// otherwise the remaining-population values are used, with missing ones as 0.
					if (canRebuild)
					{
						if (recessionDate!=null) {
							Duration reconstructionReqTime = feature.getValue(ReconstructionFeature.TIME_REQUIRED_RECONSTRUCTION_ID);
							reconstructionReqTime = reconstructionReqTime != null ? reconstructionReqTime : Duration.ZERO;
							LocalDateTime endOfReconstruction = recessionDate.plusMinutes(reconstructionReqTime.toMinutes());
							// Dereferenced without a check, so the feature must supply a window
							// start time whenever it supplies a recession date.
							LocalDateTime startTime =feature.getValue(ReconstructionFeature.TIME_WINDOW_START_ID);
							
							// adjust arrival time to local date time at ground elevation
							LocalDateTime arrivalTime = startTime.plusSeconds((long)(STRUCTURE_ARRIVAL_GROUND_ELEV[i] * 60.0f * 60.0f));

							// adjust arrival time to be start + event offset
							Duration startOffsetDays = feature.getValue(ReconstructionFeature.EVENT_OFFSET_ID);
							// Only whole days of the offset are used; an offset of 36 hours adds
							// one day.
							long offsetDays = startOffsetDays != null ? startOffsetDays.toDays() : 0; 
							arrivalTime = arrivalTime.plusDays(offsetDays);
							
							// Is the arrival time at ground elevation before the end of reconstruction
							if (arrivalTime.isBefore(endOfReconstruction))
							{
								populationOver65Day   = 0;
								populationUnder65Day  = 0;
								populationOver65Night = 0;
								populationUnder65Night= 0;	
							}
							else
							{
								Double d = feature.getValue(ReconstructionFeature.POP_REMAIN_DAY_OVER65_ID);
								populationOver65Day = d != null ? d : 0;
								
								d = feature.getValue(ReconstructionFeature.POP_REMAIN_DAY_UNDER65_ID);
								populationUnder65Day = d != null ? d : 0;
								
								d = feature.getValue(ReconstructionFeature.POP_REMAIN_NIGHT_OVER65_ID);
								populationOver65Night = d != null ? d : 0;
								
								d = feature.getValue(ReconstructionFeature.POP_REMAIN_NIGHT_UNDER65_ID);
								populationUnder65Night = d != null ? d : 0;							
								
							}
						}
						
					}
					else
					{
						// structures that will not rebuild are skipped
						continue;
					}
					
					// Builds one population per time of day from the day and night values, kept in
					// the order of the times of day computed.
					double[] populationsOver65 = Structure.linearFill(
							populationOver65Day,
							populationOver65Night);
					
					double[] populationsUnder65 = Structure.linearFill(
							populationUnder65Day,
							populationUnder65Night);
					// Copies the per-time-of-day populations into arrays aligned with
					// lifeLossAtTimeOfDay. Example: with only TWO_AM and TWO_PM selected, both
					// arrays have length 2 and hold the values at those times' array indexes.
					double[] populationOver65 = new double[lifeLossAtTimeOfDay.size()];
					double[] populationUnder65 = new double[lifeLossAtTimeOfDay.size()];
					for ( int ll = 0 ; ll < lifeLossAtTimeOfDay.size() ; ll++ )
					{
						populationOver65[ ll ] = populationsOver65[ lifeLossAtTimeOfDay.get( ll ).getArrayIndex() ];
						populationUnder65[ ll ] = populationsUnder65[ lifeLossAtTimeOfDay.get( ll ).getArrayIndex() ];
					}
					
					// "Undefined" is the lookup key for structures outside every impact area, so
					// the model must hold additional parameters under that name for them.
					String iaNameKey = (area!=null ? area.getName() : "Undefined");
					
					for ( int ll = 0 ; ll < lifeLossAtTimeOfDay.size() ; ll++ )
					{
						TimeOfDay tod = lifeLossAtTimeOfDay.get( ll );
						
						// Invalid populations become 0 so the products and sums below stay finite.
						if (!RMAConst.isValidValue(populationOver65[ ll ]))
							populationOver65[ ll ] = 0;
						if (!RMAConst.isValidValue(populationUnder65[ ll ]))
							populationUnder65[ ll ] = 0;
						
						LifeSimTotalResultsManager.createResultsNameKey( iaNameKey, tod, 4 );
					}
					
					// Adjust population at the Impact Area level
					if ( area != null )
					{
						results.setImpactAreaName(area.getName());
						iaNameKey = area.getName();
						
						// Scales both age groups for every selected time. Example: an adjustment
						// of 1.1 turns 10 people into 11.
						double populationAdjustment = area.getPopulationAdjustment();
						if ( RMAConst.isValidValue(populationAdjustment) )
						{
							for ( int ll = 0 ; ll < lifeLossAtTimeOfDay.size() ; ll++ )
							{
								populationOver65[  ll ] *= populationAdjustment;
								populationUnder65[  ll ] *= populationAdjustment;
							}
						}
					}

					
					// Dereferenced without a check, so every impact-area key reaching this line
					// needs additional parameters in the model.
					AdditionalParameters ADDITIONAL_PARAMETERS = mLifeSimModel.getAdditionalParameters(iaNameKey);
					
					String message = String.format("Emergency Planning Zone: %s Structure: %s  Compute Fatality Rates with Uncertainty: %s", 
							iaNameKey,
							structure.getName(),
							Boolean.toString(ADDITIONAL_PARAMETERS.isComputeWithUncertainty())
							);
					LOGGER.log(Level.FINE, message);
					
					// Treated as feet; when the project unit system is 2 it is converted to metres
					// before the depth comparison. Example: 2 ft becomes 0.6096 m.
					double NON_EVAC_DEPTH = ADDITIONAL_PARAMETERS.getNonEvacuationDepth();
					
					int unitSystem = Project.getCurrentProject().getUnitSystem();
					if ( unitSystem == 2 )
					{
						try
						{
							NON_EVAC_DEPTH = Units.convertUnits(
									NON_EVAC_DEPTH, 
									"ft", 
									"m");
						}
						catch ( UnitsConversionException e )
						{
							// Rethrowing sends the error to the outer catch, which reports it and
							// makes compute return false.
							throw e;
						}
						
					}

					// Every per-time output starts at 0 so a structure that leaves a branch early
					// still writes zeros rather than leftover values; only the populations are
					// filled here.
					for (int ll = 0 ; ll < lifeLossAtTimeOfDay.size() ; ll++)
					{
						TimeOfDay tod = lifeLossAtTimeOfDay.get(ll);
						results.setEvacuatedUnder65(tod, 0);
						results.setEvacuatedOver65(tod, 0);
						results.setSafeZoneUnder65(tod, 0);
						results.setSafeZoneOver65(tod, 0);
						results.setCompromisedUnder65(tod, 0);
						results.setComprimisedOver65(tod, 0);
						results.setChanceUnder65(tod, 0);
						results.setChanceOver65(tod, 0);
						results.setPopulationFatalityUnder65(tod, 0);
						results.setPopulationFatalityOver65(tod, 0);
						
						results.setEvacuatedUnder65(tod, 0);
						results.setEvacuatedOver65(tod, 0);
						results.setSafeZoneUnder65(tod, 0);
						results.setSafeZoneOver65(tod, 0);
						results.setCompromisedUnder65(tod, 0);
						results.setComprimisedOver65(tod, 0);
						results.setChanceUnder65(tod, 0);
						results.setChanceOver65(tod, 0);
						results.setPopulationFatalityUnder65(tod, 0);
						results.setPopulationFatalityOver65(tod, 0);
						
						results.setPopulationOver65(tod, populationOver65[ ll ]);
						results.setPopulationUnder65(tod, populationUnder65[ ll ]);
					}
					results.setWaterSurfaceElevation(0.0);
					results.setSimulationName(mSimulationName);
					results.setAlternativeName(mAlternativeName);
					
					double depthOfFlooding = getDepthOfFlooding(structure.getId());
					// Content and structure values are added through sumValues, so an undefined
					// value on one side leaves the other.
					results.setLostCapital(sumValues(structure.getValue(Structure.CONTENT),structure.getValue(Structure.STRUCTURE)));
					results.setDepthOfFlooding(depthOfFlooding);
					results.setStructureId(structure.getId());
					
					Function[] warningSystems = new Function[lifeLossAtTimeOfDay.size()];
					// Day and night base functions for this area; either may be missing and is
					// replaced below when a cache entry has to be built.
					WarningSystemFunction nightWarningSystemBase = mLifeSimModel
							.getWarningSystemFunction(iaNameKey + "-Night");
					WarningSystemFunction dayWarningSystemBase = mLifeSimModel
							.getWarningSystemFunction(iaNameKey + "-Day");
					
					for (int ll = 0 ; ll < lifeLossAtTimeOfDay.size() ; ll++)
					{
						TimeOfDay tod = lifeLossAtTimeOfDay.get(ll);
						
						Function warningSystem = WARNING_SYSTEM_CACHE
								.get(iaNameKey + tod.getName());
						// On a cache miss a missing base function becomes an empty "Undefined"
						// function and an error message is sent. Because the replacement is kept
						// for the rest of this structure and the built function is cached, each
						// missing base is reported once per area per compute.
						if (warningSystem == null)
						{
							if (nightWarningSystemBase == null)
							{
								nightWarningSystemBase = new WarningSystemFunction(
										"Undefined Night",
										new double[2][0],
										"None");
								String msg = "Undefined Night Warning System Function defined for: "+iaNameKey;
								Logger.getLogger(LifeSimComputation.class
												.getName())
										.log(
												Level.WARNING,
												msg);
								addErrorMessage(msg);
							}
							if (dayWarningSystemBase == null)
							{
								dayWarningSystemBase = new WarningSystemFunction(
										"Undefined Day",
										new double[2][0],
										"None");
								String msg = "Undefined Day Warning System Function defined for: "+iaNameKey;
								Logger.getLogger(LifeSimComputation.class
												.getName())
										.log(
												Level.WARNING,
												msg);
								addErrorMessage(msg);
							}

							InterpolatedWarningSystemFunction interpWSF;
							// In Monte Carlo, day and night curves are sampled with the same
							// warning-system variate for the area, drawn once per iteration by
							// randomizeMCInputVars.
							if (isMC) 
							{
								WarningSystemUncertainFunction dayUWSF 
									= new WarningSystemUncertainFunction(
											dayWarningSystemBase.getWarningSystemFunctionData(),
											dayWarningSystemBase.getErrorDistributionType(),
											getMCIARandom(mAlternativeName,iaNameKey,"Warning System"));
								WarningSystemUncertainFunction nightUWSF 
									= new WarningSystemUncertainFunction(
											nightWarningSystemBase.getWarningSystemFunctionData(),
											nightWarningSystemBase.getErrorDistributionType(),
											getMCIARandom(mAlternativeName,iaNameKey,"Warning System"));
	
								interpWSF = new InterpolatedWarningSystemFunction(
										dayUWSF,
										nightUWSF,
										tod);
							} else
							{
								// Without uncertainty the day and night curves are used as given
								// and interpolated for the time of day.
								interpWSF = new InterpolatedWarningSystemFunction(
										new SimpleFunction(dayWarningSystemBase.getWarningSystemFunctionData()),
										new SimpleFunction(nightWarningSystemBase.getWarningSystemFunctionData()),
										tod);
							}
							// Cached under area name plus time-of-day name, matching the lookup
							// above.
							WARNING_SYSTEM_CACHE.put(iaNameKey + tod.getName(), interpWSF);
							warningSystem = interpWSF;
						}
						
						warningSystems[ ll ] = warningSystem;
					}
					
					// Integer.MIN_VALUE is the no-arrival marker tested by both branches below.
					int floodArrivalTime = Integer.MIN_VALUE;
					// ensure the first time step taken into account
					boolean[] isFirstTimeStep = {false};
					if ( !RMAConst.isValidValue(STRUCTURE_ARRIVAL_EVAC_HT[ i ]) )
					{
						// structure can't be flooded - no flood arrival time
						floodArrivalTime = Integer.MIN_VALUE;
					} else
					{
						// arrival time in minutes added to the model start time
						floodArrivalTime = mTimeWindow.getStartTime().value() + 
								(int) (STRUCTURE_ARRIVAL_EVAC_HT[ i ] * 60.0f);
						// An arrival time at or before the start of the window marks the structure
						// as flooded at the first time step.
						if (STRUCTURE_ARRIVAL_EVAC_HT[ i ] <= 0.0f) 
						{
							isFirstTimeStep = new boolean[]{true};
						}
					}
						
					// Below the non-evacuation depth no fatalities are computed: the population is
					// counted as walked away and only warning shares are recorded. At or above it,
					// the full evacuation and zone calculation runs.
					if ( inundationDepth < NON_EVAC_DEPTH )
					{
						/**
						 * Don't compute life loss, structure is inundated with shallow depths
						 */
						for ( int ll = 0 ; ll < lifeLossAtTimeOfDay.size() ; ll++ )
						{
							TimeOfDay tod = lifeLossAtTimeOfDay.get( ll );
							
							// Every shallow structure adds its population to the walked-away
							// totals, whether or not it has an arrival time.
							String key = LifeSimTotalResultsManager.createResultsNameKey( "Total", tod, 4 );
							LifeSimTotalResults TOTAL_U65 = TOTAL_RESULTS_MAP.get( key );
							key = LifeSimTotalResultsManager.createResultsNameKey( "Total", tod, 3 );
							LifeSimTotalResults TOTAL_O65 = TOTAL_RESULTS_MAP.get( key );
							
							double value =
									sumValues(TOTAL_U65.getWalkedAway(),populationUnder65[ ll ]);
							TOTAL_U65.setWalkedAway( value );
							value = sumValues(TOTAL_O65.getWalkedAway(),populationOver65[ ll ]);
							TOTAL_O65.setWalkedAway( value );
						}
						
						double[] PCT_WARNED;
						double[] PCT_NOT_WARNED;
						PCT_WARNED = new double[ warningSystems.length ];
						PCT_NOT_WARNED = new double[ warningSystems.length ];
						// Without an arrival time no warning can be computed; the structure is
						// counted in the no-arrival tally and its zeroed results are queued.
						if ( floodArrivalTime == Integer.MIN_VALUE )
						{
							/**
							 * no arrival time for this structure
							 */
							NoArrivalTime noArrivalTime = NUM_STRUCTS_NO_ARRIVAL_TIME.get( mAlternativeName );
							noArrivalTime.numStructures += 1.0;
							
							for ( int ll = 0 ; ll < lifeLossAtTimeOfDay.size() ; ll++ )
							{
								noArrivalTime.totalPop[ lifeLossAtTimeOfDay.get( ll ).getArrayIndex() ] = sumValues(noArrivalTime.totalPop[ lifeLossAtTimeOfDay.get( ll ).getArrayIndex() ],(populationOver65[ ll ] + populationUnder65[ ll ]));
							}
							RESULTS_WRITER.storeObject(results);
						} else
						{
							/*
							 * OK we do have an arrival time, so compute the
							 * warning time based on the ones chosen by the
							 * warning issuance dialog
							 */
							Time warningIssuanceTime = mWarningIssuanceProvider
									.getWarningIssuance();
							// Integer.MIN_VALUE marks no issuance time; a Monte Carlo warning-time
							// variate is tried first and the provider's deterministic time is used
							// when it is missing.
							double wIssuanceTimeValue = Integer.MIN_VALUE;
							if ( isMC && warningIssuanceTime.getUseUncertainty() ) 
							{
								wIssuanceTimeValue = getMCWTRandom(structure);
							}
							if ( Const.isUndefined(wIssuanceTimeValue) 
									|| wIssuanceTimeValue == Integer.MIN_VALUE) 
							{
								wIssuanceTimeValue = warningIssuanceTime.getTime(structure);
							}
							
							// Stays 0 when no issuance time is known, and the issuance string is
							// then left empty.
							int WARNING_TIME = 0;
							
							if ( !Const.isUndefined(wIssuanceTimeValue) 
									&& wIssuanceTimeValue != Integer.MIN_VALUE)
							{
								// if Time Relative to Start
								// add start time
								if (warningIssuanceTime.getRelativeTimeType()
										.equals(
												Time.RELATIVE_TIME_TYPE.RELATIVE_TO_START))
								{
									// Times relative to the start are shifted onto the same minute
									// scale as floodArrivalTime. Example: start S, issuance 60,
									// arrival S + 195 gives a warning time of 135 minutes.
									wIssuanceTimeValue += mTimeWindow.getStartTime().value();
								}
								
								WARNING_TIME = (int) (floodArrivalTime - wIssuanceTimeValue);
								
								FILTER_TIME.set((int) wIssuanceTimeValue);
								results.setWarningIssuanceTime( 
										FILTER_TIME.dateAndTime(4) );
							} else
							{
								results.setWarningIssuanceTime( "" );
							}
							
							results.setWarningTime( WARNING_TIME );
							FILTER_TIME.set(floodArrivalTime);
							results.setFloodArivalTime( 
									FILTER_TIME.dateAndTime(4) );
							
							for ( int ll = 0 ; ll < warningSystems.length ; ll++ )
							{
								// The warned share is read from each time of day's warning curve
								// at the warning time, and the rest are not warned.
								PCT_WARNED[ ll ] = warningSystems[ ll ].getValue(WARNING_TIME);
								PCT_NOT_WARNED[ ll ] = 100.0 - PCT_WARNED[ ll ];
							}
							
							// Records warned shares and population at risk for this shallow
							// structure; the structure's results are queued only after this so the
							// writer sees the filled values.
							calculateWarnedDepthLessThanFounadtionHt( 
									lifeLossAtTimeOfDay, 
									populationOver65, 
									populationUnder65, 
									PCT_WARNED, 
									PCT_NOT_WARNED,
									results, 
									iaNameKey );
							
							RESULTS_WRITER.storeObject(results);
						}
						
					} else
					{
						/**
						 * Compute life loss for this structure, depth is at or above the non-evacuation depth
						 */
						double chZFatRate = getMCFARandom(mAlternativeName,"Fatality Rate:Chance Zone");
						// The sampled rate is used only in Monte Carlo, only when the sample is
						// defined and only when the impact area asks for uncertainty; otherwise
						// the fixed rate from the additional parameters applies. The same rule
						// holds for the two rates below.
						double CHANCE_FATALITY_RATE
								= isMC 
									&& Const.isDefined((float) chZFatRate) 
									&& ADDITIONAL_PARAMETERS.isComputeWithUncertainty()
										? chZFatRate 
										: ADDITIONAL_PARAMETERS.getChanceZoneFatalityRate();
						
						double coZFatRate = getMCFARandom(mAlternativeName,"Fatality Rate:Compromized Zone");
						double COMPROMISED_FATALITY_RATE
								= isMC 
									&& Const.isDefined((float) coZFatRate) 
									&& ADDITIONAL_PARAMETERS.isComputeWithUncertainty()
										? coZFatRate 
										: ADDITIONAL_PARAMETERS.getCompromisedZoneFatalityRate();
						
						double sfZFatRate = getMCFARandom(mAlternativeName,"Fatality Rate:Safe Zone");
						double SAFE_ZONE_FATALITY_RATE
								= isMC 
									&& Const.isDefined((float) sfZFatRate) 
									&& ADDITIONAL_PARAMETERS.isComputeWithUncertainty()
										? sfZFatRate 
										: ADDITIONAL_PARAMETERS.getSafeZoneFatalityRate();

						// One log line per structure and iteration, so the sampled rates can be
						// checked against each structure afterwards.
						LOGGE_FATALITY_RATE.log(Level.FINE, String.format(
								"Iter: %d, Structure: %s, Chance: %f, Compromized: %f, Safe Zone: %f",
								itr,
								structure.getName(),
								CHANCE_FATALITY_RATE,
								COMPROMISED_FATALITY_RATE,
								SAFE_ZONE_FATALITY_RATE));
						
						// Every structure at or above the non-evacuation depth adds its population
						// to the population at risk, including those without an arrival time.
						for (int ll = 0 ; ll < lifeLossAtTimeOfDay.size() ; ll++)
						{
							TimeOfDay tod = lifeLossAtTimeOfDay.get(ll);
							LifeSimTotalResults totalResults = null;
							String key = LifeSimTotalResultsManager.createResultsNameKey( "Total", tod, 3 );
							totalResults = TOTAL_RESULTS_MAP.get( key );
							
							double value = sumValues(totalResults.getPopulationAtRisk(),populationOver65[ ll ]);
							totalResults.setPopulationAtRisk( value );
							
							key = LifeSimTotalResultsManager.createResultsNameKey( "Total", tod, 4 );
							totalResults = TOTAL_RESULTS_MAP.get( key );
							
							value =sumValues( totalResults.getPopulationAtRisk(),populationUnder65[ ll ]);
							totalResults.setPopulationAtRisk( value );
						}
						
						// Deep structures without an arrival time go to a separate tally, which
						// the summary reports as structures with depth but no arrival time.
						if ( floodArrivalTime == Integer.MIN_VALUE )
						{
							/**
							 * no arrival time for this structure - count all structures that don't show up for arrival time
							 */
							NoArrivalTime noArrivalTime = NUM_STRUCTS_WITH_DEPTH_NO_ARRIVAL_TIME.get( mAlternativeName );
							noArrivalTime.numStructures += 1.0;
							
							for (int ll = 0 ; ll < lifeLossAtTimeOfDay.size() ; ll++)
							{
								noArrivalTime.totalPop[ lifeLossAtTimeOfDay.get( ll ).getArrayIndex() ] = sumValues(noArrivalTime.totalPop[ lifeLossAtTimeOfDay.get( ll ).getArrayIndex() ],(populationOver65[ ll ] + populationUnder65[ ll ]));
							}
							
							RESULTS_WRITER.storeObject(results);
						} else
						{
							Time warningIssuanceTime = mWarningIssuanceProvider.getWarningIssuance();
							// Same issuance logic as the shallow branch, kept as an int so the
							// boundary arithmetic below stays in whole minutes.
							int wIssuanceTimeValue = Integer.MIN_VALUE;
							if ( isMC && warningIssuanceTime.getUseUncertainty() ) 
							{
								wIssuanceTimeValue = getMCWTRandom(structure);
							}
							if ( Const.isUndefined(wIssuanceTimeValue) 
									|| wIssuanceTimeValue == Integer.MIN_VALUE) 
							{
								wIssuanceTimeValue = (int) warningIssuanceTime.getTime(structure);
							}
							
							int WARNING_TIME = 0;
							
							if ( !Const.isUndefined(wIssuanceTimeValue) 
									&& wIssuanceTimeValue != Integer.MIN_VALUE)
							{
								// if Time Relative to Start
								// add start time
								if (warningIssuanceTime.getRelativeTimeType()
										.equals(
												Time.RELATIVE_TIME_TYPE.RELATIVE_TO_START))
								{
									wIssuanceTimeValue += mTimeWindow.getStartTime().value();
								}
								
								WARNING_TIME = floodArrivalTime - wIssuanceTimeValue;
								
								FILTER_TIME.set(wIssuanceTimeValue);
								results.setWarningIssuanceTime( 
										FILTER_TIME.dateAndTime(4) );
							} else
							{
								results.setWarningIssuanceTime( "" );
							}
							
							results.setWarningTime( WARNING_TIME );
							FILTER_TIME.set(floodArrivalTime);
							results.setFloodArivalTime( 
									FILTER_TIME.dateAndTime(4) );

							/**
							 * compute the time required to evacuate the structure
							 */
							int TIME_REQ_EVACUATE = computeEvacuationTime(
													structure,
													results);
							
							results.setTimeRequiredToEvacuate(TIME_REQ_EVACUATE);
							
							/**
							 * when the structure is at 2 feet
							 */
							int TIME_STRUCTURE_AT_2_FT = WARNING_TIME;
							
							/**
							 * When safe boundary is at two feet - if the arrival time grid isn't
							 * given then we will assume no safe zone delay
							 */
							int TIME_SAFE_BOUNDARY_AT_2_FT = WARNING_TIME;
							
							/**
							 * This is ALWAYS the the min(
							 * TIME_STRUCTURE_AT_2_FT, TIME_SAFE_BOUNDARY_AT_2_FT )
							 */
							int TIME_STRUCTURE_AT_2_FT_ACT = WARNING_TIME;
							
							boolean[] boundaryFloodsFirstTimeStep = {false};
							
							/**
							 * when the evacuation time is computed, use the arrival time at the evacuation point
							 */
							if ( mLifeSimParameter.getEvacuationTime( ).getType() == Time.COMPUTE_TIME_TYPE.COMPUTE )
							{
								// Only in COMPUTE mode is the boundary time read; otherwise it
								// stays equal to the structure's warning time and the min below
								// changes nothing. A missing boundary arrival becomes
								// Integer.MAX_VALUE so the structure time wins.
								if ( !RMAConst.isValidValue(EVAC_PT_ARRIVAL_GRID_TIME[ i ]) )
								{
									TIME_SAFE_BOUNDARY_AT_2_FT = Integer.MAX_VALUE;
								} else
								{
									boundaryFloodsFirstTimeStep[ 0 ] = EVAC_PT_ARRIVAL_GRID_TIME[ i ] == 0;
									
									/**
									 * convert hours to minutes
									 */
									int arrivTimeMinuts = (int) (EVAC_PT_ARRIVAL_GRID_TIME[ i ] * 60.0f);
									/**
									 * add to get db time
									 */
									int dbTime = mTimeWindow.getStartTime().value() + arrivTimeMinuts;
									
									// The boundary arrival is converted to minutes on the same
									// scale as the issuance time. Example: 1.5 hours gives start +
									// 90, and with issuance at start + 30 the boundary warning
									// time is 60 minutes.
									FILTER_TIME.set(dbTime);
									results.setBoundaryArrivalTime( 
											FILTER_TIME.dateAndTime(4) );
									
									/**
									 * subtract out the warning issuance time gives us the time the safe boundary 
									 * floods at two feet relative to the warning issuance
									 */
									TIME_SAFE_BOUNDARY_AT_2_FT = ( Const.isUndefined(wIssuanceTimeValue) 
											|| wIssuanceTimeValue == Integer.MIN_VALUE )
											? WARNING_TIME
											: dbTime - wIssuanceTimeValue;
								}
								
								/**
								 * set warning time at the safe route boundary
								 */
								results.setBoundaryWarningTime(TIME_SAFE_BOUNDARY_AT_2_FT);
								
							}
							
							/**
							 * the actual warning time is the earlier of the structure and the safe boundary flooding
							 */
							TIME_STRUCTURE_AT_2_FT_ACT = Math.min(
								TIME_STRUCTURE_AT_2_FT,
								TIME_SAFE_BOUNDARY_AT_2_FT);
							
							// The earlier of the two times limits how long anyone can be warned
							// and leave.
							results.setActualWarningTime(TIME_STRUCTURE_AT_2_FT_ACT);
							
							// Counted only when the boundary floods strictly before the structure;
							// equal times are not counted.
							if ( TIME_SAFE_BOUNDARY_AT_2_FT < TIME_STRUCTURE_AT_2_FT )
							{
								Integer iValue = NUM_STRUCTURES_SAFE_ZONE_FLOODS_FIRST.get( mAlternativeName );
								
								if ( iValue != null )
								{
									int newValue = iValue.intValue( ) + 1;
									NUM_STRUCTURES_SAFE_ZONE_FLOODS_FIRST.put( mAlternativeName , newValue );
								} else
								{
									/**
									 * first time
									 */
									NUM_STRUCTURES_SAFE_ZONE_FLOODS_FIRST.put( mAlternativeName , 1 );
								}
							}

							// A structure counts as started flooded when either it or its
							// evacuation boundary floods in the first step.
							boolean isFloodedAtFirstTimeStep = isFirstTimeStep[ 0 ] || boundaryFloodsFirstTimeStep[ 0 ];
							
							results.setStructureStartsFlooded(isFloodedAtFirstTimeStep);
							
							LifeSimStartedInundatedResults startedInundated = null;
							
							// The entry is the same object that was read, so the put just stores
							// it again.
							if ( isFloodedAtFirstTimeStep )
							{
								StartedInudnatedTotals startedInundatedStruct = NUM_STRUCTS_STARTED_INUDATED.get( mAlternativeName );
								startedInundatedStruct.startedInundated += 1.0;
								NUM_STRUCTS_STARTED_INUDATED.put( mAlternativeName, startedInundatedStruct );
							}

							/*
							 * combine the warning system and the mobilization
							 * function for the impact area into the percent
							 * evacuated function
							 */
							MobilizationFunction mobilizationFunction = mLifeSimModel.getMobilizationFunction(iaNameKey);
							// One evacuation curve per selected time of day, built from that
							// time's warning system and the area's mobilization function.
							Function[] evacuationPctFunction = new Function[lifeLossAtTimeOfDay.size()];

							
							Map<Function, Function> f = null;
							// Set only at TWO_AM and used after the loop to reduce car damage;
							// stays 0 when TWO_AM is not selected.
							double droveSurvivedNight = 0.0;
							
							for (int ll = 0 ; ll < lifeLossAtTimeOfDay.size() ; ll++)
							{
								TimeOfDay tod = lifeLossAtTimeOfDay.get( ll );
								
								LifeSimTotalResults TOTAL_RESULTS_O65 = null;
								LifeSimTotalResults TOTAL_RESULTS_U65 = null;
								String key = LifeSimTotalResultsManager.createResultsNameKey( "Total", tod, 3 );
								TOTAL_RESULTS_O65 = TOTAL_RESULTS_MAP.get( key );
								key = LifeSimTotalResultsManager.createResultsNameKey( "Total", tod, 4 );
								TOTAL_RESULTS_U65 = TOTAL_RESULTS_MAP.get( key );
								
								// The inner map holds one mobilization function per warning
								// system, so a cache hit needs both functions to match; a miss
								// rebuilds the curve and replaces the inner map.
								if ( ( f = COMBINED_FUNCTION_CACHE.get(warningSystems[ ll ]) ) != null )
								{
									evacuationPctFunction[ ll ] = f.get(mobilizationFunction);
								}
								
								if ( evacuationPctFunction[ll] == null )
								{
									// The area's mobilization variate is passed in so
									// combineFunctions can use a sampled mobilization curve in
									// Monte Carlo.
									evacuationPctFunction[ ll ] = combineFunctions(
											warningSystems[ ll ], 
											mobilizationFunction, 
											isMC, 
											getMCIARandom(
													mAlternativeName, 
													iaNameKey, 
													"Mobilization Function"));
									
									Map<Function,Function> tMap = new HashMap<Function, Function>();
									
									tMap.put(mobilizationFunction,evacuationPctFunction[ll]);
									
									COMBINED_FUNCTION_CACHE.put(warningSystems[ ll ], tMap);
								}
								
								Function shiftedEvacuationFunction = null;
								// The shifted-copy cache is keyed by the raw evacuation time,
								// while the shift itself uses 0 when that time is invalid, such as
								// Integer.MIN_VALUE.
								if ( TIME_SHIFTED_FUNCTION_CACHE.get( 
									evacuationPctFunction[ ll ] ) == null )
								{
									TIME_SHIFTED_FUNCTION_CACHE.put(
										evacuationPctFunction[ ll ],
										new HashMap<Integer,Function>() ); 
								}
								
								if ( ( shiftedEvacuationFunction = TIME_SHIFTED_FUNCTION_CACHE.get( 
										evacuationPctFunction[ ll ] 
								).get(TIME_REQ_EVACUATE)) == null )
								{
									// Shifting moves the curve later by the travel time, so the
									// share reported as cleared at minute t is the share that had
									// started evacuating at t minus the travel time.
									shiftedEvacuationFunction = shiftFunctionInTime( 
											evacuationPctFunction[ ll ],
											RMAConst.isValidValue(TIME_REQ_EVACUATE) 
												? TIME_REQ_EVACUATE 
												: 0);
									
									TIME_SHIFTED_FUNCTION_CACHE.get( 
											evacuationPctFunction[ ll ] 
									).put(TIME_REQ_EVACUATE,shiftedEvacuationFunction);
								}
								
								/**
								 * Here we compute categories 1,2,and 3 for the given time of day
								 */
								double PCT_WARNED = warningSystems[ ll ].getValue(TIME_STRUCTURE_AT_2_FT_ACT);
								
								double PCT_NOT_WARNED = 100.0 - PCT_WARNED;

								double CATEGORY_1 = 0.0;
								double CATEGORY_3 = 0.0;
								double CATEGORY_2 = 0.0;

								// For a structure flooded at the start, everyone who ever
								// mobilizes is cleared, the rest are not mobilized, nobody is
								// caught, and all are treated as warned; their population is also
								// added to the started-inundated totals.
								if (isFloodedAtFirstTimeStep) 
								{
									/**
									 * use the final value of the shifted evacuation function
									 */
									CATEGORY_1 = shiftedEvacuationFunction.getValue(Integer.MAX_VALUE);
									CATEGORY_3 = 100.0 - CATEGORY_1;
									CATEGORY_2 = 0.0;
									
									double popDay = populationOver65[ ll ];
									
									double value =
											sumValues(popDay,TOTAL_RESULTS_O65.getStartedInundated());
									TOTAL_RESULTS_O65.setStartedInundated(value);
									
									popDay = populationUnder65[ ll ];
									
									value =
											sumValues(popDay,TOTAL_RESULTS_U65.getStartedInundated());
									TOTAL_RESULTS_U65.setStartedInundated(value);
									
									PCT_WARNED = 100.0;
									PCT_NOT_WARNED = 0.0;
									
									startedInundated = new LifeSimStartedInundatedResults();
									startedInundated.setStructureId(structure.getId());
									startedInundated.setStructureName(structure.getName());
									startedInundated.setNorthing(structure.getNorthing());
									startedInundated.setEasting(structure.getEasting());
									startedInundated.setNonEvacuationDepth(NON_EVAC_DEPTH);
									startedInundated.setImpactAreaName(iaNameKey);
								} else
								{
									// Cleared is read from the shifted curve at the boundary time
									// and not mobilized from the unshifted curve at the actual
									// time; cleared is then capped at the mobilized share and
									// caught takes the rest. Example: shifted 40, unshifted 70
									// gives cleared 40, not mobilized 30, caught 30; a shifted
									// value of 80 would be capped to 70 with caught 0.
									if ( PCT_WARNED > 0.0 )
									{
										/**
										 * Cleared category will be time of arrival of the safe zone at 2 feet
										 */
										CATEGORY_1 = ( TIME_SAFE_BOUNDARY_AT_2_FT >= 0 ? 
												shiftedEvacuationFunction.getValue(TIME_SAFE_BOUNDARY_AT_2_FT) :
												0 );
										/**
										 * not mobilized category is computed using the evacuation function
										 * at the actual warning time
										 */
										CATEGORY_3 = 100.0 - ( TIME_STRUCTURE_AT_2_FT_ACT >= 0 ? 
												evacuationPctFunction[ll].getValue(TIME_STRUCTURE_AT_2_FT_ACT) :
												0 );
										
										if ( CATEGORY_1 > 100.0 - CATEGORY_3 )
										{
											CATEGORY_1 = 100.0 - CATEGORY_3;
										}
										
										/**
										 * caught is whatever category 1 and category 3 don't account for
										 */
										CATEGORY_2 = Math.max(0.0, 100.0 - ( CATEGORY_1 + CATEGORY_3 ) );
									} else
									{
										// With nobody warned the whole population stays in place
										// as not mobilized.
										CATEGORY_3 = 100.0;
										CATEGORY_1 = 0.0;
										CATEGORY_2 = 0.0;
									}
								}
								
								results.setWarnedPct(tod, PCT_WARNED);
								results.setClearedPct(tod, CATEGORY_1);
								results.setCaughtPct(tod, CATEGORY_2);
								results.setNotMobilizedPct(tod, CATEGORY_3);
																	
								double SAFE_ZONE_LESS_65 = 0;
								double SAFE_ZONE_GREATER_65 = 0;
								double COMPRIMISED_ZONE_LESS_65 = 0;
								double COMPRIMISED_ZONE_GREATER_65 = 0;
								double CHANCE_ZONE_LESS_65 = 0;
								double CHANCE_ZONE_GREATER_65 = 0;
								
								// Story count falls back to the occupancy type when the structure
								// has none; it later selects the story bucket for the
								// remained-in-building totals.
								double numStories = structure.getNumStories();
								
								if ( !RMAConst.isValidValue(numStories) )
								{
									OccupancyType ot = loadOccupancyType(structure.getOccupancyTypeID());
									
									if ( ot != null )
									{
										numStories = ot.getNumberOfStories();
									}
								}
								
								// Only the not-mobilized share is placed in a flood zone; cleared
								// and caught people are handled by their own category rates.
								double pctPeopleNotMobilized = CATEGORY_3 * 1.0;

								// The threshold starts at -Float.MAX_VALUE and is set only when an
								// occupancy type exists; construction type 5 uses the wood FU
								// value, 1 the wood FA value, and any other type the masonry CB
								// value. The total-damage threshold below follows the same choice.
								float partialDamageDVThreshold = -Float.MAX_VALUE;
								
								/**
								 * Determine partial damage depth velocity threshold based on building type
								 */
								
								OccupancyType ot = loadOccupancyType(structure.getOccupancyTypeID());
								
								if ( ot != null )
								{
									int cType = structure.getConstructionType();
									
									if ( cType == 5 )
									{
										partialDamageDVThreshold = (float) ot.getPartialDamageWoodFU( );
									} else if ( cType == 1 )
									{
										partialDamageDVThreshold = (float) ot.getPartialDamageWoodFA();
									} else 
									{
										partialDamageDVThreshold = (float) ot.getPartialDamageMasonryCB();
									}
								}
								
								float totalDamageDVThreshold = -Float.MAX_VALUE;
								
								/**
								 * Determine total damage depth velocity threshold based on building type
								 */
								if ( ot != null )
								{
									int cType = structure.getConstructionType();
									
									if ( cType == 5 )
									{
										totalDamageDVThreshold = (float) ot.getTotalDamageWoodFU( );
									} else if ( cType == 1 )
									{
										totalDamageDVThreshold = (float) ot.getTotalDamageWoodFA();
									} else 
									{
										totalDamageDVThreshold = (float) ot.getTotalDamageMasonryCB();
									}
								}
								
								
								DepthType DEPTH_TYPE;
								
								/**
								 * Do the fatality rate based on the hierarchy of damages calculations
								 */
								if ( RMAConst.isValidValue(depthVelocity) 
										&& Const.isDefined( totalDamageDVThreshold )
										&& depthVelocity >= totalDamageDVThreshold )
								{
									/**
									 * in chance zone
									 */
									CHANCE_ZONE_LESS_65 += pctPeopleNotMobilized;
									CHANCE_ZONE_GREATER_65 += pctPeopleNotMobilized;
									
									DEPTH_TYPE = DepthType.DEPTH_VELOCITY;
									
								} else if ( RMAConst.isValidValue(depthVelocity) 
										&& Const.isDefined(partialDamageDVThreshold)
										&& depthVelocity >= partialDamageDVThreshold)
								{
									DEPTH_TYPE = DepthType.DEPTH_VELOCITY;
									if ( RMAConst.isValidValue( depthOfFlooding ) ) 
									{
										if ( ot == null )
										{
											addErrorMessage(
											"Structure: "+
											structure.getName()+
											", has undefined OccupancyType and can't find fatality thresholds.");
											// continue moves to the next time of day, so this
											// time's outputs for the structure stay at the zeros
											// set earlier.
											continue;
										}
										/**
										 * In compromised zone or chance zone depending on depth
										 */
										double chanceZoneHeightU65 = ot.getChanceZoneHeightLessThan65( );
										double chanceZoneHeightO65 = ot.getChanceZoneHeightGreaterThan65( );
										
										if ( depthOfFlooding < chanceZoneHeightU65 )
										{
											COMPRIMISED_ZONE_LESS_65 += pctPeopleNotMobilized;
										} else
										{
											CHANCE_ZONE_LESS_65 += pctPeopleNotMobilized;
										}
										
										if ( depthOfFlooding < chanceZoneHeightO65)
										{
											COMPRIMISED_ZONE_GREATER_65 += pctPeopleNotMobilized;
										} else
										{
											CHANCE_ZONE_GREATER_65 += pctPeopleNotMobilized;
										}
									} else
									{
										/**
										 * No depth of flooding for the structure so
										 * consider it the compromised zone
										 */
										COMPRIMISED_ZONE_LESS_65 += pctPeopleNotMobilized;
										COMPRIMISED_ZONE_GREATER_65 += pctPeopleNotMobilized;
									}
								} else
								{
									DEPTH_TYPE = DepthType.DEPTH;
									/**
									 * Determine which zone the population is in from the depth of flooding
									 */
									if ( RMAConst.isValidValue( depthOfFlooding ) ) 
									{
										if ( ot == null )
										{
											addErrorMessage(
											"Structure: "+
											structure.getName()+
											", has undefined OccupancyType and can't find fatality thresholds.");
											continue;
										}
										// Each age group has its own heights, so the two groups
										// can land in different zones for the same depth.
										double compromisedZoneHeightU65 = ot.getCompromisedZoneHeightLessThan65( );
										double compromisedZoneHeightO65 = ot.getCompromisedZoneHeightGreaterThan65( );
										double chanceZoneHeightU65 = ot.getChanceZoneHeightLessThan65( );
										double chanceZoneHeightO65 = ot.getChanceZoneHeightGreaterThan65( );
										
										if ( depthOfFlooding < compromisedZoneHeightU65 )
										{
											SAFE_ZONE_LESS_65 += pctPeopleNotMobilized;
										} else if ( depthOfFlooding < chanceZoneHeightU65 )
										{
											COMPRIMISED_ZONE_LESS_65 += pctPeopleNotMobilized;
										} else
										{
											CHANCE_ZONE_LESS_65 += pctPeopleNotMobilized;
										}

										if ( depthOfFlooding < compromisedZoneHeightO65)
										{
											SAFE_ZONE_GREATER_65 += pctPeopleNotMobilized;
										} else if ( depthOfFlooding < chanceZoneHeightO65)
										{
											COMPRIMISED_ZONE_GREATER_65 += pctPeopleNotMobilized;
										} else
										{
											CHANCE_ZONE_GREATER_65 += pctPeopleNotMobilized;
										}
									} else
									{
										/**
										 * No depth of flooding for the structure
										 * so assume the safe zone
										 */
										SAFE_ZONE_LESS_65 += pctPeopleNotMobilized;
										SAFE_ZONE_GREATER_65 += pctPeopleNotMobilized;
									}
								}

								/**
								 * We now know where everybody is over and under 65
								 */
								
								double CAT_1_FATALITY_RATE_DAY = CATEGORY_1 * ( 0.00 );
								double CAT_2_FATALITY_RATE_DAY = CATEGORY_2 * ( CHANCE_FATALITY_RATE );
								double CAT_2_SURVIVAL_RATE_DAY = CATEGORY_2 * ( 1.0 - CHANCE_FATALITY_RATE );
								
								/**
								 * these get the fatality rate for the safe, compromized and chance zones
								 */
								double OVERALL_SAFE_ZONE_FATALITY_RATE_LESS_65_DAY = SAFE_ZONE_LESS_65 * SAFE_ZONE_FATALITY_RATE;
								double OVERALL_SAFE_ZONE_SURVIVAL_RATE_LESS_65_DAY = SAFE_ZONE_LESS_65 * ( 1.0 - SAFE_ZONE_FATALITY_RATE );
								
								double OVERALL_SAFE_ZONE_FATALITY_RATE_GREATER_65_DAY = SAFE_ZONE_GREATER_65 * SAFE_ZONE_FATALITY_RATE;
								double OVERALL_SAFE_ZONE_SURVIVAL_RATE_GREATER_65_DAY = SAFE_ZONE_GREATER_65 * ( 1.0 - SAFE_ZONE_FATALITY_RATE );

								double OVERAL_COMPRIMISED_FATALITY_RATE_LESS_65_DAY = COMPRIMISED_ZONE_LESS_65 * COMPROMISED_FATALITY_RATE;
								double OVERAL_COMPROMISED_SURVIVAL_RATE_LESS_65_DAY = COMPRIMISED_ZONE_LESS_65 * ( 1.0 - COMPROMISED_FATALITY_RATE );
								
								double OVERAL_COMPRIMISED_FATALITY_RATE_GREATER_65_DAY = COMPRIMISED_ZONE_GREATER_65 * COMPROMISED_FATALITY_RATE;
								double OVERAL_COMPROMISED_SURVIVAL_RATE_GREATER_65_DAY = COMPRIMISED_ZONE_GREATER_65 * ( 1.0 - COMPROMISED_FATALITY_RATE );
																	
								double OVERAL_CHANCE_FAT_RATE_LESS_65_DAY = CHANCE_ZONE_LESS_65 * CHANCE_FATALITY_RATE;
								double OVERAL_CHANCE_SURVIVAL_RATE_LESS_65_DAY = CHANCE_ZONE_LESS_65 * ( 1.0 - CHANCE_FATALITY_RATE );
								
								double OVERAL_CHANCE_FAT_RATE_GREATER_65_DAY = CHANCE_ZONE_GREATER_65 * CHANCE_FATALITY_RATE;
								double OVERAL_CHANCE_SURVIVAL_RATE_GREATER_65_DAY = CHANCE_ZONE_GREATER_65 * ( 1.0 - CHANCE_FATALITY_RATE );

								// Dividing by 100 turns percentage points into people. Example:
								// 3.6 points of a population of 50 is 1.8 fatalities.
								double evacuatedOver65 = CAT_1_FATALITY_RATE_DAY * populationOver65[ ll ] / 100.0;
								double safeZoneOver65 = OVERALL_SAFE_ZONE_FATALITY_RATE_GREATER_65_DAY * populationOver65[ ll ] / 100.0;
								double comprimisedOver65 = OVERAL_COMPRIMISED_FATALITY_RATE_GREATER_65_DAY * populationOver65[ ll ] / 100.0;
								double chanceOver65 = OVERAL_CHANCE_FAT_RATE_GREATER_65_DAY * populationOver65[ ll ] / 100.0;
								results.setEvacuatedOver65(tod, evacuatedOver65);
								results.setSafeZoneOver65(tod, safeZoneOver65);
								results.setComprimisedOver65(tod, comprimisedOver65);
								results.setChanceOver65(tod, chanceOver65);
								// The sum covers the cleared, safe, compromised and chance shares;
								// deaths among caught people are stored separately below as
								// mobilized, trapped and died.
								results.setPopulationFatalityOver65(tod,
										evacuatedOver65 + safeZoneOver65 + comprimisedOver65 + chanceOver65);
								
								double evacuatedUnder65 = CAT_1_FATALITY_RATE_DAY * populationUnder65[ ll ] / 100.0;
								double safeZoneUnder65 = OVERALL_SAFE_ZONE_FATALITY_RATE_LESS_65_DAY * populationUnder65[ ll ] / 100.0;
								double comprimisedUnder65 = OVERAL_COMPRIMISED_FATALITY_RATE_LESS_65_DAY * populationUnder65[ ll ] / 100.0;
								double chanceUnder65 = OVERAL_CHANCE_FAT_RATE_LESS_65_DAY * populationUnder65[ ll ] / 100.0;
								results.setEvacuatedUnder65(tod, evacuatedUnder65);
								results.setSafeZoneUnder65(tod, safeZoneUnder65);
								results.setCompromisedUnder65(tod, comprimisedUnder65);
								results.setChanceUnder65(tod, chanceUnder65);
								results.setPopulationFatalityUnder65(tod,
										evacuatedUnder65 + safeZoneUnder65 + comprimisedUnder65 + chanceUnder65);
								
								// The two impact-area arguments are passed as null, so only the
								// alternative totals receive the warned counts.
								calculateWarned(
										tod,
										populationOver65[ ll ],
										populationUnder65[ ll ],
										PCT_WARNED,
										PCT_NOT_WARNED,
										results,
										TOTAL_RESULTS_O65,
										TOTAL_RESULTS_U65,
										null,
										null);
								
								/**
								 * mobilized population
								 */
								results.setMobilizedPct(tod, CATEGORY_1 + CATEGORY_2);
								// Mobilized means cleared plus caught; the same share is applied
								// to both age groups.
								double mobilized = (CATEGORY_1 + CATEGORY_2) / 100.0 * populationOver65[ ll ];
								results.setMobilized(tod, LifeSimModelResults.OVER65, mobilized);
								double value = sumValues(mobilized, TOTAL_RESULTS_O65.getMobilized());
								TOTAL_RESULTS_O65.setMobilized(value);
								
								mobilized = (CATEGORY_1 + CATEGORY_2) / 100.0 * populationUnder65[ ll ];
								results.setMobilized(tod, LifeSimModelResults.UNDER65, mobilized);
								value = sumValues(mobilized, TOTAL_RESULTS_U65.getMobilized());
								TOTAL_RESULTS_U65.setMobilized(value);
								
								/**
								 * caught population
								 */
								double caught = CATEGORY_2 / 100.0 * populationOver65[ ll ];
								value = sumValues(caught, TOTAL_RESULTS_O65.getCaught());
								TOTAL_RESULTS_O65.setCaught(value);
								
								caught = CATEGORY_2 / 100.0 * populationUnder65[ ll ];
								value = sumValues(caught, TOTAL_RESULTS_U65.getCaught());
								TOTAL_RESULTS_U65.setCaught(value);
								
								/**
								 * not mobilized population
								 */
								double NOT_MOBILIZED = 0.0;
								NOT_MOBILIZED = CATEGORY_3 / 100.0 * populationOver65[ ll ];
								results.setNotMobilized(tod, LifeSimModelResults.OVER65, NOT_MOBILIZED);
								value = sumValues(NOT_MOBILIZED, TOTAL_RESULTS_O65.getNotMobilized());
								TOTAL_RESULTS_O65.setNotMobilized(value);
								
								NOT_MOBILIZED = CATEGORY_3 / 100.0 * populationUnder65[ ll ];
								results.setNotMobilized(tod, LifeSimModelResults.UNDER65, NOT_MOBILIZED);
								value = sumValues(NOT_MOBILIZED, TOTAL_RESULTS_U65.getNotMobilized());
								TOTAL_RESULTS_U65.setNotMobilized(value);
								
								/**
								 * cleared population
								 */
								double droveSurvived = 0.0;
								double cleared = CATEGORY_1 / 100.0 * populationOver65[ ll ];
								droveSurvived = sumValues(droveSurvived, cleared);
								value = sumValues(cleared, TOTAL_RESULTS_O65.getCleared());
								TOTAL_RESULTS_O65.setCleared(value);
								
								cleared = CATEGORY_1 / 100.0 * populationUnder65[ ll ];
								droveSurvived = sumValues(droveSurvived, cleared);
								value = sumValues(cleared, TOTAL_RESULTS_U65.getCleared());
								TOTAL_RESULTS_U65.setCleared(value);
								
								// Keeps the number of people who drove out at 2 AM, cleared over
								// 65 plus cleared under 65, for the car damage step.
								if ( tod == TimeOfDay.TWO_AM )
								{
									droveSurvivedNight = droveSurvived;
								}
								
								/**
								 * mobilized, trapped and survived
								 */
								double survived = CAT_2_SURVIVAL_RATE_DAY / 100.0 * populationOver65[ ll ];
								value = sumValues(survived, TOTAL_RESULTS_O65.getMobilizedTrappedAndSurvived());
								TOTAL_RESULTS_O65.setMobilizedTrappedAndSurvived(value);
								
								survived = CAT_2_SURVIVAL_RATE_DAY / 100.0 * populationUnder65[ ll ];
								value = sumValues(survived, TOTAL_RESULTS_U65.getMobilizedTrappedAndSurvived());
								TOTAL_RESULTS_U65.setMobilizedTrappedAndSurvived(value);
								
								/**
								 * mobilized, trapped and died
								 */
								double died = CAT_2_FATALITY_RATE_DAY / 100.0 * populationOver65[ ll ];
								results.setMobilizedTrappedDied(tod, LifeSimModelResults.OVER65, died);
								value = sumValues(died, TOTAL_RESULTS_O65.getMobilizedTrappedDied());
								TOTAL_RESULTS_O65.setMobilizedTrappedDied(value);
								
								died = CAT_2_FATALITY_RATE_DAY / 100.0 * populationUnder65[ ll ];
								results.setMobilizedTrappedDied(tod, LifeSimModelResults.UNDER65, died);
								value = sumValues(died, TOTAL_RESULTS_U65.getMobilizedTrappedDied());
								TOTAL_RESULTS_U65.setMobilizedTrappedDied(value);
								
								/**
								 * remained in building and died, over 65
								 */
								double chncZnInBldg = OVERAL_CHANCE_FAT_RATE_GREATER_65_DAY / 100.0 * populationOver65[ ll ];
								double compZnInBldg = OVERAL_COMPRIMISED_FATALITY_RATE_GREATER_65_DAY / 100.0 * populationOver65[ ll ];
								double safeZnInBldg = OVERALL_SAFE_ZONE_FATALITY_RATE_GREATER_65_DAY / 100.0 * populationOver65[ ll ];
								double remainedInBldg = safeZnInBldg + compZnInBldg + chncZnInBldg;
								// Stories are truncated to an int for the story bucket. This uses
								// the occupancy fallback computed above when the structure has no
								// story count.
								results.setRemainedInBuildingsDied(tod, LifeSimModelResults.OVER65, (int) numStories, remainedInBldg);
								results.setDepthType(DEPTH_TYPE);
								// The zone type is the first non-zero of chance, compromised, else
								// safe; it is rewritten for each time of day, so the last selected
								// time decides the stored value.
								results.setZoneTypeOver65(chncZnInBldg != 0.0 ? ZoneType.CHANCE
										: compZnInBldg != 0.0 ? ZoneType.COMPROMISED : ZoneType.SAFE);
								
								// Totals are kept per story count, depth type and zone so each
								// bucket adds up separately across structures.
								double existingValue = TOTAL_RESULTS_O65.getRemainedInBuildingDied(
										(int) numStories, DEPTH_TYPE, ZoneType.CHANCE);
								value = sumValues(chncZnInBldg, existingValue);
								TOTAL_RESULTS_O65.setRemainedInBuildingDied(
										(int) numStories, ZoneType.CHANCE, DEPTH_TYPE, value);
								
								existingValue = TOTAL_RESULTS_O65.getRemainedInBuildingDied(
										(int) numStories, DEPTH_TYPE, ZoneType.COMPROMISED);
								value = sumValues(compZnInBldg, existingValue);
								TOTAL_RESULTS_O65.setRemainedInBuildingDied(
										(int) numStories, ZoneType.COMPROMISED, DEPTH_TYPE, value);
								
								existingValue = TOTAL_RESULTS_O65.getRemainedInBuildingDied(
										(int) numStories, DEPTH_TYPE, ZoneType.SAFE);
								value = sumValues(safeZnInBldg, existingValue);
								TOTAL_RESULTS_O65.setRemainedInBuildingDied(
										(int) numStories, ZoneType.SAFE, DEPTH_TYPE, value);
								
								/**
								 * remained in building and died, under 65
								 */
								chncZnInBldg = OVERAL_CHANCE_FAT_RATE_LESS_65_DAY / 100.0 * populationUnder65[ ll ];
								compZnInBldg = OVERAL_COMPRIMISED_FATALITY_RATE_LESS_65_DAY / 100.0 * populationUnder65[ ll ];
								safeZnInBldg = OVERALL_SAFE_ZONE_FATALITY_RATE_LESS_65_DAY / 100.0 * populationUnder65[ ll ];
								remainedInBldg = safeZnInBldg + compZnInBldg + chncZnInBldg;
								results.setZoneTypeUnder65(chncZnInBldg != 0.0 ? ZoneType.CHANCE
										: compZnInBldg != 0.0 ? ZoneType.COMPROMISED : ZoneType.SAFE);
								results.setRemainedInBuildingsDied(tod, LifeSimModelResults.UNDER65, (int) numStories, remainedInBldg);
								
								existingValue = TOTAL_RESULTS_U65.getRemainedInBuildingDied(
										(int) numStories, DEPTH_TYPE, ZoneType.CHANCE);
								value = sumValues(chncZnInBldg, existingValue);
								TOTAL_RESULTS_U65.setRemainedInBuildingDied(
										(int) numStories, ZoneType.CHANCE, DEPTH_TYPE, value);
								
								existingValue = TOTAL_RESULTS_U65.getRemainedInBuildingDied(
										(int) numStories, DEPTH_TYPE, ZoneType.COMPROMISED);
								value = sumValues(compZnInBldg, existingValue);
								TOTAL_RESULTS_U65.setRemainedInBuildingDied(
										(int) numStories, ZoneType.COMPROMISED, DEPTH_TYPE, value);
								
								existingValue = TOTAL_RESULTS_U65.getRemainedInBuildingDied(
										(int) numStories, DEPTH_TYPE, ZoneType.SAFE);
								value = sumValues(safeZnInBldg, existingValue);
								TOTAL_RESULTS_U65.setRemainedInBuildingDied(
										(int) numStories, ZoneType.SAFE, DEPTH_TYPE, value);
								
								/**
								 * remained in building and survived
								 */
								remainedInBldg = OVERAL_CHANCE_SURVIVAL_RATE_GREATER_65_DAY / 100.0 * populationOver65[ ll ]
										+ OVERAL_COMPROMISED_SURVIVAL_RATE_GREATER_65_DAY / 100.0 * populationOver65[ ll ]
										+ OVERALL_SAFE_ZONE_SURVIVAL_RATE_GREATER_65_DAY / 100.0 * populationOver65[ ll ];
								value = sumValues(remainedInBldg,
										TOTAL_RESULTS_O65.getRemainedInBuildingsSurvived((int) numStories));
								TOTAL_RESULTS_O65.setRemainedInBuildingSurvived((int) numStories, value);
								
								remainedInBldg = OVERAL_CHANCE_SURVIVAL_RATE_LESS_65_DAY / 100.0 * populationUnder65[ ll ]
										+ OVERAL_COMPROMISED_SURVIVAL_RATE_LESS_65_DAY / 100.0 * populationUnder65[ ll ]
										+ OVERALL_SAFE_ZONE_SURVIVAL_RATE_LESS_65_DAY / 100.0 * populationUnder65[ ll ];
								value = sumValues(remainedInBldg,
										TOTAL_RESULTS_U65.getRemainedInBuildingsSurvived((int) numStories));
								TOTAL_RESULTS_U65.setRemainedInBuildingSurvived((int) numStories, value);
								
								// The Monte Carlo life-loss variable receives the running
								// alternative total for 2 PM or 2 AM after this structure, not the
								// structure's own loss.
								if ( tod == TimeOfDay.TWO_PM )
								{
									double totalDayLol = sumValues(TOTAL_RESULTS_O65.getTotalLossOfLife(),
											TOTAL_RESULTS_U65.getTotalLossOfLife());
									setLifeLossRandom(structure, totalDayLol, tod);
								} else if ( tod == TimeOfDay.TWO_AM )
								{
									double totalNightLol = sumValues(TOTAL_RESULTS_O65.getTotalLossOfLife(),
											TOTAL_RESULTS_U65.getTotalLossOfLife());
									setLifeLossRandom(structure, totalNightLol, tod);
								}
								
								// startedInundated was created in this same pass through the
								// flooded branch, so it is not null here.
								if ( results.getStructureStartsFlooded() )
								{
									startedInundated.setTotlLossOfLife(tod, results.getTotalLossOfLife(tod));
									startedInundated.setTotlLossOfLife(tod, results.getTotalLossOfLife(tod));
									StartedInudnatedTotals startedInundatedStruct = NUM_STRUCTS_STARTED_INUDATED.get( mAlternativeName );
									startedInundatedStruct.totalLossOfLife[ tod.getArrayIndex() ] = sumValues(
											startedInundatedStruct.totalLossOfLife[ tod.getArrayIndex() ],
											results.getTotalLossOfLife(tod));
								}
							}
							
							/**
							 * reduce the car damage by the cars driven away at night
							 */
							double carDamage = mCarDamageProvider != null
									? mCarDamageProvider.getCarDamage(structure.getId()) : -1.0;
							if ( carDamage != -1.0 && RMAConst.isValidValue(droveSurvivedNight)
									&& RMAConst.isValidValue(carDamage) )
							{
								double maxCarsAvail = structure.getNumberCars();
								if ( RMAConst.isUndefinedValue(maxCarsAvail) && occType != null )
								{
									maxCarsAvail = occType.getNumCars();
								}
								if ( RMAConst.isValidValue(maxCarsAvail) )
								{
									double carryCap = structure.getCarCarryCap();
									if ( RMAConst.isUndefinedValue(carryCap) && occType != null )
									{
										carryCap = occType.getCarCarryCap();
									}
									if ( RMAConst.isUndefinedValue(carryCap) )
									{
										carryCap = 3.0;
									}
									// Damage shrinks by the share of cars driven away, capped at
									// all cars. Example: 6 people leaving, carry capacity 3 (the
									// default when none is given) and 4 cars give 6 / 3 / 4 = 0.5,
									// so damage of 10,000 gives a reduction value of 5,000.
									float carReducedDamage = (float) carDamage * (float) Math.min(1.0,
											droveSurvivedNight / carryCap / maxCarsAvail);
									results.setCarDamageReduction(carReducedDamage);
								}
							}
							
							// Only 2 PM life loss feeds the convergence total, so runs that do not
							// select TWO_PM add nothing here.
							_totalLifeLoss = (float) sumValues(_totalLifeLoss,
									results.getTotalLossOfLife(TimeOfDay.TWO_PM));
							
							RESULTS_WRITER.storeObject(results);
						}
					}
				}
			}
			
			String msg = NUM_STRUCTS + " structures processed for life loss damages";
			addComputeMessage(msg);
			System.out.println(NUM_STRUCTS + " structures processed for life loss damages");
			
			if ( RESULTS_WRITER != null )
			{
				// With the flag set, the writer stops as soon as it finds the queue empty; this
				// thread polls every 250 ms until then, so all queued results are written before
				// the summary.
				RESULTS_WRITER.setQuitOnFinishLast(true);

				if ( !RESULTS_WRITER.isFinished())
				{
					addComputeMessage("Waiting for Life Sim Results Thread to finish storing results");
				}
				while ( !RESULTS_WRITER.isFinished() )
				{
					Thread.sleep(250);
				}
				addComputeMessage("Finished storing Life Sim Results.");
			}


		} catch (UnitsConversionException | InterruptedException  e) 
		{
			addErrorMessage( e.getMessage() );
			LOGGER.log(Level.INFO,e.getMessage(),e);
			return false;
		}
		finally
		{
			// Runs on success and on the error return alike; convergence and output variables are
			// recorded only for unseeded Monte Carlo runs.
			if ( !saveFiles && !computeConvVars( itr ) ) {
				String error = "Error Computing Monte Carlo Convergence Variables";
				addErrorMessage(error);
			}	
			DecimalFormat df = new DecimalFormat("###,###,###");

			LifeSimComputation<Z>.StartedInudnatedTotals numStructsStartedInundate = NUM_STRUCTS_STARTED_INUDATED
					.get(mAlternativeName);
			String msg = "";
			
			msg = "For Alternative: "+mAlternativeName+":";
			addComputeMessage( msg );
			System.out.println( msg );
			Integer valuesNotAssignedStreamStaion = 
					NUM_STRUCTURES_NO_LIFESIM_STREAM_STATION.get( mAlternativeName );
			
			int v = (valuesNotAssignedStreamStaion!=null?valuesNotAssignedStreamStaion.intValue():0);
			msg = v + " structure(s) were not assigned a life sim stream station.";
			addComputeMessage( msg );
			System.out.println( msg );
			
			Integer valueSafeZoneFloodsFirst = 
					NUM_STRUCTURES_SAFE_ZONE_FLOODS_FIRST.get( mAlternativeName );
			
			v = (valueSafeZoneFloodsFirst!=null?valueSafeZoneFloodsFirst.intValue():0);
			msg = v + " structure(s) had their evacuation point flooded first.";
			System.out.println( msg );
			addComputeMessage( msg );
			
			addComputeMessage( df.format(
							numStructsStartedInundate.startedInundated) + 
					" structures started inundated in the first time period of the simulation." );
			
			for ( int ll = 0 ; ll < lifeLossAtTimeOfDay.size() ; ll++ )
			{
				TimeOfDay tod = lifeLossAtTimeOfDay.get( ll );
				
				msg = "   The total loss of life at " + tod.getName() + " for these structures is: "
						+ df.format( 
								numStructsStartedInundate.totalLossOfLife[ tod.getArrayIndex() ] );
				System.out.println( msg );
				addComputeMessage( msg );
			}
			
			NoArrivalTime noArrivalTimeWithDepth =
					NUM_STRUCTS_WITH_DEPTH_NO_ARRIVAL_TIME.get( mAlternativeName );
			NoArrivalTime noArrivalTime =
					NUM_STRUCTS_NO_ARRIVAL_TIME.get( mAlternativeName );
			
			// The structure total adds both no-arrival tallies, while the population lines below
			// come only from the tally of structures below the non-evacuation depth.
			double totalNoArrivalTime = 
					noArrivalTime.numStructures + 
					noArrivalTimeWithDepth.numStructures;
			
			msg = "" + df.format(totalNoArrivalTime) + " structures never showed arrival time from hydrograph data.";
			addComputeMessage( msg );
			System.out.println( msg );
			msg = "" + 
					df.format( noArrivalTimeWithDepth.numStructures ) +
					" structures never showed arrival time from hydrograph data but have a depth greater than the non-evacuation depth.";
			addComputeMessage( msg );
			System.out.println( msg );
	
			for ( int ll = 0 ; ll < lifeLossAtTimeOfDay.size() ; ll++ )
			{
				TimeOfDay tod = lifeLossAtTimeOfDay.get( ll );
				
				msg = "   Total population at " + tod.getName() + " for these structures is : "
						+ df.format( noArrivalTime.totalPop[ tod.getArrayIndex() ] );
				addComputeMessage( msg );
				System.out.println( msg );
			}
			
			addComputeMessage( "" );
		}

		// Not reached when the catch returns false, so services are only torn down for this
		// compute after a run without those exceptions.
		for ( int i = 0 ; i < _outputServiceList.size() ; i++ )
		{
			_outputServiceList.get(i).tearDownCompute( );
		}
		
		// Flushes the fatality-rate log so lines from this run are on disk when compute returns.
		FATALITY_RATE_HANDER.flush();
		
		return true;
	}

	/**
	 * Computes the warned and not warned populations for one time of day and
	 * adds them to the totals
	 */
	private void calculateWarned(
			TimeOfDay tod,
			double populationOver65, 
			double populationUnder65, 
			double PCT_WARNED, 
			double PCT_NOT_WARNED,
			LifeSimModelResults results, 
			LifeSimTotalResults TOTAL_RESULTS_O65, 
			LifeSimTotalResults TOTAL_RESULTS_U65,
			LifeSimTotalResults IMPACT_AREA_RESULTS_O65o,
			LifeSimTotalResults IMPACT_AREA_RESULTS_U65o) 
	{
		// An invalid population gives 0 warned; the warned and not-warned counts are set on the
		// results and added to the matching age group's totals.
		double warned = (RMAConst.isValidValue(populationOver65) 
						? (PCT_WARNED / 100.0) * (populationOver65)
						: 0);
		
		results.setWarned(tod, LifeSimModelResults.OVER65, warned);

		double value =
				sumValues(
						warned,
						TOTAL_RESULTS_O65.getReceivedWarning() );
		TOTAL_RESULTS_O65.setReceivedWarning( value );

		warned = 
				(RMAConst.isValidValue(populationUnder65) 
				? (PCT_WARNED / 100.0) * (populationUnder65) 
				: 0);
		results.setWarned(tod, LifeSimModelResults.UNDER65, warned);
		
		value =
				sumValues(
						warned, 
						TOTAL_RESULTS_U65.getReceivedWarning());
		TOTAL_RESULTS_U65.setReceivedWarning( value );

		double NOT_WARNED = (PCT_NOT_WARNED / 100.0) * (populationOver65);
		results.setNotWarned(tod, LifeSimModelResults.OVER65, NOT_WARNED);
		
		value =
				sumValues(
						NOT_WARNED, 
						TOTAL_RESULTS_O65.getReceivedNoWarning() );
		TOTAL_RESULTS_O65.setReceivedNoWarning( value );
		
		NOT_WARNED = (PCT_NOT_WARNED / 100.0) * (populationUnder65);
		results.setNotWarned(tod, LifeSimModelResults.UNDER65, NOT_WARNED);
		
		value =
				sumValues(
						NOT_WARNED, 
						TOTAL_RESULTS_U65.getReceivedNoWarning());
		TOTAL_RESULTS_U65.setReceivedNoWarning( value );
	}

	/**
	 * Computes the warned and not warned populations for structures flooded
	 * below the non-evacuation depth and adds them to the totals
	 */
	private void calculateWarnedDepthLessThanFounadtionHt(
			List<TimeOfDay> todList,
			double[] populationOver65,
			double[] populationUnder65,
			double[] PCT_WARNED,
			double[] PCT_NOT_WARNED,
			LifeSimModelResults results,
			String iaNameKey) 
	{
		// For shallow structures the warned counts are stored both as warned and as
		// warned-not-flooded, and the population at risk is added here; shallow structures without
		// an arrival time never reach this method and so are not in the population at risk.
		for (int ll = 0 ; ll < todList.size() ; ll++)
		{
			TimeOfDay tod = todList.get(ll);
			
			double warned065 =
					RMAConst.isValidValue(populationOver65[ ll ]) ?
							(PCT_WARNED[ ll ] / 100.0) * populationOver65[ ll ] : 0;
			results.setWarnedNotFlooded(tod, LifeSimModelResults.OVER65, warned065);

			results.setWarned(tod, LifeSimModelResults.OVER65, warned065);
			
			double warnedU65 = RMAConst.isValidValue(populationUnder65[ ll ]) ?
							(PCT_WARNED[ ll ] / 100.0) * populationUnder65[ ll ] : 0;
			results.setWarnedNotFlooded(tod, LifeSimModelResults.UNDER65, warnedU65);
			
			results.setWarned(tod, LifeSimModelResults.UNDER65, warnedU65);
			
			results.setWarnedPct(tod, PCT_WARNED[ ll ]);

			String key = 
					LifeSimTotalResultsManager.createResultsNameKey( "Total", tod, 3 );
			LifeSimTotalResults totalResultsO65 = TOTAL_RESULTS_MAP.get(key);
			key = LifeSimTotalResultsManager.createResultsNameKey( "Total", tod, 4 );
			LifeSimTotalResults totalResultsU65 = TOTAL_RESULTS_MAP.get(key);
			
			double value = 
					sumValues(populationOver65[ ll ], totalResultsO65.getPopulationAtRisk() );
			totalResultsO65.setPopulationAtRisk( value );

			value = sumValues(populationUnder65[ ll ], totalResultsU65.getPopulationAtRisk());
			totalResultsU65.setPopulationAtRisk( value );

			value = sumValues(warned065, totalResultsO65.getRecievedWarningNotFlooded());
			totalResultsO65.setRecievedWarningNotFlooded( value );

			value = sumValues(warnedU65, totalResultsU65.getRecievedWarningNotFlooded());
			totalResultsU65.setRecievedWarningNotFlooded( value );
			
			double notWarnedO65 =
					RMAConst.isValidValue(populationOver65[ ll ]) ?
							(PCT_NOT_WARNED[ ll ] / 100.0) * populationOver65[ ll ] : 0;
			results.setNotWarnedNotFlooded(tod, LifeSimModelResults.OVER65, notWarnedO65);

			results.setNotWarned(tod, LifeSimModelResults.OVER65, notWarnedO65);
			
			double notWarnedU65 =
					RMAConst.isValidValue(populationUnder65[ ll ]) ?
							(PCT_NOT_WARNED[ ll ] / 100.0) * populationUnder65[ ll ] : 0;
			results.setNotWarnedNotFlooded(tod, LifeSimModelResults.UNDER65, notWarnedU65);

			results.setNotWarned(tod, LifeSimModelResults.UNDER65, notWarnedU65);

			value = 
					sumValues(
					notWarnedO65, totalResultsO65.getRecievedNoWarningNotFlooded() );
			totalResultsO65.setRecievedNoWarningNotFlooded( value );
			
			value = 
					sumValues(
					notWarnedU65, totalResultsU65.getRecievedNoWarningNotFlooded() );
			totalResultsU65.setRecievedNoWarningNotFlooded( value );
		}
	}
	
	/**
	 * Copies the first two rows and adds the time to each x value. Example: x values 0, 30, 60
	 * shifted by 45 become 45, 75, 105, with the y values unchanged.
	 */
	private Function shiftFunctionInTime(
			Function f,
			int time)
	{
		double[][] shiftedFunction = 
				new double[f.getFunction().length][f.getFunction()[0].length];
		
		System.arraycopy(f.getFunction()[0],0,shiftedFunction[0],0,shiftedFunction[0].length);
		System.arraycopy(f.getFunction()[1],0,shiftedFunction[1],0,shiftedFunction[1].length);
		
		for(int i=0;i<shiftedFunction[0].length;i++){
			shiftedFunction[0][i] += time;
		}
		
		return new PctEvacuationFunction(shiftedFunction);
	}
	
	/**
	 * Builds a percent-evacuated curve by convolving the minute-by-minute increase of the warning
	 * curve with the mobilization curve. The curve covers minutes 1 to the time of the warning
	 * peak plus the time of the mobilization peak, at least 5. Example: 10 percent newly warned in
	 * one minute times a mobilization value of 50 adds 5 percent.
	 */
	protected static Function combineFunctions(
			Function warningFunction, 
			Function mobilizationFunction, 
			boolean useUncert,
			double mobSample)
	{
		double Tw_max = 0;
		double max_value = Integer.MIN_VALUE;
	    double[][] wArrays = warningFunction.getFunction();
	    // A leading (0,0) point is added when both the first x and first y are non-zero; the
	    // padded copy is only used to find the peak time and for the printed listing.
	    if(wArrays[0][0]!=0&&wArrays[1][0]!=0)
	    {
	    	
	    	double[][] temp = wArrays;
	    	wArrays = new double[2][temp[0].length+1];
	    	wArrays[0][0] = 0;
	    	wArrays[1][0] = 0;
	    	
	    	System.arraycopy(temp[0],0,wArrays[0],1,temp[0].length);
	    	System.arraycopy(temp[1],0,wArrays[1],1,temp[1].length);
	    }
	    
	    // Keeps the x of the first point with the largest y, so a plateau reports its start.
	    for (int i=0;wArrays.length>1&&i<wArrays[0].length;i++)
	     {
	     	if (wArrays[1][i]>max_value)
	     	{
	     		Tw_max = wArrays[0][i];
	     		max_value = wArrays[1][i];
	     	}
	     }
	    
	     double Tm_max = 0;
	     // In Monte Carlo with a defined sample the sampled mobilization curve is used here and
	     // for every value read in the convolution.
	     double[][] mobArrays = 
 			useUncert && Const.isDefined((float)mobSample) 
 				? ((MobilizationFunction)mobilizationFunction).getSampleFunction(mobSample)
 				: mobilizationFunction.getFunction();
	     max_value = Integer.MIN_VALUE;
	     
	     if(mobArrays[0][0]!=0&&mobArrays[1][0]!=0)
	     {
	    	 
	    	 double[][] temp = mobArrays;
	    	 mobArrays = new double[2][temp[0].length+1];
	    	 mobArrays[0][0] = 0;
	    	 mobArrays[1][0] = 0;
	    	 
	    	 System.arraycopy(temp[0],0,mobArrays[0],1,temp[0].length);
	    	 System.arraycopy(temp[1],0,mobArrays[1],1,temp[1].length);
	     }
	     
	     for (int i=0;mobArrays.length>1&&i<mobArrays[0].length;i++)
	     {
	    	 if (mobArrays[1][i]>max_value)
	    	 {
	    		 Tm_max = mobArrays[0][i];
	    		 max_value = mobArrays[1][i];
	    	 }
	     }
	     
	     // Example: a warning peak at 60 minutes and a mobilization peak at 120 give 180 points at
	     // minutes 1 to 180.
	     int num_times = (int)Tw_max + (int)Tm_max;
	     if(num_times<5) num_times = 5;
	     double[][] f = new double[2][num_times];
	     
	     // convolve the incremental warning with the mobilization function
	     for(int t=1;t<=num_times;t++)
	     {
	    	 f[0][t-1] = t;
	    	 
	        double c = 0;
	        double X = 0;
	        double incWarned,incMob;
	        double Wm = 0;
	        
	    	// Each output minute sums contributions from warning increments over minutes 1 to
	    	// num_times − 1, each weighted by the mobilization value at t − i.
	    	for(int i=1;i<num_times;i++)
	        {
	          incWarned = warningFunction.getValue(i)-warningFunction.getValue(i-1);
	          incMob = useUncert && Const.isDefined((float)mobSample) 
	  				? ((MobilizationFunction)mobilizationFunction).getSampleValue(t-i, mobSample) 
	  				: mobilizationFunction.getValue(t-i);
	          Wm = (incWarned*incMob)/100.0;
			  X = X + Wm; 
	        }
	        
	    	f[1][t-1] = X;
	     }
	    
	     // The listing goes to standard output whenever the class logger is loggable at INFO.
	     if(Logger
					.getLogger(LifeSimComputation.class.getName())
					.isLoggable(Level.INFO))
	    {
			System.out.println("********************* Warning Function *********************");
			for(int i = 0;i<wArrays[0].length;i++)
				System.out.println(i+")\t"+wArrays[0][i]+"\t"+wArrays[1][i]);
			System.out.println("********************* Mobilization Function *********************");
			for(int i = 0;i<mobArrays[0].length;i++)
				System.out.println(i+")\t"+mobArrays[0][i]+"\t"+mobArrays[1][i]);
			System.out.println("********************* Combined Function *********************");
			for(int i = 0;i<f[0].length;i++)
	 			System.out.println(i+")\t"+f[0][i]+"\t"+f[1][i]);
	    }
	    
	    return new PctEvacuationFunction(f);
	}

	/**
	 * Loads the events for all structures and sets up the output services and
	 * Monte Carlo variables before the computation
	 * 
	 * @return true if success, false otherwise
	 */
	@Override
	public boolean prepareCompute()
	{
		// Resetting here makes each prepared run start its fatality-rate realizations at 1.
		FATAILTY_RATE_MC_INDEX = 1;
		
		int numberPoints = mPointProvider.getNumberPoints();

		double[] easting = new double[numberPoints];
		double[] northing = new double[numberPoints];

		Point2D pt = new Point2D.Double();
		addComputeMessage( "Computing " + numberPoints + " Point locations for life sim." );
		for (int i = 0; i < numberPoints; i++)
		{
			mPointProvider.getPointAt(i, pt);

			easting[i] = pt.getX();
			northing[i] = pt.getY();
		}
		System.out.println(". . . points computed");
		
		INUNDATION_DEPTHS = new float[numberPoints];
		DEPTH_VELOCITIES = new float[numberPoints];
		STRUCTURE_ARRIVAL_EVAC_HT = new float[numberPoints];
		STRUCTURE_ARRIVAL_GROUND_ELEV = new float[numberPoints];
		
		mEventsIterator = 
				mEventProvider.getEvents( 
						easting,
						northing,
						null,
						mPointProvider.getCoordinateReferenceSystem());
		System.out.println(" setting events . . . ");
		
		int idx = 0;
		List<Event> events;
		// The event iterator is read in order, one list per point, so position idx must match
		// point index i; only the first event of each point is used.
		while ( ( events = mEventsIterator.next() ) != null ) 
		{
			Event e = events != null && events.size() > 0 
							? events.get( 0 ) 
							: null;
			
			INUNDATION_DEPTHS[idx] = (e!=null && e.getDepth() != e.getUndefinedValue() 
					? e.getDepth() 
					: Float.NEGATIVE_INFINITY);
			
			DEPTH_VELOCITIES[idx] = (e!=null && e.getDepthVelocity() != e.getUndefinedValue() 
					? e.getDepthVelocity() 
					: Float.NEGATIVE_INFINITY);
			
			STRUCTURE_ARRIVAL_EVAC_HT[idx] = (e!=null && e.getArrivalTime() != e.getUndefinedValue() 
					? e.getArrivalTime() 
					: Float.NEGATIVE_INFINITY);
			
			STRUCTURE_ARRIVAL_GROUND_ELEV[idx] = (e!=null && e.getArrivalTimeAtGroundElevation() != e.getUndefinedValue() 
					? e.getArrivalTimeAtGroundElevation() 
					: Float.NEGATIVE_INFINITY);
			
			idx++;
		}
		
		// Distances are rebuilt by computeEvacuationPointElevations, which runs only in COMPUTE
		// mode; otherwise the map stays empty.
		SHORTEST_DISTANCE_MAP.clear();
		
		System.out.println(". . . events set");
		
		List<LifeSimOutputService> outputServiceList = OutputServiceRegistry.getDefault().getOutputServiceList( LifeSimOutputService.class );
		// Services from the registry are appended to any already added through addOutputService.
		_outputServiceList.addAll( outputServiceList );
		OutputSimulationInfo info = new OutputSimulationInfo();
		info.setSimulationName(mSimulationName);
		
		System.out.println(" _outputServiceList . . . ");
		for (int i = 0; i < _outputServiceList.size(); i++) {
			_outputServiceList.get(i).setOutputDirectory( mResultsDirectory );
			_outputServiceList.get(i).setupSimulation( info );
		}
		System.out.println(" . . . _outputServiceList set");
		
		addComputeMessage("Getting Inundations for all structures");
		// Boundary points and their arrival times are needed only when the evacuation time is
		// computed from distance.
		if (mLifeSimParameter.getEvacuationTime().getType() == Time.COMPUTE_TIME_TYPE.COMPUTE) {
			addComputeMessage("Computing Evacuation Points for all inundated structures");
			EVAC_PT_ELEV = computeEvacuationPointElevations(northing, easting,
					INUNDATION_DEPTHS);
		}
		
		// Monte Carlo variables are written to a DSS file named after the alternative in the
		// results directory.
		if (mUncertainParameters.computeWithUncertainty()) {
			String dssFile = RMAIO
					.concatPath(mResultsDirectory.getAbsolutePath(),
							mAlternativeName + ".dss");
			if (!initMCVariables(mAlternativeName, dssFile, mUncertainParameters.getRandomSeed())) {
				String error = "Error Initializing Monte Carlo Variables";
				addErrorMessage(error);
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Tears down every output service for the simulation and, in Monte Carlo, forces all buffered
	 * variates to be written.
	 */
	@Override
	public boolean postCompute()
	{
		for (int i = 0; i < _outputServiceList.size(); i++) 
		{
			_outputServiceList.get(i).tearDownSimulation();
		}
		boolean isMC = mUncertainParameters.computeWithUncertainty();
		if (isMC) 
		{
			flushMCVars();
		}		
		return true;
	}

	
	/**
	 * Shared with the writer thread, which iterates it while compute runs.
	 */
	List<LifeSimOutputService> _outputServiceList = new ArrayList<LifeSimOutputService>();

	/**
	 * Finds the nearest evacuation point for every structure and the arrival
	 * time of the flood at those points
	 */
	private float[] computeEvacuationPointElevations(double[] sNorthing, double[] sEasting, float[] inundations)
	{
		double[] evacNorthing = new double[inundations.length];
		double[] evacEasting = new double[inundations.length];
		
        // Same progress-step rule as in compute, with the step raised to 1 inside the loop.
        int log10 = (int) RmaMath.log10(inundations.length);
        int TEN_PERCENT = (int) (Math.pow(10, log10) * 0.2);
		
		for (int i = 0; i < inundations.length; i++) 
		{
			if (TEN_PERCENT < 1) TEN_PERCENT = 1;
			if (i % TEN_PERCENT == 0) {
				addComputeMessage(i
						+ " structures processed for evacuation points.");
			}
			// The distance is stored under the hash of the point provider's coordinates, which
			// computeSafeZoneEvacuationTime later rebuilds from the structure's own northing and
			// easting.
			double shortestDistance = computeShortestDistance(sNorthing[i],
					sEasting[i]);
			SHORTEST_DISTANCE_MAP.put(Long.valueOf(hash(sNorthing[i],
					sEasting[i])), Double.valueOf(shortestDistance));

			// Structures in no safe-zone polygon get negative-infinity coordinates; otherwise the
			// nearest boundary point is copied out of EVACUATION_PT before the next call
			// overwrites it.
			if (shortestDistance == Double.MAX_VALUE) 
			{
				evacNorthing[i] = Double.NEGATIVE_INFINITY;
				evacEasting[i] = Double.NEGATIVE_INFINITY;
			} else 
			{
				evacNorthing[i] = EVACUATION_PT.n;
				evacEasting[i] = EVACUATION_PT.e;
			}
		}
		
		EVAC_PT_NORTHING = evacNorthing;
		EVAC_PT_EASTING = evacEasting;
		EVAC_PT_ARRIVAL_GRID_TIME = new float[EVAC_PT_NORTHING.length];
		
		// Arrival times at the boundary points come from a separate event provider, using the
		// project's coordinate system.
		EventProvider.EventIterator<List<Event>> evacuationEventIterator = 
				mEvacuationEventProvider.getEvents( 
						EVAC_PT_EASTING,
						EVAC_PT_NORTHING,
						null,
						Project.getCurrentProject().getCoordinateReferenceSystem());
		
		addComputeMessage(inundations.length
						+ " structures processed for evacuation points.");
		addComputeMessage("Computing Elevations for evacuation points");
		
		float[] elevations = null;
		
		long t0 = System.currentTimeMillis( );
		
		int idx = 0;
		List<Event> e;
		// One list per boundary point in order; a point with no event gets negative infinity.
		while ( ( e = evacuationEventIterator.next() ) != null ) {
			EVAC_PT_ARRIVAL_GRID_TIME[idx++] = (e != null && e.size() > 0 
							? e.get( 0 ).getArrivalTime() 
							: Float.NEGATIVE_INFINITY);	
		}
		
		long t1 = System.currentTimeMillis();
		System.out.println(
				((int) ((t1 - t0) / (1000)) +
						" seconds to compute evacuation point elevations" )
				);
		
		return elevations;
	}

	/**
	 * Returns the fixed evacuation time when the type is not COMPUTE, otherwise the distance-based
	 * time from computeSafeZoneEvacuationTime.
	 */
	private int computeEvacuationTime(
			IStructure structure,
			LifeSimModelResults  results) 
	{
		Time evacuationTime = mLifeSimParameter.getEvacuationTime();
		if (evacuationTime.getType() != Time.COMPUTE_TIME_TYPE.COMPUTE) 
		{
			return (int) evacuationTime.getTime(structure);
		}
		return computeSafeZoneEvacuationTime(structure,results);
	}
	
	/**
	 * Caches each region's outline, so it is built once even though many structures fall in the
	 * same region.
	 */
	HashMap<WorldRegion, WorldLine> REGION_LINE_MAP = 
			new HashMap<WorldRegion, WorldLine>();

	/**
	 * Checks only polygon shapes whose bounding box contains the structure, then only regions that
	 * contain it, and keeps the nearest point on their outlines. Returns Double.MAX_VALUE when no
	 * region contains the structure, in which case EVACUATION_PT is left unchanged.
	 */
	private double computeShortestDistance(
			double northing,
			double easting) 
	{
		double shortestDistance = Double.MAX_VALUE;
		WorldLine wl = new WorldLine(); 
		WorldPt bestPt = new WorldPt();
		WorldPt structureLoc = new WorldPt();
		structureLoc.e = easting;
		structureLoc.n = northing;

		AiShapeMap safeZoneMap = mLifeSimParameter.getEvacuationTime()
				.getShapeFileMap();
		List shapes = safeZoneMap.getShapes();
		for (int i = 0; i < shapes.size(); i++) {
			AiShapeObject shape = (AiShapeObject) shapes.get(i);
			if (shape instanceof AiShapePolygon) {
				WorldRect boundingRect = shape.getExtent();
				if (boundingRect.contains(structureLoc)) {
					List regions = ((AiShapePolygon) shape).getRegions();
					for (int j = 0; j < regions.size(); j++) {
						WorldRegion region = (WorldRegion) regions.get(j);
						if (region.contains(structureLoc)) {
							wl = REGION_LINE_MAP.get(region);
							if (wl == null) {
								wl = new WorldLine();
								region.getOutline(wl);
								REGION_LINE_MAP.put(region, wl);
							}
							double tempDist = wl.getNearestLocation(
									structureLoc, bestPt);
							if (tempDist < shortestDistance) {
								shortestDistance = tempDist;
								if (EVACUATION_PT == null) {
									EVACUATION_PT = new WorldPt();
								}
								EVACUATION_PT.init(bestPt);
							}
						}
					}
				}
			}
		}

		return shortestDistance;
	}


	/**
	 * The int cast applies to ln before the XOR, so only the low 32 bits of the northing's bits,
	 * sign-extended, are mixed with all 64 bits of the easting.
	 */
	private long hash(double northing, double easting) {
		long le = Double.doubleToLongBits(easting);
		long ln = Double.doubleToLongBits(northing);
		return (int) ln ^ le;
	}

	/**
	 * Looks up the stored boundary distance and returns Integer.MIN_VALUE when none was stored or
	 * the structure lies in no safe zone. Stored and looked-up coordinates must be equal as
	 * doubles for the lookup to succeed.
	 */
	private int computeSafeZoneEvacuationTime(
			IStructure structure,
			LifeSimModelResults results) 
	{
		int TIME = Integer.MIN_VALUE;
		double evacuationVelocity = mLifeSimParameter.getEvacuationTime()
				.getEvacuationVelocity();
		double shortestDistance = Double.MAX_VALUE;

		Object shortestDistanceObj = SHORTEST_DISTANCE_MAP.get(hash(
				structure.getNorthing(), structure.getEasting()));

		if (shortestDistanceObj == null) return TIME;

		shortestDistance = Double.parseDouble(shortestDistanceObj
				.toString());

		if (shortestDistance == Double.MAX_VALUE) 
		{
			return TIME;
		}
		
		results.setDistanceToEvacuationPoint(shortestDistance);

		CoordinateInfo coordinateInfo = Project.getCurrentProject()
				.getCoordSys();
		String units = coordinateInfo.getUnits();
		// Multiplies the map distance by a factor chosen by the coordinate units, divides by
		// evacuation velocity and multiplies by 60. Example: 5,280 U.S. feet gives 1.0, at
		// velocity 2 that is 0.5, so 30 minutes.
		double DISTANCE_CONVERSION_FACTOR = "U.S. Feet".equals(units) ? 0.0001893939393939394
				: 0.0006210022977085016;

		shortestDistance = DISTANCE_CONVERSION_FACTOR * shortestDistance;

		/** convert into minutes and round */
		double tempTime = shortestDistance / evacuationVelocity;
		TIME = (int) Math.round(tempTime * 60);

		return TIME;
	}

	List<ComputeProgressListener> mComputeProgressListeners = 
			new ArrayList<ComputeProgressListener>();
	
	@Override
	public void setComputeListeners(List<ComputeProgressListener> computeProgressListeners) {
		mComputeProgressListeners.clear();
		if(computeProgressListeners==null) return;
		mComputeProgressListeners.addAll( computeProgressListeners );
	}
	
	/**
	 * Adds only listeners not already present, so repeated calls do not send messages twice.
	 */
	public void addComputeListeners(List<ComputeProgressListener> computeProgressListeners) {
		if(computeProgressListeners==null) return;
		int n = computeProgressListeners.size();
		for(int i=0;i<n;i++) {
			ComputeProgressListener cpl = computeProgressListeners.get(i);
			if(!mComputeProgressListeners.contains(cpl)) 
			{
				mComputeProgressListeners.add(cpl);
			}
		}
	}
	
	/**
	 * With no listeners the message is printed to standard output instead; the four message
	 * methods below follow the same rule.
	 */
	public void setStatusMessage(String msg)
	{
		int cnt = mComputeProgressListeners.size();
		if(cnt==0) 
		{
			System.out.println(msg);
			return;
		}
		for(int i=0;i<cnt;i++)
		{
			ComputeProgressListener listener = mComputeProgressListeners.get(i);
			listener.setStatusMessage(msg);
		}
	}
	
	public void addErrorMessage(String msg)
	{
		int cnt = mComputeProgressListeners.size();
		if(cnt==0) 
		{
			System.out.println(msg);
			return;
		}
		for(int i=0;i<cnt;i++)
		{
			ComputeProgressListener listener = mComputeProgressListeners.get(i);
			listener.addErrorMessage(msg);
		}
	}
	
	public void addWarningMessage(String msg)
	{
		int cnt = mComputeProgressListeners.size();
		if(cnt==0) 
		{
			System.out.println(msg);
			return;
		}
		for(int i=0;i<cnt;i++)
		{
			ComputeProgressListener listener = mComputeProgressListeners.get(i);
			listener.addWarningMessage(msg);
		}
	}
	
	public void addLogMessage(String msg)
	{
		int cnt = mComputeProgressListeners.size();
		if(cnt==0) 
		{
			System.out.println(msg);
			return;
		}
		for(int i=0;i<cnt;i++)
		{
			ComputeProgressListener listener = mComputeProgressListeners.get(i);
			listener.addLogMessage(msg);
		}
	}
	
	public void addComputeMessage(String msg)
	{
		int cnt = mComputeProgressListeners.size();
		if(cnt==0) 
		{
			System.out.println(msg);
			return;
		}
		for(int i=0;i<cnt;i++)
		{
			ComputeProgressListener listener = mComputeProgressListeners.get(i);
			listener.addMessage(msg);
		}
	}
	
	/**
	 * No fallback without listeners: progress is simply dropped.
	 */
	public void setComputeProgress(int progress)
	{
		for(int i=0;i<mComputeProgressListeners.size();i++)
		{
			ComputeProgressListener listener = mComputeProgressListeners.get(i);
			listener.setModelPosition(progress);
		}
	}
	
	/**
	 * Cancels the computation
	 */
	@Override
	public void cancelCompute()
	{
		// Only sets the flag; compute checks it before each structure.
		mCanceled = true;
	}
	
	boolean mCanceled = false;
	
	/**
	 * The constants below build Monte Carlo map keys and DSS pathname parts; PROBABILITY is
	 * appended to a sample's key to name its paired probability variable.
	 */
	public static final String PROBABILITY = ":Probability";

	public static final String MC_PartC_ITER = "ITERATION-";
	public static final String MC_PartD_INPUT = "MC INPUT";
		
	public static final String MC_PartE_FA = "Fatality Rate:";
	public static final String MC_FA_ChZ = "Chance Zone";
	public static final String MC_FA_CoZ = "Compromized Zone";
	public static final String MC_FA_SfZ = "Safe Zone";
	
	public static final String MC_PartE_MB = "Mobilization Function";
	public static final String MC_PartE_WS = "Warning System";
	public static final String MC_PartE_WT = "Warning Time:";
	public static final String MC_PartE_LLD = "LOL Day:";
	public static final String MC_PartE_LLN = "LOL Night:";
	public static final String MC_WT_AS = "All Structures";
	public static final String MC_WT_IA = "Impact Area";
	public static final String MC_WT_IS = "Individual Structure";
	public static final String MC_WT_WR = "Warning Region";

	/**
	 * Input variables keyed by zone description for fatality rates, "<area>:<part>" for
	 * mobilization and warning systems, and "<warning element>:<description>" for warning times
	 * and life loss. Values may be null when a function has no uncertainty.
	 */
	Map<String, MCInputVarRealizations> _mcInputVarMap;
	private static final String MC_PartD_OUTPUT = "MC OUTPUT";
	public static final String MC_PartB_LL = "Life Loss"; 
	public static final String MC_PartD_CONV = "MC CONV";

	public static final String MC_PartE_LL = "Life Loss";
	
	public static final String MC_PartE_LOL_DAY_U65 = "Life Loss Day Under 65";


	Map<String, MCOutputVarRealizations> _mcOutputVarMap;

	Map<String, MCConvVarRealizations> _mcConvVarMap;

	@Override
	public boolean isCanceled() {
		return mCanceled;
	}
	
	/**
	 * Sets FLUSH_MC_VARS so every save policy agrees to save, writes input, convergence and output
	 * variates, and clears the flag in finally even if a write fails. Input variables whose policy
	 * refuses are skipped.
	 */
	private void flushMCVars() 
	{
		try
		{
			FLUSH_MC_VARS = true;
			Collection<MCInputVarRealizations> values = _mcInputVarMap.values();
			for (MCInputVarRealizations inputVar : values) 
			{
				if ( inputVar == null || !inputVar.getSavePolicy().canSave())
				{
					continue;
				}
				inputVar.flushVariate();
			}
		
			Collection<MCConvVarRealizations> conValues = _mcConvVarMap.values();
			for (MCConvVarRealizations var : conValues)
			{
				if (var == null)
					continue;
				var.flushVariate();
			}
			
			Collection<MCOutputVarRealizations> outValues = _mcOutputVarMap.values();
			for (MCOutputVarRealizations var : outValues) 
			{
				if (var == null) 
				{
					continue;
				}
				var.flushVariate();
			}
		} finally
		{
			FLUSH_MC_VARS = false;
		}
	}

	/**
	 * Initializes all the Monte Carlo variables
	 * 
	 * @param alternativeName
	 * @param dssFile
	 * @param seed
	 */
	private boolean initMCVariables(String alternativeName, String dssFile, double seed) 
	{
		// Input, convergence and output variables are created in that order and the first failure
		// stops the rest.
		if (!initMCInputVariableIterator(alternativeName, dssFile, seed)) 
		{
			return false;
		}
		
		if (!initMCConvVariableIterator(alternativeName, dssFile)) {
			return false;
		}
		
		if (!initMCOutputVariableIterator(alternativeName, dssFile)) 
		{
			return false;
		}

		return true;
	}
	
	 
	private boolean initMCInputVariableIterator(String alternativeName,
			String dssFile, double seed) 
	{
		
		String altName = mAlternativeName;
		_mcInputVarMap = new HashMap<String, MCInputVarRealizations>();

		MCInputVarRealizations initMCFatalityRate;
		String description;
		// Each zone gets two variables: the sampled fatality rate under its description and the
		// probability used to draw it under description plus PROBABILITY. Their random tables are
		// dropped when the matching storage option is off.
		FatalityRates fr = FatalityRates.getInstance();
		if (fr != null) {
			Function frf;

			/* Chance zone */
			description = "Fatality Rate:Chance Zone";
			frf = fr.getChanceZoneFunction();
			initMCFatalityRate = initMCFatalityRate(dssFile, frf, altName, description, seed);
			initMCFatalityRate.setSavePolicy(new FatRatSampleSavePolicy());
			if(!mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.FATALITY_RATE_SAMPLES)) {
				initMCFatalityRate.setRandomTable(null);
			}
			_mcInputVarMap.put(description, initMCFatalityRate);
			initMCFatalityRate = initMCFatalityRate(dssFile, frf, altName, description + PROBABILITY, seed);
			initMCFatalityRate.setSavePolicy(new FatRatSavePolicy());
			if(!mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.FATALITY_RATE)) {
				initMCFatalityRate.setRandomTable(null);
			}
			_mcInputVarMap.put(description + PROBABILITY, initMCFatalityRate);

			/* Compromized zone */
			frf = fr.getCompromisedZoneFunction();
			description = "Fatality Rate:Compromized Zone";
			initMCFatalityRate = initMCFatalityRate(dssFile, frf, altName, description, seed);
			initMCFatalityRate.setSavePolicy(new FatRatSampleSavePolicy());
			if(!mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.FATALITY_RATE_SAMPLES)) {
				initMCFatalityRate.setRandomTable(null);
			}
			_mcInputVarMap.put(description, initMCFatalityRate);
			initMCFatalityRate = initMCFatalityRate(dssFile, frf, altName, description + PROBABILITY, seed);
			initMCFatalityRate.setSavePolicy(new FatRatSavePolicy());
			if(!mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.FATALITY_RATE)) {
				initMCFatalityRate.setRandomTable(null);
			}
			_mcInputVarMap.put(description + PROBABILITY, initMCFatalityRate);

			/* Safe zone */
			frf = fr.getSafeZoneFunction();
			description = "Fatality Rate:Safe Zone";
			initMCFatalityRate = initMCFatalityRate(dssFile, frf, altName, description, seed);
			initMCFatalityRate.setSavePolicy(new FatRatSampleSavePolicy());
			if(!mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.FATALITY_RATE_SAMPLES)) {
				initMCFatalityRate.setRandomTable(null);
			}
			_mcInputVarMap.put(description, initMCFatalityRate);
			initMCFatalityRate = initMCFatalityRate(dssFile, frf, altName, description + PROBABILITY, seed);
			initMCFatalityRate.setSavePolicy(new FatRatSavePolicy());
			if(!mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.FATALITY_RATE)) {
				initMCFatalityRate.setRandomTable(null);
			}
			_mcInputVarMap.put(description + PROBABILITY, initMCFatalityRate);
		}

		// Mobilization and warning-system variables are created per impact area, and only when the
		// area's functions have an error distribution; the map holds null otherwise, which the
		// random draw and lookups treat as no uncertainty.
		List<LifeSimImpactArea> impactAreas = mImpactAreaProvider.getImpactAreas();
		int numIas = impactAreas == null ? 0 : impactAreas.size();
		for (int idx = 0; idx < numIas; idx += 1) {
			LifeSimImpactArea ia = impactAreas.get(idx);
			MCInputVarRealizations initMCMobilizFunction;
			String iaName = ia.getName();
			description = MC_PartE_MB;
			initMCMobilizFunction = initMCMobilizFunction(dssFile, altName,
					iaName, description, seed);
			if(initMCMobilizFunction != null) {
				initMCMobilizFunction.setSavePolicy(new RandomValuesSavePolicy());
				if(!mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.RANDOM_VALUES)) {
					initMCMobilizFunction.setRandomTable(null);
				}
			}
			_mcInputVarMap.put(iaName + ":" + description, initMCMobilizFunction);

			MCInputVarRealizations initMCWarningSystem;
			description = MC_PartE_WS;
			initMCWarningSystem = initMCWarningSystem(dssFile, altName, iaName, description, seed);
			if(initMCWarningSystem != null) {
				initMCWarningSystem.setSavePolicy(new RandomValuesSavePolicy());
				if(!mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.RANDOM_VALUES)) {
					initMCWarningSystem.setRandomTable(null);
				}
			}
			_mcInputVarMap.put(iaName + ":" + description, initMCWarningSystem);
		}

		Time warTime = mWarningIssuanceProvider.getWarningIssuance();
		String lolDEPart = "";
		String lolNEPart = "";
		if (warTime != null && warTime.getUseUncertainty()) {
			description = "";
			Object[] warningElements = warTime.getTimeElements();
			// The warning type selects the description suffix shared by the warning-time and
			// life-loss variables, so later lookups must build the same strings.
			switch (warTime.getType()) 
			{
			case ALL_STRUCURES:
				description = MC_PartE_WT + MC_WT_AS;
				lolDEPart = MC_PartE_LLD + MC_WT_AS;
				lolNEPart = MC_PartE_LLN + MC_WT_AS;
				break;
			case IMPACT_AREA:
				description = MC_PartE_WT + MC_WT_IA;
				lolDEPart = MC_PartE_LLD + MC_WT_IA;
				lolNEPart = MC_PartE_LLN + MC_WT_IA;
				break;
			case INDIVIDUAL_STRUCUTRE:
				description = MC_PartE_WT + MC_WT_IS;
				lolDEPart = MC_PartE_LLD + MC_WT_IS;
				lolNEPart = MC_PartE_LLN + MC_WT_IS;
				break;
			case WARNING_REGION:
				description = MC_PartE_WT + MC_WT_WR;
				lolDEPart = MC_PartE_LLD + MC_WT_WR;
				lolNEPart = MC_PartE_LLN + MC_WT_WR;
				break;
			default:
				break;
			}
			MCInputVarRealizations initMCWarningTime;
			int numWes = warningElements == null ? 0 : warningElements.length;
			// Each warning element gets five variables: the sampled time, its probability, the
			// offset from the mean, and day and night life loss. The map keys here are the ones
			// randomizeMCInputVars and setLifeLossRandom look up.
			for (int idx = 0; idx < numWes; idx += 1) {
				String weName = (String) warningElements[idx];
				TimeInterface timeInt = warTime.getTimeInterface(weName);
				initMCWarningTime = initMCWarningTime(timeInt, dssFile, altName, weName, description,seed);
				_mcInputVarMap.put(weName + ":" + description, initMCWarningTime);
				
				initMCWarningTime = initMCWarningTime(timeInt, dssFile, altName, weName, description + ":" + PROBABILITY,seed);
				_mcInputVarMap.put(weName + ":" + description + PROBABILITY, initMCWarningTime);
				
				initMCWarningTime = initMCWarningTime(timeInt, dssFile, altName, weName, description+":OFFSET",seed);
				_mcInputVarMap.put(weName + ":" + description+"OFFSET", initMCWarningTime);
				
				initMCWarningTime = initMCWarningTime(timeInt, dssFile, altName, weName, lolDEPart,seed);
				_mcInputVarMap.put(weName + ":" + lolDEPart, initMCWarningTime);
				
				initMCWarningTime = initMCWarningTime(timeInt, dssFile, altName, weName, lolNEPart,seed);
				_mcInputVarMap.put(weName + ":" + lolNEPart, initMCWarningTime);
			}
		}

		return true;
	}

	/**
	 * Returns null when the area has neither day nor night function, or both have the "None" error
	 * distribution, so no variable is created for it.
	 */
	private MCInputVarRealizations initMCWarningSystem(String dssFile,
			String altName, String iaName, String description, double seed) {
		WarningSystemFunction mfd = mLifeSimModel.getWarningSystemFunction(iaName+"-Day");
		WarningSystemFunction mfn = mLifeSimModel.getWarningSystemFunction(iaName+"-Night");

		if (mfd == null && mfn == null) {
			return null;
		}
		if(mfd!=null && "None".equals(mfd.getErrorDistributionType()) && mfn!=null && "None".equals(mfn.getErrorDistributionType())) {
			return null;
		}

		MCInputVarRealizations initMCInputVar;
		int paramId = -1;
		initMCInputVar = initMCInputVar(dssFile, iaName, paramId, description,altName, seed);
		return initMCInputVar;
	}

	/**
	 * Returns null when the area has no mobilization function or its error distribution is "None".
	 */
	private MCInputVarRealizations initMCMobilizFunction(String dssFile,
			String altName, String iaName, String description, double seed) {
		MobilizationFunction mf = mLifeSimModel.getMobilizationFunction(iaName);
		if (mf == null) {
			return null;
		}
		if("None".equals(mf.getErrorDistributionType())) {
			return null;
		}

		MCInputVarRealizations initMCInputVar;
		int paramId = -1;
		initMCInputVar = initMCInputVar(dssFile, iaName, paramId, description,altName, seed);
		return initMCInputVar;
	}

	private MCInputVarRealizations initMCFatalityRate(String dssFile,
			Function frf, String altName, String description, double seed) {
		MCInputVarRealizations initMCInputVar;
		if (frf == null) {
			return null;
		}
		int paramId = -1;
		initMCInputVar = initMCInputVar(dssFile, "", paramId, description,altName, seed);
		return initMCInputVar;
	}

	private MCInputVarRealizations initMCWarningTime(TimeInterface timeInt,
			String dssFile, String altName, String name, String description, double seed) 
	{
		if ((name == null) || (timeInt == null))
		{
			return null;
		}
		MCInputVarRealizations initMCInputVar;
		int paramId = -1;
		initMCInputVar = initMCInputVar(dssFile, name, paramId, description,altName, seed);
		return initMCInputVar;
	}
	
	/**
	 * The DSS pathname has the simulation as A part, the given B part, "ITERATION-" plus the
	 * parameter string as C part, "MC OUTPUT" as D part, the description as E part and the
	 * alternative as F part. A seeded run uses table type 2, otherwise 1.
	 */
	private MCOutputVarRealizations initMCOutputVar(String dssFile,
			String bPart, int paramId, String description, String altName, double confidence, double relTolerance) {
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
		if(isSeeded) {
			tableType = 2;
		}
	    
		MCOutputVarRealizations var = 
				new MCOutputVarRealizations(
					altName+":"+bPart+":"+description,
					dssId,
					tableType, 
					false,
					false,
					"",
					0.0,
					false,
					confidence, relTolerance);
		var.setSavePolicy(new SavePolicy());
		var.setRandomTable(new DoubleRandomArray());
		return var;
	}
	
	/**
	 * Same pathname layout as initMCOutputVar but with "MC INPUT" as D part and the seed passed to
	 * the realizations.
	 */
	private MCInputVarRealizations initMCInputVar(String dssFile,
			String bPart, int paramId, String description, String altName, double seed) {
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
		int tableType = 1;
		if(isSeeded) {
			tableType = 2;
		}
	    
		MCInputVarRealizations var = 
				new MCInputVarRealizations(
					altName+":"+bPart+":"+description,
					dssId,
					tableType, 
					false,
					seed);
		var.setSavePolicy(new SavePolicy());
		var.setRandomTable(new DoubleRandomArray());
		return var;
	}
	
	/**
	 * Draws the probability variate, then maps it through the zone's fatality-rate function and
	 * stores the result as the rate sample. A seeded run always uses realization 1, so every
	 * structure gets the same draw.
	 */
	private boolean randomizeMCFatalityRateVariables(
			int iter, boolean isSeeded) 
	{
		int frmRealizIter = iter;
		if(isSeeded) 
		{
			frmRealizIter = 1;
		}
		
		MCInputVarRealizations inputVarIter;
		MCInputVarRealizations inputVarIterP;
		Function frf;
		FatalityRates fr = FatalityRates.getInstance();
		String description;
		if (fr != null) 
		{
			description = "Fatality Rate:Chance Zone";
			inputVarIter = _mcInputVarMap.get(description);
			inputVarIterP = _mcInputVarMap.get(description + PROBABILITY);
			if (inputVarIter != null) 
			{
				frf = fr.getChanceZoneFunction();
				// The probability variable must exist whenever the sample variable does, since it
				// is used without a null check.
				inputVarIterP.generateVariate(frmRealizIter);
				inputVarIter.generateVariate(frmRealizIter);
				inputVarIter.setVariate(frf.getValue(inputVarIterP.getVariate()));			
				inputVarIter.saveVariate();
				inputVarIterP.saveVariate();
			}

			description = "Fatality Rate:Compromized Zone";
			inputVarIter = _mcInputVarMap.get(description);
			inputVarIterP = _mcInputVarMap.get(description+PROBABILITY);
			if (inputVarIter != null) {
				frf = fr.getCompromisedZoneFunction();
				inputVarIterP.generateVariate(frmRealizIter);
				inputVarIter.generateVariate(frmRealizIter);
				inputVarIter.setVariate(frf.getValue(inputVarIterP.getVariate()));			
				inputVarIter.saveVariate();
				inputVarIterP.saveVariate();
			}

			description = "Fatality Rate:Safe Zone";
			inputVarIter = _mcInputVarMap.get(description);
			inputVarIterP = _mcInputVarMap.get(description+PROBABILITY);
			if (inputVarIter != null) {
				frf = fr.getSafeZoneFunction();
				inputVarIterP.generateVariate(frmRealizIter);
				inputVarIter.generateVariate(frmRealizIter);
				inputVarIter.setVariate(frf.getValue(inputVarIterP.getVariate()));						
				inputVarIter.saveVariate();
				inputVarIterP.saveVariate();
			}
		}
		return true;
	}

	/**
	 * Returns false only when the input variables were never created. Otherwise draws one variate
	 * per area mobilization and warning-system variable, and for uncertain warning times draws a
	 * probability, maps it to a sample time, and stores the offset from the mean.
	 */
	private boolean randomizeMCInputVars(String alternative, int iter, boolean isSeeded) 
	{
		int frmRealizIter = iter;
		if(isSeeded) {
			frmRealizIter = 1;
		}
		
		MCInputVarRealizations inputVarIter;
		MCInputVarRealizations inputVarIterP;
		MCInputVarRealizations inputVarIterOff;
		MCInputVarRealizations inputVarIterLolDay;
		MCInputVarRealizations inputVarIterLolNight;
		
		if (_mcInputVarMap == null) 
		{
			return false;
		}

		Project p = Project.getCurrentProject();
		String description;

		List<LifeSimImpactArea> impactAreas = mImpactAreaProvider
				.getImpactAreas();
		for (LifeSimImpactArea ia : impactAreas) {
			String iaName = ia.getName();
			description = MC_PartE_MB;
			inputVarIter = _mcInputVarMap.get(iaName + ":" + description);
			if (inputVarIter != null) 
			{
				inputVarIter.generateVariate(frmRealizIter);
				inputVarIter.saveVariate();
			}
			description = MC_PartE_WS;
			inputVarIter = _mcInputVarMap.get(iaName + ":" + description);
			if (inputVarIter != null) {
				inputVarIter.generateVariate(frmRealizIter);
				inputVarIter.saveVariate();
			}
		}

		Time warTime = mWarningIssuanceProvider
				.getWarningIssuance();
		if (warTime != null && warTime.getUseUncertainty()) {
			description = "";
			String lolDEPart = "";
			String lolNEPart = "";
			Object[] warningElements = warTime.getTimeElements();
			switch (warTime.getType())
			{
			case ALL_STRUCURES :
				description = MC_PartE_WT + MC_WT_AS;
				lolDEPart = MC_PartE_LLD + MC_WT_AS;
				lolNEPart = MC_PartE_LLN + MC_WT_AS;
				break;
			case IMPACT_AREA :
				description = MC_PartE_WT + MC_WT_IA;
				lolDEPart = MC_PartE_LLD + MC_WT_IA;
				lolNEPart = MC_PartE_LLN + MC_WT_IA;
				break;
			case INDIVIDUAL_STRUCUTRE :
				description = MC_PartE_WT + MC_WT_IS;
				lolDEPart = MC_PartE_LLD + MC_WT_IS;
				lolNEPart = MC_PartE_LLN + MC_WT_IS;
				break;
			case WARNING_REGION :
				description = MC_PartE_WT + MC_WT_WR;
				lolDEPart = MC_PartE_LLD + MC_WT_WR;
				lolNEPart = MC_PartE_LLN + MC_WT_WR;
				break;
			default:
				break;
			}
			int numWes = warningElements == null ? 0 : warningElements.length;
			for (int idx = 0; idx < numWes; idx += 1) {
				String weName = (String) warningElements[idx];
				TimeInterface timeInt = warTime.getTimeInterface(weName);
				inputVarIter = _mcInputVarMap.get(weName + ":" + description);
				inputVarIterP = _mcInputVarMap.get(weName + ":" + description + PROBABILITY);
				inputVarIterOff = _mcInputVarMap.get(weName + ":" + description + "OFFSET");
				inputVarIterLolDay = _mcInputVarMap.get(weName + ":" + lolDEPart);
				inputVarIterLolNight = _mcInputVarMap.get(weName+":"+lolNEPart);
				if (timeInt instanceof UncertainTime) {
					UncertainTime uncertainTime = (UncertainTime) timeInt;
					if (inputVarIter != null) {
						inputVarIterP.generateVariate(frmRealizIter);
						inputVarIter.generateVariate(frmRealizIter);
						inputVarIterOff.generateVariate(frmRealizIter);
						// Example: a probability that maps to 95 minutes with a mean of 90 stores
						// 95 as the time and 5 as the offset.
						int time = (int)uncertainTime.getSampleValue(inputVarIterP.getVariate());
						inputVarIter.setVariate(time);
						inputVarIterOff.setVariate(time - uncertainTime.getMean());
						inputVarIter.saveVariate();
						inputVarIterP.saveVariate();
						inputVarIterOff.saveVariate();
						// The life-loss variables are only advanced here; setLifeLossRandom fills
						// their values during the structure loop.
						inputVarIterLolDay.generateVariate(frmRealizIter);
						inputVarIterLolNight.generateVariate(frmRealizIter);
					}
				}
			}
		}

		return true;
	}
	
	/**
	 * Returns -Float.MAX_VALUE when the variables were never created or the area has no such
	 * variable; callers test the sample with Const.isDefined before using it.
	 */
	private double getMCIARandom(
			String alternativeName, 
			String iaName,
			String description) 
	{
		if (_mcInputVarMap == null) 
		{
			return -Float.MAX_VALUE;
		}

		MCInputVarRealizations inputVarIter = _mcInputVarMap.get(iaName + ":" + description);
		if (inputVarIter == null) 
		{
			return -Float.MAX_VALUE;
 		}
		return inputVarIter.getVariate();
	}
	
	/**
	 * Same sentinel rule as getMCIARandom, with the description alone as the key.
	 */
	private double getMCFARandom(String alternativeName,
			String description) 
	{

		if (_mcInputVarMap == null) 
		{
			return -Float.MAX_VALUE;
		}

		MCInputVarRealizations inputVarIter = _mcInputVarMap.get(description);
		if (inputVarIter == null) {
			return -Float.MAX_VALUE;
		}
		return inputVarIter.getVariate();
	}

	/**
	 * Returns Integer.MIN_VALUE when no matching variable exists, and truncates the variate to
	 * whole minutes otherwise.
	 */
	private int getMCWTRandom(String weName, String description) {

		if (_mcInputVarMap == null) {
			return Integer.MIN_VALUE;
		}

		MCInputVarRealizations inputVarIter = _mcInputVarMap.get(weName + ":"
				+ description);
		if (inputVarIter == null) {
			return Integer.MIN_VALUE;
		}
		return (int) inputVarIter.getVariate();
	}
	
	/**
	 * Chooses the day variable for TWO_PM and the night variable for any other time, keyed by the
	 * structure's warning element, and stores the life loss as its value. Returns without action
	 * when there is no warning issuance or no input variables.
	 */
	private void setLifeLossRandom(
			IStructure structure,
			double totalLifeLoss,
			TimeOfDay tod)
	{

		MCInputVarRealizations inputVarIter;
		MCInputVarRealizations inputVarIter1;
		Time warTime = mWarningIssuanceProvider.getWarningIssuance();
		String description = "";
		if (warTime != null && _mcInputVarMap != null) 
		{
			switch (warTime.getType()) 
			{
			case ALL_STRUCURES:
				description = tod == TimeOfDay.TWO_PM ?
						MC_PartE_LLD + MC_WT_AS
						: MC_PartE_LLN + MC_WT_AS;
				break;
			case IMPACT_AREA:
				description = tod == TimeOfDay.TWO_PM ?
						MC_PartE_LLD + MC_WT_IA
						: MC_PartE_LLN + MC_WT_IA;
				break;
			case INDIVIDUAL_STRUCUTRE:
				description = tod == TimeOfDay.TWO_PM ?
						MC_PartE_LLD + MC_WT_IS
						: MC_PartE_LLN + MC_WT_IS;
				break;
			case WARNING_REGION:
				description = tod == TimeOfDay.TWO_PM ?
						MC_PartE_LLD + MC_WT_WR
						: MC_PartE_LLN + MC_WT_WR;
				break;
			default:
				break;
			}
		} else 
		{
			return;
		}
		String weName = warTime.getKey(structure);
		inputVarIter = _mcInputVarMap.get(weName + ":" + description);
		
		if (inputVarIter == null) 
		{
			return;
 		}
		inputVarIter.setVariate(totalLifeLoss);
		inputVarIter.saveVariate();
	}
	
	/**
	 * Builds the same warning-time key as the input setup from the structure's warning element and
	 * returns its variate truncated to minutes, or Integer.MIN_VALUE when none exists.
	 */
	private int getMCWTRandom(IStructure structure) {

		Time warTime = mWarningIssuanceProvider.getWarningIssuance();
		MCInputVarRealizations inputVarIter;
		String description = "";
		if (warTime != null && _mcInputVarMap != null) 
		{
			switch (warTime.getType()) 
			{
			case ALL_STRUCURES:
				description = MC_PartE_WT + MC_WT_AS;
				break;
			case IMPACT_AREA:
				description = MC_PartE_WT + MC_WT_IA;
				break;
			case INDIVIDUAL_STRUCUTRE:
				description = MC_PartE_WT + MC_WT_IS;
				break;
			case WARNING_REGION:
				description = MC_PartE_WT + MC_WT_WR;
				break;
			default:
				break;
			}
		} else 
		{
			return Integer.MIN_VALUE;
		}
		String weName = warTime.getKey(structure);
		inputVarIter = _mcInputVarMap.get(weName + ":" + description);
		if (inputVarIter == null) 
		{
			return Integer.MIN_VALUE;
 		}
		return (int) inputVarIter.getVariate();
	}

	/**
	 * One output variable per selected time of day and age group, under the same key as the totals
	 * map, so computeConvVars can pair each variable with its total.
	 */
	private boolean initMCOutputVariableIterator(String alternativeName,
			String dssFile) 
	{
		MCOutputVarRealizations initMCOutputVar;
		String altName = alternativeName;
		_mcOutputVarMap = new HashMap<String, MCOutputVarRealizations>();

		String key;
		
		TimeOfDay[] values = TimeOfDay.values();
		for ( int ll = 0 ; ll < values.length ; ll++)
		{
			TimeOfDay tod = values[ ll ];
			
			if ( mLifeSimParameter.getComputeLossOfLife(tod))
			{
				
				key = LifeSimTotalResultsManager.createResultsNameKey(
						"Total", tod, 4);

				initMCOutputVar = initMCOutputVar(dssFile, MC_PartB_LL, -1, key, altName, mUncertainParameters.getConfidence(), mUncertainParameters.getRelTolerance());
				_mcOutputVarMap.put(key, initMCOutputVar);
				
				key = LifeSimTotalResultsManager.createResultsNameKey(
						"Total", tod, 3);
				
				initMCOutputVar = initMCOutputVar(dssFile, MC_PartB_LL, -1, key, altName, mUncertainParameters.getConfidence(), mUncertainParameters.getRelTolerance());
				_mcOutputVarMap.put(key, initMCOutputVar);
			}
		}
		
		return true;
	}

	/**
	 * Creates the single convergence variable for total life loss.
	 */
	private boolean initMCConvVariableIterator(String alterantiveName,
			String dssFile)
	{

		MCConvVarRealizations initMCConvVar;
		String altName = alterantiveName;
		_mcConvVarMap = new HashMap<String, MCConvVarRealizations>();
		String description;
		// Convergence variable for the total Life Loss

		description = MC_PartE_LL;
		_mcConvVarMap
				.put(description, initMCConvVar(dssFile, MC_PartB_LL, -1,
						description, altName, mUncertainParameters.getConfidence(),
						mUncertainParameters.getRelTolerance()));

		return true;
	}

	private MCConvVarRealizations initMCConvVar(String dssFile,
			String bPart, int paramId, String description, String altName, double confidence, double relTolerance) {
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
		if(isSeeded) {
			tableType = 2;
		}
	    
		MCConvVarRealizations var = 
				new MCConvVarRealizations(
					altName+":"+bPart+":"+description,
					dssId,
					tableType, 
					false, confidence, relTolerance);
		var.setRandomTable(new DoubleRandomArray());
		var.setSavePolicy(new SavePolicy());
		return var;
	}

	
	/**
	 * Records this iteration's 2 PM life-loss sum on the convergence variable, when that variable
	 * is configured, and each age group's total loss of life on its output variable. Returns false
	 * only when the convergence variables were never created.
	 */
	private boolean computeConvVars( int iter ) {

		MCConvVarRealizations convVarIter;
		
		if (_mcConvVarMap == null) 
		{
			return false;
		}

		if (mUncertainParameters.computeConvergenceVariable(UncertaintyComputationTypes.LOSS_OF_LIFE))
		{
			String description = MC_PartE_LL;
			convVarIter = _mcConvVarMap.get(description);
			if ( convVarIter != null ) 
			{
				convVarIter.setRealization(iter);
				convVarIter.setVariate(_totalLifeLoss);
				convVarIter.saveVariate();
			}
		}
		
		MCOutputVarRealizations outputVar;
		
		TimeOfDay[] values = TimeOfDay.values();

		// Repeat the process, this time for the output uncertainty caches
		int[] ageGroup = {3, 4};

		for ( int agIdx = 0 ; agIdx < ageGroup.length ; agIdx++ ) 
		{
			int ageGroupIndex = ageGroup[agIdx];
			
			for ( int ll = 0 ; ll < values.length ; ll++ ) 
			{
				TimeOfDay tod = values[ ll ];
				
				if ( mLifeSimParameter.getComputeLossOfLife(tod) )
				{
					String key = LifeSimTotalResultsManager.createResultsNameKey(
							"Total", 
							tod, 
							ageGroupIndex);
					
					outputVar = _mcOutputVarMap.get(key);
					LifeSimTotalResults get = TOTAL_RESULTS_MAP.get(key);
					if (outputVar != null && get != null) 
					{
						outputVar.setRealization(iter);
						outputVar.setVariate(get.getTotalLossOfLife());
						outputVar.saveVariate();
					}
				}
			}
		}
		return true;
	}

	/**
	 * Converged means true when there are no convergence variables or life-loss convergence is not
	 * configured; otherwise it follows the life-loss variable.
	 */
	@Override
	public boolean convergedMC() {
		MCConvVarRealizations v;
		
		boolean converged = true;
		if (_mcConvVarMap == null) 
		{
			return converged;
		}

		if (mUncertainParameters.computeConvergenceVariable(UncertaintyComputationTypes.LOSS_OF_LIFE)) 
		{
			String description = MC_PartE_LL;
			v = _mcConvVarMap.get(description);
			if (v != null) 
			{
				converged &= v.hasConverged();
			}
		}

		return converged;
	}
	
	/**
	 * Set only while flushMCVars runs, making every save policy return true.
	 */
	boolean FLUSH_MC_VARS = false;

	public void addOutputService(LifeSimOutputService lifeSimService) {
		_outputServiceList.add( lifeSimService );
	}

	/**
	 * Saves on every 50th call, such as the 50th and 100th, or whenever a flush is under way.
	 * canSave itself advances the counter.
	 */
	private class SavePolicy implements MCVarSavePolicy
	{
		int count = 0;
		final int MAX_COUNT = 50;
		
		@Override
		public boolean canSave() {
			return (++count)%MAX_COUNT == 0 || FLUSH_MC_VARS;
		}
		
	}
	
	/**
	 * Saves on every 30,000th call or during a flush, and only when fatality-rate storage is on;
	 * the counter only advances when storage is on.
	 */
	private class FatRatSavePolicy implements MCVarSavePolicy
	{
		int count = 0;
		final int MAX_COUNT = 30000;
		
		@Override
		public boolean canSave() {
			boolean save = mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.FATALITY_RATE);
			return save && ((++count)%MAX_COUNT == 0 || FLUSH_MC_VARS);
		}
		
	}
	/**
	 * Same rule as FatRatSavePolicy, controlled by the fatality-rate sample storage option.
	 */
	private class FatRatSampleSavePolicy implements MCVarSavePolicy
	{
		int count = 0;
		final int MAX_COUNT = 30000;
		
		@Override
		public boolean canSave() {
			boolean save = mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.FATALITY_RATE_SAMPLES);
			return save && ((++count)%MAX_COUNT == 0 || FLUSH_MC_VARS);
		}
		
	}
	
	/**
	 * Saves every 50th call or during a flush, only when random-sample storage is on.
	 */
	private class RandomSamplesSavePolicy implements MCVarSavePolicy {
		int count = 0;
		final int MAX_COUNT = 50;

		@Override
		public boolean canSave() {
			boolean save = mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.RANDOM_SAMPLES);
			return save && ((++count)%MAX_COUNT == 0 || FLUSH_MC_VARS);
		}
		
	}

	/**
	 * Saves every 50th call or during a flush, only when random-value storage is on; used for
	 * mobilization and warning-system variables.
	 */
	private class RandomValuesSavePolicy implements MCVarSavePolicy {
		int count = 0;
		final int MAX_COUNT = 50;

		@Override
		public boolean canSave() {
			boolean save = mUncertainParameters.getStoreUncertainVaraible(UncertainParameters.UncertainVariable.RANDOM_VALUES);
			return save && ((++count)%MAX_COUNT == 0 || FLUSH_MC_VARS);
		}
		
	}

	/**
	 * Sums two values, an undefined value is ignored
	 */
	private double sumValues(double value1, double value2) {

		// An invalid operand is dropped, so adding a value to an undefined total returns the
		// value; only when both are invalid is negative infinity returned.
		if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2)) {
			return value1 + value2;
		} else if (!RMAConst.isValidValue(value1)) {
			return value2;
		} else if (!RMAConst.isValidValue(value2)) {
			return value1;
		}

		return Double.NEGATIVE_INFINITY;
	}

	/**
	 * delete the dbf and mdx files for the filename
	 *  
	 * @param dbfPath
	 */
	private void cleanFileDBFandMDX(String dbfPath) 
	{
		
		final String dbfFileNameNoExt = RMAIO.getFileNameNoExtension( dbfPath );
		
		File dir = new File(dbfPath).getParentFile();
		String[] list = dir.list(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String inputFileName) {
				// Matches any name containing the base name anywhere, not only as a prefix.
				// Example: "Results" also matches "OldResults.dbf".
				return inputFileName.indexOf(dbfFileNameNoExt) >= 0 ? true : false;
			}
		});
		
		for(int i=0;i<list.length;i++)
		{
			File f = new File(dir.getAbsolutePath() + "/" + list[ i ]);
			if ( f.exists( ) ) 
			{
				f.delete( );
			} 
		}
	}

	
	/**
	 * Consumer side of the result queue: compute stores records, this thread writes each one to
	 * every output service in list order. When the queue is empty it either finishes, if told to
	 * quit, or sleeps 500 ms and tries again.
	 */
	private class ResultsWriterThread implements Runnable
	{
		Queue<LifeSimModelResults> mQueue = new ConcurrentLinkedQueue<LifeSimModelResults>();
		List<LifeSimOutputService> outputServiceList;
		
		@Override
		public void run() {
			
			while (true)
			{
				LifeSimModelResults results = popObject();
				if(results==null)
				{
					// The finished flag is set only when the queue is empty and quitting was
					// requested, which is what compute waits for.
					if(mQuitOnFinishLast) 
					{
						System.out.println("*********************************************************************");
						System.out.println("Results Writer Thread Finished");
						System.out.println("*********************************************************************");
						mFinished = true;
						return;
					}
					try{Thread.currentThread().sleep(500);}catch(Exception ex){}
					continue;
				}
				
				for ( int osSrvIdx = 0 ; osSrvIdx < outputServiceList.size() ; osSrvIdx++ )
				{
					
					LifeSimOutputService lifeSimOutputService = outputServiceList.get( osSrvIdx );
					lifeSimOutputService.writeRecord(results);
				}
				
			}
			
		}
		
		private boolean mFinished = false;
		private boolean mQuitOnFinishLast = false;
		
		public void setQuitOnFinishLast(boolean b) {
			mQuitOnFinishLast = b;
		}
		public boolean isFinished()
		{
			return mFinished;
		}
		private final Integer mMutex = new Integer(0);
		/**
		 * Both adding and polling lock the same mutex, so the queue is only touched by one thread
		 * at a time.
		 */
		public void storeObject(LifeSimModelResults results) {
			synchronized (mMutex) 
			{
				mQueue.add(results);
			}
		}
		private LifeSimModelResults popObject() 
		{
			LifeSimModelResults results;
			synchronized (mMutex) 
			{
				results = mQueue.poll();
			}
			return results;
		}
		private void setLifeSimOutputService(
				List<LifeSimOutputService> outputServiceList) {
			this.outputServiceList = outputServiceList;
		}
	}
	
	/**
	 * Wraps a two-row array as a Function; both the shifted and the combined evacuation curves use
	 * it.
	 */
	private static class PctEvacuationFunction extends AbstractFunction
	{
		public PctEvacuationFunction(double[][] function) {
			super();
			setFunction(function);
		}
	}
	CarDamageProvider mCarDamageProvider = null;
	ImpactAreaProvider mImpactAreaProvider = null;
	DepthProvider mDepthProvider = null;
	public static interface ImpactAreaProvider {
		List<LifeSimImpactArea> getImpactAreas();
		CoordinateReferenceSystem getCoordinateReferenceSystem();
	}
	public static interface LifeSimImpactArea {
		String getName();
		Geometry getGeometry();
		double getPopulationAdjustment();
	}
	public static interface CarDamageProvider { 
		double getCarDamage(long structureId);
	}
	public static interface DepthProvider { 
		double getDepth(long structureId);
	}

	public static interface WarningIssuanceProvider
	{
		Time getWarningIssuance();
	}

	STRtree mIaCache = null;
	Envelope queryEnv = new Envelope();
	GeometryFactory GF = new GeometryFactory();
	/**
	 * Builds an STR tree from the areas' envelopes on the first call and reuses it; later calls
	 * query with the point's envelope and return the first candidate whose geometry contains the
	 * point, or null. Areas added to the provider after the first call are not seen.
	 */
	private LifeSimImpactArea loadImpactArea(
			double x, 
			double y, 
			CoordinateReferenceSystem crs)
	{
		if(mImpactAreaProvider==null) return null;

		if(mIaCache==null) {
			List<LifeSimImpactArea> impactAreas = mImpactAreaProvider.getImpactAreas();
			mIaCache = new STRtree();
			for (LifeSimImpactArea lifeSimImpactArea : impactAreas) {
				Geometry geometry = lifeSimImpactArea.getGeometry();
				mIaCache.insert(geometry.getEnvelopeInternal(), lifeSimImpactArea);
			}
		}
		
		queryEnv.init(x, x, y, y) ;
		List query = mIaCache.query(queryEnv);
		for (Object object : query) 
		{
			Geometry wr = object!=null ? ((LifeSimImpactArea)object).getGeometry():null;
			if(wr!=null && wr.contains(GF.createPoint(new Coordinate(x,y))))
			{
				return (LifeSimImpactArea) object;
			}
		}
		return null;
	}
	
	Map<Long,DamageCategory> mDamageCategoryCache = new HashMap<Long,DamageCategory>();
	/**
	 * Results are cached by id; a null result is also stored, but a null hit falls through to the
	 * manager on every call.
	 */
	private DamageCategory loadDamageCategory(long dmgCategoryId) {
		
		DamageCategory dc = mDamageCategoryCache.get(dmgCategoryId);
		if(dc!=null) return dc;
		
		final Project p = Project.getCurrentProject();
		DamageCategoryManager manager = (DamageCategoryManager)p.getManager( "Damage Category", DamageCategoryManager.class );
		dc = (DamageCategory) manager.getObject( dmgCategoryId );
		mDamageCategoryCache.put(dmgCategoryId, dc);
		return dc;
	}
	
	Map<Long,OccupancyType> mOccupancyTypeCache = new HashMap<Long,OccupancyType>();
	/**
	 * Same caching as loadDamageCategory, so repeated lookups for the same occupancy type in the
	 * structure loop reach the manager only once when the type exists.
	 */
	private OccupancyType loadOccupancyType(long occTypeId) {
		
		OccupancyType dc = mOccupancyTypeCache.get(occTypeId);
		if(dc!=null) return dc;
		
		final Project p = Project.getCurrentProject();
		OccupancyTypeManager manager = (OccupancyTypeManager)p.getManager( "OccupancyTypeManager", OccupancyTypeManager.class );
		dc = (OccupancyType) manager.getObject( occTypeId );
		mOccupancyTypeCache.put(occTypeId, dc);
		return dc;
	}
}
