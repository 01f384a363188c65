/*
 * Supplies the client-side hooks that the compute layer calls through IForecastRunComputeUI. It
 * hands out the program toolbar's actions, optionally opens an EnsembleComputeWatcherDlg, and
 * repaints map schematics after a run. It also cancels a forecast copy by closing the forecast and
 * then deleting it.
 */
package hec2.rts.client;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.MapSchematic;
import com.rma.client.ToolBarGroup;
import com.rma.model.Project;
import com.rma.script.BrowserWrapper;

import hec2.rts.compute.EnsembleForecastRunCompute;
import hec2.rts.compute.IForecastRunComputeUI;
import hec2.rts.lang.VetoableCloseException;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.ui.ForecastDeleter;

import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ForecastRunComputeUIImpl implements IForecastRunComputeUI
{
	EnsembleComputeWatcherDlg _watcher = null;
	
	public List<Action> getActionList()
	{
		List<Action> actions = null;
		// Requires the browser frame to be an RtsFrame or null. A null frame, or one without a
		// toolbar, makes the method return null rather than an empty list.
		RtsFrame frame = (RtsFrame)Browser.getBrowserFrame();
		if(frame != null)
		{
			ToolBarGroup toolbar = frame.getProgramToolbar(); 
			if(toolbar != null)
				actions = toolbar.getActions();			
		}
		return actions;
	}
	
	public void setWatcherDlg(EnsembleForecastRunCompute ensembleForecastRunCompute)
	{
		// Boolean.getBoolean is true only when the system property Ensemble.WatchCompute equals
		// "true", ignoring case. Otherwise no dialog is created and _watcher keeps its previous
		// value.
		if(Boolean.getBoolean("Ensemble.WatchCompute"))
		{
			_watcher = new EnsembleComputeWatcherDlg(ensembleForecastRunCompute);
			_watcher.setVisible(true);
		}
	}

	/**
	* Paints any maps that contain the forecast run.
	* 
	* @param forecastRun Manager to search for
	*/
   @Override
   public void paintMaps(ForecastRun forecastRun)
   {
		List<MapSchematic> maps = BrowserWrapper.getFrame().getMapSchematicsContainingManager(forecastRun);

		for (int i = 0; i < maps.size(); i++)
		{
			maps.get(i).paintMap();
		}
   }

	/**
	* Paints the maps on the forecast tab when the forecast has a single run.
	* 
	* @param forecast Manager to search for
	*/
   @Override
   public void paintMaps(Forecast forecast) {
		List<ForecastRun> runs = forecast.getForecastRuns();

		// A forecast with zero runs or with several runs repaints nothing.
		if (runs.size() == 1)
		{
			List<MapSchematic> maps = RTS.getBrowserFrame().getMapSchematicsForTab(RTS.getBrowserFrame().getForecastTab());

			for (int i = 0; i < maps.size(); i++)
			{
				maps.get(i).paintMap();
			}
		}
   }

	public boolean cancelCopyForecastRun(Forecast forecast) {
		BrowserFrame f = Browser.getBrowserFrame();
		if (f instanceof RtsFrame) {
			RtsFrame frame = (RtsFrame) f;
			// The forecast is marked canceled before the tab is closed. If the close is vetoed,
			// the method returns false and the canceled flag stays set.
			forecast.setCanceled(true);
			try {
				frame.getForecastTab().closeForecast();
			} catch (VetoableCloseException e1) {
				return false;
			}
			Object[] forecastArr = {Project.getCurrentProject().getManagerProxy(forecast)}; 
			final ForecastDeleter forecastDeleter = 
				new ForecastDeleter(forecastArr, true);
			// Deletion is queued on the event dispatch thread, so true is returned before the
			// forecast has actually been deleted.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					forecastDeleter.run();
				}
			});
			return true;
		}
		return false;
	}
}
