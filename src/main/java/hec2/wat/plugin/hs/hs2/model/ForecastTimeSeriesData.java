package hec2.wat.plugin.hs.hs2.model;

import hec.heclib.dss.DSSPathname;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * Holds forecast record settings per location, always under the Volume parameter.
 */
public class ForecastTimeSeriesData
{
	String _parameter = ForecastDssRecordValuesProvider.getForecastRecordParameter();

	private HistoricalLocationAndParameterSettingsContainer<ForecastDssRecordValuesProvider> _locationAndParameterSettings = new HistoricalLocationAndParameterSettingsContainer<ForecastDssRecordValuesProvider>();
	
	/**
	 * Method to create an empty instance or one that is a copy
	 * @param copyInstance
	 */
	public ForecastTimeSeriesData(){}
	/**
	 * Each entry is copied into a new provider, so the copy does not share settings objects with
	 * the source.
	 */
	public ForecastTimeSeriesData(ForecastTimeSeriesData copyInstance)
	{
		for(ForecastDssRecordValuesProvider lps : copyInstance.getLocationAndParameterSettings().getAllValues())
		{
			getLocationAndParameterSettings().putSettings(lps.getLocation(), lps.getParameter(), new ForecastDssRecordValuesProvider(lps));
		}
	}
	
	public void clear(){	_locationAndParameterSettings.clear();}
	/**
	 * load a legacy version of the table and put it into the correct map
	 * @param table - map referenced by the constructor
	 * @param entries - all the entry elements for the old style table
	 */
	protected void loadLegacyDataTable(HashMap<String, String[]> table, List<?> entries)
	{
		// Entries without a CompPt attribute are skipped; a repeated CompPt keeps the last entry.
		for(int i = 0; i < entries.size(); i++)
		{
			Element entryElem = (Element) entries.get(i);
			if( entryElem != null)
			{
				String compPt = entryElem.getAttributeValue("CompPt");
				String relDssFile = entryElem.getAttributeValue("DSSFile");
				// The file path is made absolute against the project before it is stored.
				String dssFile = HydrologicSamplingPlugin.getInstance().getWatProject().getAbsolutePath(relDssFile);
				String dssA = entryElem.getAttributeValue("DSSPartA");
				String dssB = entryElem.getAttributeValue("DSSPartB");
				String dssC = entryElem.getAttributeValue("DSSPartC");
				String dssE = entryElem.getAttributeValue("DSSPartE");
				String dssF = entryElem.getAttributeValue("DSSPartF");
				if( compPt != null)
				{
					// The array order is file, then A, B, C, E and F parts, which is the order
					// convertDssPathMapToHistoricalLocationAndParameterSettings reads.
					table.put(compPt, new String[] {dssFile, dssA, dssB, dssC, dssE, dssF});
				}
			}
		}
		setLocDSSTable(table);
	}

	/**
	 * Method to convert the paths in a map to a HistoricalLocationAndParameterSettings and put it in the HistoricalLocationAndParameterSettingsContainer
	 * @param table
	 */
	protected void convertDssPathMapToHistoricalLocationAndParameterSettings(Map<String, String[]> table)
	{
		// Existing settings are discarded, so the map fully replaces them.
		_locationAndParameterSettings.clear();
		for(Map.Entry<String, String[]> entry : table.entrySet())
		{
			ForecastDssRecordValuesProvider currentSettings = new ForecastDssRecordValuesProvider(entry.getKey());
			// A value that is not exactly six strings still adds a location, but with an empty
			// filename and pathname.
			if( entry.getValue() != null && entry.getValue().length == 6)
			{
				currentSettings.setFilename(entry.getValue()[0]);
				DSSPathname path = new DSSPathname();
				path.setAPart(entry.getValue()[1]);
				path.setBPart(entry.getValue()[2]);
				path.setCPart(entry.getValue()[3]);
				path.setEPart(entry.getValue()[4]);
				path.setFPart(entry.getValue()[5]);
				currentSettings.setInputPathname(path);
				// The output C part copies the input C part instead of the parameter name.
				currentSettings.setOutputCPart(path.getCPart());
			}
			_locationAndParameterSettings.putSettings(currentSettings.getLocation(), currentSettings.getParameter(), currentSettings);
		}
	}

	public void setLocDSSTable(Map<String, String[]> table)
	{
		// The map is kept by reference and also converted to settings, so later edits to the map
		// do not reach the settings.
		_locDSSTable = table;
		convertDssPathMapToHistoricalLocationAndParameterSettings(table);
	}
	

	public HistoricalLocationAndParameterSettingsContainer<ForecastDssRecordValuesProvider> getLocationAndParameterSettings()
	{
		return _locationAndParameterSettings;
	}


	/**
	 * Get the DSS record referenced by the location and season
	 * 
	 * @param loc - location to find valid record
	 * @param wyStart - season start date of the weather from which the DSS record may be returned, the provider will have its own interpretation of this
	 * @param wyEnd - season end date of the weather from which the DSS record may be returned, the provider will have its own interpretation of this
	 * @return
	 */
	public DSSRecordValues getDSSRecVal( String loc, String wyStart, String wyEnd)
	{
		DSSRecordValues retval = null;
		ForecastDssRecordValuesProvider settings = getLocationAndParameterSettings().getSettings(loc, _parameter);
		if(settings != null)
			retval = settings.getDssRecordEvent(wyStart, wyEnd);
		return retval;

	}
	
	
	// Location to filename and A, B, C, E, F parts
	@Deprecated 
	private Map<String, String[]> _locDSSTable = new HashMap<String, String[]>();

	@Deprecated 
	private Map<String, DSSRecordValues> _dssRecEvMap = new HashMap<String, DSSRecordValues>();
		
	/**
	 * Get the table of DSS record references by location
	 * @return reference to the master list
	 */
	@Deprecated
	public Map<String, String[]> getLocDSSTable()
	{
		return _locDSSTable;
	}
	
	@Deprecated
	public void clearDssRecordEvents()
	{
		_dssRecEvMap.clear();
	}
	
	/**
	 * Replaces the container by reference, so the caller and this instance share it.
	 */
	public void setLocationAndParameterSettings(HistoricalLocationAndParameterSettingsContainer<ForecastDssRecordValuesProvider> sTable)
	{
		_locationAndParameterSettings = sTable;
	}
}
