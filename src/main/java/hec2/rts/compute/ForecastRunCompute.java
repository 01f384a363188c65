/*
 * Runs the models of a forecast run through their plugins, in the run's order, while reporting
 * progress, status text, metrics and per-model compute times to the listeners inherited from
 * ComputeProgressHandler. compute() takes one of two paths. When a single alternative is targeted,
 * the models before it are computed first and then the target itself. Otherwise the whole list is
 * marched through until a failure, a cancel or the run-thru alternative stops it. The loops share
 * _computeCanceled and _computingPlugin with cancelCompute(). The setters for the target, key/file
 * override, skip list, run-thru and auto-post must be called before compute() to take effect.
 */
package hec2.rts.compute;

import com.google.common.flogger.LazyArgs;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.message.MessageTaker;
import com.rma.model.Computable;
import com.rma.model.ComputeProgressHandler;
import com.rma.model.Project;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;

import hec2.model.ProgramOrderItem;
import hec2.plugin.ComputablePlugin;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.dataexchange.DataExchangeRunner;
import hec2.rts.metrics.RtsMetricsService;
import hec2.rts.model.ComputeOptions;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.model.ModelI18n;
import hec2.rts.model.RtsModelLinkingManager;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.ui.ExchangeProgress;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;

import usace.metrics.services.Metrics;
import usace.metrics.services.Timer;

/**
 * Class to handle computation of a ForecastRun.
 */
public class ForecastRunCompute extends ComputeProgressHandler implements Computable
{
	private static final MarkingClassLogger LOGGER = MarkingClassLogger.forMarkingClass(ForecastRunCompute.class);

	/**
	 * Run whose model alternatives are computed, and whose key and last-compute times are used
	 * throughout.
	 */
	protected ForecastRun _forecastRun;
	protected boolean _forceRecompute;
	protected boolean _computeCanceled;
	protected Forecast _forecast;
	protected RmaFile _forecastProjectFile;
	protected Watershed _forecastProject;
	protected ModelAlternative _modelAltToCompute;
	protected ModelAlternative _runThruModelAlt;
	/**
	 * Set only while a plugin's compute call is in progress, so that cancelCompute can forward the
	 * cancel to it; volatile because the cancel may come from a thread other than the computing
	 * one.
	 */
	protected volatile ComputablePlugin _computingPlugin;
	protected boolean _forecastRunCompute;
	protected boolean _computeSuccessful;
	protected boolean _forceModelAltToCompute;
	/**
	 * Alternatives the caller marked to skip; shouldSkipModel skips one only if it also has a
	 * defined last compute time.
	 */
	protected List<ModelAlternative> _skipModelComputeAlts;
	/**
	 * When true, a successful full-run compute is followed by a blocking post data exchange for
	 * the forecast.
	 */
	protected boolean _autoRunPost;

	protected String _computeKey; // special key to use on compute (not to be saved)
	protected String _computeDssFile; // special DssFile to use on compute (not to be saved)

	/**
	 * Default UI whose actions list is empty and whose other methods do nothing, so
	 * getUI().paintMaps is callable without a real UI having been set.
	 */
	private IForecastRunComputeUI _foreCastRunUI = new IForecastRunComputeUI()
	{
		@Override
		public List<Action> getActionList()
		{
			return Collections.emptyList();
		}

		@Override
		public void setWatcherDlg(EnsembleForecastRunCompute ensembleForecastRunCompute)
		{

		}

		@Override
		public void paintMaps(ForecastRun forecastRun)
		{
		}

		@Override
        public void paintMaps(Forecast forecast)
		{
		}

		@Override
		public boolean cancelCopyForecastRun(Forecast forecast)
		{
			return false;
		}
	};

	/////////////////////////////////////
	// constructors

	public ForecastRunCompute(ForecastRun forecastRun, Forecast forecast, boolean forceRecompute)
	{
		_forecastRun = forecastRun;
		_forecast = forecast;
		_forceRecompute = forceRecompute;
		// Starts empty so that shouldSkipModel's contains check works before
		// setSkipModelComputeAlts is called.
		_skipModelComputeAlts = new ArrayList<>();
	}

	/**
	 * Sets the forecast run compute UI
	 */
	public void setUI(IForecastRunComputeUI forecastRunUI)
	{
		_foreCastRunUI = forecastRunUI;
	}

	public IForecastRunComputeUI getUI()
	{
		return _foreCastRunUI;
	}

	/**
	 * If this is set, then the compute will only compute an alternative.
	 * Normally a compute computes every alternative in a run.
	 */
	public void setModelAlternativeToCompute(ModelAlternative malt, boolean forceModelAltToCompute)
	{
		// The target is kept for every later compute() until it is set again; getModelCount and
		// shouldCompute also read it.
		_modelAltToCompute = malt;
		_forceModelAltToCompute = forceModelAltToCompute;
	}

	public void run()
	{
		compute();
	}

	@Override
	public boolean isComputable()
	{
		return true;
	}

	public boolean compute()
	{
		final Instant t1 = Instant.now();
		try
		{
			// A key or file given through setKeyAndFile wins over the run's own key and the
			// forecast's DSS file.
			String key = _computeKey != null ? _computeKey : _forecastRun.getKey();
			String dssFile = _computeDssFile != null ? _computeDssFile : _forecast.getForecastDSSFilename();
			// The override is cleared before computing, so it applies to one compute only and the
			// next call falls back to the run's defaults.
			_computeKey = _computeDssFile = null;
			return compute(dssFile, key);
		}	finally
		{
			final Instant t2 = Instant.now();
			LOGGER.atFine().log("Compute Time for ForecastRun %s took %d ms", _forecastRun.getName(),
				LazyArgs.lazy(() -> Duration.between(t1, t2).toMillis()));
		}
	}

	public boolean compute(String dssFile, String key)
	{
		// Metrics are tagged with the class, file, key and operation, so timings from different
		// runs and files are kept apart.
		Metrics funcMetrics = RtsMetricsService.createMetrics(getClass().getSimpleName(), dssFile, key, "compute");
		setupCompute(funcMetrics);

		// Check if we are supposed to compute a specific model alternative.
		// If so call computeModel to handle compute
		if(_modelAltToCompute != null)
		{
			Metrics modelAltMetrics = funcMetrics.createMetrics("modelAltToCompute not null");
			// The time window is written once, before any model message, on this path as on the
			// full-run path.
			addTimeWindowToComputeWindow();
			ComputeStatus rv;
			// The target is computed only if every model before it succeeded or was skipped; a
			// failed earlier model stops it.
			if( (rv = computePreviousModels(_modelAltToCompute, modelAltMetrics))==ComputeStatus.ComputeSuccessFul
				|| rv == ComputeStatus.ComputeSkipped)
			{
				addComputeModelMsgBreak(_modelAltToCompute);
				// Forced when the last earlier model really computed, so the target never runs on
				// stale input. For example, A then B: if A computed, B is forced; if A was
				// skipped, B computes only if shouldCompute says so or the force flag is set.
				rv = computeModel(_modelAltToCompute, rv == ComputeStatus.ComputeSuccessFul || _forceModelAltToCompute);
				// Progress ends at the target's position plus one, matching the total reported by
				// getModelCount.
				setComputeProgress(getModelCount());
				boolean success = handleComputeReturn(rv, _modelAltToCompute);
				computeComplete(success);
				_computeSuccessful = success;
				if(success) {
					modelAltMetrics.createMetrics("success").createCounter().inc();
				} else {
					modelAltMetrics.createMetrics("failure").createCounter().inc();
				}
				return success;
			}
		}

		// run all the model alternatives in the forecast run
		_forecastRunCompute = true;
		try
		{
			try (
					Timer.Context ctx = funcMetrics.createTimer().start();
			) {
				List<ModelAlternative> modelAlts = _forecastRun.getModelAlternatives();
				int size = modelAlts.size();
				boolean rv = true;
				/////////////////////////////
				// March all the way through
				ComputeStatus computeStatus = ComputeStatus.ComputeSkipped;
				String msg = ModelI18n.getI18n("ForecastRun.Compute.Msg.ComputingRun").format(this);
				addComputeMessage(msg);
				addComputeMessage("\n");
				addTimeWindowToComputeWindow();
				// compute each model but account for cancelled
				for (int i = 0; i < size && !_computeCanceled; i++)
				{
					ModelAlternative modelAlt = modelAlts.get(i);
					// A null entry only advances progress; computeStatus keeps its value, so the
					// following model's forcing still follows the last real model.
					if(modelAlt == null)
					{
						// not sure how this could be null but we better check just
						// in case
						setComputeProgress(i);
						continue;
					}
					// Keys must be filled in before computeModel, which passes the alternative on
					// to the plugin.
					updateKey(modelAlt);
					addComputeModelMsgBreak(modelAlt);
					computeStatus = computeModel(modelAlt, computeStatus==ComputeStatus.ComputeSuccessFul, dssFile, key);
					setComputeProgress(i);
					// Only a failed status makes handleComputeReturn return false; a cancelled
					// status returns true and the loop then breaks on _computeCanceled just below.
					if (!(rv = handleComputeReturn(computeStatus, modelAlt)))
					{
						funcMetrics.createMetrics("handleComputeReturn","failure").createCounter().inc();
						_computeSuccessful = false;
						return false;
					}
					// check if we should stop the compute (run thru)
					if (_computeCanceled || modelAlt == _runThruModelAlt)
					{
						if (modelAlt == _runThruModelAlt)
						{
							msg = ModelI18n.getI18n("ForecastRun.Compute.Msg.ComputeStoppedByThruModel")
									.format(_runThruModelAlt.getName());
							addComputeMessage(msg);
						}
						break;
					}
				}
				// Progress is pushed to the full count even when the loop stopped early on cancel
				// or run-thru.
				setComputeProgress(size);
				// Here rv is true, because any failure has already returned false from inside the
				// loop.
				_computeSuccessful = rv;

				if(_computeSuccessful) {
					funcMetrics.createMetrics("success").createCounter().inc();
					setModelProgress(100);
					computeComplete(true);
				}
				if (_computeSuccessful && this._autoRunPost)
				{
					runDefaultPost(funcMetrics);
				}
				// Maps are repainted after post processing, so the painted state includes any
				// posted results.
				getUI().paintMaps(_forecastRun);

				return true;
			}
		}
		finally
		{
			_forecastRunCompute = true;
		}
	}

    private void computeModelAlt()
    {
		System.out.println("computeModelAlt TODO implement me");
    }

	/**
	 * Resets the cancel flag from any earlier compute, then waits for the forecast's data extract
	 * to finish before any model runs.
	 */
	protected void setupCompute(Metrics metrics)
	{
		Metrics funcMetrics = metrics.createMetrics("setupCompute");
		try (Timer.Context ctx = funcMetrics.createTimer().start())
		{
			// init compute
			_computeCanceled = false;
			MessageTaker origMsgTaker = _forecast.getMessageTaker();
			try
			{
				// While waiting, forecast messages are sent into this compute's message log; the
				// finally puts the original taker back even if the wait throws.
				_forecast.setMessageTaker(new MessageTakerToComputeListener());
				_forecast.waitForExtract();
			}
			finally
			{
				_forecast.setMessageTaker(origMsgTaker);
			}
			// Done after the extract wait, so the version check runs on the forecast's DSS file
			// before any model writes to it.
			ensureDss6ForecastDssFile();
		}
	}

    protected void runDefaultPost(Metrics metrics)
    {
		Metrics funcMetrics = metrics.createMetrics("runDefaultPost");
		try (Timer.Context ctx = funcMetrics.createTimer().start())
		{
			ExchangeProgress progressListener = new ExchangeProgress();
			DataExchangeRunner postRunner = new DataExchangeRunner();
			// Waiting for results makes postAll block, so compute returns only after the post
			// exchange has finished.
			postRunner.setWaitForResults(true);
			postRunner.postAll(true, _forecast, progressListener);
		}
    }

    private void ensureDss6ForecastDssFile()
	{
		// Boolean.getBoolean reads a JVM system property; with DSS.Use7 set to true, the forecast
		// file is left as it is.
		if(Boolean.getBoolean("DSS.Use7"))
		{
			return;
		}

		// The DSS version setting is changed to 6 only around opening the forecast file, then set
		// back to 7 for all later opens.
		if(Heclib.getLibraryVersion()>=7)
		{
			// need to make sure the target dss file is version 6
			Heclib.zset("DSSV","",6);
			new HecDataManager(_forecast.getForecastDSSFilename());
			HecDataManager.setProgramName("CWMS");
			Heclib.zset("DSSV","",7);
		}
	}

	/**
	 * Writes a separator and a "computing model" line to the log and status bar; a null
	 * alternative writes nothing.
	 */
	protected void addComputeModelMsgBreak(ModelAlternative modelAlt)
	{
		if ( modelAlt != null )
		{
			addComputeMessage("\n");
			addComputeMessage("---------------------------------");
			String msg = ModelI18n.getI18n("ForecastRun.Compute.Msg.ComputingModel")
					.format(modelAlt.getProgram(), modelAlt);
			addComputeMessage(msg);
			addComputeMessage("\n");
			setComputeStatusMessage(msg);
		}
	}

	/**
	 * Runs any models previous to the ModelAlternative to compute
	 * in order to ensure we have valid and current computed data
	 * to do our simulation.
	 * Note: THIS METHOD IS ONLY CALLED FROM THE ModelAlternative
	 * COMPUTE PATH!
	 * @return the status of the last model computed
	 */
	protected ComputeStatus computePreviousModels(ModelAlternative modelAltToCompute, Metrics metrics)
	{
		final Instant t1 = Instant.now();
		Metrics funcMetrics = metrics.createMetrics(modelAltToCompute.getSimulationName(),"computePreviousModels");
		try (Timer.Context ctx = funcMetrics.createTimer().start())
		{
			List<ModelAlternative> modelAlts = _forecastRun.getModelAlternatives();
			// If the target is not in the run, indexOf gives -1 and no earlier models run, so the
			// result is skipped and the target computes only when forced or when shouldCompute
			// says so.
			int idx = modelAlts.indexOf(modelAltToCompute);
			ComputeStatus rv = ComputeStatus.ComputeSkipped;
			if(idx > -1)
			{
				for(int i=0; i<idx; i++)
				{
					ModelAlternative modelAlt = modelAlts.get(i);
					addComputeModelMsgBreak(modelAlt);
					// Uses the same chaining as the full run: a model is forced only when the one
					// before it computed successfully.
					rv = computeModel(modelAlt, rv==ComputeStatus.ComputeSuccessFul);
					// Returns at the first failed model with its status; a cancel does not stop
					// this loop, but every later computeModel then returns cancelled.
					if(!handleComputeReturn(rv, modelAlt))
					{
						return rv;
					}
					// Progress counts models finished, so after the first earlier model it is 1.
					setComputeProgress(i+1);
				}
			}
			return rv;
		}
		finally
		{
			final Instant t2 = Instant.now();
			LOGGER.atFine().log("Compute Time for previous models to %s is %d", modelAltToCompute.getName(),
				LazyArgs.lazy(() -> Duration.between(t1, t2).toMillis()));
		}
	}

	protected void addTimeWindowToComputeWindow()
	{
		addComputeMessage("=================================");
		addComputeMessage("\n");
		// Writes the lookback, extract start, forecast start and end times of the forecast's
		// window, framed by separator lines.
		ForecastRunTimeWindow rtw = _forecast.getRunTimeWindow();
		String msg = ModelI18n.getI18n("Forecast.Msg.StartTime").format(rtw.getLookbackTimeString());
		addComputeMessage(msg);
		msg = ModelI18n.getI18n("Forecast.Msg.ExtractTime").format(rtw.getExtractStartTimeString());
		addComputeMessage(msg);
		addComputeMessage("\n");
		msg = ModelI18n.getI18n("Forecast.Msg.ForecastTime").format(rtw.getStartTimeString());
		addComputeMessage(msg);
		addComputeMessage("\n");
		msg = ModelI18n.getI18n("Forecast.Msg.EndTime").format(rtw.getEndTimeString());
		addComputeMessage(msg);
		addComputeMessage("\n");
		addComputeMessage("=================================");
	}

	/**
	 * Returns false only for a failed status; every other status returns true.
	 */
	public boolean handleComputeReturn(ComputeStatus rv, ModelAlternative modelAlt)
	{
		switch (rv)
		{
			case ComputeFailed:
				return handleComputeFailed(rv, modelAlt);
			case ComputeSkipped:
				setModelProgress(100);
				break;
			case ComputeCanceled:
			{
				// A cancelled model has its last compute time cleared, so shouldCompute will treat
				// it as never computed next time.
				_forecast.setLastComputeTime(_forecastRun, modelAlt, null);
				String msg = ModelI18n.getI18n("ForecastRun.Compute.Msg.ComputeCanceled").getText();
				setComputeStatusMessage(msg);
				addComputeMessage("\n");
				addComputeMessage(msg);
				return true;
			}
			case ComputeSuccessFul:
			{
				HecTime time = new HecTime();
				time.setTimeGranularity(10);
				// A successful model is stamped with the current time; shouldCompute and
				// shouldSkipModel later compare against this stamp.
				time.setCurrent();
				_forecast.setLastComputeTime(_forecastRun, modelAlt, time);
				break;
			}
		}
		return true;
	}

	protected boolean handleComputeFailed(ComputeStatus rv, ModelAlternative modelAlt)
	{
		// Marks the whole compute as finished with failure and clears the model's compute time.
		computeComplete(false);
		_forecast.setLastComputeTime(_forecastRun, modelAlt, null);
		return false;
	}

	/**
	 * Updates key of modelAlt if null.
	 */
	public void updateKey(ModelAlternative modelAlt)
	{
		if( modelAlt == null)
		{
			return;
		}
		// need to set the key if not set
		if (null == modelAlt.getKey())
		{
			Project project = _forecast.getProject();
			if (project instanceof Watershed)
			{
				Watershed watershed = (Watershed) project;
				String key = watershed.getKey(modelAlt);
				modelAlt.setKey(key);
			}
		}
	}

	public ComputeStatus computeModel(ModelAlternative modelAlt, boolean alwaysCompute)
	{
		// Uses the forecast's own DSS file and the run's key, not any setKeyAndFile override.
		return computeModel(modelAlt, alwaysCompute, _forecast.getForecastDSSFilename(), _forecastRun.getKey());
	}

	public ComputeStatus computeModel(ModelAlternative modelAlt, boolean alwaysCompute, String dssFile, String key)
	{
		if ( ! _forecastRunCompute )
		{
		}

		if(modelAlt == null)
		{
			return ComputeStatus.ComputeSkipped;
		}

		// A null simulation name becomes an empty string in the metrics tags.
		Metrics funcMetrics = RtsMetricsService.createMetrics(getClass().getSimpleName(), modelAlt.getSimulationName() == null ? "" : modelAlt.getSimulationName(), dssFile, key, "computeModel");
		final Instant t1 = Instant.now();
		try (
			Timer.Context ctx = funcMetrics.createTimer().start();
		)
		 {
			 // The skip check comes before the plugin lookup, so a skipped model needs no plugin.
			 if (shouldSkipModel(modelAlt))
			 {
				 String msg = ModelI18n.getI18n("ForecastRun.Compute.Msg.SkipModelCompute").format(modelAlt);
				 addComputeMessage(msg);
				 return ComputeStatus.ComputeSkipped;
			 }
			 String program = modelAlt.getProgram();
			 SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
			 // A missing plugin (null) also fails this instanceof check and is reported as
			 // invalid.
			 if (!(plugin instanceof RtsPlugin))
			 {
				 String msg = ModelI18n.getI18n("ForecastRun.Compute.Msg.InvalidPlugin").format(plugin);
				 addComputeErrorMessage(msg);
				 computeComplete(false);
				 return ComputeStatus.ComputeFailed;
			 }
			 RtsPlugin rtsPlugin = (RtsPlugin) plugin;
			 try
			 {
				 if (rtsPlugin instanceof ComputablePlugin)
				 {
					 // fillinComputeOptions sets forceCompute to _forceRecompute, so the forced
					 // value must be set after it, never before.
					 if (!fillinComputeOptions(modelAlt, dssFile, key))
					 {
						 return ComputeStatus.ComputeFailed;
					 }
					 if(alwaysCompute)
					 {
						 modelAlt.getComputeOptions().setForceCompute(alwaysCompute);
					 }
					 // Unforced models ask shouldCompute, which compares the last compute time
					 // against the plugin's needToCompute.
					 if( ! alwaysCompute && ! shouldCompute(modelAlt))
					 {
							String msg = ModelI18n.getI18n("ForecastRun.Compute.Msg.SkippedRun").format(modelAlt.getProgram(), modelAlt);
							addComputeMessage(msg);
						    return ComputeStatus.ComputeSkipped;
					 }
					 // Checked after the options are built but before the plugin starts, so a
					 // cancel never launches a new model.
					 if (_computeCanceled)
					 {
						 return ComputeStatus.ComputeCanceled;
					 }
					 // Published before the plugin call so that cancelCompute can reach it; the
					 // finally clears it on every exit path.
					 _computingPlugin = (ComputablePlugin) rtsPlugin;
					 ((ComputablePlugin) rtsPlugin).setComputeListeners(getListeners());
					 try
					 {
						 // Set the RTS Model Linkages in cwms here before run compute
						 boolean sendLocationsResult = getModelLinkingManager().sendDataLocationsTo(_forecastRun.getName(), modelAlt, modelAlt.getFpart());
						 if (!sendLocationsResult)
						 {
							 LOGGER.atWarning().log("Failed to set Model Linkages for " + modelAlt.getProgram() + ":" + modelAlt.getName());
							 String msg = ModelI18n.getI18n("ForecastRun.Compute.Msg.FailedToSaveLinkages").format(modelAlt.getProgram(), modelAlt.getName());
							 addComputeErrorMessage(msg);
							 return ComputeStatus.ComputeFailed;
						 }

						 final Instant t3 = Instant.now();
						 boolean computed;
						 try
						 {
							 computed = ((ComputablePlugin) rtsPlugin).compute(modelAlt);
						 }
						 finally
						 {
							 final Instant t4 = Instant.now();
							 LOGGER.atFine().log("Plugin Compute Time for %s Model Alternative %s took %d ms",
								 modelAlt.getProgram(), modelAlt.getName(),
								 LazyArgs.lazy(() -> Duration.between(t3, t4).toMillis()));
						 }

						 // A plugin returning false fails the whole compute; a cancel raised while
						 // it ran turns a true result into cancelled.
						 if (!computed)
						 {
							 computeComplete(false);
							 return ComputeStatus.ComputeFailed;
						 }
						 else if (_computeCanceled)
						 {
							 return ComputeStatus.ComputeCanceled;
						 }
						 else
						 {
							 return ComputeStatus.ComputeSuccessFul;
						 }
					 }
					 finally
					 {
						 _computingPlugin = null;
					 }
				 } else
				 {
					 String msg = "Plugin " + rtsPlugin + " is not computable";
					 addComputeErrorMessage(msg);
					 return ComputeStatus.ComputeFailed;
				 }
			 } catch (Exception e)
			 {
				 System.out.println("computeModel:Exception computing " + program + " " + modelAlt + " Exception ");
				 e.printStackTrace();
				 addComputeErrorMessage(e.toString());
				 computeComplete(false);
				 return ComputeStatus.ComputeFailed;
			 } finally
			 {
				 // releases files locked by heclib
				 DssFileManagerImpl.getDssFileManager().close(_forecast.getForecastDSSFilename());
			 }
		 }finally
		 {
			 // Logged in a finally, so the time is recorded for skipped, failed and successful
			 // models alike.
			 final Instant t2 = Instant.now();
			 LOGGER.atFine().log("Compute Time for %s Model Alternative %s took %d ms", modelAlt.getProgram(), modelAlt.getName(),
					 LazyArgs.lazy(() -> Duration.between(t1, t2).toMillis()));
		 }
	}

	private static RtsModelLinkingManager getModelLinkingManager()
	{
		// Looked up from the current project on each call rather than being cached.
		return Project.getCurrentProject().getManager("ModelLinkingManager", RtsModelLinkingManager.class);
	}

	/**
	 * @return true if modelAlt was marked to be skipped
	 */
	private boolean shouldSkipModel(ModelAlternative modelAlt)
	{
		boolean markedToSkip = _skipModelComputeAlts.contains(modelAlt);
		if(markedToSkip)
		{
			// A marked model is skipped only if it has a defined last compute time; a marked model
			// never computed still runs.
			HecTime time = _forecast.getLastComputeTime(_forecastRun, modelAlt);
			// A model is skipped only if it is marked and has a defined compute time; a marked
			// model that was never computed is not skipped here.
			if (time == null || ! time.isDefined())
			{
				return false;
			}
		}
		return markedToSkip;
	}

	/**
	 * @return true if no error in fillInComputeOptions
	 */
	private boolean fillinComputeOptions(ModelAlternative modelAlt, String dssFile, String key)
	{
		// A non-null result is error text, reported as a compute error; the alternative's options
		// are then left as they were.
		String errors = fillInComputeOptions(_forecast, _forecastRun, modelAlt, dssFile, key);
		if (errors != null)
		{
			addComputeErrorMessage(errors);
			return false;

		} else
		{
			modelAlt.getComputeOptions().setForceCompute(_forceRecompute);
			// The filled-in options are written to the compute log for each model that gets past
			// this step.
			addComputeLogMessage(modelAlt.getComputeOptions().toString());
			return true;
		}
	}

	/**
	 * Passes null file and key, so the forecast's DSS file and the run's key are used.
	 */
	public static String fillInComputeOptions(Forecast forecast, ForecastRun forecastRun, ModelAlternative modelAlt)
	{
		return fillInComputeOptions(forecast, forecastRun, modelAlt, null, null);
	}

	/**
	 * Builds fresh ComputeOptions for the alternative and attaches them; returns null on success
	 * or error text when the program order is invalid.
	 */
	public static String fillInComputeOptions(Forecast forecast, ForecastRun forecastRun, ModelAlternative modelAlt, String dssFile, String key)
	{
		ComputeOptions co = new ComputeOptions();

		// An empty string is treated like null, so an empty dssFile falls back to the forecast's
		// file.
		if (dssFile != null && !dssFile.isEmpty())
		{
			co.setDssFilename(dssFile);
		} else
		{
			co.setDssFilename(forecast.getForecastDSSFilename());
		}

		String fpart;
		String fullFPart;
		// With a key such as "K", the F part comes from getFPart(modelAlt, "K") and the full F
		// part is "K" itself; otherwise both come from the run.
		if (key != null && !key.isEmpty())
		{
			fpart = forecastRun.getFPart(modelAlt, key);
			fullFPart = key;
		} else
		{
			fpart = forecastRun.getFPart(modelAlt);
			fullFPart = forecastRun.getKey();
		}
		co.setFpart(fpart);
		co.setFullFpart(fullFPart);

		co.setRunDirectory(forecast.getForecastDirectory());
		co.setRunTimeWindow(forecast.getRunTimeWindow());

		co.setSimulationName(forecast.getName());
		co.setProgramName(modelAlt.getProgram());
		co.setTimeZoneOffset(Project.getCurrentProject().getGmtOffset());
		co.setUser(System.getProperty("user.name"));

		String variantName = forecastRun.getProgramOrder().getName();
		// The alternative's variant name is overwritten with the run's program order name on every
		// call.
		modelAlt.setVariantName(variantName);
/*
		The ProgramOrder of the Run stores the Position and the Input Position of a ModelAlternative.
		The position is the order in which the model should be computed.
		The input position informs which other models must have data fetched and used in order
		to compute the data for that model.
 */
		ProgramOrderItem poi = forecastRun.getProgramOrderItemFor(modelAlt);
		// Without a program order item, the input and model positions are left at the
		// ComputeOptions defaults.
		if(poi != null)
		{
			int inputNum = poi.getInputModelNumber();
			int modelPosition = poi.getIndex();
			if(modelPosition < 0)
			{
				// no index in the ProgramOrderItem, get the model position from the
				// position of the alternative in the ForecastRun
				int pos = forecastRun.getModelAlternatives().indexOf(modelAlt);
				// An alternative that is not in the run gives -1, which is clamped to position 0.
				modelPosition = Math.max(pos, 0);
			}
			co.setInputPosition( inputNum );
			co.setModelPosition( modelPosition);
			// A model may not take input from a later position. For example, input 3 with position
			// 1 returns an error, and the new options are never attached.
			if(inputNum > modelPosition)
			{
				return ModelI18n.getI18n("ForecastRun.Compute.Msg.BadProgramOrder").format(inputNum, modelPosition);
			}
		}
		modelAlt.setComputeOptions(co);

		return null;
	}

	/**
	 * @return true if modelAlt needs to be recomputed
	 */
	protected boolean shouldCompute(ModelAlternative modelAlt)
	{
		// Forcing applies to every model when _forceRecompute is set, but only to the target
		// alternative when _forceModelAltToCompute is set.
		if (_forceRecompute || (modelAlt == _modelAltToCompute && _forceModelAltToCompute))
		{
			return true;
		}
		// get the last compute time
		HecTime time = _forecast.getLastComputeTime(_forecastRun, modelAlt);
		// A model with no defined compute time, such as one cleared after a failure or cancel, is
		// always computed.
		if( time == null || ! time.isDefined())
		{
			return true;
		}
		// The cast holds on the path through computeModel, which has already rejected plugins that
		// are not RtsPlugin.
		RtsPlugin plugin = (RtsPlugin) RtsPluginManager.getPlugin(modelAlt.getProgram());
		return plugin.needToCompute(modelAlt, time);
	}

	public int getModelCount()
	{
		// With a target, the count is its index plus one, so a target at index 2 gives 3; a target
		// not in the run gives 0.
		if(_modelAltToCompute != null)
		{
			return getModelIndex(_modelAltToCompute)+1;
		}
		return _forecastRun.getModelAlternatives().size();
	}

	private int getModelIndex(ModelAlternative modelAltToCompute)
	{
		return _forecastRun.getModelAlternatives().indexOf(modelAltToCompute);
	}

	public boolean cancelCompute()
	{
		// The flag stops the model loops between models; the plugin call below stops one that is
		// already running.
		_computeCanceled = true;
		if(_computingPlugin != null)
		{
			_computingPlugin.cancelCompute();
		}
		return true;
	}

	@Override
	public String getLogFile()
	{
		// The log path is the run's log file name joined onto the forecast directory.
		String dir = _forecast.getForecastDirectory();
		// The log is named after the run key inside the forecast directory; for example, key "abc"
		// gives abc.log, and a run with no key (no model alternative picked) logs to <name>.log.
		String file = RMAIO.concatPath(dir, _forecastRun.getLogFileName());
		return file;
	}

	public String getName()
	{
		return _forecastRun.getName();
	}

	@Override
	public boolean needToCompute()
	{
		System.out.println("needToCompute TODO implement me");
		return false;
	}

	@Override
	public String toString()
	{
		return _forecastRun.getName();
	}

	/**
	 * Used only by the next compute() call, which clears both values.
	 */
	public void setKeyAndFile(String key, String dssFile)
	{
		_computeKey = key;
		_computeDssFile = dssFile;
	}

	/**
	 * The full-run loop breaks after computing this alternative; a null value never matches a
	 * non-null alternative.
	 */
	public void setRunThruModelAlternative(ModelAlternative runThruAlt)
	{
		_runThruModelAlt = runThruAlt;
	}

	public boolean wasComputeSuccessful()
	{
		return _computeSuccessful;
	}

	/**
	 * Sends every forecast message into the compute message log; the view name and progress flag
	 * are ignored, and Message objects are reduced to their text.
	 */
	public class MessageTakerToComputeListener implements MessageTaker
	{
		public void addMessage(String message)
		{
			addComputeMessage(message);
		}

		public void addMessage(Message message)
		{
			addMessage(message.getMessageTxt());
		}

		public void addMessage(String viewName, String message)
		{
			addMessage(message);
		}

		public void addMessage(String viewName, Message message)
		{
			addMessage(message);
		}

		public void addMessage(String viewName, String message, boolean showProgress)
		{
			addMessage(message);
		}

		public void addMessage(String viewName, Message message, boolean showProgress)
		{
			addMessage(message);
		}
	}

	public void setSkipModelComputeAlts(List<ModelAlternative> skipModelComputeAlts)
	{
		// The caller's list is copied, so later changes to it have no effect here; null simply
		// clears the skip list.
		_skipModelComputeAlts.clear();
		if(skipModelComputeAlts != null)
		{
			_skipModelComputeAlts.addAll(skipModelComputeAlts);
		}
	}

	public void setAutoRunPost(boolean autoRunPost)
	{
		_autoRunPost = autoRunPost;
	}
}
