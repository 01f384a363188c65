/*
 * Builds a DSSRecordValues from the file name, the pathname's six parts and the season dates; its
 * constructor sets the season year shift from the start month.
 */
package hec2.wat.plugin.hs.hs2.model;

import hec.heclib.dss.DSSPathname;

public class DssRecordValuesProvider implements DssRecordProvider<DSSRecordValues>
{
	@Override
	public DSSRecordValues getDssRecord(String filename, DSSPathname pathname, String dateSeasonStart, String dateSeasonEnd)
	{
		return new  DSSRecordValues(filename, pathname.getAPart(), pathname.getBPart(), pathname.getCPart(), pathname.getDPart(), pathname.getEPart(), pathname.getFPart(),dateSeasonStart,dateSeasonEnd );
	}
}
