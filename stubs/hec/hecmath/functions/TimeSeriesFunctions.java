/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Statistics of a time series' valid values.
 */
package hec.hecmath.functions;

import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

public class TimeSeriesFunctions
{
	public TimeSeriesFunctions()
	{
	}

	public static double max(TimeSeriesContainer tsc)
	{
		return new TimeSeriesMath(tsc).max();
	}

	public static double min(TimeSeriesContainer tsc)
	{
		return new TimeSeriesMath(tsc).min();
	}

	public static double mean(TimeSeriesContainer tsc)
	{
		return new TimeSeriesMath(tsc).mean();
	}

	public static double sum(TimeSeriesContainer tsc)
	{
		return new TimeSeriesMath(tsc).sum();
	}
}
