package hec2.wat.plugin.hs.hs1.model;

import com.rma.util.XMLUtilities;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.heclib.dss.HecTimeSeries;
import hec.io.PairedDataContainer;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.model.DSSRecord;
import hec2.wat.plugin.hs.model.DurationSamplingData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NavigableSet;
import java.util.Objects;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

import rma.stats.EmpiricalDist;

/**
 * Class to store data for flow PFFs.
 */
public class HsHydroArtFlowData extends HsHydroArtData implements
		Comparable<HsHydroArtFlowData>, Cloneable {

	// Site name where PFF is located...
	private String _siteName;
	Parameter _parameter;

	/// Store the stage reference value that is associated with stage curve data.
	private double _referenceStageValue = 0.0;
	
	private static final String IS_LINEAR_DIST = "isLinearDist";
	private static final String REFERENCE_STAGE = "referenceStage";

	/**
	 * enum for Distribution type.
	 * @deprecated replaced by the DistribType in the DistributionData class; kept for reading older files
	 */
	@Deprecated
	public static enum DistType {
		LogPearsonTypeIII, UserDefinedDSSFile, UserDefinedTable
	};

	/// Duration used for the computed statistic.
	private HsDuration
		_computeDuration = new HsDuration(HsDuration.DuratGranul.Peak, 1.0);

	/// Array of durations for which to list exceedance probability vs. statistic.
	private List<HsDuration> _durOutputList = new ArrayList<HsDuration>() {
		private static final long serialVersionUID = 8526138174895303882L;

		{
			add(new HsDuration(HsDuration.DuratGranul.Peak, 0.));
			add(new HsDuration(HsDuration.DuratGranul.Days, 3.));
		}
	};

	/**
	 * enum for duration type.
	 * @deprecated
	 */
	@Deprecated
	public static enum MaxDurType {
		Peak, avg_1_day, avg_2_day, avg_3_day, avg_4_day, avg_5_day, avg_6_day, avg_7_day
	};

	/**
	 * Get the corresponding duration days for the provided enum value.
	 * @param dur the duration type
	 * @return the number of duration days
	 * @deprecated
	 */
	@Deprecated
	public static final int getMaxDurDays(MaxDurType dur) {
		// Relies on declaration order: Peak is index 0, so Peak maps to 0 days and avg_N_day maps
		// to N. Reordering or inserting constants changes every result.
		return Arrays.asList(MaxDurType.values()).indexOf(dur);
	}

	/// Flow particular probabilities that will be used for output.
	private double[] _flowParticProbs = DEFAULT_FLOW_PARTICULAR_PROBS;
	/**
	 * This shared array is also the initial value of every instance's _flowParticProbs. Writing
	 * into the array returned by getFlowParticularProbs() on a default instance changes the
	 * defaults for every instance that still holds it.
	 */
	public static final double[] DEFAULT_FLOW_PARTICULAR_PROBS =
		{ 0.001,0.002,0.005,0.01,0.02,0.05,0.1,0.2,0.5,0.8,0.9,0.95,0.99 };

	/**
	 * Create flow data for a site.
	 * @param siteName
	 * @param data
	 */
	public HsHydroArtFlowData(String siteName, final DurationSamplingData data) {
		// The initial distribution is LogPearsonTypeIII with a 0L value passed to the superclass.
		// The linear flag and the uncertainty defaults are then set on top of that.
		super(DistributionData.DistribType.LogPearsonTypeIII, data, 0L);
		setLinearDistribution(false);
		_siteName = siteName;
		setDefaultUncertaintyData();
		_parameter = buildDefaultParameter();
	}

	/**
	 * Copy constructor
	 * @param data the Hs data to copy
	 */
	public HsHydroArtFlowData(HsHydroArtFlowData data) throws CloneNotSupportedException
	{
		super(data);
		setLinearDistribution(data.isLinearDistribution());
		// Default uncertainty is filled in only when the copied exceedance array is null, so
		// user-defined tables that were copied are kept.
		if(data.getUserDefinedEmpiricalUncertaintyData().getUncertExcdArray() == null)
		{
			setDefaultUncertaintyData();
		}
		// _parameter is copied from the source when it has one, otherwise the default is used.
		if(data.getParameter() == null)
		{
			_parameter = buildDefaultParameter();
		}
		else
		{
			_parameter = new Parameter(data.getParameter());
		}
	}

	/**
	 * Get the parameter value for this data
	 * @return the stored parameter value
	 */
	public Parameter getParameter()
	{
		return _parameter;
	}

	/**
	 * Set the internal parameter value for this data
	 * @param p the new parameter to store
	 */
	public void setParameter(Parameter p)
	{
		Objects.requireNonNull(p, "Parameter value cannot be null");
		_parameter = p;
	}

	/**
	 * Create a default parameter (flow) to use as a fallback when one is not specified
	 * @return HEC-DSS Parameter
	 */
	private Parameter buildDefaultParameter()
	{
		try
		{
			return new Parameter("Flow");
		}
		catch (DataSetIllegalArgumentException ex)
		{
			Logger.getLogger(HsHydroArtFlowData.class.getName()).log(Level.SEVERE,
				"Unable to build default Flow Parameter in HsHydroArtFlowData", ex);
		}

		/// Fall back to an empty Parameter if the Flow parameter could not be built.
		return new Parameter();
	}

	/**
	 * Get the number of minutes that this data is sampled within.
	 * @return number of minutes for this sampled data
	 */
	public int getDurationInMinutes()
	{
		return getDurationInMinutes(_computeDuration);
	}

	/**
	 * Get the duration as a number of intervals of a given unit.
	 * @param unitInMinutes the number of minutes that form the units for comparison
	 * @return number of units for this data within the specified units
	 */
	public int getDurationInGivenUnits(double unitInMinutes)
	{
		int durMinutes = getDurationInMinutes();
		// The result rounds up, so a partial interval counts as a whole one. For example, 90
		// minutes in 60-minute units gives ceil(1.5) = 2.
		return (int)Math.ceil(durMinutes / unitInMinutes);
	}

	/**
	 * Get the duration as a number of intervals of a given epart unit.
	 * @param ePart string of the epart to compare against
	 * @return the number of units for this data for the given epart
	 */
	public int getDurationInEPartUnits(String ePart)
	{
		int ePartInMinutes = HecTimeSeries.getIntervalFromEPart(ePart);
		return getDurationInGivenUnits(ePartInMinutes);
	}

	/**
	 * Initializes default uncertainty data to be used for a given duration.
	 */
	public void setDefaultUncertaintyData() {
		setUncertType(UncertType.EYR);
		setRandSkew(true);

		// The exceedances run from high to low, .9 then .10, and each pairs with the standard
		// deviation in the same position (10 and 100). The same pair of values is stored for every
		// duration that already exists.
		final double[] uncertExcdArr = {  .9, .10  };
		final double[] uncertSDevArr = { 10, 100 };
		getUserDefinedEmpiricalUncertaintyData().setUncertExcdArray(uncertExcdArr);
		if (!getDurations().isEmpty())
			for (HsDuration d : getDurations())
				getUserDefinedEmpiricalUncertaintyData().setUncertSDevArray(d, uncertSDevArr);
	}

	/**
	 * Make a deep copy of this data and copy this data into an existing object.
	 * @param other destination for source data
	 */
	@Override
	public void copyDataInto(HsHydroArtData other) throws CloneNotSupportedException
	{
		// The site name is read from other and applied to this object before the superclass copy
		// runs. Other must be an HsHydroArtFlowData, or the cast throws ClassCastException.
		String newSiteName = ((HsHydroArtFlowData)other).getSiteName();
		setSiteName(newSiteName);
		super.copyDataInto(other);
	}

   /**
	* Set the site name where the particular flow frequency is located.
	* @param siteName the site name
	*/
	public void setSiteName(String siteName) {
		_siteName = siteName;
	}

	/**
	 * Get the site name where the particular flow frequency is located.
	 * @return the site name
	 */
	public String getSiteName() {
		return _siteName;
	}

	/**
	 * Set the flow particular probabilities for output.
	 * @param probs array of probabilities
	 */
	public void setFlowParticularProbs(double[] probs) {
		_flowParticProbs = probs;
	}

	/**
	 * Get the flow particular probabilities for output.
	 * @return the array of probabilities
	 */
	public double[] getFlowParticularProbs() {
		return _flowParticProbs;
	}

	/**
	 * Deep copy and return a clone of this particular flow frequency object.
	 * @return a clone of this flow frequency
	 * @throws CloneNotSupportedException
	 */
	@Override
	public HsHydroArtData clone() throws CloneNotSupportedException {
		// The copy constructor does not carry over the site name, the reference stage, the
		// durations or the probabilities. Each is assigned explicitly below so the clone owns its
		// own copies.
		HsHydroArtFlowData clonedPff = new HsHydroArtFlowData(this);
		clonedPff._siteName = _siteName;
		// Building a new Parameter from the existing one keeps the clone's parameter separate from
		// this object's.
		clonedPff._parameter = new Parameter(_parameter);
		clonedPff._referenceStageValue = _referenceStageValue;

		clonedPff._computeDuration = _computeDuration.clone();

		List<HsDuration> newDurOutputList = new ArrayList<>();
		int sizeDO = (_durOutputList == null) ? 0 : _durOutputList.size();
		for (int i = 0; i < sizeDO; i++) {
			HsDuration entry = _durOutputList.get(i);
			newDurOutputList.add(entry.clone());
		}
		clonedPff._durOutputList = newDurOutputList;

		int sizeFP = (_flowParticProbs == null) ? 0 : _flowParticProbs.length;
		double[] newFlowParticProbs = new double[sizeFP];
		for (int i = 0; i < sizeFP; i++) {
			newFlowParticProbs[i] = _flowParticProbs[i];
		}
		clonedPff._flowParticProbs = newFlowParticProbs;

		return clonedPff;
	}

	/**
	 * 	Save all the data associated with this particular flow frequency into the project file.
	 *	@param pffElem
	 */
	@Override
	public boolean saveData(Element pffElem) {
		// Save site name.
		pffElem.setAttribute("CompPtName", getSiteName());

		//Save parameter type;
		pffElem.setAttribute("Parameter", _parameter.toString());

		pffElem.setAttribute(IS_LINEAR_DIST, String.valueOf(isLinearDistribution()));

		//Save stage reference.
		pffElem.setAttribute(REFERENCE_STAGE, String.valueOf(_referenceStageValue));

		return super.saveData(pffElem);
	}

	/**
	 * Load the data for this frequency from the supplied control file element.
	 * @param pffElem
	 */
	@Override
	public boolean loadData(Element pffElem)
	{
		//Load site name.
		setSiteName(pffElem.getAttributeValue("CompPtName"));

		//Load parameter.
		String parameter = pffElem.getAttributeValue("Parameter", "Flow");
		try{
			_parameter = new Parameter(parameter);
		}
		catch(DataSetIllegalArgumentException ex)
		{
			Logger.getLogger(HsHydroArtFlowData.class.getName()).log(Level.SEVERE,
				"Unable to create parameter from loaded data file. Using default Flow Parameter", ex);
			_parameter = buildDefaultParameter();
		}

		Attribute linearAttribute = pffElem.getAttribute(IS_LINEAR_DIST);
		if(linearAttribute != null)
		{
			// The flag is changed only when the attribute is present. Older files without it keep
			// the value set by the constructor.
			setLinearDistribution(Boolean.valueOf(pffElem.getAttributeValue(IS_LINEAR_DIST)));
		}

		Attribute refAttribute = pffElem.getAttribute(REFERENCE_STAGE);
		if(refAttribute != null)
		{
			try {
				// If the value is not numeric, a warning is logged and the previous reference
				// stage is kept.
				setReferenceStage(refAttribute.getDoubleValue());
			} catch (DataConversionException ex) {
				Logger.getLogger(HsHydroArtFlowData.class.getName()).log(Level.WARNING,
					"Stage reference is not a double value", ex);
			}
		}

		// The older file layout is parsed only when the superclass reports it could not load the
		// current layout. Site name, parameter, linear flag and reference stage are read above
		// this point, so both layouts pick them up.
		if(!super.loadData(pffElem))
		{
			//Fall back to the older file layout.

			// Load duration granularity.
			String dGranStr = pffElem.getAttributeValue("DurationGranul");
			HsDuration duration = new HsDuration();
			duration.setDuratGranul(dGranStr == null ? HsDuration.DuratGranul.Peak : HsDuration.DuratGranul.valueOf(dGranStr));

			// Load duration value.
			duration.setDuratVal(XMLUtilities.getAttributeValueAsDouble(pffElem, "DurationValue", 0.));
			// The duration is added before its fields may be overwritten by MaxDuration below.
			// Those later changes apply to the same added object.
			addDuration(duration);

			// Load max duration (deprecated).
			String maxDurStr = pffElem.getAttributeValue("MaxDuration");
			if(maxDurStr != null)
			{
				// valueOf throws IllegalArgumentException for a name that is not a MaxDurType
				// constant. Peak here yields a value of 1, unlike the 0 used by the Peak output
				// entry.
				MaxDurType md = MaxDurType.valueOf(maxDurStr);
				switch(md)
				{
					case avg_1_day:
							duration.setDuratGranul(HsDuration.DuratGranul.Days);
							duration.setDuratVal(1.);
							break;
					case avg_2_day:
							duration.setDuratGranul(HsDuration.DuratGranul.Days);
							duration.setDuratVal(2.);
							break;
					case avg_3_day:
							duration.setDuratGranul(HsDuration.DuratGranul.Days);
							duration.setDuratVal(3.);
							break;
					case avg_4_day:
							duration.setDuratGranul(HsDuration.DuratGranul.Days);
							duration.setDuratVal(4.);
							break;
					case avg_5_day:
							duration.setDuratGranul(HsDuration.DuratGranul.Days);
							duration.setDuratVal(5.);
							break;
					case avg_6_day:
							duration.setDuratGranul(HsDuration.DuratGranul.Days);
							duration.setDuratVal(6.);
							break;
					case avg_7_day:
							duration.setDuratGranul(HsDuration.DuratGranul.Days);
							duration.setDuratVal(7.);
							break;
					case Peak:
						default:
							duration.setDuratGranul(HsDuration.DuratGranul.Peak);
							duration.setDuratVal(1.);
							break;
				}
			}

			// Load probability distribution specifics.
			String distrStr = pffElem.getAttributeValue("Distribution");
			if (DistType.UserDefinedTable.name().equals(distrStr))
			{
				setDistributionType(DistributionData.DistribType.Empirical);
				Element distElem = pffElem.getChild(DistType.UserDefinedTable.name());
				if (distElem == null) {
					return false;
				}

				List<?> children = distElem.getChildren();
				if (children == null) {
					return false;
				}

				int size = children.size();
				double[] excdArr = new double[size];
				double[] flowArr = new double[size];

				for (int i = 0; i < size; i++) {
					Element child = (Element) children.get(i);
					// Table exceedance probabilities are stored as percentages and are converted
					// to fractions here. For example, 10 becomes 0.10.
					excdArr[i] = XMLUtilities.getAttributeValueAsDouble(child, "ExcProb", 0) / 100.0;
					flowArr[i] = XMLUtilities.getAttributeValueAsDouble(child, "Flow", 0);
				}
				getUserDefinedEmpiricalUncertaintyData().setUncertExcdArray(excdArr);
				getUserDefinedEmpiricalUncertaintyData().setUncertSDevArray(duration, flowArr);
			} else if (DistType.UserDefinedDSSFile.name().equals(distrStr))
			{
				setDistributionType(DistributionData.DistribType.Empirical);
				Element distElem = pffElem.getChild(DistType.UserDefinedDSSFile.name());
				if (distElem == null)
				{
					return false;
				}

				String relDssFile = distElem.getAttributeValue("DSSFile");
				String dssFile = HydrologicSamplingPlugin.getInstance().getWatProject().getAbsolutePath(relDssFile);
				String apart = distElem.getAttributeValue("DSSPathA");
				String bpart = distElem.getAttributeValue("DSSPathB");
				String cpart = distElem.getAttributeValue("DSSPathC");
				String dpart = distElem.getAttributeValue("DSSPathD");
				String epart = distElem.getAttributeValue("DSSPathE");
				String fpart = distElem.getAttributeValue("DSSPathF");

				DSSRecord pdDss = new DSSRecord(dssFile,apart,bpart,cpart,dpart,epart,fpart);
				PairedDataContainer pdcData = pdDss.getPD();
				getUserDefinedEmpiricalUncertaintyData().setUncertExcdArray(pdcData.xOrdinates);
				getUserDefinedEmpiricalUncertaintyData().setUncertSDevArray(duration, pdcData.yOrdinates[0]);
			}
			else
			{
				setDistributionType(distrStr == null ? DistributionData.DistribType.LogPearsonTypeIII : DistributionData.DistribType.valueOf(distrStr));

				Element distElem = pffElem.getChild(getDistributionType().name());
				if (distElem == null) {
					return false;
				}

				if (this.getDistributionType() == DistributionData.DistribType.LogPearsonTypeIII) {
					getDistributionData(duration).setLP3Mean(XMLUtilities.getAttributeValueAsDouble(distElem, "LP3Mean", 4.0));
					getDistributionData(duration).setLP3Stdv(XMLUtilities.getAttributeValueAsDouble(distElem, "LP3Stdv", 0.3));
					getDistributionData(duration).setLP3Skew(XMLUtilities.getAttributeValueAsDouble(distElem, "LP3Skew", 0.2));
				} else if (this.getDistributionType() == DistributionData.DistribType.LogNormal) {
					getDistributionData(duration).setLNoMean(XMLUtilities.getAttributeValueAsDouble(distElem, "LNoMean", 4.0));
					getDistributionData(duration).setLNoStdv(XMLUtilities.getAttributeValueAsDouble(distElem, "LNoStdv", 0.4));
				} else if (this.getDistributionType() == DistributionData.DistribType.Empirical) {
					getDistributionData(duration).setEmpirType(EmpiricalDist.InterpType.valueOf(distElem.getAttributeValue("Interpolation", EmpiricalDist.InterpType.LINEAR.name())));
					List<?> entries = distElem.getChildren();

					int size = entries.size();
					Double[] excdArr = new Double[size];
					double[] flowArr = new double[size];

					for (int i = 0; i < size; i++) {
						Element entryElem = (Element) entries.get(i);
						excdArr[i] = XMLUtilities.getAttributeValueAsDouble(entryElem, "Excd", 0.5);
						flowArr[i] = XMLUtilities.getAttributeValueAsDouble(entryElem, "Flow", 5000.);
					}

					//Sort exceedances descending and values ascending.
					Arrays.sort(excdArr, Collections.reverseOrder());
					Arrays.sort(flowArr);

					double[] excds = new double[size];
					for(int i = 0;  i < size; ++i)
						excds[i] = excdArr[i];

					getDistributionData(duration).setExcdArrEmpir(excds);
					getDistributionData(duration).setValArrEmpir(flowArr);
				} else if (this.getDistributionType() == DistributionData.DistribType.GEV) {
					getDistributionData(duration).setGEVLoctn(XMLUtilities.getAttributeValueAsDouble(distElem, "GEVLoctn", 10000));
					getDistributionData(duration).setGEVScale(XMLUtilities.getAttributeValueAsDouble(distElem, "GEVScale", 5000));
					getDistributionData(duration).setGEVShape(XMLUtilities.getAttributeValueAsDouble(distElem, "GEVShape", -0.3));
				}
				getDistributionData(duration).setHasMinClip(XMLUtilities.getAttributeValueAsBoolean(distElem, "HasMinClip", false));
				getDistributionData(duration).setMinClipValue(XMLUtilities.getAttributeValueAsDouble(distElem, "MinClipVal", Double.NaN));
				getDistributionData(duration).setHasMaxClip(XMLUtilities.getAttributeValueAsBoolean(distElem, "HasMaxClip", false));
				getDistributionData(duration).setMaxClipValue(XMLUtilities.getAttributeValueAsDouble(distElem, "MaxClipVal", Double.NaN));
			}

			// Load type of error (simple or empirical uncertainty sampling).
			String errTypeStr = pffElem.getAttributeValue("ErrorType");
			if( errTypeStr != null)	{
				EmpiricalUncertaintySamplingType errType = EmpiricalUncertaintySamplingType.valueOf(errTypeStr);
				// The legacy Simple type is read as Order_Statistics.
				if( EmpiricalUncertaintySamplingType.Simple.equals(errType) ) {
					errType = EmpiricalUncertaintySamplingType.Order_Statistics;
				}
				setEmpiricalUncertaintySamplingType(errType);
			}

			// Load uncertainty type.
			String uTypeStr = pffElem.getAttributeValue("UncertType");
			setUncertType(uTypeStr == null ? UncertType.EYR : UncertType.valueOf(uTypeStr));

			if (this.getUncertType() == UncertType.EYR) {
				setEYR(XMLUtilities.getAttributeValueAsDouble(pffElem, "EqYearsRecord", 50.0));
				setRandSkew(XMLUtilities.getAttributeValueAsBoolean(pffElem, "RandomizeSkew", true));
			} else if (this.getUncertType() == UncertType.UserDef) {
				Element uTableElem = pffElem.getChild("UncertUserDefTable");
				// For UserDef, the file must contain UncertUserDefTable. If it is absent,
				// uTableElem is null and getChildren throws.
				List<?> entries = uTableElem.getChildren();

				int size = entries.size();
				double[] excdArr = new double[size];
				double[] sDevArr = new double[size];

				for (int i = 0; i < size; i++) {
					Element entryElem = (Element) entries.get(i);
					excdArr[i] = XMLUtilities.getAttributeValueAsDouble(entryElem, "Excd", 0.5);
					sDevArr[i] = XMLUtilities.getAttributeValueAsDouble(entryElem, "SDev", 100.0);
				}

				getUserDefinedEmpiricalUncertaintyData().setUncertExcdArray(excdArr);
				getUserDefinedEmpiricalUncertaintyData().setUncertSDevArray(duration, sDevArr);
			}

			// Load duration output list.
			NavigableSet<HsDuration> durOutputList = new TreeSet<>();
			Element doTableElem = pffElem.getChild("DurationOutputList");
			if (doTableElem == null)
			{
				// These defaults match the field initializer: Peak with 0 and 3 Days.
				durOutputList.add(new HsDuration(HsDuration.DuratGranul.Peak, 0.));
				durOutputList.add(new HsDuration(HsDuration.DuratGranul.Days, 3.));
			} else
			{
				List<?> entryDurOutputElemList = doTableElem.getChildren();
				int sizeDO = (entryDurOutputElemList == null) ? 0 : entryDurOutputElemList.size();
				for (int i = 0; i < sizeDO; i++) {
					Element entryDurOutputElem = (Element) entryDurOutputElemList.get(i);
					String doGranStr = entryDurOutputElem.getAttributeValue("Granul");
					HsDuration.DuratGranul granul = doGranStr == null ? HsDuration.DuratGranul.Peak : HsDuration.DuratGranul.valueOf(doGranStr);
					double value = XMLUtilities.getAttributeValueAsDouble(entryDurOutputElem, "Value", 1.0);
					durOutputList.add(new HsDuration(granul, value));
				}
			}
			setDurOutputList(durOutputList);

			// Load flow particular probabilities.
			Element fpTableElem = pffElem.getChild("FlowParticularProbabilities");
			double[] flowParticProbs;
			if (fpTableElem == null)
			{
				flowParticProbs = DEFAULT_FLOW_PARTICULAR_PROBS;
			}
			else
			{
				List<?> entryFlowProbElemList = fpTableElem.getChildren();
				int sizeFP = (entryFlowProbElemList == null) ? 0 : entryFlowProbElemList.size();
				flowParticProbs = new double[sizeFP];
				for (int i = 0; i < sizeFP; i++) {
					Element entryFlowProbElem = (Element) entryFlowProbElemList.get(i);
					flowParticProbs[i] = XMLUtilities.getAttributeValueAsDouble(entryFlowProbElem, "Prob", 0.5);
				}
				// Loaded probabilities are sorted ascending, like DEFAULT_FLOW_PARTICULAR_PROBS.
				Arrays.sort(flowParticProbs);
			}
			setFlowParticularProbs(flowParticProbs);
		}

		return true;
	}

	/**
	 * Compare this object with another HSHydroArtFlowData object to see if both have the same site name.
	 * This method returns a -ve, 0, or +ve number depending on whether this object's site name is less than,
	 * equal to, or greater than the supplied object.
	 * @param anotherPFF
	 * @return
	 */
	@Override
	public int compareTo(HsHydroArtFlowData anotherPFF) {
		// The order depends only on site name and throws NullPointerException if either name is
		// null. Two objects at the same site compare equal.
		return getSiteName().compareTo(anotherPFF.getSiteName());
	}

	/**
	 * Method to determine whether the data stored on the internal arrays of the PFF object are valid
	 * Parameters:
	 *  - error: String[] array to receive error message if any errors occured
	 * Returns:
	 *  - boolean: whether there were errors or not
	 */
	public boolean dataOK(String[] error) {
		String infString = HydrologicSamplingI18n.getI18n("HSPanel.Label.InflowPanel").getText();
		return super.dataOk(error, infString, getSiteName());
	}

	/**
	 * Get name associated with the PFF.
	 */
	@Override
	public String getName() {
		return getSiteName();
	}

	/**
	 * Whether PFF contains stage data; derived from parameter of
	 * pff.
	 * @return
	 */
	public boolean isStageData() {
		// Stage is detected by a substring test on the parameter name, so any name containing
		// "Stage" counts.
		return _parameter.getParameter().contains("Stage");
	}

	/**
	 * There is no "fixed" stage <--> flow relationship for determining discharge values
	 * so a place to store a stage reference value for derivation.
	 *
	 * @return the stage reference value for the
	 * distribution. Will return NaN if not a stage PFF.
	 */
	public double getReferenceStage() {
		// The stored value is exposed only for stage data. Otherwise NaN is returned even when a
		// value was loaded or set.
		if(isStageData())
			return _referenceStageValue;
		else
			return Double.NaN;
	}

	/**
	 * There is no "fixed" stage <--> flow relationship for determining discharge values
	 * so we store a stage reference value for derivation.
	 *
	 * @param reference the stage reference value for the
	 * distribution.
	 */
	public void setReferenceStage(double reference) {
		_referenceStageValue = reference;
	}
}
