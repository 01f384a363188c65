package hec2.wat.plugin.hs.hs1.model;

import com.rma.util.XMLUtilities;

import hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute;
import hec2.wat.plugin.hs.model.CorrelationData;
import hec2.wat.plugin.hs.model.DurationSamplingData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

import rma.stats.ClipData;
import rma.stats.ClipDist;
import rma.stats.NormalDist;

/**
 * Base class for hydrologic sampling distribution data.
 * Contains data common to all types of calculations.
 */
public abstract class HsHydroArtData {

	private static final Logger LOGGER = Logger.getLogger(HsHydroArtData.class.getName());
	private static final String SELECTEDDIST = "Distribution";
	private static final String DISTRIBUTIONS = "distributions";
	public static final String PARTICULAR_PROB = "ParticularProbabilities";
	public static final String PROB = "Prob";
	public static final String LOWEREPFOREMPIRICALBOOTSLOPE = "lowerEPForEmpBootSlope";
	public static final String UPPEREPFOREMPIRICALBOOTSLOPE = "upperEPForEmpBootSlope";

	//This is the member variable containing the list of particular probabilities (EP).
	private double[] _particProbs = DEFAULT_PARTICULAR_PROBS;

	//the default EP values for which to compute flows
	public static final double[] DEFAULT_PARTICULAR_PROBS = {0.001, 0.002, 0.005, 0.01, 0.02, .05, .1, .2, .5, .8, .9, .95, .99};

	//For each duration selected, the full distribution data is contained 
	//in the maps below, keyed by duration.
	private NavigableMap<HsDuration ,DistributionData> _durationDistributionMap = new TreeMap<HsDuration, DistributionData>();
	private NavigableMap<HsDuration, double[][]> _confidenceIntervals = new TreeMap<HsDuration, double[][]>();
	private DistributionData.DistribType _distribution;

	//The different possible ways of "uncertainty sampling" when using empirical distribution
	public enum EmpiricalUncertaintySamplingType {
		Simple,
		Order_Statistics,
		Bootstrap
	}

	//---->THIS ONLY RELEVANT FOR EMPIRICAL EMPIRICAL BOOTSTRAPPING
	//lowest and highest non-extremal EP interval, within which to impose the original
	//slope, in the derived empirical bootstrapping method.
	private double _lowerEPForImposingOriginalSlopeOnBootstrapEmpirical = 0.0;
	private double _upperEPForImposingOriginalSlopeOnBootstrapEmpirical = 1.0;

	private EmpiricalUncertaintySamplingType _errType = EmpiricalUncertaintySamplingType.Order_Statistics;
	//----< END STUFF ONLY FOR EMPIRICAL BOOTSTRAP

	public enum UncertType{None,EYR,UserDef};
	private UncertType _uncertType = UncertType.EYR;
	private double _eyr = Double.NaN;
	private boolean _randSkew = true;

	private UserDefinedEmpiricalUncertaintyData userDefinedEmpiricalUncertaintyData = new UserDefinedEmpiricalUncertaintyData();

	private NavigableSet<HsDuration> _durOutputList = new TreeSet<HsDuration>();

	//Information regarding what sampling durations to use for multiple duration analyses
	private DurationSamplingData _durationSamplingData;
	//Whether the particular distro (from which this HsHydroArtData instance belongs) was purely linear (as opposed to
	//a total sum of a linear portion plus a Pearson portion
	private boolean _isLinearDistribution;

	//Default Constructor
	public HsHydroArtData(long defaultDurationSamplingInMinutes) {
		_durationSamplingData = new DurationSamplingData(new HsDuration(defaultDurationSamplingInMinutes));
	}

	/**
	 * Constructor from a distribution type and duration sampling data.
	 * @param distType
	 * @param durationSamplingData
	 * @param defaultDurationSamplingInMinutes - Because we're not guaranteeing that the durationSamplingData passed in will
	 * 											 not be null, we need to know a default sampling in minutes if it happens to be null
	 */
	public HsHydroArtData(DistributionData.DistribType distType, DurationSamplingData durationSamplingData, long defaultDurationSamplingInMinutes) {
		// A null durationSamplingData falls back to one holding only the default duration, so
		// _durationSamplingData is never null after construction.
		if (durationSamplingData != null) {
			// then use it
			this._durationSamplingData = durationSamplingData;
		}
		else {
			//otherwise, create a default one
			this._durationSamplingData = new DurationSamplingData(new HsDuration(defaultDurationSamplingInMinutes));
		}
		//we now have an _durationSamplingData that is not null.  Make sure the keys of the _durationDistributionMap match
		//the durations within the _durationSamplingData.
		for (HsDuration aDuration : this._durationSamplingData.getAllDurations()) {
			// Every sampling duration gets an empty DistributionData entry, so the map keys start
			// out matching the sampling durations.
			this.addDuration(aDuration);
		}

		this._distribution = distType;

	}

	/**
	 * copy constructor
	 * @param hhsData
	 * @throws CloneNotSupportedException
	 */
	public HsHydroArtData(HsHydroArtData hhsData) throws CloneNotSupportedException {
		copyDataInto(hhsData);
	}

	/**
	 * Durations, distributions, output durations and sampling data are copied into new objects.
	 * The particular probabilities array is shared, not copied, so edits to its elements show
	 * through both objects. Confidence intervals and the linear flag are not copied.
	 */
	public void copyDataInto(HsHydroArtData hhsData) throws CloneNotSupportedException {
		this._distribution = hhsData._distribution;

		// for each item in distributions DataMap, clone it into our own map
		Iterator<Map.Entry<HsDuration, DistributionData>> iterator = hhsData._durationDistributionMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<HsDuration, DistributionData> entry = iterator.next();
			// Entries are put into the existing map without clearing it first, so keys already
			// present here but absent in the source are kept.
			this._durationDistributionMap.put(entry.getKey().clone(), entry.getValue().clone());
		}

		//copy DurationSamplingData
		this._durationSamplingData = new DurationSamplingData(hhsData._durationSamplingData);

		this._uncertType = hhsData._uncertType;
		this._errType = hhsData._errType;
		this._eyr = hhsData._eyr;
		this._randSkew = hhsData._randSkew;
		this.userDefinedEmpiricalUncertaintyData = new UserDefinedEmpiricalUncertaintyData(hhsData.userDefinedEmpiricalUncertaintyData);

		this._particProbs = hhsData._particProbs;
		_durOutputList.clear();
		for (HsDuration e : hhsData._durOutputList) {
			_durOutputList.add(e.clone());
		}

		this._lowerEPForImposingOriginalSlopeOnBootstrapEmpirical = hhsData._lowerEPForImposingOriginalSlopeOnBootstrapEmpirical;
		this._upperEPForImposingOriginalSlopeOnBootstrapEmpirical = hhsData._upperEPForImposingOriginalSlopeOnBootstrapEmpirical;

	}

	public UserDefinedEmpiricalUncertaintyData getUserDefinedEmpiricalUncertaintyData() {
		return userDefinedEmpiricalUncertaintyData;
	}

	void setUserDefinedEmpiricalUncertaintyData(UserDefinedEmpiricalUncertaintyData userDefinedEmpiricalUncertaintyData) {
		this.userDefinedEmpiricalUncertaintyData = userDefinedEmpiricalUncertaintyData;
	}

	/**
	 * delegate to DurationSamplingData
	 * @return
	 */
	public HsDuration getPrimaryDuration() {
		return this._durationSamplingData.getPrimaryDuration();
	}

	/**
	 * Given an exceedance probability, return a List of HsDuration objects that 
	 * would be used for sampling in a multi-duration simulation.
	 * @param exceedanceProb
	 * @return
	 */
	public List<HsDuration> getDurationList(double exceedanceProb) {
		return _durationSamplingData.getDurationList(exceedanceProb);
	}


	/**
	 * delegate functionality to DurationSamplingData
	 */
	public void setPrimaryDuration(HsDuration primaryDuration) {
		this._durationSamplingData.setPrimaryDuration(primaryDuration);
	}

	/**
	 * delegate functionality to DurationSamplingData
	 */
	public CorrelationData getDurationCorrelationData() {
		return this._durationSamplingData.getCorrelationData();
	}

	public DurationSamplingData getDurationSamplingData() {
		return this._durationSamplingData;
	}

	/**
	 * Peak and any other granularity give 0 minutes. Fractions round up: 1.5 hours gives 90, and
	 * 0.01 hours gives ceil(0.6) = 1.
	 */
	public static final int getDurationInMinutes(HsDuration durat) {
		HsDuration.DuratGranul duratGranul = durat.getDuratGranul();
		double duratVal= durat.getDuratVal(); 
		int durMinutes = 0;

		switch (duratGranul) {
		case Days: 		durMinutes = 1440;; 	break;
		case Hours: 	durMinutes = 60; 	break;
		case Minutes: 	durMinutes = 1;		break;
		default: 		durMinutes = 0; 	break; // other granularity?
		}
		durMinutes = (int) Math.ceil(duratVal * durMinutes);
		return durMinutes;
	}

	/**
	 * Sets the array of particular (intermediary) probabilities (EP values) at which the situation flow duration 
	 * magnitudes are to be computed.
	 * @param probs			The list of probabilities
	 */
	public void setParticularProbs(double[] probs) {
		_particProbs = probs;
	}

	/**
	 * Gets the durations for which distribution data is held.
	 * @return			The navigable set of durations
	 */
	public NavigableSet<HsDuration> getDurations() {
		return _durationDistributionMap.navigableKeySet();
	}

	/**
	 * Gets the array of particular (intermediary) probabilities (EP values) at which the situation flow duration 
	 * magnitudes are to be computed.
	 * @return			The list of probabilities
	 */
	public double[] getParticularProbs() {
		return _particProbs;
	}

	/**
	 * 
	 * @param duration
	 * @return
	 */
	public ClipDist getClipDist(HsDuration duration) {
		// Throws NullPointerException when the duration has no distribution.
		DistributionData dist = this._durationDistributionMap.get(duration);
		return dist.getClipDist(_distribution, isLinearDistribution());
	}

	/**
	 * Return the number of rows of data in the largest empirical distribution being used.
	 * @return
	 */
	public int getLargestEmpiricalTableRowCount(){
		// Returns -1 when no durations are held; otherwise the longer of the value and exceedance
		// arrays over all durations.
		int maxRowCount = -1;
		for (DistributionData dd : _durationDistributionMap.values()){
			if (dd.getValArrEmpir().length > maxRowCount){
				maxRowCount = dd.getValArrEmpir().length;
			}
			if (dd.getExcdArrEmpir().length > maxRowCount){
				maxRowCount = dd.getExcdArrEmpir().length;
			}
		}
		return maxRowCount;
	}
	/**
	 * Initializes the data from the XML input. Assumes the appropriate element is passed in, i.e. this is the 
	 * element that declares attributes like "Distribution"
	 * @param freqElem
	 * @return	false if the element has no distributions child
	 */
	public boolean loadData(Element freqElem) {
		String distrStr = freqElem.getAttributeValue(SELECTEDDIST);
		if(distrStr != null) {
			this.setDistributionType(DistributionData.DistribType.valueOf(distrStr));
		}

		Element distributionsElement = freqElem.getChild(DISTRIBUTIONS);
		if (distributionsElement != null) {
			// The table is replaced only when a distributions child is present; without it
			// everything else here is skipped and false is returned.
			this._durationDistributionMap.clear();
			for (Object dist : distributionsElement.getChildren()) {
				if (dist instanceof Element) {

					HsDuration duration = new HsDuration();
					duration.load(((Element)dist));
					DistributionData distribution = new DistributionData();
					distribution.load((Element)dist);
					this._durationDistributionMap.put(duration, distribution);
				}

			}
			// Sampling data is loaded after the map is rebuilt and is not reconciled with the map
			// keys here, unlike in setDurationSamplingData.
			this._durationSamplingData.loadData(freqElem);

			// ErrorType is read with valueOf and no null check, so a file with a distributions
			// child but no ErrorType attribute throws here. Simple is stored as Order_Statistics,
			// so Simple is never kept after a load.
			String errTypeStr = freqElem.getAttributeValue("ErrorType");
			EmpiricalUncertaintySamplingType errType = EmpiricalUncertaintySamplingType.valueOf(errTypeStr);
			if(EmpiricalUncertaintySamplingType.Simple.equals(errType)){
				errType = EmpiricalUncertaintySamplingType.Order_Statistics;
			}

			this.setEmpiricalUncertaintySamplingType(errType);

			String uTypeStr = freqElem.getAttributeValue("UncertType");
			this.setUncertType(uTypeStr==null?UncertType.EYR:UncertType.valueOf(uTypeStr));
			this.setEYR(XMLUtilities.getAttributeValueAsDouble(freqElem, "EqYearsRecord", Double.NaN));
			this.setRandSkew(XMLUtilities.getAttributeValueAsBoolean(freqElem, "RandomizeSkew", true));

			this.userDefinedEmpiricalUncertaintyData.load(freqElem);

			double particProbs[];

			Element fpTableElem = freqElem.getChild(PARTICULAR_PROB);
			if (fpTableElem == null) {
				particProbs = DEFAULT_PARTICULAR_PROBS;
			}
			else {
				List<?> entryFlowProbElemList = fpTableElem.getChildren();
				int sizeFP = entryFlowProbElemList == null ? 0 : entryFlowProbElemList.size();

				particProbs = new double[sizeFP];

				for (int i = 0; i < sizeFP; ++i) {
					Element entryFlowProbElem = (Element)entryFlowProbElemList.get(i);
					// A missing Prob attribute reads as 0.5. The array is sorted because
					// computeConfidenceIntervals takes the first and last entries as the EP
					// extremes.
					particProbs[i] = XMLUtilities.getAttributeValueAsDouble(entryFlowProbElem, PROB, 0.5);
				}
				Arrays.sort(particProbs);
			}
			this.setParticularProbs(particProbs);

			NavigableSet<HsDuration> durOutputList = new TreeSet<HsDuration>();

			Element doTableElem = freqElem.getChild("DurationOutputList");
			// Without a DurationOutputList element the outputs default to Peak and 3 days; an
			// empty element gives an empty list.
			if (doTableElem == null) {
				// default duration output list; Peak and 3 days
				durOutputList.add(new HsDuration(HsDuration.DuratGranul.Peak,0.));
				durOutputList.add(new HsDuration(HsDuration.DuratGranul.Days,3.));
			}
			else {
				List<?> entryDurOutputElemList = doTableElem.getChildren();
				int sizeDO = entryDurOutputElemList == null ? 0 : entryDurOutputElemList.size();

				for (int i = 0; i < sizeDO; ++i) {
					Element entryDurOutputElem = (Element)entryDurOutputElemList.get(i);
					HsDuration dur = new HsDuration();
					dur.load(entryDurOutputElem);

					durOutputList.add(dur);
				}
			}
			this.setDurOutputList(durOutputList);

			//EP bounds within which the original slope is imposed on bootstrapped empirical distributions;
			//default to the full EP range.
			String EPConstraint = freqElem.getAttributeValue(LOWEREPFOREMPIRICALBOOTSLOPE);
			if (EPConstraint != null){
				this.setLowerEPForImposingOriginalSlopeOnBootstrapEmpirical(
						Double.valueOf(EPConstraint));
			}else{
				this.setLowerEPForImposingOriginalSlopeOnBootstrapEmpirical(0d);
			}

			EPConstraint = freqElem.getAttributeValue(UPPEREPFOREMPIRICALBOOTSLOPE);
			if (EPConstraint != null){
				this.setUpperEPForImposingOriginalSlopeOnBootstrapEmpirical(
						Double.valueOf(EPConstraint));
			}else{
				this.setUpperEPForImposingOriginalSlopeOnBootstrapEmpirical(1d);
			}

			return true;
		}
		return false;
	}

	public void setSamplingMethod(DurationSamplingData.SamplingMethod method) {
		this._durationSamplingData.setSamplingMethod(method);
	}

	public DurationSamplingData.SamplingMethod getSamplingMethod() {
		return this._durationSamplingData.getSamplingMethod();
	}


	/**
	 * Adds a new, empty entry to the distribution table for the given duration; 
	 * @param duration
	 * @return	true if a new entry was inserted; 
	 * 			false if the duration already existed in the table. 
	 */
	public boolean addDuration(HsDuration duration) {
		// Adding keeps three collections in step: the distribution map, the user-defined
		// uncertainty data and the duration sampling data.
		if (this._durationDistributionMap.containsKey(duration)) {
			//The given duration was already in the table (keyed on HsDuration)! 
			return false;
		}

		DistributionData distData = null;
		distData =  new DistributionData();
		userDefinedEmpiricalUncertaintyData.addDuration(duration);

		setDistributionData(duration,distData);
		return true;
	}
	/**
	 * 
	 * @param duration
	 * @param distData
	 */
	public void setDistributionData(HsDuration duration, DistributionData distData) {
		this._durationDistributionMap.put(duration, distData);
		this._durationSamplingData.addDuration(duration);
	}


	/**
	 * Deletes an existing entry from the distribution data set for the given frequency duration.
	 * @param duration		The duration which to remove from the table
	 * @return				true if removed successfully, false if the duration was not included in the table 
	 */
	public boolean removeDuration(HsDuration duration) {
		// Removal mirrors addDuration so the three collections stay in step.
		if (!this._durationDistributionMap.containsKey(duration)) {
			LOGGER.log(Level.SEVERE, "Cannot remove non-existant duration");
			return false;
		}
		userDefinedEmpiricalUncertaintyData.removeDuration(duration);
		this._durationDistributionMap.remove(duration);
		this._durationSamplingData.removeDuration(duration);
		return true;
	}

	/**
	 * Sets the specified type as the one to be used for provided data.
	 * @param type
	 */
	public void setDistributionType(DistributionData.DistribType type) {
		this._distribution = type;
	}

	public DistributionData.DistribType getDistributionType() {
		return this._distribution;
	}

	/**
	 * Checks whether the data stored within this object is valid, appending messages to error[0] otherwise.
	 * @return
	 */
	public boolean dataOk(String error[], String infString, String locName) {
		// first, prepare a return value; set it to true and then "and" the other values
		boolean retval = true;
		// Uses &= instead of && so every duration is checked and all messages collect in error[0],
		// not just the first failure.
		for (HsDuration dur : this._durationDistributionMap.keySet()) {
			retval &= dur.dataOk(error, infString, locName);
			retval &= this._durationDistributionMap.get(dur).dataOK(error, infString, locName, _distribution);
		}

		retval &= this._durationSamplingData.dataOk(error);

		boolean uncertOK = true;
		if (this.getUncertType()==UncertType.EYR) {
			double eyr = this.getEYR();
			// EYR must be a finite number of at least 2 when the uncertainty type is EYR.
			if (eyr<2.0 || Double.isNaN(eyr) || Double.isInfinite(eyr)) {
				uncertOK = false;
				error[0] += infString + ":"+ locName+":" + HydrologicSamplingI18n.getI18n("HSPane.ERErr.Messg").getText();
			 }
		}
		else if (this.getUncertType()==UncertType.UserDef){
			uncertOK = this.userDefinedEmpiricalUncertaintyData.dataOk(this.getDurations(), error, infString, locName);
		}
		retval = retval && uncertOK;

		return retval;
	}


	/**
	 * Returns the frequency data for the specific duration.
	 * @param duration
	 * @return
	 */
	public DistributionData getDistributionData(HsDuration duration) {
		return _durationDistributionMap.get(duration);
	}
	/**
	 * 
	 * @param freqElem
	 * @return
	 */
	public boolean saveData(Element freqElem) {
		// Throws NullPointerException if no distribution type is set.
		freqElem.setAttribute(SELECTEDDIST, this.getDistributionType().name());


		Element fpTableElem = new Element(PARTICULAR_PROB);
		double[] flowParticProbs = this.getParticularProbs(); 

		int sizeFP = flowParticProbs == null ? 0 : flowParticProbs.length;
		for (int i = 0; i < sizeFP; ++i){
			Element entryFlowProbElem = new Element("Entry");
			entryFlowProbElem.setAttribute(PROB, String.valueOf(flowParticProbs[i]));
			fpTableElem.addContent(entryFlowProbElem);
		}

		freqElem.addContent(fpTableElem);

		Element distributionsElement = new Element(DISTRIBUTIONS);
		Iterator<Map.Entry<HsDuration, DistributionData>> iterator = this._durationDistributionMap.entrySet().iterator();
		while (iterator.hasNext()){
			Map.Entry<HsDuration, DistributionData> entry = iterator.next();
			// Each distribution is written as a child named after its duration's string form;
			// loadData reads every child regardless of name.
			Element e = new Element(entry.getKey().toString());
			entry.getKey().save(e);
			entry.getValue().save(e);
			distributionsElement.addContent(e);
		}

		this._durationSamplingData.saveData(freqElem);

		freqElem.addContent(distributionsElement);

		freqElem.setAttribute("ErrorType",this.getEmpiricalUncertaintySamplingType().name());
		freqElem.setAttribute("UncertType",this.getUncertType().name());
		freqElem.setAttribute("EqYearsRecord",String.valueOf(getEYR()));
		freqElem.setAttribute("RandomizeSkew",String.valueOf(getRandSkew()));

		this.userDefinedEmpiricalUncertaintyData.saveData(freqElem);

		Element doTableElem = new Element("DurationOutputList");
		for (HsDuration dur : this._durOutputList) {
			Element e = new Element("Duration");
			dur.save(e);
			doTableElem.addContent(e);
		}
		freqElem.addContent(doTableElem);

		freqElem.setAttribute(LOWEREPFOREMPIRICALBOOTSLOPE,String.valueOf(this.getLowerEPForImposingOriginalSlopeOnBootstrapEmpirical()));
		freqElem.setAttribute(UPPEREPFOREMPIRICALBOOTSLOPE,String.valueOf(this.getUpperEPForImposingOriginalSlopeOnBootstrapEmpirical()));

		return true;
	}

	//---------------------- "delegate" methods ---------------
	public void setClipData(HsDuration duration, ClipData clippingInfo) {
		final DistributionData dist = this._durationDistributionMap.get(duration);
		if(dist==null)
			return;

		// Copies each clip field into the current distribution's clip data; the ClipData passed in
		// is not stored.
		dist.getClipDist(_distribution, isLinearDistribution()).getClipData().setMinClip(clippingInfo.hasMinClip());
		dist.getClipDist(_distribution, isLinearDistribution()).getClipData().setMinVal(clippingInfo.getMinVal());
		dist.getClipDist(_distribution, isLinearDistribution()).getClipData().setMaxClip(clippingInfo.hasMaxClip());
		dist.getClipDist(_distribution, isLinearDistribution()).getClipData().setMaxVal(clippingInfo.getMaxVal());

	}

	public boolean hasMinClip() {
		// Reports the first duration's flag only; setHasMinClip keeps every duration the same, so
		// any one of them stands for all.
		if (this._durationDistributionMap.isEmpty()) return false;
		return this._durationDistributionMap.values().iterator().next() // get first duration-distribution pair
		.getHasMinClip(); // whether that distribution has a minimum clip
	}

	public void setHasMinClip(boolean isMinClip) {
		for (DistributionData dist: this._durationDistributionMap.values()) {
			dist.setHasMinClip(isMinClip);
		}
	}

	public boolean hasMaxClip(){
		// Same first-entry rule as hasMinClip.
		if (this._durationDistributionMap.isEmpty()) return false;
		return this._durationDistributionMap.values().iterator().next() // get first duration-distribution pair
		.getHasMaxClip(); // whether that distribution has a maximum clip
	}

	public void setHasMaxClip(boolean isMaxClip) {
		for (DistributionData dist: this._durationDistributionMap.values()) {
			dist.setHasMaxClip(isMaxClip);
		}
	}
	/**
	 * 
	 * @param duration
	 * @return	the clip data of the duration's distribution, or null if there is none
	 */
	public ClipData getClipData(HsDuration duration) {
		final DistributionData dist = this._durationDistributionMap.get(duration);
		if(dist==null)
			return null;

		if (dist.getClipDist(_distribution, isLinearDistribution()) == null)
			return null;
		return dist.getClipDist(_distribution, isLinearDistribution()).getClipData();
	}

	@Override
	public abstract HsHydroArtData clone() throws CloneNotSupportedException;

	/**
	 * Removes all the data associated with the provided results. 
	 * Clears the map of duration/frequency data and resets the duration sampling data.
	 */
	public void clearData() {
		// The new sampling data has no durations, so it and the cleared map stay consistent.
		// Confidence intervals are left as they were.
		_durationDistributionMap.clear();
		//support for multi-duration distributions
		_durationSamplingData = new DurationSamplingData();
	}

	//--------------------------------------------------


	/**
	 * Sets the type of uncertainty estimation to be used.
	 * @param uncertType
	 */
	public void setUncertType(UncertType uncertType) {
		_uncertType = uncertType;
	}

	/**
	 * Returns the type of uncertainty estimation being used.
	 * @return
	 */
	public UncertType getUncertType() {
		return _uncertType;
	}

	/**
	 * Method to set equivalent years of record.
	 * @param eyr
	 */
	public void setEYR(double eyr) {
		_eyr = eyr;
	}

	/**
	 * Method to return equivalent years of record.
	 * @return
	 */
	public double getEYR() {
		return _eyr;
	}

	/**
	 * Method to set whether to randomize skew.
	 * @param randSkew
	 */
	public void setRandSkew(boolean randSkew) {
		_randSkew = randSkew;
	}

	/**
	 * Method to return whether to randomize skew.
	 * @return
	 */
	public boolean getRandSkew() {
		return _randSkew;
	}

	//--------------------------------------------------

	/**
	 * Sets the way that the sampling should occur and how the Extremes should be handled.
	 * @param err
	 */
	public void setEmpiricalUncertaintySamplingType(EmpiricalUncertaintySamplingType err) {
		_errType = err;
	}

	/**
	 * Return the way that the sampling should occur and how the Extremes should be handled.
	 * @return
	 */
	public EmpiricalUncertaintySamplingType getEmpiricalUncertaintySamplingType() {
		return _errType;
	}

	public abstract String getName();

	/**
	 * Sets the Duration Sampling Data.
	 * @param data
	 */
	public void setDurationSamplingData(DurationSamplingData data) {
		// Stores the data and then brings the map keys in line with its durations.
		_durationSamplingData = data;
		refreshSamplingDurations();
	}

	/**
	 * Refresh the Map with the sampling durations.
	 */
	private void refreshSamplingDurations() {
		// Removals are collected first because removing from the map while iterating its key set
		// would throw ConcurrentModificationException. New durations are added before stale ones
		// are removed.
		Set<HsDuration> durationsToRemove = new HashSet<HsDuration>();
		//if a duration is not in the durationSamplingData, then remove it from the map
		for(HsDuration dur : _durationDistributionMap.keySet()) {
			if(!_durationSamplingData.hasDuration(dur)) {
				durationsToRemove.add(dur);
			}
		}

		//if the durationSamplingData has a new duration not in the map, then add it into the map
		for(HsDuration dur : _durationSamplingData.getAllDurations())  {
			if(!_durationDistributionMap.containsKey(dur))
				addDuration(dur);
		}

		// get rid of the offending durations
		for(HsDuration dur : durationsToRemove) {
			removeDuration(dur);
		}
	}

	/**
	 * Fills _confidenceIntervals with 5%/95% bands per duration from 1000 bootstrap resamples. The
	 * EP range always spans at least 0.001 to 0.99, widened by the first and last particular
	 * probabilities, so it assumes _particProbs is sorted ascending. With no particular
	 * probabilities both ends fall back to 0.5 and are then widened to the same 0.001..0.99 span.
	 */
	public synchronized void computeConfidenceIntervals(AtomicBoolean interrupted) throws InterruptedException {
		interrupted.set(false);
		_confidenceIntervals.clear();
		int num_PTS = 65;
		double minEP = (_particProbs != null && _particProbs.length != 0)?_particProbs[0]:0.5;
		minEP = Math.min(minEP, 0.001);
		double maxEP = (_particProbs != null && _particProbs.length != 0)?_particProbs[_particProbs.length-1]:0.5;
		maxEP = Math.max(maxEP, 0.99);

		// just fill a set of equally spaced normal deviates and map to ep with normal cdf
		NormalDist n = new NormalDist();
		double minP = 1. - maxEP,
				maxP = 1. - minEP;
		double minZ = n.invCDF(minP),
				maxZ = n.invCDF(maxP);
		double startZ = minZ;
		double dZ = (maxZ-minZ)/(num_PTS-1);
		double[] p = new double[num_PTS];
		for (int i = 0; i < num_PTS; ++i) {
			double z = startZ + i * dZ;
			p[i] = n.getCDF(z);
		}
		// Fixed seed 0, so repeated runs on the same data give the same confidence limits.
		Random rnd = new Random(0);
		for (HsDuration dur : this._durationDistributionMap.keySet()) {
			// list of list for each point
			List<List<Double>> conf = new ArrayList<List<Double>>();
			for (int j = 0; j < num_PTS; ++j) {
				conf.add(new ArrayList<Double>());
			}

			// Sample size per resample is the equivalent years of record truncated to int. A NaN
			// EYR casts to 0 and gives an empty array; a negative EYR throws
			// NegativeArraySizeException.
			double[] randoms = new double[(int)getEYR()];
			for (int i = 0; i < 1000; ++i) {
				// get the data
				for (int j = 0; j < randoms.length; ++j) {
					randoms[j] = rnd.nextDouble();
				}

				ClipDist dist = HsHydroArtCompute.getBoostrappedDist(this.getDistributionType(), false, _durationDistributionMap.get(dur).getClipDist(this.getDistributionType(), this.isLinearDistribution()), randoms);
				// A null bootstrap drops this duration's band entirely, including any band from an
				// earlier call, and stops resampling for it.
				if (dist == null) {
					_confidenceIntervals.remove(dur);
					conf = null;
					break;
				}
				for (int j = 0; j < num_PTS; ++j) {
					conf.get(j).add(dist.invCDF(p[j]));
					// The flag is checked per point so a cancel takes effect within one resample;
					// it is reset to false on entry, so a cancel set before the call is lost.
					if(interrupted.get())
						throw new InterruptedException();
				}
			}
			// Only a complete set of 1000 samples per point is stored, so indices 50 and 950 below
			// are always in range.
			if (conf != null && conf.size() == num_PTS && conf.get(0).size() == 1000) {
				double[][] array = new double[2][num_PTS];
				for (int j = 0; j < num_PTS; ++j) {
					Collections.sort(conf.get(j));
					// After sorting 1000 values, index 50 and index 950 are the 5th and 95th
					// percentiles. Row 0 is the lower bound and row 1 the upper bound.
					array[0][j] = conf.get(j).get(50);
					array[1][j] = conf.get(j).get(950);
				}
				_confidenceIntervals.put(dur, array);
			}
		}
	}

	public double[][] getConfidenceLimits(HsDuration dur) {
		return _confidenceIntervals.get(dur);
	}

	public void clearConfidenceLimits() {
		_confidenceIntervals.clear();
	}

	public void setLinearDistribution(boolean b) {
		this._isLinearDistribution = b;
	}

	public boolean isLinearDistribution() {
		// For Empirical the linear flag is whatever was set last; other types report their own
		// fixed linearity, and a missing type counts as not linear.
		if (getDistributionType() == null) {
			return false;
		}
		if (getDistributionType().equals(DistributionData.DistribType.Empirical)) {
			//Given that we saved whether the particular empirical data was linear OR NOT from when it was last computed,
			//we'll use it.
			return _isLinearDistribution;
		}
		else{
			return getDistributionType().isLinear();
		}

	}

	/**
	 * Return a list of all SELECTED duration outputs (union of duration list and distributions).
	 * @return
	 */
	public Set<HsDuration> getFullDurationOutputList() {
		// The result is a sorted union, so a duration that is both an output and a distribution
		// appears once.
		NavigableSet<HsDuration> retval = new TreeSet<HsDuration>();

		for (HsDuration dur : this._durOutputList) {
			retval.add(dur);
		}
		for (HsDuration dur : this.getDurations()) {
			retval.add(dur);
		}

		return retval;
	}

	public void setDurOutputList(NavigableSet<HsDuration>  duratOutputList) {
		this._durOutputList = duratOutputList;
	}
	/**
	 * Returns the list of durations selected for output.
	 * @return
	 */
	public Set<HsDuration> getDurOutputList(){
		return _durOutputList;
	}
	
	public double getLowerEPForImposingOriginalSlopeOnBootstrapEmpirical() {
		return _lowerEPForImposingOriginalSlopeOnBootstrapEmpirical;
	}
	
	public void setLowerEPForImposingOriginalSlopeOnBootstrapEmpirical(double ep){
		this._lowerEPForImposingOriginalSlopeOnBootstrapEmpirical = ep;
	}
	
	public double getUpperEPForImposingOriginalSlopeOnBootstrapEmpirical() {
		return _upperEPForImposingOriginalSlopeOnBootstrapEmpirical;
	}
	
	public void setUpperEPForImposingOriginalSlopeOnBootstrapEmpirical(double ep){
		this._upperEPForImposingOriginalSlopeOnBootstrapEmpirical = ep;
	}
	
	public UserDefinedEmpiricalUncertaintyData getUserDefinedEmpiricalUncertainty(){
		return this.userDefinedEmpiricalUncertaintyData;
	}
	
	public void setUserDefinedEmpiricalUncertainty(UserDefinedEmpiricalUncertaintyData data){
		this.userDefinedEmpiricalUncertaintyData = data;
	}

}
