/*
 * Holds the frequency-curve settings for one watershed on top of the inherited duration and
 * distribution data, adding a watershed name, a scaling time-window selection and a key location.
 * The two-argument constructor starts a Pearson Type III setup with linear distribution and
 * default uncertainty, while the copy constructor plus clone carry an existing set over. saveData
 * writes this class's three attributes before delegating to the superclass. loadData reads them
 * back, and when the superclass load fails it clears the data and rebuilds a single-duration set
 * from the older flat attribute layout. dataOK reports problems through the first slot of a
 * caller's string array.
 */
package hec2.wat.plugin.hs.hs1.model;

import hec.util.XMLUtilities;

import hec2.wat.plugin.hs.model.DurationSamplingData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

import rma.stats.EmpiricalDist;

/**
 * HS -- Hydrologic Sampling --
 * only <code>start up</code> HS frequency flow data
 *
 */
public class HsHydroArtFreqData extends HsHydroArtData implements Cloneable {

	/**
	 * Timeseries of default duration in the frequency flow data
	 */
	private static final long DEFAULT_DURATION = 24*3600*1000;

	/**
	 * Watershed for which this frequency flow data applies.
	 */
	private static final String WATERSHED_NAME = "Watershed";

	/**
	 * XML attribute names under which saveData and loadData store the selection type and the key
	 * location.
	 */
	private static final String TW_SAMPLE_TYPE = "TWSamplingType";
	private static final String KEY_LOCATION = "KeyLocation";

	/**
	 * Each constant shows a localized label through toString, while saveData and loadData use
	 * name() and valueOf, so the stored text is the constant name, not the label.
	 */
	public static enum ScalingTimeWindowSelectionType {
		BasinAverage(HydrologicSamplingI18n.getI18n("HSPanel.Label.Basin").getText()),
		IndependentTimeWindows(HydrologicSamplingI18n.getI18n("HSPanel.Label.Independent").getText()),
		KeyLocation(HydrologicSamplingI18n.getI18n("HSPanel.Label.KeyLoc").getText());

		String _name;

		ScalingTimeWindowSelectionType(final String name) {
			this._name = name;
		}

		public String toString() {
			return _name;
		}
	}

	private String _watershedName;
	/**
	 * loadData keeps the current value when the attribute is missing or does not name a constant.
	 */
	private ScalingTimeWindowSelectionType _scalingTimeWindowSelectionType =
			ScalingTimeWindowSelectionType.BasinAverage;
	/**
	 * Empty at construction, but loadData sets it to null when the attribute is absent, which is
	 * why saveData checks for null.
	 */
	private String _keyLocation = "";

	/** Messages logger */
	private static final Logger LOGGER = Logger.getLogger(HsHydroArtFreqData.class.getName());


	/**
	 * Copies the superclass state and the linear flag only; watershed name, key location and
	 * selection type are copied by clone instead.
	 */
	public HsHydroArtFreqData(HsHydroArtFreqData data)
			throws CloneNotSupportedException {
		super(data);
		setLinearDistribution(data.isLinearDistribution());

		// Checks the source, not the copy: a source without an exceedance array gets the default
		// table installed on the copy.
		if(data.getUserDefinedEmpiricalUncertaintyData().getUncertExcdArray() == null)
			// Note: never wants nullUncertaintyData
			setDefaultUncertaintyData();
	}

	/**
	 * Starts with Pearson Type III, a one-day duration, linear distribution, and EYR uncertainty
	 * with randomized skew.
	 */
	public HsHydroArtFreqData(final String watershedName, final DurationSamplingData data) {
		super(DistributionData.DistribType.PearsonTypeIII, data, DEFAULT_DURATION);

		setLinearDistribution(true);

		setDefaultUncertaintyData();

		_watershedName = watershedName;
	}

	public void setWatershedName(final String name) {
		_watershedName = name;
	}

	public String getWatershedName() {
		return _watershedName;
	}

	/**
	 * Installs a two-point table in which exceedance 0.9 maps to standard deviation 1.0 and 0.1
	 * maps to 10.0. The exceedance array is shared, but deviations are stored per duration, so
	 * durations added after this call receive none from it.
	 */
	public void setDefaultUncertaintyData() {
		setUncertType(UncertType.EYR);
		setRandSkew(true);

		final double [] uncertExcdArr = {0.9, 0.1};
		final double [] uncertSDevArr = {1.0, 10.0};
		getUserDefinedEmpiricalUncertaintyData().setUncertExcdArray(uncertExcdArr);
		if(getDurations().size() > 0) {
			for (final HsDuration d : getDurations()) {
				getUserDefinedEmpiricalUncertaintyData().setUncertSDevArray(d, uncertSDevArr);
			}
		}
	}


	/**
	 * Builds through the copy constructor, then copies the three fields that constructor leaves
	 * out.
	 */
	public HsHydroArtFreqData clone() throws CloneNotSupportedException {
		final HsHydroArtFreqData clonedFreq = new HsHydroArtFreqData(this);
		clonedFreq._watershedName = _watershedName;
		clonedFreq._keyLocation = _keyLocation;
		clonedFreq._scalingTimeWindowSelectionType = _scalingTimeWindowSelectionType;
		return clonedFreq;
	}

	/**
	 * Returns false without checking when there is no slot for a message; otherwise the superclass
	 * check runs with the localized panel label and the watershed name as message context.
	 */
	public boolean dataOK(final String[] error) {
		if(error == null || error.length < 1)
			return false;

		final String freqString = HydrologicSamplingI18n.getI18n("HSPanel.Label.FreqCPanel").getText();

		return super.dataOk(error, freqString, _watershedName);
	}

	public boolean saveData(final Element freqElem) {
		freqElem.setAttribute(HsHydroArtFreqData.WATERSHED_NAME,  _watershedName);
		freqElem.setAttribute(TW_SAMPLE_TYPE, _scalingTimeWindowSelectionType.name());
		if (_keyLocation != null) {
			freqElem.setAttribute(KEY_LOCATION, _keyLocation);
		}
		return super.saveData(freqElem);
	}

	public boolean loadData(final Element freqElem) {
		// A missing Watershed attribute leaves the name null.
		setWatershedName(freqElem.getAttributeValue(HsHydroArtFreqData.WATERSHED_NAME));
		final String twSampleType = freqElem.getAttributeValue(TW_SAMPLE_TYPE);
		if (twSampleType != null) {
			try{
				_scalingTimeWindowSelectionType = ScalingTimeWindowSelectionType.valueOf(twSampleType);
			}
			catch(final IllegalArgumentException e){
				LOGGER.log(Level.SEVERE, "Unable to load scaling time window option", e);
			}
		}
		setKeyLocation(freqElem.getAttributeValue(KEY_LOCATION));

		if(!super.loadData(freqElem)) {
			clearData();
			// getOldStile data
			final String dGranStr = freqElem.getAttributeValue("DurationGranul");
			// A missing DurationGranul means Peak; an unknown value throws
			// IllegalArgumentException out of loadData.
			final HsDuration.DuratGranul granul = (dGranStr == null)? HsDuration.DuratGranul.Peak:HsDuration.DuratGranul.valueOf(dGranStr);
			final double dur = XMLUtilities.getAttributeValueAsDouble(freqElem, "DurationValue", 0.0);

			HsDuration duration = new HsDuration(granul, dur);
			// A Peak duration is replaced by the no-argument HsDuration, discarding any
			// DurationValue that was read.
			if(HsDuration.DuratGranul.Peak.equals(duration.getDuratGranul())) {
				duration = new HsDuration();
			}
			addDuration(duration);

			final String distrStr = freqElem.getAttributeValue("Distribution");
			setDistributionType(distrStr == null? DistributionData.DistribType.PearsonTypeIII: DistributionData.DistribType.valueOf(distrStr));
			final Element distElem = freqElem.getChild(getDistributionType().name());

			// Returns false after the data has already been cleared and the duration added.
			if(distElem == null) return false;

			final DistributionData data = getDistributionData(duration);
			data.load(distElem);
			data.setEmpirType(EmpiricalDist.InterpType.valueOf(distElem.
					getAttributeValue("Interpolation", EmpiricalDist.InterpType.LINEAR.name())));

			// Every child of the distribution element is read as an entry; missing values default
			// to exceedance 0.5 and value 5.0.
			List<?> entries = distElem.getChildren();
			int size = entries.size();
			double [] excdArr = new double[size];
			double [] precArr = new double[size];

			for(int i=0; i<size; i++) {
				final Element entryElem = (Element) entries.get(i);

				excdArr[i] = XMLUtilities.getAttributeValueAsDouble(entryElem, "Excd", 0.50);
				precArr[i] = XMLUtilities.getAttributeValueAsDouble(entryElem, "Prec", 5.0);
			}
			data.setEmpiricalData(excdArr, precArr);

			final String errTypeStr = freqElem.getAttributeValue("ErrorType");
			if(errTypeStr != null) {
				EmpiricalUncertaintySamplingType errType = EmpiricalUncertaintySamplingType.valueOf(errTypeStr);
				if(EmpiricalUncertaintySamplingType.Simple.equals(errType)) {
					// Simple from older files is read as Order_Statistics
					errType = EmpiricalUncertaintySamplingType.Order_Statistics;
				}
				setEmpiricalUncertaintySamplingType(errType);
			}

			final String uTypeStr = freqElem.getAttributeValue("UncertType");
			setUncertType(uTypeStr == null? UncertType.EYR : UncertType.valueOf(uTypeStr));
			setEYR(XMLUtilities.getAttributeValueAsDouble(freqElem, "EqYearsRecord", 50.0));
			setRandSkew(XMLUtilities.getAttributeValueAsBoolean(freqElem, "RandomizeSkew", true));
			// Deviations are stored under a new no-argument HsDuration, not under the duration
			// added above; missing entry values default to exceedance 0.5 and deviation 100.0.
			final Element uTableElem = freqElem.getChild("UncertUserDefTable");
			if((uTableElem != null) && (uTableElem.getChildren() != null)) {
				entries = uTableElem.getChildren();
				size = entries.size();
				excdArr = new double[size];
				double [] sDevArr = new double[size];

				for(int i=0; i<size; i++) {
					final Element entryElem = (Element) entries.get(i);

					excdArr[i] = XMLUtilities.getAttributeValueAsDouble(entryElem, "Excd", 0.50);
					sDevArr[i] = XMLUtilities.getAttributeValueAsDouble(entryElem, "SDev", 100.0);
				}

				getUserDefinedEmpiricalUncertaintyData().setUncertExcdArray(excdArr);
				getUserDefinedEmpiricalUncertaintyData().setUncertSDevArray(new HsDuration(), sDevArr);
			}

			final Element ppTableElem = freqElem.getChild("PrecipParticularProbabilities");
			final double [] prcpParticProbs;
			// Without a table the inherited defaults are used. Read probabilities are sorted
			// ascending, so 0.9, 0.1, 0.5 become 0.1, 0.5, 0.9, and a missing Prob reads as 0.5.
			if(ppTableElem == null) {
				prcpParticProbs = DEFAULT_PARTICULAR_PROBS;
			}
			else {
				final List<?> entryPrcpProbElemList = ppTableElem.getChildren();
				final int sizePP = (entryPrcpProbElemList == null ? 0 : entryPrcpProbElemList.size());

				prcpParticProbs = new double[sizePP];
				for(int i=0; i<sizePP; i++) {
					final Element entryPrcpProbElem = (Element) entryPrcpProbElemList.get(i);

					prcpParticProbs[i] = XMLUtilities.getAttributeValueAsDouble(entryPrcpProbElem, "Prob", 0.5);
				}

				Arrays.sort(prcpParticProbs);
			}

			setParticularProbs(prcpParticProbs);
		}

		// True both when the current layout loaded and when the legacy path completed.
		return true;
	}


	/**
	 * The name shown is the watershed name, so it can be null.
	 */
	public String getName() {
		return getWatershedName();
	}

	public void setKeyLocation(final String loc) {
		_keyLocation = loc;
	}
	public String getKeyLocation() {
		return _keyLocation;
	}

	public ScalingTimeWindowSelectionType getTimeWIndowSamplingMethod() {
		return _scalingTimeWindowSelectionType;
	}
	public void setTimeWindowSamplintMethod(final ScalingTimeWindowSelectionType timeWindowSelectionType) {
		this._scalingTimeWindowSelectionType = timeWindowSelectionType;
	}
}
