package hec2.rts.skiprules.editors.timewindow;

import hec.heclib.util.HecTime;

import java.util.TimeZone;

import rma.swing.DateTimePanel;

/**
 * Date and time editor for a specified time-window bound, always read and written in the JVM
 * default time zone.
 */
public class SpecifiedDateTimePanel extends DateTimePanel
{
    public SpecifiedDateTimePanel() {
        // The first argument 0 and the "DDMMM" pattern pass straight to DateTimePanel; the panel
        // starts on a new HecTime in the default time zone.
        super(0, "Date", "Time", "DDMMM");
        // Set defaults
        setDateTime(new HecTime(), TimeZone.getDefault());
    }

    /**
     * A convenience method to set the value using a HecTime.
     * The time zone will come from the default.
     *
     * @param hTime the time to show
     */
    public void setDateTime(HecTime hTime)
    {
        // Callers that pass no zone get TimeZone.getDefault(), matching the zone the constructor
        // uses.
        super.setDateTime(hTime,TimeZone.getDefault());
    }
}
