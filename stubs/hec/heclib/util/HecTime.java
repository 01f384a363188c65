/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A HecTime is a wall-clock date and time with
 * no time zone (one set from a Calendar gives the current time, setCurrent, in the Calendar's
 * zone): a day number (julian, 01Jan1900 = 1) and the seconds past its midnight.
 * value() is minutes since 31Dec1899 0000, the form time-series times[] hold. Midnight shows as
 * 2400 of the previous day unless showTimeAsBeginningOfDay(true) or the date was given
 * without a time. Date styles: the last digit
 * picks the form (0 "January 1, 2000", 1 "Jan 1, 2000", 2 "1 January 2000", 3 "01January2000",
 * 4 "01Jan2000", 5 "1Jan2000", 6 "1/1/2000", 7 "01/01/2000", 8 "2000-01-01"), a tens digit of 1
 * a two-digit year, 100 and up upper-case month names; a negative style (-111) gives the numeric
 * "01/01/2000" month/day/year the Windows scheduler's /SD and /ED take. add(n)/subtract(n) step in the unit
 * set by setTimeGranularity/setTimeIncrement: 1 minutes, 2 hours, 3 days, others seconds.
 */
package hec.heclib.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HecTime extends java.util.Date {
	private static final int UNDEF = Integer.MIN_VALUE;
	/** epoch day of 31Dec1899, julian day 0 */
	private static final long JULIAN_EPOCH_DAY = -25568L;
	private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June",
		"July", "August", "September", "October", "November", "December"};
	private static final Pattern DMY = Pattern.compile("^(\\d{1,2})[-\\s]*([A-Za-z]{3,9})\\.?[-\\s]*,?\\s*(\\d{4}|\\d{2})(?!\\d)(.*)$");
	private static final Pattern MDY_NAME = Pattern.compile("^([A-Za-z]{3,9})\\.?\\s+(\\d{1,2}),?\\s*(\\d{4}|\\d{2})(?!\\d)(.*)$");
	private static final Pattern YMD = Pattern.compile("^(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})(.*)$");
	private static final Pattern MDY = Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{4}|\\d{2})(.*)$");
	private static final Pattern TIME = Pattern.compile("^(\\d{1,2}):?(\\d{2})(?::?(\\d{2}))?(?:\\.\\d*)?\\s*(?:Z|[+-]\\d{2}:?\\d{2})?$");

	private int _julian = UNDEF;
	private int _seconds;
	private boolean _beginningOfDay;
	/** set by showTimeAsBeginningOfDay(false): the date fields (year, dayOfYear...) are then those shown, midnight in the day before */
	private boolean _endOfDayAsked;
	/** set by a date given without a time: it shows as that date, not as 2400 of the day before */
	private boolean _dateOnly;
	private int _timeGranularity = 1;
	private int _increment = 1;
	/** the zone of the Calendar it was set from: setCurrent gives the time there (else on this machine) */
	private transient ZoneId _zone;

	public HecTime() {}
	public HecTime(java.lang.Object time) { set(time); }
	public HecTime(java.lang.Object time, java.lang.Object qualifier)
	{
		if (time instanceof java.util.Date && !(time instanceof HecTime))
		{
			setTimeInMillis(((java.util.Date)time).getTime(), ((Number)qualifier).intValue());
		}
		else if (time instanceof String && qualifier instanceof String)
		{
			set((String)time, (String)qualifier);
		}
		else if (time instanceof Number && qualifier instanceof Number)
		{
			int unit = ((Number)qualifier).intValue() % 10;
			setTimeGranularity(unit);
			setFromSeconds(((Number)time).longValue() * unitSeconds(unit));
		}
		else
		{
			if (qualifier instanceof Number) setTimeGranularity(((Number)qualifier).intValue() % 10);
			set(time);
		}
	}

	private static long unitSeconds(int unit)
	{
		switch (unit)
		{
			case 1: return 60L;
			case 2: return 3600L;
			case 3: return 86400L;
			default: return 1L;
		}
	}

	private void setFromSeconds(long secs)
	{
		_dateOnly = false;
		_julian = (int)Math.floorDiv(secs, 86400L);
		_seconds = (int)Math.floorMod(secs, 86400L);
	}

	private long totalSeconds() { return _julian * 86400L + _seconds; }

	private LocalDateTime local()
	{
		return LocalDate.ofEpochDay(_julian + JULIAN_EPOCH_DAY).atStartOfDay().plusSeconds(_seconds);
	}

	private void setLocal(LocalDateTime t)
	{
		_julian = (int)(t.toLocalDate().toEpochDay() - JULIAN_EPOCH_DAY);
		_seconds = t.toLocalTime().toSecondOfDay();
	}

	private boolean atEndOfDay() { return _seconds == 0 && !_beginningOfDay && !_dateOnly; }

	/** The day shown: midnight belongs to the day before (as 2400) unless shown as beginning of day. */
	private LocalDate shownDate()
	{
		LocalDate d = LocalDate.ofEpochDay(_julian + JULIAN_EPOCH_DAY);
		return atEndOfDay() ? d.minusDays(1) : d;
	}

	public void set(java.lang.Object time)
	{
		if (time == null) { setUndefined(); }
		else if (time instanceof HecTime)
		{
			HecTime t = (HecTime)time;
			_julian = t._julian;
			_seconds = t._seconds;
			_dateOnly = t._dateOnly;
			_beginningOfDay = t._beginningOfDay;
			_endOfDayAsked = t._endOfDayAsked;
			_timeGranularity = t._timeGranularity;
			_increment = t._increment;
		}
		else if (time instanceof java.util.Calendar)
		{
			java.util.Calendar c = (java.util.Calendar)time;
			_zone = c.getTimeZone().toZoneId();
			setLocal(LocalDateTime.ofInstant(c.toInstant(), c.getTimeZone().toZoneId()));
		}
		else if (time instanceof java.util.Date)
		{
			setLocal(LocalDateTime.ofInstant(((java.util.Date)time).toInstant(), ZoneId.systemDefault()));
		}
		else if (time instanceof Number)
		{
			setFromSeconds(((Number)time).longValue() * 60L);
		}
		else
		{
			parse(time.toString(), true);
		}
	}

	public void set(java.lang.String date, java.lang.String time)
	{
		parse(date, true);
		if (isDefined() && time != null && !time.trim().isEmpty()) setTime(time);
	}

	/** Time in units of unitLength seconds past day julianDay (julian). */
	public void set(int units, java.lang.Object unitLength, int julianDay)
	{
		setFromSeconds((long)units * ((Number)unitLength).longValue() + julianDay * 86400L);
	}

	/** Reads a date with an optional time, or a time alone when timeAlone is allowed. */
	private void parse(String s, boolean timeAlone)
	{
		String str = s == null ? "" : s.trim();
		int y, m, d;
		String rest;
		Matcher mt;
		if ((mt = DMY.matcher(str)).matches() && month(mt.group(2)) > 0)
		{
			d = Integer.parseInt(mt.group(1));
			m = month(mt.group(2));
			y = year(mt.group(3));
			rest = mt.group(4);
		}
		else if ((mt = MDY_NAME.matcher(str)).matches() && month(mt.group(1)) > 0)
		{
			m = month(mt.group(1));
			d = Integer.parseInt(mt.group(2));
			y = year(mt.group(3));
			rest = mt.group(4);
		}
		else if ((mt = YMD.matcher(str)).matches())
		{
			y = Integer.parseInt(mt.group(1));
			m = Integer.parseInt(mt.group(2));
			d = Integer.parseInt(mt.group(3));
			rest = mt.group(4);
		}
		else if ((mt = MDY.matcher(str)).matches())
		{
			m = Integer.parseInt(mt.group(1));
			d = Integer.parseInt(mt.group(2));
			y = year(mt.group(3));
			rest = mt.group(4);
		}
		else
		{
			if (timeAlone && TIME.matcher(str).matches())
			{
				setTime(str);
			}
			else
			{
				setUndefined();
			}
			return;
		}
		try
		{
			LocalDate date = LocalDate.of(y, m, d);
			int secs = 0;
			rest = rest.replaceFirst("^[\\sT,:]+", "");
			if (!rest.isEmpty())
			{
				secs = parseTime(rest);
				if (secs < 0)
				{
					setUndefined();
					return;
				}
			}
			_julian = (int)(date.toEpochDay() - JULIAN_EPOCH_DAY);
			_seconds = 0;
			setFromSeconds(totalSeconds() + secs);
			_dateOnly = rest.isEmpty();
		}
		catch (java.time.DateTimeException e)
		{
			setUndefined();
		}
	}

	/** Seconds past midnight of "hhmm", "hh:mm", "hh:mm:ss" (24:00 allowed), or -1. */
	private static int parseTime(String s)
	{
		Matcher mt = TIME.matcher(s.trim());
		if (!mt.matches()) return -1;
		int h = Integer.parseInt(mt.group(1));
		int mi = Integer.parseInt(mt.group(2));
		int se = mt.group(3) == null ? 0 : Integer.parseInt(mt.group(3));
		if (h > 24 || mi > 59 || se > 59 || (h == 24 && (mi > 0 || se > 0))) return -1;
		return h * 3600 + mi * 60 + se;
	}

	private static int month(String name)
	{
		if (name.length() < 3) return 0;
		String n = name.substring(0, 3);
		for (int i = 0; i < 12; i++)
		{
			if (MONTHS[i].substring(0, 3).equalsIgnoreCase(n)) return i + 1;
		}
		return 0;
	}

	private static int year(String y)
	{
		int v = Integer.parseInt(y);
		if (y.length() == 2) v += v < 50 ? 2000 : 1900;
		return v;
	}

	public int value()
	{
		if (!isDefined()) return UNDEF;
		return (int)Math.floorDiv(totalSeconds(), 60L);
	}

	public void showTimeAsBeginningOfDay(boolean show) { _beginningOfDay = show; _endOfDayAsked = !show; }
	public boolean getShowsTimeAsBeginningOfDay() { return _beginningOfDay; }

	public java.lang.Object date() { return date(4); }

	public java.lang.String date(int style)
	{
		if (!isDefined()) return "";
		return formatDate(shownDate(), style);
	}

	private static String formatDate(LocalDate d, int style)
	{
		boolean upper = style >= 100;
		int form = style < 0 ? 7 : style % 10;
		int yearForm = (style % 100) / 10;
		String full = MONTHS[d.getMonthValue() - 1];
		String abbr = full.substring(0, 3);
		String yr = yearForm == 1 ? String.format("%02d", d.getYear() % 100) : String.valueOf(d.getYear());
		int day = d.getDayOfMonth();
		String dd = String.format("%02d", day);
		String s;
		switch (form)
		{
			case 0: s = full + " " + day + ", " + yr; break;
			case 1: s = abbr + " " + day + ", " + yr; break;
			case 2: s = day + " " + full + " " + yr; break;
			case 3: s = dd + full + yr; break;
			case 5: s = day + abbr + yr; break;
			case 6: s = d.getMonthValue() + "/" + day + "/" + yr; break;
			case 7: s = String.format("%02d/", d.getMonthValue()) + dd + "/" + yr; break;
			case 8: s = yr + "-" + String.format("%02d-", d.getMonthValue()) + dd; break;
			default: s = dd + abbr + yr; break;
		}
		return upper ? s.toUpperCase() : s;
	}

	/** hh:mm (hh:mm:ss when it has seconds), midnight as 24:00 unless shown as beginning of day */
	public java.lang.String time() { return getTime(true); }

	public java.lang.String getTime(boolean withColons)
	{
		if (!isDefined()) return "";
		int secs = atEndOfDay() ? 86400 : _seconds;
		String sep = withColons ? ":" : "";
		String s = String.format("%02d%s%02d", secs / 3600, sep, (secs / 60) % 60);
		if (secs % 60 != 0) s += sep + String.format("%02d", secs % 60);
		return s;
	}

	/** hhmm, as time() without its colons */
	public java.lang.String hourMinutes() { return getTime(false); }

	public java.lang.String dateAndTime() { return dateAndTime(4); }

	public java.lang.String dateAndTime(int style)
	{
		if (!isDefined()) return "";
		return date(style) + ", " + getTime(true);
	}

	public java.lang.String toString(int style) { return dateAndTime(style); }

	@Override
	public java.lang.String toString() { return dateAndTime(); }

	public void setTime(java.lang.String time)
	{
		int secs = time == null ? -1 : parseTime(time);
		if (secs < 0) return;
		if (_julian == UNDEF)
		{
			_seconds = secs % 86400;
			_dateOnly = false;
			return;
		}
		_seconds = 0;
		setFromSeconds(totalSeconds() + secs);
	}

	public void setDate(java.lang.String date)
	{
		int secs = _seconds;
		boolean dateOnly = _dateOnly;
		boolean wasDefined = isDefined();
		parse(date, false);
		if (isDefined() && wasDefined)
		{
			_seconds = secs;
			_dateOnly = dateOnly;
		}
	}

	public void setXML(java.lang.String xml) { parse(xml, false); }

	public java.lang.String getXMLDateTime(int a0)
	{
		if (!isDefined()) return "";
		return local().toString().length() == 16 ? local() + ":00" : local().toString();
	}

	private LocalDate fieldDate() { return _endOfDayAsked ? shownDate() : local().toLocalDate(); }
	public int dayOfYear() { return isDefined() ? fieldDate().getDayOfYear() : UNDEF; }
	public int julian() { return _julian; }
	public int year() { return isDefined() ? fieldDate().getYear() : UNDEF; }
	public int month() { return isDefined() ? fieldDate().getMonthValue() : UNDEF; }
	public int day() { return isDefined() ? fieldDate().getDayOfMonth() : UNDEF; }
	public int hour() { return _seconds / 3600; }
	public int minute() { return (_seconds / 60) % 60; }
	public int second() { return _seconds % 60; }
	public int minutesSinceMidnight() { return _seconds / 60; }

	public void setYearMonthDay(int year, int month, int day)
	{
		setYearMonthDay(year, month, day, 0);
		_dateOnly = true;
	}

	/** Date and minutes past its midnight. */
	public void setYearMonthDay(int year, int month, int day, int minutes)
	{
		_julian = (int)(LocalDate.of(year, month, day).toEpochDay() - JULIAN_EPOCH_DAY);
		_seconds = 0;
		setFromSeconds(totalSeconds() + minutes * 60L);
	}

	public boolean isDefined() { return _julian != UNDEF; }
	public boolean isDateDefined() { return _julian != UNDEF; }

	public void setUndefined()
	{
		_julian = UNDEF;
		_seconds = 0;
	}

	public void setCurrent()
	{
		setLocal(_zone == null ? LocalDateTime.now() : LocalDateTime.now(_zone));
		if (unitSeconds(_timeGranularity) >= 60) _seconds -= _seconds % 60;
	}

	public void cleanTime() { _seconds -= _seconds % 60; }

	public void setTimeIncrement(int increment) { _increment = increment; }

	public void setTimeGranularity(int granularity)
	{
		_timeGranularity = granularity;
		_increment = granularity;
	}

	public int getTimeGranularity() { return _timeGranularity; }

	private void addSecs(long secs)
	{
		if (!isDefined()) return;
		boolean dateOnly = _dateOnly && secs % 86400L == 0;
		setFromSeconds(totalSeconds() + secs);
		_dateOnly = dateOnly;
	}

	public void add(int count) { addSecs(count * unitSeconds(_increment)); }
	public void subtract(int count) { addSecs(-count * unitSeconds(_increment)); }
	public void addSeconds(int seconds) { addSecs(seconds); }
	public void subtractSeconds(int seconds) { addSecs(-seconds); }
	public void addMinutes(int minutes) { addSecs(minutes * 60L); }
	public void subtractMinutes(int minutes) { addSecs(-minutes * 60L); }
	public void addHours(int hours) { addSecs(hours * 3600L); }
	public void subtractHours(int hours) { addSecs(-hours * 3600L); }
	public void addDays(java.lang.Object days) { addSecs(((Number)days).longValue() * 86400L); }
	public void subtractDays(int days) { addSecs(-days * 86400L); }

	/** Wall-clock time read as UTC; 0 when undefined. */
	public long getTimeInMillis()
	{
		return isDefined() ? (totalSeconds() + JULIAN_EPOCH_DAY * 86400L) * 1000L : 0L;
	}

	/** The instant of this wall-clock time in the time zone of the given Calendar (or TimeZone). */
	public long getTimeInMillis(java.lang.Object zone)
	{
		if (!isDefined()) return 0L;
		java.util.TimeZone tz = zone instanceof java.util.Calendar ? ((java.util.Calendar)zone).getTimeZone()
			: zone instanceof java.util.TimeZone ? (java.util.TimeZone)zone : java.util.TimeZone.getDefault();
		return local().atZone(tz.toZoneId()).toInstant().toEpochMilli();
	}

	public void setTimeInMillis(long millis) { setTimeInMillis(millis, 0); }

	/** Sets the wall-clock time of instant millis at millis + offsetMinutes minutes offset from UTC. */
	public void setTimeInMillis(long millis, int offsetMinutes)
	{
		setFromSeconds(Math.floorDiv(millis + offsetMinutes * 60000L, 1000L) - JULIAN_EPOCH_DAY * 86400L);
	}

	/** The instant of this wall-clock time taken at offsetMinutes minutes offset from UTC. */
	public java.util.Date getJavaDate(int offsetMinutes)
	{
		return new java.util.Date(getTimeInMillis() - offsetMinutes * 60000L);
	}

	@Override
	public long getTime() { return getTimeInMillis(); }

	@Override
	public void setTime(long time) { setTimeInMillis(time); }

	private long order() { return isDefined() ? totalSeconds() : Long.MIN_VALUE; }

	public int compareTo(hec.heclib.util.HecTime other) { return Long.compare(order(), other.order()); }
	public int compareTimes(hec.heclib.util.HecTime other) { return compareTo(other); }
	public boolean lessThan(hec.heclib.util.HecTime other) { return compareTo(other) < 0; }
	public boolean greaterThan(hec.heclib.util.HecTime other) { return compareTo(other) > 0; }
	public boolean greaterThanEqualTo(hec.heclib.util.HecTime other) { return compareTo(other) >= 0; }
	public boolean lessThanEqualTo(hec.heclib.util.HecTime other) { return compareTo(other) <= 0; }
	public boolean equalTo(hec.heclib.util.HecTime other) { return other != null && compareTo(other) == 0; }

	/** Number of whole intervals of interval minutes from this time to end. */
	public int computeNumberIntervals(hec.heclib.util.HecTime end, int interval)
	{
		return interval == 0 ? 0 : (end.value() - value()) / interval;
	}

	/** Moves the wall-clock time of time from zone fromZone to zone toZone. */
	public static void convertTimeZone(hec.heclib.util.HecTime time, java.util.TimeZone fromZone, java.util.TimeZone toZone)
	{
		convertTimeZone(time, fromZone, toZone, true);
	}

	/** As above; when withDaylight is false the zones' standard offsets are used, without daylight time. */
	public static void convertTimeZone(hec.heclib.util.HecTime time, java.util.TimeZone fromZone, java.util.TimeZone toZone, boolean withDaylight)
	{
		if (time == null || !time.isDefined() || fromZone == null || toZone == null) return;
		if (withDaylight)
		{
			time.setLocal(time.local().atZone(fromZone.toZoneId()).withZoneSameInstant(toZone.toZoneId()).toLocalDateTime());
		}
		else
		{
			time.addSecs((toZone.getRawOffset() - fromZone.getRawOffset()) / 1000L);
		}
	}

	public static hec.heclib.util.HecTime convertToTimeZone(hec.heclib.util.HecTime time, java.lang.Object fromZone, java.util.TimeZone toZone)
	{
		HecTime t = new HecTime(time);
		java.util.TimeZone from = fromZone instanceof java.util.TimeZone ? (java.util.TimeZone)fromZone
			: java.util.TimeZone.getTimeZone(String.valueOf(fromZone));
		convertTimeZone(t, from, toZone);
		return t;
	}

	/** Julian day of a date string into julian[0]. */
	public static void datjul(java.lang.String date, int[] julian)
	{
		HecTime t = new HecTime();
		t.parse(date, false);
		julian[0] = t._julian;
	}

	/** Year, month and day of a date string into ymd[0..2]. */
	public static void datymd(java.lang.String date, int[] ymd)
	{
		HecTime t = new HecTime();
		t.parse(date, false);
		ymd[0] = t.year();
		ymd[1] = t.month();
		ymd[2] = t.day();
	}

	/** The date of julian day julian in style style. */
	public static java.lang.String juldat(int julian, int style)
	{
		return formatDate(LocalDate.ofEpochDay(julian + JULIAN_EPOCH_DAY), style);
	}

	public static boolean isLeap(int year) { return java.time.Year.isLeap(year); }
}
