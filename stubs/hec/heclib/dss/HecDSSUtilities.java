/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Catalogs and copies records of this stand-in's DSS record store
 * (see DssRecordFile).
 */
package hec.heclib.dss;

import java.util.List;
import java.util.Vector;

public class HecDSSUtilities extends HecDataManager
{
	public HecDSSUtilities()
	{
	}

	public void setDSSFileName(String dssFileName)
	{
		_dssFileName = dssFileName;
	}

	/**
	 * Adds to the vector the pathnames whose parts match the part filters (empty matches any; "*" is a wildcard).
	 * @return the number found
	 */
	public int searchDSSPaths(String a, String b, String c, String d, String e, String f, Vector found)
	{
		List<String> paths = DssRecordFile.catalog(_dssFileName, new String[] {a, b, c, d, e, f});
		found.addAll(paths);
		return paths.size();
	}

	/**
	 * The records are rewritten whole on each change, so there is no space to give back.
	 */
	public int squeeze()
	{
		return 0;
	}

	public String[] getPathnameList(boolean update)
	{
		return DssRecordFile.catalog(_dssFileName, (String[]) null).toArray(new String[0]);
	}

	/**
	 * @param mask a pathname whose parts may hold "*" wildcards; null or empty gives all
	 */
	public String[] getCatalog(boolean sorted, String mask)
	{
		List<String> paths = DssRecordFile.catalog(_dssFileName, mask);
		if (sorted)
		{
			paths.sort(String.CASE_INSENSITIVE_ORDER);
		}
		return paths.toArray(new String[0]);
	}

	/**
	 * Copies records of this file into the given data manager's file, under new pathnames.
	 * @return the number of records copied
	 */
	public int copyRecordsFrom(HecDataManager toFile, Vector pathnames, Vector newPathnames)
	{
		return DssRecordFile.copy(_dssFileName, pathnames, toFile._dssFileName, newPathnames, false);
	}

	/**
	 * Copies records of this file into the named file under the same pathnames.
	 * @return the number of records copied
	 */
	public int copyRecordsFrom(String toFile, Vector pathnames)
	{
		return DssRecordFile.copy(_dssFileName, pathnames, toFile, null, false);
	}
}
