/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A date field and
 * a time field (the time labelled as the caller asks); getDateTime gives the typed date and
 * time as a one-element HecTimeArray, setDateTime shows a time in the fields.
 */
package rma.swing;

public class DateTimePanel extends javax.swing.JPanel {
    private final javax.swing.JTextField _dateFld = new javax.swing.JTextField(9);
    private final javax.swing.JTextField _timeFld = new javax.swing.JTextField(5);
    private boolean _beginningOfDay;
    public DateTimePanel() { this(1, "", "", "DDMMMYYYY"); }
    public DateTimePanel(int a0, java.lang.String dateText, java.lang.String timeLabel, java.lang.String a3) {
        super(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));
        _dateFld.setText(dateText);
        add(_dateFld);
        if (timeLabel != null && !timeLabel.isEmpty()) add(new javax.swing.JLabel(timeLabel));
        add(_timeFld);
    }
    public void setDateTime(hec.heclib.util.HecTime time, java.util.TimeZone a1) {
        boolean defined = time != null && time.isDefined();
        if (defined) time.showTimeAsBeginningOfDay(_beginningOfDay);
        _dateFld.setText(defined ? time.date(4) : "");
        _timeFld.setText(defined ? time.getTime(false) : "");
    }
    public hec.heclib.util.HecTimeArray getDateTime() {
        hec.heclib.util.HecTime t = new hec.heclib.util.HecTime();
        t.set(_dateFld.getText().trim(), _timeFld.getText().trim());
        hec.heclib.util.HecTimeArray a = new hec.heclib.util.HecTimeArray(1);
        a.set(0, t);
        return a;
    }
    public void setAllowsMinutes(boolean a0) {}
    public void showTimeAsBeginningOfDay(boolean beginningOfDay) { _beginningOfDay = beginningOfDay; }
    public void addDateTimeFocusListener(java.awt.event.FocusAdapter listener) {
        _dateFld.addFocusListener(listener);
        _timeFld.addFocusListener(listener);
    }
    public java.lang.String getDateUnconverted() { return _dateFld.getText(); }
    public java.lang.String getTimeUnconverted() { return _timeFld.getText(); }
}
