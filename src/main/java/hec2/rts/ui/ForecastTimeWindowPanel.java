/*
 * Shows and edits a forecast's four run-time-window times (start of forecast, start of extract,
 * start of simulation and end of forecast) in four DateTimePanel fields, with a time zone label,
 * an optional edit button and an optional Run Extract button. The constructor builds the controls
 * and then adds listeners, because the listeners and the TimeWindowValidator attach to the fields
 * that buildControls creates. setForecast binds a Forecast and subscribes to its property changes,
 * so "RunTimeWindow" events refill the fields through setRunTimeWindow; getRunTimeWindow and
 * savePanel carry the field values back to the forecast. isValidTimes checks that every time is
 * defined and that the times are in order. Other members copy and paste the window as five lines
 * of clipboard text, clear time windows in data-exchange XML configurations, and run the extract
 * configurations behind a progress listener.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.client.ConfigurationManager;
import com.rma.model.Project;
import com.rma.swing.ToolTipJPanel;

import hec.appInterface.Workspace;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.TimeWindow;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.dataexchange.ExchangeConfigurationData;
import hec2.rts.dataexchange.ExchangeUtil;
import hec2.rts.editors.ForecastExtractEditor;
import hec2.rts.editors.ForecastTimeWindowEditor;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.metrics.RtsMetricsService;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.model.Watershed;
import hec2.ui.MessagesProgressListener;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.lang.Modifiable;
import rma.swing.FormManagementListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJCalendarField;
import rma.util.RMAIO;
import rma.util.RMAUtil;

import usace.metrics.services.Metrics;

/**
 * This reusable component provides the graphical user interface to a
 * Forecast's RunTimeWindow.
 */
public class ForecastTimeWindowPanel extends ToolTipJPanel implements Cloneable, FormManagementListener, Modifiable,
    PropertyChangeListener {

    Logger logger = Logger.getLogger(ForecastTimeWindowPanel.class.getName());

    /**
     * Selectors for addFocusListener and removeFocusListener. Any other int value, such as -1,
     * selects all four fields.
     */
    public static final int FORECAST_FIELD = 0;
    public static final int SIMULTION_START_FIELD = 1;
    public static final int EXTRACT_START_FIELD = 2;
    public static final int FORECAST_END_FIELD = 3;

    /**
     * The start forecast time field
     */
    private DateTimePanel _startForecastDateTimePanel;
    /**
     * The start extract time field
     */
    private DateTimePanel _startExtractDateTimePanel;
    /**
     * The start simulation time field
     */
    private DateTimePanel _startSimulationDateTimePanel;
    /**
     * The end forecast time field
     */
    private DateTimePanel _endForecastDateTimePanel;
    /**
     * The label for displaying the active timezone context
     */
    private TimeZoneJLabel _tzLabel;
    /**
     * The RunTimeWindow associated with this forecast
     */
    private ForecastRunTimeWindow _rtw;
    /**
     * The button to start an Extract
     */
    private JButton _runExtractBtn;
    /**
     * The status message for when no forecast is being worked on
     */
    private String _noForecastStatus;
    // The Forecast being worked on
    private Forecast _forecast;
    /**
     * Kept so that clone can rebuild a panel with the same layout. It decides whether the button
     * panel with Run Extract and its status label is added.
     */
    private boolean _showExtractButton;
    /**
     * Changed only through setModified. editTimeWindowAction sets it to true after an accepted
     * edit and to false after a cancel.
     */
    private boolean _modified;
    /**
     * Created in addListeners, after the four fields exist, because its constructor walks their
     * child components.
     */
    private TimeWindowValidator _validator;
    /**
     * Together with _directlyEditable, decides whether the popup offers Paste TimeWindow.
     */
    private boolean _allowsPaste;
    private ForecastExtractEditor _forecastExtractEditor;
    private AbstractAction _runFullActionMenu;
    private AbstractAction _runSelectedActionMenu;
    private AbstractAction _runFullAction;
    private AbstractAction _runSelectedAction;
    private AbstractAction _resetTimeWindowActionMenu;
    private AbstractAction _resetTimeWindowAction;
    private AbstractAction _resetAllTimeWindowActionMenu;
    private AbstractAction _resetAllTimeWindowAction;
    /**
     * When true, permanently losing focus from the start-of-forecast field recomputes the
     * unmodified end, extract and simulation fields through updateTimes.
     */
    private boolean _updateTimesFromStart;
    private JLabel _extractStatusLbl;
    /**
     * Set by setContinueForecast, which also makes the four fields read-only and clears them.
     */
    private boolean _continueForecast;
    private JButton _editTimeWindowBtn;
    /**
     * When false, an enabled panel shows the times as non-editable text with no border and no
     * calendar tool. Edits then go through the edit button's ForecastTimeWindowEditor dialog.
     */
    private boolean _directlyEditable;
    /**
     * Turns on display time zone conversion in each field and chooses the time zone label text.
     * When false, setTimeZone shows the watershed project's zone on the label.
     */
    private boolean _useDisplayTz;

    /**
     * Creates a new instance of ForecastTimeWindowPanel
     */
    public ForecastTimeWindowPanel(boolean showExtractButton, boolean updateTimesFromStart, boolean directlyEditable) {
        // Uses display time zone conversion by default.
        this(showExtractButton, updateTimesFromStart, directlyEditable, true);
    }

    public ForecastTimeWindowPanel(boolean showExtractButton, boolean updateTimesFromStart, boolean directlyEditable,
        boolean useDisplayTz) {
        super(new GridBagLayout());
        _showExtractButton = showExtractButton;
        _updateTimesFromStart = updateTimesFromStart;
        _directlyEditable = directlyEditable;
        _useDisplayTz = useDisplayTz;
        // The flag fields must be assigned before this call, because buildControls reads
        // _useDisplayTz and _directlyEditable. addListeners must come after it, because it
        // attaches to the controls built here.
        buildControls(showExtractButton);
        addListeners();
    }

    /**
     * Builds a titled inner panel laid out as label/field rows. One GridBagConstraints object is
     * reused: each label gets gridwidth 1, and each field gets REMAINDER, which ends the row so
     * the next label starts a new one. Ends with every control disabled, because no forecast is
     * bound yet.
     */
    protected void buildControls(boolean showExtractButton) {
        final JPanel panel = new JPanel(new GridBagLayout());
        String title = RtsI18n.getI18n("ForecastTab.Panel.TimeWindow").getText();
        panel.setBorder(BorderFactory.createTitledBorder(title));

        // add time window panel to main panel
        GridBagConstraints gbc = new java.awt.GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        // The inner panel takes all the weight of the outer panel, so it fills the component both
        // ways.
        add(panel, gbc);

        // Fetched once in the first block and reused as the time label for all four date/time
        // fields.
        String timeStr;

        // start forecast time field
        {
            JLabel label = RtsI18n.getI18n("ForecastTab.Label.StartOfForecast").createJLabel();
            gbc = new java.awt.GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.insets(3, 5, 0, 5);
            label.setToolTipText(RtsI18n.getI18n("ForecastTimeWindow.ForecastStartToolTip").getToolTipText());

            panel.add(label, gbc);
            timeStr = RtsI18n.getI18n("ForecastTab.Label.Time").getText();
            _startForecastDateTimePanel = new DateTimePanel(1, null, timeStr,
                "DDMMMYYYY");
            // The three start fields display midnight in beginning-of-day form. The end field is
            // not switched to this form when it is built.
            _startForecastDateTimePanel.showTimeAsBeginningOfDay(true);
            _startForecastDateTimePanel.setUseTimeZoneConversion(_useDisplayTz);

            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            // REMAINDER closes the row, so the separator added next gets its own row.
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            panel.add(_startForecastDateTimePanel, gbc);

            // Add separator
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            // A full-width separator sets the start-of-forecast row apart from the three rows
            // below it.
            panel.add(new JSeparator(), gbc);

        }

        { // start extract time field
            JLabel label = RtsI18n.getI18n("ForecastTab.Label.StartOfExtract").createJLabel();

            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            ;
            gbc.gridwidth = 1;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.gridwidth = 1;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            label.setToolTipText(RtsI18n.getI18n("ForecastTimeWindow.ForecastExtractStartToolTip").getToolTipText());
            panel.add(label, gbc);

            _startExtractDateTimePanel = new DateTimePanel(1, null, timeStr,
                "DDMMMYYYY");
            _startExtractDateTimePanel.showTimeAsBeginningOfDay(true);
            _startExtractDateTimePanel.setUseTimeZoneConversion(_useDisplayTz);
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            panel.add(_startExtractDateTimePanel, gbc);

        }

        {
            JLabel label = RtsI18n.getI18n("ForecastTab.Label.StartOfSimulation").createJLabel();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            label.setToolTipText(RtsI18n.getI18n("ForecastTimeWindow.ForecastStartSimulationToolTip").getToolTipText());
            panel.add(label, gbc);

            _startSimulationDateTimePanel = new DateTimePanel(1, null, timeStr,
                "DDMMMYYYY");
            _startSimulationDateTimePanel.showTimeAsBeginningOfDay(true);
            _startSimulationDateTimePanel.setUseTimeZoneConversion(_useDisplayTz);
           gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;

            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            panel.add(_startSimulationDateTimePanel, gbc);
        }
        {

            JLabel label = RtsI18n.getI18n("ForecastTab.Label.EndOfForecast").createJLabel();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            label.setToolTipText(RtsI18n.getI18n("ForecastTimeWindow.ForecastEndToolTip").getToolTipText());

            panel.add(label, gbc);
            _endForecastDateTimePanel = new DateTimePanel(1, null, timeStr, "DDMMMYYYY");
            _endForecastDateTimePanel.setUseTimeZoneConversion(_useDisplayTz);
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1;
            // This is the only component in the inner panel with a nonzero weighty. Any spare
            // vertical height therefore goes to this row and pushes the time zone row and the
            // buttons below it downward.
            gbc.weighty = 0.001;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            panel.add(_endForecastDateTimePanel, gbc);
        }

        {
            JLabel label;
            // The label text follows the same flag that turns time zone conversion on in the four
            // fields.
            if (_useDisplayTz)
                label = RtsI18n.getI18n("DisplayTimeZone.Label").createJLabel();
            else
                label = RtsI18n.getI18n("WatershedTimeZone.Label").createJLabel();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            panel.add(label, gbc);
            // The displayed zone is set later through setTimeZone.
            _tzLabel = new TimeZoneJLabel(_useDisplayTz);
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5005;
            panel.add(_tzLabel, gbc);

        }

        {
            // add time window edit button
            _editTimeWindowBtn = BrowserI18n.getI18n("BrowserFrame.EditMenu").createJButton();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.anchor = GridBagConstraints.CENTER;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            // The button is always created, because setFieldsEnabled and addListeners use it. It
            // is placed in the panel only for a panel that is not directly editable and when the
            // configuration flag is set.
            if ((_directlyEditable == false) && ConfigurationManager.getBoolean("ForecastTab.HasTimeWindowEditButton"))
                panel.add(_editTimeWindowBtn, gbc);
        }

        // now for buttons panel
        JPanel btnPanel = new JPanel(new GridBagLayout());
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        // The button panel is built in every case, because setForecast enables and disables
        // _runExtractBtn, but it is shown only when requested.
        if (showExtractButton)
            panel.add(btnPanel, gbc);

        GridBagConstraints btnGbc = new GridBagConstraints();

        // The run action is assigned here, before the button that uses it is built.
        _runSelectedAction = new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                // A click runs the whole extract flow in runNewExtractAction, using the forecast
                // that the forecast tab currently holds.
                runNewExtractAction(true);
            }
        };
        _runExtractBtn = new RmaJButton(_runSelectedAction);
        // Fixed text that replaces any name carried by the action.
        _runExtractBtn.setText("Run Extract");
        // Stays disabled until setForecast receives a non-null forecast.
        _runExtractBtn.setEnabled(false);
        btnGbc.gridx = GridBagConstraints.RELATIVE;
        btnGbc.gridy = GridBagConstraints.RELATIVE;
        btnGbc.gridwidth = 1;
        btnGbc.weightx = 0;
        btnGbc.weighty = 0;
        btnGbc.anchor = GridBagConstraints.WEST;
        btnGbc.fill = GridBagConstraints.HORIZONTAL;
        btnGbc.insets = RmaInsets.INSETS5505;
        btnPanel.add(_runExtractBtn, btnGbc);

        _noForecastStatus = RtsI18n.getI18n("ForecastTab.Status.NoForecast").getText();

        _extractStatusLbl = new JLabel();
        btnGbc.gridx = GridBagConstraints.RELATIVE;
        btnGbc.gridy = GridBagConstraints.RELATIVE;
        btnGbc.gridwidth = GridBagConstraints.REMAINDER;
        btnGbc.weightx = 1;
        btnGbc.weighty = 0;
        btnGbc.anchor = GridBagConstraints.NORTHWEST;
        btnGbc.fill = GridBagConstraints.HORIZONTAL;
        btnGbc.insets = RmaInsets.INSETS5505;
        if (showExtractButton)
            btnPanel.add(_extractStatusLbl, btnGbc);

        // Starts disabled because no forecast is bound yet. setForecast enables the controls
        // later.
        setFieldsEnabled(false);
    }

    /**
     * Sets the Forecast object that this panel controls
     *
     * @param forecast The Forecast object
     */
    public void setForecast(Forecast forecast) {

        // Clears the fields first, so a new forecast with no run time window does not show the
        // previous forecast's times.
        clearPanel();
        // Unsubscribes from the old forecast before switching, so its later "RunTimeWindow" events
        // no longer refill this panel.
        if (_forecast != null)
            _forecast.removePropertyChangeListener(this);
        _forecast = forecast;
        if (_forecast != null) {
            // _forecast must already be assigned here, because setRunTimeWindow reads the time
            // zone from _forecast's project.
            setRunTimeWindow(_forecast.getRunTimeWindow());
            _runExtractBtn.setEnabled(true);
            _forecast.addPropertyChangeListener(this); // listen for time window changes
        } else
            _runExtractBtn.setEnabled(false);

        // Enables the fields only while a forecast is bound. A null forecast leaves cleared,
        // disabled fields and a disabled extract button.
        setFieldsEnabled(_forecast != null);
    }

    /**
     * Sets the enabled state for the buttons and input fields.
     *
     * @param enabled true or false
     */
    public void setFieldsEnabled(boolean enabled) {
        // The edit button simply follows the flag. Whether it is visible was decided in
        // buildControls.
        _editTimeWindowBtn.setEnabled(enabled);

        // Enabling a panel that is not directly editable gives read-only display fields. They are
        // enabled so the text keeps its normal color, but they are not editable, have no border
        // and have no calendar tool.
        if ((_directlyEditable == false) && enabled) {
            _startForecastDateTimePanel.setEnabled(enabled);
            _startExtractDateTimePanel.setEnabled(enabled);
            _startSimulationDateTimePanel.setEnabled(enabled);
            _endForecastDateTimePanel.setEnabled(enabled);

            _startForecastDateTimePanel.setEditable(!enabled);
            _startExtractDateTimePanel.setEditable(!enabled);
            _startSimulationDateTimePanel.setEditable(!enabled);
            _endForecastDateTimePanel.setEditable(!enabled);

            _startForecastDateTimePanel.setTextFieldBorder(null);
            _startExtractDateTimePanel.setTextFieldBorder(null);
            _startSimulationDateTimePanel.setTextFieldBorder(null);
            _endForecastDateTimePanel.setTextFieldBorder(null);

            _startForecastDateTimePanel.setDateFieldCalendarToolEnabled(!enabled);
            _startExtractDateTimePanel.setDateFieldCalendarToolEnabled(!enabled);
            _startSimulationDateTimePanel.setDateFieldCalendarToolEnabled(!enabled);
            _endForecastDateTimePanel.setDateFieldCalendarToolEnabled(!enabled);
        } else {
            // Reached when the panel is directly editable, or when it is being disabled. Enabled
            // state and calendar tool follow the flag, and the standard text field border is used
            // only when enabling. Editability is not touched here, so a field left read-only by an
            // earlier call or by setContinueForecast stays read-only.
            _startForecastDateTimePanel.setEnabled(enabled);
            _startExtractDateTimePanel.setEnabled(enabled);
            _startSimulationDateTimePanel.setEnabled(enabled);
            _endForecastDateTimePanel.setEnabled(enabled);
            _startForecastDateTimePanel.setDateFieldCalendarToolEnabled(enabled);
            _startExtractDateTimePanel.setDateFieldCalendarToolEnabled(enabled);
            _startSimulationDateTimePanel.setDateFieldCalendarToolEnabled(enabled);
            _endForecastDateTimePanel.setDateFieldCalendarToolEnabled(enabled);

            Border border = null;
            if (enabled)
                border = UIManager.getBorder("TextField.border");
            _startForecastDateTimePanel.setTextFieldBorder(border);
            _startExtractDateTimePanel.setTextFieldBorder(border);
            _startSimulationDateTimePanel.setTextFieldBorder(border);
            _endForecastDateTimePanel.setTextFieldBorder(border);
        }

    }

    /**
     * Saves the contents of this panel to the current Forecast object.
     */
    public boolean savePanel() {
        // Returns true on both paths. With no forecast bound there is nothing to save.
        if (_forecast == null)
            return true;

        // A new window object is built from the current field values. The forecast receives that
        // object, not the one that was loaded into _rtw.
        ForecastRunTimeWindow rtw = getRunTimeWindow();
        _forecast.setRunTimeWindow(rtw);

        return true;
    }

    /**
     * Sets the contents of this panel from the specified ForecastRunTimeWindow
     * object.
     *
     * @param rtw The ForecastRunTimeWindow object.
     */
    public void setRunTimeWindow(ForecastRunTimeWindow rtw) {
        // The field is cleared before the null check, so passing null stores null and leaves blank
        // fields.
        _rtw = rtw;
        clearPanel();
        if (_rtw == null)
            return;
        // Requires _forecast to be non-null whenever rtw is not null. All four fields are shown in
        // the forecast project's time zone.
        TimeZone tz = _forecast.getProject().getTimeZone();

        // Each time is read from the window's string form and parsed into a new HecTime.
        String timeStr = _rtw.getStartTimeString();
        HecTime time = new HecTime(timeStr);
        time.showTimeAsBeginningOfDay(true);
        _startForecastDateTimePanel.setDateTime(time, tz);

        timeStr = _rtw.getExtractStartTimeString();
        time = new HecTime(timeStr);
        time.showTimeAsBeginningOfDay(true);
        _startExtractDateTimePanel.setDateTime(time, tz);

        timeStr = _rtw.getLookbackTimeString();
        time = new HecTime(timeStr);
        time.showTimeAsBeginningOfDay(true);
        _startSimulationDateTimePanel.setDateTime(time, tz);

        timeStr = _rtw.getEndTimeString();
        time = new HecTime(timeStr);
        // The end time is the only one not set to beginning-of-day form. isValidTimes rejects an
        // end whose time text ends in 0000.
        time.showTimeAsBeginningOfDay(false);
        _endForecastDateTimePanel.setDateTime(time, tz);
    }

    /**
     * Returns a ForecastRunTimeWindow object representing contents of this
     * panel.
     *
     * @return The ForecastRunTimeWindow object.
     */
    public ForecastRunTimeWindow getRunTimeWindow() {

        // Builds a new window from the field values on each call. _rtw is neither read nor
        // changed.
        ForecastRunTimeWindow rtw = new ForecastRunTimeWindow();
        // All four fields, the end field included, are switched to beginning-of-day display before
        // their values are read. The end field keeps this display after the call.
        _startExtractDateTimePanel.showTimeAsBeginningOfDay(true);
        _startForecastDateTimePanel.showTimeAsBeginningOfDay(true);
        _endForecastDateTimePanel.showTimeAsBeginningOfDay(true);
        _startSimulationDateTimePanel.showTimeAsBeginningOfDay(true);

        // Each field holds its time as element 0 of a HecTimeArray.
        HecTime time = new HecTime(_startExtractDateTimePanel.getDateTime().elementAt(0));
        rtw.setExtractStartTime(time);

        time = new HecTime(_startForecastDateTimePanel.getDateTime().elementAt(0));
        rtw.setStartTime(time);

        time = new HecTime(_endForecastDateTimePanel.getDateTime().elementAt(0));
        rtw.setEndTime(time);

        time = new HecTime(_startSimulationDateTimePanel.getDateTime().elementAt(0));
        rtw.setLookbackTime(time);

        time = new HecTime(_startExtractDateTimePanel.getDateTime().elementAt(0));
        rtw.setExtractStartTime(time);
        _startExtractDateTimePanel.showTimeAsBeginningOfDay(true);
        return rtw;
    }

    /**
     * Resets all fields to undefined time.
     */
    private void clearPanel() {
        // A HecTime marked undefined, so after this reset isValidTimes reports each field as
        // undefined until it is filled.
        HecTime time = new HecTime();
        time.setUndefined();
        // Uses the current project's time zone, not the forecast's, so a current project must
        // exist whenever this runs.
        TimeZone tz = Project.getCurrentProject().getTimeZone();

        _startForecastDateTimePanel.setDateTime(time, tz);
        _startForecastDateTimePanel.clear();
        _endForecastDateTimePanel.setDateTime(time, tz);
        _endForecastDateTimePanel.clear();
        _startSimulationDateTimePanel.setDateTime(time, tz);
        _startSimulationDateTimePanel.clear();
        _startExtractDateTimePanel.setDateTime(time, tz);
        _startExtractDateTimePanel.clear();
    }

    protected void addListeners() {
        // Registered before the validator, so this listener gets each focus-lost event from the
        // start-of-forecast field.
        _startForecastDateTimePanel.addDateTimeFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
            }

            public void focusLost(FocusEvent e) {
                // Temporary focus losses, such as to a popup, are ignored. Only a permanent move
                // away from the field triggers the recompute.
                if (e.isTemporary()) {
                    return;
                }
                // date text field changed, so update times
                if (_updateTimesFromStart) {
                    // Recomputes the default end, extract and simulation times from the new
                    // forecast start. Then all four fields are reset to beginning-of-day display.
                    updateTimes();

                    _startExtractDateTimePanel.showTimeAsBeginningOfDay(true);
                    _startForecastDateTimePanel.showTimeAsBeginningOfDay(true);
                    _endForecastDateTimePanel.showTimeAsBeginningOfDay(true);
                    _startSimulationDateTimePanel.showTimeAsBeginningOfDay(true);

                }
            }
        });

        // Built here rather than in a field initializer, because its constructor scans the four
        // fields' children, which buildControls has just created.
        _validator = new TimeWindowValidator();

        MouseListener ml = new MouseAdapter() {

            public void mouseReleased(MouseEvent e) {
                // Checked on release. isRightMouseButton also covers platforms whose popup trigger
                // comes on press.
                if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
                    displayTimeWindowPopup(e);
                }
            }
        };
        // The same listener goes on the panel and on all four fields, so a right-click anywhere in
        // the window opens the popup.
        addMouseListener(ml);
        _startExtractDateTimePanel.addMouseListener(ml);
        _startSimulationDateTimePanel.addMouseListener(ml);
        _startForecastDateTimePanel.addMouseListener(ml);
        _endForecastDateTimePanel.addMouseListener(ml);

        _editTimeWindowBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                editTimeWindowAction();
            }
        });

    }

    /**
     * On failure this shows a warning dialog and moves focus to the start-of-forecast field.
     */
    public boolean isTimeWindowValid() {
        return _validator.validateTimes();
    }

    /**
     * Opens ForecastTimeWindowEditor for the bound forecast and reads isCanceled once setVisible
     * returns. A cancel clears the modified flag and changes nothing else.
     */
    protected void editTimeWindowAction() {
        ForecastTimeWindowEditor editor = new ForecastTimeWindowEditor(Browser.getBrowserFrame(), _forecast);
        editor.setVisible(true);
        if (editor.isCanceled()) {
            setModified(false);
            return;
        }
        // Re-binding the same forecast reloads the fields from its window as the editor left it,
        // and re-subscribes this panel as its listener.
        setForecast(_forecast);

        RTS.getRTS();
        // An accepted edit asks the forecast tab to recompute everything and marks this panel and
        // its parents modified.
        RTS.getBrowserFrame().getForecastTab().setRecomputeAll(true);
        setModified(true);
    }

    /**
     * Adds the listener to the date/time field chosen by the constant, not to this panel. For
     * example, EXTRACT_START_FIELD reaches only the start-of-extract field, and any unknown value
     * reaches all four.
     */
    public void addFocusListener(FocusListener listener, int field) {
        switch (field) {
            case FORECAST_FIELD:
                _startForecastDateTimePanel.addDateTimeFocusListener(listener);
                break;

            case SIMULTION_START_FIELD:
                _startSimulationDateTimePanel.addDateTimeFocusListener(listener);
                break;

            case EXTRACT_START_FIELD:
                _startExtractDateTimePanel.addDateTimeFocusListener(listener);
                break;

            case FORECAST_END_FIELD:
                _endForecastDateTimePanel.addDateTimeFocusListener(listener);
                break;

            default:
                // any other value applies to all fields
                _startForecastDateTimePanel.addDateTimeFocusListener(listener);
                _startSimulationDateTimePanel.addDateTimeFocusListener(listener);
                _startExtractDateTimePanel.addDateTimeFocusListener(listener);
                _endForecastDateTimePanel.addDateTimeFocusListener(listener);
                break;
        }
    }

    /**
     * Mirrors addFocusListener. Use the same field value that was used to add the listener.
     */
    public void removeFocusListener(FocusListener listener, int field) {
        switch (field) {
            case FORECAST_FIELD:
                _startForecastDateTimePanel.removeDateTimeFocusListener(listener);
                break;

            case SIMULTION_START_FIELD:
                _startSimulationDateTimePanel.removeDateTimeFocusListener(listener);
                break;

            case EXTRACT_START_FIELD:
                _startExtractDateTimePanel.removeDateTimeFocusListener(listener);
                break;
            case FORECAST_END_FIELD:
                _endForecastDateTimePanel.removeDateTimeFocusListener(listener);
                break;

            default:
                // any other value applies to all fields
                _startForecastDateTimePanel.removeDateTimeFocusListener(listener);
                _startSimulationDateTimePanel.removeDateTimeFocusListener(listener);
                _startExtractDateTimePanel.removeDateTimeFocusListener(listener);
                _endForecastDateTimePanel.removeDateTimeFocusListener(listener);
                break;
        }
    }

    protected void displayTimeWindowPopup(MouseEvent e) {
        // No popup is shown while no forecast is bound.
        if (_forecast == null)
            return;

        JPopupMenu popup = new JPopupMenu();
        JMenuItem mi = new JMenuItem("Copy TimeWindow");
        mi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                copyTimeWindow();
            }
        });

        popup.add(mi);

        // Paste is offered only on a directly editable panel that allows paste, and only if the
        // clipboard holds a valid time window when the popup opens.
        if (_allowsPaste && _directlyEditable) {
            String timeWindow = getClipboardTimeWindow();
            if (timeWindow != null) {
                StringTokenizer tokenizer = new StringTokenizer(timeWindow, "\n");
                mi = new JMenuItem("Paste TimeWindow");
                mi.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        pasteTimeWindow();
                    }
                });
                popup.add(mi);
            }
        }

        // The popup appears at the click point, relative to the component that was clicked.
        popup.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Returns the clipboard text only if it starts with "TimeWindow:" and splits into exactly five
     * newline-separated tokens. That is the header plus four times, as copyTimeWindow writes them.
     * Anything else gives null.
     */
    private String getClipboardTimeWindow() {
        Clipboard cb = getToolkit().getSystemClipboard();
        Transferable t = cb.getContents(this);
        if (t == null)
            return null;

        String timeWindow = null;
        try {
            // Non-text contents, or any failure to read the clipboard, are caught below and give
            // null.
            timeWindow = (String) t.getTransferData(DataFlavor.stringFlavor);
            if (timeWindow != null && timeWindow.startsWith("TimeWindow:")) {
                // theoretically, it's okay to paste
                System.out.println("getClipboardTimeWindow:timewindow=" + timeWindow);
            } else
                return null;
        } catch (Exception e) {
            return null;
        }

        StringTokenizer tokenizer = new StringTokenizer(timeWindow, "\n");
        // StringTokenizer merges consecutive newlines and skips a trailing one. For example,
        // "TimeWindow:\nA\nB\nC\nD\n" counts as 5 tokens.
        if (tokenizer.countTokens() != 5)
            return null;

        return timeWindow;
    }

    protected void copyTimeWindow() {
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection s = null;

        // Line order is start of extract, start of simulation, start of forecast, end of forecast.
        // pasteTimeWindow reads the lines back in this same order.
        StringBuffer buf = new StringBuffer();
        buf.append("TimeWindow:");
        buf.append("\n");
        // Spaces are stripped from each formatted time, so every value takes up one compact line.
        buf.append(RMAIO.removeChar(_startExtractDateTimePanel.getDateTime().element(0).dateAndTime(104), ' '));
        buf.append("\n");
        buf.append(RMAIO.removeChar(_startSimulationDateTimePanel.getDateTime().element(0).dateAndTime(104), ' '));
        buf.append("\n");
        buf.append(RMAIO.removeChar(_startForecastDateTimePanel.getDateTime().element(0).dateAndTime(104), ' '));
        buf.append("\n");
        buf.append(RMAIO.removeChar(_endForecastDateTimePanel.getDateTime().element(0).dateAndTime(104), ' '));
        buf.append("\n");

        s = new StringSelection(buf.toString());
        // The same StringSelection is passed both as the contents and as the clipboard owner.
        cb.setContents(s, s);
    }

    protected void pasteTimeWindow() {
        // Primary clipboard
        // Checks for DataFlavor.stringFlavor with Clipboard.contents()
        String timeWindow = getClipboardTimeWindow();

        StringTokenizer tokenizer = new StringTokenizer(timeWindow, "\n");
        // The first token is the "TimeWindow:" header.
        tokenizer.nextToken(); //skip word "timewindow"
        String extractTime = tokenizer.nextToken();
        String lookbackTime = tokenizer.nextToken();
        String startTime = tokenizer.nextToken();
        String endTime = tokenizer.nextToken();
        // Each field is filled in the order the values were copied. The fields' modified state and
        // the bound forecast are not changed here.
        fillTimeFields(extractTime, _startExtractDateTimePanel);
        fillTimeFields(lookbackTime, _startSimulationDateTimePanel);
        fillTimeFields(startTime, _startForecastDateTimePanel);
        fillTimeFields(endTime, _endForecastDateTimePanel);
    }

    /**
     * Parses the text with the HecTime string constructor and shows it in the current project's
     * time zone.
     */
    private void fillTimeFields(String time, DateTimePanel dateTimePanel) {
        TimeZone tz = Project.getCurrentProject().getTimeZone();
        dateTimePanel.setDateTime(new HecTime(time), tz);
    }

    /**
     * Loads the forecast's data-exchange configuration, using the workspace's shared
     * forecast-extract.xml as the base, and clears the start and end of its top-level time window.
     * It then writes the whole JDOM document back over the forecast's configuration file in pretty
     * format. Requires a bound forecast.
     */
    protected void resetTimeWindowExtractForecastAction() {

        DataExchangeConfiguration forecastConfiguration = null;

        String forecastConfigurationPath = _forecast.getForecastDataExchangeConfigurationFile();
        Workspace wksp = RTS.getBrowser().getWorkspace();

        // The base path is built by string concatenation with backslash separators.
        String baseConfigurationPath = wksp.getWorkspacePath() + "\\shared\\" + "forecast-extract.xml";

        forecastConfiguration = ModelDataLocationUtil.getForecastConfiguration(forecastConfigurationPath,
            baseConfigurationPath, _forecast, 0);

        TimeWindow timeWindow = forecastConfiguration.getTimeWindow();
        // A configuration with no top-level time window is still written back unchanged.
        if (timeWindow != null) {
            timeWindow.setStartDate(null);
            timeWindow.setEndDate(null);
        }

        Element element = forecastConfiguration.getElement();
        Document doc = element.getDocument();

        // Nothing is written when the element is not attached to a document.
        if (doc != null) {
            File outFile = new File(forecastConfigurationPath);
            try {
                FileOutputStream result = new FileOutputStream(outFile);
                new XMLOutputter(Format.getPrettyFormat()).output(doc, result);
                result.close();
            } catch (IOException ex) {
                Logger logger = java.util.logging.Logger.getLogger(this.getClass().getName());
                logger.log(Level.SEVERE, "Failed to write dataexchange configuration file.", ex);
            }
        }
    }

    /**
     * Like resetTimeWindowExtractForecastAction, but it also clears the start and end of every
     * mapping-level time window in every data-exchange set before writing the file.
     */
    protected void resetAllTimeWindowExtractForecastAction() {

        DataExchangeConfiguration forecastConfiguration = null;

        String forecastConfigurationPath = _forecast.getForecastDataExchangeConfigurationFile();
        Workspace wksp = RTS.getBrowser().getWorkspace();

        String baseConfigurationPath = wksp.getWorkspacePath() + "\\shared\\" + "forecast-extract.xml";

        forecastConfiguration = ModelDataLocationUtil.getForecastConfiguration(forecastConfigurationPath,
            baseConfigurationPath, _forecast, 0);

        // reset main timewindow start and end
        TimeWindow timeWindow = forecastConfiguration.getTimeWindow();
        if (timeWindow != null) {
            timeWindow.setStartDate(null);
            timeWindow.setEndDate(null);
        }

        // now loop through each dataexchangeset looking for mapping sets that have a timewindow, reset for each exchangeset
        List<DataExchangeSet> dataExchangeSetList = forecastConfiguration.getDataExchangeSetList();
        for (DataExchangeSet dataExchangeSet : dataExchangeSetList) {
            MappingSet mappingSet = dataExchangeSet.getMappingSet();
            // Mappings without their own time window are skipped. Each one that has a window gets
            // both dates set to null.
            for (int i = 0; i < mappingSet.size(); i++) {
                Mapping mapping = mappingSet.get(i);
                timeWindow = mapping.getTimeWindow();
                if (timeWindow != null) {
                    timeWindow.setEndDate(null);
                    timeWindow.setStartDate(null);
                }
            }
        }

        Element element = forecastConfiguration.getElement();
        Document doc = element.getDocument();

        if (doc != null) {
            File outFile = new File(forecastConfigurationPath);
            try {
                FileOutputStream result = new FileOutputStream(outFile);
                new XMLOutputter(Format.getPrettyFormat()).output(doc, result);
                result.close();
            } catch (IOException ex) {
                Logger logger = java.util.logging.Logger.getLogger(this.getClass().getName());
                logger.log(Level.SEVERE, "Failed to write dataexchange configuration file.", ex);
            }
        }
    }

    /**
     * Runs every base "extract" configuration chosen for this forecast. getBaseConfigurationList
     * fills two parallel lists, so configurationList.get(i) and fileList.get(i) belong together.
     * For each configuration with at least one exchange set, the first set is the main set and the
     * second, if any, is the ad hoc set. The forecast-specific copy supplies the sort order and
     * whether the entry is selected.
     */
    public void runNewExtractAction(boolean runSelectedOnly) {
        List<DataExchangeConfiguration> configurationList = new ArrayList<DataExchangeConfiguration>();
        List<File> fileList = new ArrayList<File>();
        ExchangeUtil.getBaseConfigurationList("extract", configurationList, fileList);
        List<ExchangeConfigurationData> exchangeSetList = new ArrayList<ExchangeConfigurationData>();
        for (int i = 0; i < configurationList.size(); i++) {
            DataExchangeConfiguration dataExchangeConfiguration = configurationList.get(i);
            List<DataExchangeSet> dataExchangeSetList = dataExchangeConfiguration.getDataExchangeSetList();
            // Configurations with no exchange sets are left out entirely and add nothing to the
            // run or to the progress total.
            if (!dataExchangeSetList.isEmpty()) {
                DataExchangeSet exchangeSet1 = dataExchangeSetList.get(0);
                DataExchangeSet exchangeSet2 = null;
                if (dataExchangeSetList.size() > 1) {
                    exchangeSet2 = dataExchangeSetList.get(1);
                }

                // The forecast's copy of the configuration sits under the forecast directory in
                // shared/extract, with the same file name as the base file.
                String forecastFilePath = _forecast.getForecastDirectory()
                    + "/shared/extract/" + fileList.get(i).getName();
                String basepath = Project.getCurrentProject().getProjectDirectory()
                    + "\\shared\\extract\\";
                String name = exchangeSet1.getId();
                String baseFilePath = basepath + name + ".xml";
                // The base path that is passed on is the configuration file's own absolute path.
                baseFilePath = fileList.get(i).getAbsolutePath();
                DataExchangeConfiguration forecastConfiguration = ModelDataLocationUtil.getForecastConfiguration1(forecastFilePath, baseFilePath, _forecast,
                    0);

                // Takes the first exchange set of the forecast's copy, so that copy must contain
                // at least one set.
                DataExchangeSet exchangeSet = forecastConfiguration.getDataExchangeSetList().get(0);
                exchangeSet1.setSortOrder(exchangeSet.getSortOrder());
                ExchangeConfigurationData data = new ExchangeConfigurationData(dataExchangeConfiguration, exchangeSet1, exchangeSet2, false);
                data.selectForRun(exchangeSet.isExchangeData());
                exchangeSetList.add(data);
            }
        }
        // sort by exchange set list 
        Collections.sort(exchangeSetList);
        int totalCount = 0;
        MessagesProgressListener progressListener = null;
        progressListener = new MessagesProgressListener("Extract");
        progressListener.setStayOnTop(true);
        if (exchangeSetList.size() > 0) {
            for (int i = 0; i < exchangeSetList.size(); i++) {
                ExchangeConfigurationData data = exchangeSetList.get(i);
                // The progress total counts mappings in both the main and the ad hoc set of each
                // selected entry. An entry without an ad hoc set counts only its main set.
                if (data.isSelectedForRun()) {
                    if (data.getAdhocExchangeSet() != null)
                        totalCount += data.getAdhocExchangeSet().getMappingSet().size();
                    totalCount += data.getExchangeSet().getMappingSet().size();
                }
            }
        }
        // For example, two selected entries with a 3-mapping main set plus a 2-mapping ad hoc set,
        // and a 4-mapping main set alone, start the progress at a total of 9.
        progressListener.start(totalCount);
        progressListener.progress(0);

        Metrics metrics = RtsMetricsService.createMetrics(this.getClass().getSimpleName(), "runNewExtractAction");

        // The forecast comes from the forecast tab, not from this panel's _forecast.
        Forecast forecast = RTS.getBrowserFrame().getForecastTab().getForecast();

        // One run with no configuration data comes first. Then each selected entry runs in sorted
        // order, all reporting to the same progress listener and metrics.
        ExchangeUtil.runConfig(true, forecast, null, progressListener, metrics);

        for (int i = 0; i < exchangeSetList.size(); i++) {
            ExchangeConfigurationData data = exchangeSetList.get(i);
            if (data.isSelectedForRun()) {
                ExchangeUtil.runConfig(true, forecast, data, progressListener, metrics);
            }
        }
        // The finish notifiers are added only after all runs are queued.
        ExchangeUtil.addFinishNotifier(true, progressListener);
        ExchangeUtil.addQueuedFinishNotifiers(true);
    }

    /**
     * Builds a default window from the current forecast start and copies its times only into
     * fields the user has not modified. For example, if only the end field was typed in, just the
     * extract and simulation fields change.
     */
    protected void updateTimes() {
        ForecastRunTimeWindow rtw = new ForecastRunTimeWindow();
        ForecastTab.fillInRunTimeWindow(rtw, getForecastStartTime());

        // One single-element array in the project's time zone is reused for every field that is
        // set.
        HecTimeArray array = new HecTimeArray(1);
        array.setTimeZone(Project.getCurrentProject().getTimeZone());

        // The end time is set before the array is switched to beginning-of-day form, so only the
        // extract and simulation values are pushed in that form.
        if (!_endForecastDateTimePanel.isModified()) {
            array.set(0, rtw.getEndTime());
            _endForecastDateTimePanel.setDateTime(array);
        }

        array.showTimeAsBeginningOfDay(true);

        if (!_startExtractDateTimePanel.isModified()) {
            array.set(0, rtw.getExtractStartTime());
            _startExtractDateTimePanel.setDateTime(array);
        }

        if (!_startSimulationDateTimePanel.isModified()) {
            array.set(0, rtw.getLookbackTime());
            _startSimulationDateTimePanel.setDateTime(array);
        }

        repaint();
    }

    /**
     * Reports the constructor flag, not the current editability of each field.
     */
    public boolean isEditable() {
        return _directlyEditable;
    }

    /**
     * Builds a fresh panel and then copies the four date/time values into its own panels. The new
     * panel's validator and listeners stay attached to the panels made in its constructor. Its
     * forecast, window and flags such as paste and modified are not copied.
     */
    public ForecastTimeWindowPanel clone() {
        // The constructor leaves the copy disabled, and it is not re-enabled here, so the caller
        // must bind a forecast or enable it.
        ForecastTimeWindowPanel newPanel = new ForecastTimeWindowPanel(_showExtractButton, _updateTimesFromStart,
            _directlyEditable, _useDisplayTz);
        newPanel._startForecastDateTimePanel.setDateTime(_startForecastDateTimePanel.getDateTime());
        newPanel._startExtractDateTimePanel.setDateTime(_startExtractDateTimePanel.getDateTime());
        newPanel._startSimulationDateTimePanel.setDateTime(_startSimulationDateTimePanel.getDateTime());
        newPanel._endForecastDateTimePanel.setDateTime(_endForecastDateTimePanel.getDateTime());
        return newPanel;
    }

    /**
     * Empties the four fields only. The bound forecast, _rtw and the modified flag are untouched.
     */
    public void clearPerformed() {
        _startForecastDateTimePanel.clear();
        _startExtractDateTimePanel.clear();
        _startSimulationDateTimePanel.clear();
        _endForecastDateTimePanel.clear();
    }

    /**
     * Unlike setFieldsEnabled, this does not touch the edit button or the calendar tools. A locked
     * panel stays disabled but keeps the standard border.
     */
    public void setPanelLocked(boolean locked) {
        boolean enabled = !locked;
        // Unlocking a panel that is not directly editable gives read-only, borderless display
        // fields, as in setFieldsEnabled.
        if ((_directlyEditable == false) && enabled == true) {  // test for locked - visible but not editable
            _startForecastDateTimePanel.setEnabled(enabled);
            _startExtractDateTimePanel.setEnabled(enabled);
            _startSimulationDateTimePanel.setEnabled(enabled);
            _endForecastDateTimePanel.setEnabled(enabled);

            _startForecastDateTimePanel.setEditable(!enabled);
            _startExtractDateTimePanel.setEditable(!enabled);
            _startSimulationDateTimePanel.setEditable(!enabled);
            _endForecastDateTimePanel.setEditable(!enabled);

            _startForecastDateTimePanel.setTextFieldBorder(null);
            _startExtractDateTimePanel.setTextFieldBorder(null);
            _startSimulationDateTimePanel.setTextFieldBorder(null);
            _endForecastDateTimePanel.setTextFieldBorder(null);
        } else {
            _startForecastDateTimePanel.setEnabled(enabled);
            _startExtractDateTimePanel.setEnabled(enabled);
            _startSimulationDateTimePanel.setEnabled(enabled);
            _endForecastDateTimePanel.setEnabled(enabled);

            Border border = UIManager.getBorder("TextField.border");
            _startForecastDateTimePanel.setTextFieldBorder(border);
            _startExtractDateTimePanel.setTextFieldBorder(border);
            _startSimulationDateTimePanel.setTextFieldBorder(border);
            _endForecastDateTimePanel.setTextFieldBorder(border);
        }
    }

    public boolean isModified() {
        return _modified;
    }

    /**
     * true marks the parents modified through RMAUtil.setParentModified. false clears the children
     * through setChildrenUnmodified.
     */
    public void setModified(boolean modified) {
        _modified = modified;
        if (_modified) {
            RMAUtil.setParentModified(this);
        } else {
            RMAUtil.setChildrenUnmodified(this);
        }
    }

    /**
     * A null forecast leaves the panel as it is. Otherwise setRunTimeWindow still takes the time
     * zone from the bound _forecast, so a forecast must already be bound.
     */
    public void fillPanelFrom(Forecast fromForecast) {
        if (fromForecast != null) {
            setRunTimeWindow(fromForecast.getRunTimeWindow());
        }
    }

    /**
     * Listens to the text fields inside the four date/time fields. When focus leaves that group
     * for good, it validates all the times, so moving between the fields does not nag while
     * several are being changed. On failure it shows a warning and moves focus to the
     * start-of-forecast calendar field.
     */
    public class TimeWindowValidator implements FocusListener {

        /**
         * Only the JTextField children found directly in the four fields. Focus moving to one of
         * these does not trigger validation.
         */
        List<JComponent> _components;

        public TimeWindowValidator() {
            _components = new ArrayList<JComponent>();
            findComponents();
        }

        private void findComponents() {
            // Scans only the direct children of each date/time field. Text fields nested deeper
            // are not collected or listened to.
            Component[] comps = _startExtractDateTimePanel.getComponents();
            findComponents(comps);

            comps = _startForecastDateTimePanel.getComponents();
            findComponents(comps);

            comps = _startSimulationDateTimePanel.getComponents();
            findComponents(comps);

            comps = _endForecastDateTimePanel.getComponents();
            findComponents(comps);

            // Registers this validator as a focus listener on each collected text field.
            for (int i = 0; i < _components.size(); ++i) {
                if (_components.get(i) instanceof JTextField) {
                    ((JTextField) _components.get(i)).addFocusListener(this);
                }
            }
        }

        private void findComponents(Component[] comps) {
            for (int i = 0; i < comps.length; ++i) {
                if (comps[i] instanceof JTextField) {
                    _components.add((JComponent) comps[i]);
                }
            }
        }

        /**
         * Always returns true. The real check runs later on the event queue, once the pending
         * focus change has settled, and is skipped if focus has landed in one of the four fields.
         */
        public boolean verify(final JComponent input) {

            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    Component focusOwner = FocusManager.getCurrentManager().getPermanentFocusOwner();
                    Component component = FocusManager.getCurrentManager().getFocusOwner();

                    // Focus still in the group means the user is still editing, so validation
                    // waits.
                    if (_components.contains(focusOwner)) {
                       return;
                    }
                    validateTimes();
                }
            });

            return true;
        }

        /**
         * Shows the warning dialog on failure. Focus goes to the start-of-forecast field no matter
         * which check failed.
         */
        public boolean validateTimes() {
            if (!isValidTimes()) {
                requestFocus(_startForecastDateTimePanel);
                return false;
            }
            return true;
        }

        /**
         * Focus is requested through invokeLater, so the request runs after the focus change that
         * is under way has finished.
         */
        private void requestFocus(DateTimePanel dateTimePanel) {
            Component[] comps = dateTimePanel.getComponents();
            for (int i = 0; i < comps.length; ++i) {
                if (comps[i] instanceof RmaJCalendarField) {
                    final JComponent jcomp = (JComponent) comps[i];
                    EventQueue.invokeLater(new Runnable() {

                        public void run() {
                            jcomp.requestFocusInWindow();
                        }
                    });
                }
            }
        }

        public void focusGained(FocusEvent e) {
            // Do nothing
        }

        public void focusLost(FocusEvent e) {
            // Temporary losses, such as to a popup or another window, do not validate.
            if (e.isTemporary()) {
                return;
            }
            Component newComp = e.getOppositeComponent();
            // Moving to another field in the group does not validate. If the opposite component is
            // null, the check is false and the times are validated.
            if (_components.contains(newComp)) {
                return;
            }

            validateTimes();

        }
    ;
    }

    public void setAllowTimeWindowPaste(boolean allowPaste) {
        _allowsPaste = allowPaste;
    }

    /**
     * The start-of-forecast value as shown. It is undefined after clearPanel.
     */
    public HecTime getForecastStartTime() {

        return _startForecastDateTimePanel.getDateTime().elementAt(0);
    }

    /**
     * The field's date text and time text without time zone conversion, joined by a single space.
     */
    public String getForecastStartTimeStringUnconverted() {
        return _startForecastDateTimePanel.getDateUnconverted() + " " + _startForecastDateTimePanel.getTimeUnconverted();
    }

    public void setContinueForecast(boolean isContinue) {
        _continueForecast = isContinue;
        // All four fields become read-only when continuing and editable again otherwise. Turning
        // continue off does not restore the cleared values.
        _startForecastDateTimePanel.setEditable(!_continueForecast);
        _startExtractDateTimePanel.setEditable(!_continueForecast);
        _startSimulationDateTimePanel.setEditable(!_continueForecast);
        _endForecastDateTimePanel.setEditable(!_continueForecast);
        if (isContinue) {
            // clear the time fields so there is no confusion
            _startForecastDateTimePanel.clear();
            _startExtractDateTimePanel.clear();
            _startSimulationDateTimePanel.clear();
            _endForecastDateTimePanel.clear();
        }
    }

    public boolean isValidTimes() {
        return isValidTimes(true);
    }
    /**
     * Counts calls that are still running. A call that begins while another is still under way
     * shows no dialog, and the finally block keeps the count balanced on every return.
     */
    private int _validating = 0;

    /**
     * The checks run in a fixed order and the first failure returns false, with a warning only
     * when displayError is true and no other validation is running. Equal times pass every check
     * except end against start of forecast.
     */
    public boolean isValidTimes(boolean displayError) {
        if (_validating > 0) {
            displayError = false;
        }
        _validating++;
        try {
            HecTime startExtractTime = new HecTime(_startExtractDateTimePanel.getDateTime().elementAt(0));
            HecTime startForecastTime = new HecTime(_startForecastDateTimePanel.getDateTime().elementAt(0));
            HecTime endTime = new HecTime(_endForecastDateTimePanel.getDateTime().elementAt(0));
            HecTime lookbackTime = new HecTime(_startSimulationDateTimePanel.getDateTime().elementAt(0));

            // Checked before the defined checks. An end whose time text ends in 0000 is rejected,
            // and the message treats that form as a start time.
            if (endTime.getTime(false).endsWith("0000")) {
                if (displayError) {
                    JOptionPane.showMessageDialog(this, "End of Forecast time is entered as a start time",
                        "Invalid Time",
                        JOptionPane.WARNING_MESSAGE);
                }
                return false;
            }

            if (!startExtractTime.isDefined()) {
                if (displayError) {
                    JOptionPane.showMessageDialog(this, "Start of Extract is undefined", "Invalid Time",
                        JOptionPane.WARNING_MESSAGE);
                }
                return false;
            }

            if (!startForecastTime.isDefined()) {
                if (displayError) {
                    JOptionPane.showMessageDialog(this, "Start of Forecast is undefined", "Invalid Time",
                        JOptionPane.WARNING_MESSAGE);
                }
                return false;
            }

            if (!endTime.isDefined()) {
                if (displayError) {
                    JOptionPane.showMessageDialog(this, "End of Forecast is undefined", "Invalid Time",
                        JOptionPane.WARNING_MESSAGE);
                }
                return false;
            }

            if (!lookbackTime.isDefined()) {
                if (displayError) {
                    JOptionPane.showMessageDialog(this, "Start of Simulation is undefined", "Invalid Time",
                        JOptionPane.WARNING_MESSAGE);
                }
                return false;
            }

            // The end must be strictly after the forecast start. For example, a start and end of
            // 01JAN2024 1200 and 01JAN2024 1200 fail this check.
            if (endTime.lessThanEqualTo(startForecastTime)) {
                if (displayError) {
                    JOptionPane.showMessageDialog(this, "Start of Forecast must be before end of Forecast",
                        "Invalid Time",
                        JOptionPane.WARNING_MESSAGE);
                }
                return false;
            }

            // greaterThan is strict, so a simulation start equal to the forecast start is
            // accepted.
            if (lookbackTime.greaterThan(startForecastTime)) {
                if (displayError) {
                    JOptionPane.showMessageDialog(this, "Start of Simulation must be before Start of Forecast",
                        "Invalid Time",
                        JOptionPane.WARNING_MESSAGE);
                }
                return false;
            }

            // An extract start equal to the forecast start is also accepted.
            if (startExtractTime.greaterThan(startForecastTime)) {
                if (displayError) {
                    JOptionPane.showMessageDialog(this, "Start of Extract must be before Start of Forecast",
                        "Invalid Time", JOptionPane.WARNING_MESSAGE);
                }
                return false;
            }
            return true;
        }  finally {
            _validating--;
        }
    }

    /**
     * All four fields take the given zone. The label shows the same zone unless display time zone
     * conversion is off and the current project is a Watershed, in which case it shows the
     * watershed's zone.
     */
    public void setTimeZone(TimeZone tz) {
        _startExtractDateTimePanel.setTimeZone(tz);
        _startForecastDateTimePanel.setTimeZone(tz);
        _endForecastDateTimePanel.setTimeZone(tz);
        _startSimulationDateTimePanel.setTimeZone(tz);

        TimeZone tsToUse = tz;
        if (_useDisplayTz == false) {
            Watershed wksp;
            Project proj = Project.getCurrentProject();
            TimeZone wkspTz = null;
            if (proj instanceof Watershed) {
                wksp = (Watershed)proj;
                wkspTz = wksp.getTimeZone();
                tsToUse = wkspTz;
            }
        }
        _tzLabel.setTimeZone(tsToUse);
    }
    /**
     * Only a "RunTimeWindow" event, matched case-insensitively, whose new value is a
     * ForecastRunTimeWindow refills the fields. A null new value is ignored, so such an event does
     * not clear the panel.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt == null) return;

        if ("RunTimeWindow".equalsIgnoreCase(evt.getPropertyName())) {
            Object obj = evt.getNewValue();
            if (obj instanceof ForecastRunTimeWindow) {
                setRunTimeWindow((ForecastRunTimeWindow)obj);
            }
        }
    }


}
