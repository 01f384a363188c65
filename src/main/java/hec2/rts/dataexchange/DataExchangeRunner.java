/*
 * Runs data-exchange groups, either extract or post, that are read from the configuration files in
 * the project's shared folder. Each group is converted into a forecast-specific configuration and
 * run on one shared single-thread executor. exchange and exchangeAll load and sort the groups,
 * call runConfig for each group, then queue finish notifiers. For each group, runExtractAction or
 * runPostAction submits a DxForecastCallable and then a SwingWorker that waits on its Future, adds
 * up value counts into the static _values or _postValues, and writes the forecast log. Because the
 * executor runs one task at a time in submission order, finish notifiers submitted afterwards run
 * after those group tasks, and they report success from the shared counters. When waiting is
 * enabled, the caller polls _finished until the last notifier sets it.
 */
package hec2.rts.dataexchange;

import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.data.IllegalTimeException;
import hec.dataexchange.model.DxForecastCallable;
import hec.dataexchange.model.DxForecastOperationLogGenerator;
import hec.dataexchange.model.DxForecastUtil;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStoreNetwork;
import hec.dataexchange.services.data.Idss_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.data.PostExchange;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.exception.DataExchangeRenameException;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.dataexchange.services.io.MappedDataExchange;
import hec.dataexchange.services.io.MappedDataOperation;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.lang.annotation.Scriptable;
import hec.model.IForecast;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.metrics.RtsMetricsService;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ForecastRunTimeWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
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

import rma.services.ServiceLookup;
import rma.services.tz.TimeZoneDisplayService;

import usace.metrics.services.Metrics;
import usace.metrics.services.Timer;

/*****
 * This class is the main entry point for other modules to call.
 * 
 *
 */
@Scriptable
public class DataExchangeRunner  {   
	/**
	 * Class-wide logger used for the generic "Error extracting data." and "Error posting data."
	 * warnings, while the Oracle skip paths also log through a separate "ExtractRunAction" logger.
	 */
	private static Logger LOGGER = Logger.getLogger(DataExchangeRunner.class.getName());
    /**
     * Single-thread executor shared by every runner instance, created lazily by whichever method
     * first needs it. Group exchanges, their SwingWorkers, queued messages and finish notifiers
     * all run on it one after another in submission order, and that ordering is what lets finish
     * notifiers run after the groups submitted before them.
     */
    private static ExecutorService _instance;
    /**
     * Total value count of the MappedDataExchange results from extract groups. It is reset to zero
     * at the start of each runExtractAction and added to by the background worker. Finish
     * notifiers report "Extract completed!" only when it is above zero.
     */
    private static int _values;
    /**
     * Post counterpart of _values: reset in runPostAction, added to by the post worker, read by
     * finish notifiers and returned by getNumPosted.
     */
    private static int _postValues;
    /**
     * Pending finish listeners keyed by direction, with true for extract and false for post. They
     * are held here until addQueuedFinishNotifiers submits them to the executor and clears the
     * list.
     */
    private static Map<Boolean, List<IExchangeProgress>> _finishNotifiersMap = new HashMap<Boolean, List<IExchangeProgress>>() ;
    /**
     * When true, exchange and exchangeAll block the caller until the finish notifier has run; when
     * false, they return as soon as all tasks are submitted.
     */
    private boolean _bWait = true;
    /**
     * Cleared when an exchange starts and set by the internal finish listener. The blocking loops
     * in exchange and exchangeAll poll it.
     */
    private boolean _finished = true;
 
    /**
     * @param bWait - whether extract/post is blocked till finish
     */
    public void setWaitForResults(boolean bWait) {
        _bWait = bWait;
    }
    /**
     * Starts extract operation for pre-defined extract groups, can be called by other
     *  modules
     * 
     * @param bDefaultOnly - extract only groups that have 'Include in DO ALL option enabled'
     */
    public void extractAll(boolean bDefaultOnly, Forecast forecast, IExchangeProgress progressListener) {
        // Delegates to exchangeAll with bExtract true, so the groups come from the shared
        // "extract" folder and are run against the given forecast.
        exchangeAll(bDefaultOnly, true, forecast, progressListener);    
    }
    
    /**
     * Starts postAll operation for post groups that have 'Include in DO ALL option enabled'
     * 
     * @param bDefaultOnly
     * @param forecast
     * @param progressListener 
     */
    public void postAll(boolean bDefaultOnly, Forecast forecast, IExchangeProgress progressListener) {
        // Same path as extractAll but with bExtract false, so the groups come from the "post"
        // folder and each one goes through runPostAction.
        exchangeAll(bDefaultOnly, false, forecast, progressListener);
    }
    
    /**
     * Runs the named extract groups against the forecast currently selected, reporting to the
     * no-op listener, so only the finish notifier's _finished flag has any visible effect.
     */
    public void extract(String... groupNames) {
        exchange(true, _exchangeProgress, groupNames);
    }
    
    /**
     * Listener whose callbacks all do nothing. It serves name-based extract and post, which have
     * no caller-supplied listener; exchange still queues it as a finish notifier alongside the
     * internal one.
     */
    IExchangeProgress _exchangeProgress = new IExchangeProgress() {

		@Override
		public void progress(String message, boolean warning) {
		}
		
		@Override
		public void progress(String message) {
		}
		
		@Override
		public void incrementProgress() {
		}
		
		@Override
		public void incrementProgress(int incr) {
		}
		
		@Override
		public void init(boolean extract) {
		}
		
		@Override
		public void finish() {
		}

		@Override
		public void addTo(Map<Object, Object> initializer) {
		}
    };

    
    /**
     * Runs the named post groups the same way extract does, with bExtract false.
     */
    public void post(String... groupNames){
        exchange(false, _exchangeProgress, groupNames);
    }

    /**
     * Runs only the groups whose names are listed, in the order given. A name that matches no
     * group is still passed to runConfig and then reported as missing.
     */
    private void exchange(boolean bExtract, IExchangeProgress progressListener, String... groupNames) {
        int nGroups = groupNames.length;
        List<DataExchangeConfiguration> configurationList = new ArrayList<DataExchangeConfiguration>();
        List<File> fileList = new ArrayList<File>();
        // Fills configurationList from the "extract" or "post" subfolder of the project's shared
        // directory, with one entry per file found.
        getBaseConfigurationList(bExtract ? "extract" : "post", configurationList, fileList);

        // run all the qualified extract configurations:
        List<ExchangeConfigurationData> exchangeSetList = new ArrayList<ExchangeConfigurationData>();
       
        // Wraps each configuration with its first exchange set and, when present, its second; a
        // configuration with an empty set list produces no entry and so can never match a name.
        for (DataExchangeConfiguration configuration : configurationList) {
            List<DataExchangeSet> dataExchangeSetList = configuration.getDataExchangeSetList();
            if (dataExchangeSetList.isEmpty()) continue; // this should not happen though
            DataExchangeSet exchangeSet1 = dataExchangeSetList.get(0);
            DataExchangeSet exchangeSet2 = null;
            if (dataExchangeSetList.size() > 1) {
                exchangeSet2 = dataExchangeSetList.get(1);
            }
            ExchangeConfigurationData data = new ExchangeConfigurationData(configuration, exchangeSet1, exchangeSet2, false);
            exchangeSetList.add(data);
        }
       
        // Sorted by ExchangeConfigurationData's natural ordering; the name lookup below returns
        // the first match in this sorted order if two groups share a name.
        Collections.sort(exchangeSetList);
        // Cleared before anything is submitted, so the internal finish listener queued below is
        // the only thing that can set it back for this run.
        _finished  = false;
        progressListener.init(bExtract);
        
        // Names are matched by exact, case-sensitive equality with each entry's toString; the scan
        // is linear per requested name, so N names against M groups cost up to N×M comparisons.
        for (int i = 0; i < nGroups; i++) {
            ExchangeConfigurationData theConfigData = null;
            for (ExchangeConfigurationData configData : exchangeSetList) {
               String name = configData.toString();
               if (groupNames[i].equals(name)) {
                   theConfigData = configData;
                   break;
               }
            }
            
            // The metrics label is the group name when a match exists and the literal "null"
            // otherwise, so missing groups are counted under one shared label.
            Metrics metrics = RtsMetricsService.createMetrics(getClass().getSimpleName(), theConfigData != null ? groupNames[i] : "null" );
            // The forecast open in the Forecast tab is used; with none open, runConfig reports
            // "no forecast open" for the group.
            Forecast forecast = hec2.rts.script.Forecast.getSelectedForecast();
            // With a null theConfigData, runConfig only makes sure the executor exists and bumps a
            // "configData null" counter, so the missing-group warning below is the only visible
            // effect.
            runConfig(bExtract,theConfigData, forecast, progressListener, metrics);
            if (theConfigData == null) {
                if (bExtract) {
                    progressListener.progress("Extract group "+ groupNames[i] + " does not exist!", true);
                } else {
                    progressListener.progress("Post group "+ groupNames[i] + " does not exist!", true);
                }
            }
        }
        
        // The caller's listener is queued before the internal one, so on the single-thread
        // executor its finish() runs before _finished flips, and a waiting caller resumes only
        // after the caller's listener has been told.
        addFinishNotifier(bExtract, progressListener);
        // Internal listener whose only action is setting _finished; the other callbacks are empty
        // because the finish task calls only progress and finish.
        addFinishNotifier(bExtract, new IExchangeProgress() {
			@Override
			public void progress(String message) {
			}
			
			@Override
			public void progress(String message, boolean warning) {
			}
			
			@Override
			public void init(boolean extract) {
			}
			
			@Override
			public void incrementProgress(int n) {
			}
			
			@Override
			public void incrementProgress() {
			}
			
			@Override
			public void finish() {
			    _finished = true;
			}

			@Override
			public void addTo(Map<Object, Object> initializer) {
			}
        });

        // Submits every listener queued for this direction, including any left by earlier calls,
        // as tasks behind the group tasks already on the executor.
        addQueuedFinishNotifiers(bExtract);
        // Non-blocking mode: the groups and notifiers keep running on the executor after this
        // returns.
        if (!_bWait) return;
 
        // Polls every 100 ms. An interrupt is swallowed and the loop keeps going, so the caller
        // stays blocked until the finish task runs on the executor.
        while (!_finished) {
            try {
                Thread.sleep(100);
            }
            catch(InterruptedException e) {

            }
             
        }
    }
    
    /**
     * Returns the post count added up since the latest runPostAction reset; if a post worker is
     * still running, the value may still grow.
     */
    public static int getNumPosted(){
        return _postValues;
    }

    /**
     * Same group loading and sorting as exchange, but runs every group, or with bDefaultOnly only
     * those whose isRunAsDefault is true, against the forecast passed in rather than the selected
     * one.
     */
    private void exchangeAll(boolean bDefaultOnly, boolean bExtract, Forecast forecast, IExchangeProgress progressListener)  {
        
        List<DataExchangeConfiguration> configurationList = new ArrayList<DataExchangeConfiguration>();
        List<File> fileList = new ArrayList<File>();
        getBaseConfigurationList(bExtract ? "extract" : "post", configurationList, fileList);
        
        // run all the qualified extract configurations:
        List<ExchangeConfigurationData> exchangeSetList = new ArrayList<ExchangeConfigurationData>();
       
        for (DataExchangeConfiguration configuration : configurationList) {
            List<DataExchangeSet> dataExchangeSetList = configuration.getDataExchangeSetList();
            if (dataExchangeSetList.isEmpty()) continue; // this should not happen though
            DataExchangeSet exchangeSet1 = dataExchangeSetList.get(0);
            DataExchangeSet exchangeSet2 = null;
            if (dataExchangeSetList.size() > 1) {
                exchangeSet2 = dataExchangeSetList.get(1);
            }
            ExchangeConfigurationData data = new ExchangeConfigurationData(configuration, exchangeSet1, exchangeSet2, false);
            exchangeSetList.add(data);
        }
       
        Collections.sort(exchangeSetList);
        _finished  = false;
        
		// One metrics object covers the whole run; runConfig nests its per-direction metrics under
		// it for each group.
		Metrics metrics = RtsMetricsService.createMetrics(getClass().getSimpleName(), "exchangeAll");
        for (ExchangeConfigurationData configData : exchangeSetList) {
            // Skipped groups are not submitted at all, so they add nothing to the value counters
            // that decide the completed or failed message.
            if (bDefaultOnly && !configData.isRunAsDefault()) continue;

            runConfig(bExtract, configData, forecast, progressListener, metrics);
        }
        // Same notifier order as in exchange: caller's listener first, then the one that releases
        // the wait loop.
        addFinishNotifier(bExtract, progressListener);
        addFinishNotifier(bExtract, new IExchangeProgress() {
			@Override
			public void progress(String message, boolean warning) {
			}
			
			@Override
			public void progress(String message) {
			}

			@Override
			public void incrementProgress() {
			}
			
			@Override
			public void incrementProgress(int n) {
			}
			
			@Override
			public void init(boolean extract) {
			}
			
			@Override
			public void finish() {
			    _finished = true;
			}

			@Override
			public void addTo(Map<Object, Object> initializer) {
			}
        });
        // Submits the queued listeners behind all group tasks, so the finish message reflects the
        // counters after those groups' workers have run.
        addQueuedFinishNotifiers(bExtract);
        // Without waiting, the caller regains control while groups are still queued on the
        // executor.
        if (!_bWait) {
            return;
        }
 
        // Same 100 ms polling as exchange; interrupts are ignored.
        while (!_finished) {
            try {
                Thread.sleep(100);
            }
            catch(InterruptedException e) {
            }
             
        }
    
    }
    
    /**
     * Builds the folder path by joining the project directory, "\shared\", the base name and a
     * trailing backslash, so the separators are Windows-style. A missing or unreadable folder
     * makes listFiles return null and leaves both lists empty.
     */
    private void getBaseConfigurationList(String basePath, List<DataExchangeConfiguration> configurationList, List<File> fileList) {
     
        String baseConfigurationFilePath = Project.getCurrentProject().getProjectDirectory() + "\\shared\\" + basePath+"\\";
        RmaFile direc = new RmaFile(baseConfigurationFilePath);
        File[] files = direc.listFiles();
    
        if (files != null) {
            for (File xmlFile : files) {

                String filePath = xmlFile.getAbsolutePath();
                 
                // Every entry in the folder is parsed, with no filter on name or extension.
                // configurationList and fileList are filled in step, so index k of each refers to
                // the same file.
                DataExchangeConfiguration configuration = ExchangeUtil.getBaseConfiguration(filePath);
               
                configurationList.add(configuration);

                fileList.add(xmlFile);
 
            }
        }
    }
    
    /**
     * Dispatches one group. A null group or a missing forecast submits nothing for the group
     * itself, but still leaves the executor created so the finish notifiers can be queued.
     * Otherwise the base configuration is converted using the forecast's name and absolute DSS
     * path and handed to the extract or post action.
     */
    public static void runConfig( boolean bExtract, ExchangeConfigurationData configData, Forecast forecast, IExchangeProgress progressListener, Metrics metrics) 
    { 
        Metrics funcMetrics =  metrics.createMetrics(bExtract ? "Extract" : "Post", "runConfig");
        // A null configData means the requested name matched no group; only a counter is recorded
        // and the caller reports the missing name.
        if (configData == null) {
            if (_instance == null) {
                _instance = Executors.newSingleThreadExecutor();
            }
            funcMetrics.createMetrics("configData null").createCounter().inc();
            return;
        }
        DataExchangeConfiguration dataExchangeConfiguration = configData.getConfiguration();
        String grpName = configData.toString();
        
        if (forecast != null){
            String forecastName = forecast.getName();
            String forecastDssFilePath = forecast.getAbsoluteForecastPath(forecast.getForecastDSSFilename());
            
            try {
                // The timer covers only the conversion and task submission; the exchange itself
                // runs later on the executor and is timed separately inside the submitted tasks.
                try( Timer.Context ctx = funcMetrics.createTimer().start()){
                    DataExchangeConfiguration forecastConfiguration = DxForecastUtil.convertBaseToForecast(dataExchangeConfiguration, forecastName, forecastDssFilePath);
                    if (bExtract){
                        runExtractAction(forecastConfiguration, grpName, forecast, progressListener, funcMetrics);
                    }
                    else {
                        runPostAction(forecastConfiguration, grpName, forecast, progressListener, funcMetrics);
                    }
                }
            } catch (DataExchangeRenameException e) {
                e.printStackTrace();
            } catch (DataExchangeXmlException e) {
                e.printStackTrace();
            }
        }
        else {
            // Reported as a warning through the listener; the group adds nothing to the counters.
            progressListener.progress(grpName + " did not run: no forecast open!", true);
            if(_instance==null){
                _instance = Executors.newSingleThreadExecutor();
            }
        }

    }
    
    /**
     * Prepares and submits one extract group. It works out the extract window, builds the
     * initializer map and checks the Oracle and network data stores, any of which can end the
     * group early. It then queues the DxForecastCallable and a SwingWorker that adds up counts,
     * writes the extract log and advances progress.
     */
    private static void runExtractAction(DataExchangeConfiguration forecastConfiguration, 
        String grpName,
        Forecast fcst,
        IExchangeProgress progressListener,
        Metrics metrics)
    {
        
        Metrics funcMetrics = metrics.createMetrics(grpName, "runExtractAction");
        try(Timer.Context ctx = funcMetrics.createTimer().start()){
            // Reset on the calling thread when the group is prepared, before this group's worker
            // adds its counts on the executor.
            _values = 0;
            
            // Watershed time zone used to turn the run window's HecTime values into epoch
            // milliseconds.
            TimeZone watershedTimeZone = Project.getCurrentProject().getTimeZone();

            DssFileManagerImpl.getDssFileManager();

            String forecastName = fcst.getName();

            // The default window runs from the forecast's extract start time to its extract end
            // time; post uses the lookback and end times instead.
            ForecastRunTimeWindow runTimeWindow = fcst.getRunTimeWindow();
            HecTime extractStartTime = runTimeWindow.getExtractStartTime();
            HecTime extractEndTime = runTimeWindow.getExtractEndTime();
            //get in milliseconds since 1970, using watershed time zone
            Calendar cal = Calendar.getInstance();
            // Clearing the calendar and then setting the zone makes HecTime read its wall-clock
            // fields in the watershed zone; for example 12:00 in a zone six hours behind UTC
            // becomes the instant of 18:00 UTC.
            cal.clear();
            cal.setTimeZone(watershedTimeZone);
            long startTime = extractStartTime.getTimeInMillis(cal);
            long endTime = extractEndTime.getTimeInMillis(cal);

            String forecastDirectory = fcst.getForecastDirectory();

            String workspacePath = Project.getCurrentProject().getWorkspacePath();
            
            // Keys passed to the callable and later to the log generator: the forecast under
            // IForecast.class, "UNIT_SYSTEM", anything the listener adds, "DISPLAY_TIMEZONE" as a
            // zone ID, and DbConnection.class when a data-access factory exists.
            Map<Object, Object> initializer = new HashMap<Object, Object>();
            initializer.put(IForecast.class, fcst);
            int unitSystem = fcst.getProject().getUnitSystem();
            initializer.put("UNIT_SYSTEM", unitSystem);
            // The listener adds its entries before the display zone and connection are put, so
            // those two later puts replace any listener value under the same keys.
            if( progressListener != null ) progressListener.addTo(initializer);

            TimeZoneDisplayService tzs = ServiceLookup.getTimeZoneDisplayService();
            
            if (tzs != null){
                TimeZone tz = tzs.getTimeZone();
                if (tz != null){
                    initializer.put("DISPLAY_TIMEZONE", tz.getID());
                }
            }
           
            DataAccessFactory dataAccessFactory = ServerSuiteUtil.getDataAccessFactory();
            if (dataAccessFactory != null ) {
            	initializer.put(DbConnection.class, dataAccessFactory.getDbConnection());
            }

            DxForecastCallable dxCallable = new DxForecastCallable();

            dxCallable.initialize(initializer);

            List<DataExchangeSet> dataExchangeSetList = forecastConfiguration.getDataExchangeSetList();

            // When the configuration uses an Oracle data store, a missing data-access factory ends
            // the group before anything is submitted; the skip message is queued on the executor
            // so it arrives in order with other tasks.
            boolean updateOracleDataStore = ExchangeUtil.isOracleDataStoreUsed(forecastConfiguration, false);

            if ( updateOracleDataStore ){
              Metrics dataStoreMetrics = funcMetrics.createMetrics("oracleDataStore");
              if( dataAccessFactory == null ){         
                // Queued only if the executor already exists; on the first group of a session it
                // may not exist yet, in which case the message is not delivered.
                addMessageNotifier("No Oracle connection, skipping Oracle Extract Group: "+grpName, progressListener); 
                Logger logger = Logger.getLogger("ExtractRunAction");
                logger.log(Level.WARNING, "No Oracle connection, skipping Oracle Extract Group: "+grpName);
                LOGGER.log(Level.WARNING,"Error extracting data.");
                funcMetrics.createMetrics("Not connected to DB").createCounter().inc();
                return;//skip the extract
              }
              // A failure while updating the Oracle data store is only logged; the extract still
              // goes ahead.
              try {
                  try(Timer.Context oracleDataStorCtx = dataStoreMetrics.createTimer().start()){
                      ExchangeUtil.updateOracleDataStore(forecastConfiguration, dataAccessFactory);
                  }
              }
              catch(Exception e) {
                      Logger logger = Logger.getLogger("ExtractRunAction");
                      logger.log(Level.WARNING, "Unable to update forecast extract Oracle database.", e);
              }
            }

            // Network data stores need a live server connection; without one the group returns
            // here with no message and no counter.
            List<DataStoreNetwork> networkDataStoreList = ExchangeUtil.getNetworkDataStoresUsed(forecastConfiguration, true);
            if ( !networkDataStoreList.isEmpty()){
                boolean connected = ServerSuiteUtil.isConnected();
                if (!connected){
                	return;//skip the extract
                }
            }

            
            // Defaults from the forecast run window; replaced below when the configuration has its
            // own time window.
            Date renderStartDate=new Date(startTime);
            Date renderEndDate=new Date(endTime);

            TimeWindow cfgTimeWindow = forecastConfiguration.getTimeWindow();
            // Each bound is resolved in three steps: parse the time item from the string, get that
            // item's base time for this forecast, then add the offset in milliseconds; for example
            // an offset of -3,600,000 moves the start one hour before its base time.
            if (cfgTimeWindow != null){
                String strStart = cfgTimeWindow.getStart();
                ExtractTimeProvider.TimeItem timeItem = ExtractTimeProvider.getTimeItem(strStart);
                startTime = ExtractTimeProvider.getTime(timeItem, fcst);
                long offset = ExtractTimeProvider.getOffsetTime(strStart);
                    startTime = startTime + offset;
                renderStartDate=new Date(startTime);

                String strEnd = cfgTimeWindow.getEnd();
                timeItem = ExtractTimeProvider.getTimeItem(strEnd);
                endTime = ExtractTimeProvider.getTime(timeItem, fcst);
                offset = ExtractTimeProvider.getOffsetTime(strEnd);
                endTime = endTime + offset;
                renderEndDate=new Date(endTime);
            }

            Logger logger;
            //skip the extracts where start time is past end time
            if (startTime > endTime) {
                logger = Logger.getLogger("ExtractRunAction");
                logger.log(Level.WARNING, "Extract group "+grpName+": Start Time is past End Time. Extract skipped.");
                progressListener.progress("Extract group "+grpName+": Start Time is past End Time. Extract skipped.");
                funcMetrics.createMetrics("Start time is past the end time").createCounter().inc();
                return;
            }

            Date dataStartDate = renderStartDate;
            Date dataEndDate = renderEndDate;

            // The callable receives the resolved window as its default dates, plus the forecast
            // name, forecast directory and workspace path.
            dxCallable.setDataExchangeConfiguration(forecastConfiguration);
            dxCallable.setDefaultStartDate(dataStartDate);// default start
            dxCallable.setDefaultEndDate(dataEndDate);// default end
            dxCallable.setForecastName(forecastName);
            dxCallable.setForecastDirectory(forecastDirectory);
            dxCallable.setWatershedDir(workspacePath);

            // Both flags are false, so the exchange is limited neither to flagged mappings nor to
            // changed data.
            boolean exchangeFlaggedMappingsOnly = false;
            dxCallable.setExchangeFlaggedMappingsOnly(exchangeFlaggedMappingsOnly);

            boolean exchangeChangedDataOnly = false;
            dxCallable.setExchangeChangedDataOnly(exchangeChangedDataOnly);

            if (_instance == null) {
                _instance = Executors.newSingleThreadExecutor();		
            }
            Metrics dxMetrics = funcMetrics.createMetrics("DataExchange");
            // The callable is submitted before the worker, so on the single-thread executor it has
            // finished before the worker starts and future.get below returns at once.
            Future<Map<String, DataExchangeStatisticsModel>> future = _instance.submit(()->{
                try(Timer.Context dxCtx = dxMetrics.createMetrics("dxCallable time").createTimer().start()){	
                    return dxCallable.call();
                } 
            });
              

            final DataExchangeConfiguration fconfiguration = forecastConfiguration;
            // The executor calls this worker's run, so doInBackground runs on the executor thread,
            // while done is dispatched to the Swing event thread afterwards.
            SwingWorker<Map<String, DataExchangeStatisticsModel>, Void> sw = new SwingWorker<Map<String, DataExchangeStatisticsModel>, Void>() {
                @Override
                protected Map<String, DataExchangeStatisticsModel> doInBackground() throws Exception {
                        Metrics bgMetrics = dxMetrics.createMetrics("background");
                        try(Timer.Context bgCtx = bgMetrics.createTimer().start()){
                                // A failure inside the callable surfaces here as an
                                // ExecutionException, which ends doInBackground and is caught and
                                // logged in done.
                                Map<String, DataExchangeStatisticsModel> map = future.get();
                                // A null result skips counting and log writing, and the map is
                                // still returned.
                                if (map != null) {
                                        // Marks the statistics model as extract before the log is
                                        // built; this is a static setting, so it is shared with
                                        // post workers.
                                        DataExchangeStatisticsModel.setOperation("extract");
                                        Map<String, Identifier>  logfileMap = new HashMap<String, Identifier>() ;
                                        List<String> writeOrder = new ArrayList<String>();

                                        List<DataExchangeSet> dataExchangeSetList = fconfiguration.getDataExchangeSetList();
                                        // Only the first exchange set that has statistics gets the
                                        // report header, so the log starts with one header even
                                        // when several sets report.
                                        boolean reportHeader = true;
                                        // Sets are visited in configuration order, and writeOrder
                                        // keeps that order for the log; sets with no entry in the
                                        // result map are left out.
                                        for (DataExchangeSet dataExchangeSet : dataExchangeSetList) {
                                                String id =  dataExchangeSet.getId();

                                                DataExchangeStatisticsModel stats = map.get(id);
                                                if (stats != null) {

                                                        stats.setReportHeader(reportHeader);
                                                        reportHeader = false;

                                                        // Every reporting set writes to the same forecast
                                                        // extract log identifier.
                                                        logfileMap.put(id,fcst.getExtractLog());
                                                                
                                                        writeOrder.add(id);

                                                        List<MappedDataOperation> statList = stats.getStatisticsList();
                                                        for (MappedDataOperation stat : statList) {
                                                                if (stat instanceof MappedDataExchange) {
                                                                        MappedDataExchange dataExchange = (MappedDataExchange) stat;
                                                                        // Only MappedDataExchange entries add to the count;
                                                                        // other kinds of MappedDataOperation in the list are
                                                                        // ignored.
                                                                        _values += dataExchange.getValueCount();
                                                                }
                                                        }
                                                }
                                        }

                                        Timer.Context logGenCtx = bgMetrics.createMetrics("logGenerator").createTimer().start();
                                        try(logGenCtx){	
                                            String operationType = "extract "+grpName ;
                                            // The generator receives the completed future, the log
                                            // targets, the write order and the label "extract "
                                            // followed by the group name.
                                            DxForecastOperationLogGenerator logGenerator = new DxForecastOperationLogGenerator(fcst, future, logfileMap,
                                                    writeOrder, operationType, true);
                                            // The log uses the same resolved window the callable
                                            // was given.
                                            logGenerator.setDefaultTimeWindow(dataStartDate, dataEndDate );
                                            logGenerator.initialize(initializer);
                                            logGenerator.run();
                                        }
                                        
                                }
                                return map;				
                        }
                }

                @Override
                protected void done() {
                    try{
                        Timer.Context uiCtx = dxMetrics.createMetrics("foreground").createTimer().start();
                        try(uiCtx){	
                            // get rethrows any failure from doInBackground; in that case the
                            // progress increment below is skipped.
                            Map<String,DataExchangeStatisticsModel> map = this.get();
                            //advance progress

                            if( progressListener != null ) {
                                List<DataExchangeSet> dataExchangeSetList = fconfiguration.getDataExchangeSetList();
                                int count = 0;
                                for( DataExchangeSet dataExchangeSet : dataExchangeSetList ){
                                    count += dataExchangeSet.getMappingSet().size();
                                }
                                progressListener.incrementProgress(count);
                            }
                        }
                    }
                    catch(InterruptedException e){
                            LOGGER.log(Level.WARNING,"Error extracting data.",e);
                            // Re-assert the thread's interrupted status
                            Thread.currentThread().interrupt();
                    } 
                    catch(ExecutionException e) {
                            LOGGER.log(Level.WARNING,"Error extracting data.",e);
                    }
                }
            };
       
            // Queued behind the callable, so the worker's background step always follows the
            // exchange it reads.
            _instance.submit(sw);
        }	
    }	
    
    /**
     * Delivers a message through the executor so it appears in order with group and finish tasks.
     * It does nothing when the listener is null or the executor has not yet been created.
     */
    public static void addMessageNotifier(String message, IExchangeProgress progressListener) {
        
        if( progressListener == null )  return;
        
        if (_instance != null) {
            Runnable sw = new Runnable() {
                
                @Override 
                public void run() {

                    progressListener.progress(message);

                }
            };
            _instance.submit(sw);
        }     
    } 

    /**
     * Post counterpart of runExtractAction. Its window runs from lookback time to end time, its
     * initializer also carries "DATALOCATION_MAP" and the DataAccessFactory, and the callable is
     * switched to post. When the forecast has an active run, the mappings are expanded before
     * submission.
     */
    private static void runPostAction(DataExchangeConfiguration forecastConfiguration, String grpName, Forecast fcst, 
        IExchangeProgress progressListener, Metrics metrics){ 
        Metrics funcMetrics = metrics.createMetrics(grpName, "runPostAction");
        try(Timer.Context ctx = funcMetrics.createTimer().start()){
            // Reset when the group is prepared; the post worker adds this group's counts later.
            _postValues = 0;

            TimeZone watershedTimeZone = Project.getCurrentProject().getTimeZone();

            String forecastName = fcst.getName();

            ForecastRunTimeWindow runTimeWindow = fcst.getRunTimeWindow();
            // Post defaults to the window from the forecast's lookback time to its end time, read
            // in the watershed zone like the extract times.
            HecTime extractStartTime = runTimeWindow.getLookbackTime();
            HecTime extractEndTime = runTimeWindow.getEndTime();
            //get in milliseconds since 1970, using watershed time zone
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.setTimeZone(watershedTimeZone);
            long startTime = extractStartTime.getTimeInMillis(cal);
            long endTime = extractEndTime.getTimeInMillis(cal);

            String forecastDirectory = fcst.getForecastDirectory();

            String workspacePath = Project.getCurrentProject().getWorkspacePath();
            
            Map<Object, Object> initializer = new HashMap<Object, Object>();
            initializer.put(IForecast.class, fcst);
            
            // An empty nested map placed under "DATALOCATION_MAP" for the callable and log
            // generator to fill.
            Map<String, Map<String, Map<String, Map<String, String>>>> dataLocationMap = new HashMap<String, Map<String, Map<String, Map<String, String>>>>();
            initializer.put("DATALOCATION_MAP", dataLocationMap);
            
            int unitSystem = fcst.getProject().getUnitSystem();
            initializer.put("UNIT_SYSTEM", unitSystem);
            
            TimeZoneDisplayService tzs = ServiceLookup.getTimeZoneDisplayService();
            if (tzs != null){
                TimeZone tz = tzs.getTimeZone();
                if (tz != null){
                    initializer.put("DISPLAY_TIMEZONE", tz.getID());
                }
            }

            // Here the listener adds its entries after the display zone is put, so a listener
            // value under "DISPLAY_TIMEZONE" would replace it.
            if( progressListener != null ) progressListener.addTo(initializer);
            
            
            

            PostExchange postExchange = forecastConfiguration.getPostExchange();
            postExchange.getActions("email");

            DataAccessFactory dataAccessFactory = ServerSuiteUtil.getDataAccessFactory();
            if (dataAccessFactory != null) {
                DbConnection dbConnection = dataAccessFactory.getDbConnection();
                // Both the connection and the factory itself go into the initializer for post,
                // while extract passes only the connection.
                initializer.put(DbConnection.class, dbConnection);
                initializer.put(DataAccessFactory.class, dataAccessFactory);
            }
            

            DxForecastCallable dxCallable = new DxForecastCallable();
            dxCallable.initialize(initializer);
            // Switches the shared DxForecastCallable to the post direction.
            dxCallable.setExtract(false);
            
            boolean updateOracleDataStore = ExchangeUtil.isOracleDataStoreUsed(forecastConfiguration, false);

            if ( updateOracleDataStore ){
              // Without a data-access factory an Oracle-backed post group is skipped before
              // anything is submitted; the message is queued as in extract.
              if( dataAccessFactory == null ){
                addMessageNotifier("No Oracle connection, skipping Oracle Post Group: "+grpName, progressListener); 
                Logger logger = Logger.getLogger("ExtractRunAction");
                logger.log(Level.WARNING, "No Oracle connection, skipping Oracle Post Group: "+grpName);
                LOGGER.log(Level.WARNING,"Error posting data.");
                funcMetrics.createMetrics("oracleDataStoreUsed", "dataAccessFactory is null").createCounter().inc();
                return;//skip the post
              }
              // A failure while updating the Oracle data store is only logged and the post
              // continues.
              try {
                  ExchangeUtil.updateOracleDataStore(forecastConfiguration, dataAccessFactory);
              }
              catch(Exception e) {
                      LOGGER.log(Level.WARNING, "Unable to update forecast extract Oracle database.", e);
              }
            }

            List<DataStoreNetwork> networkDataStoreList = ExchangeUtil.getNetworkDataStoresUsed(forecastConfiguration, true);
           
            // Skipped when a network data store is configured but the server suite is not
            // connected; only a counter records it.
            if ( !networkDataStoreList.isEmpty() && !ServerSuiteUtil.isConnected()){
                funcMetrics.createMetrics("Not connected to DB").createCounter().inc();
               return;//skip the post
            }

            Date renderStartDate=new Date(startTime);
            Date renderEndDate=new Date(endTime);

            TimeWindow cfgTimeWindow = forecastConfiguration.getTimeWindow();
            // Same three-step resolution of start and end as in extract: time item, base time for
            // the forecast, plus millisecond offset.
            if (cfgTimeWindow != null){
                String strStart = cfgTimeWindow.getStart();
                ExtractTimeProvider.TimeItem timeItem = ExtractTimeProvider.getTimeItem(strStart);
                startTime = ExtractTimeProvider.getTime(timeItem, fcst);
                long offset = ExtractTimeProvider.getOffsetTime(strStart);
                    startTime = startTime + offset;
                renderStartDate=new Date(startTime);

                String strEnd = cfgTimeWindow.getEnd();
                timeItem = ExtractTimeProvider.getTimeItem(strEnd);
                endTime = ExtractTimeProvider.getTime(timeItem, fcst);
                offset = ExtractTimeProvider.getOffsetTime(strEnd);
                endTime = endTime + offset;
                renderEndDate=new Date(endTime);
            }
            // As in extract, only a start strictly after the end skips the group.
            if (startTime > endTime) {
                    Logger logger = Logger.getLogger("ExtractRunAction");
                    logger.log(Level.WARNING, "Post group "+grpName+": Start Time is past End Time. Post skipped.");
                    progressListener.progress("Post group "+grpName+": Start Time is past End Time. Post skipped.");
                    funcMetrics.createMetrics("Start time is past the end time").createCounter().inc();
                    return;
            }

            Date dataStartDate = renderStartDate;
            Date  dataEndDate = renderEndDate;

            // When the forecast has an active run, the mappings in forecastConfiguration are
            // rewritten in place before the configuration is handed to the callable, so the
            // exchange sees the expanded mappings.
            ForecastRun run = ExchangeUtil.getActiveForecastRun(fcst);
            if (run != null) {
                updateConfiguration(forecastConfiguration, run, watershedTimeZone, cfgTimeWindow);
            }

            dxCallable.setDataExchangeConfiguration(forecastConfiguration);
            dxCallable.setDefaultStartDate(dataStartDate);// default start
            dxCallable.setDefaultEndDate(dataEndDate);// default end
            dxCallable.setForecastName(forecastName);
            dxCallable.setForecastDirectory(forecastDirectory);
            dxCallable.setWatershedDir(workspacePath);

            boolean exchangeFlaggedMappingsOnly = false;
            dxCallable.setExchangeFlaggedMappingsOnly(exchangeFlaggedMappingsOnly);

            boolean exchangeChangedDataOnly = false;
            dxCallable.setExchangeChangedDataOnly(exchangeChangedDataOnly);

            
            if (_instance == null) {
                _instance = Executors.newSingleThreadExecutor();
            }
            // Local copy so the lambda and the worker submission both use this executor.
            ExecutorService instance = _instance;
            Metrics dxMetrics = funcMetrics.createMetrics("DataExchange");
            // Callable first, worker second, so the worker reads an already finished future.
            Future<Map<String, DataExchangeStatisticsModel>> future = instance.submit(()-> {
                try(Timer.Context dxCtx = dxMetrics.createMetrics("dxCallable time").createTimer().start()){	
                    return dxCallable.call();
                } 
            });

            final DataExchangeConfiguration fconfiguration = forecastConfiguration;
            SwingWorker<Map<String, DataExchangeStatisticsModel>, Void> sw= new SwingWorker<Map<String, DataExchangeStatisticsModel>, Void>() {
                @Override
                protected Map<String, DataExchangeStatisticsModel> doInBackground() throws Exception {
                    Metrics bgMetrics = dxMetrics.createMetrics("background");
                    try(Timer.Context bgCtx = bgMetrics.createTimer().start()){
                        Map<String, DataExchangeStatisticsModel> map = future.get();
                        map.entrySet();
                        // Sets the shared static operation to "post" before the log is built.
                        DataExchangeStatisticsModel.setOperation("post");

                        Map<String, Identifier>  logfileMap = new HashMap<String, Identifier>() ;
                        List<String> writeOrder = new ArrayList<String>();
                        List<DataExchangeSet> dataExchangeSetList = fconfiguration.getDataExchangeSetList();
                        // Sets are visited in configuration order; each one that has statistics
                        // adds its MappedDataExchange value counts to _postValues and is written
                        // to the post log in this order.
                        for (DataExchangeSet dataExchangeSet : dataExchangeSetList) {
                            dataExchangeSet.isExchangeData();
                            String id =  dataExchangeSet.getId();

                            DataExchangeStatisticsModel stats = map.get(id);
                            if (stats != null ) {

                                List<MappedDataOperation> statList = stats.getStatisticsList();
                                for (MappedDataOperation stat : statList) {
                                    if (stat instanceof MappedDataExchange) {
                                        MappedDataExchange dataExchange = (MappedDataExchange) stat;
                                        _postValues += dataExchange.getValueCount();
                                    }
                                }

                                // All reporting sets write to the forecast's post log identifier.
                                logfileMap.put(id, fcst.getPostLog());
                                writeOrder.add(id);
                            }
                        }
                        Timer.Context logGenCtx = bgMetrics.createMetrics("logGenerator").createTimer().start();
                        try(logGenCtx){	
                            String operationType = "post "+grpName;
                            // Label is "post " followed by the group name; the default window
                            // matches what the callable received.
                            DxForecastOperationLogGenerator logGenerator = new DxForecastOperationLogGenerator(fcst, future, logfileMap,	writeOrder, operationType, true);
                            logGenerator.setDefaultTimeWindow(dataStartDate, dataEndDate );
                            logGenerator.initialize(initializer);
                            logGenerator.run();
                        }
                        return map;				
                      }
                    }

                    @Override
                    protected void done() {
                    try{
                        Timer.Context uiCtx = dxMetrics.createMetrics("foreground").createTimer().start();
                        try(uiCtx){	
                            Map<String, DataExchangeStatisticsModel> map  = this.get();

                            //advance progress

                            if( progressListener != null ) {
                                List<DataExchangeSet> dataExchangeSetList = fconfiguration.getDataExchangeSetList();
                                int count = 0;
                                for( DataExchangeSet dataExchangeSet : dataExchangeSetList ){
                                    count += dataExchangeSet.getMappingSet().size();
                                }
                                progressListener.incrementProgress(count);
                            }	
                        } 
                    } catch(InterruptedException e) {
                        LOGGER.log(Level.WARNING,"Error extracting data.",e);
                        // Re-assert the thread's interrupted status
                        Thread.currentThread().interrupt();
                    }
                    catch(ExecutionException e) {
                        LOGGER.log(Level.WARNING,"Error extracting data.",e);
                    }
                }	
            };
        
            instance.submit(sw);	
        }
    }	

    /**
     * Expands or renames destination data ids using the active forecast run's key, name and the
     * configuration window's start date. Mappings are changed in place, removed, or appended as
     * copies.
     */
    private static void updateConfiguration(DataExchangeConfiguration forecastConfiguration,
                            ForecastRun run, TimeZone watershedTimeZone,
                            TimeWindow cfgTimeWindow) {
        //Mappings whose destination F part consists of '%' characters are replaced by
        //one mapping per prefix of the forecast run key
        String strKey = run.getKey();
        // Each exchange set is handled separately, with its own override version, removal list and
        // list of new mappings.
        List<DataExchangeSet> dataExchangeSetList = forecastConfiguration.getDataExchangeSetList();
        for (DataExchangeSet dataExchangeSet : dataExchangeSetList) {
            String overrideVersion = dataExchangeSet.getOverrideVersion();
            MappingSet mappingSet = dataExchangeSet.getMappingSet();
            List<Mapping> mappingList = new ArrayList<Mapping>();
            List<Integer> removeMappingList = new ArrayList<Integer>();
            
            for (int i=0; i<mappingSet.size(); i++) {
                Mapping mapping = mappingSet.get(i);

                // getDestination supplies the data whose F part decides expansion; getSource
                // supplies the data whose time zone and version are rewritten.
                MappedData mappedData = ExchangeUtil.getDestination(mapping);

                MappedData destMappedData = ExchangeUtil.getSource(mapping);
                // Source-side DSS time series data gets the watershed zone's display name, not its
                // ID.
                if (destMappedData instanceof Idss_timeseries) {
                    //destination timezone is a watershed time zone
                    String name = watershedTimeZone.getDisplayName();
                    String id = watershedTimeZone.getID();

                    ((Idss_timeseries)destMappedData).setTimeZone(name);
                }

                // Model plugin data is left unchanged, though the time-zone step above has already
                // run for it.
                if (mappedData instanceof ModelPluginMappedData) {
                    //do nothing
                    continue;
                } 
                // The destination id is parsed as a DSS pathname so its F part can be tested and
                // replaced.
                String dataId = mappedData.getDataId();
                DSSPathname pathName = new DSSPathname(dataId);
                String fPart = pathName.getFPart();
                // The regex must match the whole F part, so only strings made entirely of one or
                // more '%' characters qualify; an empty F part or a mixed value such as "A%" takes
                // the override-only branch.
                if (!fPart.matches("%%*")) {
                    //no key substitution: only the override version is applied
                    if (overrideVersion != null) {
                        // The original mapping's source data is changed directly, using the full
                        // run key; forecastTime stays null when there is no configuration window
                        // or its start date cannot be read.
                        MappedData newDestData = ExchangeUtil.getSource(mapping);// run this on the destination treat it as source instead;
                        String destDataId = newDestData.getDataId();
                        DSSPathname pathname = new DSSPathname(destDataId);
                        Date forecastTime=null;
                        try {
                            if (cfgTimeWindow != null) forecastTime=cfgTimeWindow.getStartDate();
                        }
                        catch (IllegalTimeException e) {
                        }
                        String newVersion =ExchangeUtil.versionSubstitution(overrideVersion, run.getKey(), run.getName(), forecastTime);
                        pathname.setFPart( newVersion);
                        destDataId = pathname.getPathname();
                        newDestData.setDataId(destDataId);
                    }
                    continue;

                }
                // The index is recorded rather than removed now, so the positions of later
                // mappings stay valid while the loop goes on.
                removeMappingList.add(i);
                
                //This Mapping yields multiple destination to be exchanged
                String newFPart="";


                // Each '%' allows one more prefix of the key, 2, 4, 6 characters and so on, ending
                // when the key is too short. For example, key "ABCD" with F part "%%%" gives "AB"
                // and "ABCD" and stops at 6.
                for (int j=0; j<fPart.length(); j++) {
                    if (strKey.length() >= 2*(j+1)) {
                        newFPart = strKey.substring(0,2*(j+1));
                        // Prefixes ending in "--" produce no mapping; for example, key "AB--CD"
                        // with "%%%" yields "AB" and "AB--CD" but skips "AB--".
                        if (newFPart.endsWith("--")) continue;
                    }
                    else {
                        //not enough key characters left for substitution
                        break;
                    }
                    try {
                        // Each prefix gets its own copy of the mapping; the original's pathName
                        // object is reused, and its F part is overwritten before each copy's id is
                        // set.
                        Mapping newMapping = (Mapping)mapping.copy();
                        //Replace the '%' characters with the derived forecast key
                        MappedData newMappedData = ExchangeUtil.getDestination(newMapping);
                        pathName.setFPart(newFPart);
                        newMappedData.setDataId(pathName.getPathname());

                        if (overrideVersion != null) {
                            MappedData newDestData = ExchangeUtil.getSource(newMapping);
                            String destDataId = newDestData.getDataId();
                            DSSPathname pathname = new DSSPathname(destDataId);
                            Date forecastTime=null;
                            try {
                                if (cfgTimeWindow != null) forecastTime=cfgTimeWindow.getStartDate();
                            }
                             catch (IllegalTimeException e){
                            }
                            // In expanded copies the version substitution receives the prefix
                            // instead of the full run key, so each copy's source version follows
                            // its own destination.
                            String newVersion= ExchangeUtil.versionSubstitution(overrideVersion, newFPart, run.getName(), forecastTime);
                            pathname.setFPart( newVersion );
                            destDataId = pathname.getPathname();
                            newDestData.setDataId(destDataId);
                        }
                        mappingList.add(newMapping);

                    }
                    catch(DataExchangeXmlException e) {
                        e.printStackTrace();

                    }
                }
                
            }

            // The indexes were recorded in ascending order, and all are removed in one call before
            // the copies are appended, so removal never touches a new mapping.
            if (removeMappingList.size() > 0) {
                int[] indexes = new int[removeMappingList.size()];
                for (int i=0; i<removeMappingList.size(); i++) {
                   indexes[i] = removeMappingList.get(i).intValue();
                }

                mappingSet.remove(indexes);
            }
            
            // Copies are appended at the end of the set; one that cannot be added is printed and
            // dropped.
            for (Mapping mapping : mappingList) {
                try {
                    mappingSet.add(mapping);
                }
                catch(DataExchangeXmlException e) {
                    e.printStackTrace();

                }
            }
        }      
    }
    
    
    /**
     * Only queues the listener for the given direction; nothing is submitted until
     * addQueuedFinishNotifiers runs, and a null listener is ignored.
     */
    public static void addFinishNotifier(boolean bExtract, IExchangeProgress progressListener) {
        if( progressListener == null )  return;
        
        List<IExchangeProgress> listenerList = _finishNotifiersMap.get(bExtract);
        if (listenerList == null) {
              listenerList = new ArrayList<IExchangeProgress>();
              _finishNotifiersMap.put(bExtract, listenerList);
        }
        listenerList.add(progressListener);
        
    }
    
    /**
     * Submits every queued listener for the direction in registration order, then empties the list
     * so later runs do not notify them again.
     */
    public static void addQueuedFinishNotifiers(boolean bExtract) {
        List<IExchangeProgress> listeners = _finishNotifiersMap.get(bExtract);
        if (listeners != null) {
            for (int i=0; i<listeners.size();++i) {
                addFinishNotifier1(bExtract, listeners.get(i));
            }
            listeners.clear();
        }
    }
    
    /**
     * Submits one task that picks the message from the shared counter and then calls finish. The
     * executor is created here if needed, so a finish notice is always queued even when no group
     * ran.
     */
    private static void addFinishNotifier1(boolean bExtract, IExchangeProgress progressListener) {
        
        if( progressListener == null )  return;
        
        if(_instance==null){
            _instance = Executors.newSingleThreadExecutor();
        }
        
        if (_instance != null) {
            Runnable sw = new Runnable() {
                
                @Override 
                public void run() {
                    // A zero counter reports failure; for example, an extract whose groups all
                    // returned no values, or were all skipped, shows "Extract failed!". The
                    // counter holds only what has been added since the last reset at the start of
                    // a group action.
                    if (bExtract) {
                        if (_values > 0) {
                            progressListener.progress("Extract completed!");
                        }
                        else {
                            progressListener.progress("Extract failed!");
                        }
                    }
                    else {
                        if (_postValues > 0 ) {
                            progressListener.progress("Post completed!");
                        }
                        else {
                            progressListener.progress("Post failed!");
                        }
                    }
                    // finish is called after the message whichever branch ran; for the internal
                    // listener, this is what releases the caller's wait loop.
                    progressListener.finish();

                }
            };
            _instance.submit(sw);
        }     
    
    }


}
