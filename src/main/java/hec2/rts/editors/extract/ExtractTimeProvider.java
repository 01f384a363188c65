package hec2.rts.editors.extract;

import com.rma.model.Project;

import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRunTimeWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Provides the time items, offset units and tool tips used for extract time windows.
 */
public class ExtractTimeProvider 
{
	/**
	 * Enumeration to provide Time values
	 *
	 */
	public enum TimeItem
	{
		EXTRACT("Extract Start"),
		SIMSTART("Start of Simulation"),
		FORECAST("Forecast Time"),
		SIMEND("End of Simulation");
		
		private final String _name;
		TimeItem(String name)
		{
			_name = name;
		}
		@Override
		public String toString()
		{
			return _name;
		}
	}
	
	/**
	 * Enumeration to provide tool tips for the Time values
	 *
	 */
		public enum TimeToolTipItem
		{
			EXTRACTTOOLTIP("Default beginning of the extract time window."),
			SIMSTARTTOOLTIP("Start of model simulation time window."),
			FORECASTTOOLTIP("End of lookback period, beginning of forecast period."),
			SIMENDTOOLTIP("End of model simulation time window.");
			
			private final String _name;
			TimeToolTipItem(String name)
			{
				_name = name;
			}
			@Override
			public String toString()
			{
				return _name;
			}
		}
	/**
	 * Enumeration to provide offset units
	 *
	 */
	public enum OffsetItem
	{
		M("minutes"),
		H("hours"),  
		D("days");
		
		private final String _name;
		OffsetItem(String name)
		{
			_name = name;
		}
		@Override
		public String toString()
		{
			return _name;
		}
	}
	
	/**
	 * Return the List of TimeItems
	 * @return 
	 */
	public static List<TimeItem> getTimes()
	{
		List<TimeItem> timeList = new ArrayList<TimeItem>();
		for(TimeItem timeItem : TimeItem.values())
			timeList.add(timeItem);
		
		return timeList;
	}
	/**
	 * Return the List of OffsetItems (units)
	 * @return  
	 */
	public static List<OffsetItem> getOffsetUnits()
	{
		List<OffsetItem> offsetList = new ArrayList<OffsetItem>();
		for(OffsetItem offsetItem : OffsetItem.values())
			offsetList.add(offsetItem);
		
		return offsetList;
	}
	
	/**
	 * Return the corresponding time item for the given string
	 * @return  
	 */
	public static TimeItem getTimeItem(String startTime)
	{
		for (TimeItem item : TimeItem.values()) {
			// case sensitive ... the input string must start with the name of the ENUM
			if (startTime.startsWith(item.name())) {
				return item;
			}
		}
		return TimeItem.values()[0];
	}
	
	/**
	 * Return the corresponding time (millis) for the given time item
	 * @return 0 if the time item is not handled
	 */
	
	public static long getTime(TimeItem timeItem, Forecast forecast)
	{
		long theTime = 0;
	   	// The calendar carries the current project's time zone; this needs a current project and a
	   	// non-null forecast run time window.
	   	TimeZone watershedTimeZone = Project.getCurrentProject().getTimeZone();
	   	Calendar cal = Calendar.getInstance();
    	cal.setTimeZone(watershedTimeZone);
    	cal.clear();

    	ForecastRunTimeWindow forecastRuntimeWindow = forecast.getRunTimeWindow();
    	
    	switch (timeItem)
    	{
    		case FORECAST:
				theTime = forecastRuntimeWindow.getStartTime().getTimeInMillis(cal);
    			break;
    		case EXTRACT:
				theTime = forecastRuntimeWindow.getExtractStartTime().getTimeInMillis(cal);
    			break;
    		case SIMSTART:
				theTime = forecastRuntimeWindow.getLookbackTime().getTimeInMillis(cal);
    			break;
    		case SIMEND:
				theTime = forecastRuntimeWindow.getEndTime().getTimeInMillis(cal);
    			break;
			default:
				// Do Nothing
				break;
    	}
		return theTime;
	}
	
	/**
	 * Return the corresponding time (millis) for an offset string
	 * @return 
	 */
	public static long getOffsetTime(String strTime)
	{
		long offset=0;
		// An offset string is read as a sign, a number and a unit suffix, for example
		// "FORECAST-1.5H" gives "-1.5" and H.
		final String strOffTime = getOffset(strTime);
		// When no number is found the offset is 0, so a plain time item means no offset.
		if (strOffTime.isEmpty()) return 0;
		
		double dTime = Double.parseDouble(strOffTime);
		OffsetItem offItem = getOffItem(strTime);
		switch(offItem)
		{
			case M:
				// Fractions are truncated toward zero by the cast, for example 1.5 minutes gives
				// 90000 ms.
				offset = (long) (dTime * 60 * 1000);
				break;
			case H:
				offset = (long) (dTime * 60 * 60 * 1000);
				break;
			case D:
				offset = (long) (dTime * 24 * 60 * 60 * 1000);
				break;
			default: 
				// Do Nothing
				break;	
		}
		
		return offset;
	}
	
	/**
	 * Return the corresponding number for an offset String
	 * @return empty string if no number followed by a unit is found
	 */
	public static String getOffset(String startTime)
	{
		int startIndex = -1;
		int endIndex = -1;
		char sign = '+';	// default value
		
		/* Looking for a sign here to append to the final string */
		for (int i =0; i < startTime.length(); i++)
		{
			// The first '+' or '-' anywhere in the string sets the sign, even one that comes after
			// the number.
			if (startTime.charAt(i) == '+' || startTime.charAt(i) == '-')
			{
				sign = startTime.charAt(i);
				break;
			}
		}
		
		/* looking for start index here */
		for (int i =0; i < startTime.length(); i++)
		{
			if (startTime.charAt(i) >= '0' && startTime.charAt(i) <= '9')
			{
				startIndex = i;
				break;
			}
		}
		if (startIndex == -1) return "";

		/* Looking for End index here */
		for (int i =startIndex+1; i < startTime.length(); i++)
		{
			// Digits and dots continue the number, so "1.2.3" is passed on and Double.parseDouble
			// fails on it.
			if (startTime.charAt(i) != '.' && (startTime.charAt(i) < '0' || startTime.charAt(i) > '9'))
			{
				endIndex = i;
				break;
			}
		}
		
		// A number with nothing after it, such as "FORECAST+5", returns empty, so a unit suffix is
		// required.
		if (endIndex == -1) return "";
		
		CharSequence offset = startTime.subSequence(startIndex, endIndex);
		return sign + offset.toString();
	}
	
	/**
	 * Return the corresponding offset item for the given string
	 * @return offset item 
	 */
	public static  OffsetItem getOffItem(String startTime)
	{
		for (OffsetItem item : OffsetItem.values()) {
			// case sensitive ... the input string must end with the name of the ENUM
			if (startTime.endsWith(item.name())) {
				return item;
			}
		}
		// Input with no known unit suffix falls back to minutes.
		return OffsetItem.values()[0];
	}
	
	/**
	 * Return the tool tips of the TimeItems
	 * @return 
	 */
	public static String[] getTimesToolTips()
	{
		String[] timeList = new String[TimeToolTipItem.values().length];
		for(int i=0; i<TimeToolTipItem.values().length; i++)
			timeList[i] = TimeToolTipItem.values()[i]._name;
		
		return timeList;
	}
	/**
	 * Return error message if the chronological order for start and end times is violated
	 * @return null if it satisfy the order 
	 * 			otherwise error message
	 */
	public static String getCompareChronologicalOrderMessage(String startTime, String endTime)
	{
		String errorMessage = null;
		TimeItem startTimeItem = getTimeItem(startTime);
		long startTimeOffset = getOffsetTime(startTime);
		TimeItem endTimeItem = getTimeItem(endTime);
		long endTimeOffset = getOffsetTime(endTime);
		//offset check
		switch (startTimeItem)
		{
		case FORECAST:
			switch (endTimeItem)
			{
				case FORECAST:
					if (startTimeOffset>=endTimeOffset)
						errorMessage = "Start Time Offset is greater than or equals to End Time Offset";
					else errorMessage = null;
					break;
				case EXTRACT:
					errorMessage = "Start Time is after End Time";
					break;
				case SIMSTART:
					errorMessage = "Start Time is after End Time";
					break;
				case SIMEND:
					errorMessage = null;
					break;
				default:
					break;
			}
			break;
		case EXTRACT:
			switch (endTimeItem)
			{
				case FORECAST:
					errorMessage = null;
					break;
				case EXTRACT:
					if (startTimeOffset>=endTimeOffset)
						errorMessage = "Start Time Offset is greater than or equals to End Time Offset";
					else errorMessage = null;
					break;
				case SIMSTART:
					errorMessage = null;
					break;
				case SIMEND:
					errorMessage = null;
					break;
				default:
					break;
			}
			break;
		case SIMSTART:
			switch (endTimeItem)
			{
				case FORECAST:
					errorMessage = null;
					break;
				case EXTRACT:
					errorMessage = null;
					break;
				case SIMSTART:
					if (startTimeOffset>=endTimeOffset)
						errorMessage = "Start Time Offset is greater than or equals to End Time Offset";
					else errorMessage = null;
					break;
				case SIMEND:
					errorMessage = null;
					break;
				default:
					break;
			}
			break;
		case SIMEND:
			switch (endTimeItem)
			{
				case FORECAST:
					errorMessage = "Start Time is after End Time";
					break;
				case EXTRACT:
					errorMessage = "Start Time is after End Time";
					break;
				case SIMSTART:
					errorMessage = "Start Time is after End Time";
					break;
				case SIMEND:
					if (startTimeOffset>=endTimeOffset)
						errorMessage = "Start Time Offset is greater than or equals to End Time Offset";
					else errorMessage = null;
					break;
				default:
					break;
			}
			break;
		default:
			break;
		}
		return errorMessage;
	}
	
}
