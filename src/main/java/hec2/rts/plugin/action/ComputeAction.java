/*
 * Runs one model alternative through its plugin as a Computable. A user action locates the plugin
 * and hands this object to the browser frame, which then calls compute or run. compute fills the
 * selected forecast run's compute options into the alternative, copies the progress handler's
 * listeners onto the plugin and delegates the compute to it. The progress handler is created
 * lazily and is shared by listener registration and error reporting, and the plugin reference is
 * cached after the first successful lookup.
 */
package hec2.rts.plugin.action;

import com.rma.model.Computable;
import com.rma.model.ComputeProgressHandler;
import com.rma.model.ComputeProgressListener;

import hec2.plugin.ComputablePlugin;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.compute.ForecastRunCompute;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.ui.ForecastTab;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Computes the specified model alternative.
 */
public class ComputeAction extends EditActionImpl
	implements Computable
{
	private ComputeProgressHandler _progressHandler;
	private List<ComputeProgressListener> _computeListeners;
	private ComputablePlugin _cplugin;

	public ComputeAction(String pluginName)
	{
		super("Compute", pluginName, "computeModelAction");
	}

	public void actionPerformed(ActionEvent e)
	{
		// The plugin is looked up only here. If compute is called before any action event, it
		// finds no plugin and reports an invalid plugin.
		findPlugin();
		final RtsFrame frame = RTS.getBrowserFrame();
		frame.computeRunAction(this);
	}

	private void findPlugin()
	{
		if (_cplugin == null)
		{
			SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(getPluginName());
			if (plugin instanceof ComputablePlugin)
				_cplugin = (ComputablePlugin) plugin;
		}
	}

	public boolean compute()
	{
		initProgressHandler();
		// This test also covers a null reference, because instanceof is false for null. A missing
		// or non-computable plugin therefore ends here with an error message and a failed
		// completion.
		if (!(_cplugin instanceof ComputablePlugin))
		{
			String msg = RtsI18n.getI18n("ForecastRun.Compute.Msg.InvalidPlugin").format(getPluginName());
			_progressHandler.addComputeErrorMessage(msg);
			_progressHandler.computeComplete(false);
			return false;
		}

		ForecastTab ftab = RTS.getBrowserFrame().getForecastTab();
		Forecast forecast = ftab.getForecast();

		// set up the ComputeOptions for this run
		ForecastRun run = ftab.getSelectedForecastRun();
		ForecastRunCompute.fillInComputeOptions(forecast, run, _modelAlt);

		// The plugin receives a new list holding the listeners present at this moment, so
		// listeners added to this action afterwards are not in that list.
		List<ComputeProgressListener> listeners = new ArrayList<ComputeProgressListener>();
		listeners.addAll(_progressHandler.getListeners());
		_cplugin.setComputeListeners(listeners);
		return _cplugin.compute(_modelAlt);
	}

	private void initProgressHandler()
	{
		if (_progressHandler == null)
			_progressHandler = new ComputeProgressHandler();
	}

	public void run()
	{
		compute();
	}

	public boolean isComputable()
	{
		return true;
	}

	public void addComputeListener(ComputeProgressListener listener)
	{
		initProgressHandler();
		_progressHandler.addComputeListener(listener);
	}

	public void removeComputeProgressListener(ComputeProgressListener listener)
	{
		// With no handler created yet, no listener has been registered, so there is nothing to
		// remove.
		if (_progressHandler == null)
			return;
		_progressHandler.removeComputeProgressListener(listener);
	}

	public int getModelCount()
	{
		return 1;
	}

	/**
	 * Cancel whatever compute process is currently in progress.
	 * @return true if the cancel was performed successfully.
	 */
	public boolean cancelCompute()
	{
		if (_cplugin != null)
			return _cplugin.cancelCompute();
		return false;
	}

	/* (non-Javadoc)
	 * @see com.rma.model.Computable#getLogFile() */
	public String getLogFile()
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.rma.model.Computable#getName() */
	public String getName()
	{
		return _modelAlt.getName();
	}

	/* (non-Javadoc)
	 * @see com.rma.model.Computable#needToCompute() */
	public boolean needToCompute()
	{
		return true;
	}
}
