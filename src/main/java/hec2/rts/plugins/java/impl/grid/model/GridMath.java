/*
 * Static helpers for grid arithmetic on the heclib grid types: turning algebraic expressions into
 * bracketed RPN token lists, splitting DSS pathnames, deriving absolute times from relative
 * phrases such as "1 Day", checking a pathname's time span against an interval, and converting
 * HRAP cells to latitude/longitude. The public constants name the mosaic rules, time-series
 * functions, interval labels and result codes. getAbsTimeFromRel and filterInterval both rely on
 * getCalField to turn an interval word into a Calendar field. filterInterval reuses static scratch
 * time objects, so it serializes its callers on one lock. A debug bit mask is read once from a
 * system property when the class loads.
 */
package hec2.rts.plugins.java.impl.grid.model;

import hec.heclib.dss.DSSPathname;
import hec.heclib.grid.AlbersInfo;
import hec.heclib.grid.GridInfo;
import hec.heclib.grid.HRAP;
import hec.heclib.grid.HrapInfo;
import hec.heclib.util.HecTime;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

import rma.util.RMAIO;
import rma.util.RpnFunction;

public class GridMath
{
    /**
     * Bit flags; each value is a power of two so they can be OR-ed together into the mask kept in
     * _mathDebug.
     */
    public static final int EXTRACT_DEBUG = 1;
    public static final int TS_DEBUG = 2;
    public static final int MOSAIC_DEBUG = 4;
    public static final int EXPRESSION_DEBUG = 8;
    /**
     * Debug mask, 0 (all flags off) unless the static block finds the hec.gridMath.debug property.
     */
    static int _mathDebug = 0;
    /**
     * Shared scratch objects that filterInterval reuses instead of allocating; they are touched
     * only inside its block synchronized on _tmpTime1.
     */
    private static HecTime _tmpTime1 = new HecTime();
    private static HecTime _tmpTime2 = new HecTime();
    private static GregorianCalendar _tmpCal = new GregorianCalendar();

    public static final float NODATA = -9999.0f;
    /**
     * Status codes: 0 means success and each failure kind has its own negative value.
     */
    public static final int SUCCESS = 0;
    public static final int INPUT_GRID_SET_NULL = -1;
    public static final int OUTPUT_GRID_SET_NULL = -2;
    public static final int OPERATION_DATA_NULL = -3;
    public static final int INVALID_FUNCTION = -4;
    public static final int UNKNOWN_GRIDINFO_TYPE = -5;
    public static final int FAILURE = -99;


    // time series functions
    public static final int TS_ACCUMULATION = 0;
    public static final int TS_RANGE = 1;
    public static final int TS_MAXIMUM = 2;
    public static final int TS_MINIMUM = 3;
    public static final int TS_MEAN = 4;

    // mosaic rules
    private static final int MOSAIC_LIST_ORDER_TYPE = 1;
    private static final int MOSAIC_AVERAGE_TYPE = 2;
    private static final int MOSAIC_MIN_TYPE = 3;
    private static final int MOSAIC_MAX_TYPE = 4;
    private static final int MOSAIC_NON_ZERO_TYPE = 5;

    /**
     * Display names for the mosaic rules; getMosaicRuleFromName matches these, ignoring case, to
     * the private type codes 1 to 5 above.
     */
    public static final String MOSAIC_LIST_ORDER = "List Order";
    public static final String MOSAIC_AVERAGE = "Average Value";
    public static final String MOSAIC_MIN = "Min Value";
    public static final String MOSAIC_MAX = "Max Value";
    public static final String MOSAIC_NON_ZERO = "Avg. of Non-Zero Values";

    // mosaic rules
    public static final String[] MOSAIC_RULES = new String[]{
        GridMath.MOSAIC_LIST_ORDER, GridMath.MOSAIC_AVERAGE,
        GridMath.MOSAIC_MIN, GridMath.MOSAIC_MAX, GridMath.MOSAIC_NON_ZERO};

    // time series functions intervals
    public static final String ONE_HOUR = "1 Hour";
    public static final String TWO_HOUR = "2 Hours";
    public static final String THREE_HOUR = "3 Hours";
    public static final String SIX_HOUR = "6 Hours";
    public static final String TWELVE_HOUR = "12 Hours";
    public static final String DAILY = "Day";
    public static final String MONTHLY = "Month";
    public static final String YEARLY = "Year";

    // time series functions'' intervals
    public static final String[] TS_INTERVALS = new String[]{
        ONE_HOUR, TWO_HOUR, THREE_HOUR, SIX_HOUR, TWELVE_HOUR,
        DAILY, MONTHLY, YEARLY
    };

    static
    {
        // Runs once when the class loads, with 0 passed as the fallback value for the mask.
        _mathDebug = RMAIO.parseInt(
            System.getProperty("hec.gridMath.debug"), 0);
    }

    /**
     * converts an algebraic expression to a list of rpn tokens
     *
     * @param expression the mathematical expression to evaluate
     * @return a Vector containing the expression parsed into separate strings
     */
    public static Vector getRpnExpression(String expression)
    {
        if (expression == null)
        {
            return null;
        }
        System.out.println("getRpnExpression: algebraic expression is '" + expression+"'");
        //-----------------
        // convert to rpn
        //-----------------
        String s = RpnFunction.algebraicToRpn(expression);

        // algebraicToRpn joins the RPN tokens with '|', so splitting on that character recovers
        // them one at a time.
        StringTokenizer tokenizer = new StringTokenizer(s, "|");

        System.out.println("getRpnExpression: rpn expression is '" + s+"'");
        //-------------------------------------------------------------------
        // now, add brackets around each item if the item does not have
        // them already
        //-------------------------------------------------------------------
        String tmpstr;
        Vector expressionList = new Vector();
        while (tokenizer.hasMoreTokens())
        {
            tmpstr = tokenizer.nextToken();
            // Operators go into the list unchanged.
            if (RpnFunction.isOperator(tmpstr))
            {
                expressionList.addElement(tmpstr);
                continue;
            }
            try
            {
                // Only the parse matters: a token Double accepts, including forms such as NaN, is
                // kept as is and the catch is skipped.
                Double num = new Double(tmpstr); // should attempt this first
            }                                    // if tmpstr is a number
            catch (Exception e)
            {
                //nonerror to fall through
                if (!(tmpstr.equals("PI")       ||
                      tmpstr.startsWith("{")    ||
                      tmpstr.endsWith("}")))
                {
                    // Any other token is treated as a variable name and bracketed, except PI and
                    // tokens that already start or end with a brace; e.g. if the RPN string were
                    // a|2|+, the list would be [a], 2, +.
                    tmpstr = "[" + tmpstr + "]";
                }
            }
            expressionList.addElement(tmpstr);
        }
        return expressionList;
    }

    /**
     * Searches the whole buffer, starting at index 0.
     */
    private static int containsChar(StringBuffer buf, char ch)
    {
        return containsChar(buf, ch, 0);
    }

    /**
     * Scans linearly from position to the end of buf and returns the index of the first ch, or -1
     * when buf is null or empty or ch is not found.
     */
    private static int containsChar(StringBuffer buf, char ch, int position)
    {
        if (buf == null)
        {
            return -1;
        }
        int len = buf.length();
        if (len < 1)
        {
            return -1;
        }
        int i = position;
        while (i < len)
        {
            if (buf.charAt(i) == ch)
            {
                break;
            }
            i++; //increment to continue
        }
        if (i == len)
        {
            return -1;
        }
        else
        {
            return i;
        }
    }

    public static boolean isOperator(String token)
    {
        // Only the first character is checked, so the token must be non-empty, and a token like -5
        // counts as an operator.
        switch (token.charAt(0))
        {
        case '*':
            return true;

        case '+':
            return true;

        case '-':
            return true;

        case '/':
            return true;
        }
        return false;
    }

    public static String[] getPathNameParts(String fullpath)
    {
        if (fullpath == null)
        {
            return null;
        }
        // parseDssPath yields the pathname parts, which are copied into a six-slot array, so the
        // parsed vector must hold no more than six elements; null comes back when parsing gives
        // nothing.
        Vector pathParts = DSSPathname.parseDssPath(fullpath);
        if (pathParts != null)
        {
            pathParts.trimToSize();
            String[] pathnames = new String[6];
            pathParts.copyInto(pathnames);
            return pathnames;
        }
        return null;
    }



    /**
     * produces an absolute time (i.e ddMONyyyy, 2400) as specified by relative time
     * (i.e. "1 Day", "1 Month", "1 Year").  The relative time is determined with
     * resepct to the current absolute time
     * @param result a variable that is set to the new absolute time
     * @param relTime a relative time i.e. "1 Day", "1 Month", "1 Year"
     */
    public static void getAbsTimeFromRel(HecTime result, String relTime)
    {
        // Starts from the current clock time; every branch that stores a result truncates it at
        // least to the hour first.
        GregorianCalendar cal = new GregorianCalendar();
        if (relTime != null && relTime.trim().length() > 0)
        {
            String interval = RMAIO.getParam(relTime, " ");
            String amt = RMAIO.getType(relTime, " ");

            try
            {
                int amount = Integer.parseInt(amt);

                // Example: "1 Month" gives amount 1 and Calendar.MONTH; at 14:37 on the 15th the
                // time becomes 14:00 on the 1st, then moves back one month to 14:00 on the 1st of
                // the previous month.
                int field = getCalField(interval);
                // An unknown unit returns without setting result, and cleanTime is skipped as
                // well.
                if (field == -1)
                {
                    System.out.println("getAbsTimeFromRel: WARNING failed to find the Calendar field for "+interval +" time="+relTime);
                    // we failed to find the field
                    return;
                }

                //------------------------------------------------
                // zero out the time stuff.  For day, month, year,
                // also reset the next smaller field
                //------------------------------------------------
                cal.set(Calendar.MILLISECOND, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MINUTE, 0);

                // Hour, minute and week units reset nothing beyond the minute; a day resets to
                // midnight, a month to the 1st and a year to January, and the DAY_OF_MONTH case
                // catches the DATE field from getCalField because Java gives both the same value.
                switch (field)
                {
                    case Calendar.DAY_OF_MONTH:
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        break;

                    case Calendar.MONTH:
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        break;

                    case Calendar.YEAR:
                        cal.set(Calendar.MONTH, Calendar.JANUARY);
                        break;
                }
                // Subtracting moves the result amount units into the past; a negative amount moves
                // it forward.
                cal.add(field, -amount);

                result.setTimeInMillis(cal.getTime().getTime()); // millisecond resolution to make cleanTime work
            }
            catch (NumberFormatException e)
            {
                // A non-numeric count falls back to the current time truncated to the hour.
                cal.set(Calendar.MILLISECOND, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MINUTE, 0);
                result.setTimeInMillis(cal.getTime().getTime()); // millisecond resolution to make cleanTime work
            }
        }
        else
        {
            // Null or blank input also yields the current time truncated to the hour.
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, 0);
            result.setTimeInMillis(cal.getTime().getTime()); // millisecond resolution to make cleanTime work
       }
       result.cleanTime();
    }

    /**
     * @return the calendar field that corresponds to the time interval param,
     * or -1 if none matches
     */
    private static int getCalField(String interval)
    {
        // Units are tested by lower-case prefix in a fixed order, so "Hours", "hour" and "HOUR"
        // all give Calendar.HOUR.
        String tmp = interval.toLowerCase();
        if (tmp.startsWith("minute"))
        {
            return Calendar.MINUTE;
        }
        if (tmp.startsWith("hour"))
        {
            return Calendar.HOUR;
        }
        if (tmp.startsWith("week"))
        {
            return Calendar.WEEK_OF_YEAR;
        }
        if (tmp.startsWith("day"))
        {
            return Calendar.DATE;
        }
        if (tmp.startsWith("month"))
        {
            return Calendar.MONTH;
        }
        else if (tmp.startsWith("year"))
        {
            return Calendar.YEAR;
        }
        return -1;
    }

    /**
     * @return a number corresponding to the passed in string
     * or -1 if none could be found
     */
    private static int getMosaicRuleFromName(String mosaicRuleName)
    {
        // Null or empty names return -1, as does any string that does not equal one of the
        // MOSAIC_* names, ignoring case.
        if (mosaicRuleName == null || mosaicRuleName.length() < 1)
        {
            return -1;
        }
        if (mosaicRuleName.equalsIgnoreCase(MOSAIC_LIST_ORDER))
        {
            return MOSAIC_LIST_ORDER_TYPE;
        }
        else if (mosaicRuleName.equalsIgnoreCase(MOSAIC_AVERAGE))
        {
            return MOSAIC_AVERAGE_TYPE;
        }
        else if (mosaicRuleName.equalsIgnoreCase(MOSAIC_MIN))
        {
            return MOSAIC_MIN_TYPE;
        }
        else if (mosaicRuleName.equalsIgnoreCase(MOSAIC_MAX))
        {
            return MOSAIC_MAX_TYPE;
        }
        else if (mosaicRuleName.equalsIgnoreCase(MOSAIC_NON_ZERO))
        {
            return MOSAIC_NON_ZERO_TYPE;
        }
        return -1;
    }



    /**
     * filter pathnames by time interval
     */
    public static boolean filterInterval(String pathname, String timeInterval)
    {
        if (pathname == null || pathname.length() < 1)
        {
            return false;
        }
        // A null or "unknown" interval accepts every non-empty pathname.
        if (timeInterval == null || timeInterval.equalsIgnoreCase("unknown"))
        {
            return true;
        }
        // All three scratch objects are shared statics, so the single lock on _tmpTime1 guards the
        // whole check.
        synchronized(_tmpTime1)
        {
            GridInfo.getStartTimeFromPath(pathname, _tmpTime1);
            GridInfo.getEndTimeFromPath(pathname, _tmpTime2);
            int field = getCalField(RMAIO.getParam(timeInterval, " "));
            // A count that fails to parse comes back as -1 and rejects the pathname.
            int amt = RMAIO.parseInt(RMAIO.getType(timeInterval, " "), -1);
            if (amt < 0)
            {
               return false;
            }
            _tmpCal.setTime(_tmpTime1.getJavaDate(0));
            _tmpCal.add(field, amt);
            // True only when start plus the interval lands exactly on the end time; e.g. "6 Hours"
            // with start 0100 and end 0700 matches, while an end of 0800 does not.
            if (_tmpCal.getTime().equals(_tmpTime2.getJavaDate(0)))
            {
               return true;
            }
            return false;
        }
    }

    /**
     * returns true if the left side token is higher in The
     * order of operations than the right side token
     */
    protected static boolean tokenHigherThan(String op1, String op2)
    {
        // The result depends only on op1: true when it starts with * or /, false otherwise,
        // whatever op2 is.
        char c1 = op1.charAt(0);
        if (c1 != '*' && c1 != '/')
        {
            char c2 = op2.charAt(0);
            if (c2 == '*' || c2 == '/')
            {
                return false;
            }
            return false;
        }
        return true;
    }

    /**
    * translate HRAP coordinates to latitude/longitude
    */
    public static HRAP HrapToLatLong(HRAP xy)
    {
        HRAP ll = new HRAP();
        float earthr = 6371.2F;
        float stlon = 105.0F;
        float raddeg = 57.29578F;
        float xmesh = 4.7625F;
        float tlat = 60.0F / raddeg;
        // The cell coordinates are shifted by fixed offsets, and rr is the squared distance in
        // cells from that shifted origin.
        float x = xy.x - 401.0F;
        float y = xy.y - 1601.0F;
        float rr = x * x + y * y;
        // gi is the squared scale term built from earthr, the sine of the true latitude tlat and
        // xmesh; latitude then comes from asin((gi - rr)/(gi + rr)), so rr = 0 gives 90 degrees,
        // and raddeg converts radians to degrees.
        float gi = (float)((double)earthr * (1.0D + Math.sin(tlat)) / (double)xmesh);
        gi *= gi;
        ll.y = (float)(Math.asin((double)((gi - rr) / (gi + rr))) * (double)raddeg);
        float ang = (float)(Math.atan2(y, x) * (double)raddeg);
        if (ang < 0.0F)
        {
            ang += 360.0F;
        }
        // Longitude is taken from the polar angle after it has been shifted into 0 to 360, and is
        // then folded back into 0 to 360.
        ll.x = 270.0F + stlon - ang;
        if (ll.x < 0.0F)
        {
            ll.x += 360.0F;
        }
        if (ll.x > 360.0F)
        {
            ll.x -= 360.0F;
        }
        return (ll);
    }

    static GridInfo getGridInfo(int gridInfoType)
    {
       GridInfo info = null;
       // 410 builds an HrapInfo and 420 an AlbersInfo; any other code logs a warning and returns
       // null, so callers must check the result.
       switch (gridInfoType)
       {
            case 410:
            {
                info = new HrapInfo();
                break;
            }
            case 420:
            {
                info = new AlbersInfo();
                break;
            }
            default:
            {
                System.out.println("getGridInfo: WARNING unknown GridType "+ gridInfoType);
                System.out.println(" s/b either 420(albers) or 410(hrap)");
                break;
            }
        }
        return info;
    }
}
