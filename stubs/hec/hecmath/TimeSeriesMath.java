/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Time-series operations computed from the container's times (minutes)
 * and values; a value is missing when it is NaN, infinite, -901 or the undefined double.
 * Operations that give a series return a new object and leave this one unchanged.
 */
package hec.hecmath;

import hec.heclib.dss.DssRecordFile;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.util.Arrays;
import java.util.TreeMap;
import java.util.function.DoubleUnaryOperator;

public class TimeSeriesMath extends HecMath
{
	private static final double MISSING = -901.0;

	public TimeSeriesMath()
	{
	}

	public TimeSeriesMath(TimeSeriesContainer tsc)
	{
		_data = tsc;
	}

	public TimeSeriesContainer getContainer()
	{
		return (TimeSeriesContainer) _data;
	}

	public void setData(Object data)
	{
		_data = data;
	}

	/**
	 * @throws HecMathException when the container is null or holds no times and values
	 */
	public static void checkTimeSeries(TimeSeriesContainer tsc)
	{
		if (tsc == null || tsc.times == null || tsc.values == null || tsc.numberValues <= 0
			|| tsc.times.length < tsc.numberValues || tsc.values.length < tsc.numberValues)
		{
			throw new HecMathException("No time series data");
		}
	}

	private TimeSeriesContainer checked()
	{
		checkTimeSeries(getContainer());
		return getContainer();
	}

	public boolean isValid(int i)
	{
		return !DssRecordFile.isMissing(getContainer().values[i]);
	}

	/**
	 * A copy of the container with its own time and value arrays.
	 */
	static TimeSeriesContainer copyOf(TimeSeriesContainer tsc)
	{
		return tsc.clone();
	}

	private static TimeSeriesMath withData(TimeSeriesContainer like, int[] times, double[] values)
	{
		TimeSeriesContainer tsc = copyOf(like);
		tsc.times = times;
		tsc.values = values;
		tsc.quality = null;
		tsc.numberValues = times.length;
		tsc.startTime = times.length > 0 ? times[0] : 0;
		tsc.endTime = times.length > 0 ? times[times.length - 1] : 0;
		return new TimeSeriesMath(tsc);
	}

	public TimeSeriesMath copy()
	{
		return new TimeSeriesMath(copyOf(checked()));
	}

	private int extremeIndex(boolean max)
	{
		TimeSeriesContainer tsc = checked();
		int found = -1;
		for (int i = 0; i < tsc.numberValues; i++)
		{
			if (isValid(i) && (found < 0 || (max ? tsc.values[i] > tsc.values[found] : tsc.values[i] < tsc.values[found])))
			{
				found = i;
			}
		}
		if (found < 0)
		{
			throw new HecMathException("No valid values");
		}
		return found;
	}

	/**
	 * @return the time of the first (earliest) largest valid value
	 */
	public int maxDate()
	{
		return getContainer().times[extremeIndex(true)];
	}

	public double max()
	{
		return getContainer().values[extremeIndex(true)];
	}

	public double min()
	{
		return getContainer().values[extremeIndex(false)];
	}

	public double sum()
	{
		TimeSeriesContainer tsc = checked();
		double sum = 0;
		for (int i = 0; i < tsc.numberValues; i++)
		{
			if (isValid(i))
			{
				sum += tsc.values[i];
			}
		}
		return sum;
	}

	public double mean()
	{
		TimeSeriesContainer tsc = checked();
		int n = 0;
		for (int i = 0; i < tsc.numberValues; i++)
		{
			n += isValid(i) ? 1 : 0;
		}
		if (n == 0)
		{
			throw new HecMathException("No valid values");
		}
		return sum() / n;
	}

	private int firstValid(boolean first)
	{
		TimeSeriesContainer tsc = checked();
		for (int k = 0; k < tsc.numberValues; k++)
		{
			int i = first ? k : tsc.numberValues - 1 - k;
			if (isValid(i))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return the time of the first valid value, or Integer.MIN_VALUE when there is none
	 */
	public int firstValidDate()
	{
		int i = firstValid(true);
		return i < 0 ? Integer.MIN_VALUE : getContainer().times[i];
	}

	public int lastValidDate()
	{
		int i = firstValid(false);
		return i < 0 ? Integer.MIN_VALUE : getContainer().times[i];
	}

	public double firstValidValue()
	{
		int i = firstValid(true);
		return i < 0 ? MISSING : getContainer().values[i];
	}

	public double lastValidValue()
	{
		int i = firstValid(false);
		return i < 0 ? MISSING : getContainer().values[i];
	}

	private TimeSeriesMath map(DoubleUnaryOperator op)
	{
		TimeSeriesContainer tsc = checked();
		double[] values = Arrays.copyOf(tsc.values, tsc.numberValues);
		for (int i = 0; i < values.length; i++)
		{
			values[i] = isValid(i) ? op.applyAsDouble(values[i]) : values[i];
		}
		return withData(tsc, Arrays.copyOf(tsc.times, tsc.numberValues), values);
	}

	public TimeSeriesMath abs()
	{
		return map(Math::abs);
	}

	public TimeSeriesMath multiply(double factor)
	{
		return map(v -> v * factor);
	}

	public TimeSeriesMath subtract(double amount)
	{
		return map(v -> v - amount);
	}

	/**
	 * Adds a constant, or another series value by value at the times both hold (a time missing in
	 * either gives a missing value).
	 */
	public TimeSeriesMath add(Object other)
	{
		if (other instanceof Number)
		{
			double amount = ((Number) other).doubleValue();
			return map(v -> v + amount);
		}
		TimeSeriesContainer tsc = checked();
		TimeSeriesMath that = (TimeSeriesMath) other;
		TimeSeriesContainer o = that.checked();
		TreeMap<Integer, Integer> index = new TreeMap<>();
		for (int i = 0; i < o.numberValues; i++)
		{
			index.put(o.times[i], i);
		}
		double[] values = Arrays.copyOf(tsc.values, tsc.numberValues);
		for (int i = 0; i < values.length; i++)
		{
			Integer j = index.get(tsc.times[i]);
			values[i] = j != null && isValid(i) && that.isValid(j) ? values[i] + o.values[j] : MISSING;
		}
		return withData(tsc, Arrays.copyOf(tsc.times, tsc.numberValues), values);
	}

	/**
	 * Moves every time by the shift: minutes (a number), or the value of a HecTime.
	 */
	public TimeSeriesMath shiftInTime(Object shift)
	{
		TimeSeriesContainer tsc = checked();
		int minutes = shift instanceof HecTime ? ((HecTime) shift).value() : ((Number) shift).intValue();
		int[] times = Arrays.copyOf(tsc.times, tsc.numberValues);
		for (int i = 0; i < times.length; i++)
		{
			times[i] += minutes;
		}
		return withData(tsc, times, Arrays.copyOf(tsc.values, tsc.numberValues));
	}

	/**
	 * Screens the values: a value within [minLimit, maxLimit] is set missing, as is one that rises
	 * by more than riseLimit or falls by more than fallLimit from the last value kept.
	 */
	public TimeSeriesMath screenWithMaxMin(double minLimit, double maxLimit, double riseLimit, double fallLimit)
	{
		TimeSeriesContainer tsc = checked();
		double[] values = Arrays.copyOf(tsc.values, tsc.numberValues);
		double last = Double.NaN;
		for (int i = 0; i < values.length; i++)
		{
			if (!isValid(i))
			{
				continue;
			}
			double v = values[i];
			boolean screened = (v >= minLimit && v <= maxLimit)
				|| (!Double.isNaN(last) && (v - last > riseLimit || last - v > fallLimit));
			if (screened)
			{
				values[i] = MISSING;
			}
			else
			{
				last = v;
			}
		}
		return withData(tsc, Arrays.copyOf(tsc.times, tsc.numberValues), values);
	}

	/**
	 * Joins the other series into a copy of this one: at a time both hold, this series' value is
	 * kept unless it is missing.
	 */
	public TimeSeriesMath mergeTimeSeries(TimeSeriesMath other)
	{
		TimeSeriesContainer tsc = checked();
		TimeSeriesContainer o = other.checked();
		TreeMap<Integer, Double> merged = new TreeMap<>();
		for (int i = 0; i < o.numberValues; i++)
		{
			merged.put(o.times[i], o.values[i]);
		}
		for (int i = 0; i < tsc.numberValues; i++)
		{
			if (isValid(i) || !merged.containsKey(tsc.times[i]))
			{
				merged.put(tsc.times[i], tsc.values[i]);
			}
		}
		int[] times = new int[merged.size()];
		double[] values = new double[merged.size()];
		int i = 0;
		for (java.util.Map.Entry<Integer, Double> e : merged.entrySet())
		{
			times[i] = e.getKey();
			values[i++] = e.getValue();
		}
		return withData(tsc, times, values);
	}

	private static int minutesOf(String part)
	{
		int m = part == null || part.trim().isEmpty() ? 0 : HecTimeSeriesBase.getIntervalFromEPart(part);
		return Math.max(m, 0);
	}

	private static int intervalOf(String ePart)
	{
		int interval = HecTimeSeriesBase.getIntervalFromEPart(ePart);
		if (interval <= 0)
		{
			throw new HecMathException("Not a regular interval: " + ePart);
		}
		return interval;
	}

	/**
	 * The first time at or after t on the interval grid moved by the offset.
	 */
	private static int ceilToGrid(int t, int interval, int offset)
	{
		return (int) (Math.floorDiv((long) t - offset + interval - 1, interval) * interval + offset);
	}

	/**
	 * A regular series at the E part's interval (times on the interval, moved by the offset) from
	 * the first to the last valid value, each value interpolated in a straight line between the
	 * valid values on either side.
	 */
	public TimeSeriesMath interpolateDataAtRegularInterval(String ePart, String offset)
	{
		TimeSeriesContainer tsc = checked();
		int interval = intervalOf(ePart);
		int first = firstValid(true);
		int last = firstValid(false);
		if (first < 0)
		{
			throw new HecMathException("No valid values");
		}
		int[] vt = new int[last - first + 1];
		double[] vv = new double[vt.length];
		int nv = 0;
		for (int i = first; i <= last; i++)
		{
			if (isValid(i))
			{
				vt[nv] = tsc.times[i];
				vv[nv++] = tsc.values[i];
			}
		}
		int start = ceilToGrid(vt[0], interval, minutesOf(offset));
		int n = start > vt[nv - 1] ? 0 : (vt[nv - 1] - start) / interval + 1;
		int[] times = new int[n];
		double[] values = new double[n];
		for (int k = 0; k < n; k++)
		{
			int t = start + k * interval;
			times[k] = t;
			int j = Arrays.binarySearch(vt, 0, nv, t);
			if (j >= 0)
			{
				values[k] = vv[j];
			}
			else
			{
				j = -j - 1;
				double f = (double) (t - vt[j - 1]) / (vt[j] - vt[j - 1]);
				values[k] = vv[j - 1] + f * (vv[j] - vv[j - 1]);
			}
		}
		TimeSeriesMath result = withData(tsc, times, values);
		result.getContainer().interval = interval;
		return result;
	}

	/**
	 * A regular series at the E part's interval (moved by the offset) from the first to the last
	 * time: each regular time takes the value at a time no more than "backward" before or "forward"
	 * after it (the nearest), and is missing when there is none.
	 */
	public TimeSeriesMath snapToRegularInterval(Object ePart, String offset, String backward, String forward)
	{
		TimeSeriesContainer tsc = checked();
		int interval = intervalOf(String.valueOf(ePart));
		int back = minutesOf(backward);
		int ahead = minutesOf(forward);
		int start = ceilToGrid(tsc.times[0] - back, interval, minutesOf(offset));
		int end = tsc.times[tsc.numberValues - 1] + ahead;
		int n = start > end ? 0 : (end - start) / interval + 1;
		int[] times = new int[n];
		double[] values = new double[n];
		for (int k = 0; k < n; k++)
		{
			int t = start + k * interval;
			times[k] = t;
			values[k] = MISSING;
			int best = Integer.MAX_VALUE;
			for (int i = 0; i < tsc.numberValues; i++)
			{
				int d = tsc.times[i] - t;
				if (d >= -back && d <= ahead && Math.abs(d) < best)
				{
					best = Math.abs(d);
					values[k] = tsc.values[i];
				}
			}
		}
		TimeSeriesMath result = withData(tsc, times, values);
		result.getContainer().interval = interval;
		return result;
	}

	/**
	 * A regular series from the start to the end time (HecTime texts) at the E part's interval, every value the given one.
	 */
	public static TimeSeriesMath generateRegularIntervalTimeSeries(String startTime, String endTime, String ePart, double value)
	{
		int interval = intervalOf(ePart);
		int start = new HecTime(startTime).value();
		int end = new HecTime(endTime).value();
		int n = start > end ? 0 : (end - start) / interval + 1;
		int[] times = new int[n];
		double[] values = new double[n];
		for (int k = 0; k < n; k++)
		{
			times[k] = start + k * interval;
			values[k] = value;
		}
		TimeSeriesContainer like = new TimeSeriesContainer();
		like.interval = interval;
		return withData(like, times, values);
	}
}
