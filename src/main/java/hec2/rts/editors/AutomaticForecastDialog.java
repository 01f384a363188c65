/*
 * Edits one automatically scheduled forecast. It holds a name, a forecast time, extract, lookback
 * and end offsets around that time, an optional start delay in hours, the forecast runs to
 * execute, single or recurring scheduling, and three result options. Construction builds the
 * controls, wires the listeners and preloads the watershed's default time window with the current
 * time. Callers then either call fillForm with an existing AutoForecast or leave the form empty to
 * create a new one. The command panel drives saveForm, which validates the inputs in a fixed order
 * and writes them into _af or a new AutoForecast. It then schedules or reschedules that forecast
 * through the watershed's AutoForecastManager and saves the manager.
 */
package hec2.rts.editors;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.heclib.util.HecTime;

import hec2.rts.client.ArchiveOptions;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.AutoForecast;
import hec2.rts.model.AutoForecastManager;
import hec2.rts.model.AutoForecastType;
import hec2.rts.model.DaysOfWeek;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.RecurranceType;
import hec2.rts.model.TimeIncrementType;
import hec2.rts.model.TimeWindowDefaults;
import hec2.rts.model.Watershed;
import hec2.rts.script.Forecast;
import hec2.rts.ui.DateTimePanel;
import hec2.rts.ui.RepeatPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import rma.services.ServiceLookup;
import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;
import rma.util.RMAConst;

/**
 * Dialog for editing automatically scheduled forecasts.
 */
@SuppressWarnings("serial")
public class AutomaticForecastDialog extends RmaJDialog 
{
    /**
     * Localized dialog title; it is also the key under which setSizeLocation and setVisible
     * restore and store the window size and location in the browser preferences.
     */
    private String _title;
	private RmaJTextField _forecastNameFld;
	private JPanel _timePanel;
	private ForecastRunSelectorPanel _runPanel;
    private RmaJPanel _recurrancePanel;
	private JRadioButton _singleForecastRadio,_recurringForecastRadio;
	private RepeatPanel _repeatPanel;
	private JCheckBox _postResultsCheck,_archiveForecastCheck,_closeCaviCheck;
	private ButtonCmdPanel _cmdPanel;
	private DateTimePanel _startForecastDateTimePanel;
	private RmaJIntegerField _extractTimeAmountFld;
	private RmaJComboBox _extractIncrementCombo;
	private RmaJIntegerField _lookbackTimeAmountFld;
	private RmaJComboBox _lookbackIncrementCombo;
	private RmaJComboBox _endIncrementCombo;
	private RmaJIntegerField _endTimeAmountFld;
	/**
	 * Item list shared by all three increment combos; it holds only HOURS and DAYS, the two cases
	 * saveForm knows how to turn into times.
	 */
	private Object[] _incrementAmounts;
	/**
	 * Forecast being edited. When it is null, saveForm creates a new AutoForecast, which switches
	 * on the duplicate-name check and the scheduleAutoForecast path.
	 */
	private AutoForecast _af;
	private JCheckBox _defaultForecastNameCheck;
	/**
	 * Starts empty; only setTimeZoneConversionNote sets its text, from the forecast time converted
	 * into the project and machine time zones.
	 */
	private RmaJLabel _runTimeZoneWatershedTimeZoneNote;
	/**
	 * Kept in a field so fillForm can detach it from the default-name checkbox when an existing
	 * forecast is loaded.
	 */
	private ActionListener _defaultForecastNameCheckListener;
	/**
	 * Options for single-forecast mode; recurranceRadioAction enables it only while the single
	 * radio is selected, always the opposite state of _repeatPanel.
	 */
	private SingleRepeatPanel _singleRepeatPanel;
    /**
     * Start delay in hours; saveForm stores it only when RMAConst.isValidValue accepts the value
     * read from it.
     */
    private RmaJIntegerField _startDelayFld;

	/**
	 * Constructs a dialog with the parent frame
	 * @param parent The parent frame
	 */
	public AutomaticForecastDialog( JFrame parent )
	{
		super( parent, true );
		// Both constructors share init, so the dialog is built the same way whichever kind of
		// parent owns it.
		init();
	}

	/**
	 * Constructs a dialog with the parent dialog
	 * @param parent The parent dialog
	 */
	public AutomaticForecastDialog( JDialog parent )
	{
		super( parent, true );
		init();
	}

	/**
	 * Order matters: buildControls creates every control, and addListeners and fillDefaultTimes
	 * then use those controls. fillDefaultTimes also needs the note label, which buildControls
	 * creates.
	 */
	private void init()
	{
		buildControls();
		addListeners();
		fillDefaultTimes();
		pack();
		setSize( 560, 680 );		
		// The minimum of 600 by 800 exceeds the 560 by 680 set just before, and a window smaller
		// than its minimum size is enlarged, so the dialog opens at least 600 by 800.
		setMinimumSize(new Dimension(600,800));
		setLocationRelativeTo( getParent() );
		// Runs after the default size and centering, so whatever size and location the preferences
		// hold is applied last.
		setSizeLocation();
		// Runs after fillDefaultTimes has put the current time in the picker. The picker's data
		// zone becomes the project time zone, the zone saveForm treats the entered forecast time
		// as being in.
		_startForecastDateTimePanel.setDataTimeZone(Project.getCurrentProject().getTimeZone());
	}
	
	/**
	 * Builds the dialog controls
	 */
	protected void buildControls()
	{
		// Every component is placed with RELATIVE coordinates. Each add follows the previous
		// component, and a REMAINDER gridwidth ends the row, so the order of the add calls defines
		// the grid.
		getContentPane().setLayout( new GridBagLayout() );
		_title = RtsI18n.getI18n("AutoForecastDlg.Title").getText();
		setTitle( _title );

		JLabel label = RtsI18n.getI18n("AutoForecastDlg.Label.ForecastName").createJLabel();
		//----------------------//
		// Forecast Name Fld
		//----------------------//
		GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=1;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets = new Insets(5,10,0,7);
        getContentPane().add(label,gbc);

        _forecastNameFld = new RmaJTextField();
        _forecastNameFld.setToolTipText("<html>A non-default name will have the forecast date appended to it.<br>Use %R as a substitution string for the Repeat Interval.<br>(i.e. Hourly, Daily, Weekly, Monthly)");
        label.setLabelFor(_forecastNameFld);
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx=1;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_forecastNameFld,gbc);

        //----------------------//
        // Main Time Panel
        //----------------------//
        _timePanel = new JPanel(new GridBagLayout());
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx=1;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0500;
        getContentPane().add(_timePanel,gbc);
        
        Insets insets = RmaInsets.insets(3, 5, 0, 4);
        //------------------//
        // Sim Start Time
        //------------------//
        label = RtsI18n.getI18n("AutoForecastDlg.ForecastTime.Label").createJLabel();
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=1;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets = insets;
        label.setToolTipText( RtsI18n.getI18n("ForecastTimeWindow.ForecastStartSimulationToolTip").getToolTipText() );
        _timePanel.add(label,gbc);

        String timeStr = RtsI18n.getI18n("ForecastTab.Label.Time").getText();
        _startForecastDateTimePanel = new DateTimePanel( 1, null,timeStr,"DDMMMYYYY");
        // Time zone conversion is turned off on the picker; init later sets its data time zone to
        // the project zone.
        _startForecastDateTimePanel.setUseTimeZoneConversion(false);
        _startForecastDateTimePanel.showTimeAsBeginningOfDay( true );
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx=1;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        _timePanel.add(_startForecastDateTimePanel,gbc);

        // Add default forecast name check
        _defaultForecastNameCheck = RtsI18n.getI18n("AutoForecastDlg.Check.DefaultName").createJCheckBox();
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _timePanel.add(_defaultForecastNameCheck,gbc);

        // Add TimeZone notification
        Watershed wksp = (Watershed)Project.getCurrentProject();
        String id = wksp.getTimeZone().getID();
        JLabel displayTimeZone = new JLabel( RtsI18n.getI18n("AutoForecastDlg.TimeZone.Label").format( id ) );
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        _timePanel.add(displayTimeZone,gbc);

        _runTimeZoneWatershedTimeZoneNote = new RmaJLabel();
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;

        //--------------------------//
        // Separator between the
        //firstt two and latter tree.
        //--------------------------//
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx=1;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        _timePanel.add(new JSeparator(),gbc);
        
        // Extract time amount
        label = RtsI18n.getI18n("ForecastTab.Label.StartOfExtract").createJLabel();
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=1;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.gridwidth = 1;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.NONE;
        label.setToolTipText( RtsI18n.getI18n("ForecastTimeWindow.ForecastExtractStartToolTip").getToolTipText() );

        _timePanel.add(label,gbc);

        // The same array backs all three combos, so their choices always match the HOURS and DAYS
        // branches in saveForm.
        _incrementAmounts = new Object[] { TimeIncrementType.HOURS, TimeIncrementType.DAYS };
        _extractTimeAmountFld = new RmaJIntegerField();
        // A minimum of 0 keeps the offset non-negative. A zero still fails saveForm, because the
        // derived extract time would equal the forecast time rather than precede it.
        _extractTimeAmountFld.setMinValue( 0 );
        _extractTimeAmountFld.setColumns( 20 );
        label.setLabelFor( _extractTimeAmountFld );
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=1;
        gbc.weightx=0.2;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _timePanel.add(_extractTimeAmountFld,gbc);

        _extractIncrementCombo = new RmaJComboBox( _incrementAmounts );
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=1;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _timePanel.add(_extractIncrementCombo,gbc);

        label = RtsI18n.getI18n("AutoForecastDlg.Label.BeforeForecast").createJLabel();
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx=1;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.NONE;
        _timePanel.add(label,gbc);


        // Sim Start Time
        // ---------------
        label = RtsI18n.getI18n("ForecastTab.Label.StartOfSimulation").createJLabel();
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=1;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.NONE;
        label.setToolTipText( RtsI18n.getI18n("ForecastTimeWindow.ForecastStartToolTip").getToolTipText() );
        _timePanel.add(label,gbc);

        _lookbackTimeAmountFld = new RmaJIntegerField();
        label.setLabelFor(_lookbackTimeAmountFld);
        
        _lookbackTimeAmountFld.setMinValue( 0 );
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=1;
        gbc.weightx=0.2;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _timePanel.add(_lookbackTimeAmountFld,gbc);

        _lookbackIncrementCombo = new RmaJComboBox( _incrementAmounts );
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=1;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _timePanel.add(_lookbackIncrementCombo,gbc);

        label = RtsI18n.getI18n("AutoForecastDlg.Label.BeforeForecast").createJLabel();
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.NONE;
        _timePanel.add(label,gbc);


// Sim end time
// ----------------
        label = RtsI18n.getI18n("ForecastTab.Label.EndOfForecast").createJLabel();
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=1;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.NONE;
        label.setToolTipText( RtsI18n.getI18n("ForecastTimeWindow.ForecastEndToolTip").getToolTipText() );
        _timePanel.add(label,gbc);

        _endTimeAmountFld = new RmaJIntegerField();
        label.setLabelFor(_endTimeAmountFld);
        // As with the other offsets, 0 is accepted here but rejected by saveForm, which requires
        // the end strictly after the forecast time.
        _endTimeAmountFld.setMinValue( 0 );
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=1;
        gbc.weightx=0.2;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _timePanel.add(_endTimeAmountFld,gbc);

        _endIncrementCombo = new RmaJComboBox( _incrementAmounts );
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=1;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _timePanel.add(_endIncrementCombo,gbc);

        label = RtsI18n.getI18n("AutoForecastDlg.Label.AfterForecast").createJLabel();
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.NONE;
        _timePanel.add(label,gbc);

        //--------------------------//
        // Separator between the
        //firstt two and latter tree.
        //--------------------------//
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx=1;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _timePanel.add(new JSeparator(),gbc);
        
        // Add Start Delay information
        label = new JLabel("Start Delay:");
        // A fresh constraints object resets every property, including the insets, to its default
        // before the start delay row.
        gbc = new GridBagConstraints();
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=1;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _timePanel.add(label,gbc);
        // saveForm reads this field with getValueUndefined and keeps the result only when
        // RMAConst.isValidValue accepts it.
        _startDelayFld = new RmaJIntegerField();
        _startDelayFld.setToolTipText("The number of hours after the forecast start time to start the forecast compute");
        label.setLabelFor(_startDelayFld);
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=1;
        gbc.weightx=1;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        _timePanel.add(_startDelayFld,gbc);
        label = new JLabel("Hours");
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx=1;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        _timePanel.add(label,gbc);

		//---------------//
		// Forecast Runs
		//---------------//
		_runPanel = new ForecastRunSelectorPanel(null);
		_runPanel.fillPanel( null );
		gbc.gridx=GridBagConstraints.RELATIVE;
		gbc.gridy=GridBagConstraints.RELATIVE;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=1;
		gbc.weighty=1;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_runPanel,gbc);

        //------------------------//
        // Recurrance Button Group
        //------------------------//
        _recurrancePanel = new RmaJPanel( new GridBagLayout() );
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx=1;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_recurrancePanel,gbc);

        _singleForecastRadio = RtsI18n.getI18n("AutoForecastDlg.Radio.SingleForecast").createJRadioButton();
        // Single mode is the default. The recurranceRadioAction call at the end of buildControls
        // applies the matching enabled states.
        _singleForecastRadio.setSelected(true);
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _recurrancePanel.add(_singleForecastRadio,gbc);

        _singleRepeatPanel = new SingleRepeatPanel();
        
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx=1;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        _recurrancePanel.add(_singleRepeatPanel,gbc);

        _recurringForecastRadio = RtsI18n.getI18n("AutoForecastDlg.Radio.RecurringForecast").createJRadioButton();
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _recurrancePanel.add(_recurringForecastRadio,gbc);

        _repeatPanel = new RepeatPanel();
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx=1;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        _recurrancePanel.add(_repeatPanel,gbc);
        
        
        //------------------------//
        // Post Results Checkbox
        //------------------------//
        _postResultsCheck = RtsI18n.getI18n("AutoForecastDlg.Check.PostResults").createJCheckBox();
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx=0;
        gbc.weighty=0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_postResultsCheck,gbc);
        
      //------------------------//
      // Archive Results Checkbox
      //------------------------//
     _archiveForecastCheck = RtsI18n.getI18n("AutoForecastDlg.Check.Archive").createJCheckBox();
     gbc.gridx=GridBagConstraints.RELATIVE;
     gbc.gridy=GridBagConstraints.RELATIVE;
     gbc.gridwidth=GridBagConstraints.REMAINDER;
     gbc.weightx=0;
     gbc.weighty=0;
     gbc.anchor=GridBagConstraints.NORTHWEST;
     gbc.fill=GridBagConstraints.NONE;
     gbc.insets = RmaInsets.INSETS5505;
     getContentPane().add(_archiveForecastCheck,gbc);
      
      //------------------------//
      // Close Cavi Checkbox
      //------------------------//
     String appType = Browser.getBrowser().getAppType();
     if(appType.contains("CWMS")) {
         appType = appType.replace("CWMS", "");
     }
    if(appType.contains(" - For Official Use Only"))
        appType = appType.replace(" - For Official Use Only", "");
    _closeCaviCheck = new JCheckBox(RtsI18n.getI18n("AutoForecastDlg.Check.CloseCavi").format(appType) );
     gbc.gridx=GridBagConstraints.RELATIVE;
     gbc.gridy=GridBagConstraints.RELATIVE;
     gbc.gridwidth=GridBagConstraints.REMAINDER;
     gbc.weightx=0;
     gbc.weighty=0;
     gbc.anchor=GridBagConstraints.NORTHWEST;
     gbc.fill=GridBagConstraints.NONE;
     gbc.insets = RmaInsets.INSETS5505;
     getContentPane().add(_closeCaviCheck,gbc);
        
		
        //------------------------//
        // OK / Cancel
        //------------------------//
		_cmdPanel = new ButtonCmdPanel(12);
		gbc.gridx=GridBagConstraints.RELATIVE;
		gbc.gridy=GridBagConstraints.RELATIVE;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=1;
		gbc.weighty=0;
		gbc.anchor=GridBagConstraints.SOUTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel,gbc);

		// The group makes the two radios mutually exclusive; both share one listener, so a single
		// handler covers every switch.
		ButtonGroup bg = new ButtonGroup();
		bg.add( _singleForecastRadio );
		bg.add( _recurringForecastRadio );

		// Called directly because the listeners are attached only later in addListeners; it syncs
		// the panels with the initially selected single radio.
		recurranceRadioAction();		
	}

	/**
	 * Adds listeners to the dialog controls
	 */
	protected void addListeners()
	{
		// The listener reads the current selection rather than the event source, so the same
		// instance serves both radios.
		ActionListener al = new ActionListener()
		{

			public void actionPerformed( ActionEvent event )
			{
				recurranceRadioAction();
			}
		};
		_singleForecastRadio.addActionListener( al );
		_recurringForecastRadio.addActionListener( al );

		_cmdPanel.addCmdPanelListener( new ButtonCmdPanelListener()
		{

			public void buttonCmdActionPerformed( ActionEvent e )
			{
				// ID 8 closes the dialog only when saveForm returns true, so a failed validation
				// keeps the user's input on screen. ID 4 closes without saving, and any other ID
				// is ignored.
				switch( e.getID() )
				{
				case 8:
					if( saveForm() == true )
					{
						setVisible( false );
					}
					break;
				case 4:
					setVisible( false );
					break;
				}
			}
		});
		
		// Checking fills the name from the forecast time and locks the field. Unchecking only
		// unlocks it and keeps the generated text.
		_defaultForecastNameCheckListener = new ActionListener()
		{

            public void actionPerformed( ActionEvent e )
            {
                if( _defaultForecastNameCheck.isSelected() )
                {
                    setDefaultForecastName();
                    _forecastNameFld.setEditable( false );
                }
                else
                {
                    _forecastNameFld.setEditable( true );
                }
            }
		};
        _defaultForecastNameCheck.addActionListener( _defaultForecastNameCheckListener );

        _startForecastDateTimePanel.addDateTimeFocusListener( new FocusListener()
        {

            public void focusGained( FocusEvent e )
            {
            }

            // Keeps the default name and the conversion note in step with a typed time; an
            // undefined time is skipped for the note, and setDefaultForecastName skips it too.
            public void focusLost( FocusEvent e )
            {
                if( _defaultForecastNameCheck.isSelected() )
                {
                    setDefaultForecastName();
                }
                if( _startForecastDateTimePanel.getDateTime().timeArray()[0].isDefined() )
                {
                    setTimeZoneConversionNote( _startForecastDateTimePanel.getDateTime().timeArray()[0] );
                }
            }
        } );

	}
	/**
	 * Builds the name with Forecast.hecTimeToForecastString from the first time in the picker;
	 * when that time is undefined, the current name stays unchanged.
	 */
	private void setDefaultForecastName()
    {
        HecTime element = _startForecastDateTimePanel.getDateTime().element(0);
        if(element.isDefined())
        {
            String hecTimeToForecastString = Forecast.hecTimeToForecastString(element);
            _forecastNameFld.setText( hecTimeToForecastString );
        }
    }
    /**
     * Enables the archive checkbox only when default archive options exist with a non-empty folder
     * and name; otherwise it is disabled with a tooltip pointing to the options dialog. Enabling
     * does not clear a tooltip set by an earlier call.
     */
    private void checkArchiveOptions()
    {
        Project project = Project.getCurrentProject();
        Watershed proj = (Watershed) project;
        
        ArchiveOptions ao = proj.getDefaultArchiveOptions();
        
        String msg = "Please setup the archive options on the Tools->Options dialog to use this option.";
        
        if(ao != null)
        {
            new StringBuilder();
            String archiveFolder = ao.getArchiveFolder();
            String archiveName = ao.getArchiveName();
            
            if(archiveFolder == null || archiveFolder.isEmpty() || archiveName == null || archiveName.isEmpty())
            {
                _archiveForecastCheck.setToolTipText(msg);
                _archiveForecastCheck.setEnabled(false);
            }
            else
            {
                _archiveForecastCheck.setEnabled(true);
            }
        }
        else
        {
            _archiveForecastCheck.setToolTipText(msg);
            _archiveForecastCheck.setEnabled(false);
        }
            
    }
	private void fillDefaultTimes()
	{
	    Watershed watershed = (Watershed) Project.getCurrentProject();
	    TimeWindowDefaults timeDefaults = watershed.getForecastTimeWindowDefaults();
	    
	    // Without watershed defaults, the method returns before anything is set, including the
	    // start time, so the fields keep their construction state.
	    if(timeDefaults == null)
	    {
	        return;
	    }
	    
	    TimeIncrementType endIncrement = timeDefaults.getEndTimeIncrement();
	    // A null increment leaves the combo on its current selection, while the amount below is
	    // applied regardless.
	    if(endIncrement != null)
	    {
	        _endIncrementCombo.setSelectedItem(endIncrement);
	    }
	    
	    int endAmount = timeDefaults.getEndTimeAmount();
	    _endTimeAmountFld.setValue(endAmount);
	    
	    TimeIncrementType extractIncrement = timeDefaults.getExtractTimeIncrement();
        if(extractIncrement != null)
        {
            _extractIncrementCombo.setSelectedItem(extractIncrement);
        }
        
        int extractAmount = timeDefaults.getExtractTimeAmount();
        _extractTimeAmountFld.setValue(extractAmount);
	    
        TimeIncrementType lookbackIncrement = timeDefaults.getSimulationTimeIncrement();
        if(lookbackIncrement != null)
        {
            _lookbackIncrementCombo.setSelectedItem(lookbackIncrement);
        }
        
        int lookbackAmount = timeDefaults.getSimulationTimeAmount();
        _lookbackTimeAmountFld.setValue(lookbackAmount);
        
        // The current machine time is converted from the machine zone to the display zone before
        // it is shown. For example, 09:00 on a machine at UTC-6 with a UTC display zone appears as
        // 15:00.
        HecTime localTime = new HecTime();
        localTime.setCurrent();
        
        TimeZone displayTimeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
        HecTime.convertTimeZone( localTime, TimeZone.getDefault(), displayTimeZone );
        _startForecastDateTimePanel.setDateTime( localTime, displayTimeZone );

        // Computed from the same converted time, so the note matches what the picker shows.
        setTimeZoneConversionNote(localTime);
	}
	
	/**
	 * Saves the form controls to the current Automatic Forecast member
	 * @return true if the form was valid and the forecast was saved
	 */
	protected boolean saveForm()
	{
        //-----------------//
        // Forcast Name
        //-----------------//
        String name = _forecastNameFld.getText();
        // Checks run in this order: name, runs, forecast time, lookback, extract, end, duplicate
        // name, expiration, then the mode panels. Each failure shows a message and returns false
        // before any AutoForecast is written. Only an empty name is rejected; a name of spaces
        // passes.
        if (name.isEmpty()) {
            String msg = RtsI18n.getI18n("AutoForecastDlg.Msg.NoName").getText();
            String title = RtsI18n.getI18n("AutoForecastDlg.Msg.InvalidName.Title").getText();
            JOptionPane.showMessageDialog( this, msg, title, JOptionPane.ERROR_MESSAGE );
            return false;
        }

        //-----------------//
        // Forecast Runs
        //-----------------//
        List<ForecastRun> runs = getSelectedForecastRuns();

        // A forecast must name at least one run; an empty selection is rejected.
        if( runs.isEmpty() )
        {
            String msg = RtsI18n.getI18n("AutoForecastDlg.Msg.NoRuns").getText();
            String title = RtsI18n.getI18n("AutoForecastDlg.Msg.InvalidData.Title").getText();
            JOptionPane.showMessageDialog( this, msg, title, JOptionPane.ERROR_MESSAGE );
            return false;
        }

        //-----------------//
        // Forecast Time
        //-----------------//
        HecTime forecastTime = _startForecastDateTimePanel.getDateTime().element( 0 );
        // element(0) is the picker's single time; an undefined value means nothing usable was
        // entered.
        if (!forecastTime.isDefined())
        {
            String msg = RtsI18n.getI18n("AutoForecastDlg.Msg.NoForecastTime").getText();
            String title = RtsI18n.getI18n("AutoForecastDlg.Msg.InvalidData.Title").getText();
            JOptionPane.showMessageDialog( this, msg, title, JOptionPane.ERROR_MESSAGE );
            return false;
        }
        //-- Make the scheduledRunTime a local time
        HecTime scheduledRunTime = new HecTime(forecastTime);
        // The entered time is treated as project time and converted to this machine's zone, while
        // forecastTime itself stays in project time. For example, 12:00 in a UTC project on a
        // machine at UTC-6 schedules the run at 06:00 machine time.
        HecTime.convertTimeZone(scheduledRunTime, Project.getCurrentProject().getTimeZone(), TimeZone.getDefault() );
        
        //-----------------//
        // Lookback Time
        //-----------------//
        TimeIncrementType lookbackItem = (TimeIncrementType)_lookbackIncrementCombo.getSelectedItem();
        int lookbackAmt =  _lookbackTimeAmountFld.getValue();
        // The lookback start is the forecast time minus the amount in the chosen unit. For
        // example, 10Mar 12:00 with 2 DAYS gives 08Mar 12:00. The else branch catches a null or
        // unexpected combo item.
        HecTime lookbackTime = new HecTime( forecastTime );
        if( lookbackItem == TimeIncrementType.HOURS )
        {
            lookbackTime.subtractHours( lookbackAmt );
        }
        else if ( lookbackItem == TimeIncrementType.DAYS )
        {
            lookbackTime.subtractDays( lookbackAmt );
        }
        else
        {
            String msg = RtsI18n.getI18n("AutoForecastDlg.Msg.InvalidLookbackTime").getText();
            String title = RtsI18n.getI18n("AutoForecastDlg.Msg.InvalidTime.Title").getText();
            JOptionPane.showMessageDialog( this, msg, title, JOptionPane.ERROR_MESSAGE );
            return false;
        }

        // The lookback must fall strictly before the forecast time; 0 HOURS gives 10Mar 12:00 from
        // 10Mar 12:00, and that equality is rejected.
        if( lookbackTime.greaterThanEqualTo( forecastTime ) )
        {
            String msg = RtsI18n.getI18n("AutoForecastDlg.Msg.LookbackTimeNotBeforeForecastTime").getText();
            String title = RtsI18n.getI18n("AutoForecastDlg.Msg.InvalidTime.Title").getText();
            JOptionPane.showMessageDialog( this, msg, title, JOptionPane.ERROR_MESSAGE );
            return false;
        }
        
        //-----------------//
        // Extract Time
        //-----------------//
        HecTime extractTime = new HecTime( forecastTime );
        TimeIncrementType extractItem = (TimeIncrementType)_extractIncrementCombo.getSelectedItem();
        int extractAmt = _extractTimeAmountFld.getValue();
        if( extractItem == TimeIncrementType.HOURS )
        {
            extractTime.subtractHours( extractAmt );
        }
        else if( extractItem == TimeIncrementType.DAYS )
        {
            extractTime.subtractDays( extractAmt );
        }
        else
        {
            String msg = RtsI18n.getI18n("AutoForecastDlg.Msg.InvalidExtractTime").getText();
            String title = RtsI18n.getI18n("AutoForecastDlg.Msg.InvalidTime.Title").getText();
            JOptionPane.showMessageDialog( this, msg, title, JOptionPane.ERROR_MESSAGE );
            return false;
        }
        if( extractTime.greaterThanEqualTo( forecastTime ) )
        {
            String msg = RtsI18n.getI18n("AutoForecastDlg.Msg.ExtractTimeNotBeforeForecastTime").getText();
            String title = RtsI18n.getI18n("AutoForecastDlg.Msg.InvalidTime.Title").getText();
            JOptionPane.showMessageDialog( this, msg, title, JOptionPane.ERROR_MESSAGE );
            return false;
        }

        //-----------------//
        // Start Delay Time
        //-----------------//
        int startDelay = _startDelayFld.getValueUndefined();

        //-----------------//
        // End Time
        //-----------------//
        HecTime endTime = new HecTime( forecastTime );
        TimeIncrementType endItem = (TimeIncrementType)_endIncrementCombo.getSelectedItem();
        int endAmt = _endTimeAmountFld.getValue();
        if( endItem == TimeIncrementType.HOURS )
        {
            endTime.addHours( endAmt );
        }
        else if( endItem == TimeIncrementType.DAYS )
        {
            endTime.addDays( endAmt );
        }
        else
        {
            String msg = RtsI18n.getI18n("AutoForecastDlg.Msg.InvalidEndTime").getText();
            String title = RtsI18n.getI18n("AutoForecastDlg.Msg.InvalidTime.Title").getText();
            JOptionPane.showMessageDialog( this, msg, title, JOptionPane.ERROR_MESSAGE );
            return false;
        }
        if( endTime.lessThanEqualTo( forecastTime ) )
        {
            String msg = RtsI18n.getI18n("AutoForecastDlg.Msg.EndTimeNotAfterForecastTime").getText();
            String title = RtsI18n.getI18n("AutoForecastDlg.Msg.InvalidTime.Title").getText();
            JOptionPane.showMessageDialog( this, msg, title, JOptionPane.ERROR_MESSAGE );
            return false;
        }
        
        Watershed watershed = (Watershed)Project.getCurrentProject();
        AutoForecastManager autoForecastMgr = watershed.getAutoforecastManager();
        // The duplicate-name check applies only to new forecasts. In edit mode the name text is
        // checked only for emptiness, and the forecast keeps the name it already has in _af.
        if(_af == null && autoForecastMgr.findAutoForecast(name) != null)
        {
        	String msg = RtsI18n.getI18n("AutoForecastDlg.Msg.ForecastExists").format(name);
        	String title = RtsI18n.getI18n("AutoForecastDlg.Msg.ForecastExists.Title").format(name);
        	JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
        	return false;
        }
		//---------------------------------------//
		// Check Range of Expiration Date
		//---------------------------------------//
        if(_recurringForecastRadio.isSelected() && _repeatPanel.getExpires())
        {
            if(_repeatPanel.getExpirationDate().compareTimes(scheduledRunTime) < 1)
            {
                String msg = RtsI18n.getI18n("AutoForecastDlg.Msg.InvalidExpiration").getText();
                String title = RtsI18n.getI18n("AutoForecastDlg.Msg.InvalidExpiration.Title").getText();
                JOptionPane.showMessageDialog( this, msg, title, JOptionPane.ERROR_MESSAGE );
                return false;
            }
        }
        if(_singleForecastRadio.isSelected() && _singleRepeatPanel.getExpires())
        {
            if(_singleRepeatPanel.getExpirationDate().compareTimes(scheduledRunTime) < 1)
            {
                String msg = RtsI18n.getI18n("AutoForecastDlg.Msg.InvalidExpiration").getText();
                String title = RtsI18n.getI18n("AutoForecastDlg.Msg.InvalidExpiration.Title").getText();
                JOptionPane.showMessageDialog( this, msg, title, JOptionPane.ERROR_MESSAGE );
                return false;
            }
        }
        // A single-mode panel that reports itself invalid stops the save, and this dialog shows no
        // message for it.
        if(_singleForecastRadio.isSelected() && !_singleRepeatPanel.isValidPanel())
        {
            return false;
        }
        if(_recurringForecastRadio.isSelected())
        {
            // The recurring panel's own saveForm is the last gate before anything is written.
            if(!_repeatPanel.saveForm())
            {
                return false;
            }
        }
		//---------------------------------------//
		// If we made it here, everything is good
		//---------------------------------------//
        
        //-- Make the saved times local to this machine
        HecTime expirationDate = new HecTime(_repeatPanel.getExpirationDate());
        HecTime.convertTimeZone(expirationDate, Project.getCurrentProject().getTimeZone(), TimeZone.getDefault() );
        
        HecTime singleExpirationDate = new HecTime(_singleRepeatPanel.getExpirationDate());
        HecTime.convertTimeZone(singleExpirationDate, Project.getCurrentProject().getTimeZone(), TimeZone.getDefault() );
        
        AutoForecast af;
        // Editing reuses the _af object itself, so the setters below change the existing forecast
        // in place.
        if(_af == null)
        {
            af = new AutoForecast();
            af.setName(name);
        }
        else
        {
        	af = _af;
        }
        af.setUseDefaultName(_defaultForecastNameCheck.isSelected());
        af.setForecastTime(forecastTime);
        af.setScheduledRunTime(scheduledRunTime);
        af.setExtractInfo( extractAmt, extractItem );
        af.setLookbackInfo( lookbackAmt, lookbackItem );
        af.setEndInfo( endAmt, endItem );
        // The delay is written only when valid; otherwise the forecast keeps any delay it already
        // had.
        if(RMAConst.isValidValue(startDelay))
        {
            af.setStartDelay(startDelay, TimeIncrementType.HOURS);
        }
        // Only the run names are stored, in the order the selector returns them.
        List<String> runNames = new ArrayList<String>();
        for(int i=0; i<runs.size(); i++)
        {
            runNames.add(runs.get(i).getName()); 
        }
        af.setForecastRunNames( runNames);
        af.setRecurringType( _singleForecastRadio.isSelected() == true ? AutoForecastType.Single : AutoForecastType.Recurring );  
        
        
        af.setSingleRepeats( _singleRepeatPanel.shouldRepeat() );
        af.setSingleRecurranceType( _singleRepeatPanel.getRecurranceInterval() );
        af.setSingleRecurranceAmount( _singleRepeatPanel.getRecurranceAmount() );
        af.setSingleExpires( _singleRepeatPanel.getExpires() );
        af.setSingleExpirationDate(singleExpirationDate);
        
        af.setRecurranceType( _repeatPanel.getRecurranceType() );
        af.setRecurranceInterval( _repeatPanel.getRecurranceInterval() );
        af.setRecurranceDays( _repeatPanel.getRecurranceDays() );
        af.setSelectedMonths(_repeatPanel.getSelectedMonths());
        af.setSelectedDays(_repeatPanel.getSelectedDays());
        af.setExpires( _repeatPanel.getExpires() );
        af.setExpirationDate(expirationDate);
        af.setPostResults( _postResultsCheck.isSelected() );
        af.setArchiveForecast(_archiveForecastCheck.isSelected());
        af.setCloseCavi(_closeCaviCheck.isSelected());
        
        if(_af == null)
        {
            // A new forecast is added to the manager only after scheduleAutoForecast succeeds. On
            // failure it is not added and the dialog stays open.
            if(!autoForecastMgr.scheduleAutoForecast( af ))
            {
                JOptionPane.showMessageDialog( this, "Failed to Schedule Forecast.\nCheck Console Output for further details", "Failed", JOptionPane.INFORMATION_MESSAGE );
                return false;
            }
            autoForecastMgr.addAutoForecast( af );
        }
        else
        {
            String msg = RtsI18n.getI18n("AutoForecastDlg.Msg.UpdateForecast").format(af.getName());
            String title = RtsI18n.getI18n("AutoForecastDlg.Msg.UpdateForecast.Title").getText();
            // The changes are already applied to _af at this point; answering No only skips
            // updateScheduleAutoForecast, and the data is still saved and true is returned.
            int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
            if(opt == JOptionPane.YES_OPTION)
            {
                autoForecastMgr.updateScheduleAutoForecast( af );
            }
            
        }
        // Reached on every successful path, so the manager is marked modified and persisted after
        // any add or edit.
        autoForecastMgr.setModified( true );
        autoForecastMgr.saveData();
        return true;
	}
	
	/**
	 * Populates the dialog controls.
	 * @param af The automatic forecast to show, or null to leave the form cleared
	 */
	public void fillForm( AutoForecast af )
	{
		// clearForm runs first; with a null af the method returns right after, without assigning
		// _af.
		clearForm();

		if( af == null )
		{
			return;
		}

		_af = af;
		_forecastNameFld.setText( _af.getName() );
		// Locked because saveForm never renames an existing forecast.
		_forecastNameFld.setEditable( false );

		// The stored forecast time is shown in the project time zone, the same zone saveForm
		// treats it as being in.
		_startForecastDateTimePanel.setDateTime( af.getForecastTime(), Project.getCurrentProject().getTimeZone() );
		setTimeZoneConversionNote(af.getForecastTime());

		int amt = af.getExtractAmt();
		TimeIncrementType inc = af.getExtractIncrement();
		// Each increment is selected before its amount is filled, following the same order for all
		// three offsets.
		_extractIncrementCombo.setSelectedItem( inc );
		_extractTimeAmountFld.setValue( amt );

		amt = af.getEndAmt();
		inc = af.getEndIncrement();
		_endIncrementCombo.setSelectedItem( inc );
		_endTimeAmountFld.setValue( amt );

		amt = af.getLookbackAmt();
		inc = af.getLookbackIncrement();
		_lookbackIncrementCombo.setSelectedItem( inc );
		_lookbackTimeAmountFld.setValue( amt );
		
		inc = af.getStartDelayIncrement();
		// The start delay is loaded only when an increment is stored; otherwise the field keeps
		// what clearForm left.
		if(inc != null)
		{
		    amt = af.getStartDelayAmount();
		    _startDelayFld.setValue( amt );
		}

        _defaultForecastNameCheck.setSelected( af.useDefaultName());
        // The checkbox shows the stored choice but is disabled and has its listener removed, so it
        // cannot relock the field. The focus listener still regenerates the name text while the
        // box is selected.
        _defaultForecastNameCheck.setEnabled( false );
        _defaultForecastNameCheck.removeActionListener(_defaultForecastNameCheckListener);
		
		List<String> runNames = af.getForecastRunNames();
		_runPanel.setSelectedForecastRunNames( runNames );
		
        AutoForecastType type = af.getRecurringType();
        
        if(type == AutoForecastType.Recurring)
        {
            // doClick fires the radio's action listener, which setSelected would not, so
            // recurranceRadioAction updates the enabled state of both panels.
            _recurringForecastRadio.doClick(0);
        }
        else
        {
            _singleForecastRadio.doClick(0);
        }
        
		RecurranceType rtype = af.getRecurranceType();
		_repeatPanel.setRecurranceType( rtype );

		amt = af.getRecurranceInterval();
		_repeatPanel.setRecurranceInterval( amt );

		List<DaysOfWeek> days = af.getRecurranceDays();
		_repeatPanel.setRecurranceDays( days );
		_repeatPanel.setSelectedMonths(af.getSelectedMonths());
		_repeatPanel.setSelectedDays(af.getSelectedDays());

		_repeatPanel.setExpires( af.getExpires() );
		// The stored expiration date is applied only when the forecast expires, here and for the
		// single panel below.
		if(af.getExpires() == true)
		{
		    _repeatPanel.setExpirationDate( af.getExpirationDate() );
		}
		_singleRepeatPanel.setExpires( af.getSingleExpires() );
        if(af.getSingleExpires() == true)
        {
            _singleRepeatPanel.setExpirationDate( af.getSingleExpirationDate() );
        }

		_postResultsCheck.setSelected( af.shouldPostResults() );
		_archiveForecastCheck.setSelected(af.shouldArchiveForecast());
		_closeCaviCheck.setSelected(af.shouldCloseCavi());
		
		// The single-mode repeat settings are applied last, after the expiration state.
		_singleRepeatPanel.setShouldRepeat(af.doesSingleRepeat());
		_singleRepeatPanel.setRecurranceInterval(af.getSingleRecurranceType());
		_singleRepeatPanel.setRecurranceAmount(af.getSingleRecurranceAmount());
	}
	
	private List<ForecastRun> getSelectedForecastRuns()
	{
		// Delegates to the run selector; saveForm treats an empty result as invalid.
		return _runPanel.getSelectedForecastRuns();
	}

	/**
	 * Sets the TimeZone conversion note.  This is to let the user know that the run time entered in the
     * currently selected time zone will be converted to local time before executing.
     * 
	 * @param forecastTime Time field (used to show the scheduled execution time in local and project time zones)
     * 
     */
	private void setTimeZoneConversionNote(HecTime forecastTime)
    {
	    TimeZone localPCTimeZone = TimeZone.getDefault();
	    TimeZone projectTimeZone = Project.getCurrentProject().getTimeZone();
	    TimeZone displayTimeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
        
	    // Cloning leaves the caller's time untouched. The time is read as display-zone time and
	    // converted to the machine and project zones. For example, 12:00 with a UTC display zone,
	    // a project at UTC-5 and a machine at UTC-6 yields 07:00 and 06:00, with the watershed
	    // time formatted first.
	    HecTime localTime = (HecTime)forecastTime.clone();
	    HecTime watershedTime = (HecTime)forecastTime.clone();
	    HecTime.convertTimeZone(localTime, displayTimeZone, localPCTimeZone);
	    HecTime.convertTimeZone(watershedTime, displayTimeZone, projectTimeZone);
	    
	    _runTimeZoneWatershedTimeZoneNote.setText(RtsI18n.getI18n("AutoForecastDlg.TimeZone.WarningLabel").
	            format(new Object[] {watershedTime.toString(), localTime.toString()}));
    }
	/**
	 * Called when the radio button states change
	 */
	protected void recurranceRadioAction()
	{
		// Exactly one of the two panels is enabled at any time, following the recurring radio.
		boolean recurs = _recurringForecastRadio.isSelected();
		_repeatPanel.setEnabled( recurs );
		_singleRepeatPanel.setEnabled(!recurs);
	}

	/**
	 * Sets the dialog size and location based upon user preferences
	 */
	protected void setSizeLocation()
	{
		// The title is the preference key, so dialogs with the same localized title share one
		// stored size and location.
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation( this, _title );
	}


	/**
	 * Sets the dialog visibility
	 */
	public void setVisible( boolean visible )
	{
		if( visible == false )
		{
			// Saved before hiding, so both the save and cancel paths record the current size and
			// location; showing the dialog saves nothing.
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation( this, _title );
		}
		super.setVisible( visible );
	}

}
