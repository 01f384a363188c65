/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. The record list and types of a file of this stand-in's DSS record store.
 */
package hec.heclib.dss;

import java.util.LinkedHashMap;
import java.util.Map;

public class CombinedDataManager extends HecDataManager
{
	public CombinedDataManager()
	{
	}

	public String[] getPathnameList(boolean update)
	{
		return DssRecordFile.catalog(_dssFileName, (String[]) null).toArray(new String[0]);
	}

	public Map recordTypes(String[] pathnames)
	{
		Map<String, Integer> types = new LinkedHashMap<>();
		for (String p : pathnames)
		{
			types.put(p, recordType(p));
		}
		return types;
	}
}
