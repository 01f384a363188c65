/*
 * Runs the historical-record hydrograph sampling method of a hydrologic sampling alternative.
 * firstTimeCompute reads the flood season, the simulated years, the historic and synthetic
 * water-year data and any forecast values, and builds a probability distribution of water years
 * from them. computeOneLifeCycle draws a sub-sample from that distribution, then runs one
 * HsHydroHstWaterYearCompute per simulated year and keeps them in _waterYears. Run-time windows,
 * event data years written to DSS, trackable-variable computes and the text report all read from
 * _waterYears. Settings persist through readXML and writeXML, and static helpers build output data
 * locations and variable lists straight from an HsHydroHst.
 */
package hec2.wat.plugin.hs.hs2.command;

import com.rma.io.DssFileManagerImpl;
import com.rma.util.XMLUtilities;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.model.GeoLocation;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.DoubleConvergenceVariable;
import hec2.wat.model.tracking.OutputVariableImpl;
import hec2.wat.model.tracking.PairedDataVariable;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.hs.command.HsMethodCompute;
import hec2.wat.plugin.hs.hs2.model.DSSRecordEvents;
import hec2.wat.plugin.hs.hs2.model.DSSRecordValues;
import hec2.wat.plugin.hs.hs2.model.ForecastDssRecordValuesProvider;
import hec2.wat.plugin.hs.hs2.model.HistoricTimeSeriesRankingInformation;
import hec2.wat.plugin.hs.hs2.model.HistoricalDssRecordEventProvider;
import hec2.wat.plugin.hs.hs2.model.HistoricalLocationAndParameterSettings;
import hec2.wat.plugin.hs.hs2.model.HistoricalLocationAndParameterSettingsContainer;
import hec2.wat.plugin.hs.hs2.model.HistoricalTimeSeriesData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstCorData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstHistFcstData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstHistHydroData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstIncrProbData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSerialCorrelationData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSettFcstLoc;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSettHydroData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;
import hec2.wat.plugin.hs.model.Cholesky;
import hec2.wat.plugin.hs.model.HsHydroMethod;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HsHydrographSeason;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;
import hec2.wat.plugin.stratification.HydrologicEventGeneratorRandomizer;
import hec2.wat.plugin.stratification.StratificationSettings;
import hec2.wat.plugin.stratification.WatRandomNumberGenerator;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

import rma.services.ServiceLookup;
import rma.util.RMAIO;

/**
 * The action class for HECWAT method Compute operations
 *
 */
public class HsHydroHstCompute extends HsMethodCompute
{

	/**
	 * When true, forecast locations are written to XML and the report, forecast values are loaded
	 * in firstTimeCompute, and each life cycle builds a correlation factor for the forecast
	 * locations.
	 */
	private boolean _hasForecast;
	/**
	 * Chooses the override distribution over the computed one when getWaterYearData builds the
	 * water-year distribution.
	 */
	private boolean _useIPOverride;
	/**
	 * firstTimeCompute replaces this default with the alternative's hydrograph settings; its
	 * location and parameter choose the records that water-year events are ranked on.
	 */
	private HistoricTimeSeriesRankingInformation _historicRankingInfo = new HistoricTimeSeriesRankingInformation();
	/**
	 * Compared without regard to case: "None" samples the full distribution, "User_Defined" draws
	 * _uncertHydroUserYOR years, and any other value draws as many years as there are historic
	 * years.
	 */
	private String _uncertHydroMethod = "Historical_Record";
	/**
	 * Written to XML only for "User_Defined"; readXML defaults it to Integer.MIN_VALUE, and any
	 * count of zero or below makes selectSubSample draw nothing.
	 */
	private int _uncertHydroUserYOR;
	private SortedSet<String> _hydroLocSet;
	private SortedSet<String> _fcstLocSet;
	/**
	 * Both name sets are cleared and refilled from the distribution in getWaterYearData, so they
	 * follow the years actually present in _wyDist.
	 */
	private SortedSet<String> _histSet;
	private SortedSet<String> _synthSet;
	/**
	 * Holds one name per draw in draw order, so the same water year can appear more than once.
	 */
	private List<String> _subSampleNameList;
	/**
	 * Entry i holds the compute for simulated year _initYear + i; the list is cleared and refilled
	 * on every life cycle.
	 */
	private List<HsHydroHstWaterYearCompute> _waterYears;

	/**
	 * Joined with SUBS_KEY or YEAR_KEY to name the two random streams, for example
	 * "HS_HIST_SubSample" for the sub-sample draws.
	 */
	public static final String HIST_PREFIX_KEY = "HS_HIST_";
	public static final String SUBS_KEY = "SubSample";
	public static final String YEAR_KEY = "Year";
	public static final String FCST_KEY = "Fcst";

	/**
	 * Any string that does not match the A, C or E part of the HISTORIC_FORECAST
	 * pathnames.
	 */
	public static final String TS_OUT_PART_A_HYDRO = "Hydrograph";
	/**
	 * The forecast A and C parts build the forecast output paths, for example
	 * "/Forecast/<loc>/STOR//<D part>/<F part>/".
	 */
	public static final String TS_OUT_PART_A_FCST = "Forecast";
	public static final String TS_OUT_PART_C_HYDRO = "FLOW";
	public static final String TS_OUT_PART_C_FCST = "STOR";
	public static final String TS_OUT_PART_E_FCST = "IR-CENTURY";

	/**
	 * Day-of-year bounds of the flood season on a 365-day calendar; _dayEnd goes past 365 when the
	 * season wraps past the year's end.
	 */
	private int _dayStart;
	private int _dayEnd;
	/**
	 * First and last calendar years whose season is simulated; together they set the water-year
	 * loop and the number of stratifier bins.
	 */
	private int _initYear;
	private int _endYear;
	/**
	 * When true, the run-time windows of all water years are merged into one window instead of
	 * being listed one per event.
	 */
	private boolean _isContinuousSimulationCompute = false;
	private HsHydroHstHistHydroData _hydroHist;
	private List<HsHydroHstSynthYrData> _synthList;
	private Map<Integer, List<Integer>> _histWYToEventMap;
	/**
	 * Ranking-location events for the historic record; its year-to-event map and its events are
	 * handed to every water-year compute.
	 */
	private DSSRecordEvents _histHydroDssRecEv;
	/**
	 * Keyed by synthetic year name; it holds only those synthetic years whose name and ranking
	 * events could both be found.
	 */
	private Map<String, DSSRecordEvents> _synthHydroDssRecEvs;
	private HsHydroHstHistFcstData _fcstHist;
	private Map<String, HsHydroHstSettFcstLoc> _fcstSettMap;
	private HsHydroHstCorData _correlationData;
	/**
	 * Historic year to per-location forecast values, filled by getForecastData for each historic
	 * year in the distribution.
	 */
	private Map<Integer, FcstYearMap> _histWYtoFcstMap;
	/**
	 * Synthetic year name to per-location forecast values, taken from the first year of each
	 * synthetic record.
	 */
	private Map<String, FcstYearMap> _synthToFcstMap;
	private HsHydroHstIncrProbData _incrProbOverride;
	/**
	 * _wyDist holds every candidate water year with its probability; _subSampleDist is drawn from
	 * it again on each life cycle and is what the water-year computes sample.
	 */
	private WaterYearDistribution _wyDist;
	private WaterYearDistribution _subSampleDist;

	/**
	 * Maps a forecast location name to that location's value array for a single year.
	 */
	public class FcstYearMap extends HashMap<String, double[]>
	{

		private static final long serialVersionUID = 3678647920528135911L;
	}
	
	/**
	 * Replaced by the alternative's own data in firstTimeCompute, and loaded from XML in readXML.
	 */
	private HsHydroHstSerialCorrelationData _serialCorrelationData = new HsHydroHstSerialCorrelationData();
	/**
	 * Reset to zero at the start of each life cycle and increased by each water year's event
	 * count, so event numbers keep climbing across years.
	 */
	private int _eventCnt = 0; //tracks number of events computed for use in 
		// computeOneWaterYear as a starting point for the event number
	
	 // Flag set by another thread to tell compute to stop
    private transient boolean _cancelCompute = false;
    
    /**
     * Default stratification settings; the code here only reads them, to set the bin count, the
     * randomizer and the sort order.
     */
    private StratificationSettings _stratificationSettings = new StratificationSettings();


	/**
	 * Constructor
	 */
	public HsHydroHstCompute()
	{
		// The collections start empty so that readXML, writeReport and the clear-and-fill steps
		// work before any setter is called.
		_hydroLocSet = new TreeSet<String>();
		_fcstLocSet = new TreeSet<String>();
		_histSet = new TreeSet<String>();
		_synthSet = new TreeSet<String>();
		_subSampleNameList = new ArrayList<String>();
		_waterYears = new ArrayList<HsHydroHstWaterYearCompute>();
	}

	/**
	 * Set the alternative has forecast value
	 * @param hasFc - the value
	 */
	public void setHasForecast(boolean hasFc)
	{
		_hasForecast = hasFc;
	}

	/**
	 * Get the alternative has forecast value
	 * @return the value
	 */
	public boolean hasForecast()
	{
		return _hasForecast;
	}

	/**
	 * Set the alternative useIPOverride value
	 * @param useIPOverride- the value
	 */
	public void setUseIpOverride(boolean useIPOverride)
	{
		_useIPOverride = useIPOverride;
	}

	/**
	 * Get the alternative useIPOverride value
	 * @return the value
	 */
	public boolean useIPOverride()
	{
		return _useIPOverride;
	}

	/**
	 * Get the alternative ranking location value
	 * @return the value
	 */
	public String getRankHydroLoc()
	{
		return _historicRankingInfo.getRankLocation();
	}

	/**
	 * Get the rank hydro duration value
	 * @return the value
	 */
	public int getRankHydroDur()
	{
		return _historicRankingInfo.getRankDuration();
	}

	/**
	 * Set the uncert method
	 * @param uMethod - the value
	 */
	public void setUncertMethod(String uMethod)
	{
		_uncertHydroMethod = uMethod;
	}

	/**
	 * get the uncert method
	 * @return the value
	 */
	public String getUncertMethod()
	{
		return _uncertHydroMethod;
	}

	/**
	 * Set the User Years of Record
	 * @param userYOR
	 */
	public void setUncertUserYOR(int userYOR)
	{
		_uncertHydroUserYOR = userYOR;
	}

	/**
	 * Get the User Years of Record
	 * @return
	 */
	public int getUncertUserYOR()
	{
		return _uncertHydroUserYOR;
	}

	/**
	 * Set the hydro location set
	 * @param hydroLocSet - the value
	 */
	public void setHydroLocSet(SortedSet<String> hydroLocSet)
	{
		// Keeps the caller's set itself rather than a copy, so readXML and firstTimeCompute later
		// clear and refill that same set.
		_hydroLocSet = hydroLocSet;
	}

	/**
	 * Get the hydro location set
	 * @return the value
	 */
	public SortedSet<String> getHydroLocSet()
	{
		return _hydroLocSet;
	}

	 /**
	 * Set the fcst location set
	 * @param fcstLocSet - the value
	 */
	public void setFcstLocSet(SortedSet<String> fcstLocSet)
	{
		_fcstLocSet = fcstLocSet;
	}

	/**
	 * Get the fcst location set
	 * @return the value
	 */
	public SortedSet<String> getFcstLocSet()
	{
		return _fcstLocSet;
	}

	/**
	 * Set the synth name set
	 * @param synthNameSet
	 */
	public void setSynthNameSet(SortedSet<String> synthNameSet)
	{
		_synthSet = synthNameSet;
	}

	/**
	 * Get the synth name set
	 * @return the value
	 */
	public SortedSet<String> getSynthNameNameSet()
	{
		return _synthSet;
	}

	/**
	 * Returns the compute options water years list
	 * @return
	 */
	public List<HsHydroHstWaterYearCompute> getWaterYears()
	{
		// Returns the live list that computeOneLifeCycle rebuilds, not a snapshot of it.
		return _waterYears;
	}

	@Override
	public boolean writeXML(Element elem)
	{
		// The root element gets flags and child lists; a false return means required content was
		// missing, even though earlier children may already have been added.
		if(elem == null)
		{
			return false;
		}
		elem.setAttribute("HasForecast", String.valueOf(_hasForecast));
		elem.setAttribute("UseIPOverride", String.valueOf(_useIPOverride));

		Element shElem = new Element("HydrographSettings");
		
		// Serial correlation settings are saved on the settings element here and again on the root
		// element further down; readXML loads them in the same two places.
		_serialCorrelationData.saveData(shElem);
		
		shElem.setAttribute("RankingLocation", _historicRankingInfo.getRankLocation());
		shElem.setAttribute("RankingParameter", _historicRankingInfo.getRankParameter());
		shElem.setAttribute("RankingDuration", String.valueOf(_historicRankingInfo.getRankDuration()));
		shElem.setAttribute("UncertMethod", _uncertHydroMethod);
		// The user years-of-record count is written only when it applies, and readXML falls back
		// to Integer.MIN_VALUE when it is absent.
		if ("User_Defined".equalsIgnoreCase(_uncertHydroMethod))
		{
			shElem.setAttribute("UncertUserYOR", String.valueOf(_uncertHydroUserYOR));
		}
		elem.addContent(shElem);

		Element hLocList = new Element("HydrographLocations");
		Iterator<String> itHL = _hydroLocSet.iterator();
		while(itHL.hasNext())
		{
			String hLocName = itHL.next();
			Element childHL = new Element("Location");
			childHL.setAttribute("Name", hLocName);
			hLocList.addContent(childHL);
		}
		// At least one hydrograph location is required; with none, the method returns false after
		// the settings element has already been added.
		if(hLocList.getChildren().size() == 0)
		{
			return false;
		}
		elem.addContent(hLocList);

		// Forecast locations are written only when the forecast flag is set, matching readXML,
		// which reads them only in that case.
		if(_hasForecast)
		{
			Element fLocList = new Element("ForecastLocations");
			Iterator<String> itFL = _fcstLocSet.iterator();
			while(itFL.hasNext())
			{
				String fLocName = itFL.next();
				Element childFL = new Element("Location");
				childFL.setAttribute("Name", fLocName);
				fLocList.addContent(childFL);
			}
			elem.addContent(fLocList);
		}

		Element histList = new Element("HistoricYears");
		Iterator<String> itH = _histSet.iterator();
		while(itH.hasNext())
		{
			String histName = itH.next();
			Element childH = new Element("HistoricYear");
			childH.setAttribute("Name", histName);
			histList.addContent(childH);
		}
		// At least one historic year is required, while the synthetic and sub-sample lists are
		// optional and are left out when empty.
		if(histList.getChildren().size() == 0)
		{
			return false;
		}
		elem.addContent(histList);

		Element synthList = new Element("SyntheticYears");
		Iterator<String> itS = _synthSet.iterator();
		while(itS.hasNext())
		{
			String synthName = itS.next();
			Element childS = new Element("SyntheticYear");
			childS.setAttribute("Name", synthName);
			synthList.addContent(childS);
		}
		if(synthList.getChildren().size() > 0)
		{
			elem.addContent(synthList);
		}

		Element ssList = new Element("SubSampleYears");
		Iterator<String> itSS = _subSampleNameList.iterator();
		while(itSS.hasNext())
		{
			String ssName = itSS.next();
			Element childSS = new Element("SubSampleYear");
			childSS.setAttribute("Name", ssName);
			ssList.addContent(childSS);
		}
		if(ssList.getChildren().size() > 0)
		{
			elem.addContent(ssList);
		}

		Element wyList = new Element("WaterYears");
		for(int i = 0; i < _waterYears.size(); i++)
		{
			HsHydroHstWaterYearCompute wyr = _waterYears.get(i);
			Element childY = new Element("WaterYear");
			// Each water year writes into its own child element, and only the children it reports
			// as written successfully are kept.
			if(wyr.writeXML(childY))
			{
				wyList.addContent(childY);
			}
		}
		if(wyList.getChildren().size() > 0)
		{
			elem.addContent(wyList);
		}
		// The continuous-simulation flag sits on the root element so readXML can restore it
		// independently of the settings element.
		elem.setAttribute("ContSim", String.valueOf(_isContinuousSimulationCompute));
		_serialCorrelationData.saveData(elem); 
		return true;
	}

	@Override
	public boolean readXML(Element elem)
	{
		if(elem == null)
		{
			return false;
		}
		// Missing flags default to false.
		_hasForecast = XMLUtilities.getAttributeValueAsBoolean(elem, "HasForecast", false);
		_useIPOverride = XMLUtilities.getAttributeValueAsBoolean(elem, "UseIPOverride", false);
		Element shElem = elem.getChild("HydrographSettings");
		
		_serialCorrelationData.loadData(shElem);
		
		String rankHydroLoc = shElem.getAttributeValue("RankingLocation");
		_historicRankingInfo.setRankLocation(rankHydroLoc == null ? "" : rankHydroLoc);
		String rankHydroPar = shElem.getAttributeValue("RankingParameter");
		_historicRankingInfo.setRankParameter(rankHydroPar == null ? "" : rankHydroPar);
		// A missing ranking duration defaults to 3, and missing location or parameter names become
		// empty strings rather than null.
		_historicRankingInfo.setRankDuration(XMLUtilities.getAttributeValueAsInt(shElem, "RankingDuration", 3));
		String uHydroMethod = shElem.getAttributeValue("UncertMethod");
		// A missing uncertainty method falls back to "Historical_Record", which draws one sample
		// per historic year.
		_uncertHydroMethod = uHydroMethod == null ? "Historical_Record" : uHydroMethod;
		_uncertHydroUserYOR = XMLUtilities.getAttributeValueAsInt(shElem,
			"UncertUserYOR", Integer.MIN_VALUE);
		// Each collection is cleared before it is filled, so reading replaces earlier content;
		// children with no Name attribute are skipped, and duplicate names collapse in the sorted
		// sets.
		_hydroLocSet.clear();
		Element hLocList = elem.getChild("HydrographLocations");
		if(hLocList != null)
		{
			List<?> childrenHL = hLocList.getChildren();
			for(int i = 0; i < childrenHL.size(); i++)
			{
				Element childHL = (Element) childrenHL.get(i);
				String hLocName = childHL.getAttributeValue("Name");
				if(hLocName != null)
				{
					_hydroLocSet.add(hLocName);
				}
			}
		}

		_fcstLocSet.clear();
		// Forecast locations are read only when HasForecast is true; otherwise the set stays empty
		// after the clear.
		if(_hasForecast)
		{
			Element fLocList = elem.getChild("ForecastLocations");
			if(fLocList != null)
			{
				List<?> childrenFL = fLocList.getChildren();
				for(int i = 0; i < childrenFL.size(); i++)
				{
					Element childFL = (Element) childrenFL.get(i);
					String fLocName = childFL.getAttributeValue("Name");
					if(fLocName != null)
					{
						_fcstLocSet.add(fLocName);
					}
				}
			}
		}

		_histSet.clear();
		Element histList = elem.getChild("HistoricYears");
		if(histList != null)
		{
			List<?> childrenH = histList.getChildren();
			for(int i = 0; i < childrenH.size(); i++)
			{
				Element childH = (Element) childrenH.get(i);
				String histName = childH.getAttributeValue("Name");
				if(histName != null)
				{
					_histSet.add(histName);
				}
			}
		}

		_synthSet.clear();
		Element synthList = elem.getChild("SyntheticYears");
		if(synthList != null)
		{
			List<?> childrenS = synthList.getChildren();
			for(int i = 0; i < childrenS.size(); i++)
			{
				Element childS = (Element) childrenS.get(i);
				String synthName = childS.getAttributeValue("Name");
				if(synthName != null)
				{
					_synthSet.add(synthName);
				}
			}
		}

		_subSampleNameList.clear();
		Element ssList = elem.getChild("SubSampleYears");
		if(ssList != null)
		{
			List<?> childrenSS = ssList.getChildren();
			for(int i = 0; i < childrenSS.size(); i++)
			{
				Element childSS = (Element) childrenSS.get(i);
				String ssName = childSS.getAttributeValue("Name");
				if(ssName != null)
				{
					_subSampleNameList.add(ssName);
				}
			}
		}

		// A new water-year compute is created for each child, and only those whose readXML
		// succeeds are added.
		_waterYears.clear();
		Element wyList = elem.getChild("WaterYears");
		if(wyList != null)
		{
			List<?> childrenY = wyList.getChildren();
			for(int i = 0; i < childrenY.size(); i++)
			{
				Element childY = (Element) childrenY.get(i);
				HsHydroHstWaterYearCompute wyr = new HsHydroHstWaterYearCompute();
				if(wyr.readXML(childY))
				{
					_waterYears.add(wyr);
				}
			}
		}
		_isContinuousSimulationCompute = XMLUtilities.getAttributeValueAsBoolean(elem, "ContSim", false);
		// This second load from the root element mirrors the second save in writeXML.
		_serialCorrelationData.loadData(elem);
		return true;
	}

	@Override
	public boolean writeReport(BufferedWriter writer) throws IOException
	{
		// Writes plain text sections in a fixed order; _wyDist must already be set by
		// firstTimeCompute, because its distribution table is printed unconditionally.
		if(writer == null)
		{
			return false;
		}
		if(_hydroLocSet == null)
		{
			return false;
		}

		String hfc = _hasForecast ? "DOES" : "DOES NOT";
		writer.write("Alternative " + hfc + " have forecast data.");
		writer.newLine();

		// Whether serial correlation is used decides which ranking fields are printed and whether
		// the probability table gets a magnitude column.
		String serialCorrelation = _serialCorrelationData.isUseSerialCorrelation() ? "DOES" : "DOES NOT";
		writer.write("Alternative " + serialCorrelation + " use serially correlated sampling.");
		writer.newLine();
		
		writeStratificationSettingsToReport(writer, _stratificationSettings);
		writer.newLine();
		
		writer.write("Hydrograph Settings: ");
		writer.newLine();
		writer.write("\t");
		writer.write("Ranking Location: " + _historicRankingInfo.getRankLocation());
		writer.newLine();
		writer.write("Ranking Parameter: " + _historicRankingInfo.getRankParameter());
		writer.newLine();
		// With serial correlation, the event-ranking date range and the sub-sample option are
		// printed in place of the ranking duration.
		if (_serialCorrelationData.isUseSerialCorrelation())
		{
			writer.write("\t");
			writer.write("Serial Correlation: " + _serialCorrelationData.getSerialCorrelationValue());
			writer.newLine();
			writer.write("\t");
			writer.write("Apply To Sub-Sample: " + (_serialCorrelationData.isApplySerialCorrelationToSubSample() ? "YES" : "NO"));
			writer.newLine();
			writer.write("\t");
			writer.write("Event Ranking Start Date: " + _serialCorrelationData.getStartDateString());
			writer.newLine();
			writer.write("\t");
			writer.write("Event Ranking End Date: " + _serialCorrelationData.getEndDateString());
		}
		else
		{
			writer.write("\t");
			writer.write("Ranking Duration: " + _historicRankingInfo.getRankDuration() + " days");
		}
		writer.newLine();
		writer.write("\t");
		writer.write("Uncertainty Method: " + _uncertHydroMethod);
		writer.newLine();
		// The years-of-record line depends on the method: the historic year count, the user value,
		// or nothing at all for "None".
		if ("Historical_Record".equalsIgnoreCase(_uncertHydroMethod))
		{
			writer.write("\t");
			writer.write("Uncertainty Historical Years of Record: " + _histSet.size());
			writer.newLine();
		}
		else if ("User_Defined".equalsIgnoreCase(_uncertHydroMethod))
		{
			writer.write("\t");
			writer.write("Uncertainty User Years of Record: " + _uncertHydroUserYOR);
			writer.newLine();
		}

		writer.newLine();

		writer.write("Hydrograph Location List: ");
		writer.newLine();
		Iterator<String> itHL = _hydroLocSet.iterator();
		while(itHL.hasNext())
		{
			writer.write("\t");
			writer.write("Location: " + itHL.next());
			writer.newLine();
		}
		writer.newLine();

		if(_hasForecast)
		{
			writer.write("Forecast Location List: ");
			writer.newLine();
			Iterator<String> itFL = _fcstLocSet.iterator();
			while(itFL.hasNext())
			{
				writer.write("\t");
				writer.write("Location: " + itFL.next());
				writer.newLine();
			}
			writer.newLine();

		}

		if(_histSet == null)
		{
			return false;
		}
		writer.write("Historical Years: ");
		writer.newLine();
		Iterator<String> itH = _histSet.iterator();
		while(itH.hasNext())
		{
			writer.write("\t");
			writer.write("Historical Year: " + itH.next());
			writer.newLine();
		}
		writer.newLine();

		if(_synthSet == null)
		{
			return false;
		}
		writer.write("Synthetic Events:");
		writer.newLine();
		Iterator<String> itS = _synthSet.iterator();
		while(itS.hasNext())
		{
			writer.write("\t");
			writer.write("Synthetic Event: " + itS.next());
			writer.newLine();
		}
		writer.newLine();

		String upo = _useIPOverride ? "DOES" : "DOES NOT";
		writer.write("Alternative " + upo + " override incremental probabilities.");
		writer.newLine();
		writer.write("Water Year Probability Distribution:");
		writer.newLine();
		writer.write("\t");
		writer.write( "================================" );
		if (_serialCorrelationData.isUseSerialCorrelation())
		{
			writer.write( "=======================" );
		}
		writer.newLine();
		writer.write("\t");
		writer.write( "Water Year Name      Probability" );
		if (_serialCorrelationData.isUseSerialCorrelation())
		{
			writer.write( "      Sorting Magnitude" );
		}
		writer.newLine();
		writer.write("\t");
		writer.write( "================================" );
		if (_serialCorrelationData.isUseSerialCorrelation())
		{
			writer.write( "=======================" );
		}
		writer.newLine();
		// The distribution is sorted before it is listed, using the serial correlation data and
		// the stratification flag, so the table appears in sampling order.
		_wyDist.sortWaterYears(_serialCorrelationData, _stratificationSettings != null && _stratificationSettings.applyStratification());
		List<ParseableWaterYear> parsWYList = _wyDist.getValueList();
		int size = parsWYList == null ? 0 : parsWYList.size();
		for (int i = 0; i < size; i++)
		{
			ParseableWaterYear pWY = parsWYList.get(i);
			String wyNameStr = pWY.toString();
			// Names are cut to 21 characters and padded to 22, so the probability always starts in
			// the same column.
			if (wyNameStr.length() > 21)
			{
				wyNameStr = wyNameStr.substring(0, 21);
			}
			while (wyNameStr.length() < 22)
			{
				wyNameStr += " ";
			}
			// Probabilities are printed with six digits of precision.
			String probStr = RMAIO.setPrecision2(_wyDist.getPDF(pWY), 6);
			writer.write("\t");
			writer.write(wyNameStr + probStr);
			if (_serialCorrelationData.isUseSerialCorrelation())
			{
				// Spaces are added until the magnitude starts at column 39; for example, a
				// 22-character name plus an 8-character probability gives 30, and the six starting
				// spaces grow to nine.
				int prevLength = (wyNameStr + probStr).length();
				String spacers = "      ";
				while (prevLength + spacers.length() < 39)
				{
					spacers = spacers + " ";
				}
				writer.write( spacers + pWY.getWaterYearMagnitude(_serialCorrelationData.getStartDateString(), _serialCorrelationData.getEndDateString()));
			}
			writer.newLine();
		}
		// The closing rule is printed only when at least one row was written.
		if (size > 0)
		{
			writer.write("\t");
			writer.write( "================================" );
			if (_serialCorrelationData.isUseSerialCorrelation())
			{
				writer.write( "=======================" );
			}
			writer.newLine();
		}
		writer.newLine();

		if(_subSampleNameList == null)
		{
			return false;
		}
		// The sub-sample section is printed only when names exist, which happens after a life
		// cycle whose method is not "None".
		if (!_subSampleNameList.isEmpty())
		{
			writer.write("Sub-Sample: ");
			writer.newLine();
			Iterator<String> itSS = _subSampleNameList.iterator();
			while (itSS.hasNext())
			{
				writer.write("\t");
				writer.write("Sub-Sample member: " + itSS.next());
				writer.newLine();
			}
			writer.newLine();
		}

		if(_waterYears == null)
		{
			return false;
		}
		writer.write("Sampled Data: ");
		writer.newLine();
		// Each water year writes its own sampled-data block, in simulated-year order.
		for(int i = 0; i < _waterYears.size(); i++)
		{
			_waterYears.get(i).writeReport(writer);
		}
		writer.newLine();
		return true;
	}

	/**
	 * Turns the season bounds into _dayStart and _dayEnd, which getSimYears and the water-year
	 * computes rely on, and returns false if either date cannot be parsed.
	 */
	private boolean getSeasonData(HsHydrographSeason hsHydro)
	{
		if(hsHydro == null)
		{
			return false;
		}
		// The season string is parsed in the year 1900, which is not a leap year, so day numbers
		// follow a 365-day calendar.
		HecTime dateStart = new HecTime(hsHydro.getStartSeason() + "1900", 3);
		if (!dateStart.isDefined())
		{
			return false;
		}
		_dayStart = dateStart.dayOfYear();
		HecTime dateEnd = new HecTime(hsHydro.getEndSeason() + "1900", 3);
		if (!dateEnd.isDefined())
		{
			return false;
		}

		_dayEnd = dateEnd.dayOfYear();
		// A season that wraps past the end of the year is given an end day beyond 365; for
		// example, a season from day 300 to day 60 becomes 300 to 425.
		if (dateEnd.lessThan(dateStart))
		{
			_dayEnd += 365; //We want the season end date to be later in the year!
		}
		return true;
	}

	/**
	 * Get the years in which events must be produced
	 * @param hsHydro - input HsHydrograph object 
	 * @return boolean - true if compute possible for the input hydrograph, false otherwise
	 */
	public boolean getSimYears(HsHydrographAlt hsHydro, HecTime simStartTime, HecTime simEndTime)
	{
		// Needs _dayStart and _dayEnd set by getSeasonData first; returns true only if the time
		// window holds whole seasons from _initYear through _endYear.
		if(hsHydro == null)
		{
			return false;
		}
		// This changes how the caller's HecTime objects show time of day, and it does so before
		// their day numbers are read.
		simStartTime.showTimeAsBeginningOfDay(true);
		_initYear = simStartTime.year();
		int simStartDay = simStartTime.dayOfYear();
		boolean startOfSeasonOK = false;
		// After Feb 29 in a leap year, the day number is lowered by one to match the 365-day
		// season calendar.
		if (HecTime.isLeap(_initYear) && simStartDay > 60)
		{
			simStartDay--;
		}
		// A start after the season end means the first full season falls in the next year, which
		// starts after the simulation does.
		if(simStartDay > _dayEnd)
		{
			_initYear++;
			startOfSeasonOK = true;
		}
		else if(simStartDay < (_dayEnd - 365))
		{
			// With a wrapped season, a start before the wrapped end lies inside the season that
			// began the year before, so that earlier season counts as the first one and it is only
			// partly covered.
			_initYear--;
			startOfSeasonOK = false;
		}
		else
		{
			// Otherwise the start must fall on or before the season start day for the first season
			// to be complete.
			startOfSeasonOK = (simStartDay <= _dayStart);
		}

		simEndTime.showTimeAsBeginningOfDay(false);
		_endYear = simEndTime.year();
		int simEndDay = simEndTime.dayOfYear();
		boolean endOfSeasonOK = false;
		// Here the adjustment begins at day 60 itself, so Feb 29 of a leap year counts as day 59.
		if (HecTime.isLeap(_endYear) && simEndDay >= 60)
		{
			simEndDay--;
		}
		// An end before the season start means the last season is the previous year's; for a
		// wrapped season, it is complete only if its end day has already passed in this year.
		if(simEndDay < _dayStart)
		{
			_endYear--;
			endOfSeasonOK = (simEndDay >= (_dayEnd - 365));
		}
		else
		{
			// For example, with a season from day 152 to day 273 and a run through Dec 31 2000
			// (day 366, adjusted to 365), 365 is at least 273, so the season of 2000 is complete.
			endOfSeasonOK = (simEndDay >= _dayEnd);
		}
		// Both edges must be whole seasons and at least one year must remain; a short window can
		// leave _initYear greater than _endYear.
		return startOfSeasonOK && endOfSeasonOK && (_initYear <= _endYear);
	}

	private boolean getWaterYearData(String wyStart, String wyEnd)
	{
		// Sets the season window on the historic and synthetic data, so the ranking events and the
		// distribution are built for that season only.
		_hydroHist.setWYStartEnd(wyStart, wyEnd);
                _histHydroDssRecEv = _hydroHist.getDSSRecEv(
                                        _historicRankingInfo.getRankLocation(),
					_historicRankingInfo.getRankParameter());
		if(_histHydroDssRecEv == null)
		{
			return false;
		}
		// Without a water-year-to-event map the historic data cannot feed the water-year computes,
		// so the method fails.
		_histWYToEventMap = _histHydroDssRecEv.getWYtoEventMap();
		if(_histWYToEventMap == null)
		{
			return false;
		}
		for (HsHydroHstSynthYrData data : _synthList)
		{
			data.setWYStartEnd(wyStart, wyEnd);
		}
		WaterYearDistribution wyDist;
		// Both distribution builders take the same historic events, ranking information, synthetic
		// years, serial correlation data and stratification flag; the override builder also takes
		// the user's incremental probabilities.
		if(_useIPOverride)
		{
			wyDist = HsHydroHstIncrProbCompute.getWaterYearOverrideDistribution(
				_histHydroDssRecEv, _historicRankingInfo, _synthList,
				_incrProbOverride, _serialCorrelationData, _stratificationSettings != null && _stratificationSettings.applyStratification());
		}
		else
		{
			wyDist = HsHydroHstIncrProbCompute.getWaterYearComputedDistribution(
				_histHydroDssRecEv, _historicRankingInfo, _synthList, _serialCorrelationData, _stratificationSettings != null && _stratificationSettings.applyStratification());
		}
		if(wyDist == null)
		{
			return false;
		}
		// _wyDist is replaced only when a distribution was built, so a failure leaves the previous
		// one in place.
		_wyDist = wyDist;
		int totWY = _wyDist.size();
		// The name sets and the synthetic event map are rebuilt from the new distribution, so they
		// list only years it contains.
		_histSet.clear();
		_synthSet.clear();
		_synthHydroDssRecEvs = new HashMap<String, DSSRecordEvents>();
		for(int i = 0; i < totWY; i++)
		{
			ParseableWaterYear parsWY = (ParseableWaterYear) _wyDist.getValue(i);
			if(parsWY.isHistoric())
			{
				_histSet.add(parsWY.toString());
			}
			else if(parsWY.isSynthetic())
			{
				HsHydroHstSynthYrData synthWY = parsWY.getSyntheticValue();
				String syName = synthWY.getName();
				synthWY.setWYStartEnd(wyStart, wyEnd);
				DSSRecordEvents dssRecEv = synthWY.getHydroDSSRecEv(
                                        _historicRankingInfo.getRankLocation(),
                                        _historicRankingInfo.getRankParameter());
				// A synthetic year with no name or no ranking events is left out of both _synthSet
				// and _synthHydroDssRecEvs, although it stays in the distribution.
				if(syName == null || dssRecEv == null)
				{
					continue;
				}
				_synthSet.add(syName);
				_synthHydroDssRecEvs.put(syName, dssRecEv);
			}
		}
		return true;
	}

	private boolean getForecastData(String wyStart, String wyEnd)
	{
		// Needs _wyDist from getWaterYearData and _fcstLocSet, _fcstSettMap and _fcstHist set by
		// the caller; each location's values get that location's own dates.
		_fcstHist.setWYStartEnd(wyStart, wyEnd);
		Map<String, DSSRecordValues> histDSSRecValMap = new HashMap<String, DSSRecordValues>();
		for(String fLoc : _fcstLocSet)
		{
			DSSRecordValues dssRecVal = _fcstHist.getDSSRecVal(fLoc);
			dssRecVal.setTimes(_fcstSettMap.get(fLoc).getDates());
			histDSSRecValMap.put(fLoc, dssRecVal);
		}

		/*
		 * Transpose map - totals table will need to be built for each water year, make sure
		 * data is readily available for each location at create time.
		 */

		_histWYtoFcstMap = new HashMap<Integer, FcstYearMap>();
		// The maps are rebuilt per water year so that each year's compute can look up every
		// forecast location in one step.
		_synthToFcstMap = new HashMap<String, FcstYearMap>();
		int size = _wyDist.size();
		for(int i = 0; i < size; i++)
		{
			ParseableWaterYear parsWY = (ParseableWaterYear) _wyDist.getValue(i);
			if(parsWY.isHistoric())
			{
				// Historic entries are keyed by their integer year, and each location's values for
				// that year are taken from the full historic record.
				AbstractMap.SimpleEntry<Integer, Double> hYear = parsWY.getHistoricValue();
				Integer hiYear = hYear.getKey();
				FcstYearMap yearMap = new FcstYearMap();
				for(String fLoc : _fcstLocSet)
				{
					yearMap.put(fLoc, histDSSRecValMap.get(fLoc).getValArray(hiYear));
				}
				_histWYtoFcstMap.put(hiYear, yearMap);
			}
			else if(parsWY.isSynthetic())
			{
				HsHydroHstSynthYrData sYear = parsWY.getSyntheticValue();
				FcstYearMap yearMap = new FcstYearMap();
				for(String fLoc : _fcstLocSet)
				{
					DSSRecordValues dssRecVal = sYear.getFcstDSSRecVal(fLoc);
					dssRecVal.setTimes(_fcstSettMap.get(fLoc).getDates());
					// Synthetic years use the values of the first year in their own record, keyed
					// by the synthetic year name.
					yearMap.put(fLoc, dssRecVal.getFirstYearValArray());
				}
				_synthToFcstMap.put(sYear.getName(), yearMap);
			}
			else
			{
				// Every distribution entry must be historic or synthetic; any other entry stops
				// the forecast setup.
				System.out.println("getForecastData: Forecast year not found.");
				return false;
			}
		}
		return true;
	}

	@Override
	public void initializeStratifier(HydrologicSamplingAlt cm, ComputeOptions co, HsHydrographAlt hsHydro)
	{
		// Uses whatever _dayStart and _dayEnd hold at the time and ignores whether the window
		// fits, so that getNumberOfBins sees up-to-date years when the stratifier is requested.
		getSimYears(hsHydro, co.getRunTimeWindow().getStartTime(), co.getRunTimeWindow().getEndTime());
		cm.getStratifier(getNumberOfBins());
	}
	
	@Override
	public boolean firstTimeCompute(HydrologicSamplingAlt cm,
			ComputeOptions co, HsHydrographAlt hsHydro)
	{
            // A cancel requested before setup stops it at once.
            if (_cancelCompute)
            {
                return false;
            }
		if(cm == null || hsHydro == null)
		{
			return false;
		}
		// Only the first flood season is used; getSeasonData must succeed before getSimYears,
		// which reads the season days it sets.
		HsHydrographSeason season = hsHydro.getSeason(HsHydrographAlt.FloodSeasons.One);
		if(!getSeasonData(season))
		{
			cm.addComputeErrorMessage("Failed to find season data for " + cm);
			return false;
		}
		// A window that does not hold whole seasons only adds warnings and an image, and the
		// compute goes on.
		if (!getSimYears(hsHydro, co.getRunTimeWindow().getStartTime(), co.getRunTimeWindow().getEndTime()))
		{   
                     cm.addComputeWarningMessage(
                            HydrologicSamplingI18n.getI18n("HSPane.RangeWrn1.Messg").getText());
                     cm.addComputeWarningMessage(
                            HydrologicSamplingI18n.getI18n("HSPane.RangeWrn2.Messg").getText());
                     cm.addComputeWarningMessage(
                            HydrologicSamplingI18n.getI18n("HSPane.RangeWrn3.Messg").getText());
                    cm.addComputeImage("Images/wat/TimeWindowWarning.gif");	
		}
		// Only an HsHydroHst method can be run here; any other method type ends setup with false.
		HsHydroMethod method = hsHydro.getMethod(HsHydrographAlt.FloodSeasons.One);
		if(!(method instanceof HsHydroHst))
		{
			return false;
		}
		HsHydroHst hsHst = (HsHydroHst) method;
		_hasForecast = hsHst.hasForecast();
		_useIPOverride = hsHst.useIPOverride();
		_incrProbOverride = hsHst.getIncrProbOverride();
		_serialCorrelationData = hsHst.getSerialCorrelationData();
		_isContinuousSimulationCompute = hsHst.isContinuousSimulation();
		// Settings are copied from the method into fields, overwriting anything loaded from XML,
		// so every later step uses the alternative's current values.
		HsHydroHstSettHydroData sett = hsHst.getHydrographSett();
		_historicRankingInfo = sett.getHistoricTimeSeriesRankingInformation();
		_uncertHydroMethod = sett.getUncertMethod();
		_uncertHydroUserYOR = sett.getUncertUserYOR();
		List<String> hLocList = hsHst.getHydrographLocs();

		if(hLocList == null)
		{
			cm.addComputeErrorMessage("Failed to find hydrograph locations for " + cm);
			return false;
		}
		_hydroLocSet.clear();
		for(int j = 0; j < hLocList.size(); j++)
		{
			String hLoc = hLocList.get(j);
			_hydroLocSet.add(hLoc);
		}
		// Historic and synthetic water-year data must both exist before the distribution can be
		// built.
		_hydroHist = hsHst.getHydrographHist();
		_synthList = hsHst.getSynthYrs();
		if(_hydroHist == null || _synthList == null)
		{
			cm.addComputeErrorMessage("Failed to find water year data for " + cm);
			return false;
		}
		// The distribution has to be built before forecast setup, because getForecastData walks
		// _wyDist.
		if(!getWaterYearData(season.getStartSeason(), season.getEndSeason()))
		{
			cm.addComputeErrorMessage("Failed to find water year data for " + cm);
			return false;
		}

		/*
		 * Set up forecast information if there is any.
		 */
		if(_hasForecast)
		{
			// Forecast history, per-location settings and correlation data are fetched before
			// getForecastData, which depends on them.
			_fcstHist = hsHst.getForecastHist();
			_fcstSettMap = hsHst.getForecastSett().getLocTable();
			_correlationData = hsHst.getForecastSett().getCorData();
			List<String> fLocList = hsHst.getForecastLocs();
			if(fLocList == null)
			{
				cm.addComputeErrorMessage("Failed to find forecast locations for " + cm);
				return false;
			}
			_fcstLocSet.clear();
			for(int j = 0; j < fLocList.size(); j++)
			{
				String fLoc = fLocList.get(j);
				_fcstLocSet.add(fLoc);
			}
			if(!getForecastData(season.getStartSeason(), season.getEndSeason()))
			{
				cm.addComputeErrorMessage("Failed to find forecast data for " + cm);
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean computeOneLifeCycle(HydrologicSamplingAlt cm, ComputeOptions co, List<DataLocation> inputDataLocs)
	{
            if (_cancelCompute)
            {
                return false;
            }
		// The randomizer is built with the stratifier for the current bin count, and its random
		// streams are registered on the same line, before get asks for the sub-sample stream.
		HydrologicEventGeneratorRandomizer randomizer = new HydrologicEventGeneratorRandomizer(co.isFrmCompute(),
				cm.getStratifier(getNumberOfBins()), _stratificationSettings.applyStratification(), _stratificationSettings.getStratificationLocationTag());		buildSubSampleAndWaterYearSampling(co, randomizer);
		WatRandomNumberGenerator rdm = randomizer.get(HIST_PREFIX_KEY + SUBS_KEY);
		// The sub-sample is drawn once per life cycle; "None" reuses the full distribution and
		// clears the name list.
		if("None".equalsIgnoreCase(_uncertHydroMethod))
		{
			_subSampleDist = _wyDist;
			_subSampleNameList.clear();
		}
		else if ("User_Defined".equalsIgnoreCase(_uncertHydroMethod))
		{
			selectSubSample(rdm, _uncertHydroUserYOR);
		}
		else
		{
			selectSubSample(rdm, _histSet.size());
		}
		// With no forecast, an empty 0 by 0 array is passed to the water-year computes.
		double[][] cholesky = new double[0][0];
		if(hasForecast())
		{
			double[][] arrayCorMatrix = _correlationData.getArrayCorMatrix();
			if (arrayCorMatrix == null || arrayCorMatrix.length == 0) //Default to perfect correlation for the common case of a single location
			{
				for (String loc : _fcstLocSet)
				{
					_correlationData.addLocation(loc, 1.0);
				}
				// Adding each location with value 1.0 fills the matrix for the single-location
				// case before it is factored.
				arrayCorMatrix = _correlationData.getArrayCorMatrix();
			}
			try
			{
				// A matrix that the Cholesky routine rejects ends the life cycle with an error
				// message.
				cholesky = Cholesky.cholesky(arrayCorMatrix, null);
			}
			catch(Cholesky.CholeskyException ex)
			{
				cm.addComputeErrorMessage("Correlation metric for " + cm + " : " + ex.getMessage());
				return false;
			}
		}
		// The event counter and the water years are reset so each life cycle starts numbering its
		// events at zero.
		_eventCnt = 0;
		_waterYears.clear();
		// The cancel flag is checked before each year, so a cancel stops the loop between years.
		for (int year = _initYear; (year <= _endYear) && !_cancelCompute; year++)
		{
			HsHydroHstWaterYearCompute wyCompute = new HsHydroHstWaterYearCompute();
			// Each year gets its index from _initYear, the running event count as its first event
			// number, the sub-sample distribution and the historic, synthetic and forecast
			// lookups; a failed year ends the life cycle.
			if(!wyCompute.computeOneWaterYear(
				cm, co, randomizer,
				_historicRankingInfo.getRankLocation(), year - _initYear, _dayStart,
				_dayEnd, year, _subSampleDist,
				_histWYToEventMap, _histHydroDssRecEv, _hydroHist, _synthHydroDssRecEvs, _eventCnt,
				_hasForecast, _fcstSettMap, _histWYtoFcstMap, _synthToFcstMap, cholesky, _isContinuousSimulationCompute))
			{
				return false;
			}
			_waterYears.add(wyCompute);
			// Adding this year's events makes the next year's event numbers follow on; for
			// example, 3 events in the first year make the second year start at 3.
			_eventCnt += wyCompute.getNumEventsComputed();
		}
		// Bin weights go to the same DSS file and F part as the rest of this life cycle's output.
		cm.writeBinWeightsToDss(co.getDssFilename(), co.getFpart());
		return true;
	}

	/**
	 * Sets up the randomizer to use a single set of random values for each life cycle 
	 * across all sampling for the given alternative.  A separate randomizer is used for
	 * Sub-Sample sampling.  Serial correlation is applied to the water year sampling,
	 * and to the Sub-Sample sampling if requested.
	 * 
	 * @param co
	 * @param randomizer
	 */
	private void buildSubSampleAndWaterYearSampling(ComputeOptions co, HydrologicEventGeneratorRandomizer randomizer) {
		// The year stream uses the life-cycle random source and the sub-sample stream uses the
		// realization source; serial correlation applies to the year stream, and to the sub-sample
		// stream only when requested.
		if (_serialCorrelationData.isUseSerialCorrelation())
		{
            randomizer.put(HIST_PREFIX_KEY + YEAR_KEY, co.getLifeCycleRandom(), _serialCorrelationData.getSerialCorrelationValue());
			if (_serialCorrelationData.isApplySerialCorrelationToSubSample())
			{
				randomizer.put(HIST_PREFIX_KEY + SUBS_KEY, co.getRealizationRandom(), _serialCorrelationData.getSerialCorrelationValue());
			}
			else
			{
	            randomizer.put(HIST_PREFIX_KEY + SUBS_KEY, co.getRealizationRandom());
			}
		}	
		else
		{
			randomizer.put(HIST_PREFIX_KEY + YEAR_KEY, co.getLifeCycleRandom());
            randomizer.put(HIST_PREFIX_KEY + SUBS_KEY, co.getRealizationRandom());
		}
	}
	
	public int getNumberOfBins()
	{
		// One bin per simulated year; for example, 2000 through 2001 gives 2, which becomes 3 when
		// stratification is off.
		int nBins = _endYear - _initYear + 1;
		//Without stratification at least three bins are used
		if (nBins <= 2 && !_stratificationSettings.applyStratification())
		{
			nBins = 3;
		}
		return nBins;
	}

	private void selectSubSample(WatRandomNumberGenerator rdm, int sampleSize)
	{
		// Replaces the sub-sample distribution and its names on each call.
		_subSampleDist = new WaterYearDistribution();
		_subSampleNameList.clear();
		for (int samp = 0; samp < sampleSize; samp++)
		{
			// Each draw maps a random number through the inverse CDF of the full distribution, and
			// each draw is given equal weight; for example, 4 draws get 0.25 each, and a year
			// drawn twice appears twice.
			ParseableWaterYear parsWY = (ParseableWaterYear)
					_wyDist.invCDF(rdm.nextDouble(null, 0));
			_subSampleDist.add(samp, (1.0/sampleSize), parsWY);
		}
		for (ParseableWaterYear pwy : _subSampleDist.getValueList())
		{
			_subSampleNameList.add(pwy.toString());
		}
		// The sub-sample is sorted only when serial correlation or stratification is on, matching
		// how the full distribution is ordered for sampling.
		if (_serialCorrelationData.isUseSerialCorrelation() ||
				(_stratificationSettings != null && _stratificationSettings.applyStratification()))
		{
			_subSampleDist.sortWaterYears(_serialCorrelationData, _stratificationSettings != null && _stratificationSettings.applyStratification());
		}
	}
	
	 /**
     * Method to set a flag to cancel compute.
     * @return boolean representing if flag was set successfully
     */
	@Override
    public boolean cancelCompute()
    {
        // This only sets the flag; running computes see it at their next check, before setup or
        // between water years.
        _cancelCompute = true;
        return true;
    }

	@Override
	public List<RunTimeWindow> getRTWEvents(int dt, int inc)
	{
		// Returns null if any water year or its window list is missing; otherwise the windows are
		// in water-year order.
		if(_waterYears == null)
		{
			return null;
		}
		int size = _waterYears.size();
		List<RunTimeWindow> rtwEvList = new ArrayList<RunTimeWindow>();
		for(int i = 0; i < size; i++)
		{
			HsHydroHstWaterYearCompute wy = _waterYears.get(i);
			if(wy == null)
			{
				return null;
			}
			List<RunTimeWindow> subRtwEvList = wy.getRTWEvents(dt, inc);
			if(subRtwEvList == null)
			{
				return null;
			}
			// For continuous simulation, all windows are merged into a single window that runs
			// from the earliest start to the latest end.
			if(_isContinuousSimulationCompute)
			{
				if (!subRtwEvList.isEmpty())
				{
					if (rtwEvList.isEmpty())
					{
						rtwEvList.add(new RunTimeWindow());
						rtwEvList.get(0).setStartTime(subRtwEvList.get(0).getStartTime());
						rtwEvList.get(0).setEndTime(subRtwEvList.get(0).getEndTime());
					}
					for (RunTimeWindow w : subRtwEvList)
					{
						if (w.getStartTime().lessThan(rtwEvList.get(0).getStartTime()))
						{
							rtwEvList.get(0).setStartTime(w.getStartTime());
						}
						if (w.getEndTime().greaterThan(rtwEvList.get(0).getEndTime()))
						{
							rtwEvList.get(0).setEndTime(w.getEndTime());
						}
					}
				}
			}
			else
			{
				// For event simulation, each water year's windows are appended one per event.
				rtwEvList.addAll(subRtwEvList);
			}
		}
		return rtwEvList;
	}

	@Override
	public boolean writeDssOutput(
		ComputeOptions co, String hsAltName)
	{
		// Writes one paired-data curve of event number against data year, built from
		// getEventDataYears, to the compute's DSS file.
		if(co == null || hsAltName == null)
		{
			return false;
		}
		String fileName = co.getDssFilename();
		String fPart = co.getFpart();
		if(fileName == null || fPart == null)
		{
			return false;
		}
		
		String eventTxt = HydrologicSamplingI18n.getI18n("HSDssOut.Event").getText();
		String yearTxt = HydrologicSamplingI18n.getI18n("HSDssOut.Year").getText();
		String hYearsTxt = HydrologicSamplingI18n.getI18n("HSDssOut.DYears").getText();
		
		// The path uses the alternative name as its B part, the localized "event-year" text as C,
		// the data-years text as E and the compute's F part, with an empty D part.
		DSSIdentifier dssId = new DSSIdentifier();
		dssId.setFileName(fileName);
		DSSPathname pathname = new DSSPathname();
		pathname.setBPart(hsAltName);//Alt name
		pathname.setCPart(eventTxt + "-" + yearTxt);
		pathname.setDPart("");
		pathname.setEPart(hYearsTxt);//'Data Year'
		pathname.setFPart(fPart);
		dssId.setDSSPath(pathname.getPathname(true));
		
		PairedDataContainer pdc = new PairedDataContainer();
		pdc = new PairedDataContainer();
		pdc.fileName = fileName;
		pdc.fullName = pathname.getPathname(true);
		pdc.location = "";
		pdc.version = pathname.fPart();
		pdc.xparameter = eventTxt;
		pdc.xunits = "";
		pdc.yparameter = yearTxt;
		pdc.yunits = "";
		// One curve, with x ordinates as event numbers and y ordinates as data years.
		pdc.numberCurves = 1;
		pdc.labels = new String[]{hYearsTxt};
		pdc.labelsUsed = true;
		//Save event # vs. data year pairs to DSS
		int[] eventDataYears = getEventDataYears();
		int numEDY = eventDataYears.length;
		int[] eventNumbers = new int[numEDY];
		pdc.numberOrdinates = numEDY;
		pdc.xOrdinates = new double[numEDY];
		pdc.yOrdinates = new double[1][];
		pdc.yOrdinates[0] = new double[numEDY];

		// Event numbers start at 1; for example, data years [1965, 1965, 1972] give the pairs
		// (1,1965), (2,1965) and (3,1972).
		for (int i = 0; i < numEDY; i++)
		{
			eventNumbers[i] = i + 1;
			pdc.xOrdinates[i] = eventNumbers[i];
			pdc.yOrdinates[0][i] = eventDataYears[i];
		}

		// The DSS manager's write returns 0 on success, and any other value is treated as a
		// failure.
		if(0 != DssFileManagerImpl.getDssFileManager().write(pdc))
		{
			System.out.println("Failed to save Data Years to DSS");
			return false;
		}
		return true;
	}

	/**
	 * Get the data years corresponding to the single events
	 * @return the data years associated with the events
	 */
	public int[] getEventDataYears()
	{
		// Collects each water year's event array, then joins them in water-year order into a
		// single array with one data year per event.
		int numWY = _waterYears.size();
		//Each element of eventDataYearsFromWYs gives us an array of
		//The data years for a water year. Since the same year may be used
		//for multiple water years, it is useful to keep these separate till
		//we collect all the data years since we know how many events make
		//up a water year without having to count.
		int[][] eventDataYearsFromWYs = new int[numWY][];
		int numDataYears = 0;
		for (int i = 0; i < numWY; i++)
		{

			HsHydroHstWaterYearCompute wy = _waterYears.get(i);
			//Get the data year associated with this water year
			Integer yearNumber = null;
			try
			{
				// A year name that is not a number is logged at FINE, and that year's events keep
				// the values returned by the water-year compute.
				yearNumber = Integer.parseInt(wy.getYearName());
			}
			catch(NumberFormatException e)
			{
				//This should never occur as long as the water year name can always
				//be parsed as a number.
				java.util.logging.Logger.getLogger(HsHydroHstCompute.class.getName()).log(Level.FINE, "Year name unable to be parse as a number", e);
			}
			//get the data years associated with the events for this water year
			int[] eventDataYearsFromWY = wy == null ? new int[0] : wy.getEventDataYears();

			//initialize all data years for this water year to the data year
			//associated with the water year
			if (yearNumber != null)
			{
				// Every event in the year is set to the water year's parsed number; for example,
				// year "1972" with three events gives [1972, 1972, 1972].
				for (int j= 0; j < eventDataYearsFromWY.length; j++)
				{
					eventDataYearsFromWY[j] = yearNumber;
				}
			}
			eventDataYearsFromWYs[i] = eventDataYearsFromWY;
			numDataYears += eventDataYearsFromWY.length;
		}

		// The total event count is known from the first pass, so the result can be filled by
		// copying each year's array in turn.
		int[] eventDataYears = new int[numDataYears];
		int addedDataYears = 0;
		for (int i = 0; i < numWY; i++)
		{
			int len = eventDataYearsFromWYs[i].length;
			System.arraycopy(eventDataYearsFromWYs[i], 0, eventDataYears, addedDataYears, len);
			addedDataYears += len;
		}
		return eventDataYears;
	}

	public static void appendNewInputDataLocations(HsHydroHst hsHst, List<DataLocation> datalocations)
	{
	}

	/**
	 * Gets the data locations for this model.
	 *
	 * @param hsHst
	 * @param partF
	 * @return - list of data locations
	 */
	public static List<DataLocation> getOutputDataLocations(HsHydroHst hsHst, String partF)
	{
		// Historic locations come first, then forecast locations.
		List<DataLocation> datalocations = new ArrayList<DataLocation>();

		buildHistoricalOutputDataLocations(hsHst, partF, datalocations);
		buildForecastOutputDataLocations(hsHst, partF, datalocations);
	
		return datalocations;
	}

	private static void buildHistoricalOutputDataLocations(HsHydroHst hsHst, String partF, List<DataLocation> datalocations)
	{
		// Only active location and parameter settings with a non-empty location name produce an
		// output location.
		HistoricalTimeSeriesData hydro = hsHst.getHydrographHist();
		if(hydro != null)
		{
			HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> hydroMap = hydro.getLocationAndParameterSettings();
			Set<String> keys = hydroMap.keySet();
			DataLocation dl;
			for (String loc : keys)
			{
				if (loc == null || loc.isEmpty())
				{
					continue;
				}

				Map<String, HistoricalDssRecordEventProvider> settings = hydroMap.get(loc);
				for (Map.Entry<String, HistoricalDssRecordEventProvider> parameterEntry : settings.entrySet())
				{
					HistoricalLocationAndParameterSettings<?> setting = parameterEntry.getValue();
					if (setting.isActive())
					{
						dl = new DataLocation();
						dl.setName(loc);
						dl.setParameter(parameterEntry.getKey());
						if (dl.getGeoLocation() != null)
						{
							dl.setGeoLocation(new GeoLocation(dl.getGeoLocation()));
						}
						// Path pattern: "/Hydrograph/<loc>/<output C part>//<input E part>/<F
						// part>/".
						dl.setDssPath("/" + TS_OUT_PART_A_HYDRO + "/" + loc + "/" + setting.getOutputCPart() + "//" +
								setting.getInputPathname().ePart() + "/" + partF + "/");
						datalocations.add(dl);
					}
				}
			}
		}
	}
	
	private static void buildForecastOutputDataLocations(HsHydroHst hsHst, String partF, List<DataLocation> datalocations)
	{
		HsHydroHstHistFcstData fcst = hsHst.getForecastHist();
		// Forecast output locations exist only when the alternative has a forecast and forecast
		// history is present.
		if (fcst != null && hsHst.hasForecast())
		{
			HistoricalLocationAndParameterSettingsContainer<ForecastDssRecordValuesProvider> fcstMap = fcst.getLocationAndParameterSettings();
			if (fcstMap != null)
			{
				Set<String> keys = fcstMap.keySet();
				if (keys != null && !keys.isEmpty())
				{
					DataLocation dl;
					for (String loc : keys)
					{
						
						// A location needs a "Volume" setting with an input pathname; its D part
						// is reused in the output path.
						if (loc == null || loc.isEmpty() || fcstMap.getSettings(loc, "Volume") == null)
            {
							continue;
            }
						DSSPathname dssData = fcstMap.getSettings(loc, "Volume").getInputPathname();
						if (dssData == null)
						{
							continue;
						}
						dl = new DataLocation();
						dl.setName(loc);
						dl.setParameter("Forecast");
						if (dl.getGeoLocation() != null)
						{
							dl.setGeoLocation(new GeoLocation(dl.getGeoLocation()));
						}
						// Path pattern: "/Forecast/<loc>/STOR//<input D part>/<F part>/", with the
						// parameter fixed to "Forecast".
						dl.setDssPath("/" + TS_OUT_PART_A_FCST + "/" + loc + "/" + TS_OUT_PART_C_FCST+
							"//" + dssData.getDPart() + "/" + 
							partF + "/");
						datalocations.add(dl);
					}
				}
			}
		}
	}


	/**
	 * Gets the list of available Convergence Variables
	 *
	 * @param hsHst
	 * @return - list of convergence variables
	 */
	public static List<ConvergenceVariable> getAvailConvVariables(HsHydroHst hsHst)
	{
		// Units follow the display unit system read once from the units service.
		List<ConvergenceVariable> vars = new ArrayList<ConvergenceVariable>();
		int uSys = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();

		/*
		 * Add the variables from the historical hydrograph settings.
		 */
        HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> settings = hsHst.getHydrographHist().getLocationAndParameterSettings();
		for (HistoricalDssRecordEventProvider currSetting : settings.getAllActiveValues())
		{
                    ConvergenceVariable var = new DoubleConvergenceVariable();
			updateHistoricalVariable(uSys, var, currSetting);
			vars.add(var);
		}

		/*
		 * Add the variables from the forecast hydrograph settings.
		 */
		List<String> fLocList = hsHst.getForecastLocs();
        // After one variable for each active historic setting, one storage variable is added for
        // each forecast location.
        if(!fLocList.isEmpty())
		{
            for(int j = 0; j < fLocList.size(); j++)
			{
			    String fLoc = fLocList.get(j);
                ConvergenceVariable var = new DoubleConvergenceVariable();
				updateForecastVariable(uSys, var, fLoc);
				vars.add(var);
			}
		}
        return vars;
	}

	/**
	 * Gets the list of available SaveFlag Variables
	 *
	 * @param hsHst
	 * @return - list of SaveFlag variables
	 */
	public static List<SaveFlagVariable> getAvailSaveFlagVariables(HsHydroHst hsHst)
	{
		// Builds the same historic and forecast entries as getAvailConvVariables, but as save-flag
		// variables.
		List<SaveFlagVariable> vars = new ArrayList<SaveFlagVariable>();
		int uSys = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
		/*
		 * Add the variables from the historical hydrograph settings.
		 */
		HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> settings = hsHst.getHydrographHist().getLocationAndParameterSettings();
		for (HistoricalDssRecordEventProvider currSetting : settings.getAllActiveValues())
		{
			SaveFlagVariable var = new SaveFlagVariable();
			updateHistoricalVariable(uSys, var, currSetting);
			vars.add(var);
		}

		/*
		 * Add the variables from the forecast hydrograph settings.
		 */
		List<String> fLocList = hsHst.getForecastLocs();
        if(!fLocList.isEmpty())
		{
            for(int j = 0; j < fLocList.size(); j++)
			{
			    String fLoc = fLocList.get(j);
                SaveFlagVariable var = new SaveFlagVariable();
				updateForecastVariable(uSys, var, fLoc);
				vars.add(var);
			}
		}
		return vars;
	}

	/**
	 * Gets the list of available Output Variables
	 *
	 * @param hsHst
	 * @return - list of OutputVariable variables
	 */
	public static List<OutputVariable> getAvailOutputVariables(HsHydroHst hsHst)
	{
		// Only historic settings are included here.
		List<OutputVariable> vars = new ArrayList<OutputVariable>();
		int uSys = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();

		/*
		 * Add the variables from the historical hydrograph settings.
		 */
		HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> settings = hsHst.getHydrographHist().getLocationAndParameterSettings();
		for (HistoricalDssRecordEventProvider currSetting : settings.getAllActiveValues())
		{
			OutputVariableImpl var = new HistoricOutputVariable();
			updateHistoricalVariable(uSys, var, currSetting);
			vars.add(var);
		}

		/*
		 * Forecast locations are not offered as output variables.
		 */
		return vars;
	}

	private static void updateHistoricalVariable(int uSys,
		PairedDataVariable var, HistoricalDssRecordEventProvider currSetting)
	{
		// The variable is named after the location and described as the maximum of its parameter.
		String hLoc = currSetting.getLocation();
		String hPar =  currSetting.getParameter();
                var.setName(hLoc);
                
		var.setPlugin(HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText());
		var.setDescription("Maximum " + hPar + " at this location");
		var.setParameter(hPar);
            // Units are first taken from a parameter id built from the base parameter index.
            var.setParamId(Parameter.generateParameterId(
                    Parameter.getBaseParameterIndex(hPar), 0xFFFF));
		var.setUnits(Parameter.getUnitsStringForSystem(var.getParamId(), uSys));
                try
                {
                    // If the parameter name parses, the units are replaced by those of its base
                    // parameter; otherwise the earlier units stay and the failure is logged at
                    // FINE.
                    var.setUnits(
                            Parameter.getUnitsStringForSystem(
                                    new Parameter(hPar).getBaseParameter(), uSys));
                }
            catch (DataSetIllegalArgumentException e)
            {
                Logger.getLogger(HsHydroHstCompute.class.getName()).log(Level.FINE, "Unable to identify units for " + hPar + ". defaulting to " + var.getUnits(), e);
            }
	}
	
	private static void updateForecastVariable(int uSys, PairedDataVariable var,
		String fLoc)
	{
            // Forecast variables are fixed to the storage parameter id, with its units in the
            // display system.
            var.setName(fLoc);
            var.setPlugin(
                    HydrologicSamplingI18n.getI18n("HSPlugin.POI.Name").getText());
            var.setDescription("Forecast storage at this location");
            var.setParamId(Parameter.PARAMID_STORKAF);
            var.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_STORKAF, uSys));
	}

	/**
	 * Computes the variables associated with the given event
	 *
	 * @param vars - variables to be calculated
	 * @param event
	 * @return true if the compute is successful, false otherwise
	 */
	@Override
	public boolean computeTrackableVars(List<?> vars, int event)
	{
		// Event numbers are zero-based across the whole life cycle, and negative numbers are
		// rejected.
		if (event < 0)
		{
			return false;
		}
	
		/*
		 * Find the water year containing the event and compute the
		 * variables there.
		 */
		int incEvents = 0;
		int numWY = _waterYears == null ? 0 : _waterYears.size();
		HsHydroHstWaterYearCompute wyCompute = null;
		for(int i = 0; i < numWY; i++)
		{
			
			wyCompute = _waterYears.get(i);
			
			int eventsInYear = wyCompute.getNumEventsComputed();
			// Walks water years, adding up their event counts until the event falls inside one;
			// for example, with years of 3 and 2 events, event 4 becomes local event 1 of the
			// second year.
			if(incEvents + eventsInYear > event)
			{
				return wyCompute.computeTrackableVars(vars, event - incEvents);
			}
			incEvents += eventsInYear;
		}
		// An event beyond the total count, or a list with no water years, returns false.
		return false;
	}

}
