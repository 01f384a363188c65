/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. An event series whose largest average over each duration is found
 * (the magnitude and the time window it spans, in milliseconds) and which can be balanced so those
 * magnitudes meet target values: cumulative data (PerCum) counts totals, other data averages.
 */
package hec.hecmath;

import hec.hecmath.computation.ComputationException;

import java.util.NavigableMap;
import java.util.TreeMap;

public class MassBalancedEvent
{
	public enum DataType
	{
		PerCum, Inst, PerAvg
	}

	private double[] _values;
	private int[] _times;
	private long _interval;
	private double[] _targets;
	private long[] _durations;
	private DataType _type;
	private boolean _forceCoincidentEvents;
	private long _primaryDuration = -1;
	private boolean _balanceEntireEvent;
	private NavigableMap<Long, long[]> _timeWindowMap = new TreeMap<>();
	private final NavigableMap<Long, Double> _durationMagnitudeMap = new TreeMap<>();
	private final NavigableMap<Long, int[]> _windowIndexes = new TreeMap<>();
	private double[] _balanced;

	public MassBalancedEvent()
	{
	}

	/**
	 * @param values the event's values
	 * @param times their times, minutes
	 * @param interval the data interval, milliseconds
	 * @param targets the value each duration's magnitude is balanced to (0 for none)
	 * @param durations the durations, milliseconds
	 * @param type the kind of values
	 */
	public void setData(double[] values, int[] times, long interval, double[] targets, long[] durations, Object type)
	{
		_values = values.clone();
		_times = times.clone();
		_interval = interval;
		_targets = targets.clone();
		_durations = durations.clone();
		_type = (DataType) type;
		_balanced = null;
	}

	public void setForceCoincidentEvents(boolean force)
	{
		_forceCoincidentEvents = force;
	}

	public void setPrimaryDuration(long duration)
	{
		_primaryDuration = duration;
	}

	public void setTimeWindowMap(NavigableMap timeWindowMap)
	{
		_timeWindowMap = new TreeMap<Long, long[]>(timeWindowMap);
	}

	public NavigableMap getTimeWindowMap()
	{
		return _timeWindowMap;
	}

	public NavigableMap<Long, Double> getDurationMagnitudeMap()
	{
		return _durationMagnitudeMap;
	}

	public void setBalanceEntireEvent(boolean entire)
	{
		_balanceEntireEvent = entire;
	}

	private int periods(long duration)
	{
		return (int) Math.max(1, _interval <= 0 ? 1 : Math.round((double) duration / _interval));
	}

	private double magnitude(double[] values, int start, int n)
	{
		double sum = 0;
		for (int i = start; i < start + n; i++)
		{
			sum += values[i];
		}
		return _type == DataType.PerCum ? sum : sum / n;
	}

	/**
	 * For each duration, shortest first, the window of that many values with the largest magnitude:
	 * within the window already given for the duration, else (when events are forced to coincide)
	 * one containing the shorter duration's window.
	 */
	public void computePeakDurationTimeWindowInformation()
	{
		_durationMagnitudeMap.clear();
		_windowIndexes.clear();
		long[] sorted = _durations.clone();
		java.util.Arrays.sort(sorted);
		int[] inner = null;
		for (long d : sorted)
		{
			int n = Math.min(periods(d), _values.length);
			long[] given = _timeWindowMap.get(d);
			int best = -1;
			for (int s = 0; s + n <= _values.length; s++)
			{
				long from = _times[s] * 60000L;
				long to = _times[s + n - 1] * 60000L;
				boolean allowed = given != null ? from >= given[0] && to <= given[1]
					: !_forceCoincidentEvents || inner == null || (s <= inner[0] && s + n - 1 >= inner[1]);
				if (allowed && (best < 0 || magnitude(_values, s, n) > magnitude(_values, best, n)))
				{
					best = s;
				}
			}
			if (best < 0)
			{
				continue;
			}
			inner = new int[] {best, best + n - 1};
			_windowIndexes.put(d, inner);
			_durationMagnitudeMap.put(d, magnitude(_values, best, n));
			if (given == null)
			{
				_timeWindowMap.put(d, new long[] {_times[best] * 60000L, _times[best + n - 1] * 60000L});
			}
		}
	}

	/**
	 * Scales the values so each duration's magnitude meets its target: the whole event by the
	 * primary (or first targeted) duration's ratio, or else each duration's window, shortest first,
	 * scaling only the values outside the shorter duration's window.
	 */
	public void balanceEvent()
	{
		if (_values == null || _values.length == 0)
		{
			throw new ComputationException();
		}
		if (_windowIndexes.isEmpty())
		{
			computePeakDurationTimeWindowInformation();
		}
		_balanced = _values.clone();
		if (_balanceEntireEvent)
		{
			for (int k = 0; k < _durations.length; k++)
			{
				Double current = _durationMagnitudeMap.get(_durations[k]);
				boolean primary = _primaryDuration < 0 || _durations[k] == _primaryDuration;
				if (primary && _targets[k] > 0 && current != null && current != 0)
				{
					double ratio = _targets[k] / current;
					for (int i = 0; i < _balanced.length; i++)
					{
						_balanced[i] *= ratio;
					}
					break;
				}
			}
			return;
		}
		int[] inner = null;
		for (java.util.Map.Entry<Long, int[]> e : _windowIndexes.entrySet())
		{
			int k = indexOf(e.getKey());
			int[] w = e.getValue();
			int n = w[1] - w[0] + 1;
			if (_targets[k] > 0)
			{
				double targetSum = _type == DataType.PerCum ? _targets[k] : _targets[k] * n;
				double innerSum = 0;
				double outerSum = 0;
				for (int i = w[0]; i <= w[1]; i++)
				{
					boolean isInner = inner != null && i >= inner[0] && i <= inner[1];
					innerSum += isInner ? _balanced[i] : 0;
					outerSum += isInner ? 0 : _balanced[i];
				}
				if (outerSum != 0)
				{
					double factor = (targetSum - innerSum) / outerSum;
					for (int i = w[0]; i <= w[1]; i++)
					{
						if (inner == null || i < inner[0] || i > inner[1])
						{
							_balanced[i] *= factor;
						}
					}
				}
			}
			inner = w;
		}
	}

	private int indexOf(long duration)
	{
		for (int k = 0; k < _durations.length; k++)
		{
			if (_durations[k] == duration)
			{
				return k;
			}
		}
		return -1;
	}

	public double[] getBalancedValues()
	{
		return _balanced != null ? _balanced : _values;
	}

	/**
	 * The largest average of numberPeriods consecutive values.
	 * @param startIndex the index of the only window to look at, or -1 to look from searchFrom[0] on
	 * @param searchFrom the first index a window may start at
	 * @param maxIndex set to the start of the window found
	 * @return the average (-Double.MAX_VALUE when no window fits)
	 */
	public static double computeMaximumAverageValue(int startIndex, double[] values, int numberPeriods, int[] searchFrom, int[] maxIndex, DataType type)
	{
		double best = -Double.MAX_VALUE;
		int first = startIndex >= 0 ? startIndex : Math.max(0, searchFrom[0]);
		int last = startIndex >= 0 ? startIndex : values.length - numberPeriods;
		for (int s = first; s <= last && s + numberPeriods <= values.length; s++)
		{
			double sum = 0;
			for (int i = s; i < s + numberPeriods; i++)
			{
				sum += values[i];
			}
			if (sum / numberPeriods > best)
			{
				best = sum / numberPeriods;
				maxIndex[0] = s;
			}
		}
		return best;
	}
}
