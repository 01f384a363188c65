/*
 * Holds the window of time to request data for, either relative to the current time (an amount and
 * time unit to look back and to look ahead) or fixed (specific start and end dates), and turns it
 * into concrete start and end times. The settings round-trip two ways: paramString writes a text
 * form that parse reads back, and store writes the fields to a Preferences node that load reads
 * back. getTimeWindow fills two caller-supplied HecTime objects from whichever type is active. A
 * new instance is a RELATIVE window of 3 DAYS back and 0 DAYS ahead.
 */
package hec2.rts.model;

import hec.heclib.util.HecTime;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * The time window to request the data for.
 */
public class DataTimeWindow {
	/**
	 * RELATIVE windows are measured from the current time at each getTimeWindow call, while
	 * SPECIFIC windows use the stored start and end dates.
	 */
	public static enum TimeWindowType { RELATIVE, SPECIFIC };
	
	private TimeWindowType _type = TimeWindowType.RELATIVE;
	/**
	 * These defaults match the fallbacks in load, so a missing preference key and a new object
	 * give the same window.
	 */
	private int _lookbackAmount = 3;
	private TimeIncrementType _lookbackType = TimeIncrementType.DAYS;
	private int _lookAheadAmount = 0;
	private TimeIncrementType _lookAheadType = TimeIncrementType.DAYS;
	/**
	 * getStartDateTime and getEndDateTime return these objects themselves, so a caller changing
	 * them changes this window. The setters and the copy constructor copy into them with set, but
	 * parse replaces them with new objects.
	 */
	private HecTime _endDate = new HecTime();
	private HecTime _startDate = new HecTime();
	
	public DataTimeWindow() {
		
	}
	/**
	 * A null source leaves the defaults. The dates are copied with set into this object's own
	 * HecTime instances rather than sharing the source's.
	 */
	public DataTimeWindow(DataTimeWindow dtw) {
		this();
		if (dtw == null) {
			return;
		}
		_type = dtw._type;
		_lookbackAmount = dtw._lookbackAmount;
		_lookbackType = dtw._lookbackType;
		_lookAheadType = dtw._lookAheadType;
		_lookAheadAmount = dtw._lookAheadAmount;
		_endDate.set(dtw._endDate);
		_startDate.set(dtw._startDate);
	}
	public void setTimeWindowType(TimeWindowType type) {
		_type = type;
	}
	public TimeWindowType getTimeWindowType() {
		return _type;
	}
	public void setRelativeLookbackAmount(int amt) {
		_lookbackAmount = amt;
	}
	public int getRelativeLookbackAmount() {
		return _lookbackAmount;
	}
	public void setRelativeLookbackType(TimeIncrementType type) {
		_lookbackType = type;
	}
	public TimeIncrementType getRelativeLookbackType() {
		return _lookbackType;
	}
	public void setRelativeLookAheadAmount(int amt) {
		_lookAheadAmount = amt;
	}
	public int getRelativeLookAheadAmount() {
		return _lookAheadAmount;
	}
	public void setRelativeLookAheadType(TimeIncrementType type) {
		_lookAheadType = type;
	}
	public TimeIncrementType getRelativeLookAheadType() {
		return _lookAheadType;
	}
	/**
	 * Parse the string to initialize the values
	 * valid strings are:
	 * RELATIVE:3 DAYS-0 DAYS
	 * SPECIFIC:start_date-enddate
	 */
	public void parse(String twStr) {
		if (twStr == null) {
			return;
		}
		// The colon ends the type name and the first dash in the string splits the two halves; for
		// example "RELATIVE:3 DAYS-0 DAYS" gives type "RELATIVE", lookback "3 DAYS" and lookahead
		// "0 DAYS". Input without a colon or a dash changes nothing.
		int colon = twStr.indexOf(":");
		if (colon == -1) {
			return;
		}
		String type = twStr.substring(0, colon);
		int dash = twStr.indexOf("-");
		if (dash == -1) {
			return;
		}
		// Enum valueOf throws IllegalArgumentException for an unknown type name, and that
		// exception is not caught here, so it reaches the caller.
		TimeWindowType twType = TimeWindowType.valueOf(type);
		if (twType == TimeWindowType.RELATIVE) {
			_type = twType;
			String lookback = twStr.substring(colon+1, dash);
			String lookahead = twStr.substring(dash+1);
			// A half with no space keeps its current amount and unit. Otherwise the text before
			// the first space is the amount and the rest is the unit name.
			int space = lookback.indexOf(" ");
			if (space != -1) {
				String lookbackAmt = lookback.substring(0, space);
				_lookbackAmount = RMAIO.parseInt(lookbackAmt, 0);
				
				String lookbackType = lookback.substring(space+1);
				try {
					_lookbackType = TimeIncrementType.valueOf(lookbackType);
				}
				catch (IllegalArgumentException iae) {
					// An unknown unit name falls back to HOURS here, whereas load falls back to
					// DAYS.
					_lookbackType = TimeIncrementType.HOURS;
				}
			}
			space = lookahead.indexOf(" ");
			if (space != -1) {
				String lookaheadAmt = lookahead.substring(0, space);
				_lookAheadAmount = RMAIO.parseInt(lookaheadAmt, 0);
				
				String lookaheadType = lookahead.substring(space+1);
				try {
					_lookAheadType = TimeIncrementType.valueOf(lookaheadType);
				}
				catch (IllegalArgumentException iae) {
					_lookAheadType = TimeIncrementType.HOURS;
				}
			}
		}
		else if (twType == TimeWindowType.SPECIFIC) {
			_type = twType;
			String start = twStr.substring(colon+1, dash);
			String end = twStr.substring(dash+1);
			// Commas are removed from each date before it is turned into a HecTime.
			start = RMAIO.removeChar(start, ',');
			end = RMAIO.removeChar(end, ',');
			// New objects replace the old dates, so HecTime references taken earlier from the
			// getters no longer follow this window.
			_startDate = new HecTime(start);
			_endDate = new HecTime(end);
		}
	}
	/**
	 * Return a string for this object.
	 */
	@Override
	public String toString() {
		switch (getTimeWindowType()) {
		case RELATIVE:
			// toString prints the units through their own toString, which may differ from the enum
			// constant name. Use paramString when the text has to go back through parse.
			return TimeWindowType.RELATIVE.toString() + ":" + _lookbackAmount + " " + _lookbackType + "-" + _lookAheadAmount + 
					" " + _lookAheadType;
		case SPECIFIC:
			return TimeWindowType.SPECIFIC.toString() + ":" + _startDate.dateAndTime(104) + 
					"-" + _endDate.dateAndTime(104);
		default:
			return "";
		}
	}
	/**
	 * Return a string for this object that can be parsed to initialize the values
	 * valid strings are:
	 * RELATIVE:3 DAYS-0 DAYS
	 * SPECIFIC:start-enddate
	 */
	public String paramString() {
		switch (getTimeWindowType()) {
		case RELATIVE:
			// name() gives the exact constant names that valueOf in parse accepts.
			return TimeWindowType.RELATIVE.toString() + ":" + _lookbackAmount + " " + _lookbackType.name() + "-" + _lookAheadAmount + 
					" " + _lookAheadType.name();
		case SPECIFIC:
			return TimeWindowType.SPECIFIC.toString() + ":" + _startDate.dateAndTime(104) + 
					"-" + _endDate.dateAndTime(104);
		default:
			return "";
		}
	}
	/**
	 * Store this object in the given Preferences node.
	 * @param prefs
	 */
	public void store(Preferences prefs) {
		if (prefs == null) {
			return;
		}
		try {
			// Clearing first drops keys left by the other window type, for example the lookback
			// keys after switching to SPECIFIC. A BackingStoreException is ignored and the puts
			// still run.
			prefs.clear();
		} catch (BackingStoreException e) {
		}
		TimeWindowType type = getTimeWindowType();
		prefs.put( "type", type.name() );
		switch (type) {
		case RELATIVE:
			prefs.put("lookbackamt", String.valueOf(_lookbackAmount));
			prefs.put("lookbacktype", _lookbackType.name());
			prefs.put("lookaheadamt", String.valueOf(_lookAheadAmount));
			prefs.put("lookaheadtype", _lookAheadType.name());
			break;
		case SPECIFIC:
			prefs.put("start", _startDate.dateAndTime(104));
			prefs.put("end", _endDate.dateAndTime(104));
			break;
		default:
			break;
		}
	}
	/**
	 * Load this object from the given preferences node.
	 * @param prefs
	 * @return true on success
	 */
	public boolean load(Preferences prefs) {
		if (prefs == null) {
			return false;
		}
		// A missing or unrecognised type falls back to RELATIVE, and then missing relative keys
		// give 3 DAYS back and 0 DAYS ahead.
		String typeStr = prefs.get( "type", TimeWindowType.RELATIVE.name() );
		TimeWindowType type;
		try {
			type = TimeWindowType.valueOf(typeStr);
		}
		catch (Exception e) {
			type = TimeWindowType.RELATIVE;
		}
		_type = type;
		switch (type) {
		case RELATIVE:
			String lookbackAmtStr = prefs.get("lookbackamt", "3");
			_lookbackAmount = RMAIO.parseInt(lookbackAmtStr);
			String lookbackTypeStr = prefs.get("lookbacktype", TimeIncrementType.DAYS.name());
			try {
				_lookbackType = TimeIncrementType.valueOf(lookbackTypeStr);
			}
			catch (Exception e) {
				_lookbackType = TimeIncrementType.DAYS;
			}
			String lookaheadAmtStr = prefs.get("lookaheadamt", "0");
			_lookAheadAmount = RMAIO.parseInt(lookaheadAmtStr);
			String lookaheadTypeStr = prefs.get("lookaheadtype", TimeIncrementType.DAYS.name());
			try {
				_lookAheadType = TimeIncrementType.valueOf(lookaheadTypeStr);
			}
			catch (Exception e) {
				_lookAheadType = TimeIncrementType.DAYS;
			}
			break;
		case SPECIFIC:
			String startStr = prefs.get("start", "");
			// The stored strings are set into the existing date objects, and a missing key yields
			// an empty string.
			_startDate.set(startStr);
			
			String endStr = prefs.get("end", "");
			_endDate.set(endStr);
			break;
		default:
			break;
		}
		// Returns true for any non-null node, even when every value came from a fallback.
		return true;
	}
	/**
	 * @return the _startDate
	 */
	public HecTime getStartDateTime() {
		return _startDate;
	}
	/**
	 * @return the _endDate
	 */
	public HecTime getEndDateTime() {
		return _endDate;
	}
	public void setStartDateTime(HecTime startDate) {
		// Null marks the existing date undefined instead of dropping the object, so getTimeWindow
		// then keeps its five-day default for a SPECIFIC window.
		if (startDate == null) {
			_startDate.setUndefined();
			return;
		}
		_startDate.set(startDate);
	}
	/**
	 * @param endDate the _endDate to set
	 */
	public void setEndDateTime(HecTime endDate) {
		if (endDate == null) {
			_endDate.setUndefined();
			return;
		}
		_endDate.set(endDate);
	}
	/**
	 * Get the time window based on the configuration and the current system time/date
	 */
	public void getTimeWindow(HecTime startTime, HecTime endTime) {
		// set the end time to the current time
		endTime.setCurrent();
		
		// set the start time to the end time
		startTime.set(endTime);
		// and subtract 5 days from it
		startTime.subtractDays(5);
		
		// The five-day window set above is what callers get when a RELATIVE window has an amount
		// rejected by RMAConst.isValidValue, or a SPECIFIC window lacks a defined start or end.
		TimeWindowType type = getTimeWindowType();
		if (type == TimeWindowType.RELATIVE) {
			int relativeLookAheadAmount = getRelativeLookAheadAmount();
			int relativeLookbackAmount = getRelativeLookbackAmount();
			if (!RMAConst.isValidValue(relativeLookAheadAmount) ||
					!RMAConst.isValidValue(relativeLookbackAmount)) {
				return;
			}
			// The start was moved back five days above, so it is reset to now before the lookback
			// is subtracted. endTime still holds the time read by the first setCurrent.
			startTime.setCurrent();
			TimeIncrementType relativeLookbackType = getRelativeLookbackType();
			TimeIncrementType relativeLookAheadType = getRelativeLookAheadType();
			// Each offset is the amount times the unit's length in milliseconds, then divided by
			// 1000 to get seconds. For example, an amount of 3 with a unit of 3,600,000 ms gives
			// 10,800,000 ms, which is 10,800 seconds.
			long millisecLookAhead = relativeLookAheadAmount * relativeLookAheadType.getMilliseconds();
			long millisecLookBack = relativeLookbackAmount * relativeLookbackType.getMilliseconds();
			// The end moves forward by the lookahead and the start moves back by the lookback.
			endTime.addSeconds((int) (millisecLookAhead/1000));
			startTime.subtractSeconds((int) (millisecLookBack/1000));
		}
		else if (type == TimeWindowType.SPECIFIC) {
			HecTime endDateTime = getEndDateTime();
			HecTime startDateTime = getStartDateTime();
			if (endDateTime != null && endDateTime.isDefined() &&
					startDateTime != null && startDateTime.isDefined()) {
				// The stored dates are copied into the caller's objects, so callers never receive
				// this window's own instances.
				startTime.set(startDateTime);
				endTime.set(endDateTime);
			}
		}
	}
}
