package hec2.rts.compute;

import com.rma.editors.ComputeProgressLogger;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Computable;
import com.rma.model.ComputeProgressListener;
import com.rma.util.I18n;

import hec.heclib.dss.DSSErrorMessage;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecDataManager;
import hec.io.DSSIdentifier;

import hec2.model.DataLocation;
import hec2.model.DataLocationType;
import hec2.model.DssDataLocation;
import hec2.plugin.ComputablePlugin;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.io.fileCopy.CopyModelFiles;
import hec2.rts.model.ComputeOptions;
import hec2.rts.model.EnsembleComputeState;
import hec2.rts.model.EnsembleComputeWatcher;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.model.ModelI18n;
import hec2.rts.plugin.EnsemblePlugin;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.skiprules.model.ModelAltRef;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import rma.util.RMAIO;

import usace.metrics.services.Metrics;
import usace.metrics.services.Timer;

/**
 * Runs a single ensemble consisting of multiple models
 * 
 */
@SuppressWarnings("deprecation")
public class EnsembleCompute implements Callable<Boolean>, Computable
{
	/**
	 * Shared by every EnsembleCompute instance, so DSS searches and record copies from ensembles
	 * running in parallel on the executor are done one at a time across the whole process.
	 */
	private static Object _dssLock = new Object();
	public static final String ENSEMBLE_DIR = ModelI18n.getI18n("EnsembleRun.Directory").getText();

	/**
	 * The ensemble forecast run compute that owns this ensemble compute
	 */
	private EnsembleForecastRunCompute _efrCompute;

	/**
	 * Executor service to run the compute
	 */
	private ExecutorService _execService;

	/**
	 * Ensemble id for this ensemble
	 */
	private int _ensembleId;

	/**
	 * The ensembleForecast run we are computing
	 */
	private EnsembleForecastRun _forecastRun;

	/**
	 * State of the compute for the previous model
	 */
	private boolean _computeSuccessful;

	/**
	 * Forecast that we are computing ensembles for
	 */
	private Forecast _forecast;

	/**
	 * True while call() is running
	 */
	private boolean _forecastRunCompute;

	/**
	 * Forecast dss file
	 */
	private String _dssFile;

	/**
	 * Key to use for forecastRun
	 */
	private String _key;

	/**
	 * The currently Active Plugin
	 */
	private RtsPlugin _computingPlugin;

	/**
	 * Compute Logger
	 * 
	 */
	private ComputeProgressLogger _computeLogger;

	/**
	 * True when compute has been canceled
	 */
	private boolean _computeCanceled;

	/**
	 * List of ModelCompute Listners, initially will have 1 the computeLogger.
	 */
	private List<ComputeProgressListener> _listeners;

	/**
	 * Listener for the computing status in the UI
	 */
	private List<EnsembleComputeWatcher> _watchers;

	private boolean _logTimings;

	private String _msgPrefix;

	/**
	 * ModelAlternative to Compute if set, or all models in run if null
	 */
	private ModelAlternative _modelAltToCompute;

	private boolean _forecastCompute;

	/**
	 * The modelAlt whose compute failed while computing all models in the run.
	 */
	private ModelAlternative _failedModelAlt;

	/**
	 * Metrics to track computations of the EnsembleForecastRunCompute
	 */
	private final Metrics _metrics;

	/**
	 * The owning run supplies the forecast and the run. The logger set up here forwards errors to
	 * the owner and is the only listener handed to plugins.
	 */
	public EnsembleCompute(EnsembleForecastRunCompute ensembleForecastRunCompute, ExecutorService execService,
			int ensembleId, Metrics metrics) {
	    _metrics = metrics.createMetrics(getClass().getSimpleName());
		_watchers = new ArrayList<EnsembleComputeWatcher>();
		_efrCompute = ensembleForecastRunCompute;
		_execService = execService;
		_forecastRun = _efrCompute.getForecastRun();
		_forecast = _efrCompute.getForecast();
		_ensembleId = ensembleId;
		_msgPrefix = ModelI18n.getI18n("EnsembleCompute.Msg.Prefix").format(_ensembleId);

		// This will write the common messages from the compute that we want to
		// see
		_computeLogger = new ComputeProgressLogger()
		{
			private I18n _modelProgressMsg;

			@Override
			public void setupLogFile()
			{
				_modelProgressMsg = ModelI18n.getI18n("EnsembleCompute.Msg.Progress");
				super.setupLogFile();
			}

			public Computable getComputable()
			{
				return EnsembleCompute.this;
			}

			// Shows the computing plugin's name and the model position in the owner's status line.
			// Before any plugin is computing, it does nothing.
			public void setModelPosition(int modelPosition)
			{
				if (_computingPlugin != null)
				{
					setMainComputeStatus(_modelProgressMsg.format(_computingPlugin.getName(),modelPosition));
				}
			}

			@Override
			public void addErrorMessage(String msg)
			{
				_efrCompute.addComputeErrorMessage(_msgPrefix + ":" + msg);
				super.addErrorMessage(msg);
			}
		};
		_computeLogger.setupLogFile();

		// Add the main compute logger so that we log the compute
		_listeners = new ArrayList<ComputeProgressListener>(1);
		_listeners.add(_computeLogger);
		// Timing messages also go to standard output when the EnsembleCompute.TimeCompute system
		// property is true.
		if (Boolean.getBoolean("EnsembleCompute.TimeCompute"))
		{
			_logTimings = true;
		}
	}

	public Future<Boolean> execute()
	{
		return _execService.submit(this);
	}

	/**
	 * The compute method
	 */
	@Override
	public Boolean call() throws Exception
	{
		_forecastRunCompute = true;
		_failedModelAlt = null;
		Metrics funcMetrics = _metrics.createMetrics("call");
		long t1 = System.currentTimeMillis();
		// The finally block always closes the log file, clears the running flag and marks watchers
		// Complete. This happens on every early return and on every exception.
		try (Timer.Context ctx = funcMetrics.createTimer().start()) {
			setStateForWatchers(EnsembleComputeState.Initializing);
			// A DSS file set on this object takes precedence. Otherwise the forecast's DSS file is
			// used.
			String dssFile = _dssFile;
			if (dssFile == null)
			{
				dssFile = _forecast.getForecastDSSFilename();
			}
			ComputeStatus rv = ComputeStatus.ComputeSkipped;

			// And include this in the forecastRuncompute's messages to user
			String msg = ModelI18n.getI18n("ForecastRun.Compute.Msg.ComputingRun").format(this);
			addMainComputeMessage(msg);
			addMainComputeMessage("\n");
			addTimeWindowToComputeWindow();
			// Make sure the directory exists
			String folder = getEnsembleRunFolder();
			RmaFile eFolderFile = FileManagerImpl.getFileManager().getFile(folder);
			// If the ensemble run folder cannot be obtained or created, the call returns false
			// before any model runs.
			if (eFolderFile == null) {
				msg = ModelI18n.getI18n("EnsembleCompute.Msg.FailedToGetFolder").format(folder);
				addMainComputeErrorMessage(msg);
				funcMetrics.createMetrics("eFolderFile", "null").createCounter().inc();
				return false;
			}
			if (!eFolderFile.exists()) {
				boolean b = eFolderFile.mkdirs();
				if (!b) {
					msg = ModelI18n.getI18n("EnsembleCompute.Msg.FailedToCreateFolder").format(folder);
					addMainComputeErrorMessage(msg);
					funcMetrics.createMetrics("eFolderFile", "mkdirs", "failed").createCounter().inc();
					return false;
				} else {
					funcMetrics.createMetrics("eFolderFile", "mkdirs", "success").createCounter().inc();
				}
			}
			// Single-model mode: every model listed before the target is computed first, then the
			// target. The target is forced to compute when the caller forced it or the previous model
			// computed successfully. This branch always returns and never reaches the compute-all loop.
			if (_modelAltToCompute != null) {
				Metrics altMetrics = funcMetrics.createMetrics("_modelAltToCompute", "not null");
				try (Timer.Context altCtx = altMetrics.createTimer().start()) {
					addTimeWindowToComputeWindow();
					rv = computePreviousModels(_modelAltToCompute, dssFile, _key, altMetrics);
					Metrics rvMetrics = altMetrics.createMetrics(rv.toString());
					// A Skipped result from the previous models still lets the target run, but in
					// that case it is forced only if the caller asked. Otherwise it runs only if the
					// owner's shouldCompute allows it.
					if (rv == ComputeStatus.ComputeSuccessFul || rv == ComputeStatus.ComputeSkipped) {
						addComputeModelMsgBreak(_modelAltToCompute);
						rv = computeModel(_modelAltToCompute, _forecastCompute || rv == ComputeStatus.ComputeSuccessFul, dssFile, _key, altMetrics);
						_efrCompute.setComputeProgress(getModelCount());
						boolean b = _efrCompute.handleComputeReturn(rv, _modelAltToCompute);
						_computeSuccessful = b;
						if (_computeSuccessful) {
							_efrCompute.incrementProgress();
							rvMetrics.createMetrics("success").createCounter().inc();
							return true;
						} else {
							rvMetrics.createMetrics("fail").createCounter().inc();
							return false;
						}
					} else {
						rvMetrics.createCounter().inc();
						_computeSuccessful = false;
						return false;
					}
				}			
			}
			funcMetrics = funcMetrics.createMetrics("computeAll");
			List<ModelAlternative> modelAlts = _forecastRun.getModelAlternatives();
			// Models run in list order, and the loop stops at cancellation. Null entries are
			// skipped.
			for (int i = 0, size = modelAlts.size(); i < size && !isComputeCanceled(); i++)
			{
				ModelAlternative modelAlt = modelAlts.get(i);
				if(modelAlt == null)
					continue;
				_efrCompute.updateKey(modelAlt);
				addComputeModelMsgBreak(modelAlt);
				long t3 = System.currentTimeMillis();
				// A model is forced to compute only when the model before it returned
				// ComputeSuccessFul. The first model in the loop is never forced, because rv
				// starts as ComputeSkipped.
				rv = computeModel(modelAlt, rv == ComputeStatus.ComputeSuccessFul, dssFile, _key, funcMetrics);
				// The failed model is recorded here, but stopping the run is left to
				// handleComputeReturn below.
				if(ComputeStatus.ComputeFailed == rv)
				{
					_computeSuccessful = false;
					_failedModelAlt = modelAlt;
				}
				long t4 = System.currentTimeMillis();
				addTimingMsg(modelAlt.getProgram() + ":Overall Compute Time for " + modelAlt + " took:", t3, t4);
				addWatcherMsg("-------------------------");
				_efrCompute.setComputeProgress(i);
				msg = ModelI18n.getI18n("EnsembleCompute.Msg.ComputeStatus").format(getModelAltString(modelAlt), getComputeStatus(rv));
				addMainComputeMessage(msg);
				boolean b = _efrCompute.handleComputeReturn(rv, modelAlt);
				if (!b)
				{
					_computeSuccessful = false;
					msg = ModelI18n.getI18n("EnsembleCompute.Msg.ComputeFailed").format(getModelAltString(modelAlt));
					addMainComputeErrorMessage(msg);
					return false;
				}
				else
				{
					ModelAlternative runThruAlt = _efrCompute.getRunThruModelAlt();
					// The run-through model ends the run successfully once it has computed. Later
					// models are not computed.
					if (modelAlt == runThruAlt)
					{
						msg = ModelI18n.getI18n("ForecastRun.Compute.Msg.ComputeStoppedByThruModel").format(runThruAlt.getName());
						addMainComputeMessage(msg);
						_computeSuccessful = true;
						return _computeSuccessful;
					}
					_efrCompute.incrementProgress();
				}
			}
			// Reaching this point after a cancel also reports success, because the loop only
			// checks for cancellation.
			_computeSuccessful = true;
			return _computeSuccessful;
		}
		finally
		{
			_computeLogger.closeLogFile();
			_forecastRunCompute = false;
			setStateForWatchers(EnsembleComputeState.Complete);
			long t2 = System.currentTimeMillis();
			addTimingMsg("Total Compute Time took:", t1, t2);
		}
	}

	/**
	 * Compute all of the models that might be needed by our modelAlternative
	 * that we are going to compute.
	 * 
	 * @param modelAltToCompute
	 * @param dssFile
	 * @param key
	 * @param metrics 
	 * @return
	 */
	protected ComputeStatus computePreviousModels(ModelAlternative modelAltToCompute, String dssFile, String key, Metrics metrics)
	{
		Metrics funcMetrics = metrics.createMetrics("computePreviousModels");
		List<ModelAlternative> modelAlts = _forecastRun.getModelAlternatives();
		int idx = modelAlts.indexOf(modelAltToCompute);
		ComputeStatus rv = ComputeStatus.ComputeSkipped;
		if (idx > -1)
		{
			// Models are run in list order up to the target, but not including it. If the target
			// is not in the list, nothing runs and the result is Skipped.
			for (int i = 0; i < idx; i++)
			{
				ModelAlternative modelAlt = modelAlts.get(i);
	            addComputeModelMsgBreak(modelAlt);
				rv = computeModel(modelAlt, rv == ComputeStatus.ComputeSuccessFul, dssFile, key, funcMetrics);
				boolean b = _efrCompute.handleComputeReturn(rv, modelAlt);
				// The first model the owner rejects stops the chain, and its status is returned.
				if (!b)
				{
					return rv;
				}
				else
				{
					_efrCompute.incrementProgress();
				}
			}
		}
		return rv;
	}

	private void setStateForWatchers(EnsembleComputeState state)
	{
		for (int i = 0; i < _watchers.size(); i++)
		{
			EnsembleComputeWatcher current = _watchers.get(i);
			current.setComputingState(state);
		}
	}

	private void setModelForWatchers(String model)
	{
		for (int i = 0; i < _watchers.size(); i++)
		{
			EnsembleComputeWatcher current = _watchers.get(i);
			current.setComputingModelName(model);
		}
	}

	private static String getComputeStatus(ComputeStatus rv)
	{
		if (rv != null)
		{
			return rv.toString();
		}
		else
			return ModelI18n.getI18n("ComputeStatus.Unknown").getText();
	}

	/**
	 * Add a computing model message break
	 * 
	 * @param modelAlt
	 */
	private void addComputeModelMsgBreak(ModelAlternative modelAlt) {
		if (modelAlt != null) {
			addMainComputeMessage("\n");
			addMainComputeMessage("---------------------------------");
			String msg = ModelI18n.getI18n("ForecastRun.Compute.Msg.ComputingModel")
					.format(modelAlt.getProgram(), modelAlt);
			addMainComputeMessage(msg);
			addMainComputeMessage("\n");
		}
	}

	/**
	 * Compute the provided model
	 * 
	 * @param modelAlt
	 * @param alwaysCompute
	 *            - true if we always want to compute the model
	 * @return
	 */
	public ComputeStatus computeModel(ModelAlternative modelAlt, boolean alwaysCompute, String dssFile, String key, Metrics metrics)
	{
		if (modelAlt == null)
		{
			return ComputeStatus.ComputeSkipped;
		}
		setStateForWatchers(EnsembleComputeState.Initializing);
		setModelForWatchers(modelAlt.getName());
		Metrics computeMetrics = metrics.createMetrics(modelAlt.getProgram(), modelAlt.getName(), alwaysCompute ? "alwaysCompute" : "no alwaysCompute", dssFile, key, "computeModel");

		// the model's skip rules name the models they skip (a rule that fails to evaluate fails the model)
		if (!preComputeModelCheck(modelAlt)) {
			return ComputeStatus.ComputeFailed;
		}
		// It is not as simple as if any alternative is
		// skipped the entire run is, might have skip
		// rule skipping by program, like all HecRas.
		if (shouldSkipModel(modelAlt)) {
			String msg = ModelI18n.getI18n("ForecastRun.Compute.Msg.SkipModelCompute").format(modelAlt);
			addMainComputeMessage(msg);
			computeMetrics.createMetrics("shouldSkipModel").createCounter().inc();
			return ComputeStatus.ComputeSkipped;
		}
		String program = modelAlt.getProgram();
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
		// A null or non-RTS plugin fails the model. The message is formatted with the plugin,
		// which may be null.
		if (!(plugin instanceof RtsPlugin)) {
			String msg = ModelI18n.getI18n("ForecastRun.Compute.Msg.InvalidPlugin").format(plugin);
			addMainComputeErrorMessage(msg);
			computeMetrics.createMetrics("Not an RTS Plugin").createCounter().inc();
			return ComputeStatus.ComputeFailed;
		}
		RtsPlugin rtsPlugin = (RtsPlugin) plugin;
		boolean lockedPlugin = false;
		try (Timer.Context ctx = computeMetrics.createTimer().start()) {
			if (rtsPlugin instanceof ComputablePlugin) {
				System.out.println("computeModel:locking " + rtsPlugin);
				// this call gets the locks for us
				long t1 = System.currentTimeMillis();
				// The lock flag is recorded so the finally block unlocks only when a lock was
				// actually taken.
				lockedPlugin = lockPlugin(rtsPlugin, computeMetrics);
				// A cancel while waiting for the lock returns Canceled. The finally block still
				// unlocks if the lock was taken.
				if (_computeCanceled)
					return ComputeStatus.ComputeCanceled;
				long t2 = System.currentTimeMillis();
				addTimingMsg(modelAlt.getProgram() + ":Locking Plugin Took:", t1, t2);
				boolean copyFiles = true;
				// Ensemble plugins that report the alternative as an ensemble alternative run in
				// place. For these, no files are copied, the options are not redirected to the
				// ensemble folder, and no results are copied back.
				if (plugin instanceof EnsemblePlugin) {
					EnsemblePlugin ePlugin = (EnsemblePlugin) plugin;
					try (Timer.Context isEnsCtx = computeMetrics.createMetrics("isEnsembleAlt").createTimer().start()) {
						copyFiles = !ePlugin.isEnsembleAlt(modelAlt);
					}
				}

				if (!fillinComputeOptions(modelAlt, dssFile, key, copyFiles)) {
					String msg = ModelI18n.getI18n("EnsembleCompute.Msg.ComputeOptionsFailed").format(getModelAltString(modelAlt));
					addMainComputeErrorMessage(msg);
					return ComputeStatus.ComputeFailed;
				}
				// Without forcing, the owner decides whether the model needs to run. This check
				// comes after the options are filled in, so the decision can use them.
				if (!alwaysCompute && !_efrCompute.shouldCompute(modelAlt)) {
					String msg = ModelI18n.getI18n("ForecastRun.Compute.Msg.SkippedRun").format(modelAlt.getProgram(),
							modelAlt);
					addMainComputeMessage(msg);
					return ComputeStatus.ComputeSkipped;
				}

				// Copy files from Forecast Directory to ensemble Directory
				if (copyFiles) {
					if (isComputeCanceled())
						return ComputeStatus.ComputeCanceled;
					Metrics copyMetrics = computeMetrics.createMetrics("copyFiles");
					try (Timer.Context copyCtx = copyMetrics.createTimer().start()) {
						setStateForWatchers(EnsembleComputeState.CopyingDss);
						t1 = System.currentTimeMillis();
						// DSS input is copied first. Then the plugin's forecast in the forecast
						// folder is closed, and only after that are the model files copied to the
						// ensemble folder.
						if (!copyDssToEnsembleFolder(modelAlt, copyMetrics)) {
							copyMetrics.createMetrics("copyDssToEnsembleFolder failed").createCounter().inc();
							return ComputeStatus.ComputeFailed;
						}
						t2 = System.currentTimeMillis();
						addTimingMsg(modelAlt.getProgram() + ":Copying DSS to Ensemble folder for " + modelAlt + " took:", t1, t2);

						if (isComputeCanceled())
							return ComputeStatus.ComputeCanceled;
						// Explicitly close the plugin's forecast
						t1 = System.currentTimeMillis();
						closePluginWatershed(modelAlt, copyMetrics);
						t2 = System.currentTimeMillis();
						addTimingMsg(modelAlt.getProgram() + ":Closing " + modelAlt.getProgram() + "Plugin watershed took:", t1,
								t2);

						setStateForWatchers(EnsembleComputeState.CopyingFiles);
						t1 = System.currentTimeMillis();
						if (!copyFilesToEnsembleFolder(modelAlt, copyMetrics)) {
							copyMetrics.createMetrics("copyFilesToEnsembleFolder failed").createCounter().inc();
							return ComputeStatus.ComputeFailed;
						}
						t2 = System.currentTimeMillis();
						addTimingMsg(modelAlt.getProgram() + ":Copying files to Ensemble folder for " + modelAlt + " took:", t1,
								t2);
						if (isComputeCanceled())
							return ComputeStatus.ComputeCanceled;
					}
				}
				if (isComputeCanceled())
					return ComputeStatus.ComputeCanceled;
				// The plugin is kept here only while its compute runs, so cancelCompute can reach
				// it. The inner finally clears it.
				_computingPlugin = rtsPlugin;
				// Add the listener after the plugin has been locked
				try (Timer.Context listnerCtx = computeMetrics.createMetrics("setComputeListeners").createTimer().start()) {
					((ComputablePlugin) rtsPlugin).setComputeListeners(getListeners());
				}
				try {
					boolean computed;
					setStateForWatchers(EnsembleComputeState.Computing);
					// Compute the model
					t1 = System.currentTimeMillis();
					try (Timer.Context computeCtx = computeMetrics.createMetrics("compute").createTimer().start()) {
                        computed = ((ComputablePlugin) rtsPlugin).compute(modelAlt);
					}
					t2 = System.currentTimeMillis();
					addTimingMsg(modelAlt.getProgram() + ":Compute time for " + modelAlt + " took:", t1, t2);
					if (!computed) {
						String msg = ModelI18n.getI18n("EnsembleCompute.Msg.ErrorComputing").format(getModelAltString(modelAlt));
						addMainComputeErrorMessage(msg);
						return ComputeStatus.ComputeFailed;
					}
					if (isComputeCanceled())
						return ComputeStatus.ComputeCanceled;

					if (copyFiles) {
						// Update dss records
						setStateForWatchers(EnsembleComputeState.CopyingResults);
						t1 = System.currentTimeMillis();
						computed = updateForecastDssWithDssData(modelAlt);
						t2 = System.currentTimeMillis();
						addTimingMsg(modelAlt.getProgram() + ":Copying results to forecast.dss for " + modelAlt + " took:", t1,
								t2);
						if (!computed) {
							return ComputeStatus.ComputeFailed;
						}
					}
					return ComputeStatus.ComputeSuccessFul;
				} finally {
					_computingPlugin = null;
				}
			} else {
				String msg = ModelI18n.getI18n("EnsembleCompute.Msg.PluginNotComputable").format(rtsPlugin);
				addMainComputeErrorMessage(msg);
				return ComputeStatus.ComputeFailed;
			}
		} catch (Exception e) {
			System.out.println("computeModel:Exception computing " + program + " " + modelAlt + " Exception ");
			e.printStackTrace();
			addMainComputeErrorMessage(e.toString());
		} finally {
			if (lockedPlugin) {
				unlockPlugin(rtsPlugin);
			}
			// Both DSS files are closed after every model, whatever the outcome, including the
			// early returns above.
			DssFileManagerImpl.getDssFileManager().close(getEnsembleDssFile(modelAlt));
			DssFileManagerImpl.getDssFileManager().close(_forecast.getForecastDSSFilename());
		}
		return ComputeStatus.ComputeFailed;
	}

	private void addWatcherMsg(String msg)
	{
		for (int i = 0; i < _watchers.size(); i++)
		{
			EnsembleComputeWatcher current = _watchers.get(i);
			current.addMessage(msg);
		}
	}

	/**
	 * Synchronized, so that timing messages from different threads do not mix. The elapsed
	 * milliseconds are appended straight after the message text.
	 */
	private synchronized void addTimingMsg(String msg, long t1, long t2)
	{
		long diff = t2 - t1;
		String logMsg = msg;
		logMsg = logMsg + diff;

		for (int i = 0; i < _watchers.size(); i++)
		{
			EnsembleComputeWatcher current = _watchers.get(i);
			current.addMessage(logMsg);
		}
		if (_logTimings)
		{
			System.out.println("addTimingMsg:" + logMsg);
		}
	}

	private void closePluginWatershed(ModelAlternative modelAlt, Metrics metrics) {
		if (modelAlt == null)
			return;
		RtsPlugin plugin = (RtsPlugin) RtsPluginManager.getPlugin(modelAlt.getProgram());
		if (plugin == null)
			return;
		Metrics funcMetrics = metrics.createMetrics("closePluginWatershed");
		try (Timer.Context ctx = funcMetrics.createTimer().start()) {
			String dir = _forecast.getForecastDirectory();
			String msg = ModelI18n.getI18n("EnsembleCompute.Msg.ClosingPluginForecast").format(dir, plugin);
			_computeLogger.addMessage(msg);
			if (!plugin.closeForecast(dir))
			{
				msg = ModelI18n.getI18n("EnsembleCompute.Msg.FailedClosingPluginForecast").format(dir, plugin);
				_computeLogger.addErrorMessage(msg);
			}
		}
	}

	/**
	 * get the list of listeners
	 * 
	 * @return
	 */
	private List<ComputeProgressListener> getListeners()
	{
		return _listeners;
	}

	/**
	 * Unlock the plugin
	 * 
	 * @param rtsPlugin
	 */
	private void unlockPlugin(RtsPlugin rtsPlugin)
	{
		_efrCompute.unlockPlugin(rtsPlugin);
	}

	/**
	 * Add a lock for the provided plugin through the _efrCompute.
	 * 
	 * @param rtsPlugin
	 */
	private boolean lockPlugin(RtsPlugin rtsPlugin, Metrics metrics)
	{
	    Metrics lockMetrics = metrics.createMetrics("lockPlugin");
	    try (Timer.Context ctx = lockMetrics.createTimer().start())
	    {
		return _efrCompute.lockPlugin(rtsPlugin);
	    }
	}

	/**
	 * @param modelAlt
	 * @param dssFile
	 * @param key
	 * @param notAnEnsembleModel
	 * @return
	 */
	private boolean fillinComputeOptions(ModelAlternative modelAlt, String dssFile, String key, boolean notAnEnsembleModel)
	{
		// The owner fills in the shared options first. Ensemble fields are then set on top. The
		// result of the owner's fill-in is returned even when it failed.
		boolean rv = _efrCompute.fillinComputeOptions(modelAlt, dssFile, key);
		ComputeOptions co = (ComputeOptions) modelAlt.getComputeOptions();
		co.setEnsembleCompute(true);
		co.setEnsembleMemberNumber(_ensembleId);
		// Only copied models are redirected to the ensemble folder and to a DSS file of the same
		// name inside that folder.
		if (notAnEnsembleModel)
		{
			// alter compute options to run in ensemble Directory
			co.setDssFilename(getEnsembleDssFile(modelAlt));
			co.setRunDirectory(getEnsembleRunFolder());
		}
		_computeLogger.addLogMessage(modelAlt.getComputeOptions().toString());
		return rv;
	}

	private String getEnsembleRunFolder()
	{
		String baseDir = _forecast.getForecastDirectory();
		String eDir = RMAIO.concatPath(baseDir, ENSEMBLE_DIR);
		// The folder is the forecast directory, then ENSEMBLE_DIR, then the ensemble id. For
		// example, ensemble 3 uses forecastDir/ENSEMBLE_DIR/3.
		eDir = RMAIO.concatPath(eDir, String.valueOf(_ensembleId));
		return eDir;
	}

	/**
	 * Uses the file name from the model's current DSS file path, placed in this ensemble's run
	 * folder.
	 */
	private String getEnsembleDssFile(ModelAlternative modelAlt)
	{
		hec2.plugin.model.ComputeOptions co = modelAlt.getComputeOptions();
		String dssFilePath = co.getDssFilename();
		String dssFileName = RMAIO.getFileFromPath(dssFilePath);
		String folder = getEnsembleRunFolder();
		String dssFile = RMAIO.concatPath(folder, dssFileName);
		return dssFile;
	}

	/**
	 * @param modelAlt
	 * @return
	 */
	private boolean updateForecastDssWithDssData(ModelAlternative modelAlt)
	{
		synchronized (_dssLock)
		{
			String fPart = _forecastRun.getFPart(modelAlt);
			hec2.plugin.model.ComputeOptions co = modelAlt.getComputeOptions();
			String dssFile = co.getDssFilename();
			DSSIdentifier dssId = new DSSIdentifier(dssFile);
			// Output records are found by the F-part this run uses for the model. If the search
			// returns null, nothing is copied and the method still reports success.
			Vector<String> srcPaths = DssFileManagerImpl.getDssFileManager().searchDSSPaths(dssId, "F=" + fPart);
			if (srcPaths == null)
			{
				String msg = ModelI18n.getI18n("EnsembleCompute.Msg.NoSrcDssRecords").format(getModelAltString(modelAlt), fPart);
				addMainComputeMessage(msg);
				return true;
			}
			addMainComputeMessage("Copying output DSS for " + modelAlt.getProgram() + " model " + modelAlt + " to Forecast.dss");
			DSSPathname pathname = new DSSPathname();
			Vector<String> destPaths = new Vector<String>(srcPaths.size());
			for (int i = 0; i < srcPaths.size(); i++)
			{
				String path = srcPaths.get(i);
				pathname.setPathname(path);
				// Each output record is written back into the forecast DSS file with this
				// ensemble's id as its collection sequence, so members do not overwrite one
				// another.
				pathname.setCollectionSequence(_ensembleId);
				destPaths.add(pathname.getPathname());
			}
			int rv = copyRecords(dssFile, _forecast.getForecastDSSFilename(), srcPaths, destPaths);
			// Success requires that every found record was copied, judged by comparing the
			// returned count with the number of source paths.
			boolean success = (rv == srcPaths.size());
			if (!success)
			{
				String msg = ModelI18n.getI18n("EnsembleCompute.Msg.FailedUpdatingForecastDss").format(getModelAltString(modelAlt));
				addMainComputeErrorMessage(msg);
			}
			return success;
		}
	}

	private int copyRecords(String fromDssFile, String toDssFile, Vector<String> srcPaths, Vector<String> destPaths)
	{
	    int rv;
		synchronized (_dssLock)
		{
			HecDSSUtilities fromDataManager = new HecDSSUtilities();
			fromDataManager.setDSSFileName(fromDssFile);
			HecDataManager toDataManager = new HecDataManager(toDssFile);
			addWatcherMsg("Copying records from " + fromDssFile);
			rv = fromDataManager.copyRecordsFrom(toDataManager, srcPaths, destPaths);
		}
		return rv;
	}

	/**
	 * Copy all of the files from the forecast folder that the model plugin
	 * needs to the ensemble folder
	 * 
	 * @param modelAlt
	 * @return
	 */
	private boolean copyFilesToEnsembleFolder(ModelAlternative modelAlt, Metrics metrics)
	{
		if (modelAlt == null)
			return true;
		RtsPlugin plugin = (RtsPlugin) RtsPluginManager.getPlugin(modelAlt.getProgram());
		if (plugin == null)
		{
			String msg = ModelI18n.getI18n("EnsembleCompute.Msg.FailedFindingPlugin").format(modelAlt.getProgram());
			addMainComputeErrorMessage(msg);
			return false;
		}
        Metrics funcMetrics = metrics.createMetrics("copyFilesToEnsembleFolder");
		try (Timer.Context ctx = funcMetrics.createTimer().start()) {
			String forecastDir = _forecast.getForecastDirectory();
			String ensembleDir = modelAlt.getComputeOptions().getRunDirectory();
			if (plugin instanceof EnsemblePlugin)
			{
				// the plugin may copy the files itself
				EnsemblePlugin eplugin = (EnsemblePlugin) plugin;
				// A plugin that copies its own folder replaces the generic copier. An IOException
				// from it fails the copy with its message.
				if (eplugin.selfCopiesFolder())
				{
					try
					{
						return eplugin.copyFilesToEnsembleFolder(forecastDir, ensembleDir);
					}
					catch (IOException e)
					{
						addMainComputeErrorMessage(e.getMessage());
						return false;
					}
				}
			}
			String msg = ModelI18n.getI18n("EnsembleCompute.Msg.CopyingFiles").format(plugin, ensembleDir);
			addMainComputeMessage(msg);
			CopyModelFiles copier = new CopyModelFiles(plugin, forecastDir, ensembleDir, this);
			try
			{
				boolean rv = copier.call();
				if (!rv)
				{
					List<String> failedFiles = copier.getFailedFiles();
					msg = ModelI18n.getI18n("EnsembleCompute.Msg.FailedCopyingFiles").getText();
					addMainComputeErrorMessage(msg);
					for (int i = 0; i < failedFiles.size(); i++)
					{
						addMainComputeErrorMessage(failedFiles.get(i));
					}
				}
				return rv;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Copy all of your dss records to the ensemble dss file that are needed to
	 * compute.
	 * 
	 * @param modelAlt
	 * @return
	 */
	private boolean copyDssToEnsembleFolder(ModelAlternative modelAlt, Metrics metrics)
	{
		if (modelAlt == null)
			return true;
		RtsPlugin plugin = (RtsPlugin) RtsPluginManager.getPlugin(modelAlt.getProgram());
		if (plugin == null)
		{
			String msg = ModelI18n.getI18n("EnsembleCompute.Msg.FailedFindingPlugin").format(modelAlt.getProgram());
			addMainComputeErrorMessage(msg);
			return false;
		}
        Metrics funcMetrics = metrics.createMetrics("copyDssToEnsembleFolder");
        try (Timer.Context ctx = funcMetrics.createTimer().start()) {
			String srcDssFile = _forecast.getForecastDSSFilename();
			String destDssFile = modelAlt.getComputeOptions().getDssFilename();
			// Get list of dss records to copy
			String msg = ModelI18n.getI18n("EnsembleCompute.Msg.RetrievingDataLocations").format(getModelAltString(modelAlt));
			_computeLogger.addMessage(msg);
			String ensembleForecastDir = modelAlt.getComputeOptions().getRunDirectory();
			String ensembleDssFile = modelAlt.getComputeOptions().getDssFilename();
			// getDataLocations is called while the compute options point at the forecast folder
			// and forecast DSS file, so the plugin resolves locations against the forecast. The
			// ensemble values saved just above are put back right after the call. If
			// getDataLocations throws, they are not put back.
			modelAlt.getComputeOptions().setRunDirectory(RMAIO.getDirectoryFromPath(srcDssFile));
			modelAlt.getComputeOptions().setDssFilename(srcDssFile);
			final List<DataLocation> dataLocations;
			try (Timer.Context dataCtx = funcMetrics.createMetrics("getDataLocations").createTimer().start()) {
			    dataLocations = plugin.getDataLocations(modelAlt, 0);
			}
			modelAlt.getComputeOptions().setRunDirectory(ensembleForecastDir);
			modelAlt.getComputeOptions().setDssFilename(ensembleDssFile);
			// With no data locations there is nothing to copy, so this counts as success. The
			// message is built but never logged.
			if (dataLocations == null || dataLocations.isEmpty())
			{
				msg = ModelI18n.getI18n("EnsembleCompute.Msg.NoDataLocationsFound").format(getModelAltString(modelAlt), 0);
				return true;
			}
			msg = ModelI18n.getI18n("EnsembleCompute.Msg.GotDataLocations").format(getModelAltString(modelAlt), dataLocations.size());
			_computeLogger.addMessage(msg);

			Vector<String> srcDssPaths = new Vector<String>(dataLocations.size());
			Vector<String> destDssPaths = new Vector<String>(dataLocations.size());
			DSSPathname pathname = new DSSPathname();
			String dssFilePath = _forecast.getForecastDSSFilename();
			DSSIdentifier dssId = new DSSIdentifier(dssFilePath);

			msg = ModelI18n.getI18n("EnsembleCompute.Msg.CopyingDssRecords").format(getModelAltString(modelAlt));
			addMainComputeMessage(msg);
			for (int i = 0; i < dataLocations.size(); i++)
			{
				DataLocation dl = dataLocations.get(i);
				if (dl != null)
				{
					String srcDssPath = getSourcePath(dl);
					if (srcDssPath != null && !srcDssPath.isEmpty())
					{
						// Time-series records are matched by every part except D, so all blocks of
						// the series are copied. The destination paths drop the collection prefix
						// from the F-part.
						if (dl.getType() == DataLocationType.TIME_SERIES)
						{
							// collection sequence of the source records
							// to be the ensemble id.
							pathname.setPathname(srcDssPath);
							pathname.setCollectionSequence(_ensembleId);
							pathname.setDPart("");
							srcDssPath = pathname.getPathname();

							// setup the destination path for the ts dss record
							String destDssPath = srcDssPath;
							destDssPath = removeCollectionFPart(destDssPath);

							// Get the dss Pathname for all parts for the
							// pathname
							StringBuilder buf = new StringBuilder();
							addPathnamePart(buf, pathname.getAPart(), "A=");
							addPathnamePart(buf, pathname.getBPart(), "B=");
							addPathnamePart(buf, pathname.getCPart(), "C=");
							addPathnamePart(buf, pathname.getEPart(), "E=");
							addPathnamePart(buf, pathname.getFPart(), "F=");

							// Select all records matching the pathname
							// exlucding
							// any block parts.
							Vector<String> srcDssTsPaths;
							synchronized (_dssLock)
							{
								srcDssTsPaths = DssFileManagerImpl.getDssFileManager().searchDSSPaths(dssId, buf.toString());
							}
							if (srcDssTsPaths != null)
							{
								// If no stored records match, only a warning is logged and the
								// location adds no paths. A null search result adds nothing and
								// gives no warning.
								if (srcDssTsPaths.size() == 0)
								{
									// No matching records, only warn
									msg = ModelI18n.getI18n("EnsembleCompute.Msg.NoTsPathnamesFound").format(buf.toString());
									addMainComputeWarningMessage(msg);
									_computeLogger.addWarningMessage(msg);
								} else {
									// add all of src paths
									srcDssPaths.addAll(srcDssTsPaths);
									// add the destination paths
									for (int s = 0; s < srcDssTsPaths.size(); s++) {
										// setup the destination path for the ts
										// dss record
										destDssPath = removeCollectionFPart(srcDssTsPaths.get(s));
										destDssPaths.add(destDssPath);
									}
								}
							}
						} else if (dl.getType() == DataLocationType.PAIRED_DATA) {
							// collection sequence of the source records
							// to be the ensemble id.
							pathname.setPathname(srcDssPath);
							pathname.setCollectionSequence(_ensembleId);
							srcDssPath = pathname.getPathname();
							srcDssPaths.add(srcDssPath);
							// Remove the collection portion
							String destDssPath = srcDssPath;
							destDssPath = removeCollectionFPart(destDssPath);
							destDssPaths.add(destDssPath);
						} else if (dl.getType() == DataLocationType.GRID) {
							// collection sequence of the source records
							// to be the ensemble id.
							pathname.setPathname(srcDssPath);
							pathname.setCollectionSequence(_ensembleId);
							// Get the dss Pathname for all parts for the
							// pathname
							StringBuilder buf = new StringBuilder();
							addPathnamePart(buf, pathname.getAPart(), "A=");
							addPathnamePart(buf, pathname.getBPart(), "B=");
							addPathnamePart(buf, pathname.getCPart(), "C=");
							addPathnamePart(buf, pathname.getFPart(), "F=");
							Vector<String> srcDssGridPaths;
							synchronized (_dssLock) {
								srcDssGridPaths = DssFileManagerImpl.getDssFileManager().searchDSSPaths(dssId, buf.toString());
							}
							if (srcDssGridPaths != null) {
								// add all of src paths
								srcDssPaths.addAll(srcDssGridPaths);
								// add the destination paths
								for (int s = 0; s < srcDssGridPaths.size(); s++) {
									// setup the destination path for the grid dss record
									String destDssPath = removeCollectionFPart(srcDssGridPaths.get(s));
									destDssPaths.add(destDssPath);
								}
							}
						}
					}
				}
			}
			// Open / create the target dss file so it has the correct
			// version
	        if (!Boolean.getBoolean("DSS.Use7")) {
	            HecDataManager mgr = new HecDataManager();
	            mgr.setDSSFileName(destDssFile, false, 6);
	            mgr.open();
	        }
	        
			msg = ModelI18n.getI18n("EnsembleCompute.Msg.NumDssToCopy").format(srcDssPaths.size(), modelAlt.getName());
			_computeLogger.addMessage(msg);
			int rv = copyRecords(srcDssFile, destDssFile, srcDssPaths, destDssPaths);
			// The copy counts as successful only when every requested path was copied. The
			// returned count is compared with the number of source paths.
			boolean success = (rv == srcDssPaths.size());

			HecDataManager mgr = new HecDataManager(destDssFile);
			if (!success)
			{
				DSSErrorMessage error = mgr.getLastError();
				if (error != null && error.errorMessage != null && !error.errorMessage.isEmpty())
				{
					_computeLogger.addErrorMessage(error.message());
					_computeLogger.addErrorMessage("Severity:" + error.severity);
					_computeLogger.addErrorMessage("ErrorType:" + error.errorType);
				}
				logDssError(destDssFile, srcDssPaths, destDssPaths, rv);
			}
			mgr.closeDSSFile();

			if (!success)
			{
				msg = ModelI18n.getI18n("EnsembleCompute.Msg.FailedToCopyDss").format(getModelAltString(modelAlt));
				addMainComputeErrorMessage(msg);
			}
			return success;
		}
	}

	/**
	 * @param destDssFile
	 * @param srcDssPaths
	 * @param destDssPaths
	 * @param rv
	 */
	private void logDssError(String destDssFile, Vector<String> srcDssPaths, Vector<String> destDssPaths, int rv)
	{
		// The counts of records requested and records copied are logged first, followed by every
		// source path attempted.
		String msg = ModelI18n.getI18n("EnsembleCompute.Msg.DssRecordNumCopied").format(srcDssPaths.size(), rv);
		_computeLogger.addErrorMessage(msg);
		msg = ModelI18n.getI18n("EnsembleCompute.Msg.AttemptToCopyDss").getText();
		_computeLogger.addMessage(msg);
		new DSSIdentifier(destDssFile);
		for (int i = 0; i < srcDssPaths.size(); i++)
		{
			_computeLogger.addMessage(srcDssPaths.get(i));
		}
	}

	/**
	 * @param buf
	 * @param pathPart
	 * @param constant
	 * @return
	 */
	private static StringBuilder addPathnamePart(StringBuilder buf, String pathPart, String constant)
	{
		// Empty or null parts are left out, so the search does not constrain them. Each part that
		// is kept is written as the prefix, the value and a trailing space.
		if (pathPart != null && !pathPart.isEmpty())
		{
			buf.append(constant);
			buf.append(pathPart);
			buf.append(" ");
		}
		return buf;
	}

	/**
	 * Get the source path information from this data location
	 * 
	 * @param dl
	 * @return
	 */
	private String getSourcePath(DataLocation dl)
	{
		DataLocation linkedDl = dl.getLinkedToLocation();
		String srcDssPath;
		// A linked location reads from the record it is linked to, with that path's F-part
		// adjusted for this run and ensemble. An unlinked location uses its own path as it is.
		if (linkedDl != null)
		{
			srcDssPath = linkedDl.getDssPath();
			srcDssPath = fixFPartForForecastRun(srcDssPath, (linkedDl instanceof DssDataLocation));
		}
		else
		{
			srcDssPath = dl.getDssPath();
		}
		return srcDssPath;
	}

	/**
	 * @param dssPath
	 * @return
	 */
	private static String removeCollectionFPart(String dssPath)
	{
		DSSPathname pathname = new DSSPathname();
		pathname.setPathname(dssPath);
		String fpart = pathname.getFPart();
		// Remove the collection portion
		int idx = fpart.indexOf("|");
		if (idx > -1)
		{
			fpart = fpart.substring(idx + 1);
		}
		pathname.setCollectionSequence(null);
		pathname.setFPart(fpart);
		return pathname.getPathname();
	}

	/**
	 * @param dssPath
	 * @param isExtractedPath
	 * @return
	 */
	private String fixFPartForForecastRun(String dssPath, boolean isExtractedPath)
	{
		DSSPathname pathname = new DSSPathname();
		pathname.setPathname(dssPath);
		String fpart = pathname.getFPart();
		String key = _forecastRun.getKey();
		int length = fpart.length();
		// The collection sequence is set to this ensemble's id before any F-part change, so the
		// returned path always names this member's record.
		pathname.setCollectionSequence(_ensembleId);
		// A non-extracted linked path whose F-part is shorter than the run key gets the key cut to
		// that same length, so the F-part keeps its length but takes the run's key text. For
		// example, a 4-character F-part with a 10-character key becomes the first 4 characters of
		// the key. Extracted paths keep their F-part.
		if (length < key.length() && !isExtractedPath)
		{
			String newFPart = key.substring(0, length);
			pathname.setFPart(newFPart);
		}
		return pathname.getPathname();
	}

	protected boolean preComputeModelCheck(ModelAlternative alt)
	{
		return evaluateSkipRulesFor(alt);
	}

	/**
	 * Checks the the skip rules and returns true if the skip rules are
	 * satisfied for the given model.
	 */
	public boolean evaluateSkipRulesFor(ModelAlternative modelAlt)
	{
		if (modelAlt == null)
		{
			return false;
		}
		String key = getModelAltString(modelAlt);
		return _forecastRun.getSkipRules().evaluate(_forecastRun, key);
	}

	/**
	 * Return a string represent of model program:model
	 * 
	 * @return
	 */
	public static String getModelAltString(ModelAlternative modelAlt)
	{
		if (modelAlt == null)
			return null;
		return modelAlt.getProgram() + ":" + modelAlt.getName();
	}

	/**
	 * Skips by model name and program through the run's skip rules, and logs a message when the
	 * model is skipped.
	 */
	protected boolean shouldSkipModel(ModelAlternative alt)
	{
		ModelAltRef ref = new ModelAltRef(alt.getName(), alt.getProgram());
		boolean rv = _forecastRun.getSkipRules().isSkippedModel(ref);
		if (rv)
		{
			String msg = ModelI18n.getI18n("EnsembleCompute.Msg.SkipRulesModel").format(getModelAltString(alt));
			addMainComputeMessage(msg);
		}
		return rv;
	}

	/**
	 * A cancel on either the owning run or this ensemble stops this ensemble.
	 */
	private boolean isComputeCanceled()
	{
		return _efrCompute.isComputeCanceled() || _computeCanceled;
	}

	/**
	 * Add a message about the model compute
	 * 
	 * @param msg
	 */
	private void addMainComputeMessage(String msg)
	{
		_efrCompute.addComputeMessage(_msgPrefix + ":" + msg);
		_computeLogger.addLogMessage(msg);
	}

	/**
	 * Add an error message about the model compute
	 * 
	 * @param msg
	 */
	private void addMainComputeErrorMessage(String msg)
	{
		// The logger's error override also forwards the message, with its prefix, to the owning
		// run's error messages.
		_computeLogger.addErrorMessage(msg);
	}

	/**
	 * Add a warning message about the model compute
	 * 
	 * @param msg
	 */
	private void addMainComputeWarningMessage(String msg)
	{
		_efrCompute.addComputeWarningMessage(_msgPrefix + ":" + msg);
		_computeLogger.addWarningMessage(msg);
	}

	/**
	 * Set the current status message of the _efrCompute status message
	 * 
	 * @param msg
	 */
	protected void setMainComputeStatus(String msg)
	{
		_efrCompute.setComputeStatusMessage(_msgPrefix + ":" + msg);
	}

	// //////////////////////////////////////////////////////////////////////
	// IMPLEMENTATION OF COMPUTABLE
	// //////////////////////////////////////////////////////////////////////

	public void run()
	{
	}

	@Override
	public boolean isComputable()
	{
		return true;
	}

	public int getEmsembleId()
	{
		return _ensembleId;
	}

	/**
	 * Log the compute time window
	 */
	protected void addTimeWindowToComputeWindow()
	{
		_computeLogger.addLogMessage("=================================");
		_computeLogger.addLogMessage("\n");
		ForecastRunTimeWindow rtw = _forecast.getRunTimeWindow();
		String msg = ModelI18n.getI18n("Forecast.Msg.StartTime").format(rtw.getLookbackTimeString());
		_computeLogger.addLogMessage(msg);
		msg = ModelI18n.getI18n("Forecast.Msg.ExtractTime").format(rtw.getExtractStartTimeString());
		_computeLogger.addLogMessage(msg);
		_computeLogger.addLogMessage("\n");
		msg = ModelI18n.getI18n("Forecast.Msg.ForecastTime").format(rtw.getStartTimeString());
		_computeLogger.addLogMessage(msg);
		_computeLogger.addLogMessage("\n");
		msg = ModelI18n.getI18n("Forecast.Msg.EndTime").format(rtw.getEndTimeString());
		_computeLogger.addLogMessage(msg);
		_computeLogger.addLogMessage("\n");
		_computeLogger.addLogMessage("=================================");
	}

	public void addComputeListener(ComputeProgressListener listener)
	{
	}

	public void removeComputeProgressListener(ComputeProgressListener listener)
	{
	}

	/**
	 * Runs call() on the caller's thread. Any exception is printed and reported as false.
	 */
	public boolean compute()
	{
		try {
			return call();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public int getModelCount()
	{
		return _forecastRun.getModelCount();
	}

	/**
	 * Sets the flag first, so the steps between plugins stop, then cancels the plugin that is
	 * currently computing, if there is one.
	 */
	public boolean cancelCompute()
	{
		_computeCanceled = true;
		_computeCanceled = true;
		if (_computingPlugin != null) {
			try (Timer.Context ctx = _metrics.createMetrics(_computingPlugin.getName(), "cancelCompute").createTimer().start()) {
				_computingPlugin.cancelCompute();
			}
		}
		return true;
	}

	@Override
	public String getLogFile()
	{
		// The log sits in this ensemble's run folder and is named after the run key plus ".log"
		// (the run's name plus ".log" when it has no key).
		String dir = getEnsembleRunFolder();
		String file = _forecastRun.getLogFileName();
		String logFile = RMAIO.concatPath(dir, file);
		return logFile;
	}

	public String getName()
	{
		return toString();
	}

	@Override
	public boolean needToCompute()
	{
		return true;
	}

	@Override
	public String toString()
	{
		return ModelI18n.getI18n("EnsembleRun.Name").format(_ensembleId);
	}

	public ComputeProgressLogger getComputeLogger()
	{
		return _computeLogger;
	}

	/**
	 * Add an ensemble compute watcher that will get called back whenever the
	 * models computing change
	 * 
	 * @param watcher
	 */
	public void addEnsembleComputeWatcher(EnsembleComputeWatcher watcher)
	{
		if(watcher != null)
			_watchers.add(watcher);
	}

	/**
	 * @param watcher
	 */
	public void removeEnsembleComputeWatcher(EnsembleComputeWatcher watcher)
	{
		_watchers.remove(watcher);
	}

	public List<ModelAlternative> getModelAlternatives()
	{
		return _forecastRun.getModelAlternatives();
	}

	public boolean watComputeSuccessful()
	{
		return _computeSuccessful;
	}

	/**
	 * Set which model alternative you want to compute, null compute all.
	 * 
	 * @param modelAltToCompute
	 * @param forceModelAltToCompute
	 */
	public void setModelAlternativeToCompute(ModelAlternative modelAltToCompute, boolean forceModelAltToCompute)
	{
		_modelAltToCompute = modelAltToCompute;
		_forecastCompute = forceModelAltToCompute;
	}

	public ModelAlternative getFailedModel()
	{
		return _failedModelAlt;
	}
}
