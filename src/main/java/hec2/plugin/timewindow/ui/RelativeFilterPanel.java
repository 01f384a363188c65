/*
 * Edits a signed days, hours, minutes and seconds offset with four integer spinners, and converts
 * it to and from a RelativeTimeFilter. Each constructor sets the constraint first.
 * initSpinnerModels then chains the four models and applies ranges chosen by that constraint, and
 * initComponents lays out the help text and one row per unit. buildTimeFilter reads the four
 * spinner values through getValueFromSpinner, while fillPanel and clearPanel write them back, so
 * the spinners hold the panel's only state.
 */
package hec2.plugin.timewindow.ui;

import com.rma.util.I18n;

import hec2.plugin.timewindow.TimeWindowI18N;
import hec2.plugin.timewindow.filter.RelativeTimeFilter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import rma.swing.RmaInsets;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJSpinner;

public class RelativeFilterPanel extends RmaJPanel {
    /**
     * Plain unit names, used both as label text and as the argument formatted into each spinner's
     * tooltip.
     */
    private static final String SECONDS = "Seconds";
    private static final String MINUTES = "Minutes";
    private static final String HOURS = "Hours";
    private static final String DAYS = "Days";
    /**
     * Selects the ranges in initSpinnerModels: ONLY_NEG keeps every unit at zero or below,
     * ONLY_POS keeps every unit at zero or above, and NO_CONSTRAINT lets only the day count go
     * negative.
     */
    public static enum Constraint {ONLY_NEG, ONLY_POS, NO_CONSTRAINT};
    /**
     * The no-argument constructor keeps this default, while the other constructor overwrites it
     * before initSpinnerModels reads it.
     */
    private Constraint _constraint = Constraint.NO_CONSTRAINT;
    /**
     * Each model starts with the full int range, and initSpinnerModels narrows the ranges
     * afterward.
     */
    private LinkedSpinnerModel _dayModel = new LinkedSpinnerModel(0, Integer.MIN_VALUE, Integer.MAX_VALUE,1);
    private LinkedSpinnerModel _hoursModel = new LinkedSpinnerModel(0, Integer.MIN_VALUE, Integer.MAX_VALUE,1);
    private LinkedSpinnerModel _minutesModel = new LinkedSpinnerModel(0, Integer.MIN_VALUE, Integer.MAX_VALUE,1);
    private LinkedSpinnerModel _secondsModel = new LinkedSpinnerModel(0, Integer.MIN_VALUE, Integer.MAX_VALUE,1);
    private final RmaJSpinner _spinnerDays =new RmaJSpinner(_dayModel);
    private final RmaJSpinner _spinnerHours =new RmaJSpinner(_hoursModel);
    private final RmaJSpinner _spinnerMinutes =new RmaJSpinner(_minutesModel);
    private final RmaJSpinner _spinnerSeconds =new RmaJSpinner(_secondsModel);
    private final RmaJLabel _lblDays = new RmaJLabel(DAYS);
    private final RmaJLabel _lblHours = new RmaJLabel(HOURS);
    private final RmaJLabel _lblMinutes = new RmaJLabel(MINUTES);
    private final RmaJLabel _lblSeconds= new RmaJLabel(SECONDS);
    /**
     * These flags decide whether initComponents adds the minute and second rows. The models and
     * getters for those units exist either way, so buildTimeFilter still reads their spinners.
     */
    private boolean shouldDisplayMinutes = false;
    private boolean shouldDisplaySeconds = false;
    private JLabel _helpLabel;

    public RelativeFilterPanel()
    {
        super();
        initSpinnerModels();
        initComponents();
        addListeners();
    }
    /**
     * The constraint is assigned before initSpinnerModels because the range switch reads it. The
     * models must be set up before initComponents builds the rows.
     */
    public RelativeFilterPanel(Constraint cons) {
        super();
        this._constraint = cons;
        initSpinnerModels();
        initComponents();
        addListeners();
    }

    private void addListeners() {


    }

    /**
     * Uses a two-column grid. Row 0 holds the help label across all columns, and each later row
     * holds a unit label in column 0 and its spinner in column 1. The spinner column takes all
     * extra width through weightx 1.0.
     */
    private void initComponents() {
        GridBagConstraints gbc;
        GridBagConstraints gbcDaysLabel;
        setLayout(new GridBagLayout());
        _lblDays.setVerticalAlignment(SwingConstants.TOP);
        _lblDays.setName("_lblDays");
        _helpLabel = TimeWindowI18N.getI18n("Relative.Label.Help").createJLabel();
        gbc = new GridBagConstraints();
        gbc.gridx =0;
        gbc.gridy=0;
        gbc.gridwidth =GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets= RmaInsets.INSETS5050;
        add(_helpLabel,gbc);

        gbcDaysLabel = new GridBagConstraints();
        gbcDaysLabel.anchor = GridBagConstraints.WEST;
        gbcDaysLabel.insets = new Insets(0,0,5,5);
        gbcDaysLabel.gridx=0;
        gbcDaysLabel.gridy =1;
        add(_lblDays,gbcDaysLabel);
        // setLabelFor ties the label to its spinner, so Swing accessibility treats the label as
        // naming that spinner.
        _lblDays.setLabelFor(_spinnerDays);

        // One localized pattern is formatted with each unit name to give the four spinner
        // tooltips.
        I18n tooltipI18n = TimeWindowI18N.getI18n("Relative.Filter.Spinner");
        _spinnerDays.setToolTipText(tooltipI18n.format(DAYS));
        _spinnerDays.setName("_spinnerDays");
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.fill =GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0,0,5,0);
        gbc.gridx = 1;
        gbc.gridy=1;
        add(_spinnerDays,gbc);

        ////hours

        _lblHours.setName("_lblHours");
        GridBagConstraints gbcHoursLabel = new GridBagConstraints();
        gbcHoursLabel.anchor=GridBagConstraints.WEST;
        gbcHoursLabel.insets = new Insets(0,0,5,5);
        gbcHoursLabel.gridx =0;
        gbcHoursLabel.gridy=2;
        add(_lblHours,gbcHoursLabel);
        _lblHours.setLabelFor(_spinnerHours);

        _spinnerHours.setToolTipText(tooltipI18n.format(HOURS));
        _spinnerHours.setName("_spinnerHours");
        GridBagConstraints gbcHoursSpinner = new GridBagConstraints();
        gbcHoursSpinner.weightx = 1.0;
        gbcHoursSpinner.fill= GridBagConstraints.HORIZONTAL;
        gbcHoursSpinner.insets = new Insets(0,0,5, 0);
        gbcHoursSpinner.gridx=1;
        gbcHoursSpinner.gridy = 2;
        add(_spinnerHours, gbcHoursSpinner);

        if(shouldDisplayMinutes ) { //only add Minutes Display if appropriatee
            /////Minutes
            _lblMinutes.setName("_lblMinutes");
            GridBagConstraints gbcMinutesLabel = new GridBagConstraints();
            gbcMinutesLabel.anchor = GridBagConstraints.WEST;
            gbcMinutesLabel.insets = new Insets(0, 0, 5, 5);
            gbcMinutesLabel.gridx = 0;
            gbcMinutesLabel.gridy = 3;
            add(_lblMinutes, gbcMinutesLabel);
            _lblMinutes.setLabelFor(_spinnerMinutes);

            _spinnerMinutes.setToolTipText(tooltipI18n.format(MINUTES));
            _spinnerMinutes.setName("_spinnerMinutes");
            GridBagConstraints gbcMinutesSpinner = new GridBagConstraints();
            gbcMinutesSpinner.weightx = 1.0;
            gbcMinutesSpinner.fill = GridBagConstraints.HORIZONTAL;
            gbcMinutesSpinner.insets = new Insets(0, 0, 5, 0);
            gbcMinutesSpinner.gridx = 1;
            gbcMinutesSpinner.gridy = 3;
            add(_spinnerMinutes, gbcMinutesSpinner);
        }
        if(shouldDisplaySeconds) { //only add Seconds Display if appropriatee
            /////Seconds
            _lblSeconds.setName("_lblSeconds");
            GridBagConstraints gbcSecondsLabel = new GridBagConstraints();
            gbcSecondsLabel.anchor = GridBagConstraints.WEST;
            // The seconds label has no bottom inset, unlike the rows above it, because nothing is
            // placed below row 4.
            gbcSecondsLabel.insets = new Insets(0, 0, 0, 5);
            gbcSecondsLabel.gridx = 0;
            gbcSecondsLabel.gridy = 4;
            add(_lblSeconds, gbcSecondsLabel);
            _lblSeconds.setLabelFor(_spinnerSeconds);

            _spinnerSeconds.setToolTipText(tooltipI18n.format(SECONDS));
            _spinnerSeconds.setName("_spinnerSeconds");
            GridBagConstraints gbcSecondsSpinner = new GridBagConstraints();
            gbcSecondsSpinner.weightx = 1.0;
            gbcSecondsSpinner.fill = GridBagConstraints.HORIZONTAL;
            gbcSecondsSpinner.gridx = 1;
            gbcSecondsSpinner.gridy = 4;
            add(_spinnerSeconds, gbcSecondsSpinner);
        }
    }
    /**
     * Links the models in a chain, seconds to minutes to hours to days, then sets each unit's
     * range from _constraint. For example, with ONLY_NEG hours run from -23 to 0 and days from
     * Integer.MIN_VALUE to 0, while with ONLY_POS hours run from 0 to 23 and days from 0 up.
     * ONLY_POS and the default case differ only in whether days may go below zero.
     */
    protected void initSpinnerModels() {
        _secondsModel.setLinkedModel(_minutesModel);
        _minutesModel.setLinkedModel(_hoursModel);
        _hoursModel.setLinkedModel(_dayModel);
        switch(_constraint)
        {
            case ONLY_NEG:
            {
                _secondsModel.setMaximum(0);
                _secondsModel.setMinimum(-59);

                _minutesModel.setMaximum(0);
                _minutesModel.setMinimum(-59);

                _hoursModel.setMaximum(0);
                _hoursModel.setMinimum(-23);

                _dayModel.setMaximum(0);
                _dayModel.setMinimum(Integer.MIN_VALUE);
                break;
            }
            case ONLY_POS:
            {
                _secondsModel.setMaximum(59);
                _secondsModel.setMinimum(0);

                _minutesModel.setMaximum(59);
                _minutesModel.setMinimum(0);

                _hoursModel.setMaximum(23);
                _hoursModel.setMinimum(0);

                _dayModel.setMinimum(0);
                _dayModel.setMaximum(Integer.MAX_VALUE);
                break;
            }
            default:
            {
                _secondsModel.setMaximum(59);
                _secondsModel.setMinimum(0);

                _minutesModel.setMaximum(59);
                _minutesModel.setMinimum(0);

                _hoursModel.setMaximum(23);
                _hoursModel.setMinimum(0);

                _dayModel.setMinimum(Integer.MIN_VALUE);
                _dayModel.setMaximum(Integer.MAX_VALUE);
                break;
            }
        }//end switch constraint

        // Zero lies inside every range set above, because each maximum is 0 or more and each
        // minimum is 0 or less, so this reset holds for any constraint.
        _spinnerDays.setValue(0);
        _spinnerHours.setValue(0);
        _spinnerMinutes.setValue(0);
        _spinnerSeconds.setValue(0);
    }

    public static int getValueFromSpinner(RmaJSpinner spinner)
    {
        return getValueFromSpinner(spinner,0);
    }
    /**
     * Returns defaultVal when spinner is null or its value is not an Integer. For example, a
     * Double or null value yields the default, which the one-argument overload passes as 0.
     */
    public static int getValueFromSpinner(RmaJSpinner spinner, int defaultVal) {
        int retval = defaultVal;
        if(spinner != null)
        {
            final Object value = spinner.getValue();
            if(value instanceof Integer)
            {
                retval = (int) value;
            }
        }

        return retval;
    }
    public int getDays() {
        return getValueFromSpinner(_spinnerDays);
    }
    public int getHours() {
        return getValueFromSpinner(_spinnerHours);
    }

    public int getMinutes() {
        return getValueFromSpinner(_spinnerMinutes);
    }

    public int getSeconds() {
        return getValueFromSpinner(_spinnerSeconds);
    }

    /**
     * Arguments go in days, hours, minutes, seconds order, so 2 days and 5 hours gives
     * RelativeTimeFilter(2, 5, 0, 0).
     */
    public RelativeTimeFilter buildTimeFilter() {
        return new RelativeTimeFilter(getDays(),getHours(),getMinutes(),getSeconds());
    }

    /**
     * Clears first, so a null filter leaves all four spinners at zero rather than keeping earlier
     * values.
     */
    public void fillPanel(RelativeTimeFilter rel) {
        clearPanel();
        if(rel != null) {
            _spinnerDays.setValue(rel.getDays());
            _spinnerHours.setValue(rel.getHours());
            _spinnerMinutes.setValue(rel.getMinutes());
            _spinnerSeconds.setValue(rel.getSeconds());
        }
    }
    /**
     * Zeroes all four spinners, including the minute and second spinners that may not be on
     * screen.
     */
    public void clearPanel() {
        _spinnerDays.setValue(0);
        _spinnerHours.setValue(0);
        _spinnerMinutes.setValue(0);
        _spinnerSeconds.setValue(0);
    }
}
