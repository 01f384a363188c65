/*
 * Edits a PartialOverrideFilter, where each of year, month, day, hour, minute and second is either
 * given a value or left unset. Each field is a checkbox paired with a spinner that is enabled only
 * while the box is checked, and an unchecked field is read as null. buildTimeFilter turns the six
 * pairs into a filter. fillPanel does the reverse after resetting everything through clearPanel,
 * and the per-field setters click the checkboxes so the enabling listeners keep each spinner in
 * step with its box.
 */
package hec2.plugin.timewindow.ui;

import hec2.plugin.timewindow.filter.PartialOverrideFilter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rma.swing.RmaJCheckBox;
import rma.swing.RmaJPanel;
import rma.swing.RmaJSpinner;
import rma.swing.RmaSpinnerNumberModel;

public class PartialOverrideFilterPanel extends RmaJPanel {

    private RmaJCheckBox _cbYear;
    private RmaJCheckBox _cbMonth;
    private RmaJCheckBox _cbDay;
    private RmaJCheckBox _cbHour;
    private RmaJCheckBox _cbMinute;
    private RmaJCheckBox _cbSecond;
    private RmaJSpinner _spYear;
    private RmaJSpinner _spMonth;
    private RmaJSpinner _spDay;
    private RmaJSpinner _spHour;
    private RmaJSpinner _spMinute;
    private RmaJSpinner _spSecond;
    /**
     * Year has no practical bound, while the other models hold calendar ranges: months 1 to 12,
     * days 1 to 31 for any month, hours 0 to 23, minutes and seconds 0 to 59. The initial values
     * of 0 are replaced when the constructor calls clearPanel.
     */
    private RmaSpinnerNumberModel _yearModel = new RmaSpinnerNumberModel(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1);
    private RmaSpinnerNumberModel _monthModel = new RmaSpinnerNumberModel(0, 1, 12, 1);
    private RmaSpinnerNumberModel _dayModel = new RmaSpinnerNumberModel(0, 1, 31, 1);
    private RmaSpinnerNumberModel _hourModel = new RmaSpinnerNumberModel(0, 0, 23, 1);
    private RmaSpinnerNumberModel _minuteModel = new RmaSpinnerNumberModel(0, 0, 59, 1);
    private RmaSpinnerNumberModel _secondModel = new RmaSpinnerNumberModel(0, 0, 59, 1);

    /**
     * Order matters: the checkboxes and spinners must exist before addListeners attaches to them.
     * clearPanel runs last to set the default values and the unchecked state.
     */
    public PartialOverrideFilterPanel() {
        initComponents();
        addListeners();
        clearPanel();
    }

    /**
     * These listeners react to action events, which user clicks and doClick raise but setSelected
     * does not. That is why clearPanel sets each spinner's enabled state itself, while the setters
     * below use doClick.
     */
    private void addListeners() {
        _cbYear.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Disabling a spinner keeps its value, so unchecking and rechecking a box brings
                // back the previous number.
                _spYear.setEnabled(_cbYear.isSelected());
            }
        });
        _cbMonth.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _spMonth.setEnabled(_cbMonth.isSelected());
            }
        });
        _cbDay.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _spDay.setEnabled(_cbDay.isSelected());
            }
        });
        _cbHour.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _spHour.setEnabled(_cbHour.isSelected());
            }
        });
        _cbMinute.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _spMinute.setEnabled(_cbMinute.isSelected());
            }
        });
        _cbSecond.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _spSecond.setEnabled(_cbSecond.isSelected());
            }
        });
    }
    
    /**
     * Six rows, one per field, with the checkbox in column 0 and its spinner in column 1. Only the
     * year spinner has a horizontal weight, so it alone takes extra width for the spinner column.
     * Spinners start disabled to match their unchecked boxes.
     */
    private void initComponents() {
        setLayout(new GridBagLayout());

        _cbYear = new RmaJCheckBox("Year");
        _cbYear.setName("_cbYear");
        GridBagConstraints gbcYearCheck = new GridBagConstraints();
        gbcYearCheck.fill = GridBagConstraints.HORIZONTAL;
        gbcYearCheck.insets = new Insets(0, 0, 5, 5);
        gbcYearCheck.gridx = 0;
        gbcYearCheck.gridy = 0;
        add(_cbYear, gbcYearCheck);
        _spYear = new RmaJSpinner(_yearModel);
        _spYear.setEnabled(false);
        _spYear.setName("_spYear");
        GridBagConstraints gbcYearSpinner = new GridBagConstraints();
        gbcYearSpinner.weightx = 0.5;
        gbcYearSpinner.fill = GridBagConstraints.HORIZONTAL;
        gbcYearSpinner.insets = new Insets(0, 0, 5, 0);
        gbcYearSpinner.gridx = 1;
        gbcYearSpinner.gridy = 0;
        add(_spYear, gbcYearSpinner);

        _cbMonth = new RmaJCheckBox("Month");
        _cbMonth.setName("_cbMonth");
        GridBagConstraints gbcMonthCheck = new GridBagConstraints();
        gbcMonthCheck.fill = GridBagConstraints.HORIZONTAL;
        gbcMonthCheck.insets = new Insets(0, 0, 5, 5);
        gbcMonthCheck.gridx = 0;
        gbcMonthCheck.gridy = 1;
        add(_cbMonth, gbcMonthCheck);
        _spMonth = new RmaJSpinner(_monthModel);
        _spMonth.setEnabled(false);
        _spMonth.setName("_spMonth");
        GridBagConstraints gbcMonthSpinner = new GridBagConstraints();
        gbcMonthSpinner.fill = GridBagConstraints.HORIZONTAL;
        gbcMonthSpinner.insets = new Insets(0, 0, 5, 0);
        gbcMonthSpinner.gridx = 1;
        gbcMonthSpinner.gridy = 1;
        add(_spMonth, gbcMonthSpinner);

        _cbDay = new RmaJCheckBox("Day");
        _cbDay.setName("_cbDay");
        GridBagConstraints gbcDayCheck = new GridBagConstraints();
        gbcDayCheck.fill = GridBagConstraints.HORIZONTAL;
        gbcDayCheck.insets = new Insets(0, 0, 5, 5);
        gbcDayCheck.gridx = 0;
        gbcDayCheck.gridy = 2;
        add(_cbDay, gbcDayCheck);
        _spDay = new RmaJSpinner(_dayModel);
        _spDay.setEnabled(false);
        _spDay.setName("_spDay");
        GridBagConstraints gbcDaySpinner = new GridBagConstraints();
        gbcDaySpinner.fill = GridBagConstraints.HORIZONTAL;
        gbcDaySpinner.insets = new Insets(0, 0, 5, 0);
        gbcDaySpinner.gridx = 1;
        gbcDaySpinner.gridy = 2;
        add(_spDay, gbcDaySpinner);

        _cbHour = new RmaJCheckBox("Hour");
        _cbHour.setName("_cbHour");
        GridBagConstraints gbcHourCheck = new GridBagConstraints();
        gbcHourCheck.fill = GridBagConstraints.HORIZONTAL;
        gbcHourCheck.insets = new Insets(0, 0, 5, 5);
        gbcHourCheck.gridx = 0;
        gbcHourCheck.gridy = 3;
        add(_cbHour, gbcHourCheck);
        _spHour = new RmaJSpinner(_hourModel);
        _spHour.setEnabled(false);
        _spHour.setName("_spHour");
        GridBagConstraints gbcHourSpinner = new GridBagConstraints();
        gbcHourSpinner.fill = GridBagConstraints.HORIZONTAL;
        gbcHourSpinner.insets = new Insets(0, 0, 5, 0);
        gbcHourSpinner.gridx = 1;
        gbcHourSpinner.gridy = 3;
        add(_spHour, gbcHourSpinner);

        _cbMinute = new RmaJCheckBox("Minute");
        _cbMinute.setName("_cbMinute");
        GridBagConstraints gbcMinuteCheck = new GridBagConstraints();
        gbcMinuteCheck.fill = GridBagConstraints.HORIZONTAL;
        gbcMinuteCheck.insets = new Insets(0, 0, 5, 5);
        gbcMinuteCheck.gridx = 0;
        gbcMinuteCheck.gridy = 4;
        add(_cbMinute, gbcMinuteCheck);
        _spMinute = new RmaJSpinner(_minuteModel);
        _spMinute.setEnabled(false);
        _spMinute.setName("_spMinute");
        GridBagConstraints gbcMinuteSpinner = new GridBagConstraints();
        gbcMinuteSpinner.fill = GridBagConstraints.HORIZONTAL;
        gbcMinuteSpinner.insets = new Insets(0, 0, 5, 0);
        gbcMinuteSpinner.gridx = 1;
        gbcMinuteSpinner.gridy = 4;
        add(_spMinute, gbcMinuteSpinner);

        _cbSecond = new RmaJCheckBox("Second");
        _cbSecond.setName("_cbSecond");
        GridBagConstraints gbcSecondCheck = new GridBagConstraints();
        gbcSecondCheck.fill = GridBagConstraints.HORIZONTAL;
        // The last row leaves out the bottom inset that the rows above use.
        gbcSecondCheck.insets = new Insets(0, 0, 0, 5);
        gbcSecondCheck.gridx = 0;
        gbcSecondCheck.gridy = 5;
        add(_cbSecond, gbcSecondCheck);
        _spSecond = new RmaJSpinner(_secondModel);
        _spSecond.setEnabled(false);
        _spSecond.setName("_spSecond");
        GridBagConstraints gbcSecondSpinner = new GridBagConstraints();
        gbcSecondSpinner.fill = GridBagConstraints.HORIZONTAL;
        gbcSecondSpinner.gridx = 1;
        gbcSecondSpinner.gridy = 5;
        add(_spSecond, gbcSecondSpinner);
    }

    public PartialOverrideFilter buildTimeFilter() {
        // The argument order is year, month, day, hour, minute, second, and each getter yields
        // null for an unchecked field.
        return new PartialOverrideFilter(getYear(), getMonth(), getDay(), getHour(),getMinute(), getSecond());
    }

    private Integer getYear() {
        Integer retval = null;
        if(_cbYear.isSelected()) {
            // The spinner value counts only while the Year box is checked. The cast expects the
            // spinner to hold an Integer.
            retval = (Integer) _spYear.getValue();
        }
        return retval;
    }

    /**
     * Same pattern as getYear, applied to the month pair.
     */
    private Integer getMonth() {
        Integer retval = null;
        if(_cbMonth.isSelected()) {
            retval = (Integer) _spMonth.getValue();
        }
        return retval;
    }

    private Integer getDay() {
        Integer retval = null;
        if(_cbDay.isSelected()) {
            retval = (Integer) _spDay.getValue();
        }
        return retval;
    }

    private Integer getHour() {
        Integer retval = null;
        if(_cbHour.isSelected()) {
            retval = (Integer) _spHour.getValue();
        }
        return retval;
    }

    private Integer getMinute() {
        Integer retval = null;
        if(_cbMinute.isSelected()) {
            retval = (Integer) _spMinute.getValue();
        }
        return retval;
    }

    private Integer getSecond() {
        Integer retval = null;
        if(_cbSecond.isSelected()) {
            retval = (Integer) _spSecond.getValue();
        }
        return retval;
    }
    
    public void fillPanel (PartialOverrideFilter pof) {
        // Clearing first means every field the filter leaves null ends up unchecked at its
        // default. A null filter simply leaves the cleared panel.
        clearPanel();
        if (pof != null) {
            setYear(pof.getYear());
            setMonth(pof.getMonth());
            setDay(pof.getDay());
            setHour(pof.getHour());
            setMinute(pof.getMinute());
            setSecond(pof.getSecond());
        }
    }

    /**
     * The spinner is set before the box is toggled, and doClick runs only when the box disagrees
     * with whether a value is present, so the listener enables or disables the spinner. Example:
     * value 30 with the box unchecked sets the spinner to 30; then false differs from true, so the
     * click checks the box and enables the spinner. Null with the box unchecked changes nothing
     * and keeps the old spinner value.
     */
    private void setSecond(Integer value) {
        if (value != null) {
            _spSecond.setValue(value);
        }
        if (_cbSecond.isSelected() != (value != null)) {
            _cbSecond.doClick();
        }
    }

    /**
     * Same steps as setSecond, applied to the minute pair.
     */
    private void setMinute(Integer value) {
        if (value != null) {
            _spMinute.setValue(value);
        }
        if (_cbMinute.isSelected() != (value != null)) {
            _cbMinute.doClick();
        }
    }

    private void setHour(Integer value) {
        if (value != null) {
            _spHour.setValue(value);
        }
        if (_cbHour.isSelected() != (value != null)) {
            _cbHour.doClick();
        }
    }

    private void setDay(Integer value) {
        if (value != null) {
            _spDay.setValue(value);
        }
        if (_cbDay.isSelected() != (value != null)) {
            _cbDay.doClick();
        }
    }

    private void setMonth(Integer value) {
        if (value != null) {
            _spMonth.setValue(value);
        }
        if (_cbMonth.isSelected() != (value != null)) {
            _cbMonth.doClick();
        }
    }

    private void setYear(Integer value) {
        if (value != null) {
            _spYear.setValue(value);
        }
        if (_cbYear.isSelected() != (value != null)) {
            _cbYear.doClick();
        }
    }

    /**
     * Resets every field to unchecked with a disabled spinner, sets the year to 2000 and sets the
     * rest to the low end of their ranges. setSelected fires no action event, so the spinners are
     * disabled directly here rather than through the listeners.
     */
    public void clearPanel() {
        _spYear.setValue(2000);
        _spYear.setEnabled(false);
        _cbYear.setSelected(false);
        _spMonth.setEnabled(false);
        _spMonth.setValue(1);
        _cbMonth.setSelected(false);
        _spDay.setEnabled(false);
        _spDay.setValue(1);
        _cbDay.setSelected(false);
        _spHour.setEnabled(false);
        _spHour.setValue(0);
        _cbHour.setSelected(false);
        _spMinute.setEnabled(false);
        _spMinute.setValue(0);
        _cbMinute.setSelected(false);
        _spSecond.setEnabled(false);
        _spSecond.setValue(0);
        _cbSecond.setSelected(false);
    }
}
