package hec2.wat.plugin.hs.hs2.model;

import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * Wrapper for historic data settings for a single forecasting location.
 * The parameters are contained in a vector for each.
 * Date strings should be valid dates from VALID_FCST_DATES.
 */
public class HsHydroHstSettFcstLoc implements Cloneable
{
    /**
     * The parameter arrays are parallel by row with _dates; their lengths may differ, and size()
     * and the per-row getters handle that.
     */
    private String _location = "";
    private String[] _dates;
    private double[] _minFcsts;
    private double[] _meanIntcpts;
    private double[] _meanSlopes;
    private double[] _sErrs;
    private double[] _sCorrs;
    
    /**
     *  Valid forecast dates, on the 1st and 15th of each month.
     */
    public static final String[] VALID_FCST_DATES = {
      "01Jan","15Jan","01Feb","15Feb","01Mar","15Mar",
      "01Apr","15Apr","01May","15May","01Jun","15Jun",
      "01Jul","15Jul","01Aug","15Aug","01Sep","15Sep",
      "01Oct","15Oct","01Nov","15Nov","01Dec","15Dec"};
    
    /**
     * Default constructor
     */    
    public HsHydroHstSettFcstLoc(){
    }

    /**
     * Constructor.
     * @param loc forecast location name
     */    
    public HsHydroHstSettFcstLoc(String loc){
        setLocation(loc);
    }
    
    /**
     * Convert one of VALID_FCST_DATES to an integer index (0,1,2,...).
     * Returns -1 if the date is not a valid forecast date.
     * @param date Should be one of the VALID_FCST_DATES
     * @return valid index
     */
    public static int dateStrToIdx(String date){
        // Returns -1 for null or unknown strings, and the lookup is case sensitive.
        List<String> dateList = Arrays.asList(VALID_FCST_DATES);
        return dateList.indexOf(date);
    }
    
    /**
     * Convert one of VALID_FCST_DATES to a HecTime for a given year.
     * @param date Must be a date in VALID_FCST_DATES
     * @param year for date
     * @return beginning of day time for given date, or null.
     */
    public static HecTime dateStrToHecTime(String date, int year){
        // Forms a string such as "01Jan2020 0000"; an unparseable date leaves the time undefined,
        // and null is returned.
        String dateYrStr = date+year+" 0000";
        HecTime time = new HecTime(dateYrStr);
        if (!time.isDateDefined()) return null;
        // Want this time to be the beginning of a day.
        time.showTimeAsBeginningOfDay(true);
        // For a "15xx" date a day is added and the beginning-of-day display is turned off, so the
        // time reads as the end of the 15th. dateIntToHecTime and dateHecTimeToStr undo this by
        // checking day > 15.
        if (time.day()>=15) { //set to next day
            time.addDays(1);
            time.showTimeAsBeginningOfDay(false);
        }
        return time;
    }

    /**
     * Convert one of VALID_FCST_DATES to an integer value for a given year.
     * Returns Integer.MIN_VALUE if date is not in VALID_FCST_DATES.
     * @param date Must be a date in VALID_FCST_DATES
     * @param year for date
     * @return beginning of day integer value for given date, or undefined integer if invalid.
     */
    public static int dateStrToInt(String date, int year){
        HecTime time = dateStrToHecTime(date, year);
        return dateHecTimeToInt(time);
    }
    
    /**
     * Converts an integer index to a valid date string.
     * Returns null for invalid indices.
     * @param idx index
     * @return date string or null
     */
    public static String dateIdxToStr(int idx){
        if (idx < 0 || idx >= VALID_FCST_DATES.length) return null;
        return VALID_FCST_DATES[idx];
    }
    
    /**
     * Converts an integer valid-date-index to a HecTime for given year.
     * Returns null for invalid indices.
     * @param idx index
     * @param year for date
     * @return date HecTime or null
     */
    public static HecTime dateIdxToHecTime(int idx, int year){
        String date = dateIdxToStr(idx);
        if (date==null) return null;
        return dateStrToHecTime(date,year);
    }

    /**
     * Converts an integer valid-date-index to an integer value for given year.
     * Returns Integer.MIN_VALUE for invalid indices or date strings.
     * @param idx index
     * @param year for date
     * @return date integer value or undefined integer
     */
    public static int dateIdxToInt(int idx, int year){
        String date = dateIdxToStr(idx);
        // Invalid indices give the same undefined marker as invalid dates.
        if (date==null) return Integer.MIN_VALUE;
        return dateStrToInt(date,year);
    }

    /**
     * Converts a HecTime date to a valid date string.
     * Returns null for invalid valid-date-index.
     * @param time
     * @return date string or null
     */
    public static String dateHecTimeToStr(HecTime time){
        if (time==null || !time.isDateDefined()) return null;
        // Works on a copy so the caller's time keeps its display setting and value.
        HecTime t = (HecTime)time.clone();
        t.showTimeAsBeginningOfDay(true);
        // Reverses the extra day added in dateStrToHecTime for 15th dates, so the 16th maps back
        // to "15xx". Any other day after the 15th is also moved back one day, and the result may
        // then not be one of VALID_FCST_DATES.
        if (t.day()>15) t.subtractDays(1);
        // Keeps the first five characters of the date, day and month, for example "15Mar";
        // dateStrToIdx returns -1 for anything outside VALID_FCST_DATES.
        return t.date(04).substring(0, 5);
    }
    
    /**
     * Converts a HecTime date to a valid-date-index.
     * Returns -1 for invalid times.
     * @param time
     * @return valid-date-index or -1
     */
    public static int dateHecTimeToIdx(HecTime time){
        String date = dateHecTimeToStr(time);
        return dateStrToIdx(date);
    }
    
    /**
     * Converts a HecTime date to an integer value.
     * Returns Integer.MIN_VALUE for invalid times.
     * @param time
     * @return integer value or undefined/invalid integer
     */
    public static int dateHecTimeToInt(HecTime time){
        // Integer.MIN_VALUE marks an undefined date for all the int conversions.
        if (time ==null || !time.isDateDefined()) return Integer.MIN_VALUE;
        return time.value();
    }
    
    /**
     * Converts an integer value to a date string.
     * Returns null for invalid date integer (most likely).
     * @param value integer value
     * @return date string
     */
    public static String dateIntToStr(int value){
        HecTime time = dateIntToHecTime(value);
        return dateHecTimeToStr(time);
    }

    /**
     * Converts an integer value to a valid-date-index.
     * Returns -1 for invalid date integer (most likely).
     * @param value integer
     * @return valid-date-index
     */
    public static int dateIntToIdx(int value){
        String date = dateIntToStr(value);
        return dateStrToIdx(date);
    }

    /**
     * Converts an integer value to a HecTime date.
     * Returns null for invalid date integers.
     * @param value integer value
     * @return HecTime
     */
    public static HecTime dateIntToHecTime(int value){
        // Integer.MIN_VALUE is the undefined marker returned by dateHecTimeToInt and dateIdxToInt,
        // so it maps back to null.
        if (value == Integer.MIN_VALUE) return null;
        HecTime time = new HecTime(value,1);
        time.showTimeAsBeginningOfDay(true);
        // A 16th-of-month value is the end of a 15th forecast date, so it is shown as the end of
        // the previous day, which matches what dateStrToHecTime produced.
        if (time.day()>15) time.showTimeAsBeginningOfDay(false);
        return time;
    }

    
    /**
     * Set the forecast location name.
     * @param loc forecast location name
     */    
    public void setLocation(String loc)
    {
        _location = loc;
    }
    
    /**
     * Get the forecast location name.
     * @return forecast location name
     */    
    public String getLocation()
    {
        return _location;
    }
    
    /**
     * Sets dates. Expects valid date strings as in VALID_FCST_DATES.
     * @param dates forecast dates
     */
    public void setDates(String[] dates)
    {
        _dates = dates;
    }
    
    /**
     * Get dates.
     * @return dates or null
     */
    public String[] getDates()
    {
        return _dates;
    }
    
    /**
     * Get corresponding indices to the forecast dates.
     * Returns null if not all dates are valid dates or are not set yet.
     * @return forecast date indices or null
     */
    public int[] getDateIndices(){
        String[] dates = getDates();
        if (dates == null) return null;
        int arrLength = getDates().length;
        int[] idxArr = new int[arrLength];
        for (int i=0; i<arrLength; i++){
            idxArr[i] = dateStrToIdx(dates[i]);
            // A single unknown date makes the whole result null, which dataOK then reports as an
            // interval error.
            if (idxArr[i]<0) return null; //invalid date
        }
        return idxArr;
    }

    /**
     * Takes forecast-date indices and makes them increasing.
     * Returns null if dateIdxs is null or if any index is negative.
     * An index that is less than the previous one is moved forward by whole
     * periods of VALID_FCST_DATES.length until it is not less than the previous one;
     * equal indices are left as they are.
     * 
     * @param dateIdxs to make increasing
     * @return increasing dateIdxs or null
     */
    public static int[] makeDateIndicesIncreasing(int[] dateIdxs){
        if (dateIdxs == null) return null;
        int fcstLength = HsHydroHstSettFcstLoc.VALID_FCST_DATES.length;
        int size = dateIdxs.length;
        int[] idxArr = Arrays.copyOf(dateIdxs, size);
        for (int i=0; i<size; i++){
            // Negative indices come from unknown date strings and make the whole result null, so
            // no partial array is returned.
            if (idxArr[i] < 0) return null; //invalid date idx
            if (i>0 && idxArr[i]<idxArr[i-1]) { //need to make increasing
                // Rounds the gap up to whole periods of 24. Example: previous 22, current 1 gives
                // (22-1+24-1)/24 = 1 period, so 1 becomes 25; previous 30, current 3 gives
                // (30-3+23)/24 = 2 periods, so 3 becomes 51.
                idxArr[i] = idxArr[i]+((idxArr[i-1]-idxArr[i]+fcstLength+ -1)/fcstLength)*fcstLength;
            }
        }
        return idxArr;
    }
    /**
     * Checks an array of increasing indices for interval. See also {@link #makeDateIndicesIncreasing(int[])} .
     * Intervals should either be 1 (every forecast date) or 2 (every other forecast date).
     * Returns the interval value if all steps are equal and not negative.
     * Returns -1 if interval undetermined (need at least two values to determine an interval)
     * or if not all indices are continuously forward (increasing) at the index interval.
     * This doesn't worry about problems with duplicate forecast dates.
     * @param idxArr (date indices) to check intervals against
     * @return interval of indices or -1
     */
    public static int getDateIdxInterval(int[] idxArr){
        if (idxArr == null) return -1;
        int arrLength = idxArr.length;
        int step = -1;
        // With fewer than two entries the loop does not run and step stays -1, which counts as
        // undetermined.
        for (int i = 0; i<arrLength-1; i++){
            if (step == -1) {
                step = idxArr[i+1]-idxArr[i];
            } else if (idxArr[i+1]-idxArr[i] != step){
                return -1; // inconsistent interval
            }
        }
        // A step of 0 from duplicate dates is returned as 0, which callers that accept only 1 or 2
        // reject.
        if (step < 0) return -1;
        return step;
    }    
   
    /**
     * Set minimum forecasts
     * @param minFcsts
     */
    public void setMinFcsts(double[] minFcsts)
    {
        _minFcsts = minFcsts;
    }
    
    /**
     * Get minimum forecasts
     * @return min forecasts
     */
    public double[] getMinFcsts()
    {
        return _minFcsts;
    }

    
    /**
     * Set mean forecast intercepts
     * @param meanIntcpts
     */
    public void setMeanIntcpts(double[] meanIntcpts)
    {
        _meanIntcpts = meanIntcpts;
    }
    
    /**
     * Get mean forecast intercepts
     * @return mean forecast intercepts
     */
    public double[] getMeanIntcpts()
    {
        return _meanIntcpts;
    }

    
    /**
     * Set mean forecast slopes
     * @param meanSlopes
     */
    public void setMeanSlopes(double[] meanSlopes)
    {
        _meanSlopes = meanSlopes;
    }
    
    /**
     * Get mean forecast slopes
     * @return mean forecast slopes
     */
    public double[] getMeanSlopes()
    {
        return _meanSlopes;
    }

    
    /**
     * Set mean standard error of forecasts
     * @param sErrs
     */
    public void setSErrs(double[] sErrs)
    {
        _sErrs = sErrs;
    }
    
    /**
     * Get mean standard error of forecasts
     * @return mean standard error of forecasts
     */
    public double[] getSErrs()
    {
        return _sErrs;
    }

    /**
     * Set mean serial correlations of forecasts
     * @param sCorrs
     */
    public void setSCorrs(double[] sCorrs)
    {
        _sCorrs = sCorrs;
    }
    
    /**
     * Get mean serial correlations of forecasts
     * @return mean serial correlations of forecasts
     */
    public double[] getSCorrs()
    {
        return _sCorrs;
    }
    
    /**
     * Gets size of fcst location data.
     * This is the number of rows in the largest of the parameter arrays.
     * Same as GUI table row size
     * @return number of rows in GUI table
     */
    public int size(){
        String[] dates = getDates();
        int sizeD = dates==null?0:dates.length;
        double[] mFcsts = getMinFcsts();
        int sizeMF = mFcsts==null?0:mFcsts.length;
        double[] mIntcpts = getMeanIntcpts();
        int sizeMI = mIntcpts==null?0:mIntcpts.length;
        double[] mSlopes = getMeanSlopes();
        int sizeMS = mSlopes==null?0:mSlopes.length;
        double[] sErrs = getSErrs();
        int sizeSE = sErrs==null?0:sErrs.length;
        double[] sCorrs = getSCorrs();
        int sizeSC = sCorrs==null?0:sCorrs.length;

        // Arrays may differ in length; the row count is the longest, and the per-row getters fill
        // shorter arrays with "" or 0.
        return Math.max(Math.max(Math.max(Math.max(
                Math.max(sizeD, sizeMF),sizeMI),sizeMS),sizeSE),sizeSC);
    }

    /**
     * Gets an element (row) of the forecast location data: date.
     * Empty string is returned if there isn't one available.
     * @param i index/row of element
     * @return date string element or empty string
     */
    public String getDate(int i){
        String[] dates = getDates();
        int sizeD = dates==null?0:dates.length;
        return i<sizeD?dates[i]:"";
    }
    /**
     * Gets an element (row) of the forecast location data: minimum forecast.
     * 0.0 is returned if there isn't one available.
     * @param i index/row of element
     * @return min fcst element or 0.0
     */
    public double getMinFcst(int i){
        double[] mfcsts = getMinFcsts();
        int sizeMF = mfcsts==null?0:mfcsts.length;
        return i<sizeMF?mfcsts[i]:0;
    }
    /**
     * Gets an element (row) of the forecast location data: mean intercept.
     * 0.0 is returned if there isn't one available.
     * @param i index/row of element
     * @return mean intercept element or 0.0
     */
    public double getMeanIntcpt(int i){
        double[] icepts = getMeanIntcpts();
        int sizeMI = icepts==null?0:icepts.length;
        return i<sizeMI?icepts[i]:0;
    }
    /**
     * Gets an element (row) of the forecast location data: mean slope.
     * 0.0 is returned if there isn't one available.
     * @param i index/row of element
     * @return mean slope element or 0.0
     */
    public double getMeanSlope(int i){
        double[] slopes = getMeanSlopes();
        int sizeMS = slopes==null?0:slopes.length;
        return i<sizeMS?slopes[i]:0;
    }
    /**
     * Gets an element (row) of the forecast location data: standard error.
     * 0.0 is returned if there isn't one available.
     * @param i index/row of element
     * @return standard error element or 0.0
     */
    public double getSErr(int i){
        double[] errors = getSErrs();
        int sizeSE = errors==null?0:errors.length;
        return i<sizeSE?errors[i]:0;
    }
    /**
     * Gets an element (row) of the forecast location data: serial correlation.
     * 0.0 is returned if there isn't one available.
     * @param i index/row of element
     * @return serial correlation element or 0.0
     */
    public double getSCorr(int i){
        double[] corrs = getSCorrs();
        int sizeSC = corrs==null?0:corrs.length;
        return i<sizeSC?corrs[i]:0;
    }

    /**
     * Clone for an HsHydroHstSettFcstLoc data.
     * @return clone of this data
     * @throws CloneNotSupportedException
     */
    @Override
    public HsHydroHstSettFcstLoc clone() throws CloneNotSupportedException
    {
    	HsHydroHstSettFcstLoc clonedFL = (HsHydroHstSettFcstLoc) super.clone();
        clonedFL.setLocation(getLocation());
        // Every array must be set before cloning, because each is cloned directly and a null array
        // fails here.
        clonedFL.setDates(getDates().clone());
        clonedFL.setMinFcsts(getMinFcsts().clone());
        clonedFL.setMeanIntcpts(getMeanIntcpts().clone());
        clonedFL.setMeanSlopes(getMeanSlopes().clone());
        clonedFL.setSErrs(getSErrs().clone());
        clonedFL.setSCorrs(getSCorrs().clone());        
        return(clonedFL);
    }
    
    /**
     * Examines current data and returns false if there is a problem.
     * 
     * @param error string[] 1 element string array to hold multiple-lines error string
     * @param dateSeasonStart HecTime start of simulation season
     * @param dateSeasonEnd HecTime end of simulation season
     * @return true if correct data
     */
    public boolean dataOK(String[] error, HecTime dateSeasonStart, HecTime dateSeasonEnd){
        // The error text is appended to error[0]; the caller provides the array and its starting
        // text.
        if (error==null || error.length < 1) return false;
        String flString = HydrologicSamplingI18n.getI18n("HSPanel.Label.Settings").getText() + ":" + HydrologicSamplingI18n.getI18n("HSPanel.Label.FcstLoc").getText() + getLocation() + ":";
        boolean mfOK = true;
        boolean miOK = true;
        boolean msOK = true;
        boolean siOK = true;
        boolean ssOK = true;
        boolean seOK = true;
        boolean scOK = true;
        
        // Check for size match and increasing/continuous dates
        int[] dateIdxs = getDateIndices();
        int sizeD = dateIdxs==null?0:dateIdxs.length;
        int[] incrDateIdxs = HsHydroHstSettFcstLoc.makeDateIndicesIncreasing(dateIdxs);
        int idxInterval = HsHydroHstSettFcstLoc.getDateIdxInterval(incrDateIdxs);
        // Reached with interval -1 for null, invalid, unequal or fewer than two dates, so every
        // later read of dateIdxs[0] and incrDateIdxs[sizeD-1] has at least two entries.
        if (idxInterval != 1 && idxInterval != 2) {
            siOK = false;
            error[0]+=flString+HydrologicSamplingI18n.getI18n("HSPane.FIntErr.Messg").getText();
        } else { // interval is OK, now look at the beginning and end dates in idx[0] and idx[size-1]
            // the first year that the forecast is valid is always the start sim year.
            int yearStart = dateSeasonStart.year();
            // Uses the raw index of the first date; the first entry is never shifted by
            // makeDateIndicesIncreasing, so it always lies within 0..23.
            HecTime firstDate = new HecTime(HsHydroHstSettFcstLoc.VALID_FCST_DATES[dateIdxs[0]]+yearStart+" 0000");
            firstDate.showTimeAsBeginningOfDay(true);
            // if the forecast then is earlier than the sim start, then make it start the next year.
            if (firstDate.lessThan(dateSeasonStart)) {
                yearStart++;
                // calculate again for the start year.
                firstDate = new HecTime(HsHydroHstSettFcstLoc.VALID_FCST_DATES[dateIdxs[0]]+yearStart+" 0000");
                firstDate.showTimeAsBeginningOfDay(true);
            }
            // calculate the last date of the sequence and if it goes beyond the sim end date, mark it as invalid/false
            int totValidDates = HsHydroHstSettFcstLoc.VALID_FCST_DATES.length;
            // Each full period of 24 in the increasing index is one more year after yearStart.
            // Example: last index 26 gives yearEnd = yearStart+1 and date VALID_FCST_DATES[2].
            int yearEnd = yearStart + incrDateIdxs[sizeD-1]/totValidDates;
            // Built with " 2400", so the last forecast date counts up to the end of that day when
            // compared with the season end.
            HecTime lastDate = new HecTime(HsHydroHstSettFcstLoc.VALID_FCST_DATES[incrDateIdxs[sizeD-1]%totValidDates]+yearEnd+" 2400");
            lastDate.showTimeAsBeginningOfDay(false);
            if (lastDate.greaterThan(dateSeasonEnd)){
                ssOK = false;
                error[0]+=flString+HydrologicSamplingI18n.getI18n("HSPane.FSsnErr.Messg").getText();
            }
        }
        
        // Check all parameters are not NaN...
        double[] mFcsts = getMinFcsts();
        int sizeMF = mFcsts==null?0:mFcsts.length;
        double[] mIntcpts = getMeanIntcpts();
        int sizeMI = mIntcpts==null?0:mIntcpts.length;
        double[] mSlopes = getMeanSlopes();
        int sizeMS = mSlopes==null?0:mSlopes.length;
        double[] sErrs = getSErrs();
        int sizeSE = sErrs==null?0:sErrs.length;
        double[] sCorrs = getSCorrs();
        int sizeSC = sCorrs==null?0:sCorrs.length;

        // sizeMF is left out of this maximum, so minimum forecasts longer than every other array
        // are not fully checked, although shorter ones still get flagged.
        int size = Math.max(sizeD, Math.max(Math.max(Math.max(sizeMI,sizeMS),sizeSE),sizeSC));
        for (int i = 0; i<size; i++){
            // Each flag stops after its first failure, so each parameter adds at most one message.
            if (mfOK && (i>=sizeMF || Double.isNaN(mFcsts[i]))) {
                mfOK = false;
                error[0]+=flString+HydrologicSamplingI18n.getI18n("HSPane.FSFErr.Messg").getText();
            }
            if (miOK && (i>=sizeMI || Double.isNaN(mIntcpts[i]))) {
                miOK = false;
                error[0]+=flString+HydrologicSamplingI18n.getI18n("HSPane.FSBErr.Messg").getText();
            }
            if (msOK && (i>=sizeMS || Double.isNaN(mSlopes[i]))) {
                msOK = false;
                error[0]+=flString+HydrologicSamplingI18n.getI18n("HSPane.FSMErr.Messg").getText();
            }
            // Standard errors must also be non-negative, not just defined.
            if (seOK && (i>=sizeSE|| sErrs[i]<0 || Double.isNaN(sErrs[i]))) {
                seOK = false;
                error[0]+=flString+HydrologicSamplingI18n.getI18n("HSPane.FSEErr.Messg").getText();
            }
            // Needs to be a valid value within +/-1 except for the first row. Negative values only give a warning.
            if (scOK && i>0 && (i>=sizeSC || sCorrs[i]<-1 || sCorrs[i]>1 || Double.isNaN(sCorrs[i]))) {
                scOK = false;
                error[0]+=flString+HydrologicSamplingI18n.getI18n("HSPane.FSCErr.Messg").getText();
            } else {
                if (i<sizeSC && sCorrs[i]<0){
                    Logger.getLogger(HsHydroHstSettFcstLoc.class.getName()).log(
                            Level.WARNING,
                            HydrologicSamplingI18n.getI18n("HSPane.FSCWarn.Messg").getText());
                }
            }
        }
        return siOK && ssOK && mfOK && miOK && msOK && seOK && scOK;
    }
    
    /**
     * Save contents to XML document.
     * @param flElem the fcst location element to save contents to.
     * @return whether the save was successful.
     */
    public boolean saveData(Element flElem){
        int size = size();
        flElem.setAttribute("Location", getLocation());
        
        Element entryTableElem = new Element("FcstLocTable");
        flElem.addContent(entryTableElem);

        boolean negativeCorrelationDetected = false;
        
        for(int i=0; i<size; i++){
            // Create new element
            Element entryElem = new Element("Entry");
            
            // Short arrays are written as "" or 0.0 for the missing cells, so every saved row has
            // all six attributes.
            entryElem.setAttribute("Date", getDate(i));
            entryElem.setAttribute("MinFcst",String.valueOf(getMinFcst(i)));
            entryElem.setAttribute("MeanIntcpt",String.valueOf(getMeanIntcpt(i)));
            entryElem.setAttribute("MeanSlope",String.valueOf(getMeanSlope(i)));             
            entryElem.setAttribute("StErr", String.valueOf(getSErr(i)));
            entryElem.setAttribute("SerCorr", String.valueOf(getSCorr(i)));
            // Rows beyond the serial correlation array read as 0 here and never trigger the
            // warning; a single warning is logged for the whole table.
            if( getSCorr(i) < 0 ) {
            	negativeCorrelationDetected = true;
            }
            // Add it to list.
            entryTableElem.addContent(entryElem);
        }
        if (negativeCorrelationDetected) {
            Logger.getLogger(HsHydroHstSettFcstLoc.class.getName()).log(
                    Level.WARNING,
                    HydrologicSamplingI18n.getI18n("HSPane.FSCWarn.Messg").getText());
        }
        return true;
    }
    
    /**
     * Load from XML document.
     * @param flElem fcstLocation Element to load to this HsHydroHstSettFcstLoc.
     * @return whether the load was successful.
     */
    public boolean loadData(Element flElem){
        setLocation(flElem.getAttributeValue("Location"));
        
        Element entryTableElem = flElem.getChild("FcstLocTable");
        // Requires a FcstLocTable child; without one this call fails.
        List<?> entries = entryTableElem.getChildren();
        int size = entries==null?0:entries.size();
        String[] dates = new String[size];
        double[] minFcsts = new double[size];
        double[] meanIntcpts = new double[size];
        double[] meanSlopes = new double[size];
        double[] sErrs = new double[size];
        double[] sCorrs = new double[size];

        for (int i=0; i<size; i++){
            Element entryElem = (Element)entries.get(i);
            String dateStr;
            double mf;
            double mi;
            double ms;
            double se;
            double sc;
            if (entryElem == null){
                // A missing entry or a missing date falls back to "01Jan" with zero parameters, so
                // all loaded arrays have the same length.
                dateStr = "01Jan";
                mf = 0.0;
                mi = 0.0;
                ms = 0.0;
                se = 0.0;
                sc = 0.0;
            } else {
                dateStr = entryElem.getAttributeValue("Date");
                if (dateStr==null || dateStr.isEmpty()) dateStr = "01Jan";
                // An absent attribute is read as 0.0.
                mf = XMLUtilities.getAttributeValueAsDouble(entryElem, "MinFcst", 0.0);
                mi = XMLUtilities.getAttributeValueAsDouble(entryElem, "MeanIntcpt", 0.0);
                ms = XMLUtilities.getAttributeValueAsDouble(entryElem, "MeanSlope", 0.0);
                se = XMLUtilities.getAttributeValueAsDouble(entryElem, "StErr", 0.0);
                sc = XMLUtilities.getAttributeValueAsDouble(entryElem, "SerCorr", 0.0);

            }
            dates[i] = dateStr;
            minFcsts[i] = mf;
            meanIntcpts[i] = mi;
            meanSlopes[i] = ms;
            sErrs[i] = se;
            sCorrs[i] = sc;
        }
        // The arrays are installed only after the loop, replacing any earlier data completely.
        setDates(dates);
        setMinFcsts(minFcsts);
        setMeanIntcpts(meanIntcpts);
        setMeanSlopes(meanSlopes);
        setSErrs(sErrs);
        setSCorrs(sCorrs);
        return true;
    }

}
