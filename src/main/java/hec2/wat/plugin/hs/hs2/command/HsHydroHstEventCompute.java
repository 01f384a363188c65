package hec2.wat.plugin.hs.hs2.command;

import com.rma.model.AbstractComputableManager;
import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.model.RunTimeWindow;

import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.PairedDataVariable;
import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs2.model.EventHydrographProvider;
import hec2.wat.plugin.hs.hs2.model.HistoricalDssRecordEventProvider;
import hec2.wat.plugin.hs.hs2.model.HistoricalLocationAndParameterSettingsContainer;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Container for compute information about a single Hydro Historic Event
 * 
 */
public class HsHydroHstEventCompute {
    
    /* private members */
    
    /** starting time of event hydrograph */
    private HecTime _eventDateStart;

    /** ending time of event hydrograph */
    private HecTime _eventDateEnd;

    /** year event hydrograph was selected from */
    private int _eventDataYear = -1;

    /** collection of hydrograph data for location */
    private List<HsHydroHstHydroLocCompute> _hydroLocs = new ArrayList<>();

    /* Public Accessor methods */
    public void setEventDateStart(HecTime evDateStart) {
        _eventDateStart = evDateStart;
    }
    public HecTime getEventDateStart() {
        return _eventDateStart;
    }
    public void setEventDateEnd(HecTime evDateEnd) {
        _eventDateEnd = evDateEnd;
    }
    public HecTime getEventDateEnd() {
        return _eventDateEnd;
    }
    public void setEventDataYear(int evDataYr) {
        _eventDataYear = evDataYr;
    }
    public int getEventDataYear() {
        return _eventDataYear;
    }
    public List<HsHydroHstHydroLocCompute> getHydroLocs() {
        return _hydroLocs;
    }

    /**
     * Validation test for compute object
     */
    public boolean isValid() {
        return (_eventDateStart != null && _eventDateEnd != null && _hydroLocs != null);
    }

    /**
     * Write XML representation
     * @param elem root element
     * @return true if succeessful
     */
    public boolean writeXML(Element elem) {
        if (elem == null) {
            return false;
        }
        // dates
        elem.setAttribute("EventDateStart", _eventDateStart.dateAndTime(4));
        elem.setAttribute("EventDateEnd", _eventDateEnd.dateAndTime(4));
        elem.setAttribute("EventDataYear", String.valueOf(_eventDataYear));
            
        // hydrograph data
        Element hydros = new Element("Hydrographs");
        elem.addContent(hydros);
        for (int i = 0; i < _hydroLocs.size(); i++) {
            HsHydroHstHydroLocCompute lcr = _hydroLocs.get(i);
            Element child = new Element("Location");
            if (lcr.writeXML(child)) {
                hydros.addContent(child);
            }
        }
        // Returns false when no location wrote successfully, even though the date attributes were
        // already set on elem.
        if( hydros.getChildren().size() > 0 )
            return true;
        else
            return false;
    }
    
    /**
     * Read XML representation
     * @param elem root element
     * @return true if succeessful
     */
    public boolean readXML(Element elem) {
        if (elem == null) {
            return false;
        }
        _eventDateStart = new HecTime(elem.getAttributeValue("EventDateStart"));
        // Matches the display mode set on dates in computeOneEvent, so reloaded dates format the
        // same way.
        _eventDateStart.showTimeAsBeginningOfDay(true);
        _eventDateEnd = new HecTime(elem.getAttributeValue("EventDateEnd"));
        _eventDateEnd.showTimeAsBeginningOfDay(true);
        _eventDataYear = XMLUtilities.getAttributeValueAsInt(elem, "EventDataYear", -1);
            
        // hydrographs
        _hydroLocs.clear();
        Element hydros = elem.getChild("Hydrographs");
        // Throws if the Hydrographs child is absent; locations that fail to read are dropped
        // without failing the whole read.
        List<?> children = hydros.getChildren();
        Element child;
        for (int i = 0; i < children.size(); i++) {
            child = (Element) children.get(i);
            HsHydroHstHydroLocCompute lcr =
                     new HsHydroHstHydroLocCompute();
            if (lcr.readXML(child)) {
                _hydroLocs.add(lcr);
            }
        }
        return true;
    }
    
    /**
     * Write report
     * @param writer BufferedWriter instance
     * @param yearName name of the event data year
     * @return true if successful
     * @throws java.io.IOException
     */
    public boolean writeReport(BufferedWriter writer, String yearName) throws IOException {
        // date start and end
        String dateSStr = _eventDateStart.dateAndTime(4);
        // Date columns are cut to 16 characters and padded to 17; the year column is right-aligned
        // in 8 plus two spaces, 44 characters in total, the width of the blank filler used for
        // later locations.
        if (dateSStr.length() > 16)
            dateSStr = dateSStr.substring(0, 16);
        while (dateSStr.length() < 17)
            dateSStr += " ";
        String dateEStr = _eventDateEnd.dateAndTime(4);
        if (dateEStr.length() > 16)
            dateEStr = dateEStr.substring(0, 16);
        while (dateEStr.length() < 17)
            dateEStr += " ";
        // event data year
        String dataYStr = yearName;
        if (dataYStr.length() > 8)
            dataYStr = dataYStr.substring(0, 8);
        while (dataYStr.length() < 8)
            dataYStr = " " + dataYStr;
        dataYStr = dataYStr + "  ";

        // loop over locations
        for (int i = 0; i < _hydroLocs.size(); i++) {
            writer.write("\t");
            if (i == 0) {
                writer.write(dateSStr);
                writer.write(dateEStr);
                writer.write(dataYStr);
            } else {
                // 44 spaces, the same width as the date and year columns of the first row.
                writer.write("                                            ");  // blank date and year columns
            }
            _hydroLocs.get(i).writeReport(writer);
        }
        return true;
    }
    
    /**    
     * Computation routine for a single event
     * @param cm AbstractComputableManager instance
     * @param co ComputeOptions instance
     * @param hydroObj event hydrograph provider
     * @param event event number (0..n-1)
     * @param dateSeasonStart date of season start
     * @param dateSeasonEnd date of season end
     * @param unshiftedDateStart unshifted date of event start time
     * @param unshiftedDatePeak unshifted date of event peak time
     * @param unshiftedDateEnd unshifted date of event end time
     * @param timeShift time shift in minutes
     * @param timeLeapOffset leap year time offset in minutes
     * @param hydroOutputSettingsList list of output settings for location and parameters
     * @param eventCnt actual event count (used in user messages)
     * @param isContinuousSimulationCompute whether this is a continuous simulation compute
     * @return true if successful
     */
    public boolean computeOneEvent(AbstractComputableManager cm, ComputeOptions co,
        EventHydrographProvider hydroObj, int event, HecTime dateSeasonStart,
        HecTime dateSeasonEnd, HecTime unshiftedDateStart, HecTime unshiftedDatePeak,
        HecTime unshiftedDateEnd, int timeShift, int timeLeapOffset,
        HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> hydroOutputSettingsList,
        int eventCnt, boolean isContinuousSimulationCompute) {
        // user message
        cm.addComputeMessage("  Computing Event " + (eventCnt + 1));
        // adjust peak date with time shift
        HecTime eventDatePeak = new HecTime(unshiftedDatePeak);
        eventDatePeak.addMinutes(timeShift);
        eventDatePeak.showTimeAsBeginningOfDay(true);
        // The season year comes from the unshifted peak, so the time shift never moves an event
        // into another season year.
        _eventDataYear = getSeasonYear(unshiftedDatePeak,
            dateSeasonStart, dateSeasonEnd);
        // if event peak is not within compute rtw, drop this event
        if (!eventDatePeak.lessThan(co.getRunTimeWindow().getStartTime()) && 
                !eventDatePeak.greaterThan(co.getRunTimeWindow().getEndTime())) {
            // adjust start time with time shift
            _eventDateStart = new HecTime(unshiftedDateStart);
            _eventDateStart.addMinutes(timeShift);
            _eventDateStart.showTimeAsBeginningOfDay(true);
            // adjust end time with time shift plus leap day offset
            _eventDateEnd = new HecTime(unshiftedDateEnd);
            // Only the end gets the leap offset, so the event can stretch or shrink by the
            // leap-day minutes.
            _eventDateEnd.addMinutes(timeShift + timeLeapOffset);
            _eventDateEnd.showTimeAsBeginningOfDay(true);
            
            // save run time window for event
            RunTimeWindow rtw = new RunTimeWindow(_eventDateStart, _eventDateEnd, null);
            rtw.setTimeStep(co.getRunTimeWindow().getTimeStep(), co.getRunTimeWindow().getTimeIncrement());
            
            List<RunTimeWindow> eventList = co.getEventList();
            // a continuous simulation extends the first event window instead of adding a new one
            if (HydrologicSamplingPlugin.isContinuousSimulation() && isContinuousSimulationCompute && !eventList.isEmpty()) {
                eventList.get(0).setEndTime(rtw.getEndTime());
            }
            else {
                eventList.add(rtw);
            }
            
            // compute the hydrograph for each active location
            _hydroLocs = new ArrayList<>();
            try {
                for (HistoricalDssRecordEventProvider setting : hydroOutputSettingsList.getAllActiveValues()) {
                    HsHydroHstHydroLocCompute locCompute = new HsHydroHstHydroLocCompute();
                    if (locCompute.computeOneHydroLocation(cm, co, hydroObj,
                        setting, dateSeasonStart, dateSeasonEnd,
                        event, eventCnt, timeShift, timeLeapOffset, isContinuousSimulationCompute)) {
                        _hydroLocs.add(locCompute);
                    } else {
                        return false;
                    }
                } 
            } catch (HecMathException ce) {
                System.out.println("Exception computing event " + (eventCnt + 1) + ce);
                ce.printStackTrace();
                cm.addComputeErrorMessage("Exception computing event " + (eventCnt + 1));
                return false;
            }
            return true;
        } else {  // event peak out of compute range - drop this event
            int year = eventDatePeak.year();
            cm.addComputeWarningMessage(
                HydrologicSamplingI18n.getI18n("HSCompute.DropEv1.Messg").format(
                new Object[]{String.valueOf(eventCnt + 1), String.valueOf(year)}));
            cm.addComputeWarningMessage(
                HydrologicSamplingI18n.getI18n("HSCompute.DropEv2.Messg").getText());
            return true;
        }
    }
    
    
    
    public RunTimeWindow getRTWEvent(int dt, int inc) {
        if( _eventDateStart == null || _eventDateEnd == null)
            return null;
        RunTimeWindow rtw = new RunTimeWindow(_eventDateStart, _eventDateEnd, null);
        rtw.setTimeStep(dt, inc);
        return rtw;
    }
    
    /**
     * Check if time t is within the defined season - return year number if in
     * season - otherwise return -1 if out of season
     * 
     * @param t t date to check
     * @param dateSeasonStart date of season start
     * @param dateSeasonEnd date of season end
     * @return year number if in season
     */
    private static int getSeasonYear(HecTime t, HecTime dateSeasonStart, HecTime dateSeasonEnd) {
        int year = t.year();
        // Moving dates to 1900, a non-leap year, gives day-of-year numbers on a fixed 365-day
        // scale; substring(0,5) keeps only the day and month part of format 4.
        HecTime t0 = new HecTime(t.dateAndTime(4).substring(0, 5) + "1900", 11);
        int day = t0.dayOfYear();
        HecTime seasonStart = new HecTime(dateSeasonStart.dateAndTime(4).substring(0, 5) + "1900", 13);
        int daySeasonStart = seasonStart.dayOfYear();
        HecTime seasonEnd = new HecTime(dateSeasonEnd.dateAndTime(4).substring(0, 5) + "1900", 13);
        // The season end is exclusive, hence minus one.
        int daySeasonEnd = seasonEnd.dayOfYear() - 1;
        if (daySeasonEnd < daySeasonStart) {
            // A season that wraps past the year end is unrolled; for example, a start on day 274
            // and an end on day 90 give an end of 89+365=454.
            daySeasonEnd += 365;
        }
        // Dates before the season start belong to the wrap of the previous year's season. For
        // example, day 30 becomes 395, and the year drops by one.
        if (day < daySeasonStart) {
            day += 365;
            year--;
        }
        if (day > daySeasonEnd)
            return -1;
        // A wrapping season is named for the year in which it ends.
        return year + ((daySeasonEnd <= 365) ? 0 : 1);
    }

    public boolean computeTrackableVars( List<?> vars ) {
        boolean allVarsComputed = true;
        for( Object var : vars ) {
            boolean varComputed = false;
            if (var instanceof PairedDataVariable) {
                for( HsHydroHstHydroLocCompute locCompute : _hydroLocs ) {
                    if( locCompute != null ) {
                        if( locCompute.computeTrackableVar((PairedDataVariable)var))
                        {
                            varComputed = true;
                            break;
                        }
                    }
                }
            }
            
            // Only PairedDataVariable can be computed; any other kind of variable makes the
            // overall result false.
            allVarsComputed &= varComputed;
        }
        return allVarsComputed;
    }
}
