/*
 * Settings for a forecast location whose parameter is fixed to "Volume", yielding DSSRecordValues
 * through one static provider shared by every instance, including copies.
 */
package hec2.wat.plugin.hs.hs2.model;

public class ForecastDssRecordValuesProvider extends HistoricalLocationAndParameterSettings<DSSRecordValues>
{
	private static DssRecordValuesProvider provider = new DssRecordValuesProvider();
	private static final String PARAMTER = "Volume";
	public ForecastDssRecordValuesProvider(String loc)
	{
		super(loc, PARAMTER, provider);
	}
	public ForecastDssRecordValuesProvider(HistoricalLocationAndParameterSettings<DSSRecordValues> lps)
	{
		super(lps, provider);
	}
	public static String getForecastRecordParameter(){return PARAMTER;}
	/**
	 * Passes straight to the cached getDssRecord, so repeat calls with unchanged file, path and
	 * season dates return the same record.
	 */
	public DSSRecordValues getDssRecordEvent(String dateSeasonStart, String dateSeasonEnd)
	{
		return getDssRecord(dateSeasonStart, dateSeasonEnd);
	}
	@Override
	public HistoricalLocationAndParameterSettings<DSSRecordValues> createCopy()
	{
		return new ForecastDssRecordValuesProvider(this );
	}	
}
