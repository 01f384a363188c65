/*
 * Factory contract that turns a DSS file, pathname and season dates into a record of type T.
 */
package hec2.wat.plugin.hs.hs2.model;

import hec.heclib.dss.DSSPathname;

import hec2.wat.plugin.hs.model.DSSRecord;

public interface DssRecordProvider<T extends DSSRecord>
{
	public T getDssRecord(String filename, DSSPathname pathname, String dateSeasonStart, String dateSeasonEnd);
}
