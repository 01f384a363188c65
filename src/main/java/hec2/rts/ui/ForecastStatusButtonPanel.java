/*
 * Shows and drives the status of one selected forecast: posting its data, archiving it to a zip
 * file, and locking or unlocking it. setForecast stores the forecast that every action reads,
 * enables the buttons and sets the status labels. The lock button always carries exactly one of
 * two stored listeners, and they are swapped as the lock state changes. Posting loads the post
 * configuration, fills in email settings from preferences, and submits a data-exchange callable
 * plus a SwingWorker that waits for it and writes the post log. Archiving picks a forecast and
 * asks for comments, closes the forecast if it is open, then writes archive.info and zips the
 * forecast directory on another thread. The reset methods clear stored time windows in the post
 * configuration and rewrite its XML file.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.client.ObjectChooser;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.services.ExecutorServiceDelegate;
import com.rma.services.ExecutorServiceProvider;
import com.rma.util.I18n;

import hec.appInterface.Workspace;
import hec.data.IllegalTimeException;
import hec.dataexchange.model.DxForecastCallable;
import hec.dataexchange.model.DxForecastOperationLogGenerator;
import hec.dataexchange.model.DxForecastUtil;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.Email;
import hec.dataexchange.services.data.ExchangeAction;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.PostExchange;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.model.IForecast;
import hec.util.AnimatedWaitGlassPane;

import hec2.rts.client.ArchiveForecastDlg;
import hec2.rts.client.ArchiveOptions;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.editors.EmailConfigurationPage;
import hec2.rts.editors.ForecastPostEditor;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.lang.VetoableCloseException;
import hec2.rts.model.ArchiveStatus;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.model.LockedStatus;
import hec2.rts.model.PostStatus;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingWorker;

import org.jdesktop.swingx.JXDropButton;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.services.ServiceLookup;
import rma.swing.EnabledJPanel;
import rma.swing.ProgressIndicator;
import rma.swing.RmaInsets;
import rma.util.PlugInLoader;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 * Panel that shows forecast status.
*/
public class ForecastStatusButtonPanel extends EnabledJPanel {
	/**
	 * Holds the post status text that setForecast fills from the forecast; clearPerformed blanks
	 * it.
	 */
	private JLabel 	_postStatusLbl;
	/**
	 * Shows either the not-archived status or the stored last archive time, as chosen by
	 * updateArchiveStatus.
	 */
	private JLabel 	_archiveStatusLbl;
	/**
	 * Shows the forecast's locked status; lockForecastAction and unlockForecastAction update it
	 * right after changing the state.
	 */
	private JLabel 	_lockStatusLbl;
	private JButton 	_archiveBtn;
	/**
	 * Drop button whose main action runs a selected-mappings or full post; its popup switches
	 * between the two.
	 */
	private JButton 	_postBtn;
	/**
	 * Its label and listener alternate between lock and unlock, following the forecast's frozen
	 * state.
	 */
	private JButton 	_lockBtn;
	private JButton     _freezeBtn;
	/**
	 * Localized text that each status label shows until a forecast is set.
	 */
	private String    _noForecastStatus;
	/**
	 * The forecast that post, lock and archive act on; setForecast assigns it, and null disables
	 * the buttons.
	 */
	private Forecast	_forecast;
	/**
	 * Comments dialog from the most recent getComments call; archiveForecastAction later reads the
	 * folder the user entered in it.
	 */
	private ArchiveForecastDlg _chooserDialog;
	/**
	 * Kept as a field so it can be removed from the lock button when the forecast becomes locked.
	 */
	private ActionListener _lockAction;
	/**
	 * Attached to the lock button in place of _lockAction while the forecast is frozen.
	 */
	private ActionListener _unlockAction;
	private ForecastTab _forecastTab;
	/**
	 * Created on first use in editPostForecastAction and reused on later calls.
	 */
	private ForecastPostEditor _forecastPostEditor;
	 /**
	  * Popup item that makes the full post the drop button's default action and then runs it.
	  */
	 private AbstractAction _runFullActionMenu;
	 /**
	  * Popup item that makes the selected-mappings post the drop button's default action and then
	  * runs it.
	  */
	 private AbstractAction _runSelectedActionMenu;
	 /**
	  * Plain action that runs a full post; the drop button uses it after the full post has been
	  * picked from the popup.
	  */
	 private AbstractAction  _runFullAction;
	 /**
	  * Default action of the drop button; it posts only the flagged mappings.
	  */
	 private AbstractAction  _runSelectedAction;
	 private AbstractAction  _resetTimeWindowActionMenu;
	 private AbstractAction  _resetTimeWindowAction;
	 private AbstractAction  _resetAllTimeWindowActionMenu;
	 private AbstractAction  _resetAllTimeWindowAction;

	/**
	 * Note appended to archive result messages; it is set only when the archived forecast was the
	 * one open in the tab.
	 */
	private String	_closedForecastMsg = "";

    /**
     * Constructor
     * @param forecastTab the parent forecast tab.
     */
    public ForecastStatusButtonPanel(ForecastTab forecastTab) {
    	// A GridBagLayout is needed because buildControls adds every child with
    	// GridBagConstraints.
    	super(new GridBagLayout());
		_forecastTab = forecastTab;
        // Listeners are attached after the controls are built, because they are added to buttons
        // created in buildControls.
        buildControls();
        addListeners();
    }

    /**
     * Builds the panel controls
     */
    protected void buildControls() {
    	I18n labelText = RtsI18n.getI18n("ForecastTab.StatusPanel.Title");
    	JLabel label = labelText.createJLabel();
    	GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 2;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;

		// Read before the labels are built, since each status label starts with this text.
		_noForecastStatus = RtsI18n.getI18n("ForecastTab.Status.NoForecast").getText();
		// Inner panel for the post button and its status label; REMAINDER with horizontal fill
		// makes it span the whole row.
		JPanel btnPanel = 	new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		add(btnPanel, gbc);

	   	GridBagConstraints btnGbc = new GridBagConstraints();
		// The popup is built first because createPostRunPopup creates _runSelectedAction, which
		// the drop button takes as its action.
		JPopupMenu popup = createPostRunPopup();

	   	// Finds the widest popup item so the button fits either post label; items 120 and 150
	   	// pixels wide give a width of 150.
	   	Component[] components = popup.getComponents();
	   	Dimension dim = new Dimension(0,0);
	   	for (Component component : components) {
			Dimension dimC = component.getPreferredSize();
			if (dimC.width > dim.width) {
				dim.width = dimC.width;
			}
		}
		// Clicking the button body runs its current action, and the arrow opens the popup to
		// choose the other kind of post.
		_postBtn = new JXDropButton(_runSelectedAction, popup);
				_postBtn.setText(RtsI18n.getI18n("ForecastStatus.Button.RunSelectedPost").getText());
				// Stays disabled until setForecast receives a non-null forecast.
				_postBtn.setEnabled(false);
				// Only the width comes from the popup; the height stays the button's own preferred
				// height.
				dim.height = _postBtn.getPreferredSize().height;
				_postBtn.setPreferredSize(dim);
		btnGbc.gridx = GridBagConstraints.RELATIVE;
		btnGbc.gridy = GridBagConstraints.RELATIVE;
		btnGbc.gridwidth = 1;
		btnGbc.weightx = 0.0;
		btnGbc.weighty = 0.0;
		btnGbc.anchor = GridBagConstraints.WEST;
		btnGbc.fill = GridBagConstraints.HORIZONTAL;
		btnGbc.insets = RmaInsets.INSETS5505;
		btnPanel.add(_postBtn, btnGbc);

		_postStatusLbl = new JLabel(_noForecastStatus);
		btnGbc.gridx = GridBagConstraints.RELATIVE;
		btnGbc.gridy = GridBagConstraints.RELATIVE;
		// REMAINDER ends the row, so the label sits right after the post button.
		btnGbc.gridwidth = GridBagConstraints.REMAINDER;
		btnGbc.weightx = 0.1;
		btnGbc.weighty = 0.01;
		btnGbc.anchor = GridBagConstraints.WEST;
		btnGbc.fill = GridBagConstraints.NONE;
		btnGbc.insets = RmaInsets.INSETS5505;
		btnPanel.add(_postStatusLbl, btnGbc);

       // The archive button starts disabled for the same reason as the post button.
       _archiveBtn = RtsI18n.getI18n("ForecastTab.Button.Archive").createJButton();
		_archiveBtn.setEnabled(false);	// none selected yet
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0500;

		_archiveStatusLbl = new JLabel(_noForecastStatus);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;

       // Created with the lock label; setForecast relabels it to unlock when the forecast is
       // frozen.
       _lockBtn = RtsI18n.getI18n("ForecastTab.Button.Lock").createJButton();
 		_lockBtn.setEnabled(false);	// none selected yet
 		gbc.gridx = GridBagConstraints.RELATIVE;
 		gbc.gridy = GridBagConstraints.RELATIVE;
 		gbc.gridwidth = 1;
 		gbc.weightx = 0.0;
 		gbc.weighty = 0.0;
 		gbc.anchor = GridBagConstraints.WEST;

 		gbc.fill = GridBagConstraints.HORIZONTAL;
 		gbc.insets = RmaInsets.INSETS0500;

		_lockStatusLbl = new JLabel(_noForecastStatus);
 		gbc.gridx = GridBagConstraints.RELATIVE;
 		gbc.gridy = GridBagConstraints.RELATIVE;
 		gbc.gridwidth = GridBagConstraints.REMAINDER;
 		gbc.weightx = 0.01;
 		gbc.weighty = 0.0;
 		gbc.anchor = GridBagConstraints.NORTHWEST;

 		gbc.fill = GridBagConstraints.HORIZONTAL;
 		gbc.insets = RmaInsets.INSETS5505;
    }

	/**
	 * Hookup listeners
	 */
	 protected void addListeners() {
    	 // A click runs the full archive flow with a chooser, a comments dialog and a background
    	 // thread.
    	 _archiveBtn.addActionListener(
    			 new ActionListener() {
    				 public void actionPerformed(ActionEvent e) {
    					 archiveForecastAction();
    				 }
    			}
    	  	 );
    	 // Both listeners are built once here so that later code can remove exactly the instance
    	 // it added.
    	 _lockAction	= new ActionListener() {
    		 public void actionPerformed(ActionEvent e) {
    			 lockForecastAction();
    		 }
    	 };
    	 _unlockAction	= new ActionListener() {
    		 public void actionPerformed(ActionEvent e) {
    			 unlockForecastAction();
    		 }
    	 };
    	 // Only the lock listener is attached at first; setForecast corrects this for frozen
    	 // forecasts.
    	 _lockBtn.addActionListener(_lockAction);
    	}

	/**
	 * Unlock a forecast after the user confirms
	 */
	protected void unlockForecastAction() {
		// Does nothing when no forecast is set or when the forecast is not frozen.
		if(_forecast == null) {
			return;
		}
		if (!_forecast.isFrozen()) {
			return;
		}
		// The proxy supplies the freeze comment and the user who froze the forecast; without a
		// proxy both stay null.
		ManagerProxy proxy = Project.getCurrentProject().getManagerProxy(_forecast);
		String comments = null;
		String frozenBy = null;
		if (proxy != null) {
			comments = proxy.getFreezeComment();
			frozenBy = proxy.getFrozenBy();
		}
		String title = RtsI18n.getI18n("ForecastTab.Message.Unlock.Title").getText();
		int opt = JOptionPane.YES_OPTION;
		// The message depends on whether a freeze comment exists; frozenBy is passed in both cases
		// and may be null.
		if (comments != null) {
			String msg = RtsI18n.getI18n("ForecastTab.Message.Unlock.WithComments").format(
							new Object[] {frozenBy, comments});
			opt = JOptionPane.showConfirmDialog(this, msg, title,
												  JOptionPane.YES_NO_OPTION);
		}
		else {
			String msg = RtsI18n.getI18n("ForecastTab.Status.Message.Unlock.WithOutComments").format(frozenBy);
			opt = JOptionPane.showConfirmDialog(this, msg, title,
												  JOptionPane.YES_NO_OPTION);
		}
		// Only a Yes answer unlocks; the freeze comment is passed along with the new UNLOCKED
		// state.
		if (opt == JOptionPane.YES_OPTION) {
			_forecast.setLockStatus(LockedStatus.UNLOCKED, comments);
			updateLockButton("ForecastTab.Button.Lock");
			// The listener swap makes the next click on the button run lockForecastAction.
			_lockBtn.removeActionListener(_unlockAction);
			_lockBtn.addActionListener(_lockAction);
			_lockStatusLbl.setText(_forecast.getLockedStatus().toString());
			RMAUtil.setParentModified(this);
			// Re-enables the tab's editing controls that locking had disabled.
			_forecastTab.setPanelLocked(false);
		}
	}

	/**
	 * Lock a forecast...get comments
	 */
	protected void lockForecastAction() {
		if(_forecast == null) {
			System.out.println("lockForecastAction:no forecast");
			return;
		}
		String title = RtsI18n.getI18n("ForecastTab.LockedComments.Title").getText();
		// Every field other than the title is null, so the dialog asks only for a lock comment;
		// null means the user canceled and nothing changes.
		String comments = getComments(title, null, null, null, null, null, null);
		if (comments == null) {
			return;
		}

		_forecast.setLockStatus(LockedStatus.LOCKED, comments);
		updateLockButton("ForecastTab.Button.Unlock");
		// The swap makes the next click run unlockForecastAction.
		_lockBtn.removeActionListener(_lockAction);
		_lockBtn.addActionListener(_unlockAction);
		_lockStatusLbl.setText(_forecast.getLockedStatus().toString());
		// Locks the tab panel, which in turn can call setPanelLocked to disable post and archive.
		_forecastTab.setPanelLocked(true);
		RMAUtil.setParentModified(this);
	}

	/**
	 * Updates the text in the lock button
	 */
	private void updateLockButton(String tag) {
		// Sets the localized text for the tag, then lets the I18n apply its own button settings.
		I18n i18n = RtsI18n.getI18n(tag);
		_lockBtn.setText(i18n.getText());
		i18n.configureButton(_lockBtn);
	}

	/**
	 * Shows the comments dialog; returns <code>null</code> if canceled.
	 */
	private String getComments(String title, String name, String user,
			String dateTime, String filename, String folder, String initialComments) {
		// Builds a new modal dialog on every call and keeps it in _chooserDialog so the caller can
		// read the folder afterward.
		ManagerProxy proxy = Project.getCurrentProject().getManagerProxy(_forecast);
		_chooserDialog = new ArchiveForecastDlg(Browser.getBrowserFrame(), true);
		_chooserDialog.fillForm(name, user, dateTime, filename, folder, initialComments);
		_chooserDialog.setTitle(title);
		// The proxy's freeze comment is applied after fillForm.
		if (proxy != null) {
			_chooserDialog.setText(proxy.getFreezeComment());
		}
		// Blocks until the modal dialog closes.
		_chooserDialog.setVisible(true);
		if (_chooserDialog.isCanceled()) {
			return null;
		}
		String comments = _chooserDialog.getText();
		return comments;
	}

	/**
	 * Creates a data access factory.
	 * @return the data access factory.  If the data access factory has not been created,
	 * 	<code>null</code> is returned.
	 */
	private DataAccessFactory getDataAccessFactory() {
		// Any exception while creating the factory is swallowed, so the result is null on failure
		// and callers must allow for that.
		DataAccessFactory dataAccessFactory = null;
		try {
			dataAccessFactory = ConnectionFactory.newInstance(getDbConnection());
		} catch (Exception e) {}

		return dataAccessFactory;
	}

	/**
	 * Post selected mappings only
	 */
	 protected void runSelectedPostForecastAction()  {
		 // Posts only the mappings flagged in the post configuration.
		 boolean runSelectedOnly = true;
		 postForecastAction(runSelectedOnly);
	 }

	/**
	 * Post entire forecast
	 */
	 protected void runFullPostForecastAction()  {
		 // Posts every mapping in the post configuration.
		 boolean runSelectedOnly = false;
		 postForecastAction(runSelectedOnly);
	 }


	/**
	 * Post Forecast action..
	 */
	 protected void postForecastAction(final boolean runSelectedOnly)  {
		// Expects _forecast to be set, since its name, run window and configuration file are read
		// straight away.
		RTS.getBrowser();
		Workspace wksp = RTS.getBrowser().getWorkspace();
		TimeZone watershedTimeZone = Project.getCurrentProject().getTimeZone();
		DssFileManagerImpl.getDssFileManager();
		final Forecast fcst = _forecast;
		String forecastName = fcst.getName();
		ForecastRunTimeWindow runTimeWindow = fcst.getRunTimeWindow();

		// The default post window runs from the run window's lookback time to its end time.
		HecTime extractStartTime = runTimeWindow.getLookbackTime();
		HecTime extractEndTime = runTimeWindow.getEndTime();

		// The calendar is cleared and set to the display time zone, so getTimeInMillis reads both
		// HecTime values in that zone.
		Calendar cal = Calendar.getInstance();
		cal.clear();

		TimeZone renderTimeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
		cal.setTimeZone(renderTimeZone);

		long startTime = extractStartTime.getTimeInMillis(cal);
		long endTime = extractEndTime.getTimeInMillis(cal);

		String forecastDirectory = fcst.getForecastDirectory();
		String workspacePath = wksp.getWorkspacePath();
		// Context for the callable, keyed by class objects and by the string "UNIT_SYSTEM".
		Map<Object, Object> initializer = new HashMap<Object, Object>();
		initializer.put(IForecast.class, fcst);
		int unitSystem = fcst.getProject().getUnitSystem();
		initializer.put("UNIT_SYSTEM", unitSystem);

		String forecastFilePath = fcst.getForecastPostConfigurationFile();
			// The workspace's shared forecast-post.xml serves as the base configuration, alongside
			// the forecast's own file path.
			String baseFilePath = wksp.getWorkspacePath() + "\\shared\\"	+ "forecast-post.xml";
		DataExchangeConfiguration forecastConfiguration = ModelDataLocationUtil.getForecastConfiguration(forecastFilePath, baseFilePath,
																  _forecast,
																  1);
		PostExchange postExchange = forecastConfiguration.getPostExchange();
		// Email actions need host, port and user from the application's preference node; a port of
		// -1 marks a missing value.
		List<ExchangeAction> actionList = postExchange.getActions("email");
		String password = "";
		int port = 0;
		String user = ""; 
		String host = ""; 
		
		if (!actionList.isEmpty()) {
			BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
			Preferences node = prefs.getNode( RTS.getRTS().getAppType() );
			
			host = node.get( "EmailHostProp", "");
			port = node.getInt( "EmailPortProp", -1);
			user = node.get( "EmailUserProp", "");
			
			// An incomplete configuration only brings up a warning; posting still goes on, and the
			// password stays the empty string.
			if ((host.isEmpty() ) || (port == -1) || (user.isEmpty()) ) {
				JOptionPane.showMessageDialog(this, "The email configuration data is incomplete.\n"
						+ "Please check the Options dialog's Email Configuration tab "
						+ "accessed through the Tools -> Options menu.", "Missing Email Configuration Data", JOptionPane.WARNING_MESSAGE );
			} else {
				password = EmailConfigurationPage.getPassword();
			}
		}

		// A new connection object is built on every call; the data access factory is added only
		// when its plugin is loaded, and it may be null.
		DbConnection dbConnection = getDbConnection();
		initializer.put(DbConnection.class, dbConnection);

		if (PlugInLoader.doesPluginExist(dbConnection.getPluginKey())) {
			DataAccessFactory dataAccessFactory = getDataAccessFactory();
			initializer.put(DataAccessFactory.class, dataAccessFactory);
		}
		final DxForecastCallable dxCallable = new DxForecastCallable();
		dxCallable.initialize(initializer);

		// Turns off extraction, so this callable only posts.
		dxCallable.setExtract(false);
		// Updates the Oracle data store only when the configuration uses it for the chosen mode
		// and the database plugin exists; a failure is logged and posting continues.
		if(ModelDataLocationUtil.isOracleDataStoreUsed(forecastConfiguration, runSelectedOnly) && PlugInLoader.doesPluginExist(dbConnection.getPluginKey())){
			DataAccessFactory dataAccessFactory = getDataAccessFactory();
			if (dataAccessFactory!=null) {
				try {
					ModelDataLocationUtil.updateOracleDataStore(forecastConfiguration, dataAccessFactory);
				} catch (Exception e) {
					Logger logger = Logger.getLogger(ForecastTimeWindowPanel.class.getName());
					logger.log(Level.WARNING, "Unable to update forecast extract Oracle database.", e);
				}
			}
		}

		Date renderStartDate = new Date(startTime);
		Date renderEndDate = new Date(endTime);

		// A configuration time window overrides each bound on its own terms.
		TimeWindow cfgTimeWindow = forecastConfiguration.getTimeWindow();
		if (cfgTimeWindow != null) {
			// If reading a bound throws IllegalTimeException, the run-window value is kept and
			// shifted from the watershed zone to the display zone. For example, a failing start
			// and a valid end give a shifted run-window start and the configured end.
			try	{
				startTime = cfgTimeWindow.getStartTime();
				renderStartDate = new Date(startTime);
			} catch (IllegalTimeException e) {
				renderStartDate = new Date(startTime);
				renderStartDate = DxForecastUtil.shiftTime(renderStartDate, watershedTimeZone, renderTimeZone);
			}
			try {
				endTime = cfgTimeWindow.getEndTime();
				renderEndDate = new Date(endTime);
			} catch (IllegalTimeException e) {
				renderEndDate = new Date(endTime);
				renderEndDate = DxForecastUtil.shiftTime(renderEndDate, watershedTimeZone, renderTimeZone);
			}
		}
		final Date dataStartDate = renderStartDate;
		final Date dataEndDate = renderEndDate;
		// Every email action gets the connection settings, and tokens in its body and subject are
		// filled in, so a subject of "%N posted" names the forecast.
		for (ExchangeAction action : actionList) {
			Email email = (Email)action;
			email.setHost(host);
			email.setUser(user);
			if (password != null) {
				email.setPassword(password);
			}
			// The port is sent as text; a missing port is sent as "-1".
			email.setPort(java.lang.Integer.toString(port));
			String strBody = email.getBody();
			strBody = replaceArchiveFileTokens (strBody,_forecast,(Watershed)Browser.getBrowserFrame().getCurrentProject());			
			email.setBody(strBody);
			String subject = email.getSubject();
			subject = replaceArchiveFileTokens (subject,_forecast,(Watershed)Browser.getBrowserFrame().getCurrentProject());			
			email.setSubject(subject);
			
		}
		dxCallable.setDataExchangeConfiguration(forecastConfiguration);
		dxCallable.setDefaultStartDate(dataStartDate);
		dxCallable.setDefaultEndDate(dataEndDate);
		dxCallable.setForecastName(forecastName);
		dxCallable.setForecastDirectory(forecastDirectory);
		dxCallable.setWatershedDir(workspacePath);
		// Limits the exchange to flagged mappings when running a selected post; changed-data-only
		// is off, so all data in the window is exchanged.
		dxCallable.setExchangeFlaggedMappingsOnly(runSelectedOnly);
		boolean exchangeChangedDataOnly = false;

		dxCallable.setExchangeChangedDataOnly(exchangeChangedDataOnly);

		ExecutorServiceDelegate instance = ExecutorServiceProvider.getInstance();

		// Disabled while posting runs; the worker's done method turns it back on, even when the
		// post fails.
		_postBtn.setEnabled(false);

		// The callable runs on the shared executor. The worker is submitted to that same executor,
		// and it blocks on this future off the event thread.
		Future<Map<String, DataExchangeStatisticsModel> > future = instance.submit(dxCallable);
		final DataExchangeConfiguration fconfiguration = forecastConfiguration;

		SwingWorker<Map<String, DataExchangeStatisticsModel>, Void> sw = new SwingWorker<Map<String, DataExchangeStatisticsModel>,Void>() {
			@Override
			protected Map<String, DataExchangeStatisticsModel> doInBackground() throws Exception {
				  // future.get throws ExecutionException if the callable failed, and done then
				  // logs that failure.
				  Map<String, DataExchangeStatisticsModel>	map = future.get();
				  map.entrySet();
				  DataExchangeStatisticsModel.setOperation("post");

				  Map<String, Identifier> logfileMap = new HashMap<String, Identifier>();
				  List<String> writeOrder = new ArrayList<String>();
				  // Only sets that have statistics in the result are logged, each to the
				  // forecast's post log, in configuration order.
				  List<DataExchangeSet> dataExchangeSetList = fconfiguration.getDataExchangeSetList();
				  for (DataExchangeSet dataExchangeSet : dataExchangeSetList) {
					   String id = dataExchangeSet.getId();
					  DataExchangeStatisticsModel stats = map.get(id);
					   if (stats != null) {
						   logfileMap.put(id, fcst.getPostLog());
						   writeOrder.add(id);
					   }
				  }
				  String operationType = "post";
				  DxForecastOperationLogGenerator logGenerator = new DxForecastOperationLogGenerator(_forecast,
				  																	future,
				  																	logfileMap,
				  																	writeOrder,
				  																	operationType,
				  																	true);

				  // The log uses the same default window that was given to the callable.
				  logGenerator.setDefaultTimeWindow(dataStartDate, dataEndDate);
				  logGenerator.run();
				  return map;
			}
			@Override
			protected void done() {
				// Runs on the event thread; get rethrows any failure from doInBackground, and
				// those failures are only logged as warnings.
				_postBtn.setEnabled(true);
				try {
					Map<String, DataExchangeStatisticsModel> map = get();
				} catch (InterruptedException e) {
					Logger logger = Logger.getLogger(ForecastTimeWindowPanel.class.getName());
					logger.log(Level.WARNING, "Error extracting data.", e);
				} catch (ExecutionException e) {
					Logger logger = Logger.getLogger(ForecastTimeWindowPanel.class.getName());
					logger.log(Level.WARNING, "Error extracting data.", e);
				}
			}
		};
		instance.submit(sw);
	}


	/**
	 * Archives the given forecast...present dialog to get comments.
	 */
	protected void archiveForecastAction() {
		// Interactive default: it prompts for comments, returns before the archive finishes, and
		// shows dialogs.
		archiveForecastAction(null, false, false);
	}

	/**
	 * Archives the given forecast...present dialog to get comments.
	 */
	protected void archiveForecastAction(String comments, boolean waitForArchive, boolean headless) {
		// In headless mode the open forecast is used without a chooser; a null result means there
		// is nothing to archive or the user canceled.
		final Forecast forecast = getArchiveForecast(headless);
		if ( forecast == null) {
			return;
		}
		final Watershed proj = (Watershed)Browser.getBrowserFrame().getCurrentProject();
		
		// Stops if the user declines or cancels saving pending changes.
		if (!_forecastTab.askSaveForecast(proj)) {
			return;
		}
		String title = RtsI18n.getI18n("ForecastTab.ArchiveComments.Title").getText();

		ArchiveOptions ao = proj.getDefaultArchiveOptions();
		String filename = "";
		String folder = proj.getProjectDirectory();
		String name = forecast.getName();
		String user = Browser.getBrowser().getUser();
		HecTime time = new HecTime();
		time.setCurrent();
		String dateTime = time.dateAndTime(4);
		
		// A template name from the archive options has its tokens replaced. Otherwise the name is
		// the forecast's file-safe name, a dash and the timestamp, with commas turned into dashes
		// and spaces and colons removed.
		if (ao != null && ao.getArchiveName() != null && !ao.getArchiveName().isEmpty()) {
			filename = replaceArchiveFileTokens ( ao.getArchiveName(),forecast, proj);		
		}
		else {
			String dateTime2 = dateTime.replace(',', '-');
			dateTime2 = RMAIO.removeChar(dateTime2, ' ');
			dateTime2 = RMAIO.removeChar(dateTime2, ':');
			filename = forecast.getName();
			filename = RMAIO.userNameToFileName(filename);
			filename = filename.concat("-").concat(dateTime2);
		}
		// Makes sure the name ends in .zip, whichever way it was built.
		if (!filename.endsWith(".zip")) {
			filename	= filename.concat(".zip");
		}

		// The archive folder from the options replaces the project directory when one is set.
		if (ao != null && ao.getArchiveFolder() != null && !ao.getArchiveFolder().isEmpty()) {
			folder = ao.getArchiveFolder();
		}		
		
		// The plugin list is appended to comments supplied by the caller, or pre-filled into the
		// dialog; a null result from the dialog stops the archive.
		String initialComments = getPluginInfo();
		if (comments == null) {
			comments = getComments(title, name, user, dateTime, filename, folder, initialComments);
		}
		else {
			comments = comments.concat(" ").concat(initialComments);
		}
		if (comments == null) {
			return;
		}

		// Archiving the open forecast first closes its DSS file and the tab. If closing is vetoed,
		// the archive is abandoned.
		if (forecast == _forecast ) {
			DssFileManagerImpl.getDssFileManager().close(_forecast.getForecastDSSFilename());
			try {
				_forecastTab.closeForecast(true, headless);
			} catch (VetoableCloseException ex) {
				return;
			}
			_closedForecastMsg = RtsI18n.getI18n("Forecast.Archive.Closed.Msg").format(forecast.getName());
		}

		final String fFolder = folder;
		// Newlines become character 1 so the comments fit on one line in archive.info.
		final String fcomments = comments.replace('\n', (char)1);

		// This chooser is shown only when a retry is needed.
		JFileChooser chooser = Browser.getBrowserFrame().getFileChooser(folder);
		boolean retry = false;
		File dir = null;
		// When a comments dialog has been shown from this panel, the folder entered there replaces
		// the default.
		if (_chooserDialog != null) {
			folder = _chooserDialog.getFolder();
		}
		String archiveFileName = RMAIO.concatPath(folder, filename);
		// Tokens are replaced again over the whole path, so the folder may hold tokens as well.
		archiveFileName = replaceArchiveFileTokens ( archiveFileName, forecast, proj);		
		dir = FileManagerImpl.getFileManager().getFile(archiveFileName);
		// Repeats until a usable file is chosen. In interactive mode an unwritable folder, or an
		// existing file the user will not overwrite, leads to a save dialog. In headless mode
		// neither check sets retry, so the loop runs once.
		do {
			retry	= false;
			// The lowercased name is used only for the extension check, so a name such as "A.ZIP"
			// is kept as it is.
			archiveFileName = dir.getName().toLowerCase();
			if (!archiveFileName.endsWith(".zip")) {
				String path = dir.getAbsolutePath().concat(".zip");
				dir = new File(path);
			}
			// check to see if we can write to this directory
			File parent = dir.getParentFile();
			if (!parent.canWrite()) {
				System.out.println("archiveForecastAction:can't write to folder " + parent.getAbsolutePath());
				String msg	= RtsI18n.getI18n("ForecastTab.Message.FileNotWritable").format(parent.getAbsolutePath());
				String msgTitle	= RtsI18n.getI18n("ForecastTab.Message.FileNotWritable.Title").getText();
				if (!headless) {
					JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, msgTitle,
												  JOptionPane.ERROR_MESSAGE );
					retry	= true;
				}
			}
			if (dir.exists()) {
				System.out.println("archiveForecastAction:archive " + dir.getAbsolutePath() + " already exists.");
				String msg	= RtsI18n.getI18n("ForecastTab.Message.ArchiveFileExists").format(dir.getAbsolutePath());
				String msgTitle	= RtsI18n.getI18n("ForecastTab.Message.ArchiveFileExists.Title").getText();
				if (!headless) {
					int opt = JOptionPane.showConfirmDialog(
							Browser.getBrowserFrame(), msg, msgTitle, JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE) ;
					// OK_OPTION and YES_OPTION share a value, so Yes overwrites the file and No
					// asks for another one.
					if (opt != JOptionPane.OK_OPTION) {
						retry	= true;
					}
				}
			}
			if (retry) {
				chooser.setSelectedFile(new File(folder));
				title	= RtsI18n.getI18n("ForecastTab.ArchiveSave.Title").getText();
				chooser.setDialogTitle(title);
				chooser.addChoosableFileFilter(	new RMAFilenameFilter("zip","Archive Files"));
				int opt = chooser.showSaveDialog(this);
				// Canceling the save dialog ends the archive, even though the forecast may already
				// have been closed.
				if (opt != JFileChooser.APPROVE_OPTION) {
					return;
				}
				dir = chooser.getSelectedFile();
				if (dir == null) {
					return;
				}
			}
		} while (retry);
		if (dir == null) {
			return;
		}
		final File fdir = dir;
		// An indeterminate progress dialog and an animated glass pane cover the frame; the old
		// glass pane is kept so it can be restored.
		final ProgressIndicator progress	= new ProgressIndicator(Browser.getBrowserFrame(), 100L, "Archiving");
		progress.setIndeterminate(true);
		progress.setVisible(true);
		Component glassPane = Browser.getBrowserFrame().getGlassPane(); 
		AnimatedWaitGlassPane agp = new AnimatedWaitGlassPane();
		agp.setColor(Color.BLACK);
		Browser.getBrowserFrame().setGlassPane(agp);
		agp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		agp.setMessage("Importing Watershed");
		agp.setActive(true);
		agp.setVisible(true);

		// The finally block always hides the progress dialog and restores the cursor and glass
		// pane. An early return for a missing directory also skips the result messages.
		Thread t = new Thread("Archiving Forecast..."){
			public void run() {
				String errors = null;
				String zipPath = "";
				try {
					String forecastPath = forecast.getForecastDirectory();
					RmaFile forecastDir	= FileManagerImpl.getFileManager().getFile(forecastPath);

					if ((forecastDir == null) || !forecastDir.exists()) {
						System.out.println("archiveForecastAction:failed to find forecast directory " + forecastPath);
						return;
					}
					// archive.info
					String archivePath	= RMAIO.concatPath(forecastPath,"archive.info");
					RmaFile archiveFile	= FileManagerImpl.getFileManager().getFile(archivePath);
					// archive.info is written inside the forecast directory before zipping, so it
					// ends up in the archive; write errors are only printed, and zipping goes
					// ahead.
					BufferedWriter writer = archiveFile.getBufferedWriter();
					try{
						writer.write("ForecastName:" + name);
						writer.newLine();
						writer.write("ArchivedBy:" + user);
						writer.newLine();
						writer.write("ArchivedOn:" + dateTime);
						writer.newLine();
						ForecastRunTimeWindow rtw = forecast.getRunTimeWindow();
						writer.write("ExtractTime:" + rtw.getExtractStartTimeString());
						writer.newLine();
						writer.write("SimulationTime:" + rtw.getLookbackTimeString());
						writer.newLine();
						writer.write("ForecastTime:" + rtw.getStartTimeString());
						writer.newLine();
						writer.write("EndTime:" + rtw.getEndTimeString());
						writer.newLine();
						writer.write( "Comments:" + fcomments.replace('\n', (char)1));	// one-line
						writer.newLine();
					} catch (IOException ioe) {
						System.out.println("archiveForecastAction:error writing archive information file " + archiveFile +
								" Error:" + ioe);
					} finally {
						if (writer != null) {
							try {
								writer.close();
							} catch (IOException e) {}
						}
					}
					zipPath = fdir.getAbsolutePath();
					// zipFolder returns null on success or an error message on failure.
					errors = zipFolder(forecastPath, zipPath, progress);
				} finally {
					progress.setVisible(false);
					progress.done(null);
					Browser.getBrowserFrame().setDefaultCursor();
					Browser.getBrowserFrame().setGlassPane(glassPane);
				}
				// On success the message is shown later on the event thread, or printed in
				// headless mode. The archive time is then saved so updateArchiveStatus can show
				// it.
				if (errors == null) {
					String msg	= RtsI18n.getI18n("ForecastTab.Message.ArchiveComplete").format(
							new Object[] {zipPath,_closedForecastMsg});
					String title	= RtsI18n.getI18n("ForecastTab.Message.ArchiveComplete.Title").getText();
					if (!headless) {
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title,
										JOptionPane.INFORMATION_MESSAGE);
							}
						});
					}
					else {
						System.out.println(title + ":" + msg);
					}

					forecast.setLastArchiveTime(dateTime);
					forecast.setModified(true);
					forecast.saveData();
				}
				else {
					// On failure the message carries the zip path, the error and the
					// closed-forecast note; the forecast's archive time is not changed.
					String msg	= RtsI18n.getI18n("ForecastTab.Message.ArchiveFailed").format(
									new Object[]{zipPath, errors}) + _closedForecastMsg;
					String title = RtsI18n.getI18n("ForecastTab.Message.ArchiveFailed.Title").getText();
					if (!headless) {
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title,
										  JOptionPane.ERROR_MESSAGE);
							}
						});
					}
					else {
						System.out.println(title + ":" + msg);
					}
				}
			}
		};
		// run() executes on the calling thread, so the method returns only after the archive is
		// done; start() runs it in the background.
		if (waitForArchive) {
			t.run();
		}
		else {
			t.start();
		}
	}
	/*
	 * Lists the loaded plugins with their versions, one per line
	 */
	private String getPluginInfo() {
		// Builds one "name Version:version" line per plugin, each ending in a newline; the result
		// is empty when no plugins are loaded.
		List<SimpleRtsPlugin> plugins	= RtsPluginManager.getPlugins();
		StringBuilder builder			= new StringBuilder();

		for(int i = 0; i < plugins.size(); ++i) {
			SimpleRtsPlugin plugin	= plugins.get(i);
			String name	= plugin.getName();
			String version = plugin.getVersion();
			builder.append(name);
			builder.append(" Version:");
			builder.append(version);
			builder.append("\n");
		}

		return(builder.toString());
	}

	/**
	 * Returns null when there is no project, when the project has no forecasts (after a message),
	 * or when the chooser is canceled.
	 */
	private Forecast getArchiveForecast(boolean useOpenedForecast) {
		Watershed prj = (Watershed)RTS.getBrowserFrame().getCurrentProject();
		if (prj == null) return null;
		List<ManagerProxy> forecastProxies = prj.getManagerProxyListForType(Forecast.class);
		ManagerProxy forecastProxy = null;
		if (_forecast != null) {
			forecastProxy = prj.getManagerProxy(_forecast);
		}
		if (forecastProxies.size() == 0) {
			String msg = RtsI18n.getI18n("ForecastTab.Message.NoForecastToArchive").getText();
			String title = RtsI18n.getI18n("ForecastTab.Message.NoForecastToArchive.Title").getText();
			JOptionPane.showMessageDialog(this, msg, title,
					  JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		ObjectChooser chooser = new ObjectChooser(Browser.getBrowserFrame(), true, forecastProxies, 4);
		chooser.setBtnText("Select", 32);
		if (forecastProxy != null) {
			// With an open forecast and useOpenedForecast set, the open forecast is loaded from
			// its proxy with no chooser shown.
			if (useOpenedForecast) {
				return (Forecast)forecastProxy.loadManager();
			}
			chooser.setSelectedObject(forecastProxy);
		}
		chooser.setTitle(RtsI18n.getI18n("ForecastTab.SelectForecastToArchive").getText());
		chooser.setVisible(true);
		if (chooser.isCanceled()) {
			return null;
		}
		ManagerProxy selectedProxy = (ManagerProxy)chooser.getSelectedObject();
		// Choosing the open forecast returns _forecast itself, so the identity check in
		// archiveForecastAction closes it before zipping.
		if (selectedProxy == forecastProxy && selectedProxy != null) {
			return _forecast;
		}
		Forecast forecast = (Forecast)selectedProxy.loadManager();
		return forecast;
	}
	/*
	 * replaceArchiveFileTokens
	 * - replaces tokens in the archive name with their values
	 */
	 private String replaceArchiveFileTokens(String archiveName, Forecast forecast,
			 										Watershed proj) {
		 // Each token is accepted in either case: W for project name, N for forecast name, M, D, Y
		 // and H for month abbreviation, day, year and 24-hour hour of the current time, and U for
		 // user. Names are substituted first, so a name containing "%D" also gets the day.
		 String newName = archiveName.replace("%W",proj.getName());
		 newName = newName.replace("%w",proj.getName());
		 newName = newName.replace("%N", forecast.getName());
		 newName = newName.replace("%n", forecast.getName());
		 
		 Date d = new Date();
		 SimpleDateFormat fmt = new SimpleDateFormat("");
		 fmt.applyPattern("MMM");
		 newName = newName.replace("%M", fmt.format(d));
		 newName = newName.replace("%m", fmt.format(d));
		 fmt.applyPattern("dd");
		 newName = newName.replace("%D", fmt.format(d));
		 newName = newName.replace("%d", fmt.format(d));
		 fmt.applyPattern("yyyy");
		 newName = newName.replace("%Y", fmt.format(d));
		 newName = newName.replace("%y", fmt.format(d));
		 fmt.applyPattern("HH");
		 newName = newName.replace("%H", fmt.format(d));
		 newName = newName.replace("%h", fmt.format(d));
		 newName = newName.replace("%U",RTS.getRTS().getUser());
		 newName = newName.replace("%u",RTS.getRTS().getUser());
		 
		 return newName;
	 }

	/**
	 * zipFolder  given folder into given zipName
	 */
	public static String zipFolder(String directory, String zipName, ProgressIndicator progress) {
		// Returns null on success or the IOException message on failure; the stream is always
		// closed. Entry paths are relative to the given directory.
		ZipOutputStream zos		= null;
		String errors	= null;
		try {
			zos	= new ZipOutputStream(new FileOutputStream(zipName));
			String path	= "";
			zipDir(directory, zos, path, progress);
		} catch (IOException e) {
			System.out.println("zipFolder:error zipping up folder " + directory +
					" into zip file " + zipName + " Error:" + e);
			return(e.getMessage());
		} finally {
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException e) {}
			}
		}
		return errors;
	}

	/**
	 * zipDirectory directory to given zip Stream
	 */
	public static void zipDir(String directory, ZipOutputStream zos, String path, 
							  ProgressIndicator progress) throws IOException {
		// Recurses into subfolders, adding "name/" to the entry prefix each time. Files ending in
		// .access are skipped, and empty folders add no entries.
		File zipDir = new File(directory);
		String[] dirList = zipDir.list();
		// 2k buffer
	    byte[] readBuffer = new byte[2156];

	    int bytesIn = 0;
	    for(int i=0; i<dirList.length; i++) {
			// A cancel on the progress indicator makes this level return early; the caller still
			// closes the stream.
			if(progress != null) {
				progress.setText("Archiving "+dirList[i]);
				if(progress.isCanceled()){
					return;
				}
			}
			File f = new File(zipDir, dirList[i]);
			if(f.isDirectory()) {
				String filePath = f.getPath();
			  	zipDir(filePath, zos, path+f.getName()+"/", progress);
			}
			else {
	          	try{
					if(!f.getName().endsWith(".access")){
	             		FileInputStream fis = new FileInputStream(f);
						try{
	             			ZipEntry anEntry = new ZipEntry(path + f.getName());
	             			zos.putNextEntry(anEntry);
         		      		// Copies the file in chunks until read returns -1.
         		      		bytesIn = fis.read(readBuffer);
	             			while(bytesIn != -1){
	                			zos.write(readBuffer, 0, bytesIn);
	                			bytesIn = fis.read(readBuffer);
	             			}
						}
						finally{
		             		fis.close();
						}
					}
	         	} catch(IOException ioe) {
					System.out.println("zipDir:error zipping file " + f.getAbsolutePath() + 
										   " Error: " + ioe);
					// One failing file stops the whole archive; the error is rethrown with the
					// file path.
					throw new IOException("Error Zipping file " + f.getAbsolutePath() +
											  " Error:" + ioe.toString());
				}
			}
		}
	}

    /**
     * Clears the status labels.
     */
    public void clearPerformed() {
       // Blanks the labels rather than restoring the no-forecast text.
       _postStatusLbl.setText("");
       _archiveStatusLbl.setText("");
       _lockStatusLbl.setText("");
    }

	/**
	 * Turns buttons on or off depending on whether a forecast has
	 * been selected.
	 * @param forecast the selected forecast
	 */
	public void setForecast(Forecast forecast) {
		_forecast	= forecast;
		// All three buttons follow whether a forecast is set; a null forecast also blanks the
		// labels.
		boolean enabled	= _forecast != null;
		_archiveBtn.setEnabled(enabled);
		_postBtn.setEnabled(enabled);
		_lockBtn.setEnabled(enabled);

		if (forecast == null) {
			clearPerformed();
			return;
		}
		_forecast.getExtractStatus();
		PostStatus pStatus		= _forecast.getPostStatus();
		LockedStatus lStatus	= _forecast.getLockedStatus();
		updateArchiveStatus();

		_postStatusLbl.setText(pStatus.toString());
		_lockStatusLbl.setText(lStatus.toString());

		// Both listeners are removed before one is added, so exactly one remains whatever the
		// earlier state; the tab panel lock follows the frozen state.
		if (_forecast.isFrozen()) {
			updateLockButton("ForecastTab.Button.Unlock");
			_lockBtn.removeActionListener(_lockAction);
			_lockBtn.removeActionListener(_unlockAction);
			_lockBtn.addActionListener(_unlockAction);
			_forecastTab.setPanelLocked(true);
		}
		else {
			updateLockButton("ForecastTab.Button.Lock");
			_lockBtn.removeActionListener(_lockAction);
			_lockBtn.removeActionListener(_unlockAction);
			_lockBtn.addActionListener(_lockAction);
			_forecastTab.setPanelLocked(false);
		}
	}

	/**
	* updateArchiveStatus
	* - sets the archive status to the last archive date
	*/
	private void updateArchiveStatus () {
		ArchiveStatus aStatus	= _forecast.getArchiveStatus();

		// Not-archived forecasts show the status text; any other status shows the stored last
		// archive time.
		if (aStatus == ArchiveStatus.NOT_ARCHIVED) {
			_archiveStatusLbl.setText(aStatus.toString());
		}
		else {
			_archiveStatusLbl.setText(_forecast.getLastArchiveTime());
		}
	}

    /**
      * Sets the panel locked or unlocked.
     * @param locked If <code>true</code>, the panel is locked.
     */
	public void setPanelLocked(boolean locked) {
     	// The lock button is left alone, so a locked forecast can still be unlocked.
     	boolean enabled = !locked;
     	_postBtn.setEnabled(enabled);
     	_archiveBtn.setEnabled(enabled);
	}

  	/**
  	 * Each popup item relabels the drop button, makes the matching plain action its default, and
  	 * runs that post at once.
  	 */
  	private JPopupMenu createPostRunPopup(){
		JPopupMenu menu = new JPopupMenu();
		 
		String label; 
		
		label = RtsI18n.getI18n("ForecastStatus.Button.RunSelectedPost").getText();
		_runSelectedActionMenu = new AbstractAction(label) {
			public void actionPerformed(ActionEvent e) {
				_postBtn.setText(RtsI18n.getI18n("ForecastStatus.Button.RunSelectedPost").getText());
				_postBtn.setAction(_runSelectedAction);
				runSelectedPostForecastAction();
			}
		};
		_runSelectedAction = new AbstractAction(label) {
			public void actionPerformed(ActionEvent e) {
				runSelectedPostForecastAction();
			}
		};
		menu.add(_runSelectedActionMenu);	

		label = RtsI18n.getI18n("ForecastStatus.Button.RunFullPost").getText();
		_runFullActionMenu = new AbstractAction(label) {
			public void actionPerformed(ActionEvent e) {
				_postBtn.setText(RtsI18n.getI18n("ForecastStatus.Button.RunFullPost").getText());
				_postBtn.setAction(_runFullAction);
				runFullPostForecastAction();
			}
		};
		_runFullAction = new AbstractAction(label) {
			public void actionPerformed(ActionEvent e) {
				runFullPostForecastAction();
			}
		};
		menu.add(_runFullActionMenu);

		return menu;

	}

  	/**
  	 * The editor is created once with the current project's time zone, and its run buttons call
  	 * the same post methods as this panel.
  	 */
  	public void editPostForecastAction() {
		if (_forecastPostEditor == null) {
			TimeZone timeZone = Project.getCurrentProject().getTimeZone();
			_forecastPostEditor = new ForecastPostEditor(timeZone);
			_forecastPostEditor.setRunSelectedMappingsAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					runSelectedPostForecastAction();
				}
			});	
			_forecastPostEditor.setRunFullMappingsAction(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					runFullPostForecastAction();
				}
			});	
			}
		Map<Object, Object> contextMap = new HashMap<Object, Object>();
		DataExchangeConfiguration forecastConfiguration = null;
		// The database connection is offered to the editor only when the db-dbi plugin is loaded.
		if (PlugInLoader.doesPluginExist("db-dbi")) {
			contextMap.put(DbConnection.class, getDbConnection());
		}
		String forecastConfigurationPath = _forecast.getForecastPostConfigurationFile();
		contextMap.put("PATH", forecastConfigurationPath);

		Workspace wksp = RTS.getBrowser().getWorkspace();
		String baseConfigurationPath = wksp.getWorkspacePath() + "\\shared\\"	+ "forecast-post.xml";
		forecastConfiguration = ModelDataLocationUtil.getForecastConfiguration(forecastConfigurationPath, baseConfigurationPath,
																  _forecast,
																  1);

		contextMap.put("dataexchange-configuration", forecastConfiguration);
		contextMap.put("FORECAST", _forecast);

		// The editor's window comes from the tab's run window and runs from the extract start time
		// to the forecast start time.
		ForecastRunTimeWindow rtw = _forecastTab.getRunTimeWindow();
		HecTime startTime = rtw.getExtractStartTime();
		contextMap.put("START_TIME", startTime);
		HecTime endTime = rtw.getStartTime();
		contextMap.put("END_TIME", endTime);
		int unitSystem = _forecast.getProject().getUnitSystem();
		contextMap.put("UNIT_SYSTEM", unitSystem);

		_forecastPostEditor.fillForm(contextMap);
		_forecastPostEditor.pack();
		_forecastPostEditor.setLocationRelativeTo(this);
		_forecastPostEditor.setVisible(true);
	}


	/**
	 * Builds a new connection on every call for the db-dbi plugin, with a security login prompt
	 * and single-server mode.
	 */
	private DbConnection getDbConnection() {
		String _dbPlugin = "db-dbi";
		DbConnection _dbConnection = new DbConnection(_dbPlugin);
		_dbConnection.setShowSecurityLogin(true);
		_dbConnection.setSecurityClassName("wcds.dbi.client.DbiClientSecurityImpl");
		_dbConnection.setSingleServerMode(true);
		return _dbConnection;
	}

	  /**
	   * Clears only the top-level time window's start and end dates, then overwrites the
	   * forecast's post configuration file.
	   */
	  protected void resetTimeWindowPostForecastAction() {
			DataExchangeConfiguration forecastConfiguration = null;
			String forecastConfigurationPath = _forecast.getForecastPostConfigurationFile();

			Workspace wksp = RTS.getBrowser().getWorkspace();
			String baseConfigurationPath = wksp.getWorkspacePath() + "\\shared\\"	+ "forecast-post.xml";
			forecastConfiguration = ModelDataLocationUtil.getForecastConfiguration(forecastConfigurationPath,
																	  baseConfigurationPath, _forecast,
																	  1);

			TimeWindow timeWindow = forecastConfiguration.getTimeWindow();
			if (timeWindow != null) {
				timeWindow.setStartDate(null);
				timeWindow.setEndDate	(null);
			}
			Element element = forecastConfiguration.getElement();
			Document doc 	= element.getDocument();
			// The file is written only when the element belongs to a document; a write failure is
			// logged as severe.
			if (doc != null) {
					File outFile = new File(forecastConfigurationPath);
					FileOutputStream result;
				try {
					result = new FileOutputStream(outFile);
					new XMLOutputter(Format.getPrettyFormat()).output(doc, result);
					result.close();
				} catch (IOException ex) {
					Logger logger = Logger.getLogger(getClass().getName());
					logger.log(Level.SEVERE, "Failed to write dataexchange configuration file.", ex);
				}
			}
	  }
		
	  /**
	   * Like resetTimeWindowPostForecastAction, but also clears the time window of every mapping
	   * in every exchange set.
	   */
	  protected void resetAllTimeWindowPostForecastAction() {
			DataExchangeConfiguration forecastConfiguration = null;
			String forecastConfigurationPath = _forecast.getForecastPostConfigurationFile();

			Workspace wksp = RTS.getBrowser().getWorkspace();
			String baseConfigurationPath = wksp.getWorkspacePath() + "\\shared\\"	+ "forecast-post.xml";
			forecastConfiguration = ModelDataLocationUtil.getForecastConfiguration(forecastConfigurationPath,
																	  baseConfigurationPath, _forecast,
																	  1);

			TimeWindow timeWindow = forecastConfiguration.getTimeWindow();
			if (timeWindow != null) {
				timeWindow.setStartDate(null);
				timeWindow.setEndDate	(null);
			}
			List<DataExchangeSet> dataExchangeSetList = forecastConfiguration.getDataExchangeSetList();
			for (DataExchangeSet dataExchangeSet : dataExchangeSetList) {
				MappingSet mappingSet = dataExchangeSet.getMappingSet();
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
			Document doc 	= element.getDocument();
			// The whole document is rewritten in pretty format to the forecast's own configuration
			// path.
			if (doc != null) {
					File outFile = new File(forecastConfigurationPath);
					FileOutputStream result;
				try {
					result = new FileOutputStream(outFile);
					new XMLOutputter(Format.getPrettyFormat()).output(doc, result);
					result.close();
				} catch (IOException ex) {
					Logger logger = Logger.getLogger(getClass().getName());
					logger.log(Level.SEVERE, "Failed to write dataexchange configuration file.", ex);
				}
			}
	  }

  
}
