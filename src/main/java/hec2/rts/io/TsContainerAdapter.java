/*
 * Adapts HEC TimeSeriesContainer objects to the TimeSeriesAdapter interface, so callers can read
 * times, values, quality flags and descriptive fields from a plain Serializable. Each method
 * checks the type first and returns null, or -1 for the interval, when the data is not a
 * TimeSeriesContainer. Apart from the times, each value is returned as the container holds it.
 */
package hec2.rts.io;

import com.rma.model.Project;

import hec.dataexchange.services.io.TimeSeriesAdapter;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

public class TsContainerAdapter implements TimeSeriesAdapter {
	@Override
	public long[] getLongTimes(Serializable data) {
		if (! (data instanceof TimeSeriesContainer)) {
			return null;
		}
		TimeSeriesContainer timeSeriesContainer = (TimeSeriesContainer) data;
		int[] times = timeSeriesContainer.times;
		if (times == null) {
			return null;
		}

		// Each int time is loaded into one reused HecTime and converted to epoch milliseconds
		// through a calendar in the series' own time zone, or in the current project's zone when
		// the series names none; a null times array gives null.
		long[] ltimes = new long[times.length];
		HecTime hecTime = new HecTime();
		if (timeSeriesContainer.timeZoneID != null) {
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeSeriesContainer.timeZoneID));
			for (int ii = 0; ii < times.length; ii++) {
				hecTime.set(times[ii]);
				ltimes[ii] = hecTime.getTimeInMillis(cal);
			}
		}
		else {
			TimeZone timeZone = Project.getCurrentProject().getTimeZone();
			Calendar cal = Calendar.getInstance(timeZone);
			for (int ii = 0; ii < times.length; ii++) {
				hecTime.set(times[ii]);
				ltimes[ii] = hecTime.getTimeInMillis(cal);
			}
		}
		return ltimes;
	}

	@Override
	public double[] getValues(Serializable data) {
		if (! (data instanceof TimeSeriesContainer)) {
			return null;
		}
		TimeSeriesContainer timeSeriesContainer = (TimeSeriesContainer) data;
		// The container's own array is returned, so any change the caller makes shows up in the
		// container.
		return timeSeriesContainer.values;
	}

	@Override
	public int[] getQuality(Serializable data) {
		if (! (data instanceof TimeSeriesContainer)) {
			return null;
		}
		TimeSeriesContainer timeSeriesContainer = (TimeSeriesContainer) data;
		return timeSeriesContainer.quality;
	}

	@Override
	public String getId(Serializable data) {
		if (! (data instanceof TimeSeriesContainer)) {
			return null;
		}
		TimeSeriesContainer timeSeriesContainer = (TimeSeriesContainer) data;
		return timeSeriesContainer.fullName;
	}

	@Override
	public String getUnits(Serializable data) {
		if (! (data instanceof TimeSeriesContainer)) {
			return null;
		}
		TimeSeriesContainer timeSeriesContainer = (TimeSeriesContainer) data;
		return timeSeriesContainer.units;
	}

	@Override
	public String getDssType(Serializable data) {
		if (! (data instanceof TimeSeriesContainer)) {
			return null;
		}
		TimeSeriesContainer timeSeriesContainer = (TimeSeriesContainer) data;
		return timeSeriesContainer.type;
	}

	@Override
	public int getIntervalMinutes(Serializable data) {
		if (! (data instanceof TimeSeriesContainer)) {
			// -1 marks input that is not a container, since an int cannot be null.
			return -1;
		}
		TimeSeriesContainer timeSeriesContainer = (TimeSeriesContainer) data;
		return timeSeriesContainer.interval;
	}

	@Override
	public String getParameter(Serializable data) {
		if (! (data instanceof TimeSeriesContainer)) {
			return null;
		}
		TimeSeriesContainer timeSeriesContainer = (TimeSeriesContainer) data;
		// Unlike the other getters, the parameter is read through a method rather than a field.
		return timeSeriesContainer.getParameterName();
	}
}
