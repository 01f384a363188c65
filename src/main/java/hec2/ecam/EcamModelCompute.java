package hec2.ecam;

import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.computations.Computation;
import hec2.fia.io.HazusInventoryGenerator;
import hec2.fia.model.TimeOfDay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.lang.RmaMath;
import rma.util.RMAConst;

/**
 * Calculates the ECAM labor and capital loss ratios per impacted county and
 * passes them to the ECAM web service.
 */
public class EcamModelCompute implements Computation {
	public static final double HOURS_PER_YEAR = 8766d; // 24*365.25
	public static final double LABOR_HOURS_PER_YEAR = 2000d;

	EcamRecordDataProvider mProvider;		
	public static final double DEFAULT_DURATION = 7.0;		//Default Departure Duration
	public static final double DEFAULT_CLEANUP = 6.0;   	//Default Cleanup Duration
	public static final double DEFAULT_RECONSTRUCTION = 5.0;	//Default Reconstruction Duration

	/** Key: structure name, 
	 * Value: totalHoursUnusable 
	 */
	private final Map<String, Double> _unusableMap = new HashMap<>();

	/** Key: structure name, 
	 * Value: peopleAffected 
	 */
	private final Map<String, Double> _populationMap = new HashMap<>();

	/** Key: structure name, 
	 * Value: deaths 
	 */
	private final Map<String, Double> _fatalityMap = new HashMap<>();

	/** Map to hold names and their corresponding FIPs
	 * Key: structure name
	 * Value: FIPS 
	 */
	private final Map<String, String> _nameToFipsMap = new HashMap<>();

	/** Map to hold fipsToName
	 * Key: FIPS
	 * Value: structure names 
	 */
	private final Map<String, Set<String>> _fipsToNamesMap = new HashMap<>();

	private final Map<String, Future<Double>> _fipsToTotalWorkforceMap = new HashMap<>();
	private final Map<String, Future<Double>> _fipsToTotalCapitalMap = new HashMap<>();

	/** Lost capital per structure
	 * Key: structure name
	 * Value: capital lost
	 */
	private final Map<String, Double> _lostIndustrialCapital = new HashMap<>();
	private final Map<String, Double> _lostCommercialCapital = new HashMap<>();
	private final Map<String, Double> _lostPublicCapital = new HashMap<>();

	private final String FILENAME = "ecamResults.txt";

	//GIS Stuff
	private PointToFipsEntryMap spatialMap;
	private CoordinateReferenceSystem _coordinateInfo = null;

	private StructureCategorizer _categorizer = new StructureCategorizer(new HazusInventoryGenerator().getOccupancyTypeToDamageCatMap());

	//Used to remember if we checked if the coordinate system was correct
	private boolean hasCheckedCoordinateInfo = false;

	private final String mOutputDirectory;
	private final String mAlternativeName;
	private final String mSimulationName;

	/**
	 * Create an object to calculate ECAM.
	 * @param provider Source of ECAM data
	 * @param fipsMap Spatial map used to identify the location of things to their respective counties.
	 * @param simName
	 * @param altName
	 * @param outputDirectory Directory to write the output summary results
	 */
	public EcamModelCompute(EcamRecordDataProvider provider, PointToFipsEntryMap fipsMap, String simName, String altName, String outputDirectory){
		mProvider = provider;
		mOutputDirectory = outputDirectory;
		mSimulationName = simName;
		mAlternativeName = altName;
		spatialMap = fipsMap;
	}

	/** Sets the coordinate system of the structure locations. */
	public void setCoordinateInfo(CoordinateReferenceSystem coordinateInfo) {
		_coordinateInfo = coordinateInfo;
		// A new coordinate system must be checked again before any FIPS lookup.
		hasCheckedCoordinateInfo = false; //Reset this since we have potentially different data
	}

	boolean mHazusDirNotDefinedWarningPublished = false;
	
	private void clearMaps() {
		_unusableMap.clear();
		_populationMap.clear();
		_fatalityMap.clear();
		_nameToFipsMap.clear();
		_fipsToNamesMap.clear();
		// Cancelling with interruption stops county totals that are still being computed for a run
		// that is being discarded.
		for (Future<Double> fut : _fipsToTotalWorkforceMap.values()) {
			fut.cancel(true);
		}
		_fipsToTotalWorkforceMap.clear();
		for (Future<Double> fut : _fipsToTotalCapitalMap.values()) {
			fut.cancel(true);
		}

		_fipsToTotalCapitalMap.clear();
		_lostIndustrialCapital.clear();
		_lostCommercialCapital.clear();
		_lostPublicCapital.clear();
	}

	@Override
	public boolean compute() {
		addComputeMessage("\n\nComputing ECAM");
		Iterator<EcamRecordData> iterator = mProvider.getIterator();
		addComputeMessage("\nProcessing Life Loss Data");
		setComputeProgress(10);
		int cntr = 0;
		int minProgress = 10;
		int maxProgress = 50;
		int minItems = 0;
		int maxItems = mProvider.getRecordCount();
		int lastProgress = minProgress;

		try {
			checkCoordinateInfo();
		} catch (IOException ioe) {
			java.util.logging.Logger.getLogger(EcamModelCompute.class.getName()).log(Level.WARNING, ioe.getMessage());
			addErrorMessage(ioe.getMessage());
			// Returning true lets the simulation go on with no ECAM output. The flag is already
			// set, so a second call within this run would not throw again.
			return true; // Report the error but let the simulation continue
		}
		
		while (iterator.hasNext()) {

			// Maps the record index onto 10..50 percent, so with 200 records, record 100 reports
			// 30. Listeners are told only when the whole-number percent changes.
			int progress = (int) RmaMath.linearInterpolate(minItems, minProgress, maxItems, maxProgress, cntr++);
			if (progress != lastProgress) {
				setComputeProgress(progress);
				lastProgress = progress;
			}
			EcamRecordData result = iterator.next();
			String name = result.getName();
			addToFipsMap(result);

			double hours = result.getTotalHoursUnusable();
			_unusableMap.put(name, hours);

			double population = getAffectedPopulation(result);
			_populationMap.put(name, population);

			TimeOfDay t = TimeOfDay.TWO_PM;
			// Deaths are taken at 2 PM only, matching the population used in
			// getAffectedPopulation.
			double lossOfLife = sumValues(0d, result.getTotalLossOfLife(t));
			_fatalityMap.put(name, lossOfLife);

			// Residential structures add population, hours and deaths but no lost capital. Each
			// structure lands in at most one capital map, with the first matching category taking
			// it.
			if (isResidential(result)) {
				continue;
			}
			if (isIndustrial(result)) {
				_lostIndustrialCapital.put(name, getLostCapitalValue(result));
				continue;
			}
			if (isCommercial(result)) {
				_lostCommercialCapital.put(name, getLostCapitalValue(result));
				continue;
			}
			if (isPublic(result)) {
				_lostPublicCapital.put(name, getLostCapitalValue(result));
			}
		}
		setComputeProgress(50);
		File outputFile = new File(mOutputDirectory, FILENAME);
		// The output file is replaced on each compute. A failure here is only logged, and the web
		// service call, which is made inside writeReport, is then skipped.
		outputFile.getParentFile().mkdirs();

		try (FileOutputStream fos = new FileOutputStream(outputFile)) {
			writeReport(fos);
		} catch (IOException ex) {
			java.util.logging.Logger.getLogger(EcamModelCompute.class.getName()).log(Level.SEVERE, null, ex);
		}

		addComputeMessage("Finished ECAM");
		setComputeProgress(100);
		return true;
	}

	/** Writes the output results to an output stream.
	 * @param oStream
	 */
	public void writeReport(OutputStream oStream) {
		addComputeMessage("\nCalculating Loss Ratios");
		// Closing the PrintStream also closes the caller's stream, so the try-with-resources in
		// compute closes it a second time.
		try (PrintStream report = new PrintStream(oStream)) {
			
			List<String> fips5List = new ArrayList<>();
			List<Double> capitalLossRatioList = new ArrayList<>();
			List<Double> laborLossRatioList = new ArrayList<>();
			
			report.format("Ecam Output Service Results:");
			
			int numRes = getNumberOfResidencesAffected();
			report.format("Number of Residential structures impacted:%d%n", numRes);

			double totalPeopleAffected = getTotalPopulationAffected();
			report.format("Number of people impacted:%f%n", totalPeopleAffected);
			double timeDurationOfDeparture = getDurationOfDepartureInStructureHours();
			report.format("Duration of departure (SUM(D_s + C_s + R_s) for all structures):%f%n", timeDurationOfDeparture);
			timeDurationOfDeparture = getDurationOfDepartureInResidentHours();
			report.format("Duration of departure (SUM( (D_s + C_s + R_s) * Population_s ):%f%n", timeDurationOfDeparture);
			
			double laborHoursToTotalRatio = getLaborHoursToTotalRatio();
			report.format("Labor Hours to Total Hours Ratio:%f%n", laborHoursToTotalRatio);
			double laborHoursLost = getLaborHoursLost(timeDurationOfDeparture, laborHoursToTotalRatio);
			report.format("Labor Hours Lost:%f%n", laborHoursLost);
			
			Map<String, Double> laborLossPerStructureMap = calculateLaborLossPerStructure();
			double totalLaborLost2 = getTotalLaborLoss(laborLossPerStructureMap);
			
			double lifeLoss = getTotalLifeLoss();
			//Redundant total, should match the laborLossPerStructureMap values added together.
			double remainingPop = totalPeopleAffected - lifeLoss;
			// Survivors lose their share of labor hours while away. Each death counts as one full
			// working year.
			double survivorLaborLoss = remainingPop * laborHoursLost;
			double deathLaborLoss = lifeLoss * LABOR_HOURS_PER_YEAR;		
			double totalLaborLost = survivorLaborLoss + deathLaborLoss;
			
			Map<String, Double> deathsPerCounty = sumPerCounty(_fatalityMap);
			Map<String, Double> popPerCounty = sumPerCounty(_populationMap);
			Logger.getLogger(EcamModelCompute.class.getName()).log(Level.FINE, "tot1:{0} tot2:{1}", new Object[]{totalLaborLost, totalLaborLost2});
			Map<String, Double> laborLossPerCounty = sumPerCounty(laborLossPerStructureMap);			
			Map<String, Double> industrialLossPerCounty = sumPerCounty(_lostIndustrialCapital);
			Map<String, Double> commercialLossPerCounty = sumPerCounty(_lostCommercialCapital);
			Map<String, Double> publicLossPerCounty = sumPerCounty(_lostPublicCapital);
			Set<String> fipsSet = _fipsToNamesMap.keySet();

			report.format("Number of impacted counties:%d%n", fipsSet.size());
			Map<String, String> fipsToCountyNameMap = new HashMap<>(fipsSet.size());
			// A null FIPS stands for structures with no county found; the name lookup is skipped
			// for it and it is labeled "Unknown".
			for (String fips : _fipsToNamesMap.keySet()) {
				String countyName = "Unknown";
				if (fips != null) {
					countyName = spatialMap.getCountyName(fips);
				}
				fipsToCountyNameMap.put(fips, countyName);
			}
			if (fipsSet.contains(null)) {
				report.println("Note:The county for some structures could not be identified. Partial results for these structures will be included as county \"Unknown\".");
			}
			report.println("County list:" + fipsToCountyNameMap.values());

			for (String fips : _fipsToNamesMap.keySet()) {
				Double wfc = Double.NEGATIVE_INFINITY;
				Future<Double> futureWFc = _fipsToTotalWorkforceMap.get(fips);
				if (futureWFc == null) {
					wfc = Double.NEGATIVE_INFINITY;
				} else {
					try {
						wfc = futureWFc.get();
					} catch (InterruptedException ex) {
						java.util.logging.Logger.getLogger(EcamModelCompute.class.getName()).log(Level.SEVERE, null, ex);
						Thread.currentThread().interrupt();
					} catch (ExecutionException ex) {
						java.util.logging.Logger.getLogger(EcamModelCompute.class.getName()).log(Level.SEVERE, null, ex);
					}
				}
				// The ratio is labor hours lost over the county's yearly labor supply. With no
				// workforce future, or if the future failed, the divisor is negative infinity, so the
				// ratio becomes -0.0 and passes the range check below. Example: 20,000 lost hours
				// over 2000 * 50 workers gives 0.2.
				double laborLossRatio = laborLossPerCounty.get(fips) / (LABOR_HOURS_PER_YEAR * wfc);

				//Get the Total Available Capital (pre-event)
				double totalCap = Double.NEGATIVE_INFINITY;
				Future<Double> futureCapital = _fipsToTotalCapitalMap.get(fips);

				if (futureCapital == null) {
					totalCap = Double.NEGATIVE_INFINITY;
				} else {
					try {
						totalCap = futureCapital.get();
					} catch (InterruptedException ex) {
						java.util.logging.Logger.getLogger(EcamModelCompute.class.getName()).log(Level.SEVERE, null, ex);
						Thread.currentThread().interrupt();
					} catch (ExecutionException ex) {
						java.util.logging.Logger.getLogger(EcamModelCompute.class.getName()).log(Level.SEVERE, null, ex);
					}
				}

				//Get the Total Lost Capital
				double lostInd = industrialLossPerCounty.get(fips);
				double lostCom = commercialLossPerCounty.get(fips);
				double lostPub = publicLossPerCounty.get(fips);
				double totalLostCap = lostCom + lostInd + lostPub;
				//Get the Capital Loss Ratio
				double capitalLossRatio = totalLostCap / totalCap;
				report.println("Results for county:" + fipsToCountyNameMap.get(fips) + " fips:" + fips + " llr:" + String.format("%.6f", laborLossRatio) + " clr:" + String.format("%.6f", capitalLossRatio));
				report.format("\tImpacted Population:%f%n", popPerCounty.get(fips));
				report.format("\tDeaths:%f%n", deathsPerCounty.get(fips));
				report.format("\tLabor Loss:%f%n", laborLossPerCounty.get(fips));
				int count = 0;
				Set<String> nameSet = _fipsToNamesMap.get(fips);
				if (nameSet != null && !nameSet.isEmpty()) {
					count = nameSet.size();
				}
				report.format("\tImpacted structure count:%d%n", count);
				report.format("\tTotal Available Workforce (pre-event):%f%n", wfc);
				report.format("\tLabor Hours Per Year:%f%n", LABOR_HOURS_PER_YEAR);
				report.format("\tLabor Loss Ratio:%f%n", laborLossRatio); 			
				report.format("\tLost Industrial Capital:%f%n", lostInd);
				report.format("\tLost Commercial Capital:%f%n", lostCom);
				report.format("\tLost Public Capital:%f%n", lostPub);
				report.format("\tLost Capital:%f%n", totalLostCap);
				report.format("\tTotal Capital:%f%n", totalCap);
				report.format("\tCapital Loss Ratio:%f%n", capitalLossRatio);

				String badRatioErrMess = null;
				String badRatioErrFormat = "Skipping ECAM compute for county %s %s due to invalid %s loss ratio: %13.5f";				
				// A ratio outside [0, 1] leaves the county out of the web service call; it is
				// still printed in the report above.
				if(capitalLossRatio < 0.0 || capitalLossRatio > 1.0){
					badRatioErrMess = String.format(badRatioErrFormat, fips,fipsToCountyNameMap.get(fips), "capital", capitalLossRatio);
					java.util.logging.Logger.getLogger(EcamModelCompute.class.getName()).log(Level.SEVERE, badRatioErrMess);
				}
				if(laborLossRatio < 0.0 || laborLossRatio > 1.0){
					badRatioErrMess = String.format(badRatioErrFormat, fips,fipsToCountyNameMap.get(fips), "labor", laborLossRatio);
					java.util.logging.Logger.getLogger(EcamModelCompute.class.getName()).log(Level.SEVERE, badRatioErrMess);
				}
				// Either failed check sets the message, so a county is sent only when both ratios
				// are in range. The three lists are filled together and must stay index-aligned
				// for the web service.
				if (badRatioErrMess == null){
					// Adding values to list to by passed to ECAM webservice.
					fips5List.add(fips);

					capitalLossRatioList.add(capitalLossRatio);
					laborLossRatioList.add(laborLossRatio);
				}
			}		
			try {
				
				addComputeMessage("Calling Ecam Webservice");
				ComputeIndirectImpacts computeIndirectImpacts = new ComputeIndirectImpacts();
				for (int i = 0; i<fips5List.size(); i++){
					addComputeMessage(String.format("FIPS: %s, Capital Loss Ratio: %f, Labor Loss Ratio: %f", fips5List.get(i), capitalLossRatioList.get(i), laborLossRatioList.get(i)));
				}
				computeIndirectImpacts.setFIARunInfo(mSimulationName, mAlternativeName, fips5List.toArray(new String[0]), capitalLossRatioList.toArray(new Double[0]), laborLossRatioList.toArray(new Double[0]));
				computeIndirectImpacts.runECAM(new ProgressPublisher() {
					@Override
					public void setProgress(int progress) {
						setComputeProgress(progress);
					}

					@Override
					public void addProgressMessage(String message) {
						addComputeMessage(message);
					}

					@Override
					public boolean isCanceled() {
						return EcamModelCompute.this.isCanceled();
					}
				});

				//Write Ecam DetailedResults for FIA Simulation Run - writeMe type = 3
				report.printf("\n\n\nECAM WebService Results");
				addComputeMessage("Wrting ECAM results");
				// The result text is written as is, not as a format string.
				report.print(computeIndirectImpacts.writeMe(3));
				computeIndirectImpacts.WriteEcamDetailedResultsForFIARunToDbf(mOutputDirectory);

			} catch (IOException ex) {
				java.util.logging.Logger.getLogger(EcamModelCompute.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
				addErrorMessage(ex.getMessage());
			} catch (EcamException ex) {
				java.util.logging.Logger.getLogger(EcamModelCompute.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
				addErrorMessage(ex.getMessage());
			}	
			report.flush();
		} 
	}

	/** Get everything ready to run the model.
	 * @return true if ready to run.  false if not prepared to run.
	 */
	@Override
	public boolean prepareCompute() {
		Project currentProject = Project.getCurrentProject();
		CoordinateReferenceSystem coordSys = currentProject.getCoordinateReferenceSystem();
		setCoordinateInfo(coordSys);
		// Pending county futures from an earlier run are cancelled before the maps are emptied, so
		// no stale totals are read in the next report.
		clearMaps();
		return true;
	}

	/** Clean up code after running */
	@Override
	public boolean postCompute() {
		return true;
	}

	List<ComputeProgressListener> mListeners = new ArrayList<>();

	@Override
	public void addComputeListeners(List<ComputeProgressListener> computeProgressListeners) {
		mListeners.addAll(computeProgressListeners);
	}

	@Override
	public void setComputeListeners(List<ComputeProgressListener> computeProgressListeners) {
		mListeners.clear();
		mListeners.addAll(computeProgressListeners);
	}

	/** Sends a message to all compute listeners.
	 *@param message The message to add
	*/
	public void addComputeMessage(String message) {
		for (ComputeProgressListener computeProgressListener : mListeners) {
			computeProgressListener.addMessage(message);
		}
	}

	public void addErrorMessage(String message) {
		for (ComputeProgressListener computeProgressListener : mListeners) {
			computeProgressListener.addErrorMessage(message);
		}
	}

	/** Sends the progress to all compute listeners.
	 * @param progress The percentage (0-100) complete.
	 */
	public void setComputeProgress(int progress) {
		for (ComputeProgressListener computeProgressListener : mListeners) {
			computeProgressListener.setComputePosition(progress);
		}
	}

	private boolean mCanceled = false;

	@Override
	public void cancelCompute() {
		mCanceled = true;
	}

	@Override
	public boolean isCanceled() {
		return mCanceled;
	}

	@Override
	public boolean convergedMC() {
		return true;
	}

	private double getLostCapitalValue(EcamRecordData result) {
		double retval = 0.0;
		retval = result.getLostCapital();
		// An invalid lost capital counts as no loss, so one bad record does not spoil the county
		// sum.
		return RMAConst.isValidValue(retval) ? retval : 0.0;
	}

	/** Get the affected population from the EcamRecordData
	 * @param result EcamRecordData to analyze
	 * @return population over and under 65 at 2 PM
	 */
	private double getAffectedPopulation(EcamRecordData result) {
		double population = 0d;
		population = sumValues(population, result.getPopulationOver65(TimeOfDay.TWO_PM));
		population = sumValues(population, result.getPopulationUnder65(TimeOfDay.TWO_PM));
		return population;
	}

	/** Add this entry to the FIPS map and start the county wide calculations for new counties. */
	private void addToFipsMap(EcamRecordData result) {
		String name = result.getName();
		// Only the first record seen for a name is located and counted. Later records with the
		// same name replace its values in the other maps, but its county stays as first found.
		if (!_nameToFipsMap.containsKey(name)) {
			try {
				checkCoordinateInfo();
			} catch (IOException e) {
				// When the coordinate check fails, the structure gets no county. Its values still
				// go into the per-structure maps, but no per-county sum includes them.
				return;
			}
			String fips = null;
			fips = spatialMap.getFips(result.getNorthing(), result.getEasting(), _coordinateInfo);

			_nameToFipsMap.put(name, fips);

			Set<String> names = _fipsToNamesMap.get(fips);
			if (null == names) {
				names = new HashSet<>();
				_fipsToNamesMap.put(fips, names);

				// County totals start only the first time a FIPS is seen, so each county is
				// computed once per run, in the background, while records are still being read.
				startCountyWideCalculations(fips);

			}

			names.add(name);
		}
	}

	/** Get the number of structures that are in the affected set. */
	private int getNumberOfResidencesAffected() {
		// This counts every structure with a county entry, residential or not.
		return _nameToFipsMap.size();
	}

	/** Sum the size of population from all structures. */
	private double getTotalPopulationAffected() {
		double sum = 0.0;
		for (Map.Entry<String, Double> entry : _populationMap.entrySet()) {
			String name = entry.getKey();
			Double pop = entry.getValue();
			sum += pop;
		}
		return sum;
	}

	/** Sum the number of time units of all structures. */
	private double getDurationOfDepartureInStructureHours() {
		double sum = 0.0;
		for (Map.Entry<String, Double> entry : _unusableMap.entrySet()) {
			String name = entry.getKey();
			Double hours = entry.getValue();
			sum += hours;
		}
		return sum;
	}

	/** Calculates the labor ratio as currently set by the Labor Hours/Year / Total Hours/Year. */
	static public double getLaborHoursToTotalRatio() {
		// 2000 / 8766 is about 0.228 labor hours for each hour of the year.
		return (LABOR_HOURS_PER_YEAR / HOURS_PER_YEAR);
	}

	/** Calculate the total time away in labor hours.
	 * @param timeDurationOfDeparture
	 * @param laborHoursRatio This is the ratio of labor time to time away.
	 * @return labor hours lost
	 */
	static public double getLaborHoursLost(double timeDurationOfDeparture, double laborHoursRatio) {
		return timeDurationOfDeparture * laborHoursRatio;
	}

	/** Counts the number of deaths in all structures. */
	private double getTotalLifeLoss() {
		double sum = 0.0;
		for (Map.Entry<String, Double> entry : _fatalityMap.entrySet()) {
			String name = entry.getKey();
			Double lives = entry.getValue();
			sum += lives;
		}
		return sum;
	}

	/** Calculate the labor loss for a single structure.
	 * @param name Name of structure
	 * @param laborHoursToTotalRatio  This is the ratio of labor time to time away.
	 * @return Single number of labor productivity lost.
	 */
	private double calculateLaborLoss(String name, double laborHoursToTotalRatio) {
		Double duration = _unusableMap.get(name);
		double laborHoursLost = getLaborHoursLost(duration, laborHoursToTotalRatio);
		Double peopleAffected = _populationMap.get(name);		
		Double lifeLoss = _fatalityMap.get(name);		
		// The record must already be in all three maps, since an unboxed null would throw. Compute
		// puts values into all three maps for every record.
		double remainingPop = peopleAffected - lifeLoss;
		double survivorLaborLoss = remainingPop * laborHoursLost;
		double deathLaborLoss = lifeLoss * LABOR_HOURS_PER_YEAR;		
		double totalLaborLost = survivorLaborLoss + deathLaborLoss;
		return totalLaborLost;
	}

	/** Calculate number of labor hours lost by each of the structures.
	 * @return Map of structure names to labor productivity lost.
	 */
	private Map<String, Double> calculateLaborLossPerStructure() {
		Map<String, Double> retval = new HashMap<>();
		double laborHoursToTotalRatio = getLaborHoursToTotalRatio();
		for (Map.Entry<String, Double> entry : _unusableMap.entrySet()) {
			String name = entry.getKey();
			double totalLaborLost = calculateLaborLoss(name, laborHoursToTotalRatio);
			retval.put(name, totalLaborLost);
		}
		return retval;
	}

	/** Sum the labor loss for all structures. 
	 * @param laborLossPerStructureMap Map to calculate labor loss from.
	 * @return Sum of all labor loss.
	*/
	private double getTotalLaborLoss(Map<String, Double> laborLossPerStructureMap) {
		Double sum = 0.0;
		for (Map.Entry<String, Double> entry : laborLossPerStructureMap.entrySet()) {
			String name = entry.getKey();
			Double loss = entry.getValue();
			sum = sum + loss;
		}
		return sum;
	}

	/** Sum all the values in this map, per "Key", which is typically the county an occurance takes place in.
	 * @param laborLossPerStructureMap Map to sum
	 * @return Map of Key to sum of value
	 */
	private Map<String, Double> sumPerCounty(Map<String, Double> laborLossPerStructureMap) {
		Map<String, Double> retval = new HashMap<>();		
		for (Map.Entry<String, Set<String>> entry : _fipsToNamesMap.entrySet()) {
			String fips = entry.getKey();
			Set<String> affectedStructures = entry.getValue();
			double laborLoss = sumValues(affectedStructures, laborLossPerStructureMap);
			retval.put(fips, laborLoss);
		}
		return retval;
	}

	/**
	 * Sum all the values in this map, but only for the entries in the Set of affectedStuctures.
	 *
	 * @param affectedStructures Set of Names
	 * @param laborLossPerStructureMap A map where we would like to sum all the values associated with the names in the affectedStructures.
	 * @return sum of all values associated with the affectedStructures.
	 */
	private double sumValues(Set<String> affectedStructures, Map<String, Double> laborLossPerStructureMap) {
		double sum = 0.0;
		if (affectedStructures == null || affectedStructures.isEmpty() || laborLossPerStructureMap == null || laborLossPerStructureMap.isEmpty()) {
			// Nothing to sum
			return sum;
		}
		for (String name : affectedStructures) {
			Double loss = laborLossPerStructureMap.get(name);
			if (loss != null) {
				sum += loss;
			}
		}
		return sum;
	}

	//Starts the computation of the total available labor and capital of the county
	private void startCountyWideCalculations(String fips) {
		// Both workforce and capital totals come from the same call, so they are always started
		// together.
		Map<PointToFipsEntryMap.EconomicTotal, Future<Double>> computeEconomicTotal = spatialMap.computeEconomicTotal(fips);
		_fipsToTotalWorkforceMap.put(fips, computeEconomicTotal.get(PointToFipsEntryMap.EconomicTotal.LABOR_TOAL));
		_fipsToTotalCapitalMap.put(fips, computeEconomicTotal.get(PointToFipsEntryMap.EconomicTotal.CAPTIAL_TOAL));
	}

	private boolean isIndustrial(EcamRecordData result) {
		String category = _categorizer.getCategory(result.getName()); // category is based on the structure name
		return "Industrial".equals(category);
	}

	private boolean isCommercial(EcamRecordData result) {
		String category = _categorizer.getCategory(result.getName()); // category is based on the structure name
		return "Commercial".equals(category);
	}

	private boolean isPublic(EcamRecordData result) {
		String category = _categorizer.getCategory(result.getName()); // category is based on the structure name
		return "Public".equals(category);
	}

	/** Is this record data object a residence.
	 * @param result object to check
	 * @return true if a residence
	 */
	public static boolean isResidential(EcamRecordData result) {
		// Residences are identified by the "RES" prefix of the name.
		boolean retval = false;
		if (result != null) {
			String name = result.getName();
			if (name != null && !name.isEmpty()) {
				// Only the name prefix is checked, which is case sensitive; a null or empty name
				// is not residential.
				retval = name.startsWith("RES");
			}
		}
		return retval;
	}

	/** Get the duration of departure in resident hours by multiplying the hours time population. */
	private double getDurationOfDepartureInResidentHours() {
		double sum = 0.0;
		for (Map.Entry<String, Double> entry : _unusableMap.entrySet()) {
			String name = entry.getKey();
			Double hours = entry.getValue();
			Double numResidents = _populationMap.get(name);
			// Each structure's hours are weighted by its 2 PM population, for example 100 hours *
			// 4 people = 400 resident hours.
			sum += hours * numResidents;
		}
		return sum;
	}

	/**
	 * Checks once per coordinate system that the structure coordinates can be transformed to the
	 * coordinate system of the county shapes.
	 */
	private void checkCoordinateInfo() throws IOException {
        final String errorMessage = "In order for the EcamModelCompute to correctly function it is necessary that the EcamModelCompute is able to convert each structure's geographic coordinates into the same coordinate system as the county shapes."
        + "It is currently not possible to transform from an XYCoordinate system to a Geographic system."
        + "  Perhaps the Coordinate System is incorrectly set in the Maps->Default Map Properties->Map Extents editor.";

			// The flag is set before the checks, so a bad coordinate system is reported once.
			// After that, calls return without checking until setCoordinateInfo resets the flag.
			if (!hasCheckedCoordinateInfo) {
				hasCheckedCoordinateInfo = true;
                if (_coordinateInfo == null) {
                    throw new java.io.IOException(errorMessage);
                } else if (_coordinateInfo.getName().equals("X-Y")) {
                    throw new java.io.IOException(errorMessage);
				} else {
					return;
				}
			}
	}

	/**
	 * Sum the two values if both are of valid size, or return the appropriate value if one is not.
	 * @param value1 {Double} possibly empty double-precision value
	 * @param value2 {Double} 
	 * @return {Double} sum of values
	 */
	private double sumValues(double value1, double value2) {
		// An invalid value is dropped rather than added. When both are invalid, value2 is
		// returned, so the final branch is never reached.
		if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2)) {
			return value1 + value2;
		} else if (!RMAConst.isValidValue(value1)) {
			return value2;
		} else if (!RMAConst.isValidValue(value2)) {
			return value1;
		} else {
			return Double.NEGATIVE_INFINITY;
		}
	}	
}
