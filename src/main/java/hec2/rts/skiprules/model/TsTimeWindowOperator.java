/*
 * Implements the TIMEWINDOW prefix of a skip-rule expression, which cuts a time series down to a
 * window and precedes the rest of the expression. The static regex both recognizes the prefix and
 * splits it into a start token, an end token and the remaining text. parse stores the two tokens,
 * and toString writes the prefix back in the same form. Each token is DSS, MODEL or a quoted time.
 * evaluate resolves each token to a HecTime from the series' own bounds, the run's time window, or
 * the quoted month and day placed in the series' year, and trimTimeSeries then copies out the
 * points between the two times.
 */
package hec2.rts.skiprules.model;

import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ForecastRunTimeWindow;

import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TsTimeWindowOperator extends AbstractExpressionOperator
{
    public static final Logger logger = Logger.getLogger(TsTimeWindowOperator.class.getName());
    public static final String TsTimeWindowText = "TIMEWINDOW";
    
    /**
     * The begin and end time for the window.  It can also accept DSS or MODEL.
     * These are resolved when the operator is evaluated.
     */
    private String start;
    private String end;
    /**
     * Identifies the model alternative that evaluate looks up by program and name; it may stay
     * null, in which case findModelAlt returns null.
     */
    private ModelAltRef _modelAltRef;
    
    
    /**
     * Group 1 is the whole prefix up to and including the second comma, groups 2 and 3 are the
     * tokens, and group 4 is the rest; for example, TIMEWINDOW(DSS, "01Mar, 0800", x gives DSS,
     * "01Mar, 0800" and " x", because quoted tokens may hold word characters, spaces, commas and
     * colons but no quote.
     */
    public static final String regex = "(\\s*" + TsTimeWindowText + "\\(\\s*(DSS|MODEL|\"[\\w\\s,:]+\")\\s*,\\s*(DSS|MODEL|\"[\\w\\s,:]+\")\\s*,)(.*)";
    static Pattern p = Pattern.compile(regex);
    
    /**
     * Since matches() needs the whole string to fit, the text after the second comma may be empty
     * but the prefix must start the string; null or empty input gives false.
     */
    static boolean isTsTimeWindowOperator(String dataToParse) {
        boolean matches = false;
        if (dataToParse != null && !dataToParse.isEmpty()) {
            Matcher matcher = p.matcher(dataToParse);
            matches = matcher.matches();
        }
        return matches;
    }
    
    /**
     * Returns the TIMEWINDOW prefix of the given expression.
     * 
     * @param dataToParse the first parameter passed in when initializing an OperatorSkipRule
     * @return an empty string if the string does not match the TIMEWINDOW pattern
     */
    public static String parseTsTimeWindow(String dataToParse) {
        String tsTimeWindowPart = "";
        if (dataToParse != null && !dataToParse.isEmpty()) {
            Matcher matcher = p.matcher(dataToParse);
            boolean matched = matcher.matches();
            if (matched) {
                // Group 1 keeps any leading spaces and the trailing comma, so "
                // TIMEWINDOW(DSS,MODEL, x" yields "  TIMEWINDOW(DSS,MODEL,".
                tsTimeWindowPart = matcher.group(1);
            }
        }
        return tsTimeWindowPart;
    }
    
    /**
     * Returns {start, end, rest} with the two tokens trimmed and their quotes kept, or null after
     * a warning when there is no match; the argument must be non-null because Pattern.matcher
     * rejects null.
     */
    static String[] parseIntoParts(String dataToParse) {
        String[] parts = null;
        
        Matcher matcher = p.matcher(dataToParse);
        boolean matched = matcher.matches();
        
        if (matched) {
            parts = new String[3];
            parts[0] = matcher.group(2).trim();
            parts[1] = matcher.group(3).trim();
            // The rest is left untrimmed, unlike the two tokens.
            parts[2] = matcher.group(4);
        }
        else {
            logger.log(Level.WARNING, "Ts Time Window being asked to parse a string that did not match the expected pattern.");
        }

        return parts;
    }

    /**
     * Takes the tokens as given without checking them against the regex; any token other than DSS
     * or MODEL is later parsed as a time.
     */
    public TsTimeWindowOperator(String startStr, String endStr) {
        this();
        this.start = startStr;
        this.end = endStr;
    }

    public TsTimeWindowOperator(String dataToParse) {
        this();
        parse(dataToParse);    
    }

    public TsTimeWindowOperator() {
        clear();
    }

    /**
     * Resets the start and end of this operator to DSS
     */
    public void clear() {
        this.start = TsTimeWindowType.DSS.getEnumName();
        this.end = TsTimeWindowType.DSS.getEnumName();
    }

    /**
     * @return true
     */
    @Override
    public boolean hasOpeningParen() {
        return true;
    }

    /**
     * @return false
     */
    @Override
    public boolean hasClosingParen() {
        return false;
    }

    /**
     * @param dataToParse - something like 'TIMEWINDOW(DSS,MODEL,...'
     */
    @Override
    public void parse(String dataToParse) {
        // Resetting first means that null, empty or unmatched input leaves DSS at both ends rather
        // than the previous tokens; the text after the prefix is not kept on this object.
        clear();
        
        if (dataToParse != null && !dataToParse.isEmpty()) {
            String[] parts = parseIntoParts(dataToParse);
            if (parts != null) {
                this.start = parts[0];
                this.end = parts[1];
            }
        }
    }

    /**
     * @return TIMEWINDOW(start,end,
     */
    @Override
    public String toString() {
        // Mirrors group 1 without leading spaces, so tokens that are DSS, MODEL or a quoted string
        // of the allowed characters parse back to the same start and end.
        return TsTimeWindowText + "(" + start + "," + end + ",";
    }
    
    /**
     * Returns a new container holding only the points of tsc inside the resolved window, or null
     * when trimming throws, in which case the exception is logged rather than rethrown.
     */
    public TimeSeriesContainer evaluate(ForecastRun run, SkipRulesContainer src, SkipRuleTable srt, TimeSeriesContainer tsc) {

        TimeSeriesContainer newTsc = null;
        ModelAlternative findModelAlt = findModelAlt(run, _modelAltRef);
        run.getProgramOrderItemFor(findModelAlt);
        // MODEL tokens take their start and end times from this run window.
        ForecastRunTimeWindow modifiedWindow = run.getRunTimeWindow_2();
        
        HecTime startTime = null;
        // Any token other than the exact names DSS or MODEL falls to the SPECIFIED branch and is
        // parsed as a time.
        TsTimeWindowType startType = getOverrideType(start);
        switch (startType) {
            case DSS:
                startTime = getStart(tsc);
                break;
            case MODEL:
                startTime = modifiedWindow.getStartTime();
                break;
            case SPECIFIED:
            default:
                startTime = getHecTime(this.start);
                HecTime tscStart = getStart(tsc);
                // Only the month and day come from the token, while the year is the series' start
                // year, so a token of 1 March on a series starting in year Y resolves to 1 March
                // of Y.
                startTime.setYearMonthDay(tscStart.year(), startTime.month(), startTime.day());
                break;
        }
        
        HecTime endTime = null;
        TsTimeWindowType endType = getOverrideType(this.end);
        switch (endType) {
            case DSS:
                endTime = getEnd(tsc);
                break;
            case MODEL:
                endTime = modifiedWindow.getEndTime();
                break;
            case SPECIFIED:
            default:
                endTime = getHecTime(this.end);
                HecTime tscEnd = getEnd(tsc);
                // The end takes the series' end year, not the start year, so for a series spanning
                // a year boundary the window can span it too.
                endTime.setYearMonthDay(tscEnd.year(), endTime.month(), endTime.day());
            break;
        }
        
        TimeSeriesMath newMath = null;
        try {
            // The window must lie within the first and last stored times; otherwise trimTimeSeries
            // throws and this method returns null.
            newMath = trimTimeSeries(new TimeSeriesMath(tsc), startTime, endTime);
            if (newMath != null) {
                newTsc = newMath.getContainer();
            }
        } catch (HecMathException ex) {
            logger.log(Level.SEVERE,null,ex);
        }
        
        
        return newTsc;
    }

    /**
     * Searches the run's alternatives in iteration order and returns the first one whose program
     * and name both equal the reference's; it returns null if the reference or either field is
     * null, or if nothing matches.
     */
    protected static ModelAlternative findModelAlt(ForecastRun run, ModelAltRef altRef) {
        
        ModelAlternative modelAlt = null;
        if (altRef != null) { // have a reference to the modelAlt we should be using
            String altProg = altRef.getModelAltProgram();
            String altName = altRef.getModelAltName();
            if (altProg != null && altName != null) {
                Collection<ModelAlternative> modelAlternatives = run.getModelAlternatives();
                ModelAlternative mAlt;
                for (Iterator<ModelAlternative> it= modelAlternatives.iterator(); it.hasNext();) {
                    mAlt = it.next();
                    if (mAlt != null && altProg.equals(mAlt.getProgram()) && altName.equals(mAlt.getName())) {
                        modelAlt = mAlt; 
                        break;
                    }
                }
            }
        }
        return modelAlt;
    }
    
    /**
     * Returns a copy of math cut to the points whose times fall in [startTime, endTime], and
     * throws HecMathException when either end lies outside the stored times or when no point falls
     * inside.
     */
    protected static TimeSeriesMath trimTimeSeries(TimeSeriesMath math, HecTime startTime, HecTime  endTime) throws HecMathException
    {
        logger.fine("trimming timeseries to:" + startTime + " - " + endTime);
        TimeSeriesContainer tsc = math.getContainer();
        TimeSeriesMath.checkTimeSeries(tsc);

        // These four checks only bound each end separately; a start later than the end passes them
        // and is rejected below by the zero count.
        if( startTime.value() > tsc.times[tsc.numberValues - 1] )
        {
            HecTime tsEnd = new HecTime();
            tsEnd.set( tsc.times[tsc.numberValues - 1] );
            String msg = "Beginning of timewindow (" + startTime + ") exceeds the end time of the time series (" 
                    + tsEnd.toString() + ")";
            throw new HecMathException( "TsTimeWindowOperator.trimTimeSeries: " + msg );
        }
        
        if( startTime.value() < tsc.times[0] )
        {
            HecTime tsStart = new HecTime();
            tsStart.set( tsc.times[0] );
            String msg = "Beginning of timewindow (" + startTime + ") before the start time of the time series (" 
                    + tsStart.toString() + ")";
            throw new HecMathException( "TsTimeWindowOperator.trimTimeSeries: " + msg );
        }
        
        if( endTime.value() < tsc.times[0] )
        {
            HecTime tsStart = new HecTime();
            tsStart.set( tsc.times[0] );
            String msg = "End of timewindow (" + endTime + ")before the beginning time of the time series (" 
                    + tsStart + ")";
            throw new HecMathException( "TsTimeWindowOperator.trimTimeSeries: " + msg );
        }
        
        if( endTime.value() > tsc.times[tsc.numberValues - 1] )
        {
            HecTime tsEnd = new HecTime();
            tsEnd.set( tsc.times[tsc.numberValues - 1] );
            String msg = "End of timewindow (" + endTime + ") exceeds the end time of the time series (" 
                    + tsEnd.toString() + ")";
            throw new HecMathException( "TsTimeWindowOperator.trimTimeSeries: " + msg );
        }

        TimeSeriesMath newTS = (TimeSeriesMath)math.copy();
        int icnt = 0;
        int ifirst = -1;
        int ilast = 0;
        int istart = startTime.value();
        int iend = endTime.value();
        // Because the times ascend, the loop stops at the first time past the end; with times
        // {10,20,30,40}, start 15 and end 35, points 1 and 2 are counted, the loop breaks at 40,
        // and icnt is 2 with ifirst at 1.
        for( int i = 0; i < tsc.times.length; i++ )
        {
            if( istart <= tsc.times[i] )
            {
                if( iend < tsc.times[i] ) break;
                icnt++;
                ilast = i;
                if( ifirst < 0 ) ifirst = i;
            }
        }
        // If no point falls inside the window, icnt is 0 and the window is rejected.
        if( icnt == 0 )
        {
            throw new HecMathException( "TsTimeWindowOperator.trimTimeSeries: No values within timewindow (" 
                    + startTime + " - " + endTime + ")" );
        }
        int newTimes[] = new int[icnt];
        double newValues[] = new double[icnt];
        // The kept points form one contiguous run starting at ifirst, so a single block copy per
        // array suffices, and the container's startTime and endTime are reset to the first and
        // last kept points.
        System.arraycopy( tsc.times, ifirst, newTimes, 0, icnt );
        System.arraycopy( tsc.values, ifirst, newValues, 0, icnt );
        TimeSeriesContainer newTsc = (TimeSeriesContainer)newTS.getData();
        newTsc.times = newTimes;
        newTsc.values = newValues;
        newTsc.numberValues = icnt;
        newTsc.startTime = newTimes[0];
        newTsc.endTime = newTimes[icnt - 1];
        newTS.setData(newTsc);
        return newTS;
    }

    /**
     * @param tsc
     * @return - the beginning date and time for the timeseries
     */
    private static HecTime getStart(TimeSeriesContainer tsc) {
       // Uses the container's startTime field rather than times[0], which is the value
       // trimTimeSeries checks against.
       HecTime retval = new HecTime();
       retval.set(tsc.startTime);
       return retval;
    }
    
    /**
     * @param tsc
     * @return - the ending date and time for the timeseries
     */
    private static HecTime getEnd(TimeSeriesContainer tsc) {
       HecTime retval = new HecTime();
       retval.set(tsc.endTime);
       return retval;
    }
    
    /**
    * @param tsc
    * @return - always null
    */
   private HecTime evaluateEnd(TimeSeriesContainer tsc) {
      HecTime retval = null;
      
      return retval;
   }

    /**
     * @param modelAltRef the _modelAltRef to set
     */
    public void setModelAltRef(ModelAltRef modelAltRef) {
        this._modelAltRef = modelAltRef;
    }

    /**
     * @return the _modelAltRef
     */
    public ModelAltRef getModelAltRef() {
        return _modelAltRef;
    }
    
    /**
     * valueOf matches constant names exactly and by case, so "dss" or a quoted time both resolve
     * to SPECIFIED.
     */
    public TsTimeWindowType getOverrideType(String startString) {
        TsTimeWindowType type = TsTimeWindowType.SPECIFIED;
        
        try {
            type = TsTimeWindowType.valueOf(startString);
        } catch (IllegalArgumentException e) {
            type = TsTimeWindowType.SPECIFIED;
        }
        
        return type;
    }

    /**
     * @return the start
     */
    public String getStart() {
        return start;
    }

    /**
     * @return the end
     */
    public String getEnd() {
        return end;
    }

    /**
     * @param saveOverrideString the start to set
     */
    public void setStart(String saveOverrideString) {
        this.start = saveOverrideString;
    }

    /**
     * @param saveOverrideString the end to set
     */
    public void setEnd(String saveOverrideString) {
        this.end = saveOverrideString;
    }
    
    /**
     * Builds a quoted SPECIFIED token from a time; when the first comma is not at the expected
     * index, the full string is quoted unchanged.
     */
    public static String getStringFormat(HecTime time) {
        String retval = time.toString(4);
        int firstComma = retval.indexOf(',');
        // drop the year that precedes the first comma
        if (firstComma == 9) {
            retval = retval.substring(0, 5) + retval.substring(firstComma);
        }
        else {
            logger.fine("Expected the year to be generated at a fixed index. TsTimeWindowOperator is not going to parse the string correctly and will treat as empty. " + retval);
         }

        return "\"" + retval + "\"";
     }
    
    /**
     * Strips one pair of surrounding double quotes, as written by getStringFormat, before parsing,
     * and returns null for null or empty input.
     */
    public static HecTime getHecTime(String str) {
        HecTime retval = null;
        
        if (str != null && !str.isEmpty()) {
            // the time string may or may not be surrounded in double quotes
            if (str.charAt(0) == '"' && str.charAt(str.length() - 1) == '"') {
                String input = str.substring(1, str.length() - 1);
                retval = new HecTime(input);
            }
            else {
                retval = new HecTime(str);
            }
        }
        
        return retval;
    }

}
