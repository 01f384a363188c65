/*
 * Location and parameter settings that yield DSSRecordEvents; every instance shares one static
 * DssRecordEventsProvider, and createCopy carries over file, path, output C part and active flag.
 */
package hec2.wat.plugin.hs.hs2.model;

public class HistoricalDssRecordEventProvider extends HistoricalLocationAndParameterSettings<DSSRecordEvents>
{
	private static DssRecordEventsProvider provider = new DssRecordEventsProvider();

	public HistoricalDssRecordEventProvider(String loc, String parameter)
	{
		super(loc, parameter, provider);
	}
	public HistoricalDssRecordEventProvider(HistoricalLocationAndParameterSettings<DSSRecordEvents> lps)
	{
		super(lps, provider);
	}
	public DSSRecordEvents getDssRecordEvent(String dateSeasonStart, String dateSeasonEnd)
	{
		return getDssRecord(dateSeasonStart, dateSeasonEnd);
	}
	@Override
	public HistoricalLocationAndParameterSettings<DSSRecordEvents> createCopy()
	{
		// The copy leaves the cached record behind, so its first getDssRecord call builds a new
		// one.
		return new HistoricalDssRecordEventProvider(this );
	}

}
