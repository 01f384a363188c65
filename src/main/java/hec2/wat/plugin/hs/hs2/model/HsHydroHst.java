/*
 * Holds the settings for the historic hydrograph sampling method: hydrograph and forecast
 * settings, their historic records, a list of synthetic years, an incremental probability
 * override, serial correlation data and three flags. saveData writes each part into its own child
 * element and loadData reads them back. dataOK hands the water-year range and the same error array
 * to each part's own check. The add, change, set and reconcile methods apply the same location and
 * parameter edit to the hydrograph historic record and to every synthetic year, so those maps stay
 * in step. setHydrographHist reads the ranking location from the current hydrograph settings, so
 * callers set the settings first, as clone and loadData do.
 */
package hec2.wat.plugin.hs.hs2.model;

import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hec2.wat.plugin.hs.model.DSSRecord;
import hec2.wat.plugin.hs.model.HsHydroMethod;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * Historic Hydrograph sampling method object
 */
public class HsHydroHst extends HsHydroMethod implements Cloneable {

	private HsHydroHstSettHydroData _hydrographSett; //	 Hydrograph Historic Record settings Data Object
	private HsHydroHstSettFcstData _forecastSett; //	 Forecast Historic Record settings Data Object
	private HsHydroHstHistHydroData _hydrographHist; //	 Hydrograph Historic Record Data Object
	private HsHydroHstHistFcstData _forecastHist; //	 Forecast Historic Record Data Object
	private List<HsHydroHstSynthYrData> _synthYrs; //	 Synthetic Years Data Objects
	private HsHydroHstIncrProbData _incrProbOverride; // Incremental Probability override data Object
	private boolean _hasForecast; //	 If true, synthetic years use forecast data
	private boolean _useIPOverride; //	 If true, the Incremental Probability override is used
	private HsHydroHstSerialCorrelationData _serialCorrelationData; //	 Serial correlation data Object
	/**
	 * Passed to the hydrograph historic record and synthetic year checks in dataOK, and saved
	 * under the CONTINUOUS_SIMULATION attribute.
	 */
	private boolean _isContinuousSimulation;
	/**
	 * Attribute name shared by saveData and loadData, so both must use this constant.
	 */
	public static final String CONTINUOUS_SIMULATION = "ContSim";

	/**
	 * Every part starts as an empty object, so getters return non-null parts until a setter is
	 * given null.
	 */
	public HsHydroHst() {
		super();
		_hydrographSett = new HsHydroHstSettHydroData();
		_forecastSett = new HsHydroHstSettFcstData();
		_hydrographHist = new HsHydroHstHistHydroData();
		_forecastHist = new HsHydroHstHistFcstData();
		_synthYrs = new ArrayList<HsHydroHstSynthYrData>();
		_incrProbOverride = new HsHydroHstIncrProbData();
		_hasForecast = false;
		_useIPOverride = false;
		_serialCorrelationData = new HsHydroHstSerialCorrelationData();
		_isContinuousSimulation = false; 
	}

	/**
	 * Clears each part in place and resets two flags; _isContinuousSimulation keeps its value.
	 */
	public void clear() {
		_hasForecast = false;
		_useIPOverride = false;
		_serialCorrelationData.clear();
		_hydrographSett.clear();
		_forecastSett.clear();
		_hydrographHist.clear();
		_forecastHist.clear();
		_synthYrs.clear();
		_incrProbOverride.clear();
	}

	public boolean hasForecast() {
		return _hasForecast;
	}

	public void setHasForecast(boolean hasFc) {
		_hasForecast = hasFc;
	}

	public boolean useIPOverride() {
		return _useIPOverride;
	}

	public void setUseIPOverride(boolean useIPO) {
		_useIPOverride = useIPO;
	}

	public void setHydrographSett(HsHydroHstSettHydroData hydroSett) {
		_hydrographSett = hydroSett;
	}

	public HsHydroHstSettHydroData getHydrographSett() {
		return _hydrographSett;
	}

	public void setForecastSett(HsHydroHstSettFcstData fcstSett) {
		_forecastSett = fcstSett;
	}

	public HsHydroHstSettFcstData getForecastSett() {
		return _forecastSett;
	}

	/**
	 * Uses only the first hydrograph location. Its DSS table entry must hold exactly six strings,
	 * and its time series must have at least two times. Otherwise the result is null. The date
	 * comes from the first time, formatted in style 14 and cut to its first five characters.
	 */
	public String getStartDateOfData() {
		if (getHydrographHist().getLocCount() <= 0)
			return null;

		String loc = getHydrographHist().getLocs().get(0);
		if (loc == null)
			return null;

		String[] dssData = getHydrographHist().getLocDSSTable().get(loc);
		if (dssData != null && dssData.length == 6) {
			// The six table strings fill every argument except the fifth, which gets an empty
			// string.
			DSSRecord rec = new DSSRecord(dssData[0], dssData[1], dssData[2], dssData[3], "", dssData[4], dssData[5]);
			TimeSeriesContainer tsc = rec.getTS();
			if (tsc == null || tsc.times == null || tsc.times.length < 2)
				return null;
			return new HecTime(tsc.times[0], 11).date(14).substring(0, 5);
		} else
			return null;
	}

	/**
	 * Same lookup and checks as getStartDateOfData, but it formats the last time in the series
	 * instead of the first.
	 */
	public String getEndDateOfData() {
		if (getHydrographHist().getLocCount() <= 0)
			return null;

		String loc = getHydrographHist().getLocs().get(0);
		if (loc == null)
			return null;

		String[] dssData = getHydrographHist().getLocDSSTable().get(loc);
		if (dssData != null && dssData.length == 6) {
			DSSRecord rec = new DSSRecord(dssData[0], dssData[1], dssData[2], dssData[3], "", dssData[4], dssData[5]);
			TimeSeriesContainer tsc = rec.getTS();
			if (tsc == null || tsc.times == null || tsc.times.length < 2)
				return null;
			return new HecTime(tsc.times[tsc.times.length - 1], 11).date(
					14).substring(0, 5);
		} else
			return null;

	}

	/**
	 * After storing the record, it looks up the parameters known at the ranking location. If there
	 * is exactly one, that parameter becomes the rank parameter. With none, or with several, the
	 * rank parameter is left as it was.
	 */
	public void setHydrographHist(HsHydroHstHistHydroData hydroHist) {
		_hydrographHist = hydroHist;
		final String rankingLocation = getHydrographSett().getHistoricTimeSeriesRankingInformation().getRankLocation();
		final Map<String, HistoricalDssRecordEventProvider> potentialParameters = 
				_hydrographHist.getLocationAndParameterSettings().get(rankingLocation);
		if (potentialParameters != null && potentialParameters.size() == 1) {
			getHydrographSett().getHistoricTimeSeriesRankingInformation().setRankParameter(potentialParameters.keySet().iterator().next());
		}
	}

	public HsHydroHstHistHydroData getHydrographHist() {
		return _hydrographHist;
	}

	public void setContinuousSimulations(boolean b) {
		_isContinuousSimulation = b;
	}

	public boolean isContinuousSimulation() {
		return _isContinuousSimulation;
	}

	public List<String> getHydrographLocs() {
		return _hydrographHist.getLocs();
	}

	/**
	 * Unlike the forecast getters below, these hydrograph getters do not check for a null record.
	 */
	public int getHydrographLocCount() {
		return _hydrographHist.getLocCount();
	}

	public void setForecastHist(HsHydroHstHistFcstData fcstHist) {
		_forecastHist = fcstHist;
	}

	public HsHydroHstHistFcstData getForecastHist() {
		return _forecastHist;
	}

	/**
	 * Returns null when no forecast record is set; getForecastLocCount returns 0 in the same case.
	 */
	public List<String> getForecastLocs() {
		if (_forecastHist == null)
			return null;
		return _forecastHist.getLocs();
	}

	public int getForecastLocCount() {
		if (_forecastHist == null)
			return 0;
		return _forecastHist.getLocCount();
	}

	public int getSYCount() {
		return _synthYrs.size();
	}

	public void setSynthYrs(List<HsHydroHstSynthYrData> synthYrs) {
		_synthYrs = synthYrs;
	}

	public List<HsHydroHstSynthYrData> getSynthYrs() {
		return _synthYrs;
	}

	public void setIncrProbOverride(HsHydroHstIncrProbData incrProbOverride) {
		_incrProbOverride = incrProbOverride;
	}

	public HsHydroHstIncrProbData getIncrProbOverride() {
		return _incrProbOverride;
	}

	/**
	 * returns the string HYDRO, FCST, or null depending on the name
	 * of the location.
	 */
	@Override
	public Object getLocation(String locName) {

		if (locName == null)
			return null;

		String hloc;
		List<String> hlocList = getHydrographLocs();
		// A null hydrograph list ends the lookup, so the forecast locations are never searched.
		if (hlocList == null)
			return null;
		// Hydrograph locations are searched first, so a name found in both lists reports HYDRO.
		for (int j = 0; j < hlocList.size(); j++) {
			hloc = hlocList.get(j);
			if (locName.equalsIgnoreCase(hloc))
				return "HYDRO";
		}

		String floc;
		List<String> flocList = getForecastLocs();
		if (flocList == null)
			return null;
		for (int j = 0; j < flocList.size(); j++) {
			floc = flocList.get(j);
			if (locName.equalsIgnoreCase(floc))
				return "FCST";
		}
		return null;
	}

	@Override
	public HsHydroHst clone() throws CloneNotSupportedException {
		HsHydroHst clonedHsHst = (HsHydroHst) super.clone();
		clonedHsHst.setHydrographSett(getHydrographSett().clone());
		clonedHsHst.setForecastSett(getForecastSett().clone());
		clonedHsHst.setHydrographHist(getHydrographHist().clone());
		clonedHsHst.setForecastHist(getForecastHist().clone());

		final List<HsHydroHstSynthYrData> clonedSYs = new ArrayList<HsHydroHstSynthYrData>();
		for (int i = 0; i < getSYCount(); i++) {
			clonedSYs.add(getSynthYrs().get(i).clone());
		}
		clonedHsHst.setSynthYrs(clonedSYs);

		clonedHsHst.setIncrProbOverride(getIncrProbOverride().clone());
		clonedHsHst.setContinuousSimulations(this.isContinuousSimulation());
		clonedHsHst._serialCorrelationData = _serialCorrelationData.clone();
		return clonedHsHst;
	}

	@Override
	public boolean dataOK(String[] error, String wyStart, String wyEnd, HydrologicSamplingAlt.HsTypeEnum type, boolean isStratified) {

		// error must be handed in with at least 1 element
		if (error == null || error.length < 1) {
			return false;
		}

		// is the Incremental Probability Override table data OK?
		boolean ipoOK = true;
		// The override table is checked only when the override is switched on and present.
		if (useIPOverride() && getIncrProbOverride() != null) {
			ipoOK = getIncrProbOverride().dataOK(error, true, wyStart, wyEnd,
					getHydrographSett().getHistoricTimeSeriesRankingInformation(),
					getHydrographHist(), getSynthYrs(), getSerialCorrelationData(),
					isStratified);
		}

		// is the Hydrograph Settings data OK?
		boolean hsOK = true;
		if (getHydrographSett() != null)
			hsOK = getHydrographSett().dataOK(error, getHydrographHist().getLocationAndParameterSettings());

		// is the Forecast Settings data OK?
		boolean fsOK = true;
		if (hasForecast()) {
			if (getForecastSett() != null)
				fsOK = getForecastSett().dataOK(error, wyStart, wyEnd);
		}

		// is the Hydrograph Historic Hydrograph data OK?
		boolean hhOK = true;
		final HsHydroHstHistHydroData hHist = getHydrographHist();
		if (hHist != null) {
			// The water-year range is stored on the record before its check, because that check
			// takes no range argument.
			hHist.setWYStartEnd(wyStart, wyEnd);
			hhOK = hHist.dataOK(error, hasForecast(), isContinuousSimulation());
		}

		final HsHydroHstSettHydroData hSett = getHydrographSett();
		final String rnkName = hSett.getHistoricTimeSeriesRankingInformation().getRankLocation();
		final String rnkPar = hSett.getHistoricTimeSeriesRankingInformation().getRankParameter();

		// is the Forecast Historic Hydrograph data OK?
		boolean fhOK = true;
		final HsHydroHstHistFcstData fHist = getForecastHist();
		// The forecast record is checked against the water years of the ranking record's events.
		// If forecasting is off, or the ranking record is missing, is not a time series or does
		// not exist, fhOK stays true.
		if (hasForecast() && fHist != null && hSett != null && hHist != null) {

			final DSSRecordEvents tsDss = hHist.getDSSRecEv(rnkName, rnkPar);
			if (tsDss != null && tsDss.isTS() && tsDss.exist()) {
				final int[] histWYs = tsDss.getEventsWYs();
				fHist.setWYStartEnd(wyStart, wyEnd);
				fhOK = fHist.dataOK(error, wyStart, wyEnd, getForecastSett(), histWYs);
			}
		}

		// get the Step Select for each wy for the Hydrograph Historic Hydrograph data
		final Map<String, Map<String, String>> stepMap = hHist == null ? null : hHist.getStepMap();

		// are the Synthetic Year data OK?
		boolean syOK = true;
		for (int i = 0; i < getSYCount(); i++) {
			HsHydroHstSynthYrData sy = getSynthYrs().get(i);
			if (sy != null) {
				sy.setWYStartEnd(wyStart, wyEnd);
				// sy.dataOK is evaluated before syOK, so no short circuit occurs. For example,
				// with three years where the first fails, years two and three are still checked
				// and syOK ends false.
				syOK = sy.dataOK(error, stepMap, hasForecast(), getHydrographSett(), getForecastSett(), isContinuousSimulation()) && syOK;
			}
		}

		// Serial correlation is always checked, against the ranking location and parameter and all
		// synthetic years.
		boolean serialCorrelationOK = _serialCorrelationData.dataOK(error, wyStart, wyEnd, rnkName, rnkPar, hHist, getSynthYrs());

		return ipoOK && hsOK && fsOK && hhOK && fhOK && syOK && serialCorrelationOK;
	}

	/**
	 * Saves data for the Historic Hydrograph sampling method into a jdom
	 * Element object.
	 *
	 * @param hstElem
	 *            - jdom Element object to save data into
	 * @return true
	 */
	@Override
	public boolean saveData(Element hstElem) {
		// Flags are stored as string attributes, which loadData parses back to booleans.
		hstElem.setAttribute("HasForecast", String.valueOf(hasForecast()));
		hstElem.setAttribute("UseIPOverride", String.valueOf(useIPOverride()));
		hstElem.setAttribute(CONTINUOUS_SIMULATION, String.valueOf(isContinuousSimulation()));

		// Hydrograph Incremental Probability Override settings to an Element
		Element ipoElem = new Element("IncrProbOverride");
		// Each part is written into its own child element, and that element is added only when the
		// part's saveData returns true.
		if (getIncrProbOverride().saveData(ipoElem))
			hstElem.addContent(ipoElem);

		// Hydrograph settings to an Element
		Element hsElem = new Element("HydrographSettings");
		if (getHydrographSett().saveData(hsElem))
			hstElem.addContent(hsElem);

		// Forecast settings to an Element
		Element fsElem = new Element("ForecastSettings");
		if (getForecastSett().saveData(fsElem))
			hstElem.addContent(fsElem);

		// Hydrograph Historic Record to an Element
		Element hhElem = new Element("HydrographHistoricRecord");
		if (getHydrographHist().saveData(hhElem))
			hstElem.addContent(hhElem);

		// Forecast Historic Record to an Element
		Element hfElem = new Element("ForecastHistoricRecord");
		if (getForecastHist().saveData(hfElem))
			hstElem.addContent(hfElem);

		// Synthetic Years to an Element
		Element synthYrsElem = new Element("SyntheticYears");
		for (int i = 0; i < getSYCount(); i++) {
			final HsHydroHstSynthYrData sy = getSynthYrs().get(i);
			Element syElem = new Element("SyntheticYear");
			// A year whose saveData returns false is left out, so a later load yields fewer years.
			if (sy.saveData(syElem, hasForecast()))
				synthYrsElem.addContent(syElem);
		}
		hstElem.addContent(synthYrsElem);

		//Serial Correlation Data
		_serialCorrelationData.saveData(hstElem);
		return true;
	}

	/**
	 * Loads data for the Historic Hydrograph sampling method from a jdom
	 * Element object.
	 *
	 * @param hstElem
	 *            - jdom Element object to read data from
	 * @return true
	 */
	@Override
	public boolean loadData(Element hstElem) {
		// A missing attribute reads as false.
		setHasForecast(XMLUtilities.getAttributeValueAsBoolean(hstElem, "HasForecast", false));
		setUseIPOverride(XMLUtilities.getAttributeValueAsBoolean(hstElem, "UseIPOverride", false));
		setContinuousSimulations(XMLUtilities.getAttributeValueAsBoolean(hstElem, CONTINUOUS_SIMULATION, false));

		// Hydrograph Incremental Probability Override data from an Element
		Element ipoElem = hstElem.getChild("IncrProbOverride");
		// Each part is parsed into a fresh object and replaces the current one only when its load
		// succeeds. Otherwise the current part is kept.
		HsHydroHstIncrProbData ipo = new HsHydroHstIncrProbData();
		if (ipoElem != null && ipo.loadData(ipoElem))
			setIncrProbOverride(ipo);

		// Hydrograph data from an Element
		Element hsElem = hstElem.getChild("HydrographSettings");
		HsHydroHstSettHydroData hs = new HsHydroHstSettHydroData();
		// Unlike the other parts, the settings and historic record children are passed to loadData
		// even when absent, so their loadData decides what a null element means.
		if (hs.loadData(hsElem))
			setHydrographSett(hs);

		// forecast data from an Element
		Element fsElem = hstElem.getChild("ForecastSettings");
		HsHydroHstSettFcstData fs = new HsHydroHstSettFcstData();
		if (fsElem != null && fs.loadData(fsElem))
			setForecastSett(fs);

		// hydrograph Historic Record from an Element
		Element hhElem = hstElem.getChild("HydrographHistoricRecord");
		// The historic record is loaded after the hydrograph settings because setHydrographHist
		// reads the ranking location from those settings.
		HsHydroHstHistHydroData hh = new HsHydroHstHistHydroData();
		if (hh.loadData(hhElem))
			setHydrographHist(hh);

		// forecast Historic Hydrograph from an Element
		Element hfElem = hstElem.getChild("ForecastHistoricRecord");
		HsHydroHstHistFcstData hf = new HsHydroHstHistFcstData();
		if (hfElem != null && hf.loadData(hfElem))
			setForecastHist(hf);

		// Synthetic Years from an Element
		Element synthYrsElem = hstElem.getChild("SyntheticYears");
		// The existing list is cleared and refilled in place, so any caller holding it sees the
		// new years; children whose load fails are skipped.
		List<HsHydroHstSynthYrData> synthList = getSynthYrs();
		synthList.clear();
		if (synthYrsElem != null) {
			List<?> syElemList = synthYrsElem.getChildren();
			for (int i = 0; i < syElemList.size(); i++) {
				Element syElem = (Element) syElemList.get(i);
				HsHydroHstSynthYrData sy = new HsHydroHstSynthYrData();
				if (sy.loadData(syElem))
					synthList.add(sy);
			}
		}

		// serial correlation data from an Element
		_serialCorrelationData.loadData(hstElem);
		
		// Returns true even when some parts failed to load and kept their earlier values.
		return true;
	}

	/**
	 * Multiple durations are not supported here, so the setter does nothing and the getter always
	 * reports false.
	 */
	@Override
	public void setIsMultipleDurations(boolean setIsMultipleDurations) {

	}

	@Override
	public boolean isMultipleDurations() {
		return false;
	}

	@Override
	public List<String> getSamplingLocations(HydrologicSamplingAlt.HsTypeEnum type) {
		return getHydrographLocs();

	}

	public HsHydroHstSerialCorrelationData getSerialCorrelationData() {
		return _serialCorrelationData;
	}
	
	/**
	 * Adds a fresh provider to the hydrograph record and to every synthetic year. Any provider
	 * already stored under this location and parameter is replaced.
	 */
	public void addhistoricalDataEntriesForLocationAndParameter(final String location, final String parameter, final boolean isActive)
	{
		addhistoricalDataEntriesForLocationAndParameter(this.getHydrographHist().getLocationAndParameterSettings(), location, parameter, isActive);
		for(final HsHydroHstSynthYrData year : this.getSynthYrs())
			addhistoricalDataEntriesForLocationAndParameter(year.getHistoricData().getLocationAndParameterSettings(), location, parameter, isActive);
	}

	public void changeParameterValueForSettings(final String oldParameter, final String location, final String parameter)
	{
		// The comparison is by reference, so only the same String object, or two nulls, returns
		// early. Equal but distinct strings go on to rename.
		if(oldParameter == parameter)
			return;
		changeParameterValueForSettings(this.getHydrographHist().getLocationAndParameterSettings(), oldParameter, location, parameter);
		for(final HsHydroHstSynthYrData year : this.getSynthYrs())
			changeParameterValueForSettings(year.getHistoricData().getLocationAndParameterSettings(), oldParameter, location, parameter);
	}

	/**
	 * The location's map is rebuilt in a new LinkedHashMap so the renamed key keeps its position.
	 * For example, renaming Stage to Elev in {Flow, Stage} gives {Flow, Elev}, with the same
	 * provider object now set to Elev.
	 */
	private void changeParameterValueForSettings(final HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> settings, 
			final String oldParameter, final String location, final String parameter)
	{
		final LinkedHashMap<String, HistoricalDssRecordEventProvider> newMap = new LinkedHashMap<String, HistoricalDssRecordEventProvider>();
		if(settings.containsKey(location) && settings.get(location).containsKey(oldParameter))
		{
			for(final Map.Entry<String, HistoricalDssRecordEventProvider> currEntry : settings.get(location).entrySet())
			{
				if(currEntry.getKey().equals(oldParameter))
				{
					currEntry.getValue().setParameter(parameter);
					newMap.put(parameter, currEntry.getValue());
				}
				else
				{
					newMap.put(currEntry.getKey(), currEntry.getValue());
				}
			}
			settings.put(location, newMap);
		}
		else
		{
			// Reached when the old parameter is not present. A new provider is then added under
			// the new name, which requires the location to already have a map.
			settings.get(location).put(parameter, new HistoricalDssRecordEventProvider(location, parameter));
		}
	}
	

	/**
	 * The location's map is created on demand, then the parameter gets a new provider marked
	 * active or inactive.
	 */
	private void addhistoricalDataEntriesForLocationAndParameter(final HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> settings,
			final String location, final String parameter, final boolean isActive)
	{
		if(!settings.containsKey(location))
		{
			settings.put(location, new LinkedHashMap<String, HistoricalDssRecordEventProvider>());
		}
		settings.get(location).put(parameter, new HistoricalDssRecordEventProvider(location, parameter));
		settings.get(location).get(parameter).setIsActive(isActive);
	}

	public void setParameterActiveForLocation(final boolean isActive, final String location, final String parameter)
	{
		// Only entries already present are updated; a location or parameter that is absent is
		// skipped without error.
		if(this.getHydrographHist().getLocationAndParameterSettings().containsKey(location) && this.getHydrographHist().getLocationAndParameterSettings().get(location).containsKey(parameter))
			this.getHydrographHist().getLocationAndParameterSettings().get(location).get(parameter).setIsActive(isActive);
		for(final HsHydroHstSynthYrData year : this.getSynthYrs())
			if(year.getHistoricData().getLocationAndParameterSettings().containsKey(location) && year.getHistoricData().getLocationAndParameterSettings().get(location).containsKey(parameter))
				year.getHistoricData().getLocationAndParameterSettings().get(location).get(parameter).setIsActive(isActive);
	}


	public void setOutputCPartForParameterAndLocation(final String outputCPart, final String location, final String parameter)
	{
		// Only entries already present get the new output C part; others are skipped.
		if(this.getHydrographHist().getLocationAndParameterSettings().containsKey(location) && this.getHydrographHist().getLocationAndParameterSettings().get(location).containsKey(parameter))
			this.getHydrographHist().getLocationAndParameterSettings().get(location).get(parameter).setOutputCPart(outputCPart);
		for(final HsHydroHstSynthYrData year : this.getSynthYrs())
			if(year.getHistoricData().getLocationAndParameterSettings().containsKey(location) && year.getHistoricData().getLocationAndParameterSettings().get(location).containsKey(parameter))
				year.getHistoricData().getLocationAndParameterSettings().get(location).get(parameter).setOutputCPart(outputCPart);
	}

	
	/**
	 * Only the hydrograph record's list of added locations is used. The synthetic years gain the
	 * same empty locations during reconciliation, and
	 * addhistoricalDataEntriesForLocationAndParameter then fills both. For example, with {A, B}
	 * and list [B, C], A is removed everywhere and C gets defaultParameter.
	 */
	public void reconcileAllHistoricalLocations(final List<String> historicalLocations, final String defaultParameter, final boolean isActive)
	{
		final List<String> newLocations = reconcileLocations(this.getHydrographHist().getLocationAndParameterSettings(), historicalLocations);
		for(final HsHydroHstSynthYrData year : this.getSynthYrs())
			reconcileLocations(year.getHistoricData().getLocationAndParameterSettings(), historicalLocations);
		for(final String loc : newLocations)
			addhistoricalDataEntriesForLocationAndParameter(loc, defaultParameter, isActive);
	}
	
	/**
	 * After reconciliation, any forecast location left with no parameters receives one default
	 * forecast provider, in the forecast record and in each synthetic year.
	 */
	public void reconcileAllForecastLocations(final List<String> forecastLocations)
	{
		reconcileLocations(this.getForecastHist().getLocationAndParameterSettings(), forecastLocations);
		ensureAllForecastValuesArePopulated(this.getForecastHist().getLocationAndParameterSettings());
		for(final HsHydroHstSynthYrData year : this.getSynthYrs())
		{
			reconcileLocations(year.getForecastTimeSeriesData(), forecastLocations);
			ensureAllForecastValuesArePopulated(year.getForecastTimeSeriesData());
		}
	}
	
	private void ensureAllForecastValuesArePopulated(final HistoricalLocationAndParameterSettingsContainer<ForecastDssRecordValuesProvider> locationAndParameterSettings)
	{
		for(final Map.Entry<String, LinkedHashMap<String, ForecastDssRecordValuesProvider>> entry : locationAndParameterSettings.entrySet())
		{
			// Locations that already have parameters are left untouched.
			if(entry.getValue().isEmpty())
				entry.getValue().put(ForecastDssRecordValuesProvider.getForecastRecordParameter(), new ForecastDssRecordValuesProvider(entry.getKey()));
		}
	}

	/**
	 * Deletions are gathered first and applied after the loop, so the key set is not changed while
	 * it is being iterated. New locations are added in locList order, and a location listed twice
	 * is added only once, because containsKey sees the first insert.
	 */
	public static <T extends HistoricalLocationAndParameterSettings<? extends DSSRecord>> List<String> reconcileLocations(
			final HistoricalLocationAndParameterSettingsContainer<T> settings, final List<String> locList) {
		final List<String> itemsAdded = new ArrayList<String>();
		final List<String> itemsToDelete = new ArrayList<String>();
		for (final String oldLoc : settings.keySet()) {
			if (!locList.contains(oldLoc))
				itemsToDelete.add(oldLoc);
		}
		for (final String itemToRemove : itemsToDelete) {
			settings.remove(itemToRemove);
		}

		for (final String newLoc : locList) {
			if (!settings.containsKey(newLoc)) {
				// New locations start with an empty parameter map, which callers fill afterwards.
				settings.put(newLoc, new LinkedHashMap());
				itemsAdded.add(newLoc);
			}
		}
		return itemsAdded;
	}
}
