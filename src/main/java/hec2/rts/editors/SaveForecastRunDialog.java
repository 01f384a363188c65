/*
 * Shows a modal list of the forecast's model alternatives and, on OK, copies the checked ones to
 * base and optionally runs one or two master-copy sync actions. The constructor builds the
 * controls, wires listeners, then fills the table with one row per distinct model alternative; a
 * row that several runs share keeps a list of those runs in its forecast-run cell.
 * tableRowSelected enables OK, and saveToBaseCheckBoxAction enables the base-to-master check. The
 * two static sync actions are shared by every instance and must be set before construction,
 * because buildControls decides from them which master check boxes exist. Check-box choices are
 * loaded from and saved back to the current Watershed in setVisible.
 */
package hec2.rts.editors;

import com.rma.model.Project;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsI18n;
import hec2.rts.editors.sync.Revision;
import hec2.rts.model.FindModifiedPlugins;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.RunModelAltPair;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginFeature;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.util.sync.ForecastRunSyncAction;
import hec2.rts.util.sync.RevisionUtilities;
import hec2.rts.util.sync.SyncUtils;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.MleHeadRenderer;
import rma.util.RMAIO;

/**
 * A user interface for copying model alternative data to base. There is an option to copy
 * the model alternatives to the master copy of the forecast on the same server as the watershed.
 *
 */
public class SaveForecastRunDialog extends RmaJDialog
{
    /**
     * Column indexes into each row Vector built in fillForm; the header array, the column widths
     * and every getValueAt call rely on this order.
     */
    private static final int CHECK_BOX_COL = 0;
    private static final int PROGRAM_NAME_COL = 1;
    private static final int MODEL_ALT_COL = 2;
    private static final int MODEL_COL = 3;
    private static final int FORECAST_RUN_COL = 4;

    /**
     * Static, so one registration applies to every later dialog. A null action means its check box
     * is never created, and every use of that check box is guarded by a null test.
     */
    private static ForecastRunSyncAction     _copyForecastMasterAction;
    private static ForecastRunSyncAction     _copyBaseToMasterAction;
    private RmaJTextField    _forecastTxt;
    private RmaJTable        _runTable;

    /**
     * Dialog outcome flags: OK leaves both false, Cancel or the window close box sets only
     * _canceled, and Close sets only _closed.
     */
    private boolean          _canceled;               // ok dialog was closed with Cancel button
    private boolean          _closed;                 // ok dialog was closed with Close button

    private Forecast         _forecast;
    private JCheckBox        _tableCheckBox;

    protected String         _revisionComments;
    private JCheckBox        _copyToForecastMasterCheck;
    private JCheckBox        _saveToBaseCheck;
    private JCheckBox        _copyBaseToMasterCheck;
    private ButtonCmdPanel   _cmdPanel;
    /**
     * Cleared once in buildControls when no master workspace revision exists, so that
     * saveToBaseCheckBoxAction can never enable the base-to-master check later.
     */
    private boolean          _copyBaseToMasterCheckEnablable=true;
    /**
     * When true, saveForm tells both sync actions not to reopen the forecast.
     */
    private boolean          _forecastClosing;

    /**
     * Parent window and if cancel should be a choice.
     * @param parent the parent frame.
     * @param forecast the forecast whose model alternatives are listed.
     * @param hasCancel true to include cancel button and false to not include.
     */
    public SaveForecastRunDialog(Frame parent, Forecast forecast, boolean hasCancel)
    {
        super(parent, true);
        _forecast = forecast;
        // Controls must exist before listeners are attached and before fillForm writes rows.
        // buildControls also dereferences _forecast when the forecast-master action is set, so a
        // null forecast is only usable without that action.
        buildControls(hasCancel);
        addListeners();

        // A null forecast leaves the table empty and the forecast name field blank.
        fillForm(forecast);
        pack();
        setLocationRelativeTo(getParent());    // center this dialog
    }

    private void buildControls(boolean hasCancel)
    {
        String title = RtsI18n.getI18n("CopyAltDataDlg.Title.SaveToBase").getText();
        this.setTitle(title);
        // With DO_NOTHING_ON_CLOSE, the window close box hides the dialog only through the window
        // listener in addListeners, which records it as a cancel.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // Content pane rows: top panel with the forecast name at 0, separator at 3, table at 4,
        // label at 5, check-box panel at 6 and buttons at 10.
        this.getContentPane().setLayout(new GridBagLayout());
        JPanel topPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx=0;gbc.gridy=0;gbc.gridwidth = gbc.REMAINDER;
        gbc.weightx=1;gbc.weighty=0;
        gbc.anchor=gbc.NORTHWEST;gbc.fill=gbc.HORIZONTAL;
        gbc.insets=RmaInsets.INSETS0000;
        this.getContentPane().add(topPanel, gbc);

        JLabel label = RtsI18n.getI18n("CopyAltDataDlg.Label.Forecast").createJLabel();
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc.gridx=0;gbc.gridy=0;gbc.gridwidth = 1;
        gbc.weightx=0;gbc.weighty=0;
        gbc.anchor=gbc.WEST;gbc.fill=gbc.NONE;
        gbc.insets= RmaInsets.insets(5,5,0,0);
        topPanel.add(label, gbc);

        _forecastTxt = new RmaJTextField();
        _forecastTxt.setEditable(false);
        gbc = new GridBagConstraints();
        gbc.gridx= 1; gbc.gridy= 0;gbc.weightx= 1;gbc.gridwidth = gbc.REMAINDER;
        gbc.anchor=gbc.WEST;gbc.fill=gbc.HORIZONTAL;
        gbc.insets= RmaInsets.insets(5,5,0,5);
        topPanel.add(_forecastTxt, gbc);

        JSeparator sep = new JSeparator();
        gbc = new GridBagConstraints();
        gbc.gridx= 0; gbc.gridy= 3;gbc.gridwidth = 4;
        gbc.weightx= 1;gbc.anchor=gbc.WEST;gbc.fill=gbc.HORIZONTAL;
        gbc.insets= RmaInsets.insets(5,5,0,5);
        getContentPane().add(sep, gbc);

        String[] headers = new String[5];
        headers[CHECK_BOX_COL] = RtsI18n.getI18n("CopyAltDataDlg.Header.CopyData").getText();
        headers[PROGRAM_NAME_COL] = RtsI18n.getI18n("CopyAltDataDlg.Header.Program").getText();
        headers[MODEL_ALT_COL] = RtsI18n.getI18n("CopyAltDataDlg.Header.ModelAlt").getText();
        headers[MODEL_COL] = RtsI18n.getI18n("CopyAltDataDlg.Header.ModelId").getText();
        headers[FORECAST_RUN_COL] = RtsI18n.getI18n("CopyAltDataDlg.Header.ForecastRun").getText();
        _runTable = new RmaJTable(this, headers)
        {
            // Only the check column is left editable, and fillForm disables that cell for plugins
            // without the SaveToBase feature. A non-editable check cell therefore gets a tooltip
            // naming the program taken from the same row.
            public String getToolTipText(MouseEvent e)
            {
                int row = rowAtPoint(e.getPoint());
                if (row > -1)
                {
                    int col = columnAtPoint(e.getPoint());
                    if (col == CHECK_BOX_COL && !isCellEditable(row, col))
                    {
                        String program = (String) getValueAt(row, PROGRAM_NAME_COL);
                        return "Save to Base is not supported by " + program;
                    }
                }
                return super.getToolTipText(e);
            }

            public Dimension getPreferredScrollableViewportSize()
            {
                Dimension d = super.getPreferredScrollableViewportSize();
                d.height = 100; // 100 pixels, just to show a small semblance of a table.
                return d;
            }

            protected JTableHeader createDefaultTableHeader()
            {
                return new GroupableTableHeader(this.columnModel);
            }

        };
        // Widths follow the column constants in order: check, program, model alternative, model,
        // forecast run.
        _runTable.setColumnWidths(new int[] {53, 50, 144, 50, 144});
        MleHeadRenderer hr = _runTable.setMlHeaderRenderer();
        hr.setSeparatorToken("|");
        _runTable.setCellSelectionEnabled(false);
        _runTable.setColumnSelectionAllowed(false);
        _runTable.setRowSelectionAllowed(true);
        // Only CHECK_BOX_COL stays editable. The returned editor is
        // listened to so the OK button tracks each check.
        _tableCheckBox = _runTable.setCheckBoxCellEditor(CHECK_BOX_COL);
        _runTable.setColumnEnabled(false, FORECAST_RUN_COL);
        _runTable.setColumnEnabled(false, PROGRAM_NAME_COL);
        _runTable.setColumnEnabled(false, MODEL_ALT_COL);
        _runTable.setColumnEnabled(false, MODEL_COL);
        _runTable.setPopupMenuEnabled(false);
        _runTable.setRowHeight(_runTable.getRowHeight()+5);

        gbc = new GridBagConstraints();
        gbc.gridx= 0; gbc.gridy= 4;gbc.gridwidth = gbc.REMAINDER;
        gbc.weightx= 1; gbc.weighty = 2;
        gbc.anchor=gbc.WEST;gbc.fill=gbc.BOTH;
        gbc.insets= RmaInsets.insets(5,5,0,5);
        getContentPane().add(_runTable.getScrollPane(), gbc);

        label = RtsI18n.getI18n("CopyAltDataDlg.Label.CopyChanges").createJLabel();
        gbc = new GridBagConstraints();
        gbc.gridx=0;gbc.gridy=5;gbc.gridwidth = gbc.REMAINDER;
        gbc.anchor=gbc.NORTHWEST;gbc.fill=gbc.NONE;
        gbc.insets= RmaInsets.insets(5,5,0,0);
        getContentPane().add(label, gbc);

        // gbc still holds the label's settings here, so each of the following blocks resets every
        // constraint it depends on before adding.
        JPanel checkBoxPanel = new JPanel(new GridBagLayout());
        gbc.gridx=0;gbc.gridy=6;gbc.gridwidth = gbc.REMAINDER;
        gbc.weightx=0;gbc.weighty = 0;
        gbc.anchor=gbc.NORTHWEST;gbc.fill=gbc.NONE;
        gbc.insets=RmaInsets.INSETS5505;
        getContentPane().add(checkBoxPanel, gbc);

        _saveToBaseCheck = RtsI18n.getI18n("CopyAltDataDlg.Button.SaveItems").createJCheckBox();
        gbc.gridx=0;gbc.gridy=0;gbc.gridwidth = gbc.REMAINDER;
        gbc.weightx=0;gbc.weighty = 0;
        gbc.anchor=gbc.NORTHWEST;gbc.fill=gbc.NONE;
        gbc.insets=RmaInsets.INSETS5505;
        checkBoxPanel.add(_saveToBaseCheck, gbc);

        // Present only when a forecast-master action was registered. It is disabled with an
        // explanatory tooltip when the forecast's master folder has no latest revision.
        if (_copyForecastMasterAction != null)
        {
            _copyToForecastMasterCheck = new RmaJCheckBox((String)_copyForecastMasterAction.getValue(Action.NAME));
            _copyToForecastMasterCheck.setToolTipText((String)_copyForecastMasterAction.getValue(Action.SHORT_DESCRIPTION));
            gbc.gridx=0;gbc.gridy=1;gbc.gridwidth = gbc.REMAINDER;
            gbc.weightx=0;gbc.weighty = 0;
            gbc.anchor=gbc.NORTHWEST;gbc.fill=gbc.NONE;
            gbc.insets=RmaInsets.INSETS5505;
            checkBoxPanel.add(_copyToForecastMasterCheck, gbc);

            // check to see if the forecast revision node exists in the current workspace
            String masterBaseFolder = SyncUtils.getCwmsMasterForecastFolder(_forecast.getForecastDirectory());
            // A null revision means no master copy of this forecast is found, so copying to it is
            // offered but disabled.
            Revision revision = RevisionUtilities.getLatestMasterRevision(masterBaseFolder);
            if (revision == null)
            {
                _copyToForecastMasterCheck.setEnabled(false);
                _copyToForecastMasterCheck.setToolTipText(
                        RtsI18n.getI18n("CopyAltDataDlg.ToolTip.NoMasterForecast").getText());
            }
        }
        // Same pattern for copying base to the master workspace. Here the disabled state is also
        // recorded in _copyBaseToMasterCheckEnablable, because saveToBaseCheckBoxAction would
        // otherwise turn it back on.
        if (_copyBaseToMasterAction != null)
        {
            _copyBaseToMasterCheck = RtsI18n.getI18n("CopyAltDataDlg.Check.CopyBaseToServer").createJCheckBox();
            gbc.gridx=0;gbc.gridy=2;gbc.gridwidth = gbc.REMAINDER;
            gbc.weightx=0;gbc.weighty = 0;
            gbc.anchor=gbc.NORTHWEST;gbc.fill=gbc.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            checkBoxPanel.add(_copyBaseToMasterCheck, gbc);

            String masterBaseFolder = SyncUtils.getMasterWkspFolder();
            Revision revision = RevisionUtilities.getLatestMasterRevision(masterBaseFolder);
            if (revision == null)
            {
                _copyBaseToMasterCheck.setEnabled(false);
                _copyBaseToMasterCheckEnablable = false;
                _copyBaseToMasterCheck.setToolTipText(
                        RtsI18n.getI18n("CopyAltDataDlg.ToolTip.NoMasterWatershed").getText());
            }
        }

        JPanel buttonPanel = new JPanel(new GridBagLayout());
        gbc.gridx=0;gbc.gridy=10;gbc.gridwidth = gbc.REMAINDER;
        gbc.weightx=1;gbc.weighty = 0;
        gbc.anchor=gbc.SOUTHEAST;gbc.fill=gbc.NONE;
        gbc.insets=RmaInsets.INSETS0000;
        getContentPane().add(buttonPanel, gbc);

        int buttons = 8 | 256;    // OK and Close
        if (hasCancel)
            buttons |= 4;         // Cancel
        _cmdPanel = new ButtonCmdPanel(buttons);

        gbc.gridx=0;gbc.gridy=10;gbc.gridwidth = gbc.REMAINDER;
        gbc.weightx=1; gbc.weighty = 0;
        gbc.anchor=gbc.SOUTHWEST;gbc.fill=gbc.HORIZONTAL;
        gbc.insets=RmaInsets.INSETS5555;
        getContentPane().add(_cmdPanel, gbc);

        // The ids 8, 256 and 4 are the same values passed to the ButtonCmdPanel constructor above
        // and matched in the listener's switch.
        JButton okButton = _cmdPanel.getButton(8);
        okButton.setToolTipText(RtsI18n.getI18n("CopyAltDataDlg.Button.Ok").getToolTipText());
        JButton closeButton = _cmdPanel.getButton(256);
        closeButton.setToolTipText(RtsI18n.getI18n("CopyAltDataDlg.Button.Close").getToolTipText());
        if (hasCancel)
        {
            JButton cancelButton = _cmdPanel.getButton(4);
            cancelButton.setToolTipText(RtsI18n.getI18n("CopyAltDataDlg.Button.Cancel").getToolTipText());
        }

        // Syncs the initial enabled states before any listener exists. OK starts disabled because
        // save-to-base is not yet selected and the table is still empty.
        tableRowSelected();
        saveToBaseCheckBoxAction();
    }

    private void addListeners()
    {
        // The shared listener re-checks OK whenever either copy option changes, since each option
        // can satisfy the first condition in tableRowSelected.
        ActionListener al = e -> tableRowSelected();
        _saveToBaseCheck.addActionListener(al);
        if (_copyToForecastMasterCheck != null)
            _copyToForecastMasterCheck.addActionListener(al);

        // A second listener on the same box keeps the base-to-master check enabled only while
        // save-to-base is ticked.
        _saveToBaseCheck.addActionListener(e -> saveToBaseCheckBoxAction());

        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
        {
            @Override
            public void buttonCmdActionPerformed(ActionEvent e)
            {
            // The event id is the button id from the panel. OK runs saveForm, which hides the
            // dialog itself; Cancel and Close only set the outcome flags before hiding.
            switch(e.getID())
            {
            case 8:     // OK
                saveForm();
                break;
            case 4:     // Cancel
                _canceled=true;
                _closed = false;
                setVisible(false);
                break;
            case 256:   // Close
                _canceled=false;
                _closed = true;
                setVisible(false);
                break;
            }
            }
        });
        // Closing the window is treated exactly like Cancel, so setVisible(false) skips saving the
        // check-box choices.
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                _canceled=true;
                _closed = false;
                setVisible(false);
            }
        });
        // Fires on each click in the table's check cells, so OK follows the number of checked
        // rows.
        _tableCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                tableRowSelected();
            }
        });
    }

    /**
     * Order matters: the base copy runs first, then base-to-master, then forecast-master. A master
     * action only runs when its box exists, is selected and is enabled, so a disabled box left
     * selected from the saved choices is skipped.
     */
    protected void saveForm()
    {
        if (_saveToBaseCheck.isSelected())
            copyToBaseAction();

        if (_copyBaseToMasterCheck != null && _copyBaseToMasterCheck.isSelected() && _copyBaseToMasterCheck.isEnabled())
        {
            // Passing the inverse of _forecastClosing stops the sync action from reopening a
            // forecast that this dialog is closing.
            _copyBaseToMasterAction.setReopenForecast(!_forecastClosing);
            _copyBaseToMasterAction.actionPerformed(null);
        }

        if (_copyToForecastMasterCheck != null && _copyToForecastMasterCheck.isSelected() && _copyToForecastMasterCheck.isEnabled())
        {
            _copyForecastMasterAction.setReopenForecast(!_forecastClosing);
            _copyForecastMasterAction.actionPerformed(null);
        }

        // Clearing both flags marks an OK outcome. Hiding with _canceled false makes setVisible
        // write the current choices back to the watershed.
        _canceled = false;
        _closed = false;
        setVisible(false);
    }

    private void saveToBaseCheckBoxAction()
    {
        if (_copyBaseToMasterCheck != null)
        {
            // Example: save-to-base ticked and a master revision found gives enabled; unticking
            // save-to-base, or a missing revision at build time, gives disabled.
            boolean enabled = _saveToBaseCheck.isSelected() && _copyBaseToMasterCheckEnablable;
            _copyBaseToMasterCheck.setEnabled(enabled);
        }
    }

    /**
     * The process will drive the rest of the code that will actually do the data copy.
     * This code's responsibility is to gather any associated data for the copy and
     * to ask the question.
     */
    protected void copyToBaseAction()
    {
        // Collects the checked rows as run/alternative pairs and hands them to
        // CopyModelAltDataDialog.copyData.
        List<RunModelAltPair> modelAltsToSave = getSelectedModelAlternatives();
        boolean closeParent = true;
        // closeParent becomes false when a master copy may follow in saveForm: the forecast-master
        // box is selected, or the base-to-master box is selected and enabled.
        if ((_copyToForecastMasterCheck != null && _copyToForecastMasterCheck.isSelected()) ||
            (_copyBaseToMasterCheck != null && _copyBaseToMasterCheck.isSelected() && _copyBaseToMasterCheck.isEnabled()))
        {
            closeParent = false;
        }
        // This path only copies locally; any server copy is left to the sync actions in saveForm.
        boolean saveToServer = false;
        CopyModelAltDataDialog.copyData(modelAltsToSave, this, 1,
            _forecast, saveToServer, null, closeParent);
    }

    protected void tableRowSelected()
    {
        // OK needs a copy target and at least one checked row. A disabled forecast-master box does
        // not count even when selected. Example: save-to-base off, forecast-master enabled and
        // selected, one row checked gives OK enabled.
        boolean haveCheckBoxSelected = _saveToBaseCheck.isSelected();
        if (_copyToForecastMasterCheck != null && _copyToForecastMasterCheck.isEnabled())
            haveCheckBoxSelected |= _copyToForecastMasterCheck.isSelected();

        JButton button = _cmdPanel.getButton(8);
        if (!haveCheckBoxSelected)
        {
            button.setEnabled(false);
            return;
        }

        // Any pending check-cell edit is committed first, so a click still held in the editor
        // counts.
        _runTable.commitEdit(true);
        // No checked rows keeps OK disabled even when a copy target is selected.
        int[] rows = getSelectedRows(); // these are the rows that have the checkbox checked
        if (rows.length == 0)
        {
            button.setEnabled(false);
            return;
        }
        button.setEnabled(true);
    }

    /**
     * Get the rows selected for copies.
     * @return the forecast run and model alternative pairs for the checked rows in the table.
     */
    public List<RunModelAltPair> getSelectedModelAlternatives()
    {
        // Only rows whose check cell reads as true are returned, in table order. The run comes
        // from getForecastRun, so for a shared alternative only the first run is paired.
        int rowCnt = _runTable.getRowCount();
        List<RunModelAltPair> modelAlts = new ArrayList<RunModelAltPair>(rowCnt);
        for (int r=0; r<rowCnt; ++r)
        {
            Object selected = _runTable.getValueAt(r, CHECK_BOX_COL);
            if (selected != null && RMAIO.parseBoolean(selected.toString(), false))
            {
                ModelAlternative modelAlt = (ModelAlternative) _runTable.getValueAt(r, MODEL_ALT_COL);
                ForecastRun run = getForecastRun(r);
                RunModelAltPair pair = new RunModelAltPair(run, modelAlt);
                modelAlts.add(pair);
            }
        }
        return modelAlts;
    }

    private int[] getSelectedRows()
    {
        // Matches cell text to "true" ignoring case and keeps matching row indexes in a full-size
        // scratch array before trimming it. Example: checks F,T,F,T give scratch {1,3,0,0}, idx 2,
        // result {1,3}.
        int rowCnt = _runTable.getRowCount();
        int[] allRows = new int[rowCnt];
        int idx = 0;
        for (int i=0; i<rowCnt; ++i)
        {
            String s = _runTable.getCell(i, CHECK_BOX_COL).toString();
            if ("true".equalsIgnoreCase(s))
                allRows[idx++] = i;
        }
        int selectedRows[] = new int[idx];
        System.arraycopy(allRows, 0, selectedRows, 0, idx);
        return selectedRows;
    }


    /**
     * Get the ForecastRun for this row. (More than one ForecastRun can use the same
     * ModelAlternative so it's possible to have the same row in the table attached to different
     * forecast runs. Each entry maintains the ForecastRun, one per table entry.
     */
    private ForecastRun getForecastRun(int r)
    {
        // The cell holds a single ForecastRun until fillForm sees the same alternative in a second
        // run, then a List of runs. A list yields its first run; an empty list or any other value
        // yields null.
        Object obj = _runTable.getValueAt(r, FORECAST_RUN_COL);
        if (obj instanceof ForecastRun)
            return (ForecastRun) obj;
        else if (obj instanceof List)
        {
            List list = (List) obj;
            if (list.size() > 0)
                return (ForecastRun) list.get(0);
        }
        return null;
    }

    public boolean shouldSaveToServer()
    {
        // False whenever the forecast-master action was not registered before construction, since
        // the box is then never created.
        if (_copyToForecastMasterCheck == null)
            return false;
        return _copyToForecastMasterCheck.isSelected();
    }

    /**
     * True after Cancel or the window close box; see the outcome flags on the fields.
     */
    public boolean isCanceled()
    {
        return _canceled;
    }

    public boolean isClosed()
    {
        return _closed;
    }

    private void fillForm(Forecast forecast)
    {
        // Existing rows are removed first, so the table only ever reflects the given forecast.
        _runTable.deleteCells();
        if (forecast == null) return;

        _forecastTxt.setText(forecast.getName());

        List<ForecastRun> runs = forecast.getForecastRuns();
        List<ModelAlternative> modelAlts = new ArrayList<ModelAlternative>();

        // Null runs and null alternatives are skipped. Deduplication uses the modelAlts list, so
        // each equal alternative gets exactly one row.
        for (int i=0; i<runs.size(); ++i)
        {
            ForecastRun run = runs.get(i);
            if (run == null)
                continue;
            List<ModelAlternative> runModelAlts  = run.getModelAlternatives();
            for (int r=0; r<runModelAlts.size(); ++r)
            {
                ModelAlternative modelAlt = runModelAlts.get(r);
                if (modelAlt == null)
                    continue;
                // A new row takes its program, model part and run from the first run that lists
                // the alternative. Its check cell is disabled when the plugin lacks SaveToBase.
                if (!modelAlts.contains(modelAlt))
                {
                    modelAlts.add(modelAlt);                    // add this to list of non-duplicates
                    Vector<Object> row = new Vector<Object>();
                    row.add(Boolean.FALSE);                     // CHECK_BOX_COL
                    row.add(modelAlt.getProgram());             // PROGRAM_NAME_COL
                    row.add(modelAlt);                          // MODEL_ALT_COL
                    row.add(run.getFPart(modelAlt));            // MODEL_COL
                    row.add(run);                               // FORECAST_RUN_COL
                    _runTable.appendRow(row);
                    if (!supportsFeature(modelAlt))
                        _runTable.setCellEnabled(false, _runTable.getRowCount()-1, 0);
                } else {
                    // add this run to the run list of the row where the model alternative already appears.
                    // walk entire list and find where this occurred.
                    int rowCnt = _runTable.getRowCount();
                    // Example: run A lists X and Y and run B lists X, giving rows X and Y with A.
                    // On reaching X in B, row X's run cell becomes the list [A, B]; a third run
                    // with X is appended to that same list.
                    for (int x = 0; x<rowCnt; ++x)
                    {
                        if (_runTable.getValueAt(x, MODEL_ALT_COL).equals(modelAlt))
                        {
                            Object obj = _runTable.getValueAt(x, FORECAST_RUN_COL);
                            // Once the cell holds the list, later runs are appended to it in
                            // place, so no further setValueAt is needed.
                            if (obj instanceof List)
                            {
                                List list = (List) obj;
                                list.add(run);
                            } else if (obj instanceof ForecastRun)
                            {
                                List<Object> list = new ArrayList();
                                list.add(obj);
                                list.add(run);
                                _runTable.setValueAt(list, x, FORECAST_RUN_COL);
                            }
                        }
                    }
                }
            }
        }

        // Deferred to the event queue, so the OK state is recomputed after the current event work
        // finishes, with the filled table in place.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                tableRowSelected();
            }
        });
    }

    private boolean supportsFeature(ModelAlternative modelAlt)
    {
        if (modelAlt == null) return false;

        // Only a plugin that is an RtsPlugin can report features. Other plugin types, and a null
        // alternative, count as not supporting SaveToBase.
        SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(modelAlt.getProgram());
        if (plugin instanceof RtsPlugin)
        {
            RtsPluginFeature feature = RtsPluginFeature.SaveToBase;
            return ((RtsPlugin)plugin).supports(feature, modelAlt);
        }
        return false;
    }

    /**
     * Find whether we can copy to server based on time of modification of model alternatives. If
     * a model alternative has been modified after the forecast was open then data must be saved
     * before it can be sync'd to the server.
     * @param forecastOpenTime the last time the forecast was opened.
     */
    public void setForecastOpenTime(long forecastOpenTime)
    {
        String dir = _forecast.getForecastDirectory();
        // Uses the forecast's directory and the given open time offset by 3000, and receives the
        // run table. The scan runs synchronously on the calling thread.
        FindModifiedPlugins fmp = new FindModifiedPlugins(dir, forecastOpenTime + 3000L, _runTable, 1, 0);
        fmp.run();
    }

    public String getRevisionComments()
    {
        return _revisionComments;
    }

    /**
     * Must be called before a dialog is built for the forecast-master check box to appear.
     */
    public static void setCopyServerAction(ForecastRunSyncAction action)
    {
        _copyForecastMasterAction = action;
    }

    public static void setCopyMasterBaseAction(ForecastRunSyncAction action)
    {
        _copyBaseToMasterAction = action;
    }


    public void setVisible(boolean visible)
    {
        // The current project must be a Watershed, or the cast fails on both show and hide.
        Watershed wtrshd = (Watershed) Project.getCurrentProject();
        if (visible)
        {
            // Saved choices are applied with setSelected, which fires no ActionEvent, so the
            // enable logic is re-run explicitly below.
            boolean b = wtrshd.shouldCopyToBase();
            _saveToBaseCheck.setSelected(b);
            b = wtrshd.shouldSaveToMaster();
            if (_copyToForecastMasterCheck != null)
                _copyToForecastMasterCheck.setSelected(b);
            b = wtrshd.shouldSaveBaseToMaster();
            if (_copyBaseToMasterCheck != null)
                _copyBaseToMasterCheck.setSelected(b);

            saveToBaseCheckBoxAction();
        } else if (!_canceled)
        {
            // On hide after OK or Close, only changed choices are written back to the watershed; a
            // cancel leaves the stored choices untouched.
            boolean copyToBaseOld = wtrshd.shouldCopyToBase();
            boolean copyToBase = _saveToBaseCheck.isSelected();
            if (copyToBaseOld != copyToBase)
                wtrshd.setCopyToBase(copyToBase);
            if (_copyToForecastMasterCheck != null)
            {
                boolean saveToMasterOld = wtrshd.shouldSaveToMaster();
                boolean saveToMaster = _copyToForecastMasterCheck.isSelected();
                if (saveToMasterOld != saveToMaster)
                    wtrshd.setCopyToMaster(saveToMaster);
            }
            if (_copyBaseToMasterCheck != null)
            {
                boolean saveToMasterOld = wtrshd.shouldSaveBaseToMaster();
                boolean saveToMaster = _copyBaseToMasterCheck.isSelected();
                if (saveToMasterOld != saveToMaster)
                    wtrshd.setCopyBaseToMaster(saveToMaster);
            }
        }
        // Runs before the superclass call, so OK reflects the loaded choices before the dialog is
        // displayed.
        tableRowSelected();
        super.setVisible(visible);
    }

    /**
     * Allow this dialog to be associated with a forecast being closed. Generally
     * the other copy to master options re-open the forecast when the copy is
     * complete. This will stop the forecast from being re-opened (when used in conjunction
     * with this dialog.
     * @param forecastClosing true if the forecast is closing and should not re-open.
     */
    public void setForecastClosing(boolean forecastClosing)
    {
        // Read in saveForm when a master sync action is about to run.
        _forecastClosing = forecastClosing;
    }

}
