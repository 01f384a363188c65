package hec2.wat.plugin.hs.hs2.model;

import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * Class to store serial correlation data
 *
 */
public class HsHydroHstSerialCorrelationData {

    private static final Logger LOGGER = Logger.getLogger(HsHydroHstSerialCorrelationData.class.getName());
    
    public static final String SERIALCORRELATIONDATA = "SerialCorrelationData";
    public static final String USESERIALCORRELATION = "UseSerialCorrelation";
    public static final String SERIALCORRELATIONVALUE = "SerialCorrelationValue";
    public static final String STARTDATE = "RankingStartDate";
    public static final String ENDDATE = "RankingEndDate";
    public static final String APPLYCORRELATIONTOSUBSAMPLE = "ApplyCorrelationToSubSample";
    private boolean _applySerialCorrelationToSubSample = true;
    private boolean _useSerialCorrelation; //enabling or disabling
    private double _serialCorrelation; //range 0 to 1
    private String _startDate; //Start Date of Season, first 2 characters are day, last 3 are month
    private String _endDate; //End Date of Season, first 2 characters are day, last 3 are month

    /**
     * Constructor
     */
    public HsHydroHstSerialCorrelationData() {
        setDefaultValues();
    }

    /**
     * Set default values
     */
    private void setDefaultValues() {
        _applySerialCorrelationToSubSample = true;
        _useSerialCorrelation = false;
        _serialCorrelation = 0;
        // The default season runs 01Oct to 30Sep.
        _startDate = "01Oct";
        _endDate = "30Sep";
    }

    /**
     * clear data
     */
    public void clear() {
        setDefaultValues();
    }

    
    /**
     * Clone data
     *
     * @return cloned data
     * @throws CloneNotSupportedException
     */
    @Override
    public HsHydroHstSerialCorrelationData clone() throws CloneNotSupportedException {
        // Make a clone of ourself
        HsHydroHstSerialCorrelationData clone = new HsHydroHstSerialCorrelationData();
        // Each value is copied through its public setter, so the date strings are checked again by
        // setStartDate and setEndDate.
        clone.setUseSerialCorrelation(isUseSerialCorrelation());
        clone.setSerialCorrelationValue(getSerialCorrelationValue());
        clone.setStartDate(getStartDateString());
        clone.setEndDate(getEndDateString());
        clone.setApplySerialCorrelationToSubSample(isApplySerialCorrelationToSubSample());
        return clone;
    }
    
    public void setApplySerialCorrelationToSubSample(boolean applySerialCorrelationToSubSample){
      _applySerialCorrelationToSubSample = applySerialCorrelationToSubSample;
    }
    
    public boolean isApplySerialCorrelationToSubSample(){
      return _applySerialCorrelationToSubSample;
    }

    /**
     * Check for errors in data
     *
     * @param error messages
     * @param wyStart starting date
     * @param wyEnd ending date
     * @param rankLoc gage
     * @param rankParameter parameter
     * @param hHist HRD data
     * @param list list of synthetic years
     * @return if data ok
     */
    public boolean dataOK(String[] error, String wyStart, String wyEnd, String rankLoc,
            String rankParameter, HsHydroHstHistHydroData hHist, List<HsHydroHstSynthYrData> list) {
        boolean retval = true;
        if (_useSerialCorrelation) {
            String serialCorrelationString = HydrologicSamplingI18n.getI18n("HSPanel.Label.SerialCorrelation").getText();
            if (_serialCorrelation < 0 || _serialCorrelation > 1) {
                // A value outside 0 to 1 adds a message and sets the result to false.
                error[0] += serialCorrelationString + ":" + HydrologicSamplingI18n.getI18n("HSPane.SerialCorr.OutOfBounds").getText();
                retval = false;
            }
            if (getStartDate() == null) {
                error[0] += serialCorrelationString + ":" + HydrologicSamplingI18n.getI18n("HSPane.SerialCorr.StartDateUndef").getText();
            }
            if (getEndDate() == null) {
                error[0] += serialCorrelationString + ":" + HydrologicSamplingI18n.getI18n("HSPane.SerialCorr.EndDateUndef").getText();
            }
            if (getStartDate() != null && getEndDate() != null) {
                // The season dates are resolved against a fixed year of 1950 only to check their
                // order within the water year; the per-year checks below use each event's own
                // water year.
                HecTime startTime = DSSRecordEvents.getTimeInWaterYear(_startDate, wyStart, wyEnd, 1950);
                HecTime endTime = DSSRecordEvents.getTimeInWaterYear(_endDate, wyStart, wyEnd, 1950);
                // A start and end that resolve to the same instant fail here, since the end must
                // be strictly later than the start.
                boolean seasonOK = (startTime != null && endTime != null && endTime.greaterThan(startTime));
                if (!seasonOK) {
                    retval = false;
                    error[0] += serialCorrelationString + ":" + HydrologicSamplingI18n.getI18n("HSPane.SerialCorr.SeasonError").getText();
                }
            } else {
                // Reached when either date string fails to parse; the messages above already name
                // which one.
                retval = false;
            }

            //Check that historic record is valid and spans the specified season
            if (hHist != null) {
                DSSRecordEvents recs = hHist.getDSSRecEv(rankLoc, rankParameter);
                if (recs != null) {
                    // The running result is passed in and returned, so a failure found earlier is
                    // never reset to true by a later passing record.
                    retval = checkRecordEvents(error, wyStart, wyEnd, retval, serialCorrelationString, recs);
                }
            }
            if (list != null) {
                for (HsHydroHstSynthYrData syntheticYear : list) {
                    DSSRecordEvents recs = syntheticYear.getHydroDSSRecEv(rankLoc, rankParameter);
                    // Unlike the historic record, each synthetic year's record is passed on
                    // without a null check.
                    retval = checkRecordEvents(error, wyStart, wyEnd, retval, serialCorrelationString, recs);
                }
            }
        }
        return retval;
    }

    /**
     * Check the record events for errors
     *
     * @param error error messages
     * @param wyStart starting date
     * @param wyEnd ending date
     * @param retval return value
     * @param serialCorrelationString serial correlation
     * @param recs DSS record events
     * @return if record events ok
     */
    private boolean checkRecordEvents(String[] error, String wyStart, String wyEnd, boolean retval, String serialCorrelationString, DSSRecordEvents recs) {
        HecTime[] startTimes = recs.getEventStartTimes();
        HecTime[] endTimes = recs.getEventEndTimes();
        int[] waterYears = recs.getEventsWYs();
        Set<Integer> allYears = new TreeSet<>();
        Set<Integer> validYears = new TreeSet<>();
        for (int i = 0; i < startTimes.length; i++) {
            // A water year is tested again only until one of its events spans the season; after
            // that, its further events are skipped.
            if (!validYears.contains(waterYears[i])) {
                allYears.add(waterYears[i]);
                HecTime startTime = DSSRecordEvents.getTimeInWaterYear(_startDate, wyStart, wyEnd, waterYears[i]);
                HecTime endTime = DSSRecordEvents.getTimeInWaterYear(_endDate, wyStart, wyEnd, waterYears[i]);
                // An event spans the season when it starts on or before the season start and ends
                // on or after the season end, so a partial overlap does not count.
                if (startTimes[i].lessThanEqualTo(startTime) && endTimes[i].greaterThanEqualTo(endTime)) {
                    validYears.add(waterYears[i]);
                }
            }
        }
        // Each water year that appears in the record but has no spanning event adds its own
        // message, so one record can add several messages.
        for (Integer year : allYears) {
            if (!validYears.contains(year)) {
                error[0] += serialCorrelationString + ":" + HydrologicSamplingI18n.getI18n("HSPane.SerialCorr.SeasonNotSpanned").format(String.valueOf(year));
                retval = false;
            }
        }
        return retval;
    }

    /**
     * set serial correlation to be on or off (do not include)
     *
     * @param useSerialCorrelation if true, use, false let disabled
     */
    public void setUseSerialCorrelation(boolean useSerialCorrelation) {
        _useSerialCorrelation = useSerialCorrelation;
    }

    /**
     * return true if serial correlation is "on", false otherwise
     *
     * @return true if serial correlation is on, false off
     */
    public boolean isUseSerialCorrelation() {
        return _useSerialCorrelation;
    }

    /**
     * Set the serial correlation value
     *
     * @param value value to use
     */
    public void setSerialCorrelationValue(double value) {
        this._serialCorrelation = value;
    }

    /**
     * get the serial correlatoin value
     *
     * @return the serial correlation value
     */
    public double getSerialCorrelationValue() {
        return this._serialCorrelation;
    }

    /**
     * Set the start date for this seasonal range. Must be in the format "DDMMM"
     * (example 01Jan)
     *
     * @param startDate date to start
     */
    public void setStartDate(String startDate) {
        // An unparseable date is logged and ignored, so the previous value is kept rather than set
        // to null.
        if (getDate(startDate) == null) {
            LOGGER.log(Level.WARNING, "Must have valid start date for correlation ranking.");
        } else {
            _startDate = startDate;
        }
    }

    /**
     * Get the start date string
     *
     * @return the start date for this seasonal range in DDMMM
     */
    public String getStartDateString() {
        return _startDate;
    }

    /**
     * Set the end date for this seasonal range. Must be in the format "DDMMM"
     * (example 01Jan)
     *
     * @param endDate end date to set
     */
    public void setEndDate(String endDate) {
        if (getDate(endDate) == null) {
            LOGGER.log(Level.WARNING, "Must have valid end date for correlation ranking.");
        } else {
            _endDate = endDate;
        }
    }

    /**
     * Get the end date string
     *
     * @return the end date for this seasonal range in DDMMM
     */
    public String getEndDateString() {
        return _endDate;
    }

    /**
     * Save serial correlation data
     *
     * @param elem element to save to
     */
    public void saveData(Element elem) {
        Element myElement = new Element(SERIALCORRELATIONDATA);
        myElement.setAttribute(USESERIALCORRELATION, String.valueOf(isUseSerialCorrelation()));
        myElement.setAttribute(APPLYCORRELATIONTOSUBSAMPLE, String.valueOf(isApplySerialCorrelationToSubSample()));
        myElement.setAttribute(SERIALCORRELATIONVALUE, String.valueOf(getSerialCorrelationValue()));
        myElement.setAttribute(STARTDATE, getStartDateString());
        myElement.setAttribute(ENDDATE, getEndDateString());
        elem.addContent(myElement);
    }

    /**
     * Load serial correlation data
     *
     * @param elem element to load from
     */
    public void loadData(Element elem) {
        // Resetting first means any attribute absent from the element falls back to its default
        // instead of keeping a stale value.
        clear();
        Element myElement = elem.getChild(SERIALCORRELATIONDATA);
        if (myElement != null) {
            setUseSerialCorrelation(XMLUtilities.getAttributeValueAsBoolean(myElement, USESERIALCORRELATION, false));
            setSerialCorrelationValue(XMLUtilities.getAttributeValueAsDouble(myElement, SERIALCORRELATIONVALUE, 0.0));
            setApplySerialCorrelationToSubSample(XMLUtilities.getAttributeValueAsBoolean(myElement, APPLYCORRELATIONTOSUBSAMPLE, true));
            
            String startDate = myElement.getAttributeValue(STARTDATE);
            if (startDate != null) {
                setStartDate(startDate);
            }
            String endDate = myElement.getAttributeValue(ENDDATE);
            if (endDate != null) {
                setEndDate(endDate);
            }
        }
    }

    /**
     * Get the start date
     *
     * @return HEC time for the start date
     */
    public HecTime getStartDate() {
        return getDate(_startDate);
    }

    /**
     * get the end date
     *
     * @return HEC time for the end date
     */
    public HecTime getEndDate() {
        return getDate(_endDate);
    }

    /**
     * Get the date
     *
     * @param date date to get
     * @return the HEC time
     */
    public HecTime getDate(String date) {
        HecTime retval = null;
        if (date != null) {
            // Parsing appends a fixed year and end-of-day time to the day-month string, so "01Oct"
            // becomes "01Oct1900 24:00"; only the day and month carry meaning.
            HecTime time = new HecTime(date + "1900 24:00", 13);
            if (time.isDefined()) {
                // Shows 24:00 as 00:00 of the next day rather than as the end of the given day.
                time.showTimeAsBeginningOfDay(true);
                retval = time;
            }
        }
        return retval;
    }
}
