/*
 * Swing form of three text fields (start, end and lookback) that read and write HecTime values as
 * text in DATE_FORMAT. Text is parsed and formatted strictly in UTC, so the typed text and the
 * millisecond time correspond directly without local offsets. Getters return null for blank or
 * unparseable text. validTimeWindow turns those nulls and the ordering rules into
 * IllegalStateException messages for the user. Setters show null or time zero as a blank field.
 */
package hec2.fia.editors;

import hec.heclib.util.HecTime;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The start, end and lookback date/times of a time window, typed as text in the form
 * "ddMMMyyyy HHmm" (for example "01Jan2020 0000"). The lookback time may be left blank.
 */
public class TimeWindowPanel extends JPanel {
    /**
     * The pattern is parsed with the US locale, so month abbreviations such as "Jan" are the
     * English ones.
     */
    public static final String DATE_FORMAT = "ddMMMyyyy HHmm";
    private final JTextField startField = new JTextField(15);
    private final JTextField endField = new JTextField(15);
    private final JTextField lookbackField = new JTextField(15);

    /**
     * The rows, top to bottom, are start, end and lookback.
     */
    public TimeWindowPanel() {
        super(new GridBagLayout());
        addRow(0, "Start Date/Time:", startField);
        addRow(1, "End Date/Time:", endField);
        addRow(2, "Lookback Date/Time:", lookbackField);
    }

    /**
     * The label goes in column 0, aligned west. The field goes in column 1 and takes all extra
     * width. The field's tooltip shows the expected pattern.
     */
    private void addRow(int row, String text, JTextField field) {
        JLabel label = new JLabel(text);
        label.setLabelFor(field);
        field.setToolTipText(DATE_FORMAT);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 0, 5);
        add(label, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = row;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 0, 5);
        add(field, gbc);
    }

    private static SimpleDateFormat format() {
        // A new formatter is built on every call, so no formatter instance is shared between
        // calls.
        SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        // UTC keeps text and millis in step; "01Jan1970 0000" maps to 0 ms.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Strict parsing rejects out-of-range values; for example, "32Jan2020 0000" fails instead
        // of rolling over to 01Feb2020.
        f.setLenient(false);
        return f;
    }

    /** The time typed in the field, or null when it is blank or not a date. */
    private static HecTime parse(JTextField field) {
        // The text is trimmed, so a field holding only spaces counts as blank.
        String text = field.getText().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            Date d = format().parse(text);
            HecTime t = new HecTime();
            t.setTimeInMillis(d.getTime());
            return t;
        } catch (ParseException e) {
            return null;
        }
    }

    private static void show(JTextField field, HecTime t) {
        // A time of 0 ms (01Jan1970 0000 UTC) is shown blank just like null, so that moment cannot
        // be displayed.
        field.setText(t == null || t.getTimeInMillis() == 0 ? "" : format().format(new Date(t.getTimeInMillis())));
    }

    public HecTime getStartDate() { return parse(startField); }
    public HecTime getEndDate() { return parse(endField); }
    public HecTime getLookbackDate() { return parse(lookbackField); }

    /**
     * Checks the typed times: start and end are required dates with the end after the start; a
     * lookback time, when given, is a date not after the start.
     *
     * @throws IllegalStateException with the message to show
     */
    public void validTimeWindow() {
        // The checks run in order and the first failure is thrown, so a missing start is reported
        // before a missing end.
        HecTime start = getStartDate();
        HecTime end = getEndDate();
        if (start == null) {
            throw new IllegalStateException("Please enter the start date/time as " + DATE_FORMAT + ".");
        }
        if (end == null) {
            throw new IllegalStateException("Please enter the end date/time as " + DATE_FORMAT + ".");
        }
        // Equal times fail; start 01Jan2020 0000 with end 01Jan2020 0000 is rejected.
        if (end.getTimeInMillis() <= start.getTimeInMillis()) {
            throw new IllegalStateException("The end date/time must be after the start date/time.");
        }
        // The raw text is tested rather than the parsed value, so unparseable lookback text is
        // reported instead of being treated as blank.
        if (!lookbackField.getText().trim().isEmpty()) {
            HecTime lookback = getLookbackDate();
            if (lookback == null) {
                throw new IllegalStateException("Please enter the lookback date/time as " + DATE_FORMAT + ".");
            }
            // A lookback equal to the start is allowed; only a lookback later than the start is
            // refused.
            if (lookback.getTimeInMillis() > start.getTimeInMillis()) {
                throw new IllegalStateException("The lookback date/time must not be after the start date/time.");
            }
        }
    }

    public void setStartDate(HecTime startDate) { show(startField, startDate); }
    public void setEndDate(HecTime endDate) { show(endField, endDate); }
    public void setLookbackDate(HecTime lookbackDate) { show(lookbackField, lookbackDate); }
}
