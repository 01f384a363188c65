/*
 * Builds a DSSRecordEvents from a DSS file name, the six parts of the given pathname and the
 * season start and end dates, passing each through unchanged.
 */
package hec2.wat.plugin.hs.hs2.model;

import hec.heclib.dss.DSSPathname;

public class DssRecordEventsProvider implements DssRecordProvider<DSSRecordEvents>
{
	@Override
	public DSSRecordEvents getDssRecord(String filename, DSSPathname pathname, String dateSeasonStart, String dateSeasonEnd)
	{
		return new  DSSRecordEvents(filename, pathname.getAPart(), pathname.getBPart(), pathname.getCPart(), pathname.getDPart(), pathname.getEPart(), pathname.getFPart(),dateSeasonStart,dateSeasonEnd );
	}
}
