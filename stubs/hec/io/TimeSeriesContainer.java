/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A time series: times[] in minutes (units of
 * timeGranularitySeconds) past julianBaseDate days from 31Dec1899 0000, as HecTime.value()
 * gives them, and values[] (quality[] when kept), numberValues of each.
 */
package hec.io;

import hec.heclib.util.HecTime;

public class TimeSeriesContainer extends hec.io.DataContainer implements java.io.Serializable {
    public int startTime;
    public int endTime;
    public int[] times;
    public int interval;
    public int numberValues;
    public double[] values;
    public java.lang.String parameter;
    public java.lang.String units;
    public java.lang.String timeZoneID;
    public int timeZoneRawOffset;
    public boolean storedAsdoubles;
    public int[] quality;
    public java.lang.String type;
    public int julianBaseDate;
    public int timeGranularitySeconds = 60;
    public HecTime endHecTime;
    public HecTime startHecTime;
    public TimeSeriesContainer() {}
    public hec.io.TimeSeriesContainer clone()
    {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        clone(tsc);
        return tsc;
    }

    private HecTime timeAt(int i)
    {
        HecTime t = new HecTime();
        if (times != null && i >= 0 && i < numberValues)
        {
            t.set(times[i], timeGranularitySeconds, julianBaseDate);
        }
        return t;
    }

    /** Keeps only the values from start to end; inclusive keeps values on the window's ends. */
    public void trimToTime(hec.heclib.util.HecTime start, hec.heclib.util.HecTime end, boolean inclusive)
    {
        int n = 0;
        for (int i = 0; i < numberValues; i++)
        {
            HecTime t = timeAt(i);
            int lo = t.compareTo(start);
            int hi = t.compareTo(end);
            if ((lo > 0 || (inclusive && lo == 0)) && (hi < 0 || (inclusive && hi == 0)))
            {
                times[n] = times[i];
                values[n] = values[i];
                if (quality != null && quality.length > i) quality[n] = quality[i];
                n++;
            }
        }
        numberValues = n;
        times = times == null ? null : java.util.Arrays.copyOf(times, n);
        values = values == null ? null : java.util.Arrays.copyOf(values, n);
        if (quality != null) quality = java.util.Arrays.copyOf(quality, Math.min(n, quality.length));
        if (n > 0)
        {
            startTime = times[0];
            endTime = times[n - 1];
            startHecTime = timeAt(0);
            endHecTime = timeAt(n - 1);
        }
    }

    public org.opengis.feature.type.Name getName() { return null; }
    public void setName(java.lang.String name) { fullName = name; }
    public hec.heclib.util.HecTime getStartTime() { return timeAt(0); }
    public hec.heclib.util.HecTime getEndTime() { return timeAt(numberValues - 1); }
    public int getNumberValues() { return numberValues; }

    /** Moves the times from the zone they are in (timeZoneID) to timeZone. */
    public void convertTimeZone(java.util.TimeZone timeZone)
    {
        if (timeZone == null || timeZoneID == null || times == null) return;
        java.util.TimeZone from = java.util.TimeZone.getTimeZone(timeZoneID);
        for (int i = 0; i < numberValues; i++)
        {
            HecTime t = timeAt(i);
            HecTime.convertTimeZone(t, from, timeZone);
            times[i] = (int)(((long)t.value() * 60L - julianBaseDate * 86400L) / timeGranularitySeconds);
        }
        if (numberValues > 0)
        {
            startTime = times[0];
            endTime = times[numberValues - 1];
        }
        timeZoneID = timeZone.getID();
        timeZoneRawOffset = timeZone.getRawOffset();
    }

    /** The parameter, else the C part of the pathname. */
    public java.lang.String getParameterName()
    {
        if (parameter != null && !parameter.isEmpty()) return parameter;
        String[] parts = fullName == null ? new String[0] : fullName.split("/", -1);
        return parts.length > 3 ? parts[3] : null;
    }

    public void clone(hec.io.TimeSeriesContainer copy) { super.clone(copy); }
}
