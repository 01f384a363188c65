/*
 * Turns text references to points in a forecast run's time window into millisecond values, and
 * checks that a start and end reference are in order. A reference is an anchor name with an
 * optional signed number and a unit letter, such as "FORECAST-2.5H". getTimeItem reads the anchor
 * from the string's prefix, getOffset and getOffItem read the number and unit, and getOffsetTime
 * combines them into milliseconds. getTime turns an anchor into an absolute time from a Forecast's
 * run time window in the project's time zone. The enums and list methods also supply display
 * labels, unit names and tooltips in matching order.
 */
package hec2.rts.dataexchange;

import com.rma.model.Project;

import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRunTimeWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ExtractTimeProvider {
    /**
     * Anchor points of a run time window. getTimeItem matches strings against the constant names
     * (EXTRACT, SIMSTART, FORECAST, SIMEND), while toString gives the display label, so renaming a
     * constant changes which stored strings parse.
     */
    public enum TimeItem {
        EXTRACT("Extract Start"),
        SIMSTART("Start of Simulation"),
        FORECAST("Forecast Time"),
        SIMEND("End of Simulation");
        private final String _name;
        private TimeItem(String name) { _name = name; }
        public String toString() { return _name; }
    }
    
    /**
     * Tooltip texts kept in the same order as TimeItem, so getTimesToolTips lines up index by
     * index with getTimes.
     */
    public enum TimeToolTipItem {
        EXTRACTTOOLTIP("Default beginning of the extract time window."),
        SIMSTARTTOOLTIP("Start of model simulation time window."),
        FORECASTTOOLTIP("End of lookback period, beginning of forecast period."),
        SIMENDTOOLTIP("End of model simulation time window.");
        
        private final String _name;
        private TimeToolTipItem(String name) { _name = name; }
        public String toString() { return _name; }
    }
    /**
     * Offset units. getOffItem matches the one-letter constant names M, H and D at the end of a
     * string, and getOffsetTime converts each unit to milliseconds.
     */
    public enum OffsetItem {
        M("minutes"),
        H("hours"),
        D("days");
        private final String _name;
        private OffsetItem(String name) { _name = name; }
        public String toString() { return _name; }
    }
    /**
     * Returns a new list of every TimeItem in declaration order; changing the list does not affect
     * the enum.
     */
    public static List<TimeItem> getTimes()  {
        List<TimeItem> timeList = new ArrayList<>();
        for (TimeItem timeItem : TimeItem.values()) {
            timeList.add(timeItem);
        }
        return timeList;
    }
    
    /**
     * Returns a new list of the units in declaration order M, H, D.
     */
    public static List<OffsetItem> getOffsetUnits()  {
        List<OffsetItem> offsetList = new ArrayList<>();
        for (OffsetItem offsetItem : OffsetItem.values()) {
            offsetList.add(offsetItem);
        }
        return offsetList;
    }
    
    /**
     * Returns the first constant whose name is a case-sensitive prefix of the string. Anything
     * unmatched, such as a lowercase or empty string, falls back to EXTRACT, the first constant,
     * and a null string throws NullPointerException.
     */
    public static TimeItem getTimeItem(String startTime) {
        for (TimeItem item : TimeItem.values()) {
            if (startTime.startsWith(item.name()))
                return item;
        }
        return TimeItem.values()[0];
    }
    
   /**
    * Resolves an anchor to epoch milliseconds from the forecast's run time window. The calendar is
    * set to the current project's time zone and cleared before each window time is converted with
    * it. SIMSTART maps to the lookback time and FORECAST to the window's start time.
    */
   public static long getTime(TimeItem timeItem, Forecast forecast) {
        long theTime = 0;
        TimeZone watershedTimeZone = Project.getCurrentProject().getTimeZone();
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(watershedTimeZone);
        cal.clear();
        
        ForecastRunTimeWindow forecastRuntimeWindow = forecast.getRunTimeWindow();
        switch (timeItem) {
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
        }
        return theTime;
    }
   
    /**
     * Converts the offset part of a reference to signed milliseconds, returning 0 when there is no
     * usable number. Example: "FORECAST-2.5H" gives "-2.5" and unit H, so -2.5 * 3,600,000 =
     * -9,000,000. The cast to long drops any fraction of a millisecond toward zero, and a number
     * with two dots such as "1.2.3H" makes Double.parseDouble throw NumberFormatException.
     */
    public static long getOffsetTime(String strTime){
        long offset = 0;
        String strOffTime = ExtractTimeProvider.getOffset(strTime);
        if (!strOffTime.isEmpty()) {
            double dTime = Double.parseDouble(strOffTime);
            
            // The unit comes only from the string's last character; when that character is not M,
            // H or D, the unit defaults to minutes.
            OffsetItem offItem = ExtractTimeProvider.getOffItem(strTime);
            switch (offItem) {
                case M:
                    offset = (long)(dTime * 60.0 * 1000);
                    break;
                case H:
                    offset = (long)(dTime * 60.0 * 60.0 * 1000);
                    break;
                case D:
                    offset = (long)(dTime * 24.0 * 60.0 * 60.0 * 1000);
                    break;
            }
        }
        return offset;
    }
    
    /**
     * Extracts the signed number from a reference. The sign is the first '+' or '-' anywhere in
     * the string, defaulting to '+', and the number runs from the first digit across digits and
     * dots. The number must be followed by some other character, so "SIMSTART+3", with digits
     * running to the end, yields "", as does a string with no digit. Example: "SIMEND+1.5D" gives
     * "+1.5".
     */
    static public String getOffset(String startTime) {
        
        int startIndex = -1;
        int endIndex = -1;
        char sign = '+';
        for (int i = 0; i < startTime.length(); ++i) {
            if (startTime.charAt(i) == '+' || startTime.charAt(i) == '-') {
                sign = startTime.charAt(i);
                break;
            }
        }
        
        for (int i = 0; i < startTime.length(); ++i) {
            if (startTime.charAt(i) >= '0' && startTime.charAt(i) <= '9') {                
                startIndex = i;
                break;
            }
        }
        if (startIndex == -1)
            return "";
        
        for (int i = startIndex + 1; i < startTime.length(); ++i) {
            if (startTime.charAt(i) != '.' && !(startTime.charAt(i) >= '0' && startTime.charAt(i) <= '9')) {
                endIndex = i;
                break;
            }
        }
        if (endIndex == -1)
            return "";
        CharSequence offset = startTime.subSequence(startIndex, endIndex);
        return sign + offset.toString();
    }
    
    /**
     * Matches by suffix against M, H and D in that order, defaulting to M. A bare anchor such as
     * "SIMEND" also ends in D, but this has no effect because getOffsetTime only asks for the unit
     * when a number was found.
     */
    public static OffsetItem getOffItem(String startTime) {
        for (OffsetItem item : OffsetItem.values()) {
            if (startTime.endsWith(item.name()))
                return item;
        }
        return OffsetItem.values()[0];
    }
    
    /**
     * Returns the tooltip texts in the same index order as getTimes.
     */
    public static String[] getTimesToolTips() {
        String[] timeList = new String[TimeToolTipItem.values().length];
        for (int i = 0; i < TimeToolTipItem.values().length; i++) 
            timeList[i] = TimeToolTipItem.values()[i]._name;
        return timeList;
    }
    
    /**
     * Returns null when the start reference may come before the end, otherwise an error text.
     * Different anchors are judged by anchor alone and their offsets are ignored: FORECAST may not
     * be followed by EXTRACT or SIMSTART, SIMEND may not be followed by any other anchor, and
     * EXTRACT or SIMSTART starts accept every other anchor. Equal anchors compare offsets, so
     * "FORECAST+2H" to "FORECAST+2H" fails, while "FORECAST-1D" (-86,400,000) to "FORECAST+0M" (0)
     * passes.
     */
    public static String getCompareChronologicalOrderMessage(String startTime, String endTime) {
        String errorMessage = null;
        TimeItem startTimeItem = ExtractTimeProvider.getTimeItem(startTime);
        long startTimeOffset = ExtractTimeProvider.getOffsetTime(startTime);
        TimeItem endTimeItem = ExtractTimeProvider.getTimeItem(endTime);
        long endTimeOffset = ExtractTimeProvider.getOffsetTime(endTime);

        switch (startTimeItem) {
            case FORECAST:
                switch (endTimeItem) {
                    case FORECAST:
                        if (startTimeOffset >= endTimeOffset)
                            errorMessage = "Start Time Offset is greater than or equals to End Time Offset";
                        else 
                            errorMessage = null;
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
                }
                break;
            case EXTRACT:
                switch (endTimeItem) {
                    case FORECAST:
                        errorMessage = null;
                        break;
                    case EXTRACT:
                        if (startTimeOffset >= endTimeOffset)
                            errorMessage = "Start Time Offset is greater than or equals to End Time Offset";
                        else
                            errorMessage = null;
                        break;
                    case SIMSTART:
                        errorMessage = null;
                        break;
                    case SIMEND:
                        errorMessage = null;
                        break;
                }  
                break;
            case SIMSTART:
                switch (endTimeItem) {
                    case FORECAST:
                        errorMessage = null;
                        break;
                    case EXTRACT:
                        errorMessage = null;
                        break;
                    case SIMSTART:
                        if (startTimeOffset >= endTimeOffset)
                            errorMessage = "Start Time Offset is greater than or equals to End Time Offset";
                        else
                            errorMessage = null;
                        break;
                    case SIMEND:
                        errorMessage = null;
                        break;
                }      
               break;
            case SIMEND:
                switch (endTimeItem) {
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
                        if (startTimeOffset >= endTimeOffset)
                            errorMessage = "Start Time Offset is greater than or equals to End Time Offset";
                        else
                            errorMessage = null;
                        break;
                }
                break;
        }
        return errorMessage;
    }
    
}
