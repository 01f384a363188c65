/*
 * Holds historical time series input as a container of HistoricalDssRecordEventProvider settings
 * keyed by location and parameter, and converts an older table form into it. The legacy table maps
 * a location to six strings: the DSS file, then the A, B, C, E and F parts. setLocDSSTable stores
 * that map and rebuilds all settings from it. Callers look up a provider by location and parameter
 * to get DSS record events for a start and end.
 */
package hec2.wat.plugin.hs.hs2.model;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

public class HistoricalTimeSeriesData {
	
	@SuppressWarnings("deprecation")
	public HistoricalTimeSeriesData() {} 

	/**
	 * Each provider is rebuilt through its copy constructor, so this instance holds new provider
	 * objects; the container field is already initialized when this body runs.
	 */
	@SuppressWarnings("deprecation")
	public HistoricalTimeSeriesData(HistoricalTimeSeriesData other) {
		for(HistoricalDssRecordEventProvider lps : other.getLocationAndParameterSettings().getAllValues()){
			getLocationAndParameterSettings().putSettings(lps.getLocation(), lps.getParameter(), new HistoricalDssRecordEventProvider(lps));
		}
	}
	
	public void clear(){
		this._locationAndParameterSettings.clear();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected HistoricalTimeSeriesData clone() throws CloneNotSupportedException {
		// Builds a fresh instance instead of calling super.clone, copying providers the same way
		// as the copy constructor.
		HistoricalTimeSeriesData clonedHtsd = new HistoricalTimeSeriesData();
		for(HistoricalDssRecordEventProvider lps : this.getLocationAndParameterSettings().getAllValues()){
			clonedHtsd.getLocationAndParameterSettings().putSettings(lps.getLocation(), lps.getParameter(), new HistoricalDssRecordEventProvider(lps));
		}
		
		return clonedHtsd;
	}
	@SuppressWarnings("deprecation")
	protected void loadLegacyDataTable(HashMap<String, String[]> table, List<?> entries) {
		
		for (int i = 0; i < entries.size(); i++) {
			// A null entry is skipped, and an entry without a CompPt attribute is left out of the
			// table.
			Element entryElem = (Element) entries.get(i);
			if (entryElem != null) {
				String compPt = entryElem.getAttributeValue("CompPt");
				String relDssFile = entryElem.getAttributeValue("DSSFile");
				String dssFile = HydrologicSamplingPlugin.getInstance().getWatProject().getAbsolutePath(relDssFile);
				String dssA = entryElem.getAttributeValue("DSSPartA");
				String dssB = entryElem.getAttributeValue("DSSPartB");
				String dssC = entryElem.getAttributeValue("DSSPartC");
				String dssE = entryElem.getAttributeValue("DSSPartE");
				String dssF = entryElem.getAttributeValue("DSSPartF");

				if (compPt != null) {
					// The array order, file then A, B, C, E and F, is the index order the
					// converter reads.
					table.put(compPt, new String[] {dssFile, dssA, dssB, dssC, dssE,dssF});
				}
			}
		}
		
		//This sets both the old data structure and the new location and parameter settings
		setLocDSSTable(table);
	}
	@SuppressWarnings("deprecation")
	protected void convertDssPathMapToHistoricalLocationAndParameterSettings(
			Map<String, String[]> table) {
		// Existing settings are dropped first, so the table fully replaces them.
		_locationAndParameterSettings.clear();
		for(Map.Entry<String, String[]> entry : table.entrySet()){
			// The parameter starts empty and is set only for rows of exactly six strings; any
			// other row is still stored under its location with an empty parameter.
			HistoricalDssRecordEventProvider currentSettings = new HistoricalDssRecordEventProvider(entry.getKey(), "");
			
			if(entry.getValue() != null && entry.getValue().length == 6){
				currentSettings.setFilename(entry.getValue()[0]);
				DSSPathname path = new DSSPathname();
				path.setAPart(entry.getValue()[1]);
				path.setBPart(entry.getValue()[2]);
				path.setCPart(entry.getValue()[3]);
				path.setEPart(entry.getValue()[4]);
				path.setFPart(entry.getValue()[5]);
				currentSettings.setInputPathname(path);
				
				// The C part becomes the output C part and, through its base parameter, the
				// settings' parameter; if parsing fails, the parameter falls back to Flow.
				currentSettings.setOutputCPart(path.getCPart());
				try {
					currentSettings.setParameter(new Parameter(path.getCPart()).getBaseParameter());
				} catch (DataSetIllegalArgumentException e) {
					Logger.getLogger(HsHydroHstHistHydroData.class.getName()).log(Level.FINE, "Unable to set parameter for pathname " + path.toString() , e);
					currentSettings.setParameter("Flow");
				}
				
				currentSettings.setIsActive(true);
			}
			
			_locationAndParameterSettings.putSettings(currentSettings.getLocation(), currentSettings.getParameter(), currentSettings);
		}
	}
	
	@Deprecated
	private Map<String, String[]> _locDSSTable = new HashMap<String, String[]>();
	
	@Deprecated
	private Map<String, DSSRecordEvents> _dssRecEvMap = new HashMap<String, DSSRecordEvents>();
	@Deprecated
	public Map<String, String[]> getLocDSSTable() {
		return _locDSSTable;
	}

	@SuppressWarnings("deprecation")
	public void setLocDSSTable(Map<String, String[]> table) {
		// The given map is kept by reference, not copied.
		_locDSSTable = table;
		convertDssPathMapToHistoricalLocationAndParameterSettings(table);
	}

	private HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> _locationAndParameterSettings = new HistoricalLocationAndParameterSettingsContainer<>();
	public HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> getLocationAndParameterSettings() {
		return _locationAndParameterSettings;
	}

	/**
	 * Replaces the container used by every later lookup and by clear.
	 */
	public void setLocationAndParameterSettings(
			HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> locationAndParameterSettings) {
		_locationAndParameterSettings = locationAndParameterSettings;
	}

	/**
	 * Returns null when no settings exist for the pair; otherwise the provider builds the events
	 * for the given start and end.
	 */
	public DSSRecordEvents getDSSRecEv(String loc, String parameter, String wyStart, String wyEnd) {
		DSSRecordEvents retval = null;
		HistoricalDssRecordEventProvider settings = getLocationAndParameterSettings().getSettings(loc, parameter);
		if(settings != null) {
			retval = settings.getDssRecordEvent(wyStart, wyEnd);
		}
		
		return retval;
	}

	@Deprecated
	public void clearDssRecordEvents() {
		_dssRecEvMap.clear();
	}
}
