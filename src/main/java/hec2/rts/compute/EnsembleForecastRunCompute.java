/*
 * Runs an ensemble forecast by creating one EnsembleCompute per computing ensemble member and
 * submitting them all to a fixed thread pool. It then waits on each member's future, turns member
 * failures into error messages, reports completion, reopens the plugin projects and shuts the pool
 * down. The no-argument compute consumes any pending key or DSS file override and sets the
 * progress scale before calling compute(dssFile, key), which in turn calls setupCompute to build
 * the pool and the per-plugin locks. Member computes are given this object, so they can use
 * lockPlugin/unlockPlugin, which wrap the per-plugin locks, and the shared progress counter.
 */
package hec2.rts.compute;

import com.rma.model.Project;
import com.rma.util.I18n;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.metrics.RtsMetricsService;
import hec2.rts.model.ComputeOptions;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.Forecast;
import hec2.rts.model.ModelI18n;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.EnsemblePlugin;
import hec2.rts.plugin.PluginProjectListener;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.Action;

import rma.util.logging.MarkingClassLogger;

import usace.metrics.services.Metrics;
import usace.metrics.services.Timer;

public class EnsembleForecastRunCompute extends ForecastRunCompute
{
	private MarkingClassLogger _logger = MarkingClassLogger.forMarkingClass(EnsembleForecastRunCompute.class);
	private int _numThreads;
	private ExecutorService _execService;
	/**
	 * Holds one lock per plugin, filled in setupCompute. Alternatives that share a plugin also
	 * share its lock.
	 */
	private final Map<RtsPlugin, Lock> _locks;
	/**
	 * Counts progress steps reported so far. It is reset in compute and setupCompute and changed
	 * only in the synchronized increment methods.
	 */
	private int _lastProgress;
	/**
	 * Holds the percent of progress per model step, set by calcModelCount.
	 */
	private double _factor;
	private List<EnsembleCompute> _computes = new ArrayList<>();
	/**
	 * The capacity hint is 0 because _computes is still empty when this initializer runs.
	 */
	private List<Future<Boolean>> _futures = new ArrayList<>(_computes.size());

	public EnsembleForecastRunCompute(EnsembleForecastRun ensembleForecastRun, Forecast forecast,
			boolean forceRecompute)
	{
		super(ensembleForecastRun, forecast, forceRecompute);
		_locks = new ConcurrentHashMap<>();
	}

	public boolean compute()
	{
		// A pending key or DSS file is used for one run only. Both are cleared below, so the next
		// call falls back to the run's key and the forecast's DSS file.
		String key = _computeKey != null ? _computeKey : _forecastRun.getKey();
		String dssFile = _computeDssFile != null ? _computeDssFile : _forecast.getForecastDSSFilename();
		_computeKey = null;
		_computeDssFile = null;
		_lastProgress = 0;
		// Must be set before any member reports progress, since incrementProgress multiplies by
		// it.
		_factor = calcModelCount();
		return compute(dssFile, key);
	}
	
	@Override
	protected void setupCompute(Metrics metrics)
	{
	    Metrics funcMetrics = metrics.createMetrics("setupCompute");
	    try (Timer.Context ctx = funcMetrics.createTimer().start())
	    {
		    super.setupCompute(funcMetrics.createMetrics("super"));
		    
		    _lastProgress = 0;
		    // Clearing drops locks left over from a previous run, whose plugins may no longer be
		    // in the model list.
		    _locks.clear();

			List<ModelAlternative> modelAlts = _forecastRun.getModelAlternatives();

			for (int i = 0; i < modelAlts.size(); i++)
			{
				ModelAlternative modelAlt = modelAlts.get(i);

				if (modelAlt != null)
				{
					// get the plugin associated the model alternative
					RtsPlugin plugin = (RtsPlugin) RtsPluginManager.getPlugin(modelAlt.getProgram());
					if (plugin == null)
						addComputeErrorMessage("Failed to get Plugin for " + modelAlt.getProgram());
					else
					{
						Lock lockForPlugin = _locks.get(plugin);
						if (lockForPlugin == null)
						{
							// The lock is fair, so waiting member threads get it in arrival order.
							lockForPlugin = new ReentrantLock(true);
							_locks.put(plugin, lockForPlugin);
						}
					}
				}
			}

			int[] ensembleMembers = ((EnsembleForecastRun) _forecastRun).getEnsembleMemberSet();
			// The default leaves one core free, e.g. 8 cores gives 7. The
			// EnsembleCompute.ThreadCount system property overrides it.
			_numThreads = Runtime.getRuntime().availableProcessors() - 1;
			_numThreads = Integer.getInteger("EnsembleCompute.ThreadCount", _numThreads);
			// a thread pool needs at least one thread
			_numThreads = Math.max(1, Math.min(_numThreads, ensembleMembers.length));
			_execService = Executors.newFixedThreadPool(_numThreads);
		}
	}

	public boolean compute(String dssFile, String key)
	{
	    Metrics metrics = RtsMetricsService.createMetrics(this.getClass().getSimpleName(), dssFile, key, "compute");
		// This uses the computing member set, while setupCompute sizes the pool from
		// getEnsembleMemberSet.
		int[] ensembleMembers = ((EnsembleForecastRun) _forecastRun).getComputingMembersSet();
	
		// Must run before the member computes are built, because they receive _execService.
		setupCompute(metrics);

		// create a compute for each ensemble member
		long t1 = System.currentTimeMillis();
		_computes.clear();
		_futures.clear();

		for (int i = 0; i < ensembleMembers.length; i++)
		{
			int ensembleMember = ensembleMembers[i];
			// Each member compute receives this run compute, the shared pool and its own metrics
			// child named after the member number.
			EnsembleCompute compute = new EnsembleCompute(this, _execService, ensembleMember,
					metrics.createMetrics("E-"+ensembleMember));
			compute.setModelAlternativeToCompute(_modelAltToCompute, _forceModelAltToCompute);
			_computes.add(compute);
		}

		// The watcher dialog is registered before any member starts.
		getUI().setWatcherDlg(this);
		
        Timer.Context ctx = metrics.createMetrics(
                            Integer.toString(_computes.size()), 
                            "Adding computes").createTimer().start();
        try
        {
            // Submissions are staggered by the EnsembleCompute.StartDelayMs property, 50 ms by
            // default, so 10 members add about half a second. An interrupt during the sleep is
            // swallowed and submission goes on.
            int startDelay = Integer.getInteger("EnsembleCompute.StartDelayMs", 50);
    		for (int i = 0; i < _computes.size(); i++)
    		{
    		    // Futures are added in member order, so index i here matches _computes index i in
    		    // the wait loop below.
    		    Future<Boolean> future = _computes.get(i).execute();
    			_futures.add(future);
    			// delay between starting the computes
    			try
				{
					Thread.sleep(startDelay);
				} catch (InterruptedException e) {}
    		}
        }
        finally 
        {
            ctx.close();
        }

		boolean success = true;

        Metrics computeMetrics = metrics.createMetrics("Awaiting " + _futures.size() + " computes");
        ctx = computeMetrics.createTimer().start();
        try
        {
    		// Waits on every future in order; a null result is counted in metrics but does not
    		// set success to false, while an exception or an interrupt does.
    		for (int i = 0; i < _futures.size(); i++)
    		{
    		    Metrics outcomeMetrics;
    		    try
    		    {
    		        // Blocks until member i finishes. A slow early member delays the checking of
    		        // later ones but does not stop them running.
    		        Boolean successFuture = _futures.get(i).get();
    		        if (successFuture != null)
    		        {
    		            if (!successFuture)
    		            {
    		                success = false;
    		                outcomeMetrics = computeMetrics.createMetrics("failure", "Index: " + i);
    		            }
    		            else
    		            {
    		                outcomeMetrics = computeMetrics.createMetrics("success", "Index: " + i);
    		            }
    		        }
    		        else
    		        {
    		            outcomeMetrics = computeMetrics.createMetrics("null output", "Index: " + i);
    		        }
    		    }
                catch (InterruptedException | ExecutionException e)
                {
                    _logger.atWarning().withCause(e).log("compute exception ");
                    success = false;
                    outcomeMetrics = computeMetrics.createMetrics("exceptional", e.getClass().getSimpleName(), "Index: " + i);
                }
    		    outcomeMetrics.createCounter().inc();
    		}
        }
        finally 
        {
            if (ctx != null)
                ctx.close();
        }		

		// Each member compute whose watComputeSuccessful is false adds a message naming its
		// ensemble id and the model that failed.
		if (!success)
		{
		    metrics.createMetrics("failure").createCounter().inc();
			I18n message = ModelI18n.getI18n("EnsembleCompute.Msg.FailedModel");
			for (int i = 0; i < _computes.size(); i++)
			{
				EnsembleCompute compute = _computes.get(i);
				if (!compute.watComputeSuccessful())
				{
					String msg = message
							.format(compute.getEmsembleId(), EnsembleCompute.getModelAltString(compute.getFailedModel()));
					addComputeErrorMessage(msg);
				}
			}
		}
		else
		{
		    metrics.createMetrics("success").createCounter().inc();
		}
		// Progress is forced to 100 whatever count the members reached.
		setModelProgress(100);

		// add successful or failed in the messages
		String msg = ModelI18n.getI18n("EnsembleCompute.Msg.ComputeCompletionState")
				.format(success ? ComputeStatus.ComputeSuccessFul : ComputeStatus.ComputeFailed);
		addComputeMessage(msg);
		// Completion is reported before the plugin projects are reopened and the pool is shut
		// down.
		computeComplete(success);

		reopenPluginProjects();
		// shutdown lets any remaining tasks finish. The wait is capped at one hour, and an
		// interrupt is only printed.
		_execService.shutdown();
		try
		{
			_execService.awaitTermination(1, TimeUnit.HOURS);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		// The elapsed time starts when the member computes are created. It includes the stagger,
		// the waiting, the project reopening and the pool shutdown.
		long t2 = System.currentTimeMillis();
		long diff = t2 - t1;
		msg = ModelI18n.getI18n("EnsembleCompute.Msg.TotalComputeTime").format(diff);
		_logger.atInfo().log(msg);
		
		addComputeMessage(msg);

		// Always returns true. The member outcome is passed on only through computeComplete and
		// the messages above.
		return true;
	}

	protected boolean handleComputeFailed(ComputeStatus rv, ModelAlternative modelAlt)
	{
		// Always returns false after clearing the compute time for this alternative.
		_forecast.setLastComputeTime(_forecastRun, modelAlt, null); // we don't have a single return value for an Ensemble run
		return false;
	}

	private void reopenPluginProjects()
	{
		List<ModelAlternative> modelAlts = _forecastRun.getModelAlternatives();
		// The set keeps each plugin once, even when several alternatives use it.
		Set<SimpleRtsPlugin> pluginsToOpen = new HashSet<>();
		for (int i = 0; i < modelAlts.size(); i++)
		{
			ModelAlternative modelAlt = modelAlts.get(i);
			if (modelAlt != null)
			{
				// get the plugin associated the model alternative
				RtsPlugin plugin = (RtsPlugin) RtsPluginManager.getPlugin(modelAlt.getProgram());
				if (plugin != null)
				{
					if (plugin instanceof EnsemblePlugin)
					{
						// strip out any ensemble alternatives since they have the same project as a non ensemble alternative
						EnsemblePlugin eplugin = (EnsemblePlugin) plugin;
						if (!eplugin.isEnsembleAlt(modelAlt))
							pluginsToOpen.add(plugin);
					} else
						pluginsToOpen.add(plugin);
				}
			}
		}

		if (pluginsToOpen.size() > 0)
		{
			List<SimpleRtsPlugin> pluginList = new ArrayList<>(pluginsToOpen);

			PluginProjectListener listener = new PluginProjectListener();
			List<Action> actions = getUI().getActionList();
			// One thread per distinct plugin lets every project load at the same time.
			ExecutorService exec = Executors.newFixedThreadPool(pluginList.size());
			List<Future> loadFutures = listener.loadPluginProjects(pluginList, (Watershed) Project.getCurrentProject(),
					actions, exec);

			try
			{
				for (int i = 0; i < loadFutures.size(); i++)
				{
					try
					{
						// Each load is awaited in turn. A failed load is printed and the remaining
						// loads are still awaited.
						loadFutures.get(i).get();
					
					} catch (InterruptedException | ExecutionException e)
					{
						e.printStackTrace();
					}
				}
			} finally
			{
				exec.shutdown();
				try
				{
					// Waits up to 60 seconds. On interrupt the thread's interrupt flag is set
					// again for callers.
					exec.awaitTermination(60, TimeUnit.SECONDS);
				} catch (InterruptedException e)
				{
					_logger.atWarning().withCause(e).log("loadPluginProjects:interrupted waiting for plugins to close "+e);
					Thread.currentThread().interrupt();
				}

			}

		}
	}

	protected boolean fillinComputeOptions(ModelAlternative modelAlt, String dssFile, String key)
	{
		// A null result means the options were filled. Otherwise the error text is recorded and
		// false is returned.
		String errors = fillInComputeOptions(_forecast, _forecastRun, modelAlt, dssFile, key);
		if (errors != null)
		{
			addComputeErrorMessage(errors);
			return false;
		}
		// The force flag is applied only after the options were filled without errors.
		modelAlt.getComputeOptions().setForceCompute(_forceRecompute);
		
		return true;
	}

	public EnsembleForecastRun getForecastRun()
	{
		return (EnsembleForecastRun) _forecastRun;
	}

	public boolean isComputeCanceled()
	{
		return _computeCanceled;
	}

	
	
	public Forecast getForecast() {
		return _forecast;
	}

	public boolean shouldAutoRunPost()
	{
		return _autoRunPost;
	}

	
	public ModelAlternative getRunThruModelAlt() {
		return _runThruModelAlt;
	}

	/**
	 * Returns false if setupCompute made no lock for this plugin or the wait was interrupted. A
	 * caller must call unlockPlugin only after a true result, because releasing a ReentrantLock
	 * not held by the thread throws IllegalMonitorStateException.
	 */
	public boolean lockPlugin(RtsPlugin rtsPlugin)
	{
		Lock lockForPlugin = _locks.get(rtsPlugin);
		if (lockForPlugin == null)
		{
			_logger.atInfo().log("No lock for plugin: " + rtsPlugin);
			return false;
		}	
		try
		{
			// Blocks until the fair lock is free, but still responds to thread interrupts.
			lockForPlugin.lockInterruptibly();
			_logger.atInfo().log("locked " + rtsPlugin.getName());
			return true;
		}catch (InterruptedException e)
		{
			_logger.atWarning().withCause(e).log("interrupted locking " + rtsPlugin.getName());
			return false;
		}
	}

	public void unlockPlugin(RtsPlugin rtsPlugin)
	{
		Lock lockForPlugin = _locks.get(rtsPlugin);
		if (lockForPlugin == null)
			_logger.atInfo().log(" No lock for plugin: " + rtsPlugin);
		else
		{
			// Must be called on the thread that holds the lock.
			lockForPlugin.unlock();
			_logger.atInfo().log("unlocked " + rtsPlugin.getName());
		}
	}

	/**
	 * Counts the non-null alternatives up to and including the run-through alternative, then
	 * returns 100 divided by members times that count. E.g. the run-through is the 2nd of 4
	 * alternatives, so cnt is 2; with 10 members the total is 20 and the factor is 5.0. A total of
	 * zero gives infinity in this double division.
	 */
	private double calcModelCount()
	{
		int cnt = 0;
	
		List<ModelAlternative> modelAlts = _forecastRun.getModelAlternatives();

		ModelAlternative runThruModel = getForecastRun().getRunThroughtModelAlt();
		int size = modelAlts.size();
		for (int i = 0; i < size; i++)
		{
			ModelAlternative modelAlt = modelAlts.get(i);

			if (modelAlt != null)
				cnt += 1;

			if (runThruModel != null)
			{
				// Compared by identity. The run-through alternative is counted before the loop
				// stops.
				if (modelAlt == runThruModel)
					break;
			}
		}
				
		int total = ((EnsembleForecastRun) _forecastRun).getComputingMembersSet().length *cnt;


		return 100.0/total;
	}
	
	/** an ensemble computes via multiple EnsembleCompute objects.
	 * it doesn't get computed as a single model
	 */
	public int getModelCount()
	{
		return 1;
	}

	

	
	/**
	 * Synchronized so concurrent callers do not lose increments. E.g. with a factor of 5.0 the
	 * third call gives 15. The UI update is posted to the Swing event thread with the value
	 * truncated to int.
	 */
	public synchronized void incrementProgress()
	{
		_lastProgress++;
		
		double progress = _lastProgress * _factor;
		
		EventQueue.invokeLater(()->setModelProgress((int)progress));
	}
	
	@Override
	public boolean cancelCompute()
	{
		// Only when the base cancel succeeds are the member computes cancelled and the pool
		// interrupted with shutdownNow, waiting at most 10 seconds.
		boolean rv = super.cancelCompute();
	
		if (rv)
		{
			if (_computes != null)
				_computes.stream().forEach(s->s.cancelCompute());
			
			if (_execService != null)
			{
				_execService.shutdownNow();
				try
				{
					_execService.awaitTermination(10, TimeUnit.SECONDS);
				} catch (InterruptedException e)
				{
					// ignored
				}
			}
		}
		
		return rv;
	}

	/**
	 * Unlike incrementProgress, this passes the raw step count, not scaled by _factor, and updates
	 * progress on the calling thread.
	 */
	public synchronized void incrementModelProgress()
	{
		_lastProgress++;

		setModelProgress(_lastProgress);
	}

	
	protected boolean shouldCompute(ModelAlternative modelAlt)
	{
		
		// Both branches return true, so every alternative is computed whatever the base check and
		// the ensemble option say.
		boolean shouldCompute = super.shouldCompute(modelAlt);
		if (!shouldCompute)
		{
			ComputeOptions co = (ComputeOptions) modelAlt.getComputeOptions();
			if (co.isEnsembleCompute() == false)
				return true;
		}
		
		return true;
	}

	public List<EnsembleCompute> getEnsembleComputes()
	{
		return _computes;
	}
	
	/**
	 * Null futures are ignored; any other future is appended after the member futures.
	 */
	public void addFuture(Future<Boolean> future)
	{
		if (future == null)
			return;
		_futures.add(future);
	}

	/**
	 * Work is driven through compute, so running this object as a task does nothing.
	 */
	@Override
	public void run()
	{
		// nothing to do here
	}
	
}
