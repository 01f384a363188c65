/*
 * Runs forecast data exchanges in two directions, extract and post, and holds the helpers they
 * need for configuration files, data stores and DSS version strings. runConfig and runDXConfig
 * turn a base configuration into a forecast configuration. runExtractAction or runPostAction then
 * fill an initializer map, work out the time window, and submit a DxForecastCallable to the shared
 * single-thread executor INSTANCE, followed by a SwingWorker that waits on its Future, writes the
 * statistics log and advances progress. Because every task goes to that one executor, tasks run in
 * the order they are submitted. The static value counters filled by the workers are read by finish
 * notifiers, which queue only when addQueuedFinishNotifiers is called.
 */
package hec2.rts.dataexchange;

import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.data.IllegalTimeException;
import hec.dataexchange.model.DxForecastCallable;
import hec.dataexchange.model.DxForecastOperationLogGenerator;
import hec.dataexchange.model.DxForecastUtil;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeConfigurationUtil;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreNetwork;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.DataStoreoracle;
import hec.dataexchange.services.data.Icwms_timeseries;
import hec.dataexchange.services.data.Idss_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.exception.DataExchangeRenameException;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.DataExchangeConfigurationFactory;
import hec.dataexchange.services.factories.DataExchangeFactoryUtil;
import hec.dataexchange.services.factories.MappingFactory;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.dataexchange.services.io.MappedDataExchange;
import hec.dataexchange.services.io.MappedDataOperation;
import hec.db.CatalogDao;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.model.IForecast;
import hec.serversuite.ServerSuiteUtil;
import hec.ui.ProgressListener;

import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ForecastRunTimeWindow;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Parent;

import rma.services.ServiceLookup;
import rma.services.tz.TimeZoneDisplayService;

import usace.metrics.services.Metrics;
import usace.metrics.services.Timer;

public class ExchangeUtil 
{
	/**
	 * Labels for the F-part substitution choices returned by getFPartSubstitutionOptions; the "$"
	 * tokens among them are the ones versionSubstitution replaces.
	 */
	public static final String AS_SPECIFIED = "As Specified";
	/**
	 * Replaced by the active run's name in versionSubstitution.
	 */
	public static final String FORECAST_RUN_NAME = "$ForecastRunName";
    /**
     * Replaced by the active run's key in versionSubstitution. Its text does not contain
     * FORECAST_RUN_NAME, so replacing one token never alters the other.
     */
    public static final String FORECAST_RUN_KEY = "$ForecastRunKey";
    /**
     * Holds both run tokens. versionSubstitution replaces the key first and then the name, so with
     * name "Run" and key "K1" this becomes "Run - K1".
     */
    public static final String FORECAST_RUN_NAME_AND_KEY = "$ForecastRunName - $ForecastRunKey";
    /**
     * versionSubstitution treats this token plus a double-quoted SimpleDateFormat pattern after it
     * as one unit and formats the current time with that pattern.
     */
    public static final String CURRENT_TIME = "$CurrentTime";
    /**
     * Token followed by the quoted pattern EEE, which SimpleDateFormat renders as the abbreviated
     * day name in the default locale.
     */
    public static final String CURRENT_TIME_OPTION = "$CurrentTime\"EEE\"";
    /**
     * Like CURRENT_TIME, but formatted from the forecast time passed to versionSubstitution; left
     * untouched when that time is null.
     */
    public static final String FORECAST_TIME = "$ForecastTime";
    public static final String FORECAST_TIME_OPTION = "$ForecastTime\"EEE\"";
    
	/**
	 * Store-rule labels offered for regular-interval DSS records through getDssStoreRulesRegular.
	 */
	public static final String DSS_STORE_RULE_REPLACE_ALL = "Replace All";
	public static final String DSS_STORE_RULE_REPLACE_MISSING = "Replace Missing Values Only"; 
	public static final String DSS_STORE_RULE_REPLACE_CREATE = "Replace And Create";
	public static final String DSS_STORE_RULE_REPLACE_DELETE = "Replace And Delete";
	public static final String DSS_STORE_RULE_REPLACE_NON_MISSING = "Replace With Non Missing";
	/**
	 * Merge and Replace are the only rules offered for irregular-interval records, through
	 * getDssStoreRulesIrregular.
	 */
	public static final String DSS_STORE_RULE_MERGE = "Merge";
	public static final String DSS_STORE_RULE_REPLACE = "Replace";
	
	private static final Logger LOGGER = Logger.getLogger(ExchangeUtil.class.getName());
    /**
     * Finish listeners waiting to be queued, keyed by the extract flag (true for extract, false
     * for post). They stay here until addQueuedFinishNotifiers moves them onto the executor.
     */
    private static Map<Boolean, List<ProgressListener>> FINISH_NOTIFIERS_MAP = new HashMap<Boolean, List<ProgressListener>>();
    /**
     * Total value count moved by the latest post. runPostAction resets it to zero, and the post
     * worker adds to it on the executor thread. A finish notifier reports success only when it is
     * above zero.
     */
    private static int POST_VALUES = 0;
    /**
     * Extract counterpart of POST_VALUES. runExtractAction resets it, and the extract worker's
     * background step adds to it.
     */
    private static int EXTRACT_VALUES = 0;
    /**
     * Single-thread executor shared by exchanges, log workers, message notifiers and finish
     * notifiers, created lazily on first need. Its one thread runs tasks in submission order.
     * addMessageNotifier sends nothing while this is still null.
     */
    private static ExecutorService INSTANCE = null;

	
	/**
	 * Gives the value count summed so far for the latest post. It reaches its final value only
	 * after that post's background step has run.
	 */
	public static int getNumPosted()
	{
		return POST_VALUES;
	}
	
    /**
     * Moves each queued listener for this direction onto the executor through addFinishNotifier1,
     * then clears the list so a later call does not notify it again. Each notifier joins the queue
     * behind every exchange already submitted, so its success or failure test reads counters those
     * exchanges have filled.
     */
    public static void addQueuedFinishNotifiers(boolean bExtract)
    {
        List<ProgressListener> listeners = FINISH_NOTIFIERS_MAP.get(bExtract);
        if (listeners != null)
        {
            for (int i=0; i<listeners.size(); i++)
            {
                addFinishNotifier1( bExtract, listeners.get(i));
            }
            listeners.clear();
        }
    }


    /**
     * Entry point for one configured group. It opens a child metrics node named "Extract" or
     * "Post" and passes the group's toString as its display name to runDXConfig.
     */
    public static void runConfig( final boolean bExtract, final Forecast forecast, final ExchangeConfigurationData configData, final ProgressListener progressListener, Metrics metrics)
    {
        final Metrics funcMetrics = metrics.createMetrics(bExtract ? "Extract" : "Post","runConfig");
        // With no configuration nothing runs, but the executor is still created so later message
        // and finish notifiers have a queue to join. A counter records the skip.
        if (configData == null)
        {
        	if (INSTANCE == null)
        		INSTANCE = Executors.newSingleThreadExecutor();
        	
        	funcMetrics.createMetrics("configData null").createCounter().inc();
        	
            return;
        }

        // get base configuration from configData
        final DataExchangeConfiguration dataExchangeConfiguration = configData.getConfiguration();
        String name = configData.toString();
        runDXConfig(bExtract,forecast,name,dataExchangeConfiguration,progressListener,funcMetrics);
    }
    
    /**
     * Converts the base configuration into a forecast configuration bound to the forecast's name
     * and the absolute path of its DSS file, then hands it to the extract or post action. The
     * action only queues work and returns, so this call does not wait for the exchange.
     */
    public static void runDXConfig( final boolean bExtract, final Forecast forecast, String grpName, DataExchangeConfiguration dataExchangeConfiguration, final ProgressListener progressListener, Metrics funcMetrics )
    {
        if (forecast != null)
        {
            // convert data exchange configuration to forecast
            final String forecastName = forecast.getName();
            final String forecastDssFilePath = forecast.getAbsoluteForecastPath(forecast.getForecastDSSFilename());
            try 
            {
            	// The timer covers the conversion and queuing only; the exchange itself is timed
            	// separately inside the submitted task.
            	try (Timer.Context fGetLatestCtx = funcMetrics.createTimer().start())
	            {
	            	final DataExchangeConfiguration forecastConfiguration = DxForecastUtil.convertBaseToForecast(dataExchangeConfiguration, forecastName, forecastDssFilePath);
	                
	            	if (bExtract)
	                {
	                    runExtractAction(forecastConfiguration, forecast, grpName, progressListener, funcMetrics);
	                }
	                else
	                {
	                    runPostAction(forecastConfiguration, forecast, grpName, progressListener, funcMetrics);
	                }
            	}
            } catch (DataExchangeRenameException e) {
				e.printStackTrace();
			} catch (DataExchangeXmlException e) {
				e.printStackTrace();
			}
        }
        else
        {
          // No forecast means nothing to exchange. The executor is still created so notifiers
          // queued afterward can run.
          progressListener.progress(grpName + " did not run: no forecast open!", ProgressListener.MessageType.WARNING);
          if (INSTANCE == null)
        	  INSTANCE = Executors.newSingleThreadExecutor();
        }
    }
    
    /**
     * Builds a DxForecastCallable for an extract and queues it on INSTANCE together with a
     * SwingWorker that sums the extracted value counts, writes the extract log and bumps progress.
     * The method can return early for a missing database factory, a disconnected network store or
     * an inverted time window. In those cases nothing is queued and EXTRACT_VALUES stays at zero.
     */
    private static void runExtractAction( final DataExchangeConfiguration forecastConfiguration, final Forecast fcst, final String grpName, final ProgressListener progressListener, final Metrics metrics)
    {
    	Metrics funcMetrics = metrics.createMetrics(grpName,"runExtractAction");
    	
    	try (Timer.Context xTimer = funcMetrics.createTimer().start())
    	{
    		// The counter is reset when the action is set up on the caller's thread, before its
    		// worker is queued. The worker adds this run's counts later.
    		EXTRACT_VALUES = 0;

	        // The watershed time zone is the one used to turn the run's HecTime window into epoch
	        // milliseconds.
	        TimeZone watershedTimeZone = Project.getCurrentProject().getTimeZone();
	        
	        DssFileManagerImpl.getDssFileManager();
	
	        // get args
	        final String forecastName = fcst.getName();
	        ForecastRunTimeWindow runTimeWindow = fcst.getRunTimeWindow();
	        // The default window is the run's extract start and end. A configuration time window,
	        // if present, replaces both ends below.
	        HecTime extractStartTime = runTimeWindow.getExtractStartTime();
	        HecTime extractEndTime = runTimeWindow.getExtractEndTime();
	
	        // get start time and end time as long using date object
	        Calendar cal = Calendar.getInstance();
	        cal.clear();
	        cal.setTimeZone(watershedTimeZone);
	        long startTime = extractStartTime.getTimeInMillis(cal);
	        long endTime = extractEndTime.getTimeInMillis(cal);
	        // set forecast directory;
	        String forecastDirectory = fcst.getForecastDirectory();
	        // watershed dir;
	        String workspacePath = Project.getCurrentProject().getWorkspacePath();
	
	        // set up initializer
	        Map<Object, Object> initializer = new HashMap<Object, Object>();
	        // put forecast
	        initializer.put(IForecast.class, fcst);
	        int unitSystem = fcst.getProject().getUnitSystem();
	        initializer.put("UNIT_SYSTEM", unitSystem);
	        // The listener is put in only when present, so code reading the map must allow for its
	        // absence.
	        if (progressListener != null)
	        {
	            initializer.put(ProgressListener.class, progressListener);
	        }
	        TimeZoneDisplayService tzs = ServiceLookup.getTimeZoneDisplayService();
	        if (tzs != null)
	        {
	        	TimeZone tz = tzs.getTimeZone();
	        	if (tz != null)
	        	{
	        		// The display zone is added only when both the service and its zone exist, and
	        		// it is stored by ID string.
	        		initializer.put("DISPLAY_TIMEZONE", tz.getID());
	        	}
	        }
	        DataAccessFactory dataAccessFactory = ServerSuiteUtil.getDataAccessFactory();
	        if (dataAccessFactory != null)
	        {
	            // A database connection is added only when a data access factory exists.
	            initializer.put(DbConnection.class, dataAccessFactory.getDbConnection());
	        }

	        final DxForecastCallable dxCallable = new DxForecastCallable();
	        dxCallable.initialize(initializer);
	
	        // upload forecast info to database if it has an oracle data store
	        if (isOracleDataStoreUsed(forecastConfiguration, false))
	        {
	        	Metrics dataStoreMetrics = funcMetrics.createMetrics("oracleDataStore");

	        	if (dataAccessFactory == null)
	            {
	        		String s = "No Oracle connection, skipping Oracle Extract Group: " + grpName;
	        		// Delivered through the executor, and only if it already exists.
	        		addMessageNotifier(s, progressListener);
	            	Logger logger = Logger.getLogger("ExtractRunAction");
	                logger.log(Level.WARNING, s);
	                LOGGER.log(Level.WARNING, "Error extracting data.");
	                
	            	funcMetrics.createMetrics("Not connected to DB").createCounter().inc();
	                return;
	            }
	        	
	            try (Timer.Context oracleDataStorCtx = dataStoreMetrics.createTimer().start())
	            {
	            	updateOracleDataStore(forecastConfiguration, dataAccessFactory);
	            } catch (Exception e1) {
	            	Logger logger = Logger.getLogger("ExtractRunAction");
	                logger.log(Level.WARNING, "Unable to update forecast extract Oracle database.", e1);
	            }
	        } 
	        
	        // If any set refers to a network store while the server is not connected, the group
	        // returns here without queuing work or sending a message.
	        List<DataStoreNetwork> networkDataStoreList = getNetworkDataStoresUsed(forecastConfiguration, true);
	        if (!networkDataStoreList.isEmpty() && !ServerSuiteUtil.isConnected())
	        {
	        	return;
	        }
	        // set up time window
	        Date renderStartDate = new Date(startTime);
	        Date renderEndDate = new Date(endTime);
	        // A configuration time window overrides both ends. Each end resolves to a base time
	        // for this forecast plus an offset in milliseconds. For example, a base of T with an
	        // offset of -86,400,000 gives T minus one day.
	        TimeWindow cfgTimeWindow = forecastConfiguration.getTimeWindow();
	        if (cfgTimeWindow != null)
	        {
	            String strStart = cfgTimeWindow.getStart();
	            ExtractTimeProvider.TimeItem timeItem = ExtractTimeProvider.getTimeItem(strStart);
	            startTime = ExtractTimeProvider.getTime(timeItem, fcst);
	            long offset = ExtractTimeProvider.getOffsetTime(strStart);
	            startTime += offset;
	            renderStartDate = new Date(startTime);
	
	            String strEnd = cfgTimeWindow.getEnd();
	            timeItem = ExtractTimeProvider.getTimeItem(strEnd);
	            endTime = ExtractTimeProvider.getTime(timeItem, fcst);
	            offset = ExtractTimeProvider.getOffsetTime(strEnd);
	            endTime += offset;
	            renderEndDate = new Date(endTime);
	        }
	
	        // A start later than the end skips the group; equal times are allowed through.
	        if (startTime > endTime)
	        {
	        	Logger logger = Logger.getLogger("ExtractRunAction");
	        	logger.log(Level.WARNING, "Extract group " + grpName + ": Start Time is past End Time. Extract skipped.");
	            progressListener.progress("Extract group " + grpName + ": Start Time is past End Time. Extract skipped.");
	            funcMetrics.createMetrics("Start time is past the end time").createCounter().inc();
	            return;
	        }
	
	        // Final copies so the anonymous worker can use the resolved window for the log
	        // generator.
	        final Date dataStartDate = renderStartDate;
	        final Date dataEndDate = renderEndDate;
	        dxCallable.setDataExchangeConfiguration(forecastConfiguration);
	        dxCallable.setDefaultStartDate(dataStartDate);
	        dxCallable.setDefaultEndDate(dataEndDate);
	        dxCallable.setForecastName(forecastName);
	        dxCallable.setForecastDirectory(forecastDirectory);
	        dxCallable.setWatershedDir(workspacePath);
	        // Both flags are false, so every mapping and all data are exchanged, not just flagged
	        // mappings or changed values.
	        dxCallable.setExchangeFlaggedMappingsOnly(false);
	        boolean exchangeChangedDataOnly = false;
	        dxCallable.setExchangeChangedDataOnly(exchangeChangedDataOnly);
	
	        // add dx callable to executor
	        if (INSTANCE == null)
	        {
	        	INSTANCE = Executors.newSingleThreadExecutor();
	        }
	        Metrics dxMetrics = funcMetrics.createMetrics("DataExchange");
	        // The exchange runs on the executor thread inside its own timer. Its Future carries a
	        // statistics map keyed by exchange set id.
	        final Future<Map<String, DataExchangeStatisticsModel>> future = INSTANCE.submit(() -> 
	        {
	        	try (Timer.Context dxCtx = dxMetrics.createMetrics("dxCallable time").createTimer().start())
	        	{
	        		return dxCallable.call();
	        	}
	        });
	                        
	        // Final alias so the worker can walk the configuration's exchange sets.
	        final DataExchangeConfiguration fconfiguration = forecastConfiguration;
	
	        // run SwingWorker to wait for completion and update
	        final SwingWorker<Map<String, DataExchangeStatisticsModel>, Void> sw = new SwingWorker<Map<String, DataExchangeStatisticsModel>, Void>()
	        {
				@Override
	            protected Map<String, DataExchangeStatisticsModel> doInBackground() throws Exception
	            {

					Metrics bgMetrics = dxMetrics.createMetrics("background");
					try (Timer.Context bgCtx = bgMetrics.createTimer().start())
					{
						// If the callable threw, get throws ExecutionException here. That
						// exception comes back out of get in done, and no log is written.
						Map<String, DataExchangeStatisticsModel> map = future.get();
		                if (map != null)
		                {
		                	// Marks the statistics model's operation as extract before the log is
		                	// built.
		                	DataExchangeStatisticsModel.setOperation("extract");
		                	
		                    // good set of stats, create statistics log
		                    Map<String, Identifier> logfileMap = new HashMap<String, Identifier>();
		                    List<String> writeOrder = new ArrayList<String>();
		                    List<DataExchangeSet> dataExchangeSetList = fconfiguration.getDataExchangeSetList();
		                    // Only the first set that has statistics writes the report header, so
		                    // the log gets a single header.
		                    boolean reportHeader = true;
		                    // Sets are walked in configuration order, and writeOrder keeps that
		                    // order for the log. Sets with no statistics entry are left out of
		                    // both the log and the count.
		                    for (DataExchangeSet dataExchangeSet : dataExchangeSetList)
		                    {
		                        String id = dataExchangeSet.getId();
		                        DataExchangeStatisticsModel stats = map.get(id);
		                        if (stats != null)
		                        {
		                        	stats.setReportHeader(reportHeader);
		                        	reportHeader = false;
		                            // Every extract set writes to the forecast's one extract log.
		                            logfileMap.put(id, fcst.getExtractLog());
		                            writeOrder.add(id);
		                            
		                            List<MappedDataOperation> statList = stats.getStatisticsList();
		                            for(MappedDataOperation stat: statList)
		                            {
		                            	// Only MappedDataExchange entries carry value counts, and
		                            	// these counts decide whether the finish notifier says
		                            	// completed or failed.
		                            	if (stat instanceof MappedDataExchange)
		                            	{
		                            		MappedDataExchange dataExchange = (MappedDataExchange)stat;
		                            		EXTRACT_VALUES += dataExchange.getValueCount();
		                            	}
		                            }
		                        }
		                    }
		                
		                    
	
		                    try (Timer.Context logGenCtx = bgMetrics.createMetrics("logGenerator").createTimer().start())
		                    {
			                    String operationType= "extract " + grpName;
			                    // create log generating callable, run it with default time window
			                    DxForecastOperationLogGenerator logGenerator = new DxForecastOperationLogGenerator(fcst,future,logfileMap,writeOrder,operationType, true);
			                    logGenerator.setDefaultTimeWindow(dataStartDate, dataEndDate);
			                    logGenerator.initialize(initializer);
			                    logGenerator.run();
		                    }
		                }
		                return map;
	            	}
	            }
	            
	            @Override
	            protected void done() 
	            {
	                try 
	                {
	                	try (Timer.Context uiCtx = dxMetrics.createMetrics("foreground").createTimer().start())
	                	{
		                    // The result is fetched so that a background failure surfaces here. In
		                    // that case progress is not advanced.
		                    Map<String, DataExchangeStatisticsModel> map = get();
		                    List<DataExchangeSet> dataExchangeSetList = fconfiguration.getDataExchangeSetList();
		                    // Progress advances by the total number of mappings across all sets,
		                    // regardless of how many moved data. For example, sets with 3 and 5
		                    // mappings add 8.
		                    int count = 0;
		                    for (DataExchangeSet dataExchangeSet : dataExchangeSetList)
		                    {
		                        count += dataExchangeSet.getMappingSet().size();
		                    }
		                    
		                    if (progressListener != null)
		                    {
		                    	progressListener.incrementProgress(count);
		                    }
	                	}
	                }
	                catch (InterruptedException e1)
	                {
	                	LOGGER.log(Level.WARNING, "Error extracting data.", e1);
	                	
	                	 // Restore interrupted state...
	                	Thread.currentThread().interrupt();
	                }
	                catch (ExecutionException e1)
	                {
	                	LOGGER.log(Level.WARNING, "Error extracting data.", e1);
	                }
	            }
	        };
	        // Queued right after the exchange task, so its background step runs next on the same
	        // thread.
	        INSTANCE.submit(sw);
    	}
    }
    
    /**
     * Post counterpart of runExtractAction. It takes the active forecast run and rewrites each
     * exchange set's mappings, expanding "%" F-part templates into one copy per run-key prefix and
     * applying the set's override version. It then queues the callable and a worker that sums
     * POST_VALUES and writes the post log. The same early returns apply, plus one for having no
     * selected run.
     */
    private static void runPostAction( final DataExchangeConfiguration forecastConfiguration, final Forecast fcst, final String grpName, final ProgressListener progressListener, final Metrics metrics)
    {
    	Metrics funcMetrics = metrics.createMetrics(grpName,"runPostAction");

    	try (Timer.Context ctx = funcMetrics.createTimer().start())
    	{
	    	// Reset when the post is set up; the worker adds this run's counts later.
	    	POST_VALUES = 0;

	        TimeZone watershedTimeZone = Project.getCurrentProject().getTimeZone();
	        
	        // get args
	        final String forecastName = fcst.getName();
	        final ForecastRunTimeWindow runTimeWindow = fcst.getRunTimeWindow();
	        // The default post window runs from the run's lookback time to its end time, not over
	        // the extract window.
	        HecTime extractStartTime = runTimeWindow.getLookbackTime();
	        HecTime extractEndTime = runTimeWindow.getEndTime();
	        Calendar cal = Calendar.getInstance();
	        cal.clear();
	        cal.setTimeZone(watershedTimeZone);
	        long startTime = extractStartTime.getTimeInMillis(cal);
	        long endTime = extractEndTime.getTimeInMillis(cal);
	        // set forecast directory;
	        String forecastDirectory = fcst.getForecastDirectory();
	        // watershed dir;
	        String workspacePath = Project.getCurrentProject().getWorkspacePath();
	
	        // set up initializer
	        Map<Object, Object> initializer = new HashMap<Object, Object>();
	        // put forecast
	        initializer.put(IForecast.class, fcst);
	        // add a global map for datalocation connection
	        Map<String, Map<String, Map<String, Map<String, String>>>> dataLocationMap = new HashMap<String, Map<String, Map<String, Map<String, String>>>>();
	        initializer.put("DATALOCATION_MAP", dataLocationMap);
	        int unitSystem = fcst.getProject().getUnitSystem();
	        initializer.put("UNIT_SYSTEM", unitSystem);
	        TimeZoneDisplayService tzs = ServiceLookup.getTimeZoneDisplayService();
	        if (tzs != null)
	        {
	        	TimeZone tz = tzs.getTimeZone();
	        	if (tz != null)
	        	{
	        		initializer.put("DISPLAY_TIMEZONE", tz.getID());
	        	}
	        }
	        if (progressListener != null)
	        {
	            initializer.put(ProgressListener.class, progressListener);
	        }
	        DataAccessFactory dataAccessFactory = ServerSuiteUtil.getDataAccessFactory();
	        if (dataAccessFactory != null)
	        {
	            DbConnection dbConnection = dataAccessFactory.getDbConnection(); 
	            initializer.put(DbConnection.class, dbConnection);
	            // Post, unlike extract, also passes the factory itself.
	            initializer.put(DataAccessFactory.class, dataAccessFactory);
	        }
	        final DxForecastCallable dxCallable = new DxForecastCallable();
	        dxCallable.initialize(initializer);
	        // Sets the callable to post instead of its extract mode.
	        dxCallable.setExtract(false);
	        // update forecast info to database
	        if (isOracleDataStoreUsed(forecastConfiguration, false))
	        {
	        	// Without a factory an Oracle post group is dropped, with a queued message and a
	        	// counter.
	        	if (dataAccessFactory == null)
	            {
	        		String s = "No Oracle connection, skipping Oracle Post Group: " + grpName;
	        		addMessageNotifier(s, progressListener);
	            	Logger logger = Logger.getLogger("ExtractRunAction");
	                logger.log(Level.WARNING, s);
	                LOGGER.log(Level.WARNING, "Error posting data.");
	                
	                funcMetrics.createMetrics("oracleDataStoreUsed","dataAccessFactory is null").createCounter().inc();
	                return;
	            }
	        	
	            try
	            {
	                updateOracleDataStore(forecastConfiguration,dataAccessFactory);
	            } catch (Exception e1)
	            {
	            	LOGGER.log(Level.WARNING, "Unable to update forecast extract Oracle database.", e1);
	            }
	        } 
	        
	        // A network store with no server connection drops the group after recording a counter.
	        List<DataStoreNetwork> networkDataStoreList = getNetworkDataStoresUsed(forecastConfiguration, true);
	        if (!networkDataStoreList.isEmpty() && !ServerSuiteUtil.isConnected())
	        {
	        	funcMetrics.createMetrics("Not connected to DB").createCounter().inc();
	        	return;
	        }
	        // set up time window
	        Date renderStartDate = new Date(startTime);
	        Date renderEndDate = new Date(endTime);
	        TimeWindow cfgTimeWindow = forecastConfiguration.getTimeWindow();
	        if (cfgTimeWindow != null)
	        {
	            String strStart = cfgTimeWindow.getStart();
	            ExtractTimeProvider.TimeItem timeItem = ExtractTimeProvider.getTimeItem(strStart);
	            startTime = ExtractTimeProvider.getTime(timeItem, fcst);
	            long offset = ExtractTimeProvider.getOffsetTime(strStart);
	            startTime += offset;
	            renderStartDate = new Date(startTime);
	
	            String strEnd = cfgTimeWindow.getEnd();
	            timeItem = ExtractTimeProvider.getTimeItem(strEnd);
	            endTime = ExtractTimeProvider.getTime(timeItem, fcst);
	            offset = ExtractTimeProvider.getOffsetTime(strEnd);
	            endTime += offset;
	            renderEndDate = new Date(endTime);
	        }
	
	        // Same rule as extract: a start later than the end skips the group, and equal times
	        // pass.
	        if (startTime > endTime)
	        {
	        	Logger logger = Logger.getLogger("ExtractRunAction");
	        	logger.log(Level.WARNING, "Post group " + grpName + ": Start Time is past End Time. Post skipped.");
	            progressListener.progress("Post group " + grpName + ": Start Time is past End Time. Post skipped.");
	            funcMetrics.createMetrics("Start time is past the end time").createCounter().inc();
	            return;
	        }
	
	        final Date dataStartDate = renderStartDate;
	        final Date dataEndDate = renderEndDate;
	
	         // forecast run substitution
	        ForecastRun run = getActiveForecastRun(fcst);
	        if (run == null)
	        {
	        	progressListener.progress( "No selected forecast run. Cannot run Post");
	        	return;
	        }
	        String strKey = run.getKey();
	        List<DataExchangeSet> dataExchangeSetList = forecastConfiguration.getDataExchangeSetList();
	        // Each set's mapping set is edited in place. Template mappings are collected and
	        // removed after the scan, and their expanded copies are added after that, so the
	        // indices used during the scan stay valid.
	        for (DataExchangeSet dataExchangeSet : dataExchangeSetList)
	        {
	            String overrideVersion = dataExchangeSet.getOverrideVersion();
	            MappingSet mappingSet = dataExchangeSet.getMappingSet();
	            List<Mapping> mappingList = new ArrayList<Mapping>();
	            List<Integer> removeMappingList = new ArrayList<Integer>();
	            for (int i = 0; i < mappingSet.size(); i++)
	            {
	                Mapping mapping = mappingSet.get(i);
	                // getDestination returns the side whose store is forecast-model-plugin or
	                // forecast-dss, and getSource returns the other side. So mappedData here is
	                // the forecast side and destMappedData is the external side.
	                MappedData mappedData = getDestination(mapping);
	                MappedData destMappedData = getSource(mapping);
	                // An external DSS side is given the watershed zone's display name as its time
	                // zone.
	                if (destMappedData instanceof Idss_timeseries)
	                {
	                    String name = watershedTimeZone.getDisplayName();
	                    watershedTimeZone.getID();
	                    ((Idss_timeseries) destMappedData).setTimeZone(name);
	                }
	                // Model-plugin data is skipped. Other data ids are parsed as DSS pathnames so
	                // their F part can be checked.
	                if (!(mappedData instanceof ModelPluginMappedData))
	                {
	                    String dataId = mappedData.getDataId();
	                    DSSPathname pathName = new DSSPathname(dataId);
	
	                    String fPart = pathName.getFPart();
	                    // check if substitution required
	                    if (fPart.matches("%%*"))
	                    {
	                        removeMappingList.add(i);
	                        String newFPart = "";
	                        // Copy j (from 0) uses the first 2*(j+1) characters of the run key,
	                        // and only when the key is that long. For example, with F part "%%"
	                        // and key "A1B2" the copies get F parts "A1" and "A1B2". With key
	                        // "A1B" only "A1" is made.
	                        for (int j = 0; j < fPart.length(); j++)
	                        {
	                            if ((strKey.length() >= (2 * (j + 1))))
	                            {
	                                newFPart = strKey.substring(0, 2 * (j + 1));
	                                // A prefix ending in "--" makes no copy. With key "A1--" and F
	                                // part "%%", only "A1" is produced.
	                                if (newFPart.endsWith("--"))
	                                {
	                                    continue;
	                                }
	                                try
	                                {
	                                    // Each copy starts from the template mapping, whose index
	                                    // is removed later. The shared pathName object is given
	                                    // the new F part each time before its text is read.
	                                    Mapping newMapping = (Mapping) mapping.copy();
	                                    MappedData newMappedData = getDestination(newMapping);
	                                    pathName.setFPart(newFPart);
	                                    newMappedData.setDataId(pathName.getPathname());
	                                    // With an override version, the copy's external side gets
	                                    // a new F part from versionSubstitution. Here the key
	                                    // prefix stands in for the run key.
	                                    if (overrideVersion != null)
	                                    {
	                                        MappedData newDestData = getSource(newMapping);
	                                        String destDataId = newDestData.getDataId();
	                                        DSSPathname pathname = new DSSPathname(destDataId);
	                                        Date forecastTime = null;
	                                        try
	                                        {
	                                            // The forecast time is the configuration window's
	                                            // start. It stays null when there is no window or
	                                            // the start cannot be parsed, and then
	                                            // versionSubstitution leaves $ForecastTime as it is.
	                                            forecastTime = cfgTimeWindow != null ? cfgTimeWindow.getStartDate() : null;
	                                        } catch (IllegalTimeException e)
	                                        {
	                                        }
	                                        String newVersion = versionSubstitution(overrideVersion, newFPart, run.getName(), forecastTime);
	                                        pathname.setFPart(newVersion);
	                                        destDataId = pathname.getPathname();
	                                        newDestData.setDataId(destDataId);
	                                    }
	                                    mappingList.add(newMapping);
	                                } catch (DataExchangeXmlException e)
	                                {
	                                    e.printStackTrace();
	                                }
	                            }
	                        }
	                    } 
	                    else
	                    {
	                        // A mapping that is not a template is kept and edited in place. Only
	                        // its external side's F part changes, and it uses the full run key.
	                        if (overrideVersion != null)
	                        {
	                            MappedData newDestData = getSource(mapping);
	                            String destDataId = newDestData.getDataId();
	                            DSSPathname pathname = new DSSPathname(destDataId);
	                            Date forecastTime = null;
	                            try
	                            {
	                                forecastTime = cfgTimeWindow != null ? cfgTimeWindow.getStartDate() : null;
	                            } catch (IllegalTimeException e)
	                            {
	                            }
	                            String newVersion = versionSubstitution(overrideVersion, run.getKey(), run.getName(), forecastTime);
	                            pathname.setFPart(newVersion);
	                            destDataId = pathname.getPathname();
	                            newDestData.setDataId(destDataId);
	                        }
	                    }
	                }
	            }
	            // Removal uses the indices gathered in ascending scan order and is done in one
	            // call.
	            if (removeMappingList.size() > 0)
	            {
	                int[] indexes = new int[removeMappingList.size()];
	                for (int i = 0; i < removeMappingList.size(); i++)
	                {
	                    indexes[i] = removeMappingList.get(i);
	                }
	                mappingSet.remove(indexes);
	            }
	            // The copies are added only after the templates are gone. A copy that fails to add
	            // is printed and left out.
	            for (Mapping mapping : mappingList)
	            {
	                try
	                {
	                    mappingSet.add(mapping);
	                } catch (DataExchangeXmlException e)
	                {
	                    e.printStackTrace();
	                }
	            }
	        }
	        
	        // The edited configuration is what the callable exchanges.
	        dxCallable.setDataExchangeConfiguration(forecastConfiguration);
	        dxCallable.setDefaultStartDate(dataStartDate);
	        dxCallable.setDefaultEndDate(dataEndDate);
	        dxCallable.setForecastName(forecastName);
	        dxCallable.setForecastDirectory(forecastDirectory);
	        dxCallable.setWatershedDir(workspacePath);
	        dxCallable.setExchangeFlaggedMappingsOnly(false);
	        boolean exchangeChangedDataOnly = false;
	        dxCallable.setExchangeChangedDataOnly(exchangeChangedDataOnly);
	        if (INSTANCE == null)
	            INSTANCE = Executors.newSingleThreadExecutor();
	
	        // Local alias so the callable and worker are queued on the same executor instance.
	        ExecutorService instance = INSTANCE;
	        Metrics dxMetrics = funcMetrics.createMetrics("DataExchange");
	        final Future<Map<String, DataExchangeStatisticsModel>> future = instance.submit(() -> {
	        	try (Timer.Context dxCtx = dxMetrics.createMetrics("dxCallable time").createTimer().start())
	        	{
	        		return dxCallable.call();
	        	}
	        });
	                        
	        final DataExchangeConfiguration fconfiguration = forecastConfiguration;
	        
	        // run SwingWorker to wait for completion and update
	        final SwingWorker<Map<String, DataExchangeStatisticsModel>, Void> sw = new SwingWorker<Map<String, DataExchangeStatisticsModel>, Void>()
	        {
	            @Override
	            protected Map<String, DataExchangeStatisticsModel> doInBackground() throws Exception
	            {
					Metrics bgMetrics = dxMetrics.createMetrics("background");
					try (Timer.Context bgCtx = bgMetrics.createTimer().start())
					{
			            // The callable was queued first on the single thread, so this get does not
			            // wait. A callable failure comes out of get as ExecutionException and
			            // reaches done.
			            Map<String, DataExchangeStatisticsModel> map = future.get();
			            
			            map.entrySet();
		
	                	// Marks the statistics model's operation as post before the log is built.
	                	DataExchangeStatisticsModel.setOperation("post");
	                	
		                // create log generating callable, run it with default time window
		                Map<String, Identifier> logfileMap = new HashMap<String, Identifier>();
		                List<String> writeOrder = new ArrayList<String>();
		
		                List<DataExchangeSet> dataExchangeSetList = fconfiguration.getDataExchangeSetList();
		                for (DataExchangeSet dataExchangeSet : dataExchangeSetList)
		                {
		                    String id = dataExchangeSet.getId();
		                    DataExchangeStatisticsModel stats = map.get(id);
		                    if (stats != null)
		                    {
		                    	List<MappedDataOperation> statList = stats.getStatisticsList();
		                    	for(MappedDataOperation stat: statList)
		                    	{
		                    		if (stat instanceof MappedDataExchange)
		                    		{
		                    			MappedDataExchange dataExchange = (MappedDataExchange)stat;
		                    			// Only MappedDataExchange entries add to POST_VALUES,
		                    			// which getNumPosted and the post finish notifier read.
		                    			POST_VALUES += dataExchange.getValueCount();
		                    		}
		                    	}
		                        // Every post set writes to the forecast's one post log, in
		                        // configuration order.
		                        logfileMap.put(id, fcst.getPostLog());
		                        writeOrder.add(id);
		                    }
		                }

	                    try (Timer.Context logGenCtx = bgMetrics.createMetrics("logGenerator").createTimer().start())
	                    {
		                    String operationType= "post " + grpName;
		                    
		                    // Runs inline on the executor thread with the same Future and
		                    // initializer, so anything queued later waits for it.
		                    DxForecastOperationLogGenerator logGenerator = new DxForecastOperationLogGenerator(fcst,future,logfileMap,writeOrder,operationType, true);
		                    logGenerator.setDefaultTimeWindow(dataStartDate, dataEndDate);
		                    logGenerator.initialize(initializer);
		                    logGenerator.run();
	                    }
			
			            return map;
					}
	            }
	            
	            @Override
	            protected void done() 
	            {
	                try 
	                {
	                	try (Timer.Context uiCtx = dxMetrics.createMetrics("foreground").createTimer().start())
	                	{
		                    // Fetched to surface a background failure. On failure progress is not
		                    // advanced.
		                    Map<String, DataExchangeStatisticsModel> map = get();
	
		                    // set progress bar value
		                    if (progressListener != null)
		                    {
		                        // The mapping count here is taken after the template expansion
		                        // above, so one template with two copies counts as two.
		                        List<DataExchangeSet> dataExchangeSetList = fconfiguration.getDataExchangeSetList();
		                        int count = 0;
		                        for (DataExchangeSet dataExchangeSet : dataExchangeSetList)
		                        {
		                            count += dataExchangeSet.getMappingSet().size();
		                        }
		                        
		                        progressListener.incrementProgress(count);
		                    }
	                	}
	                }
	                catch (InterruptedException e1)
	                {
	                	LOGGER.log(Level.WARNING, "Error extracting data.", e1);
	                	
	                	 // Restore interrupted state...
	                	Thread.currentThread().interrupt();
	                }
	                catch (ExecutionException e1)
	                {
	                	LOGGER.log(Level.WARNING, "Error extracting data.", e1);
	                }
	            }
	        };
	        // Queued right behind the exchange task.
	        instance.submit(sw);
    	}
    }

    /**
     * The message runs on the executor, so it appears after everything already queued. It is
     * dropped without notice when the listener is null or the executor has not yet been created.
     */
    public static void addMessageNotifier(final String message, final ProgressListener progressListener)
    {
        if (progressListener == null)
        {
            return;
        }
        if (INSTANCE != null)
        {
            final Runnable sw = () -> 
			{
				progressListener.progress(message);
			};
            INSTANCE.submit(sw);
        }
    }
    
    /**
     * Returns the first non-null run marked selected, in list order, or null when none is.
     * runPostAction stops when this is null.
     */
    public static ForecastRun getActiveForecastRun(Forecast fcst)
    {
        ForecastRun activeRun = null;
        List<ForecastRun> runs = fcst.getForecastRuns();
        for(ForecastRun forecastRun: runs)
        {
            if (forecastRun !=null)
            {
                if (forecastRun.isSelected())
                {
                    activeRun = forecastRun;
                    break;
                }
            }
        }
        return activeRun;
    }

    /**
     * Queues a final status for one listener, followed by finish. Any exchange whose value count
     * summed to zero is reported as failed, even if it ran without error. Because the executor
     * runs in order, the counter is read only after every earlier task, log workers included, has
     * run.
     */
    private static void addFinishNotifier1(final boolean bExtract, final ProgressListener progressListener)
    {
        if (progressListener == null)
        {
            return;
        }
        if (INSTANCE == null)
            INSTANCE = Executors.newSingleThreadExecutor();
        if (INSTANCE != null)
        {
            final Runnable sw = new Runnable() 
            {

                @Override
                public void run()
                {
                    if (bExtract)
                    {
                        if (EXTRACT_VALUES > 0)
                        {
                            progressListener.progress("Extract completed!");
                        }
                        else
                        {
                        	progressListener.progress("Extract failed!");
                        }
                    }
                    else
                    {
                        if (POST_VALUES > 0)
                        {
                            progressListener.progress("Post completed!");
                        }
                        else
                        {
                        	progressListener.progress("Post failed!");
                        }
                    }
                    progressListener.finish();
                }
            };
            INSTANCE.submit(sw);
        }
    }

    /**
     * Only records the listener; nothing runs until addQueuedFinishNotifiers is called for the
     * same direction. Lists are kept separately per direction, and adding the same listener twice
     * makes it notified twice.
     */
    public static void addFinishNotifier(final boolean bExtract, final ProgressListener progressListener)
    {
        if (progressListener == null)
        {
            return;
        }
        List<ProgressListener> listenerList = FINISH_NOTIFIERS_MAP.get(bExtract);
        if (listenerList == null)
        {
            listenerList = new ArrayList<ProgressListener>();
            FINISH_NOTIFIERS_MAP.put(bExtract, listenerList);
        }
        listenerList.add(progressListener);
    }

    /**
     * Loads the configuration file at this path, creating it empty if needed. When the file has a
     * root element, the configuration is built from it through the factory path; when it is empty
     * or unreadable, a fresh default instance is made from the same path. The result is then
     * passed to DxForecastUtil for base initialization.
     */
    public static DataExchangeConfiguration getBaseConfiguration(String configurationFilePath)
    {
        Document doc = createOrLoadDataExchangeConfigurationDocument(configurationFilePath);
        DataExchangeFactoryUtil<DataExchangeConfiguration, DataExchangeConfigurationFactory> factoryUtil = new DataExchangeFactoryUtil<DataExchangeConfiguration,DataExchangeConfigurationFactory>(
            DataExchangeConfiguration.class, DataExchangeConfigurationFactory.class);
        String lookupPath = "dataexchange/configuration/dataexchange-configuration";
        
        DataExchangeConfiguration baseConfiguration = null;
        if (doc != null && doc.hasRootElement())
        {
            Element element = doc.getRootElement();
            baseConfiguration = (DataExchangeConfiguration) factoryUtil.buildInstanceByPath(lookupPath, element);
        }
        else
        {
            baseConfiguration = (DataExchangeConfiguration) factoryUtil.newInstanceByPath(lookupPath);
        }
        
        // A null result means no factory answered the lookup path. It is logged as severe, along
        // with a hint about the runtime path.
        if (baseConfiguration == null) 
        {
        	Logger logger = Logger.getLogger(ExchangeUtil.class.getName());
        	logger.log(Level.SEVERE, "Error could not locate base data exchange configuration!");
        	logger.log(Level.SEVERE, "Is dataExchangeXml.jar in the runtime path?");        	
        }
        
        try
        {
            DxForecastUtil.initializeBaseConfiguration(baseConfiguration);
        }
        catch (DataExchangeXmlException e)
        {
        	Logger logger = Logger.getLogger(ExchangeUtil.class.getName());
            logger.log(Level.SEVERE, "Error initializing forecast extract base data exchange configuration", e);
        }
        
        return baseConfiguration;
    }

    /**
     * Fills the configuration's Oracle store, found or newly created, with host, SID and port
     * taken from the database. The host and SID default to empty strings if both lookups fail. It
     * returns true whenever it finishes without throwing; a failed connect throws
     * DbConnectionException.
     */
    static boolean updateOracleDataStore(DataExchangeConfiguration configuration, DataAccessFactory dataAccessFactory) throws DbConnectionException 
    {
        
        DataStoreoracle dataStoreOracle = getOracleDataStore(configuration);
        
        // getHostAndPort
        String[] hostAndSID = new String[] { "", ""};
        int port = getHostSidPort(dataAccessFactory, hostAndSID);
        
        dataStoreOracle.setHost(hostAndSID[0]);
        dataStoreOracle.setSid(hostAndSID[1]);
        dataStoreOracle.setPort(port);

        return true;
    }
    
    /**
     * Returns the first DataStoreoracle met while iterating the configuration's store map. If
     * there is none, or the map cannot be read, a new store of type "oracle" named "Oracle" is
     * created in the configuration. So every path that finishes returns a store.
     */
    private static DataStoreoracle getOracleDataStore(DataExchangeConfiguration configuration)
    {
        DataStoreoracle dataStoreOracle = null;
        try 
        {
            Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();
            for (DataStore dataStore : dataStoreMap.values())
            {
                if (dataStore instanceof DataStoreoracle)
                {
                    dataStoreOracle = (DataStoreoracle)dataStore;
                    break;
                }
            }
        } catch (DataExchangeXmlException e) {
        	Logger logger = Logger.getLogger("ModelDataLocationUtil");
            logger.log(Level.WARNING, "Could not get data store list.", e);
        }

        if (dataStoreOracle == null)
        {
            dataStoreOracle = 
                ( DataStoreoracle ) DataExchangeConfigurationUtil.createNewDataStore(configuration, "oracle", "Oracle");
        }
        return dataStoreOracle;
    }

    /**
     * Creates missing parent directories and an empty file so the path exists afterward. It
     * returns a parsed document only when the file is readable and non-empty; otherwise it returns
     * null, and getBaseConfiguration then builds a default.
     */
    private static Document createOrLoadDataExchangeConfigurationDocument(String filePath)
    {
        Document doc = null;
        RmaFile file = new RmaFile(filePath);
        File parentFile = file.getParentFile();
        if (!parentFile.exists())
        {
            parentFile.mkdirs();
        }
        if (!file.exists())
        {
            try
            {
                file.createNewFile();
            }
            catch (IOException e)
            {
            	Logger logger = Logger.getLogger(ExchangeUtil.class.getName());
                logger.log(Level.SEVERE, "Error creating forecase extract configuration file", e);
            }
        }
        if (file.canRead() && file.length() > 0)
        {
          doc = XMLUtilities.loadDocument(file);
        }
        return doc;
    }

    /**
     * Loads every entry under the project's shared folder for basePath, using backslash
     * separators, with no filter on the file name. The two output lists stay parallel: index i of
     * configurationList came from index i of fileList. When the folder is missing, listFiles
     * returns null and nothing is added.
     */
    public static void getBaseConfigurationList(String basePath, List<DataExchangeConfiguration> configurationList, List<File> fileList)
    {
        String baseConfigurationFilePath = Project.getCurrentProject().getProjectDirectory() + "\\shared\\" + basePath + "\\";
        RmaFile direc = new RmaFile(baseConfigurationFilePath);
        File[] files = direc.listFiles();
        if (files != null)
        {
            for(File xmlFile: files)
            {
                String filePath = xmlFile.getAbsolutePath();
                DataExchangeConfiguration configuration = getBaseConfiguration(filePath);
                configurationList.add(configuration);
                fileList.add(xmlFile);
            }
        }
    }
    
    /**
     * Connects first if needed, then tries the server query for host and service name. Next it
     * parses the connection URL, which fills host and SID only if the query failed but always
     * supplies the port when the URL has a second part. For a URL such as "dbhost:1521/ORCL", the
     * non-empty parts are dbhost, 1521 and ORCL.
     */
    private static int getHostSidPort(DataAccessFactory dataAccessFactory, String[] hostAndSID) throws DbConnectionException
    {
        boolean hostRetrieved = false;
        String strUrl = "";
        // 1521 is the usual Oracle listener port. It is kept when the URL gives no port or the
        // port does not parse.
        int port = 1521; // set a default

        if (!dataAccessFactory.isConnected())
        {
            dataAccessFactory.connect();
        }
        
		// Get host and Service Name from database platform
        try (Connection connection = dataAccessFactory.getPooledConnection()) 
        {
            getHostSid(connection, hostAndSID);
            hostRetrieved = true;
        } 
        catch (DbConnectionException | SQLException ex) 
        {
        	LOGGER.log(Level.SEVERE, "Failed to get host and SID from database.", ex);
        }

        // get host & port from connection url
        try {
        	// The DAO is given a pooled connection of its own, and try-with-resources closes the
        	// DAO.
        	try(CatalogDao tsDao = (CatalogDao) dataAccessFactory.getDao(CatalogDao.class, dataAccessFactory.getPooledConnection()))
        	{
        		strUrl = tsDao.getUrl();
                String[] strUrls = strUrl.split("[:/]");
                List<String> strList = getNonEmpty(strUrls);
                // URL parts fill host and SID only when the query above did not succeed.
                if (!strList.isEmpty() && !hostRetrieved)
                {
                    hostAndSID[0] = strList.get(0);
                }
                if (strList.size()>2 && !hostRetrieved)
                {
                    hostAndSID[1] = strList.get(2);
                }
                if (strList.size()>1)
                {
                    port = Integer.parseInt(strList.get(1));
                }
        	}
        } 
        catch (DbIoException e) 
        {
			LOGGER.log(Level.SEVERE, "getDAO failed.", e);
        } 
        catch (NumberFormatException e) 
        {
			LOGGER.log(Level.WARNING, "Could not parse oracle db connection port from {0}.", new Object[]{strUrl});
        }
        return port;
    }
    
    /**
     * Asks the server for its host and service name through the USERENV context of the session.
     * Nothing happens when the array has fewer than two slots.
     */
    private static void getHostSid(final Connection connection, final String[] hostAndSid) throws SQLException
    {
        if (hostAndSid.length > 1)
        {
            // Get connection host name and SID using SQL SELECT statement
            try (PreparedStatement preparedStatement = connection.prepareStatement("select sys_context('USERENV','SERVER_HOST'), sys_context('USERENV','SERVICE_NAME') from dual"); 
                    ResultSet resultSet = preparedStatement.executeQuery()) {
                resultSet.next();
                hostAndSid[0] = resultSet.getString(1);
                hostAndSid[1] = resultSet.getString(2);
            }
        }
    }
    
    /**
     * Drops null and empty entries, which split produces between adjacent delimiters. For example,
     * "a//b" split on "[:/]" gives a, "", b, and this returns a, b.
     */
    private static List<String> getNonEmpty(String[]strArray)
    {
        List<String> strList = new ArrayList<String>();
        for (String str : strArray)
        {
            if (str != null && !str.isEmpty())
            {
                strList.add(str);
            }
        }
        return strList;
    }

    /**
     * Only the first DataStoreNetwork found in the store map is considered. It returns that store
     * once for each exchange set whose A or B ref names it, so a store can appear more than once.
     * It returns an empty list when there is no such store or the map cannot be read.
     */
    static List<DataStoreNetwork> getNetworkDataStoresUsed(DataExchangeConfiguration configuration, boolean bSelected)
    {
        List<DataStoreNetwork> dataStoreNetworkList = new ArrayList<DataStoreNetwork>();
        // find dataStoreNetwork in configuration

        try 
        {
            Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();
            for (DataStore dataStore : dataStoreMap.values())
            {
                if (dataStore instanceof DataStoreNetwork)
                {
                    dataStoreNetworkList.add((DataStoreNetwork)dataStore);
                    break;
                }
            }
        } catch (DataExchangeXmlException e) {
        	Logger logger = Logger.getLogger("ModelDataLocationUtil");
            logger.log(Level.WARNING, "Could not get data store list.", e);
        }
        if (dataStoreNetworkList.isEmpty())
        {
            return dataStoreNetworkList;
        }
        
        List<DataExchangeSet> dataExchangeSetList = configuration.getDataExchangeSetList();
        // find dataStoreRef for submittals
        List<DataStoreNetwork> usedList = new ArrayList<DataStoreNetwork>();
        for (DataExchangeSet dataExchangeSet : dataExchangeSetList)
        {
            boolean bFound = false;
            // With bSelected, a set counts when its mapping set holds at least one mapping; its
            // mappings are not checked further. Without bSelected every set counts.
            if (bSelected)
            {
                MappingSet mappingSet = dataExchangeSet.getMappingSet();
                for (int i = 0; i < mappingSet.size(); i++)
                {
                    mappingSet.get(i);
                    bFound = true;
                }
            }
            if (!bFound && bSelected)
                continue;
            DataStoreRef dataStoreRefA = dataExchangeSet.getDataStoreRefA();
            DataStoreRef dataStoreRefB = dataExchangeSet.getDataStoreRefB();
            String strDataStoreA = dataStoreRefA.getId();
            String strDataStoreB = dataStoreRefB.getId();
            for(DataStoreNetwork dataStoreNetwork: dataStoreNetworkList)
            {
                if (dataStoreNetwork.getId().equals(strDataStoreA) || dataStoreNetwork.getId().equals(strDataStoreB))
                {
                    usedList.add(dataStoreNetwork);
                }
            }
        }
        return usedList;
    }
    
    /**
     * Returns true at the first counted set whose A or B ref matches the first Oracle store in the
     * map, and false when no Oracle store exists. With bSelected, a set counts only if at least
     * one of its mappings passes isValid and is flagged for exchange.
     */
    public static boolean isOracleDataStoreUsed(DataExchangeConfiguration configuration, boolean bSelected)
    {
        DataStoreoracle dataStoreOracle = null;
        try 
        {
            Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();
            for (DataStore dataStore : dataStoreMap.values())
            {
                if (dataStore instanceof DataStoreoracle)
                {
                    dataStoreOracle = (DataStoreoracle)dataStore;
                    break;
                }
            }
        } catch (DataExchangeXmlException e) {
        	Logger logger = Logger.getLogger("ModelDataLocationUtil");
            logger.log(Level.WARNING, "Could not get data store list.", e);
        }
        if (dataStoreOracle == null)
        {
            return false;
        }
        List<DataExchangeSet> dataExchangeSetList = configuration.getDataExchangeSetList();
        // find dataStoreRef for submittals
        for (DataExchangeSet dataExchangeSet : dataExchangeSetList)
        {
            boolean bFound = false;
            if (bSelected)
            {
                MappingSet mappingSet = dataExchangeSet.getMappingSet();
                for (int i = 0; i < mappingSet.size(); i++)
                {
                    Mapping mapping = mappingSet.get(i);
                    if (isValid(configuration, mapping) && mapping.isExchangeData())
                    {
                        bFound = true;
                    }
                }
            }
            if (!bFound && bSelected)
                continue;
            DataStoreRef dataStoreRefA = dataExchangeSet.getDataStoreRefA();
            DataStoreRef dataStoreRefB = dataExchangeSet.getDataStoreRefB();
            
            if (dataStoreRefA.getId().equals(dataStoreOracle.getId()))
            {
                return true;
            }
            if (dataStoreRefB.getId().equals(dataStoreOracle.getId()))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * A DSS time series is valid when its store's URL and its data id are both non-empty; a CWMS
     * one needs a non-empty store id and data id. Any other type, a null source, or a failed store
     * lookup leaves locationId empty, so the result is false.
     */
    public static boolean isValid(DataExchangeConfiguration configuration, Mapping mapping)
    {
        MappedData srcData = getSource( mapping);

        // check for validity
        String locationId = "";
        String record = "";
        if (srcData instanceof Idss_timeseries)
        {
            Idss_timeseries timeSeriesData = (Idss_timeseries)srcData;
            String dataStoreId = timeSeriesData.getDataStoreId();
            String strName = "";
            try
            {
                DataStore dataStore = configuration.getDataStore(dataStoreId);
                strName = dataStore.getUrl();
            }
            catch (DataExchangeXmlException ex)
            {
            	Logger logger = Logger.getLogger("ModelDataLocationUtil.isValid");
            	logger.log(Level.SEVERE, "Could not find datastore for " + dataStoreId, ex);
            }
            locationId = strName;
            record = srcData.getDataId();
        }
        else
        if (srcData instanceof Icwms_timeseries)
        {
            Icwms_timeseries timeSeriesData = (Icwms_timeseries)srcData;
            locationId = timeSeriesData.getDataStoreId();
            record = srcData.getDataId();
        }
        if (locationId.isEmpty() || record.isEmpty())
            return false;

        return true;
    }

    /**
     * Picks the non-forecast side of a mapping. A side is forecast when its store id is
     * forecast-model-plugin or forecast-dss, and model-plugin is checked first. So A on
     * forecast-model-plugin with B on forecast-dss returns B. The result is null if either side is
     * missing, neither side matches, or reading the mapping fails.
     */
    public static MappedData getSource(Mapping mapping)
    {
        try 
        {
            MappedData mappedDataA = mapping.getMappedDataA();
            MappedData mappedDataB = mapping.getMappedDataB();
            if (mappedDataA == null || mappedDataB == null)
                return null;
            String dataStoreIdA = mappedDataA.getDataStoreId();
            String dataStoreIdB = mappedDataB.getDataStoreId();
            if (dataStoreIdA != null && dataStoreIdA.equals("forecast-model-plugin"))
            {
                return mappedDataB;
            }
            else
            if (dataStoreIdB != null && dataStoreIdB.equals("forecast-model-plugin"))
            {
                return mappedDataA;
            }
            else
            if (dataStoreIdA != null && dataStoreIdA.equals("forecast-dss"))
            {
                return mappedDataB;
            }
            if (dataStoreIdB != null && dataStoreIdB.equals("forecast-dss"))
            {
                return mappedDataA;
            }
        } catch (DataExchangeXmlException ex) {
        	Logger logger = Logger.getLogger("ModelDataLocationUtil");
            logger.log(Level.SEVERE, "destination data not found for mapping " + mapping.getElementName() + ".", ex);
        }
        return null;
    }

    /**
     * Mirror of getSource: returns the forecast side under the same precedence, so A on
     * forecast-model-plugin with B on forecast-dss returns A. The null cases are the same.
     */
    public static MappedData getDestination(Mapping mapping)
    {
        try 
        {
            MappedData mappedDataA = mapping.getMappedDataA();
            MappedData mappedDataB = mapping.getMappedDataB();
            if (mappedDataA == null || mappedDataB == null)
                return null;
            String dataStoreIdA = mappedDataA.getDataStoreId();
            String dataStoreIdB = mappedDataB.getDataStoreId();
            if (dataStoreIdA != null && dataStoreIdA.equals("forecast-model-plugin"))
            {
                return mappedDataA;
            }
            else
            if (dataStoreIdB != null && dataStoreIdB.equals("forecast-model-plugin"))
            {
                return mappedDataB;
            }
            else            
            if (dataStoreIdA != null && dataStoreIdA.equals("forecast-dss"))
            {
                return mappedDataA;
            }
            if (dataStoreIdB != null && dataStoreIdB.equals("forecast-dss"))
            {
                return mappedDataB;
            }
        } catch (DataExchangeXmlException ex) {
        	Logger logger = Logger.getLogger("ModelDataLocationUtil");
            logger.log(Level.SEVERE, "destination data not found for mapping " + mapping.getElementName() + ".", ex);
        }
        return null;
    }
    
    /**
     * Replaces every run-key and run-name token, key first, each only when its value is non-null.
     * The first $CurrentTime and the first $ForecastTime are then each replaced together with
     * their quoted date pattern. For example, with key "K1" and name "Run",
     * "$ForecastRunName-$ForecastRunKey" becomes "Run-K1".
     */
    public static String versionSubstitution(String version, String runKey, String runName, Date forecastTime)
    {
        String fPart = version;
        if (runKey != null)
        {
            fPart = version.replace(ExchangeUtil.FORECAST_RUN_KEY, runKey);
        }
        if (runName != null)
        {
            fPart = fPart.replace(ExchangeUtil.FORECAST_RUN_NAME, runName);
        }

        // posB marks where the token starts. fPartEnd is the text after the token, with one
        // opening quote removed if present, and pos is then the closing quote. For
        // "A$CurrentTime\"HH\"B", the pattern is HH, and the result is "A", then the current hour,
        // then "B".
        int pos = fPart.indexOf(ExchangeUtil.CURRENT_TIME, 0);
        if (pos != -1)
        {
            int posB = pos;
            pos += ExchangeUtil.CURRENT_TIME.length();
            String fPartEnd = fPart.substring(pos);
            if (fPartEnd.startsWith("\""))
            {
                fPartEnd = fPartEnd.substring(1);
            }
            pos = fPartEnd.indexOf("\"");
            // Without a closing quote the token is left as written. An invalid pattern makes
            // SimpleDateFormat throw, and the exception is swallowed, so the text stays unchanged.
            if (pos != -1)
            {
                String dateFormat = fPartEnd.substring(0, pos);
                int posE = pos;
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
                    Date today = new Date();
                    String strToday = simpleDateFormat.format(today);
                    fPart = fPart.substring(0, posB) + strToday + fPartEnd.substring(posE + 1);
                } catch (Exception ex) {
                }
            }
        }
        
        // The forecast-time token is handled only when a time was given. It uses the same quote
        // parsing as above, but formats forecastTime instead of the current time.
        if (forecastTime != null)
        {
            pos = fPart.indexOf(FORECAST_TIME, 0);
            if (pos != -1)
            {
                int posB = pos;
                pos += FORECAST_TIME.length();
                String fPartEnd = fPart.substring(pos);
                if (fPartEnd.startsWith("\""))
                {
                    fPartEnd = fPartEnd.substring(1);
                }
                pos = fPartEnd.indexOf("\"");
                if (pos != -1)
                {
                    String dateFormat = fPartEnd.substring(0, pos);
                    int posE = pos;
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
                        String strToday = simpleDateFormat.format(forecastTime);
                        fPart = fPart.substring(0, posB) + strToday + fPartEnd.substring(posE + 1);
                    } catch (Exception ex) {
                    }
                }
            }
        }
    
        return fPart;
    }
    
    /**
     * Builds a Mapping from the parent element of this data using each registered mapping factory
     * in turn. The first factory that returns a mapping decides: the result is true when that
     * mapping has an ensemble value. With no element parent, or no factory able to build one, the
     * result is false.
     */
    static boolean isEnsemble(MappedData mappedData)
    {
        Parent parent = mappedData.getElement().getParent();
        if (parent != null && parent instanceof Element)
        {
            DataExchangeFactoryUtil<Mapping, MappingFactory> mappingFactoryUtil = new DataExchangeFactoryUtil<Mapping,MappingFactory>(Mapping.class, MappingFactory.class);
            Collection<? extends MappingFactory> mappingFactorySet = mappingFactoryUtil.getFactories();
            for(MappingFactory mappingFactory: mappingFactorySet)
            {
                Mapping mapping = (Mapping)mappingFactory.buildInstance((Element)parent);
                if (mapping != null)
                {
                    String ensemble = mapping.getEnsemble();
                    return ensemble != null;
                }
            }
        }
        return false;
    }
    
    /**
     * True when some mapping has a side of exactly the same class as mappedData, with an equal
     * data id, and with ensemble presence equal to bEnsemble. A failure reading the mappings gives
     * false.
     */
    static boolean containsMappedData(MappingSet mappingSet, MappedData mappedData, boolean bEnsemble)
    {
        try
        {
            String strMappedData = mappedData.getDataId();
            String xmlString = mappedData.toXmlString();
            for (int i = 0; i < mappingSet.size(); i++)
            {
                Mapping mapping = mappingSet.get(i);
                MappedData mappedDataA = mapping.getMappedDataA();
                boolean bMappingEnsemble = mapping.getEnsemble() != null;

                if (mappedData.getClass() == mappedDataA.getClass())
                {
                    xmlString = mappedDataA.toXmlString();
                    String strMappedDataA = mappedDataA.getDataId();
                    if (strMappedDataA.equals(strMappedData) && (bMappingEnsemble == bEnsemble))
                    {
                        return true;
                    }
                }
                MappedData mappedDataB = mapping.getMappedDataB();
                if (mappedData.getClass() == mappedDataB.getClass())
                {
                    String strMappedDataB = mappedDataB.getDataId();
                    if (strMappedDataB.equals(strMappedData) && (bMappingEnsemble == bEnsemble))
                    {
                        return true;
                    }
                }
            }
        } catch (DataExchangeXmlException e)
        {
            return false;
        }
        return false;        

    }
    
    /**
     * Same search as containsMappedData, but a match needs the whole XML text of the side to be
     * equal, not just the data id.
     */
    static boolean containsXmlMappedData(MappingSet mappingSet, MappedData mappedData, boolean bEnsemble)
    {
        try
        {
            String strMappedData = mappedData.getDataId();
            String xmlString = mappedData.toXmlString();
            for (int i = 0; i < mappingSet.size(); i++)
            {
                Mapping mapping = mappingSet.get(i);
                MappedData mappedDataA = mapping.getMappedDataA();
                boolean bMappingEnsemble = mapping.getEnsemble() != null;

                if (mappedData.getClass() == mappedDataA.getClass())
                {
                    String xmlStringA = mappedDataA.toXmlString();
                    String strMappedDataA = mappedDataA.getDataId();
                    if (xmlStringA.equals(xmlString) && (bMappingEnsemble == bEnsemble))
                    {
                        return true;
                    }
                }
                MappedData mappedDataB = mapping.getMappedDataB();
                if (mappedData.getClass() == mappedDataB.getClass())
                {
                    String xmlStringB = mappedDataB.toXmlString();
                    String strMappedDataB = mappedDataB.getDataId();
                    if (xmlStringB.equals(xmlString) && (bMappingEnsemble == bEnsemble))
                    {
                        return true;
                    }
                }
            }
        } catch (DataExchangeXmlException e)
        {
            return false;
        }
        return false;
    }

    /**
     * Same test as isOracleDataStoreUsed, applied to the first DataStoreNetwork in the store map:
     * true at the first counted set that refers to it on either side.
     */
    static boolean isNetworkDataStoreUsed(DataExchangeConfiguration configuration, boolean bSelected)
    {
        DataStoreNetwork dataStoreNetwork = null;
        try 
        {
            Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();
            for (DataStore dataStore : dataStoreMap.values())
            {
                if (dataStore instanceof DataStoreNetwork)
                {
                    dataStoreNetwork = (DataStoreNetwork)dataStore;
                    break;
                }
            }
        } catch (DataExchangeXmlException e) {
        	Logger logger = Logger.getLogger("ModelDataLocationUtil");
            logger.log(Level.WARNING, "Could not get data store list.", e);
        }
        if (dataStoreNetwork == null)
        {
            return false;
        }
        List<DataExchangeSet> dataExchangeSetList = configuration.getDataExchangeSetList();
        // find dataStoreRef for submittals
        for (DataExchangeSet dataExchangeSet : dataExchangeSetList)
        {
            boolean bFound = false;
            if (bSelected)
            {
                MappingSet mappingSet = dataExchangeSet.getMappingSet();
                for (int i = 0; i < mappingSet.size(); i++)
                {
                    Mapping mapping = mappingSet.get(i);
                    if (isValid(configuration, mapping) && mapping.isExchangeData())
                    {
                        bFound = true;
                    }
                }
            }
            if (!bFound && bSelected)
                continue;
            DataStoreRef dataStoreRefA = dataExchangeSet.getDataStoreRefA();
            DataStoreRef dataStoreRefB = dataExchangeSet.getDataStoreRefB();
            
            if (dataStoreRefA.getId().equals(dataStoreNetwork.getId()))
            {
                return true;
            }
            if (dataStoreRefB.getId().equals(dataStoreNetwork.getId()))
            {
                return true;
            }
        }
        return false;
    }

	/**
	 * Returns a new array each call, with the plain "As Specified" label first and then the five
	 * substitution tokens.
	 */
	public static String[] getFPartSubstitutionOptions()
	{
		return new String[] { AS_SPECIFIED, FORECAST_RUN_NAME, FORECAST_RUN_KEY, FORECAST_RUN_NAME_AND_KEY, CURRENT_TIME_OPTION, FORECAST_TIME_OPTION };
	}

	/**
	 * Returns Merge or Replace rules for irregular interval DSS record types
	 */
	public static List<String> getDssStoreRulesIrregular()
	{
			// Arrays.asList gives a fixed-size list, so callers cannot add rules to it or remove
			// rules from it.
			return Arrays.asList(DSS_STORE_RULE_REPLACE, DSS_STORE_RULE_MERGE);
	}		
	
	/**
	 * Returns full list of post rules for regular interval DSS record types
	 */
	public static List<String> getDssStoreRulesRegular()
	{
		// Regular-interval records get the five replace variants; Merge and Replace are offered
		// for irregular records only.
		return Arrays.asList(DSS_STORE_RULE_REPLACE_ALL, DSS_STORE_RULE_REPLACE_MISSING, DSS_STORE_RULE_REPLACE_CREATE, DSS_STORE_RULE_REPLACE_DELETE, DSS_STORE_RULE_REPLACE_NON_MISSING);
	}
}
