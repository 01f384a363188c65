package hec2.wat.plugin.hs.hs2.model;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Record whose values are grouped by season year, one array per year, each holding the values
 * found at the reference times set by setTimes.
 */
public class DSSRecordValues extends WaterYearDssRecord
{
	// Times for this record
	private String[] _times;

	// List of values
	private Map<Integer, double[]> _yearToValuesMap;
	
	// Year increment applied to the season year
	private int _yearIncrement; // 0 or -1

	
	public DSSRecordValues(String fileName, String aPart, String bPart, String cPart, String dPart, String ePart, String fPart,
						   String dateSeasonStart, String dateSeasonEnd)
	{
		super(fileName, aPart, bPart, cPart, dPart, ePart, fPart, dateSeasonStart, dateSeasonEnd);
		
		// A season starting between January and June shifts the year back by one, otherwise use zero
		
		int[] ymd = new int[3];
		// The season start month decides the year shift: a start in months 1 to 6 gives -1, months
		// 7 to 12 give 0.
		HecTime.datymd(getDateSeasonStart(), ymd);
		if (ymd[1] < 7) 
			_yearIncrement = -1;
		else 
			_yearIncrement = 0;
	}
	/**
	 * Sets the list of valid times for this record
	 * @param times
	 */
	public void setTimes(String[] times)
	{
		_times = times;
	}
	
	/**
	 * Returns -1 rather than 0 when no times are set, so callers must test for a non-positive
	 * count.
	 */
	public int getNumValues()
	{
		int retval = -1;
		if (_times != null && _times.length != 0)
		{
			retval = _times.length;
		}
		
		return retval;
	}
	/**
	 * Loads the map on first use; returns -1 only if loading leaves it null, and 0 when no
	 * complete season was found.
	 */
	public int getNumYears()
	{
		int retval = -1;
		if (_yearToValuesMap == null)
		{
			getValuesData();
			if (_yearToValuesMap == null)
				return retval;
		}
		retval = _yearToValuesMap.size();
		
		return retval;
	}

	public List<Integer> getYearList()
	{
		List<Integer> retval = null;
		
		if (_yearToValuesMap == null)
		{
			getValuesData();
			if (_yearToValuesMap == null)
				return retval;
		}
		
		// The order follows the HashMap key set, so the first entry is not guaranteed to be the
		// earliest year.
		retval = new ArrayList<Integer>(_yearToValuesMap.keySet());
		
		return retval;
	}

	public double[] getValArray(int year)
	{
		double[] retval = null;
		if (_yearToValuesMap == null)
		{
			getValuesData();
			if (_yearToValuesMap == null)
				return retval;
		}
		retval = _yearToValuesMap.get(year);

		return retval;
	}
	
	/**
	 * Returns the array for whichever year the key set lists first, or null if there are none.
	 */
	public double[] getFirstYearValArray()
	{
		double[] retval = null;
		List<Integer> yearList = getYearList();

		if (yearList == null || yearList.isEmpty())
			return retval;
		
		retval = getValArray(yearList.get(0));

		return retval;
	}

	// Fills the map of season year to the values found at the reference times
	private void getValuesData()
	{
		// The map is created before any early return, so a missing or non time series record
		// leaves an empty map and later getters do not reload.
		_yearToValuesMap = new HashMap<Integer, double[]>();
		
		DSSIdentifier dssId = getDSSId();
		if (!isTS(dssId) || !exist(dssId))
			return;
		TimeSeriesContainer tsc = getTS(dssId); // DSS record 
		int tscSize = tsc.numberValues;
		int[] tscTimes = tsc.times;
		double[] tscValues = tsc.values;
		if (tscTimes == null || tscValues == null)
			return;
		// No reference times means no year can be completed, so the map stays empty.
		int valSize = getNumValues(); // reference times are _times
		if (valSize <= 0)
			return;

		int year = 0, yearSeason = 0;
		int valIdx = 0;
		int tscIdx = 0;
		double[] valArr = null;
		int[] timeArr = new int[valSize];
		// Two states: valIdx 0 scans for the first reference date; a positive valIdx matches the
		// remaining reference times in order.
		while (tscIdx < tscSize)
		{
			// switch based on state of valIdx, static between iterations
			if (valIdx == 0) // not doing anything
			{
				// find the start time, unpack times to compare
				HecTime time = new HecTime(tscTimes[tscIdx], 1);
				time.addDays(tsc.julianBaseDate);
				time.showTimeAsBeginningOfDay(true);
				// step through whole day things processaround 00:00, so adjust
				if( time.day() >15)
					time.subtractDays(1);

				// A start entry must fall at one minute past midnight and match the first
				// reference MM-DD.
				int msmn = time.minutesSinceMidnight();
				String dateStr = time.date(4).substring(0, 5); // date without year or time, MM-DD

				if (msmn != 1 || !dateStr.equalsIgnoreCase(_times[0])) // start date hasn't been found in DSS record
				{
					tscIdx++; // increment DSS index
				} else {
					// found date at start of wet season, start a list of values
					// before changing state, convert the reference times to DSS times, to compare easier
					// WARNING
					// _times is probably static, but saving conversion for future fix
					valArr = new double[valSize];
					valArr[valIdx] = tscValues[tscIdx];
					valIdx++;
					year = time.year();
					yearSeason = getSeasonYear(time);
					for (int j = 0; j < valSize; j++)
					{
						// Reference times are rebuilt for the year of the matched start, so the
						// later entries are compared against DSS times of that same season.
						HecTime date = new HecTime(_times[j] + String.valueOf(year) + " 0000");
						date.showTimeAsBeginningOfDay(true);
						if( date.day() >= 15) // move forward for mid-month portion
							date.addDays(1);
						// A reference date earlier than the previous one has wrapped past
						// December, so it is rebuilt in the following year.
						if (j > 0 && date.value() < timeArr[j - 1])
						{
							date = new HecTime(_times[j] + String.valueOf(year +1) + " 0000");
							date.showTimeAsBeginningOfDay(true);
							if( date.day() >= 15) // move forward for mid-month portion
								date.addDays(1);
						}
						// The extra minute matches the one-minute-past-midnight stamps required
						// for the start entry.
						timeArr[j] = date.value() + 1; // fake value to prevent duplicate comparison
					}
					tscIdx++; // increment DSS index
				}
			} else { // is busy, collecting dates
				HecTime tscTime = new HecTime(tscTimes[tscIdx], 1);
				tscTime.addDays(tsc.julianBaseDate);
				if (tscTime.value() == timeArr[valIdx]) { // found desired date in correct order
					valArr[valIdx] = tscValues[tscIdx];
					valIdx++; // move forward for both
					tscIdx++; 
				} else if (tscTime.value() < timeArr[valIdx]) {// time step not found, skip to next one
					tscIdx++;
				} else // failure state, desired dates not found in DSS
					valIdx = 0;
			}

			// A year is stored only when every reference time matched; a later complete season
			// with the same season year replaces the earlier one.
			if (valIdx >= valSize)
			{ // true when all values in a year are found
				// set the array of values for processing
				_yearToValuesMap.put(yearSeason, valArr);
				// reset indices for next pass
				valIdx = 0;
				year = 0;
			}
		}
	}
/**
 * given a date, return the year corresponding with the season that date falls in
 * @param t begind date/time for DSS record
 * @return season year, or -1 if the date is outside the season
 */
private int getSeasonYear(HecTime t)
	{
		// Returns -1 when either season bound is missing, and that -1 is then used as a map key by
		// the caller.
		if ( getDateSeasonStart() == null || getDateSeasonEnd() == null)
			return -1;

		// set baseline information
		t.showTimeAsBeginningOfDay(true);
		int year = t.year(); // initial year
		// Every date is moved into 1900 so day-of-year comparisons ignore leap years in the
		// record.
		HecTime t0 = new HecTime(t.dateAndTime( 4).substring(0, 5) + "1900", 11);
		t0.showTimeAsBeginningOfDay(true);
	
		// convert to ordinal dates
		int day = t0.dayOfYear();
		
		HecTime seasonStart = new HecTime(getDateSeasonStart() + "1900", 13);
		int daySeasonStart = seasonStart.dayOfYear();
		HecTime seasonEnd = new HecTime(getDateSeasonEnd() + "1900", 13);
		int daySeasonEnd = seasonEnd.dayOfYear();

		// if dates cross calendar years times, push the date the end into the next year
		if (daySeasonEnd < daySeasonStart)
		{
			// A season that wraps the new year, for example start day 274 and end day 90, gets end
			// day 455.
			daySeasonEnd += 365; // adding number of days in non leap year
		}
		// if the date is from the prior year, bump the ordinal date(s) up 365 days and the year down
		if (day < daySeasonStart)
		{
			// A date before the season start belongs to the season that began the year before, so
			// day 30 becomes 395 and the year drops by one.
			day += 365;
			year--;
		}
		// if the date is passed the end of the water year, it is not from this water year
		if (day > daySeasonEnd)
		{
			return -1;
		}

		// add 1 to year if the date crosses out of the starting year
		year += daySeasonEnd <= 365 ? 0 : 1;
		
		return year +  _yearIncrement;
	}
}
