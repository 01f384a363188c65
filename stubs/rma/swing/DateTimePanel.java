/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class DateTimePanel extends javax.swing.JPanel {
    public DateTimePanel() {}
    public DateTimePanel(int a0, java.lang.String a1, java.lang.String a2, java.lang.String a3) {}
    public void setDateTime(hec.heclib.util.HecTime a0, java.util.TimeZone a1) {}
    public hec.heclib.util.HecTimeArray getDateTime() { return null; }
    public void setAllowsMinutes(boolean a0) {}
    public void showTimeAsBeginningOfDay(boolean a0) {}
    public void addDateTimeFocusListener(java.awt.event.FocusAdapter a0) {}
    public java.lang.String getDateUnconverted() { return null; }
    public java.lang.String getTimeUnconverted() { return null; }
}
