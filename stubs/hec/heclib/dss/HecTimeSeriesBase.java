/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. The time-series interval of a DSS E part, in minutes.
 */
package hec.heclib.dss;

import java.util.Vector;

public class HecTimeSeriesBase
{
	private static final String[] E_PARTS = {"1MIN", "2MIN", "3MIN", "4MIN", "5MIN", "6MIN", "10MIN", "12MIN", "15MIN", "20MIN", "30MIN",
		"1HOUR", "2HOUR", "3HOUR", "4HOUR", "6HOUR", "8HOUR", "12HOUR", "1DAY", "1WEEK", "1MON", "1YEAR"};
	private static final String[] UNITS = {"MIN", "HOUR", "DAY", "WEEK", "MON", "YEAR"};
	private static final int[] UNIT_MINUTES = {1, 60, 1440, 10080, 43200, 525600};

	public HecTimeSeriesBase()
	{
	}

	/**
	 * @return the interval in minutes of an E part such as "1HOUR" or "15MIN", 0 for an irregular
	 *         ("IR-...") E part, -1 when the E part is not a time-series interval
	 */
	public static int getIntervalFromEPart(String ePart)
	{
		String e = ePart == null ? "" : ePart.trim().toUpperCase();
		if (e.startsWith("IR-"))
		{
			return 0;
		}
		int i = 0;
		while (i < e.length() && Character.isDigit(e.charAt(i)))
		{
			i++;
		}
		if (i == 0 || i == e.length())
		{
			return -1;
		}
		String unit = e.substring(i);
		for (int u = 0; u < UNITS.length; u++)
		{
			if (unit.startsWith(UNITS[u]))
			{
				return Integer.parseInt(e.substring(0, i)) * UNIT_MINUTES[u];
			}
		}
		return -1;
	}

	/**
	 * @return the E part of an interval in minutes ("1HOUR"...), or "IR-DAY" for 0
	 */
	public static Object getEPartFromInterval(int minutes)
	{
		if (minutes <= 0)
		{
			return "IR-DAY";
		}
		for (int u = UNITS.length - 1; u >= 0; u--)
		{
			if (minutes % UNIT_MINUTES[u] == 0)
			{
				return (minutes / UNIT_MINUTES[u]) + UNITS[u];
			}
		}
		return minutes + "MIN";
	}

	public static Vector getListOfEParts()
	{
		Vector<String> parts = new Vector<>();
		for (String e : E_PARTS)
		{
			parts.add(e);
		}
		return parts;
	}
}
