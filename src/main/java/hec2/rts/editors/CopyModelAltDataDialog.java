/*
 * Shows one forecast run's model alternatives in a table with one check box per row, and sends the
 * checked rows to a CopyDataToServerAction to save them to base or replace them from base,
 * optionally involving the server. Callers construct the dialog (which starts in COPY_DATA mode),
 * optionally switch mode with setRefreshData, setSaveManagers or setReloadManagers, then call
 * setForecast and setForecastRun, and then fillForm. The mode must be set before fillForm because
 * supportsFeature reads it to decide which check cells are enabled. The apply button runs
 * saveForm, which routes by mode to copyData or reloadData. Afterwards isCanceled reports whether
 * the dialog was left with the cancel button.
 */
package hec2.rts.editors;

import com.rma.client.BrowserAction;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.csinterface.RmiFileManager;
import hec.serversuite.ServerSuiteUtil;
import hec.util.AnimatedWaitGlassPane;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.CopyDataToServerAction;
import hec2.rts.client.RtsI18n;
import hec2.rts.editors.sync.WatershedSyncDialog;
import hec2.rts.lang.CanNetworkCheck;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.RunModelAltPair;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginFeature;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.TextEditDlg;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.MleHeadRenderer;
import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;

public class CopyModelAltDataDialog extends RmaJDialog {

	/**
	 * Column indexes of the four-column table. The header array, the column group and every
	 * getValueAt call index by these, so changing one changes them all.
	 */
	private static final int CHECK_BOX_COL = 0;
	private static final int PROGRAM_NAME_COL = 1;
	private static final int MODEL_FORECAST_ALT_COL = 2;
	private static final int MODEL_COL = 3;
	
	/**
	 * Dialog modes held in _dialogMode. COPY_DATA, MODIFIED_COPY_DATA and REFRESH_DATA are also
	 * passed on unchanged as the copyMode of the copy action.
	 */
	public static final int COPY_DATA = 1;
	public static final int REFRESH_DATA = 2;
	public static final int MODIFIED_COPY_DATA = 3;
	public static final int SAVE_DATA = 4;
	public static final int RELOAD_DATA = 5;
	
	/**
	 * Read by the tooltip, supportsFeature, saveForm, copyData and setWaitCursor, so a mode change
	 * affects all of them at once.
	 */
	private int _dialogMode;	
	/**
	 * The text field for displaying the forecast 
	 */
	private RmaJTextField forecastTxt;
	/**
	 * The text field for displaying the forecast run
	 */
	private RmaJTextField forecastRunTxt;
	/**
	 * The text field for displaying the configuration (base watershed)
	 */
	private RmaJTextField configurationTxt;
	/**
	 * The label for the forecast run text field. We need access to the label so
	 * changes in the watershed mode can be reflected properly
	 */
	private JLabel forecastRunLabel;
	/**
	 * The label associated with the watershed text field. Similar to 
	 * <code>forecastRunLabel</code> there are cases when the name of the label
	 * needs to be changed.
	 */
	private JLabel configurationLabel;
	/**
	 * The command panel to be used for proving the Cancel and OK buttons
	 */
	private ButtonCmdPanel cmdPanel;	
	/**
	 * Set to true only by the 256 button, and reset to false after a successful apply.
	 */
	private boolean _canceled = false;
	private Forecast _forecast;
	private ForecastRun _baseRun;
	private RmaJTable _runTable;
	/**
	 * Spans all four columns; its header text is the forecast run name set by setForecastRun.
	 */
	ColumnGroup _columnGroup;
	private JCheckBox _tableCheckBox;
	private JCheckBox _copyToServerCheck;
	private Component _glassPane;
	private AnimatedWaitGlassPane _agp;
	/**
	 * Shared by every instance and by the static copyData methods. It is set whenever a dialog's
	 * buildControls finds the action and is never cleared.
	 */
	private static CopyDataToServerAction _copyAction;
	private static ProgressMonitor _progressMonitor;
	
	
	/**
	 * Listeners are added after buildControls because they hook cmdPanel and _tableCheckBox, which
	 * buildControls creates; pack comes before setLocation so the packed size is in place before
	 * positioning.
	 */
	public CopyModelAltDataDialog(Frame parent, boolean modal) {
		super(parent, modal);
		buildControls();
		addListeners();
		pack();
		setLocation();
	}

	private void buildControls() {
		// If the lookup does not return a CopyDataToServerAction, _copyAction keeps whatever value
		// an earlier dialog stored.
		BrowserAction action = BrowserAction.findAction("", "copyDataToServer");
		if(action instanceof CopyDataToServerAction) {
			_copyAction = (CopyDataToServerAction) action;
		}
		_dialogMode = COPY_DATA;		
		// Content pane rows: 0 form panel, 3 separator, 4 table, 5 server check box and label, 10
		// buttons.
		getContentPane().setLayout(new GridBagLayout());		
		setTitle(RtsI18n.getI18n("CopyAltDataDlg.Title.SaveToBase").getText());

		// Setup the main form panel which has all the views
		JPanel topPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		getContentPane().add(topPanel, gbc);
		
		// Add the forecast label
		JLabel label = RtsI18n.getI18n("CopyAltDataDlg.Label.Forecast").createJLabel();
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		topPanel.add(label, gbc);
		
		// Add the forecast text field
		forecastTxt = new RmaJTextField();
		forecastTxt.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		topPanel.add(forecastTxt, gbc);
				
		// Add the forecast run label
		forecastRunLabel = RtsI18n.getI18n("CopyAltDataDlg.Label.ForecastRun").createJLabel();
		forecastRunLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		topPanel.add(forecastRunLabel, gbc);
		
		// Add the forecast run text field
		forecastRunTxt = new RmaJTextField();
		forecastRunTxt.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		topPanel.add(forecastRunTxt, gbc);

		JSeparator sep = new JSeparator();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 4;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(sep, gbc);

		String[] headers = new String[4];
		headers[CHECK_BOX_COL] = RtsI18n.getI18n("CopyAltDataDlg.Header.CopyData").getText();
		headers[PROGRAM_NAME_COL] = RtsI18n.getI18n("CopyAltDataDlg.Header.Program").getText();
		headers[MODEL_FORECAST_ALT_COL] = RtsI18n.getI18n("CopyAltDataDlg.Header.ModelAlt").getText();
		headers[MODEL_COL] = RtsI18n.getI18n("CopyAltDataDlg.Header.ModelId").getText();
		
		_runTable = new RmaJTable(this, headers) {

			// Only a check cell that is not editable gets this tooltip, which names the program
			// from column 1 and words the operation according to the mode.
			public String getToolTipText(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				if(row > -1) {
					int col = columnAtPoint(e.getPoint());
					if(col == CHECK_BOX_COL && !isCellEditable(row, col)) {
						String program = (String)getValueAt(row, PROGRAM_NAME_COL);
						return (_dialogMode != REFRESH_DATA ? "Save To Base" : "Replace From Base") + " is not supported by " + program;
					}
				}
				return super.getToolTipText(e);
			}
		
			// Fixes the viewport at five rows; with the row height of 20 set below, that is 100
			// pixels.
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = 5 * getRowHeight();
				return d;
			}
	
			// Must return a GroupableTableHeader, because the header is later cast to that type to
			// attach the column group.
			protected JTableHeader createDefaultTableHeader() {
				return new GroupableTableHeader(columnModel);
			}
		};
		_runTable.setColumnWidths(new int[] {53, 144, 200, 53});
		MleHeadRenderer mlheader = _runTable.setMlHeaderRenderer();
		mlheader.setSeparatorToken("|");
    	
		TableColumnModel cm = _runTable.getColumnModel();	
		_columnGroup = new ColumnGroup("");
		_columnGroup.add(cm.getColumn(CHECK_BOX_COL));
		_columnGroup.add(cm.getColumn(PROGRAM_NAME_COL));
		_columnGroup.add(cm.getColumn(MODEL_FORECAST_ALT_COL));
		_columnGroup.add(cm.getColumn(MODEL_COL));
		_columnGroup.setBackground(new Color(0xFF008080)); // teal
		_columnGroup.setForeground(Color.white);
		GroupableTableHeader header = (GroupableTableHeader) _runTable.getTableHeader();
		header.addColumnGroup(_columnGroup);
		_runTable.setCellSelectionEnabled(false);
		_runTable.setColumnSelectionAllowed(false);
		_runTable.setRowSelectionAllowed(true);		
		// The returned editor check box is what addListeners hooks so
		// that ticks update the buttons.
		_tableCheckBox = _runTable.setCheckBoxCellEditor(CHECK_BOX_COL);
		// Leaves only the check box column editable.
		_runTable.setColumnEnabled(false, PROGRAM_NAME_COL);
		_runTable.setColumnEnabled(false, MODEL_FORECAST_ALT_COL);
		_runTable.setColumnEnabled(false, MODEL_COL);
		_runTable.setPopupMenuEnabled(false);
		_runTable.setRowHeight(20);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 4;
		gbc.weightx = 1;
		gbc.weighty = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(_runTable.getScrollPane(), gbc);

		// The check box is added only when networking is available, but its enabled state is set
		// either way, and copyData reads its selection regardless.
		_copyToServerCheck = RtsI18n.getI18n("CopyAltDataDlg.Check.CopyToServer").createJCheckBox();
		gbc.gridx=0;
		gbc.gridy=5;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		if(CanNetworkCheck.isNetworkable()) {
			getContentPane().add(_copyToServerCheck, gbc);
		}
		if(_copyAction != null) {
			_copyToServerCheck.setEnabled(_copyAction.canSaveToServer());
		} else {
			// disable if we cannot copy to server
			_copyToServerCheck.setEnabled(false);
		}
		label = RtsI18n.getI18n("CopyAltDataDlg.Label.CopyChanges").createJLabel();
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		getContentPane().add(label, gbc);
		
		// the button panel for holding the copy to server, apply and cancel buttons
		cmdPanel = new ButtonCmdPanel(296);
		JButton button = cmdPanel.getButton(8);
		String txt = RtsI18n.getI18n("CopyAltDataDlg.Check.CopyToServer").getText();
		button.setText(txt);
		button.setToolTipText(RtsI18n.getI18n("CopyAltDataDlg.Check.CopyToServer").getToolTipText());
		if(_copyAction != null) {
			cmdPanel.setButtonVisible(8, false);
		} else {
			// hide if we cannot copy to server
			cmdPanel.setButtonVisible(8, false);
		}
		button = cmdPanel.getButton(32);
		txt = RtsI18n.getI18n("CopyAltDataDlg.Button.SaveItems").getText();
		button.setText(txt);
		button.setToolTipText(RtsI18n.getI18n("CopyAltDataDlg.Button.SaveItems").getToolTipText());
		button = cmdPanel.getButton(256);
		txt = RtsI18n.getI18n("CopyAltDataDlg.Button.SaveNone").getText();
		button.setText(txt);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 10;
		gbc.gridwidth = 4;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		getContentPane().add(cmdPanel, gbc);
		// Sets the initial button states; no row is checked yet, so the 32 button starts disabled.
		tableRowSelected();
	}


	/**
	 * Returns true only if the server is connected, a project file exists, a file manager is
	 * available, and the server reports that the project file exists in the remote workspace
	 * folder. That folder is derived from the project directory name. For example, a project file
	 * MyWs/MyWs.prj gives the directory name MyWs, and the path checked is the remote folder for
	 * MyWs joined with MyWs.prj. A RemoteException is logged and yields false.
	 */
	public static boolean isWatershedOnServer() {
		if(!ServerSuiteUtil.isConnected()) {
			return false;
		}
		Project proj = Project.getCurrentProject();
		String prjDirName = null;
		RmaFile prjFile = proj.getProjectFile();
		if(prjFile != null) {
			prjDirName = prjFile.getParentFile().getName();
		}
		if(prjFile == null) {
			return false;
		}

		String wkspFolder = WatershedSyncDialog.getRemoteWorkspaceFolder(prjDirName);
		String prjFileName = proj.getProjectFile().getName();
		String remoteWkspFile = RMAIO.concatPath(wkspFolder, prjFileName);

	    RmiFileManager fm = ServerSuiteUtil.getFileManager();
	    if(fm != null) {
	    	try {
				return fm.fileExists(remoteWkspFile);
			} catch (RemoteException re) {
				MarkingClassLogger.forMarkingClass(CopyModelAltDataDialog.class)
					.atInfo()
					.withCause(re)
					.log("isWatershedOnServer:error checking on watershed existance on server. Error:" + re);
			}
	    }
		return false;
	}
	
	protected void addListeners() {
		// Case 8 deliberately falls through into 32 after ticking the server check box, so the
		// copy-to-server button is apply with the server option forced on. Apply does not hide the
		// dialog itself: the copy action receives this dialog as its parent with
		// closeParentWhenComplete set to true.
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			@Override
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch (e.getID()) {
					case 8:
						// select copy to server and then fall through to the apply action
						_copyToServerCheck.setSelected(true);
					case 32:
						if (saveForm()) {
							setWaitCursor();
							_canceled = false;
						}
						break;
					case 256:
						_canceled = true;
						// Column sizes are recorded before hiding.
						_runTable.columnSizes(); // remember the header column info
						setVisible(false);
						break;
					default:
						break;
				}
			}
		});
				
		// Each click on the check editor recomputes which buttons are enabled.
		_tableCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				tableRowSelected();
			}
		});
		
	}
	
	/**
	 * Keeps the current glass pane in _glassPane before installing the animated one. The message
	 * is the replace title in REFRESH_DATA mode and the save title otherwise.
	 */
	protected void setWaitCursor() {
		_glassPane = getGlassPane();		
		_agp = new AnimatedWaitGlassPane();
		_agp.setColor(Color.BLACK);				
		setGlassPane(_agp);
		_agp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if(_dialogMode == REFRESH_DATA) {
			_agp.setMessage(RtsI18n.getI18n("CopyAltDataDlg.Title.ReplaceFromBase").getText());
		} else {
			_agp.setMessage(RtsI18n.getI18n("CopyAltDataDlg.Title.SaveToBase").getText());
		}
		_agp.setActive(true);
		_agp.setVisible(true);
	}

	/**
	 * commitEdit runs first so that the box just clicked is written to the model before
	 * getSelectedRows reads column 0; without it the count would lag one click behind. The 32
	 * button is enabled when at least one row is checked. The 8 button is disabled when nothing is
	 * checked or the action cannot save to the server, and its tooltip explains the reason.
	 */
	protected void tableRowSelected() {
		_runTable.commitEdit(true);
		int[] rows = getSelectedRows();
		JButton button = cmdPanel.getButton(32);
		if(rows == null || rows.length == 0) {
			button.setEnabled(false);
		} else {
			button.setEnabled(true);
		}
		button = cmdPanel.getButton(8);
		boolean onServer = false;
		if(_copyAction != null) {
			onServer = _copyAction.canSaveToServer();
		}
		if(rows == null || rows.length == 0 || !onServer) {
			if(!onServer) {				
				String msg = RtsI18n.getI18n("CopyAltDataDlg.Msg.NoWatershedOnServer").getText();
				button.setToolTipText(msg);
			} else if(onServer) {
				if(_dialogMode == COPY_DATA) {
					String msg = RtsI18n.getI18n("CopyAltDataDlg.Msg.WatershedOnServer").getText();
					button.setToolTipText(msg);
				} else {
					String msg = RtsI18n.getI18n("CopyAltDataDlg.Check.CopyFromServer").getToolTipText();
					button.setToolTipText(msg);
				}
			} else {
				button.setToolTipText(null);
			}
			button.setEnabled(false);
		} else {
			if(!ServerSuiteUtil.isConnected() && !onServer) {
				button.setEnabled(true);
			} else {
				if(_dialogMode == COPY_DATA) {
					String msg = RtsI18n.getI18n("CopyAltDataDlg.Msg.WatershedOnServer").getText();
					button.setToolTipText(msg);
				} else {
					String msg = RtsI18n.getI18n("CopyAltDataDlg.Check.CopyFromServer").getToolTipText();
					button.setToolTipText(msg);
				}
				button.setEnabled(true);
			}
		}
	}
	
	/**
	 * A null forecast is stored but leaves the previous text in the field.
	 */
	public void setForecast(Forecast f) {
		_forecast = f;
		if(_forecast != null) {
			forecastTxt.setText(f.getName());
		}
	}

	/**
	 * Switches to REFRESH_DATA, relabels the title, header and buttons, and hides the server check
	 * box. Button 8 can still tick that box, which is how this mode can still request the server.
	 */
	public void setRefreshData() {
		setTitle(RtsI18n.getI18n("CopyAltDataDlg.Title.ReplaceFromBase").getText());

		TableColumnModel cm = _runTable.getColumnModel();
		String txt = RtsI18n.getI18n("CopyAltDataDlg.Header.RestoreData").getText();
		cm.getColumn(CHECK_BOX_COL).setHeaderValue(txt);
		_runTable.setColumnWidths(new int[] {55, 146, 194, 55});
		
		_dialogMode = REFRESH_DATA;
		JButton button = cmdPanel.getButton(8);
		txt = RtsI18n.getI18n("CopyAltDataDlg.Check.CopyFromServer").getText();
		button.setText(txt);
		if(_copyAction != null && _copyAction.canSaveToServer()) {
			button.setToolTipText(RtsI18n.getI18n("CopyAltDataDlg.Check.CopyFromServer").getToolTipText());
		}		
		button = cmdPanel.getButton(32);
		txt = RtsI18n.getI18n("CopyAltDataDlg.Button.ReplaceItems").getText();
		button.setText(txt);
		button.setToolTipText(RtsI18n.getI18n("CopyAltDataDlg.Button.ReplaceItems").getToolTipText());
		button = cmdPanel.getButton(256);
		button.setText("Cancel");
		_copyToServerCheck.setVisible(false);
	}

	/**
	 * Switches to SAVE_DATA and relabels the dialog. saveForm has no branch for this mode, so
	 * apply returns false there.
	 */
	public void setSaveManagers() {
		_dialogMode = SAVE_DATA;
		setTitle(RtsI18n.getI18n("CopyAltDataDlg.Title.SaveModifed").getText());

		TableColumnModel cm = _runTable.getColumnModel();
		String txt = RtsI18n.getI18n("CopyAltDataDlg.Header.SaveData").getText();
		cm.getColumn(CHECK_BOX_COL).setHeaderValue(txt);
		_runTable.setColumnWidths(new int[] {55, 146, 194, 55});
		
		JButton button = cmdPanel.getButton(32);
		txt = RtsI18n.getI18n("CopyAltDataDlg.Button.SaveItems").getText();
		button.setText(txt);
		button = cmdPanel.getButton(256);
		txt = RtsI18n.getI18n("CopyAltDataDlg.Button.Cancel").getText();
		button.setText(txt);
		_copyToServerCheck.setVisible(false);
	}

	/**
	 * Switches to RELOAD_DATA, so apply goes through reloadData.
	 */
	public void setReloadManagers() {
		_dialogMode = RELOAD_DATA;
		setTitle(RtsI18n.getI18n("CopyAltDataDlg.Title.CancelEdits").getText());

		TableColumnModel cm = _runTable.getColumnModel();
		String txt = RtsI18n.getI18n("CopyAltDataDlg.Header.CancelEdits").getText();
		cm.getColumn(CHECK_BOX_COL).setHeaderValue("Cancel\nEdits"); 
		_runTable.setColumnWidths(new int[] {55, 146, 194, 55});

		JButton button = cmdPanel.getButton(32);
		txt = RtsI18n.getI18n("CopyAltDataDlg.Button.CancelEdits").getText();
		button.setText(txt);
		button = cmdPanel.getButton(256);
		txt = RtsI18n.getI18n("CopyAltDataDlg.Button.Cancel").getText();
		button.setText(txt);
		_copyToServerCheck.setVisible(false);
	}
	
	
	/**
	 * The run is what fillForm lists and what copyData pairs each alternative with; its name also
	 * heads the column group. A null run blanks both.
	 */
	public void setForecastRun(ForecastRun run) {
		_baseRun = run;
		if(run != null) {
			forecastRunTxt.setText(run.getName());
			_columnGroup.setHeaderValue(run.getName());
		} else {
			forecastRunTxt.setText("");
			_columnGroup.setHeaderValue("");			
		}
	}
	
	
	/**
	 * False until the 256 button is pressed.
	 */
	public boolean isCanceled() {
		return _canceled;
	}
	
	/**
	 * Does nothing until setForecastRun has supplied a run; otherwise it rebuilds the table from
	 * scratch.
	 */
	public void fillForm() {
		if(_baseRun != null) {
			buildTable(_runTable, _baseRun);
		}
	}

	/**
	 * Empties the table and then appends one row per model alternative in list order, so row i
	 * matches list index i. A null entry becomes a blank disabled row, which keeps the indexes
	 * aligned. Column 2 holds the ModelAlternative object itself so that copyData and
	 * setModelAltForeground can find it again.
	 */
	private void buildTable(RmaJTable runTable, ForecastRun baseRun) {
		runTable.deleteCells();
		List<ModelAlternative> modelAlts = baseRun.getModelAlternatives();
		for(int i = 0; i < modelAlts.size(); i++) {
			ModelAlternative modelAlt = modelAlts.get(i);
			Vector<Object> row = new Vector<Object>();
			if(modelAlt == null) {
				row.add(Boolean.FALSE);
				row.add("");
				row.add("");
				row.add("");
				runTable.appendRow(row);
				// Because the table was emptied first, i is also the index of the row just
				// appended.
				runTable.setRowEnabled(false, i);
			} else {
				row.add(Boolean.FALSE);
				row.add(modelAlt.getProgram());
				row.add(modelAlt);
				row.add(baseRun.getFPart(modelAlt));
				runTable.appendRow(row);
				// Only the check cell is disabled, so the row stays visible and the tooltip
				// explains why it cannot be checked.
				if(!supportsFeature(modelAlt)) {
					runTable.setCellEnabled(false, runTable.getRowCount() - 1, 0);
				}
			}
		}
	}
	
	/**
	 * Looks up the plugin by the alternative's program name. Anything that is not an RtsPlugin is
	 * treated as unsupported; otherwise the feature asked about is ReplaceFromBase in REFRESH_DATA
	 * mode and SaveToBase in every other mode.
	 */
	private boolean supportsFeature(ModelAlternative modelAlt) {
		if(modelAlt == null) {
			return false;
		}
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(modelAlt.getProgram());
		if(plugin instanceof RtsPlugin) {
			RtsPluginFeature feature = RtsPluginFeature.SaveToBase;
			if(_dialogMode == REFRESH_DATA) {
				feature = RtsPluginFeature.ReplaceFromBase;
			}
			return ((RtsPlugin)plugin).supports(feature, modelAlt);
		}
		return false;
	}
	
	/**
	 * A true result makes the listener show the wait pane and clear _canceled. Modes without a
	 * branch return false.
	 */
	private boolean saveForm() {
		if(_dialogMode == COPY_DATA || _dialogMode == MODIFIED_COPY_DATA) {
			return copyData();
		} else if(_dialogMode == REFRESH_DATA) {
			return copyData();
		} else if(_dialogMode == RELOAD_DATA) {
			return reloadData();
		}
		return false;
	}
		
	/**
	 * With no checked rows it returns true without copying anything. Rows whose column 2 holds no
	 * ModelAlternative are skipped. The server option counts only in COPY_DATA and REFRESH_DATA.
	 * In COPY_DATA it also asks for revision comments, and cancelling that prompt turns off the
	 * server save while the copy still proceeds.
	 */
	protected boolean copyData() {
		int[] rows = getSelectedRows();
		if(rows == null || rows.length == 0) {
			return true;
		} else {
			List<RunModelAltPair> altsToCopy = new ArrayList<RunModelAltPair>();
			for(int r = 0; r < rows.length; r++) {
				int row = rows[r];				
				Object obj = _runTable.getValueAt(row, MODEL_FORECAST_ALT_COL);
				if(obj instanceof ModelAlternative) {
					RunModelAltPair pair = new RunModelAltPair(_baseRun, (ModelAlternative) obj);
					altsToCopy.add(pair);
				}
			}
			_runTable.clearSelection();
			boolean saveToServer = false;
			if(_dialogMode == COPY_DATA || _dialogMode == REFRESH_DATA) {
				saveToServer = _copyToServerCheck.isSelected();
			}
			String revisionComments = null;
			if(saveToServer && _dialogMode == COPY_DATA) {
				revisionComments = getRevisionComments(this);
				if(revisionComments == null) {
					saveToServer = false;
				}
			}
			return copyData(altsToCopy, this, _dialogMode, _forecast, saveToServer, revisionComments);
		}
	}
	
	/**
	 * Returns null when the comments dialog ends cancelled, and its text otherwise. Overriding
	 * setVisible intercepts a cancelled close and asks for confirmation: answering YES returns
	 * without hiding, so the editor stays open, while NO lets it close. The text is read right
	 * after setVisible(true), so this relies on the dialog blocking until it is closed.
	 */
	public static String getRevisionComments(JDialog parent) {
		TextEditDlg commentsDlg = new TextEditDlg(parent, true) {			
			@Override
			public void setVisible(boolean visible) {
				if(!visible && isCanceled()) {
					String msg = RtsI18n.getI18n("CopyForecastRunsProgress.Msg.UpdateDescCancel").getText();
					String title = RtsI18n.getI18n("CopyForecastRunsProgress.Msg.UpdateDescCancel.Title").getText();
					int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
					if(opt == JOptionPane.YES_OPTION) {
						return;
					} 
				} 
				super.setVisible(visible);
			}
		};
		commentsDlg.setTitle(RtsI18n.getI18n("CopyForecastRunsProgress.UpdateDesc.Title").getText());
		commentsDlg.setSize(400, 400);
		commentsDlg.setVisible(true);
		if(commentsDlg.isCanceled()) {
			return null;
		}
		return commentsDlg.getText();
	}
	
	/**
	 * Same as the full overload, with closeParentWhenComplete set to true.
	 */
	public static boolean copyData(final List<RunModelAltPair> altsToCopy, final Component parent, final int copyMode, final Forecast forecast, final boolean saveChangesToServer, String revisionComments) {
		return copyData(altsToCopy, parent, copyMode, forecast, saveChangesToServer, revisionComments, true);
	}
	
	/**
	 * Returns the shared action's result when one exists. Otherwise it uses a new action, ignores
	 * that call's result and returns true.
	 */
	public static boolean copyData(final List<RunModelAltPair> altsToCopy, final Component parent, final int copyMode, final Forecast forecast, final boolean saveChangesToServer, String revisionComments, boolean closeParentWhenComplete) {
		if(_copyAction != null) {
			return _copyAction.copyData(altsToCopy, parent, copyMode, forecast, saveChangesToServer, revisionComments, closeParentWhenComplete);
		} else {
			CopyDataToServerAction action = new CopyDataToServerAction();
			action.copyData(altsToCopy, parent, copyMode, forecast, saveChangesToServer, revisionComments, closeParentWhenComplete);
			return true;
		}
	}
	
	/**
	 * Shows a warning built from the NoRowsSelected text and returns false, so the listener
	 * neither sets the wait cursor nor clears _canceled.
	 */
	private boolean reloadData() {
		getSelectedRows();
		String msg = RtsI18n.getI18n("CopyAltDataDlg.Msg.NoRowsSelected").getText();
		JOptionPane.showMessageDialog(this, msg, "", JOptionPane.WARNING_MESSAGE);
		return false;
	}
	
	/**
	 * "Selected" here means the check box is ticked, not JTable row selection; each cell's text is
	 * compared with "true" ignoring case. For example, with ticks in rows 1 and 3 out of 4,
	 * allRows becomes [1,3,0,0], idx reaches 2, and the result is [1,3]. The result is never null
	 * and is empty when nothing is ticked.
	 */
	private int[] getSelectedRows() {
		
		int rowCnt = _runTable.getRowCount();
		int[] allRows = new int[rowCnt];
		int idx = 0;
		for(int i = 0; i < rowCnt; i++) {
			String s = _runTable.getCell(i, CHECK_BOX_COL).toString();
			if(s.equalsIgnoreCase("true")) {
				allRows[idx++] = i;
			}
		}
		int[] selectedRows = new int[idx];
		System.arraycopy(allRows,0, selectedRows, 0, idx);
		return selectedRows;
	}

	/**
	 * Sets the foreground color of the supplied <code>ModelAlternative</code> in 
	 * the table. Must set the color in a thread safe manner, so this should really
	 * be called as a thread. We will add the body of this method as a <code>Runnable</code> 
	 * to the event queue.
	 * 
	 * @param modelAlt
	 * @param bgColor
	 */
	public void setModelAltForeground(final ModelAlternative modelAlt, final Color bgColor) {
		// A null alternative returns before anything is queued.
		if(modelAlt == null) {
			return;
		}
		EventQueue.invokeLater(new Runnable() {			
			@Override
			public void run() {		
				int rowCnt = _runTable.getRowCount();
				for(int r = 0; r < rowCnt; r++) {
					// Matches by identity against the object buildTable stored in column 2, and
					// recolors only the first matching row.
					if(_runTable.getValueAt(r, MODEL_FORECAST_ALT_COL) == modelAlt) {
						_runTable.setRowForeground(r, bgColor);
						break;
					}
				}		
			}
		});	
	}
}
