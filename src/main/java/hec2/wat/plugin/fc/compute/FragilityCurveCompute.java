package hec2.wat.plugin.fc.compute;

import com.rma.io.FileManagerImpl;

import hec.model.PairedValues;

import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.fc.FragilityCurveAlt;
import hec2.wat.plugin.fc.FragilityCurveFailureMode;
import hec2.wat.plugin.fc.FragilityCurveI18n;
import hec2.wat.plugin.fc.FragilityCurveStructure;
import hec2.wat.plugin.fc.FragilityCurveStructureUtil;
import hec2.wat.plugin.fc.FragilityCurveThresholdData;
import hec2.wat.plugin.fc.report.FcReport;
import hec2.wat.plugin.fc.report.FcReportFailureMode;
import hec2.wat.plugin.fc.report.FcReportStructure;
import hec2.wat.plugin.io.FragilityCurveOutput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Samples one potential failure mode per structure, then its breach elevation and duration, and
 * writes per-structure outputs. Output and elevation maps are keyed by structure name.
 */
public class FragilityCurveCompute {
	private Map<String, FragilityCurveOutput> _outputMap = new HashMap<>();
	
	private FragilityCurveRandomizer _randomizer = new FragilityCurveRandomizer(true);
	private FragilityCurveSampler _curveSampler = new FragilityCurveSampler();
	private Map<String,Double> _maxBreachElevMap = new HashMap<>();
	private Map<String,Double> _breachElevMap = new HashMap<>();
	private int _lastLifecycleNumber = -1;
	private int _lastRealizationNumber = -1;

	private ComputeOptions _co;
  private FragilityCurveAlt _fcAlt;
	
  public FragilityCurveCompute(FragilityCurveAlt fcAlt)
	{
	  _fcAlt = fcAlt;
	}
	
	// Copy constructor
	public FragilityCurveCompute(FragilityCurveAlt fcAlt, FragilityCurveCompute compute)
  {
    _fcAlt = fcAlt;
    _co = compute._co;
    _lastLifecycleNumber = compute._lastLifecycleNumber;
    _lastRealizationNumber = compute._lastRealizationNumber;
    
    // Box copy of output map
    _outputMap.clear();
    for(String key : compute._outputMap.keySet())
      _outputMap.put(key, new FragilityCurveOutput(compute._outputMap.get(key)));
    
    // Box copy of max breach elevation
    for(String key : compute._maxBreachElevMap.keySet())
      _maxBreachElevMap.put(key, compute._maxBreachElevMap.get(key));
    
    // Box copy of breach elevation
    for(String key : compute._breachElevMap.keySet())
      _breachElevMap.put(key, compute._breachElevMap.get(key));
  }

  public boolean compute(List<FragilityCurveFailureMode> fcFailLocList, FcReport report)
	{		
		// perform set up operations
		performComputeInitializationOperations(fcFailLocList);

		// then call compute operation
		calculateLevee(fcFailLocList, report);

		return true;
	}

	/**
	 *  set the compute options and propagate the DSS file name to the outputs
	 */
	public void setComputeData( ComputeOptions co )
	{
		_co = co;
		
		// Update all the active outputs with this dss file name.
		if( _outputMap != null )
		{
			for(Map.Entry<String, FragilityCurveOutput> entry : _outputMap.entrySet())
			{
				entry.getValue().setFilename( co.getDssFilename() );
			}
		}
	}
	
	// perform set up operations for this compute:
	// reset the counters the first time the model runs,
	// resample the fragility curves for a new realization,
	// reset the breach elevation maps,
	// make sure the run directory exists and read the output paired data
	private void performComputeInitializationOperations(List<FragilityCurveFailureMode> fcFailLocList)
	{
		// On the first model run the counters reset, forcing a curve resample and a max-elevation
		// reset even if the numbers repeat.
		if(_co.isModelFirstTime())
		{
			_lastRealizationNumber = -1;
			_lastLifecycleNumber = -1;
		}
		// Curve sampling must precede calculateLevee, which reads the sampled curves.
		updateForCurrentRealization(fcFailLocList);
		updateLifecycleAndElevationMaps();
		
		ensureDirectoryExists();
		initializePdcMap(fcFailLocList);
	}
	
	public void ensureDirectoryExists() 
	{
		// Make sure directory exists
		String dir = _co.getRunDirectory();
		if(!FileManagerImpl.getFileManager().fileExists(dir))
			FileManagerImpl.getFileManager().createDirectory(dir);
	}

	public void updateLifecycleAndElevationMaps() {
		// Max breach elevations are reset per lifecycle, breach elevations each call
		if( _co.getCurrentLifecycleNumber() != _lastLifecycleNumber )
		{
			_maxBreachElevMap.clear();
			_lastLifecycleNumber = _co.getCurrentLifecycleNumber();
		}
		_breachElevMap.clear();
	}
	
	public void updateForCurrentRealization(List<FragilityCurveFailureMode>fcFailLocList) {
	    // The fragility curves are resampled once per realization
		  if( _co.getCurrentRealizationNumber() != _lastRealizationNumber || _co.getCurrentRealizationNumber() < 0)
		  {
		    _curveSampler.updateFragilityCurveSample(fcFailLocList, _randomizer, _co);
		    _lastRealizationNumber = _co.getCurrentRealizationNumber();
		  }
	}
	
	private void calculateLevee( List<FragilityCurveFailureMode> fcFailLocList, FcReport report )
	{
		// for each structure:
		// sample the potential failure mode
		// sample elevation and duration for it
		// report the results and write the outputs
		if( fcFailLocList.isEmpty( ) )
		{
			return;
		}
		
		_fcAlt.addComputeMessage(FragilityCurveI18n.getI18n("FragilityCurve.Compute.FailLoc") .getText() + " " );
		// The report is rebuilt each call, one entry per structure that had a failure mode
		// sampled.
		report.getLeveeList().clear();
		List<SampledFailureMode> sampledModes = getSampledFailureModes(fcFailLocList);
		
		for (SampledFailureMode mode: sampledModes)
		{
			String structure = getStructureName(mode._pfm);
			// Assumes initializePdcMap created an output for this structure; a missing key throws
			// here before calculateFailureMode's warning can run.
			_outputMap.get(structure).setFailureModeName(mode._pfm.getFLocName());
			_outputMap.get(structure).setBreachMethod(mode._pfm.getBreachMethod());

			// set up the reporting fields for this failure mode and levee
			FcReportStructure rptStructure = new FcReportStructure(structure);
			report.getLeveeList().add(rptStructure);
			
			// calculate values related to this failure mode and store them in the report
			calculateFailureMode( mode, rptStructure);
			
			// Write all output data
			_outputMap.get(structure).updateAndWriteOutputs(_co, _fcAlt);
		}
	}

	private List<SampledFailureMode> getSampledFailureModes(List<FragilityCurveFailureMode> fcFailLocList) {
		List<SampledFailureMode> retval = new ArrayList<>();
		for (FragilityCurveStructure structure: FragilityCurveStructureUtil.getCopyOfStructureList()) {
			SampledFailureMode mode = sampleFailureMode(structure, fcFailLocList);
			if (mode != null)
				retval.add(mode);
		}
		return retval;
	}
	
	
	
	
	private SampledFailureMode sampleFailureMode(FragilityCurveStructure structure, List<FragilityCurveFailureMode> pfmList) {
		SampledFailureMode retval = null;
		// One uniform draw in [0,1) per structure, seeded by the event random, picks the mode by
		// cumulative probability.
		double probability = _randomizer.samplePotentialFailureModeRandom(structure, _co);
		double currentProbability = 0;
		List<FragilityCurveFailureMode> pfms = FragilityCurveStructureUtil.getPFMsForStructure(structure, pfmList);
		if (!pfms.isEmpty()) {
			for (FragilityCurveFailureMode pfm: pfms) {
				currentProbability += pfm.getProbability();
				// Example: modes with 0.2, 0.5, 0.3 and a draw of 0.6 give cumulative 0.2, 0.7, so
				// the second mode is chosen.
				if ( probability < currentProbability) {
					retval = new SampledFailureMode(pfm, probability);
					break;
				}
			}
			// If the probabilities sum below the draw, the last mode is used; structures with no
			// modes yield null and are skipped.
			if (retval == null) // probabilities don't add up, fall back to the last failure mode
				retval = new SampledFailureMode(pfms.get(pfms.size()-1), probability);
		}
		return retval;
	}

	// RptLevee is the levee that houses the failure mode in the report
	private void calculateFailureMode( SampledFailureMode mode, FcReportStructure rptLevee )
	{
		String fLocName = getStructureName(mode._pfm); 
		String key = fLocName; 
		if(!_outputMap.containsKey(key))
		{
			String msg = FragilityCurveI18n.getI18n("Compute.Msg.FailedToFindData").format(key);
			_fcAlt.addComputeWarningMessage(msg);
			return;
		}
		
		// Set the report
		FcReportFailureMode rptFailureMode = new FcReportFailureMode( mode._pfm.getFLocName(), mode._prob, mode._pfm.getBreachMethod());
		rptLevee.setSelectedFailureMode(rptFailureMode);
		
		// ---------- sample the elevation from the fragility curve ---------
		sampleElevation(mode._pfm, rptFailureMode);
		
		// Have to get elevation after sampling the curve
		// This gets the breach elevation for each levee
		setBreachElevation(key, rptFailureMode.getElevation());
		
		// calculate duration
		sampleDurationForPFM(mode._pfm, rptFailureMode);

		_outputMap.get(key).setSampledDuration(rptFailureMode.getDuration());
		
		// Record the sampled probability and elevation in the output
		_outputMap.get(key).setSampledProbabilityAndElevation(
				rptFailureMode.getElevationProbability(), 
				rptFailureMode.getElevation());
		
	}
	
	private void sampleDurationForPFM(FragilityCurveFailureMode fLoc, FcReportFailureMode rptFailureMode) {
		// Duration defaults to zero with no value when the threshold is not included.
		rptFailureMode.setDuration(0, null);
		if (fLoc.getIncludeDurationThreshold()) {
			FragilityCurveThresholdData sampler = fLoc.getFragilityCurveThresholdData();
			if (sampler != null) {
				double prob;
				
				if( "Event".equals(fLoc.getRandomizeBy()) )
				{
				  prob = _randomizer.sampleDurationRandomByEvent(fLoc, _co);
				}
				else
				{
					prob = _randomizer.sampleDurationRandomByRealization(fLoc, _co);
				}
				
				rptFailureMode.setDuration(prob, sampler.invCDF(prob));
			}
			else // No sampler, then use exact thresholds alternate
			{
			  // A probability of -1 marks an exact threshold with no sampling.
			  rptFailureMode.setDuration(-1, fLoc.getNoUncertaintyThreshold());
			}
		}
	}
	
  private String getStructureName(FragilityCurveFailureMode fLoc) {
    return FragilityCurveStructureUtil.getStructureFromPfm(fLoc).getName();
  }
	
	// ----------------------------------------------------
	// -- CALCULATION FUNCTIONS
	// ----------------------------------------------------
	
	/*
	* sampleElevation - sample the elevation for this failure mode location
	*    get the random seed and call the random number generator to get the probability
	*    get the paired data of the sampled fragility curve and find the correct elevation
	*/	
	public void sampleElevation( FragilityCurveFailureMode fLoc, FcReportFailureMode rptLocation )
	{
		// get the fragility curve for the current failure mode location
		PairedValues fTable = _curveSampler.getCurve(fLoc);

		// sample the elevation
		// get the current probability value
		double prob; 
		if(  "Event".equals(fLoc.getRandomizeBy()) )
			prob = _randomizer.sampleElevationCurveRandomByEvent(fLoc, _co);
		else
			prob = _randomizer.sampleElevationCurveRandomByRealization(fLoc, _co);
		
		// Get the elevation - linear interpolation, optionally extrapolated
		int nPts = fTable.getPairCount();
		// Pair count is passed so extrapolation can reach the last two points.
		double sample = calculateSample(fTable, prob, nPts);
		
		rptLocation.setElevation(prob, sample );
		rptLocation.setCurve(_curveSampler.getCurveProbability(fLoc),_curveSampler.getCurve(fLoc));

	}

	public void setBreachElevation(String key, double sample) 
	{
		Double peakVal = getMaxBreachElev(key);
		// A null peak means no breach yet this lifecycle, so the first sample becomes the maximum.
		if( peakVal == null || sample > peakVal.doubleValue()) 
			setMaxBreachElev(key, sample);

		setBreachElev(key,  sample);
	}

	private void setMaxBreachElev(String key, double sample) {
		_maxBreachElevMap.put(key, sample);
	}

	private void setBreachElev(String key, double sample) {
		_breachElevMap.put(key, sample);
	}

	/**
	 * Elevation for the given probability on the curve. With the system property
	 * FC.extrapolate set, probabilities outside the curve are extrapolated linearly.
	 */
	private double calculateSample(PairedValues fTable, double prob, int nPts) {
		double sample;
		// The property is read on every call, so it can change between computes.
		if (Boolean.getBoolean("FC.extrapolate")) {
			// extrapolate the slope of the first two points if prob is less than the
			// first point, and of the last two points if it is greater than the last
			if (prob < fTable.getYValue(0)) {
				// Slope is elevation per probability from the first two points; equal
				// probabilities there divide by zero.
				double slope = (fTable.getXValue(1) - fTable.getXValue(0)) / (fTable.getYValue(1) - fTable.getYValue(0));
				double intcpt = fTable.getXValue(0) - slope * fTable.getYValue(0);
				// Example: points (p 0.1, elev 10) and (0.2, 12) give slope 20 and intercept 8, so
				// p 0.05 gives 9.
				sample = slope * prob + intcpt;
			} else if (prob > fTable.getYValue(nPts - 1)) {
				double slope = (fTable.getXValue(nPts - 1) - fTable.getXValue(nPts - 2))
						/ (fTable.getYValue(nPts - 1) - fTable.getYValue(nPts - 2));
				double intcpt = fTable.getXValue(nPts - 1) - slope * fTable.getYValue(nPts - 1);
				sample = slope * prob + intcpt;
			} else {
				sample = fTable.interpolateY(prob);
			}
		} else {
			sample = fTable.interpolateY(prob);
		}
		return sample;
	}
	
	// create a report for the current lifecycle
	public FcReport initializeReport( )
	{
		FcReport report = new FcReport();
		if(_co.isFrmCompute())
		{
			report.setLifeCycle(_co.getCurrentLifecycleNumber());
			report.setTotalLifeCycles(_co.getNumberLifecycles());			
		}
		else
		{
			// no frm, single event
			report.setLifeCycle(0);
			report.setTotalLifeCycles( 1 ); 
		}
		
		return report;
	}
	
	public Double getMaxBreachElev(String key) {
		return _maxBreachElevMap.get(key);
	}

	public Double getBreachElev(String key) {
		return _breachElevMap.get(key);
	}
	
	private void initializePdcMap(List<FragilityCurveFailureMode> fcFailLocList)
	{
		// Outputs are rebuilt and reread on the initial lifecycle, at lifecycle zero or below, or
		// when empty; later lifecycles keep the existing outputs.
		if ((_co.getInitialLifecycleNumber() == _co.getCurrentLifecycleNumber() || _co.getCurrentLifecycleNumber() <= 0
				|| _outputMap.isEmpty())) {
			_outputMap.clear();

			for (int l = 0; l < fcFailLocList.size(); l++) {
				FragilityCurveFailureMode fLoc = fcFailLocList.get(l);

				String key = getStructureName(fLoc);
				
				// Several failure modes on one structure share one output, created once.
				FragilityCurveOutput fcol = _outputMap.computeIfAbsent(key, s-> new FragilityCurveOutput());
				
				// Read the paired data container for the location (if existing)
				fcol.readPairedDataContainer(key, _co, _fcAlt);
			}
		}
	}
	
	private static final class SampledFailureMode
  {
	  FragilityCurveFailureMode _pfm;
	  double _prob;
	  
	  private SampledFailureMode( FragilityCurveFailureMode pfm, double prob )
    {
      _pfm = pfm;
      _prob = prob;
    }
  }
      
	/**
   * getOutputFor - the output for the given structure name, or null
   */
  public FragilityCurveOutput getOutputFor(String fcLoc)
  {
    FragilityCurveOutput output = _outputMap.get(fcLoc);
    return output;
  }
}
