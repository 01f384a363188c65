/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Reads and writes time-series records of this stand-in's DSS record
 * store (see DssRecordFile): a write merges its values into those already stored (the new value
 * wins at a time both hold), a collection's members each under its own pathname; a read gives the
 * values within the time window, if one is set.
 */
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesCollectionContainer;
import hec.io.TimeSeriesContainer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class HecTimeSeries extends HecDataManager
{
	private HecTime _startTime;
	private HecTime _endTime;
	private boolean _retrieveAllTimes;

	public HecTimeSeries()
	{
	}

	public void setDSSFileName(Object dssFileName)
	{
		_dssFileName = dssFileName == null ? null : dssFileName.toString();
	}

	public int setPathname(String pathname)
	{
		_pathname = pathname;
		return 0;
	}

	public String pathname()
	{
		return _pathname;
	}

	public void setRetrieveAllTimes(boolean all)
	{
		_retrieveAllTimes = all;
	}

	public void setTimeWindow(HecTime start, HecTime end)
	{
		_startTime = start;
		_endTime = end;
	}

	public void setStartTime(HecTime start)
	{
		_startTime = start;
	}

	public void setEndTime(HecTime end)
	{
		_endTime = end;
	}

	public void clear()
	{
		_startTime = null;
		_endTime = null;
		_retrieveAllTimes = false;
	}

	public static int getIntervalFromEPart(String ePart)
	{
		return HecTimeSeriesBase.getIntervalFromEPart(ePart);
	}

	public static Vector getListOfEParts()
	{
		return HecTimeSeriesBase.getListOfEParts();
	}

	/**
	 * Reads the record of this file and pathname into the container.
	 * @param removeMissing drop the missing values
	 * @return 0, or -1 when there is no such time-series record
	 */
	public int read(TimeSeriesContainer tsc, boolean removeMissing)
	{
		// the container's own pathname, when its caller named one, is the record read
		String pathname = tsc.fullName != null && !tsc.fullName.isEmpty() ? tsc.fullName : _pathname;
		Map<String, Object> rec = DssRecordFile.get(_dssFileName, pathname);
		if (rec == null || !DssRecordFile.isTimeSeries((Integer) rec.get(DssRecordFile.TYPE)))
		{
			return error(-1, "No time series record " + pathname + " in " + _dssFileName);
		}
		HecTime start = _retrieveAllTimes ? null : _startTime;
		HecTime end = _retrieveAllTimes ? null : _endTime;
		toContainer(rec, tsc, pathname, start, end, removeMissing);
		tsc.fileName = _dssFileName;
		return 0;
	}

	private static boolean defined(HecTime t)
	{
		return t != null && t.isDefined();
	}

	/**
	 * Fills the container from a stored record, keeping the values in [start, end] (either may be null).
	 */
	static void toContainer(Map<String, Object> rec, TimeSeriesContainer tsc, String pathname, HecTime start, HecTime end, boolean removeMissing)
	{
		int[] times = (int[]) rec.get("times");
		double[] values = (double[]) rec.get("values");
		int[] quality = (int[]) rec.get("quality");
		int from = defined(start) ? start.value() : Integer.MIN_VALUE;
		int to = defined(end) ? end.value() : Integer.MAX_VALUE;
		int n = 0;
		int[] keptTimes = new int[times.length];
		double[] keptValues = new double[times.length];
		int[] keptQuality = quality == null ? null : new int[times.length];
		for (int i = 0; i < times.length; i++)
		{
			if (times[i] >= from && times[i] <= to && !(removeMissing && DssRecordFile.isMissing(values[i])))
			{
				keptTimes[n] = times[i];
				keptValues[n] = values[i];
				if (quality != null)
				{
					keptQuality[n] = quality[i];
				}
				n++;
			}
		}
		String[] parts = DSSPathname.split(pathname == null || pathname.isEmpty() ? DssRecordFile.catalogPath(rec) : pathname);
		tsc.fullName = pathname == null || pathname.isEmpty() ? DssRecordFile.catalogPath(rec) : pathname;
		tsc.location = parts[1];
		tsc.parameter = parts[2];
		tsc.times = java.util.Arrays.copyOf(keptTimes, n);
		tsc.values = java.util.Arrays.copyOf(keptValues, n);
		tsc.quality = keptQuality == null ? null : java.util.Arrays.copyOf(keptQuality, n);
		tsc.numberValues = n;
		tsc.timeGranularitySeconds = 60;
		tsc.julianBaseDate = 0;
		tsc.startTime = n > 0 ? keptTimes[0] : 0;
		tsc.endTime = n > 0 ? keptTimes[n - 1] : 0;
		tsc.interval = (Integer) rec.get("interval");
		tsc.units = (String) rec.get("units");
		tsc.type = (String) rec.get("type");
		tsc.timeZoneID = (String) rec.get("timeZoneID");
		tsc.timeZoneRawOffset = (Integer) rec.get("timeZoneRawOffset");
	}

	/**
	 * Writes a time series, or each member of a time-series collection under its own pathname.
	 * @return 0, or -1 when a series cannot be written
	 */
	public int write(Object container)
	{
		if (container instanceof TimeSeriesCollectionContainer)
		{
			TimeSeriesCollectionContainer collection = (TimeSeriesCollectionContainer) container;
			String file = _dssFileName != null ? _dssFileName : collection.fileName;
			for (TimeSeriesContainer tsc : collection.getTimeSeriesContainers())
			{
				if (!write(file, tsc.fullName, tsc))
				{
					return error(-1, "Cannot write " + tsc.fullName + " to " + file);
				}
			}
			return 0;
		}
		if (!(container instanceof TimeSeriesContainer))
		{
			return error(-1, "Not a time series: " + container);
		}
		TimeSeriesContainer tsc = (TimeSeriesContainer) container;
		String file = _dssFileName != null ? _dssFileName : tsc.fileName;
		String path = _pathname != null ? _pathname : tsc.fullName;
		return write(file, path, tsc) ? 0 : error(-1, "Cannot write " + path + " to " + file);
	}

	/**
	 * Stores the container's values under the pathname, merged with those already stored there.
	 */
	static boolean write(String file, String pathname, TimeSeriesContainer tsc)
	{
		if (file == null || pathname == null || tsc.times == null || tsc.values == null)
		{
			return false;
		}
		String[] parts = DSSPathname.split(pathname);
		int interval = HecTimeSeriesBase.getIntervalFromEPart(parts[4]);
		if (interval < 0)
		{
			interval = Math.max(tsc.interval, 0);
		}
		int count = Math.min(tsc.numberValues > 0 ? tsc.numberValues : tsc.values.length, Math.min(tsc.times.length, tsc.values.length));
		Map<String, Object> old = DssRecordFile.get(file, pathname);
		TreeMap<Integer, double[]> merged = new TreeMap<>();
		if (old != null && DssRecordFile.isTimeSeries((Integer) old.get(DssRecordFile.TYPE)))
		{
			int[] t = (int[]) old.get("times");
			double[] v = (double[]) old.get("values");
			int[] q = (int[]) old.get("quality");
			for (int i = 0; i < t.length; i++)
			{
				merged.put(t[i], new double[] {v[i], q == null ? 0 : q[i]});
			}
		}
		// Stored times are minutes from 31Dec1899; a container may count in other units from another day.
		long granularity = tsc.timeGranularitySeconds > 0 ? tsc.timeGranularitySeconds : 60;
		for (int i = 0; i < count; i++)
		{
			merged.put((int) (tsc.times[i] * granularity / 60 + tsc.julianBaseDate * 1440L), new double[] {tsc.values[i], tsc.quality != null && i < tsc.quality.length ? tsc.quality[i] : 0});
		}
		int[] times = new int[merged.size()];
		double[] values = new double[merged.size()];
		int[] quality = new int[merged.size()];
		int i = 0;
		for (Map.Entry<Integer, double[]> e : merged.entrySet())
		{
			times[i] = e.getKey();
			values[i] = e.getValue()[0];
			quality[i++] = (int) e.getValue()[1];
		}
		Map<String, Object> rec = new LinkedHashMap<>();
		rec.put(DssRecordFile.TYPE, interval > 0 ? DssRecordFile.TIME_SERIES : DssRecordFile.IRREGULAR_TIME_SERIES);
		String dPart = parts[3];
		if (old != null && old.get("dPart") != null && !old.get("dPart").toString().isEmpty())
		{
			dPart = old.get("dPart").toString();
		}
		else if (dPart.isEmpty() && times.length > 0)
		{
			HecTime first = new HecTime();
			first.set(times[0]);
			dPart = first.date(104);
		}
		rec.put("dPart", dPart);
		rec.put("times", times);
		rec.put("values", values);
		rec.put("quality", tsc.quality == null && (old == null || old.get("quality") == null) ? null : quality);
		rec.put("interval", interval);
		rec.put("units", tsc.units == null ? "" : tsc.units);
		rec.put("type", tsc.type == null ? "" : tsc.type);
		rec.put("timeZoneID", tsc.timeZoneID);
		rec.put("timeZoneRawOffset", tsc.timeZoneRawOffset);
		return DssRecordFile.put(file, pathname, rec);
	}
}
