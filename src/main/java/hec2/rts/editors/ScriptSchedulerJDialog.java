/*
 * Collects a Jython script, a job name, a start date and time, a run location and an optional
 * recurrence, then hands a ScriptJob to the RTS scheduler. The constructor builds the controls,
 * attaches listeners, then loads the script list from the project and general script folders.
 * Changing the script, date or time regenerates the job name through updateName, unless the user
 * has typed a name of their own. The apply command and the closing command both go through apply.
 * apply runs validForm, builds the job with getScriptJob and schedules it on the client or the
 * server side.
 */
package hec2.rts.editors;

import com.rma.client.Browser;
import com.rma.model.Project;
import com.rma.script.JythonScript;
import com.rma.script.ScriptLocations;

import hec.clientapp.script.ScriptJobStatusJFrame;
import hec.io.FileManagerImpl;
import hec.lang.NamedType;
import hec.script.Script;
import hec.script.ScriptIdentifier;
import hec.script.ScriptJob;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.Watershed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJPanel;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;
import rma.util.RMASort;
import rma.util.WildCardFileFilter;

public class ScriptSchedulerJDialog extends RmaJDialog
{
    /**
     * Set by the two closing command cases and reported by isCanceled; the window-close handler
     * hides the dialog without touching it.
     */
    private boolean _canceled = false;
    /**
     * Kept in a field so fillForm can detach it while it replaces the combo box model, then attach
     * it again.
     */
    ItemListener _scriptNameIL;
    /**
     * True while the job name is generated. Typing a non-blank name clears it. A blank name field,
     * a successful schedule and each script folder load set it again.
     */
    private boolean _useDefaultName = true;
    /**
     * Shared by the start date and start time fields, so keystrokes in either one refresh the
     * generated job name.
     */
    private KeyListener _dateTimeKL;
    private RmaJTextField _jobName;
    private RmaJComboBox _scriptName;
    private JRadioButton _singleJobCB;
    private JRadioButton _recurringJobCB;
    private RmaJCalendarField _startDate;
    private RmaJ24HourTimeField _startTime;
    private RmaJIntegerField _recurranceAmt;
    private RmaJComboBox _recurranceInterval;
    private ButtonCmdPanel _buttonCmdPanel;
    /**
     * fillForm removes this panel from the content pane in some configurations.
     */
    private RmaJPanel _locationPanel;
    private RmaJRadioButton _clientSideRB;
    private RmaJRadioButton _serverSideRB;
    /**
     * Shows the short time zone name next to the start time; getScriptJob appends its text to the
     * stored start date.
     */
    private JLabel _tzLabel;
    private JLabel _startTimeLabel;
    
    
    /**
     * Combo box renderer that puts the highlighted entry's description, plus its file name for
     * script identifiers, into the whole list's tooltip.
     */
    public class ToolTipComboBoxRenderer extends BasicComboBoxRenderer implements ListCellRenderer<Object>
    {

        /**
         * Only a selected cell changes the tooltip. An index of -1, which Swing uses for the value
         * shown in the closed combo box, clears it, as does a value that is not a NamedType. For a
         * ScriptIdentifier with description "Daily load" and file name "load.py", the text is
         * "Daily load", a newline, then "load.py". A null or empty description leaves only the
         * file name. The superclass still draws the cell.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            if(isSelected)
            {
                if(-1 < index && value instanceof NamedType)
                {
                    String desc = ((NamedType) value).getDescription();
                    if (value instanceof ScriptIdentifier)
                    {
                        if (desc != null && desc.length() > 0)
                        {
                            desc += "\n";
                            desc += ((ScriptIdentifier) value).getFileName();
                        }
                        else
                        {
                            desc = ((ScriptIdentifier) value).getFileName();
                        }
                    }
                    list.setToolTipText(rma.util.RMAIO.toHtmlString(desc));
                }
                else
                {
                    list.setToolTipText(null);
                }
            }

            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }

    }
    
	/*
	 * Constructor
	 */
	public ScriptSchedulerJDialog(Frame parent, boolean modal)
	{
		// Order matters: buildControls creates every field the later steps use, and fillForm
		// detaches and reattaches _scriptNameIL, which addListeners creates.
		super(parent, modal);
		buildControls();
		addListeners();

		fillForm();

		// Sizing comes after fillForm, so the preferred size reflects the loaded script names and
		// whether the location panel was removed.
		pack();
		setLocationRelativeTo(getParent());
        registerEnterKey(true);
        registerEscapeKey(true);
	}
    
    
    /*
     * buildControls
     */
    private void buildControls()
    {
        // Closing from the title bar is left to the window listener added in addListeners, which
        // only hides the dialog.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        String title = RtsI18n.getI18n("ScheduleScriptDlg.Title").getText();
        setTitle(title);
        
        Insets insets = RmaInsets.insets(5,5,5,5);
        Insets topInsets = RmaInsets.insets(5, 5, 0, 5);
        
        // The content pane grid holds the name panel at (0,0) and the location panel at (1,0). The
        // job panel spans both columns on row 1, and the command buttons span both columns on row
        // 2.
        getContentPane().setLayout(new GridBagLayout());
        JPanel namePanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = insets;
        gbc.weightx = 1.0D;
        getContentPane().add(namePanel, gbc);  

        // Job Name
        JLabel label = RtsI18n.getI18n("ScheduleScriptDlg.Label.JobName").createJLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets;
        namePanel.add(label, gbc);

        _jobName = new RmaJTextField() {
            
            // The preferred width is pinned at 200 pixels whatever the field holds; the height
            // still comes from the superclass.
            public Dimension getPreferredSize(){
                Dimension d = super.getPreferredSize();
                d.width = 200;
                return d;
            }
        };
        gbc = new GridBagConstraints();
        gbc.gridx = 1; gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets;
        gbc.weightx = 1.0D;
        namePanel.add(_jobName, gbc); 

        // Script Name
        label = RtsI18n.getI18n("ScheduleScriptDlg.Label.ScriptName").createJLabel();
        label.setDisplayedMnemonic('s');

        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets;
        namePanel.add(label, gbc);
        
        _scriptName = new RmaJComboBox();
        // With this renderer, each highlighted script shows its description and file name as a
        // tooltip.
        _scriptName.setRenderer(new ToolTipComboBoxRenderer());
        label.setLabelFor(_scriptName);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 1; gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets;
        gbc.weightx = 1.0D;
        namePanel.add(_scriptName, gbc);
        
        _locationPanel = new RmaJPanel(new GridBagLayout());
        _locationPanel.setBorder(new TitledBorder("Location"));
        RmaJPanel panel = _locationPanel;
        gbc = new GridBagConstraints();
        gbc.gridx = 1; gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets;
        gbc.weightx = 1.0D;
        getContentPane().add(panel, gbc);
        
        _clientSideRB = new RmaJRadioButton("Run on Client");
        _clientSideRB.setMnemonic('c');
        // Client side starts selected, so the start-time tooltip set below is the client one and
        // the time zone label starts from the default zone.
        _clientSideRB.setSelected(true);
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0; 
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets;
        panel.add(_clientSideRB, gbc);
        
        _serverSideRB = new RmaJRadioButton("Run on Server");
        _serverSideRB.setMnemonic('s');
        // Stays disabled unless fillForm finds a server connection for a Watershed project.
        _serverSideRB.setEnabled(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 1; 
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets;
        gbc.weighty = 1.0D;
        panel.add(_serverSideRB, gbc);
        
        
        // Job panel grid: the single-job button and start date sit on row 0; the recurring button,
        // start time and time zone label on row 1; the recurrence controls on row 2.
        JPanel jobPanel = new JPanel(new GridBagLayout());
        jobPanel.setBorder(new TitledBorder(""));
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = topInsets;
        gbc.weightx = 1.0D;
        getContentPane().add(jobPanel, gbc);  
    
        
        // Single Job
        _singleJobCB = RtsI18n.getI18n("ScheduleScriptDlg.Radio.SingleJob").createJRadioButton();
        _singleJobCB.setSelected(true);
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0; 
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets;
        jobPanel.add(_singleJobCB, gbc);

        // Start Date
        label = RtsI18n.getI18n("ScheduleScriptDlg.Label.StartDate").createJLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = 1; gbc.gridy = 0; 
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets;
        jobPanel.add(label, gbc);

        // validForm parses this field's text with the pattern ddMMMyyyy, so a date is accepted
        // only in that shape, for example 05JAN2030.
        _startDate = new RmaJCalendarField("DDMMMYYYY","");
        label.setLabelFor(_startDate);
        gbc = new GridBagConstraints();
        gbc.gridx = 2; gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets;
        gbc.weightx = 1.0D;
        jobPanel.add(_startDate, gbc);

        // start Time
        _startTimeLabel = RtsI18n.getI18n("ScheduleScriptDlg.Label.StartTime").createJLabel();
        // The client button is already selected at this point, so only the client branch runs
        // here; later switches are handled by the location listener.
        if(_serverSideRB.isSelected())
        {
            _startTimeLabel.setToolTipText(RtsI18n.getI18n("ScheduleScriptDlg.Label.StartTimeServer").getToolTipText());
        }else if(_clientSideRB.isSelected()){
            _startTimeLabel.setToolTipText(RtsI18n.getI18n("ScheduleScriptDlg.Label.StartTimeClient").getToolTipText());
        }
        gbc = new GridBagConstraints();
        gbc.gridx = 1; gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets;
        jobPanel.add(_startTimeLabel, gbc);

        _startTime = new RmaJ24HourTimeField();
        _startTimeLabel.setLabelFor(_startTime);
        gbc = new GridBagConstraints();
        gbc.gridx = 2; gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets;
        gbc.weightx = 1.0D;
        jobPanel.add(_startTime, gbc);
        
        // Shows the default zone's short name, using the daylight form when the current instant
        // falls in daylight time and the standard form otherwise.
        TimeZone tz = TimeZone.getDefault();
        Date dt = new Date(); 
        boolean inDayLightSavings = tz.inDaylightTime(dt);
        _tzLabel = new JLabel(tz.getDisplayName(inDayLightSavings, TimeZone.SHORT,Locale.getDefault()));
        gbc = new GridBagConstraints();
        gbc.gridx = 3; gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets;
        jobPanel.add(_tzLabel, gbc);

        // Recurring Job
        _recurringJobCB = RtsI18n.getI18n("ScheduleScriptDlg.Radio.RecurringJob").createJRadioButton();
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets;
        jobPanel.add(_recurringJobCB, gbc);

        JPanel recurrencePanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 2; 
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets;
        gbc.weightx = 1.0D;
        jobPanel.add(recurrencePanel, gbc);  

        label = RtsI18n.getI18n("ScheduleScriptDlg.RecurrenceLabel").createJLabel();
        label.setDisplayedMnemonic('i');
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 2; 
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets;
        recurrencePanel.add(label, gbc);

        _recurranceAmt = new RmaJIntegerField(){
            
            public Dimension getPreferredSize(){
                Dimension d = super.getPreferredSize();
                // Widened to at least 50 pixels; a wider preferred size passes through unchanged.
                if(d.width  < 50)d.width = 50;
                return d;
            }
        };
        // The field accepts 0, but validForm rejects a recurring job whose amount is below 1.
        _recurranceAmt.setMinValue(0);
        gbc = new GridBagConstraints();
        gbc.gridx = 1; gbc.gridy = 2; 
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = topInsets;
        gbc.weightx = 1.0D;
        recurrencePanel.add(_recurranceAmt, gbc);

        // The entries are localized texts, and getScriptJob passes the selected text itself as the
        // recurring interval.
        Vector v = new Vector();
        v.addElement(RtsI18n.getI18n("ScheduleScriptDlg.Text.Minute").getText());
        v.addElement(RtsI18n.getI18n("ScheduleScriptDlg.Text.Hour").getText());
        v.addElement(RtsI18n.getI18n("ScheduleScriptDlg.Text.Day").getText());
        _recurranceInterval = new RmaJComboBox(v);
        gbc = new GridBagConstraints();
        gbc.gridx = 2; gbc.gridy = 2; 
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = topInsets;
        gbc.weightx = 1.0D;
        recurrencePanel.add(_recurranceInterval, gbc);
        
        // Command Buttons
        _buttonCmdPanel = new ButtonCmdPanel(14);
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 2; 
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5550;
        gbc.weightx = 1.0D;
        getContentPane().add(_buttonCmdPanel, gbc);

        // Each group makes its two buttons mutually exclusive: single versus recurring, and client
        // versus server.
        ButtonGroup bg = new ButtonGroup();
        bg.add(_singleJobCB);
        bg.add(_recurringJobCB);
                
        bg = new ButtonGroup();
        bg.add(_clientSideRB);
        bg.add(_serverSideRB);
        
        // Called once here so the recurrence controls start disabled, matching the preselected
        // single-job button.
        jobIntervalTypeAction();
    }

   /*
    * addListeners
    */
    public void addListeners()
    {
        ActionListener locationAL = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if(_clientSideRB.isSelected())
                {
                    setTimeZoneLabel(TimeZone.getDefault());
                   _startTimeLabel.setToolTipText(RtsI18n.getI18n("ScheduleScriptDlg.Label.StartTimeClient").getToolTipText());
                }else{
                    // Server side uses the workspace's zone, cast to Watershed; a null zone makes
                    // setTimeZoneLabel show "???".
                    TimeZone tz =((Watershed)RTS.getRTS().getWorkspace()).getTimeZone();
                    setTimeZoneLabel(tz);
                    _startTimeLabel.setToolTipText(RtsI18n.getI18n("ScheduleScriptDlg.Label.StartTimeServer").getToolTipText());
                }
            }
        };
        _clientSideRB.addActionListener(locationAL);
        _serverSideRB.addActionListener(locationAL);
        
        ActionListener jobAL = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jobIntervalTypeAction();
            }
        };
        _singleJobCB.addActionListener(jobAL);
        _recurringJobCB.addActionListener(jobAL);


        _dateTimeKL = new KeyAdapter()
        {
            public void focusGained(FocusEvent e)
            {

            }

            public void keyReleased(KeyEvent e)
            {
                // The component's input verifier is detached while updateName rewrites the job
                // name, then put back, so the date or time field keeps the verifier it had before
                // the keystroke.
                JComponent c = (JComponent) e.getComponent();
                InputVerifier iv = null;
                if (c != null)
                {
                    iv = c.getInputVerifier();
                    c.setInputVerifier(null);
                }
                updateName();
                if (c != null)
                {
                    c.setInputVerifier(iv);
                }
            }
        };

        _jobName.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                // Typing into a blank name field turns auto-naming back on; any non-blank text
                // stops updateName from overwriting the name.
                if(_jobName.getText().trim().length() == 0) _useDefaultName = true;
                else _useDefaultName = false;
            }
        });

        _startDate.addKeyListener(_dateTimeKL);
        _startTime.addKeyListener(_dateTimeKL);
        
        _buttonCmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
            
            @Override
            public void buttonCmdActionPerformed(ActionEvent e)
            {
                    // ID 2 applies and leaves the dialog open, and 4 marks the dialog canceled and
                    // hides it. Any other ID is ignored.
                    switch(e.getID()){
                    
                    case 2: 
                    { 
                        apply();
                        break;
                    }
                    
                    case 4: 
                    { 
                         _canceled = true;
                         setVisible(false);
                         break;
                    }

                    // apply pending changes, then close
                    case 8: 
                    { 
                         // The dialog stays open only when the form is modified and apply returns
                         // false, which happens when validForm rejects the form.
                         _canceled = true;
                         if(isModified() && !apply()) return;
                         setVisible(false);
                         break;
                    }

                    default:
                        break;
                    }
            }
        });
       
        _scriptNameIL = new ItemListener()
        {

            public void itemStateChanged(ItemEvent e)
            {
                // A selection change fires DESELECTED for the old item and SELECTED for the new
                // one; only the SELECTED event regenerates the name.
                if (e.getStateChange() == ItemEvent.DESELECTED) return;
                updateName();
            }
        };
        _scriptName.addItemListener(_scriptNameIL);

        // Close Button
        addWindowListener(new WindowAdapter()
        {
            // Hides without setting _canceled, so isCanceled keeps whatever value a command button
            // left.
            public void windowClosing(WindowEvent w)
            {
                setVisible(false);
            }
            
        });
    }

    /**
     * The recurrence amount and interval are editable only while the recurring button is selected.
     */
    protected void jobIntervalTypeAction()
    {
        boolean enabled = _recurringJobCB.isSelected();
        _recurranceAmt.setEnabled(enabled);
        _recurranceInterval.setEnabled(enabled);
    }

    /**
     * Shows the zone's short name for the current instant, daylight or standard form, in the
     * default locale; a null zone shows "???".
     */
    protected void setTimeZoneLabel(TimeZone tz)
    {
        if(tz == null){
            _tzLabel.setText("???");
            return;
        }
        Date dt = new Date(); 
        boolean inDayLightSavings = tz.inDaylightTime(dt);
        _tzLabel.setText(tz.getDisplayName(inDayLightSavings, TimeZone.SHORT, Locale.getDefault()));
    }


    /**
     * Regenerates the name only when auto-naming is on or the field is blank. The name joins the
     * selected item's text, the date text, a dash and the time text. A script whose text is
     * "load", with date "05JAN2030" and time "1430", gives "load05JAN2030-1430". A null selection
     * adds an empty prefix.
     */
    private void updateName()
    {
        if(_useDefaultName || _jobName.getText().trim().length() == 0)
        {
            Object script = _scriptName.getSelectedItem();
            if(script == null) script = "";
            _jobName.setText(script.toString() + _startDate.getText() + "-" + _startTime.getText());
        }
    }
    
	 
	/*
	 * apply
	 */
	public boolean apply()
	{
		// Validation runs first and shows its own error message, so a false return means nothing
		// was sent to the scheduler.
		if(!validForm()) return false;
	
		// The second argument is true when the server-side button is selected.
		if(RTS.getRTS().getScheduler().scheduleJob(getScriptJob(), this._serverSideRB.isSelected()))
		{
            JOptionPane.showMessageDialog(this, "Script Job " + _jobName.getText() + " has been scheduled.", "Confirmation", JOptionPane.INFORMATION_MESSAGE);
            // After a success, the next edit regenerates a default name, and the form counts as
            // unmodified, so the closing command will not apply it again.
            _useDefaultName = true;
            setModified(false);
            
            // An open Script Job Status window, if it is a ScriptJobStatusJFrame, reloads so the
            // new job appears.
            RmaJFrame frame = RmaJFrame.getWindow("Script Job Status");
            if(frame instanceof ScriptJobStatusJFrame){
                ((ScriptJobStatusJFrame)frame).fillForm();
            }
		} else
        {
            JOptionPane.showMessageDialog(this, "Failed to Schedule script Job " + _jobName.getText(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        // Reached after both a success and a scheduler failure, so callers get false only when
        // validation failed.
        return true;
	} 
	
	/*
	 * isCanceled
	 */ 
	public boolean isCanceled()
	{
		return _canceled; 
	}

	/*
	 * validForm
	 */
	public boolean validForm()
	{
        updateName();
        
        if(_recurringJobCB.isSelected())
        {
          // The amount must be present and at least 1, but only for recurring jobs; single jobs
          // ignore it.
          if(_recurranceAmt.getText().length() < 1 || _recurranceAmt.getValue() < 1)
          {
              JOptionPane.showMessageDialog(this, "Recurrance amount can not be empty or less than 1", "Error",JOptionPane.ERROR_MESSAGE);
              return false;
          }
        }
        
        if(_startDate.getText().length() < 1)
        {
            JOptionPane.showMessageDialog(this, "Start Date can not be empty", "Error",JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        if(_startTime.getText().length() < 1)
        {
            JOptionPane.showMessageDialog(this, "Start time can not be empty", "Error",JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        // Check / Parse date value
        Date startingDate = null;
        try 
        {
            // Date and time are joined, for example "05JAN2030,1430", and parsed in the default
            // zone and locale, so month abbreviations follow the default locale. Any instant
            // earlier than now is rejected.
            startingDate = (new SimpleDateFormat("ddMMMyyyy,HHmm")).parse(_startDate.getText()+","+ _startTime.getText());
            if(startingDate.getTime() < System.currentTimeMillis())
            {
                JOptionPane.showMessageDialog(this, "StartDate/Time can not be before time now", "Error",JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } catch (ParseException e) 
        {
            JOptionPane.showMessageDialog(this, "Invalid Start Date/Time format.", "Error",JOptionPane.ERROR_MESSAGE);
            return false;
        }
            
        // The cast holds because fillForm fills the model only with JythonScript objects.
        JythonScript script = (JythonScript)_scriptName.getSelectedItem();
        if(script == null)
        {
            JOptionPane.showMessageDialog(this, "Script not selected.", "Error",JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // An existing scheduler job with the same name blocks scheduling, so job names stay
        // unique.
        if(RTS.getRTS().getScheduler().getJob(_jobName.getText()) != null)
        {
            JOptionPane.showMessageDialog(this, "Job Name must be unique.\n" +
                    "There is currently a job already scheduled with the name " + _jobName.getText());
            return false;
        }
        
        return true;
	}


	/*
	 * fillForm
	 */
	public void fillForm()
	{
		// Project scripts load only when a real project is open, and general scripts always load.
		// Both end up in one list, which is sorted before display.
		clearForm();
		Project proj = Project.getCurrentProject();
		List<JythonScript> scripts = new ArrayList<JythonScript>();
		
		if (proj!=null && !proj.isNoProject())
        {
            String scriptsDir = ScriptLocations.getProjectScriptFolder();
			fillFolderNode(scriptsDir, scripts);
        }

        String folder = ScriptLocations.getGeneralScriptFolder();
        fillFolderNode(folder, scripts);
        
        RMASort.quickSort(scripts);
        // The listener is detached while the new model goes in, so selection events from the
        // replacement do not call updateName.
        _scriptName.removeItemListener(_scriptNameIL);
        _scriptName.setModel(new RmaListModel(false,scripts));
        _scriptName.addItemListener(_scriptNameIL);
        
        // If we are a standalone client and DSS is not connected to a server and the app type is not CWMS then remove 
        // the location panel
        Project prj = Project.getCurrentProject();
        // For a Watershed project, the location panel is removed when there is no server
        // connection and the app type lacks "CWMS"; otherwise the server button follows the
        // connection state. Other project types keep the panel, with the server button disabled.
        if(prj instanceof Watershed)
        {
            boolean connected = ServerSuiteUtil.isConnected(); 
            String appType = Browser.getBrowser().getAppType();
            if( !connected && !appType.contains("CWMS"))
            {
                this.remove(_locationPanel);
            }else
            {
                _serverSideRB.setEnabled(connected);
            }
        }
        
        // The freshly loaded form counts as unmodified, so the closing command hides it without
        // calling apply.
        setModified(false);
	}

    
    /**
     * Lists only files matching *.py in the folder, skipping directories. Each file is wrapped in
     * a JythonScript through createScript and appended to the caller's list, so successive calls
     * accumulate. The method also turns auto-naming back on.
     */
    protected void fillFolderNode(String folder, List<JythonScript> scripts)
    {
        WildCardFileFilter filter = new WildCardFileFilter("*.py");
        filter.setAcceptDirectories(false);

        List<String> scriptFiles = FileManagerImpl.getFileManager().list(folder, filter);
        List<JythonScript> folderScripts = new ArrayList<JythonScript>(scripts.size());
        for (int i = 0; i < scriptFiles.size(); i++)
        {
            String f = scriptFiles.get(i);
            JythonScript script = (JythonScript) createScript(f);
            scripts.add(script);
        }
        _useDefaultName = true;
    }

	/*
	 * createScript
	 */
    public Script createScript(String f)
    {
        return new JythonScript(f);
    }

   /**
    * When the selection changes, the item listener regenerates the job name while auto-naming is
    * on.
    */
   public void setSelectedScript(ScriptIdentifier id)
   {
        _scriptName.setSelectedItem(id);
   }
    
	   
       /**
        * Reads the form into a new ScriptJob named after the job field. It dereferences the
        * selected script, so it relies on validForm having confirmed a selection. The start date
        * is stored as text such as "05JAN2030,1430 EST", with the label's zone appended.
        */
       public ScriptJob getScriptJob()
       {
           ScriptJob scriptJob = new ScriptJob(_jobName.getText());
           JythonScript script = (JythonScript)_scriptName.getSelectedItem();
           scriptJob.setScriptPath(script.getFileName());
           scriptJob.setRecurring(_recurringJobCB.isSelected());
           scriptJob.setStartDate(_startDate.getText()+","+_startTime.getText()+ " " + _tzLabel.getText());
           
           String username= RMAIO.userNameFromUserId(RTS.getRTS().getUser());
           scriptJob.setUser(username);
           scriptJob.setScriptName(script.toString());
           scriptJob.setWorkspacePath(Project.getCurrentProject().getProjectDirectory()); 
           // getRawOffset is in milliseconds, and dividing by 3,600,000 truncates to whole hours:
           // -18,000,000 becomes -5, and a +5:30 zone's 19,800,000 becomes 5. This uses the
           // default zone whichever location is selected.
           scriptJob.setTimezoneOffset(java.util.TimeZone.getDefault().getRawOffset() / 3600000);
           // The amount and interval are stored only for recurring jobs.
           if(scriptJob.isRecurring())
           {
               scriptJob.setRecurringAmount(_recurranceAmt.getValue());
               scriptJob.setRecurringInterval((String)_recurranceInterval.getSelectedItem());
           }
           return scriptJob;
       }

       /**
        * Each time the dialog is shown, the button named "OK" becomes the root pane's default
        * button, so Enter activates it.
        */
       public void setVisible(boolean b)
       {
           if(b)
           {
               getRootPane().setDefaultButton(_buttonCmdPanel.getButton("OK"));
           }
           super.setVisible(b);
       }
       
}
