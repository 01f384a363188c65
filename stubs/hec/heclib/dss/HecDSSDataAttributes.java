/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers.
 */
package hec.heclib.dss;

public class HecDSSDataAttributes
{
	public HecDSSDataAttributes()
	{
	}

	/**
	 * The record type a pathname names by its E part: 100 regular or 110 irregular time series, 401
	 * a grid (a date and time in its E part), 0 otherwise.
	 */
	public static int pathnameDataType(String pathname)
	{
		String[] parts = DSSPathname.split(pathname);
		int interval = HecTimeSeriesBase.getIntervalFromEPart(parts[4]);
		if (interval < 0 && parts[4].indexOf(':') > 0)
		{
			return DssRecordFile.GRID;
		}
		return interval > 0 ? DssRecordFile.TIME_SERIES : interval == 0 ? DssRecordFile.IRREGULAR_TIME_SERIES : 0;
	}
}
