/*
 * Edits one absolute point in time for an AbsoluteTimeFilter. The date/time panel starts on a new
 * HecTime in the JVM default time zone. buildTimeFilter reads its time back and wraps it in a new
 * filter, and fillPanel pushes an existing filter's time in. Both directions use the default zone.
 */
package hec2.plugin.timewindow.ui;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import hec2.plugin.timewindow.filter.AbsoluteTimeFilter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.TimeZone;

import rma.swing.DateTimePanel;
import rma.swing.RmaJPanel;

public class AbsoluteFilterPanel extends RmaJPanel {

    private DateTimePanel _datePanel;

    public AbsoluteFilterPanel() {
        initComponents();
    }

    private void initComponents() {
        setLayout(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();

        _datePanel = new DateTimePanel(0,  "Date", "Time", "DDMMMYYYY");
        TimeZone tz = TimeZone.getDefault();
        _datePanel.setDateTime(new HecTime(), tz);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.insets = new Insets(0, 0, 5, 0);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 1;
        gbc.gridy = 0;
        add(_datePanel, gbc);
    }

    public AbsoluteTimeFilter buildTimeFilter() {
        HecTimeArray timearray = _datePanel.getDateTime();
        // Only the first time the date panel returns is used; any further elements are ignored.
        HecTime time = timearray.element(0);
        return new AbsoluteTimeFilter(time);
    }

    public void fillPanel(AbsoluteTimeFilter abs) {
        _datePanel.setDateTime(abs.getTime(), TimeZone.getDefault());
    }
}
