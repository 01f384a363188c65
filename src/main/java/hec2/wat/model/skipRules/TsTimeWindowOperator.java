/*
 * Turns a TIMEWINDOW(start,end, prefix in a skip-rule expression into a trimmed time series. The
 * shared pattern p splits the text into the control portion, the two boundary tokens and the rest
 * of the expression. parse stores the tokens in start and end, and toString writes them back in
 * the same shape. evaluate resolves each token to an HecTime, from the series itself, from the
 * model's modified compute window or from quoted date text. trimTimeSeries then copies only the
 * samples that fall inside that window.
 */
package hec2.wat.model.skipRules;

import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.timewindow.TimeWindowManager;
import hec2.wat.model.FrmSimulation;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TsTimeWindowOperator extends AbstractExpressionOperator
{
    /**
     * Shared by the static helpers, so it is initialized statically rather than per instance.
     */
    static final public Logger logger = Logger.getLogger(TsTimeWindowOperator.class.getName());
    final public static String TsTimeWindowText = "TIMEWINDOW";
    /**
     * Holds either an enum constant name (DSS, MODEL) or quoted date text such as "TEST1", quotes
     * included.
     */
    private String start;
    private String end;
    /**
     * Names the model alternative whose modified compute window supplies MODEL boundaries; it is
     * resolved on each evaluate call.
     */
    private ModelAltRef _modelAltRef;
    
    //                       #   1st element being built/parsed in the group
    public final static String regex      = "(\\s*TIMEWINDOW\\(\\s*(DSS|MODEL|\"[\\w\\s,:]+\")\\s*"  // TS TIME WINDOW portion + 1st element of expression
                                            // #         2nd element being built/parsed in the group             operator
                                          + ",\\s*(DSS|MODEL|\"[\\w\\s,:]+\")\\s*,)"
                                            // #      3rd element of the expression
                                          + "(.*)";
    /**
     * Group 1 is the whole control prefix, groups 2 and 3 are the start and end tokens, and group
     * 4 is everything after. Each token must be DSS, MODEL or a double-quoted run of word
     * characters, spaces, commas and colons.
     */
    static Pattern p = Pattern.compile(regex);
    
    /**
     * utility function that we allow the skip rules to use in determining if their expression
     * contains a TS Time Window Operator.  Without it, parsing the SkipRules is extremely difficult
     * @param dataToParse
     * @return
     */
    static boolean isTsTimeWindowOperator(String dataToParse)
    {
        // Null or empty input short-circuits to false; otherwise the whole string must match, so
        // leading text other than whitespace fails.
        boolean matches = false;
        if (dataToParse != null && !dataToParse.isEmpty())
        {
                Matcher matcher = p.matcher(dataToParse);
                matches = matcher.matches();
        }
        return matches;
    }
    
    /**
     * if the dataToParse is an instance of a TsTimeWindowOperator (can tell by looking at the beginning of the string
     * e.g., "TIMEWINDOW(", then this will return the portion of the String that is used for the control statement.  
     * Otherwise, "" is returned.  I.e., if the dataToParse = TIMEWINDOW("TEST1","TEST2",4.0OR0.0,
     * will return TIMEWINDOW("TEST1","TEST2",
     * 
     * @param dataToParse
     * @return
     */
    public static String parseTsTimeWindow(String dataToParse)
    {
        String tsTimeWindowPart = "";
        if (dataToParse != null && !dataToParse.isEmpty())
        {
                Matcher matcher = p.matcher(dataToParse);
                boolean matched = matcher.matches();
                if (matched)
                {
                    // For TIMEWINDOW("TEST1","TEST2",4.0OR0.0 group 1 is
                    // TIMEWINDOW("TEST1","TEST2", and the trailing 4.0OR0.0 is left for the
                    // caller.
                    tsTimeWindowPart = matcher.group(1);
                }
        }
        return tsTimeWindowPart;
    }
    
    /**
     * Callers must pass non-null text, since the matcher is built before any check; parse guards
     * this.
     */
    static String[] parseIntoParts(String dataToParse)
    {
        String[] parts = null;
        Matcher matcher = p.matcher(dataToParse);
        boolean matched = matcher.matches();
        if (matched)
        {
            parts = new String[3];
            // Tokens are trimmed, but quoted tokens keep their quotes; getHecTime strips them
            // later. The remainder in parts[2] is returned untrimmed.
            parts[0] = matcher.group(2).trim();
            parts[1] = matcher.group(3).trim();
            parts[2] = matcher.group(4);
        }
        else
        {
            logger.log(Level.WARNING, "Ts Time Window being asked to parse a string that did not match the expected pattern.");
        }
        // Null on a mismatch, so parse falls back to the DSS defaults that clear set.
        return parts;
    }
    
    public TsTimeWindowOperator(String startStr, String endStr)
    {
        this();
        this.start = startStr;
        this.end = endStr;
    }
    
    public TsTimeWindowOperator(String dataToParse)
    {
        this();
        parse(dataToParse);
    }
    
    public TsTimeWindowOperator()
    {
        super();
        // Starts both boundaries at DSS, which means taking them from the series' own start and
        // end times.
        clear();
    }
    
    public void clear()
    {
        this.start = TsTimeWindowType.DSS.getEnumName();
        this.end = TsTimeWindowType.DSS.getEnumName();
    }

    @Override
    public boolean hasOpeningParen()
    {
        return true;
    }

    @Override
    public boolean hasClosingParen()
    {
        return false;
    }

    @Override
    public void parse(String dataToParse)
    {
        // Resetting first means a failed parse leaves DSS/DSS instead of values from an earlier
        // parse.
        clear();
        if (dataToParse != null && !dataToParse.isEmpty())
        {
            String[] parts = parseIntoParts(dataToParse);
            if (parts != null)
            {
                this.start = parts[0];
                this.end = parts[1];
            }
        }
    }

    @Override
    public String toString()
    {
        // No closing parenthesis is written, matching hasOpeningParen true and hasClosingParen
        // false. The output has the same shape the regex's group 1 accepts, so it can be parsed
        // back.
        return TsTimeWindowText + "(" + start + "," + end + ",";
    }

    public TimeSeriesContainer evaluate(FrmSimulation sim, 
                                      SkipRulesContainer src, 
                                      SkipRuleTable srt, 
                                      TimeSeriesContainer tsc)
    {
        TimeSeriesContainer newTsc = null;
        TimeWindowManager timeWindowManager =  sim.getTimeWindowManager();
        ModelAlternative findModelAlt = findModelAlt(sim, _modelAltRef);
        ProgramOrderItem programOrderItem = sim.getProgramOrderItem(findModelAlt);
        // The model window is looked up before either boundary is resolved, even when neither
        // boundary is MODEL.
        RunTimeWindow modifiedWindow = timeWindowManager.getModifiedWindow(programOrderItem, findModelAlt);
        HecTime startTime = null;        
        TsTimeWindowType startType = getOverrideType(this.start);
        switch (startType)
        {
            case DSS:
                startTime = getStart(tsc);
                break;
            case MODEL:
                startTime = modifiedWindow.getStartTime();
                break;
            case SPECIFIED:
            // break missing intentionally. this is also default behavior
            default:
                // Only the month and day of the specified text are kept. The year is replaced by
                // the series' start year, so with a series starting in 1990 a specified date
                // becomes that month and day in 1990.
                startTime = getHecTime(this.start);
                // we are using the year from the TSC (for the time being)
                HecTime tscStart = getStart(tsc);
                startTime.setYearMonthDay(tscStart.year(), startTime.month(), startTime.day());
                break;
            }
        HecTime endTime = null;
        TsTimeWindowType endType = getOverrideType(this.end);            
        switch (endType)
        {
            case DSS:
                endTime = getEnd(tsc);
                break;
            case MODEL:
                endTime = modifiedWindow.getEndTime();
                break;
            case SPECIFIED:
            // break missing intentionally. this is also default behavior
            default:
                endTime = getHecTime(this.end);
                // we are using the year from the TSC (for the time being)
                HecTime tscEnd = getEnd(tsc);
                // The end year comes from the series' end time, not its start, so a window can
                // span years when the series does.
                endTime.setYearMonthDay(tscEnd.year(), endTime.month(), endTime.day());
        }

        TimeSeriesMath newMath = null;
        try
        {
            newMath = trimTimeSeries(new TimeSeriesMath(tsc), startTime, endTime);
            if (newMath != null)
            {
                // Stays null when trimming throws, so callers get null for a window that misses
                // the series.
                newTsc = (TimeSeriesContainer) newMath.getContainer();
            }
        }
        catch (HecMathException ex)
        {
            Logger.getLogger(TsTimeWindowOperator.class.getName()).log(Level.SEVERE, null, ex);
        }

        return newTsc;
    }
    
    /**
     * Performs a linear scan of every model alternative and returns the first one whose program
     * and name both equal the reference's. It returns null if the reference, either of its fields
     * or a match is missing.
     */
    protected static ModelAlternative findModelAlt(FrmSimulation sim, ModelAltRef altRef)
    {
        ModelAlternative modelAlt = null;
        
        if (altRef != null)
        {
            String altProg = altRef.getModelAltProgram();
            String altName = altRef.getModelAltName();
            if (altProg != null && altName != null)
            {
                // get the alternative this references
                Iterator iterator = sim.getAllModelAlternativeList().iterator();
                while (iterator.hasNext())
                {
                    ModelAlternative mAlt = (ModelAlternative) iterator.next();
                    if (mAlt != null && altProg.equals(mAlt.getProgram()) && altName.equals(mAlt.getName()))
                    {
                        modelAlt = mAlt;
                        break;
                    }
                }
            }
        }

        return modelAlt;
    }

    protected static TimeSeriesMath trimTimeSeries(TimeSeriesMath math, HecTime startTime, HecTime endTime) throws HecMathException
    {
        logger.fine("trimming timeseries to:" + startTime + " - " + endTime);
        TimeSeriesContainer tsc = (TimeSeriesContainer) math.getContainer();
        // prudent check, but I expect it to always be true
        TimeSeriesMath.checkTimeSeries(tsc);

        // validate times before building the time series array
        if (startTime.value() > tsc.times[tsc.numberValues - 1])
        {
            HecTime tsEnd = new HecTime();
            tsEnd.set(tsc.times[tsc.numberValues - 1]);
            String msg = "Beginning of timewindow (" + startTime + ") exceeds the end time of the time series (" +
                         tsEnd.toString() + ")";
            throw new HecMathException("TsTimeWindowOperator.trimTimeSeries: " + msg);
        }
        if (endTime.value() < tsc.times[0])
        {
            HecTime tsStart = new HecTime();
            tsStart.set(tsc.times[0]);
            String msg = "End of timewindow (" + endTime + ")before the beginning time of the time series (" +
                         tsStart + ")";
            throw new HecMathException("TsTimeWindowOperator.trimTimeSeries: " + msg);
        }

        // The copy keeps the input math untouched; only the copy's container gets the trimmed
        // arrays.
        TimeSeriesMath newTS = (TimeSeriesMath) math.copy();


        // get datavalue indices for time window
        // bad data is ignored in this count ;(.
        int icnt   = 0;
        int ifirst = -1;
        int ilast  = 0;
        int istart = startTime.value();
        int iend   = endTime.value();
        // The scan counts samples with start <= time <= end and stops at the first time past the
        // end. With times 100,200,300,400 and a window of 150 to 350, it counts indices 1 and 2,
        // then breaks at 400, giving ifirst=1 and icnt=2.
        for (int i = 0; i < tsc.times.length; i++)
        {
            if (istart <= tsc.times[i])
            {
                if (iend < tsc.times[i])
                {
                    // no where else to find valid data so break
                    break;
                }
                icnt++;
                ilast  = i;
                if (ifirst < 0)
                {
                    ifirst = i;
                }
            }
        }

        // A window that falls between two samples, such as 210 to 290 in the example above, passes
        // the bounds checks but counts zero.
        if (icnt == 0)
        {
            String msg = "No values of the time series lie within the timewindow (" + startTime + " - " + endTime + ")";
            throw new HecMathException("TsTimeWindowOperator.trimTimeSeries: " + msg);
        }
        // build new data (times & values) arrays
        int[]       newTimes  = new int[icnt];
        double[]    newValues = new double[icnt];
        // The copy is contiguous from ifirst, which relies on the counted samples being
        // consecutive. The early break keeps them so.
        System.arraycopy(tsc.times, ifirst, newTimes, 0, icnt);
        System.arraycopy(tsc.values, ifirst, newValues, 0, icnt);
        // create the new series container
        TimeSeriesContainer newTsc = (TimeSeriesContainer) newTS.getData();
        newTsc.times = newTimes;
        newTsc.values = newValues;
        newTsc.numberValues = icnt;
        // update start & end times
        newTsc.startTime = newTimes[0];
        newTsc.endTime = newTimes[icnt - 1];
        newTS.setData(newTsc);

        return newTS;
    }

    private static HecTime getStart(TimeSeriesContainer tsc)
    {
        // A fresh HecTime is returned so that evaluate can change its year without touching the
        // container.
        HecTime retval = new HecTime();
        retval.set(tsc.startTime);
        return retval;
    }

    private static HecTime getEnd(TimeSeriesContainer tsc)
    {
        HecTime retval = new HecTime();
        retval.set(tsc.endTime);
        return retval;
    }
    
    private HecTime evaluateEnd(TimeSeriesContainer tsc)
    {
        HecTime retval = null;
        return retval;
    }

    public void setModelAltRef(ModelAltRef modelAltRef)
    {
        _modelAltRef = modelAltRef;
    }

    public ModelAltRef getModelAltRef()
    {
        return _modelAltRef;
    }
    
    public TsTimeWindowType getOverrideType(String startString)
    {
        TsTimeWindowType type = TsTimeWindowType.SPECIFIED;
        try
        {
            // Only the exact constant names DSS, MODEL or SPECIFIED map to their own types; quoted
            // date text falls through to SPECIFIED.
            type = TsTimeWindowType.valueOf(startString);
        }
        catch (IllegalArgumentException e)
        {
            type = TsTimeWindowType.SPECIFIED;
        }
        return type;
    }
    
    public String getStart()
    {
        return start;
    }
    
    public String getEnd()
    {
        return end;
    }
    
    public void setStart(String saveOverrideString)
    {
        start = saveOverrideString;
    }
    
    public void setEnd(String saveOverrideString)
    {
        end = saveOverrideString;
    }
    
    static public String getStringFormat(HecTime time)
    {
        // If the first comma is at index 9, the four characters before it are cut out, so index 5
        // onward up to the comma is removed. Any other layout is returned unchanged apart from the
        // quotes.
        String retval = time.toString(4); // TODO, we need to deal with the year as well.
        int firstComma = retval.indexOf(',');
        if (firstComma == 9)
        {
            retval = retval.substring(0,firstComma-4)+retval.substring(firstComma);
        }
        else
        {
            logger.fine("Expected the year to be generated at a fixed index. TsTimeWindowOperator is not going to parse the string correctly and will treat as empty. " + retval);
        }
        // Wrapping in double quotes makes the text match the quoted-token form of the regex, and
        // getHecTime strips the quotes again.
        return '"' + retval + '"';
    }
    
    static public HecTime getHecTime(String timeText)
    {
        // Null or empty text yields null.
        HecTime retval = null;
        if (timeText != null && !timeText.isEmpty())
        {
            if ((timeText.charAt(0) == '"') && (timeText.charAt(timeText.length()-1) == '"'))
            {
                String input = timeText.substring(1, timeText.length()-1);
                retval = new HecTime(input);
            }
            else
            {
                retval = new HecTime(timeText);
            }
        }
        return retval;
    }
}
