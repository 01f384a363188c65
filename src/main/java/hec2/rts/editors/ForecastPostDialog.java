/*
 * Shows a small modal dialog with one drop-down button that starts a post of the forecast, either
 * for the flagged mappings only or for all mappings. The menu items and the button share one entry
 * point, postForecastAction, which gathers the forecast's time window, email settings and database
 * connection. It also loads the post configuration and hands all of this to a DxForecastCallable
 * on the shared executor. A SwingWorker waits for that result and writes the post log; the button
 * stays disabled until the worker finishes.
 */
package hec2.rts.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.io.DssFileManagerImpl;
import com.rma.services.ExecutorServiceDelegate;
import com.rma.services.ExecutorServiceProvider;

import hec.appInterface.Workspace;
import hec.data.IllegalTimeException;
import hec.dataexchange.model.DxForecastCallable;
import hec.dataexchange.model.DxForecastOperationLogGenerator;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.Email;
import hec.dataexchange.services.data.ExchangeAction;
import hec.dataexchange.services.data.PostExchange;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.model.IForecast;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.model.Watershed;
import hec2.rts.ui.ForecastTimeWindowPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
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

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingWorker;

import org.jdesktop.swingx.JXDropButton;

import rma.services.ServiceLookup;
import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.util.PlugInLoader;

/**
 * The forecast post dialog is to allow the user to select to run the full forecast post or
 * the selected forecast post.
 * 
 */
public class ForecastPostDialog extends RmaJDialog
{
	// ============================================================
	// INSTANCE VARIABLES
	// ============================================================
	private Forecast _forecast;
	/**
	 * The menu actions relabel the drop button and swap in the matching plain action before
	 * running, so a later click on the button repeats the last menu choice. The plain actions only
	 * run.
	 */
	private AbstractAction _runSelectedActionMenu;
	private AbstractAction _runSelectedAction;
	private AbstractAction _runFullActionMenu;
	private AbstractAction _runFullAction;
	private JXDropButton _postBtn;
	private ButtonCmdPanel _cmdPanel;

	// ============================================================
	// CONSTRUCTORS
	// ============================================================

	/**
	 * ForecastPostDialog constructor.
	 */
	public ForecastPostDialog(Frame parent, Forecast forecast)
	{
		// The dialog is modal, so it blocks its parent until it is hidden.
		super(parent, true);
		_forecast = forecast;
		
		buildControls();
		addListeners();
		pack();
		// This runs after pack, so the fixed 300 by 150 size replaces the packed size.
		setSize(300, 150);
		setLocationRelativeTo(getParent());
	}

	protected void buildControls()
	{
		this.getContentPane().setLayout(new GridBagLayout());
		String title = RtsI18n.getI18n("ForecastPostDlg.Title").getText();
		setTitle(title);

		GridBagConstraints btnGbc = new GridBagConstraints();
		
        // The popup must exist before the button is built, because it also assigns
        // _runSelectedAction, which the button takes as its first action.
        JPopupMenu popup = createPostRunPopup();
        
        // The post button dimension needs to be the width of the longest menu item's text
        // and have a height of just one button
        Component[] components = popup.getComponents();
        // The width is the widest menu item's preferred width. For example, items of 140 and 170
        // pixels give 170. The height is set below from the button itself.
        Dimension dim = new Dimension(0, 0);
        for (Component component : components)
			{
        	Dimension dimC = component.getPreferredSize();
        	if (dimC.width  > dim.width)
        		{
        		dim.width = dimC.width;
        		}
			}

        _postBtn = new JXDropButton(_runSelectedAction, popup);
        _postBtn.setText(RtsI18n.getI18n("ForecastStatus.Button.RunSelectedPost").getText());

        dim.height = _postBtn.getPreferredSize().height;
        _postBtn.setPreferredSize(dim);

        btnGbc.gridx = GridBagConstraints.RELATIVE;
        btnGbc.gridy = GridBagConstraints.RELATIVE;
        btnGbc.gridwidth = GridBagConstraints.REMAINDER;
        btnGbc.weightx = 0.0;
        btnGbc.weighty = 0.01;
        btnGbc.anchor = GridBagConstraints.WEST;
        btnGbc.fill = GridBagConstraints.HORIZONTAL;
        btnGbc.insets = RmaInsets.INSETS5505;
        this.getContentPane().add(_postBtn, btnGbc);

		// The same value, 256, is tested in the listener's switch in addListeners.
		_cmdPanel = new ButtonCmdPanel(256);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        this.getContentPane().add(_cmdPanel, gbc);
	}

	/**
	 * Builds the popup menu offering the selected and full post runs.
	 * 
	 * @return the popup menu
	 */
	private JPopupMenu createPostRunPopup()
		{
		JPopupMenu menu = new JPopupMenu();

		// Run selected Action
		String label = RtsI18n.getI18n("ForecastStatus.Button.RunSelectedPost").getText();
		// Both menu items are added to the popup, but the button starts with the selected-post
		// action and label.
		_runSelectedActionMenu= new AbstractAction(label)
		{
			public void actionPerformed(ActionEvent e)
			{
				_postBtn.setText(RtsI18n.getI18n("ForecastStatus.Button.RunSelectedPost").getText());
				_postBtn.setAction(_runSelectedAction);
				runSelectedPostForecastAction();
			}
		};
		_runSelectedAction = new AbstractAction(label)
		{
			public void actionPerformed(ActionEvent e)
			{
				runSelectedPostForecastAction();
			}
		};
		menu.add(_runSelectedActionMenu);

		// Run full Action
		label = RtsI18n.getI18n("ForecastStatus.Button.RunFullPost").getText();
		_runFullActionMenu= new AbstractAction(label)
		{
			public void actionPerformed(ActionEvent e)
			{
				_postBtn.setText(RtsI18n.getI18n("ForecastStatus.Button.RunFullPost").getText());
				_postBtn.setAction(_runFullAction);
				runFullPostForecastAction();
			}
		};
		_runFullAction = new AbstractAction(label)
		{
			public void actionPerformed(ActionEvent e)
			{
				runFullPostForecastAction();
			}
		};
		menu.add(_runFullActionMenu);

		return menu;
	}
	
	
	private void addListeners()
		{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
			{
			public void buttonCmdActionPerformed(ActionEvent ae)
				{
				// Only an event whose ID is 256, matching the value the command panel was built
				// with, is handled; it hides the dialog, and any other ID is ignored.
				switch (ae.getID())
					{
					case 256:
						setVisible(false);
						break;
					}
				}
			});
		}

	protected void runSelectedPostForecastAction()
		{
		boolean runSelectedOnly = true;
		postForecastAction(runSelectedOnly);
		}

	protected void runFullPostForecastAction()
		{
		boolean runSelectedOnly = false;
		postForecastAction(runSelectedOnly);
		}
	
	/**
	 * Runs the forecast post in the background.
	 * 
	 * @param runSelectedOnly true to exchange only the flagged mappings
	 */
	@SuppressWarnings("null")
	protected void postForecastAction(final boolean runSelectedOnly)
		{
		// retrieve info needed by the POST extract
		final Workspace wksp = RTS.getBrowser().getWorkspace();

		// The returned manager is not kept.
		DssFileManagerImpl.getDssFileManager();
		final Forecast fcst = _forecast;
		String forecastName = fcst.getName();
		ForecastRunTimeWindow runTimeWindow = fcst.getRunTimeWindow();

		// next create the default time window for this forecast from the run time window
		HecTime extractStartTime = runTimeWindow.getExtractStartTime();
		HecTime extractEndTime = runTimeWindow.getExtractEndTime();
		Calendar cal = Calendar.getInstance();
		cal.clear();
		TimeZone renderTimeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
		cal.setTimeZone(renderTimeZone);
		// The extract times are read through a calendar in the display time zone, so the
		// millisecond values fit that zone's wall-clock times.
		long startTime = extractStartTime.getTimeInMillis(cal);
		long endTime = extractEndTime.getTimeInMillis(cal);
		
		final String forecastDirectory = fcst.getForecastDirectory();
		final String workspacePath = wksp.getWorkspacePath();
		final DataExchangeConfiguration forecastConfiguration;
		Map<Object, Object> initializer = new HashMap<>();
		initializer.put(IForecast.class, fcst);
		int unitSystem = fcst.getProject().getUnitSystem();
		initializer.put("UNIT_SYSTEM", unitSystem);

		BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
		Preferences node = prefs.getNode(RTS.getRTS().getAppType());
		// Empty strings and port -1 are the defaults when a preference is absent; the check below
		// treats them as missing.
		String host = node.get("EmailHostProp", "");
		int port = node.getInt("EmailPortProp", -1);
		String user = node.get("EmailUserProp", "");
		String password="";

	    // The warning does not stop the post. The email actions below still receive these values,
	    // with an empty password and the port written as "-1".
	    if (host.isEmpty() || (port == -1) || user.isEmpty())
	    {
	      JOptionPane.showMessageDialog(this, "The email configuration data is incomplete.\n" +
	          "Please check the Options dialog's Email Configuration tab accessed through the Tools -> Options menu.",
	          "Missing Email Configuration Data", JOptionPane.WARNING_MESSAGE);
	    }
	    else
	    {
	    	password = EmailConfigurationPage.getPassword();
	    }
		DbConnection dbConnection = getDbConnection();
		initializer.put(DbConnection.class, dbConnection);
		DataAccessFactory dataAccessFactory =  null;
		// The factory goes into the initializer only if the plugin named by the connection exists
		// and the factory could be created. Otherwise the callable gets the connection alone.
		if(PlugInLoader.doesPluginExist(dbConnection.getPluginKey()))
		{
			dataAccessFactory = getDataAccessFactory();
			if (dataAccessFactory != null)
			{
				initializer.put(DataAccessFactory.class, dataAccessFactory);
			}
		}	
		// The callable is initialized before its configuration and dates are set. With extract
		// turned off, it runs as a post.
		final DxForecastCallable dxCallable = new DxForecastCallable();

		dxCallable.initialize(initializer);
		dxCallable.setExtract(false);
		
		String forecastFilePath = fcst.getForecastPostConfigurationFile();
		// This shared workspace file is passed as the base path alongside the forecast's own
		// configuration file.
		String baseFilePath = wksp.getWorkspacePath() + "\\shared\\" + "forecast-post.xml";
		forecastConfiguration = ModelDataLocationUtil.getForecastConfiguration(forecastFilePath, baseFilePath, _forecast, 1);

		// A second factory is created here, separate from the one in the initializer. A failure in
		// the update is logged, and the post still runs.
		if (ModelDataLocationUtil.isOracleDataStoreUsed(forecastConfiguration, runSelectedOnly)
			      && PlugInLoader.doesPluginExist(dbConnection.getPluginKey()))
		{
			DataAccessFactory accessFactory = getDataAccessFactory();
		    if (accessFactory != null)
		    {
		      try
		      {
		        ModelDataLocationUtil.updateOracleDataStore(forecastConfiguration, accessFactory);
		      } catch (Exception e)
		      {
		        Logger logger = Logger.getLogger(ForecastTimeWindowPanel.class.getName());
		        logger.log(Level.WARNING, "Unable to update forecast extract Oracle database.", e);
		      }
		    }
		}

		// These start from the run time window and are replaced below only by configured times
		// that do not throw.
		Date renderStartDate = new Date(startTime);
		Date renderEndDate = new Date(endTime);

		// the time window in the configuration is optional; if it is missing or invalid,
		// the forecast run time window is used
		TimeWindow cfgTimeWindow = forecastConfiguration.getTimeWindow();
		// Each end of the configured window is taken on its own; if one end throws, that end falls
		// back to the run time window value, which is already in the display zone,
		// and the other end is unaffected.
		if (cfgTimeWindow != null)
			{
			try
				{
				startTime = cfgTimeWindow.getStartTime();
				renderStartDate = new Date(startTime);
				}
			catch (IllegalTimeException ite)
				{
				renderStartDate = new Date(startTime);
				}
			try
				{
				endTime = cfgTimeWindow.getEndTime();
				renderEndDate = new Date(endTime);
				}
			catch (IllegalTimeException ite)
				{
				renderEndDate = new Date(endTime);
				}
			}
		
		// These final copies let the worker below use the chosen window after this method returns.
		final Date dataStartDate = renderStartDate;
		final Date dataEndDate = renderEndDate;
		PostExchange postExchange = forecastConfiguration.getPostExchange();	
		List<ExchangeAction> actionList = postExchange.getActions("email");	
		// Every action of type "email" in the post exchange gets the stored host, user, password
		// and port. Its body and subject have their tokens filled from this forecast and the
		// current project.
		for(ExchangeAction action : actionList)	{
			Email email = (Email)action;
			email.setHost(host);
			email.setUser(user);
			if(password != null){
				email.setPassword(password);
			}
			email.setPort(Integer.toString(port));
			String strBody = email.getBody();
			strBody = replaceArchiveFileTokens(strBody, _forecast, (Watershed)Browser.getBrowserFrame().getCurrentProject());
			email.setBody(strBody);
			String subject = email.getSubject();
			subject = replaceArchiveFileTokens(subject, _forecast, (Watershed)Browser.getBrowserFrame().getCurrentProject());
			email.setSubject(subject);
		}
		
		dxCallable.setDataExchangeConfiguration(forecastConfiguration);
		dxCallable.setDefaultStartDate(dataStartDate);
		dxCallable.setDefaultEndDate(dataEndDate);
		dxCallable.setForecastName(forecastName);
		dxCallable.setForecastDirectory(forecastDirectory);
		dxCallable.setWatershedDir(workspacePath);
		// A selected run exchanges only flagged mappings. Neither kind of run limits itself to
		// changed data.
		dxCallable.setExchangeFlaggedMappingsOnly(runSelectedOnly);
		boolean exchangeChangedDataOnly = false;
		dxCallable.setExchangeChangedDataOnly(exchangeChangedDataOnly);
		
		ExecutorServiceDelegate instance = ExecutorServiceProvider.getInstance();
		// The button is disabled before the job is submitted and enabled again only in done,
		// whether the job succeeded or failed.
		_postBtn.setEnabled(false);

		// The callable runs on the executor. The worker, also on the executor, blocks on this
		// future, so two executor tasks are busy during a post.
		final Future<Map<String, DataExchangeStatisticsModel>> future = instance
		    .submit(dxCallable);
		     
		final DataExchangeConfiguration fconfiguration = forecastConfiguration;
		SwingWorker<Map<String, DataExchangeStatisticsModel>, Void> sw = new SwingWorker<Map<String, DataExchangeStatisticsModel>, Void>()
		{
			 @Override
			    protected Map<String, DataExchangeStatisticsModel> doInBackground() throws Exception
			{
				// This waits for the exchange to finish. If the callable fails, get throws, and
				// the worker ends without writing the log.
				Map<String, DataExchangeStatisticsModel> map = future.get();
				map.entrySet();
				DataExchangeStatisticsModel.setOperation("post");
				Map<String, Identifier> logfileMap = new HashMap<>();
				List<String> writeOrder = new ArrayList<>();

				List<DataExchangeSet> dataExchangeSetList = fconfiguration.getDataExchangeSetList();
				// Only exchange sets that produced statistics are logged, in the configuration's
				// order. Each of them is written to the forecast's single post log.
				for(DataExchangeSet dataExchangeSet : dataExchangeSetList)
				{
					String id = dataExchangeSet.getId();
					DataExchangeStatisticsModel stats = map.get(id);
					if(stats != null)
					{
						logfileMap.put(id, fcst.getPostLog());
						writeOrder.add(id);
					}
	
				}

			    String operationType = "post";
				DxForecastOperationLogGenerator logGenerator = new DxForecastOperationLogGenerator(_forecast, future, logfileMap, writeOrder, operationType, true);
				logGenerator.setDefaultTimeWindow(dataStartDate, dataEndDate);
				logGenerator.run();
			    return map;
			}
			    
            // This runs on the event thread after doInBackground returns or throws. Calling get
            // rethrows any failure, which is logged as a warning.
            protected void done()
            {
        		_postBtn.setEnabled(true);            
            	try
    			{
                Map<String, DataExchangeStatisticsModel> statisticsMap = get();
    			}
    			catch (InterruptedException e)
    			{
				 Logger logger = Logger.getLogger(ForecastTimeWindowPanel.class.getName());
				  
				    logger.log(Level.WARNING, "Error extracting data.", e);
    			}
    			catch (ExecutionException e)
    			{
				Logger logger = Logger.getLogger(ForecastTimeWindowPanel.class.getName());
				  
				  logger.log(Level.WARNING, "Error extracting data.", e);
    			}              
            }
		};
		// The worker is handed to the executor, not started with execute.
		instance.submit(sw);
		}

	private DbConnection getDbConnection()
		{
		String _dbPlugin = "db-dbi";
		// Each call builds a new connection for the "db-dbi" plugin, with a security login and
		// single-server mode.
		DbConnection _dbConnection = new DbConnection(_dbPlugin);
		_dbConnection.setShowSecurityLogin(true);
		_dbConnection.setSecurityClassName("wcds.dbi.client.DbiClientSecurityImpl");
		_dbConnection.setSingleServerMode(true);
		return _dbConnection;
		}

	private DataAccessFactory getDataAccessFactory()
		{
		DataAccessFactory dataAccessFactory = null;
		// Any failure to create the factory is logged and null is returned; callers must check
		// for null.
		try
			{
			// This opens a connection of its own from a fresh DbConnection. It does not reuse the
			// one put into the initializer.
			dataAccessFactory = ConnectionFactory.newInstance(getDbConnection());
			} 
		catch (Exception e)
			{
			// Leave dataAccessFactory null.
			Logger logger = Logger.getLogger(ForecastPostDialog.class.getName());
			logger.log(Level.WARNING, "Unable to create data access factory.", e);
			}
		return dataAccessFactory;
		}

  /**
   * Replaces tokens that are only valid when doing an archive and can be used in the export/post operation.
   **/  
    private String replaceArchiveFileTokens(String archiveName, Forecast forecast, Watershed proj)
    {
    	// Each token is matched in upper and lower case. For example, "%W-%n-%Y" for watershed
    	// "Ohio" and forecast "F1" in 2023 becomes "Ohio-F1-2023". The replacements run in order,
    	// so a project or forecast name containing a later token would be expanded too.
    	String newName = archiveName.replace("%W", proj.getName());
    	newName = newName.replace("%w", proj.getName());
    	
    	newName = newName.replace("%N", forecast.getName());
    	newName = newName.replace("%n", forecast.getName());

    	// All date tokens come from this one instant. They are formatted in the default time zone
    	// of SimpleDateFormat, not in the display zone used for the time window.
    	Date d = new Date();
    	SimpleDateFormat fmt = new SimpleDateFormat("");
    	// "MMM" gives the short month name in the default locale, and "HH" gives the hour from 00
    	// to 23.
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
    	
    	// The user tokens take the user reported by the running RTS instance.
    	newName = newName.replace("%U", RTS.getRTS().getUser());
    	newName = newName.replace("%u", RTS.getRTS().getUser());
    	
    	return newName;
    }

}
