/*
 * Schedules a forecast-run compute for this action's model alternative when the forecast tab is
 * showing, a forecast is open and a run is selected; otherwise the action does nothing. Ensemble
 * runs get the ensemble compute subclass. Both kinds carry the tab's recompute-all flag, its
 * run-through alternative and the alternatives whose model compute is skipped.
 */
package hec2.rts.plugin.action;

import com.rma.client.Browser;

import hec2.plugin.DisplayablePlugin;
import hec2.plugin.SimplePlugin;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.ForecastRunSchedule;
import hec2.rts.client.RtsFrame;
import hec2.rts.compute.EnsembleForecastRunCompute;
import hec2.rts.compute.ForecastRunCompute;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.ui.ForecastTab;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

public class ComputeModelAction extends EditActionImpl
{
	public ComputeModelAction(String name, String pluginName, String command)
	{
		super(name, pluginName, command);
		String tooltip = "Hold Ctrl key to force recompute";
		putValue(SHORT_DESCRIPTION, tooltip);
	}

	public void actionPerformed(ActionEvent e)
	{
		SimplePlugin plugin = RtsPluginManager.getPlugin(getPluginName());
		if (plugin instanceof DisplayablePlugin)
		{
			DisplayablePlugin dplugin = (DisplayablePlugin) plugin;
			if (_needsModelAlt && _modelAlt != null)
			{
				RtsFrame wframe = (RtsFrame) Browser.getBrowserFrame();
				ForecastTab ftab = wframe.getForecastTab();
				if (wframe.getTabbedPane().getSelectedComponent() == ftab)
				{
					// TODO: should confirm that the current RTS contains the model alternative
					Forecast forecast = wframe.getForecastTab().getForecast();
					if (forecast != null)
					{
						ForecastRun run = ftab.getSelectedForecastRun();
						ModelAlternative runThruAlt = ftab.getRunThruModelAlternative();
						List<ModelAlternative> skipModelComputeAlts = ftab.getSkipModelComputeAlts();
						if(run != null)
						{
                            // Holding Ctrl while triggering the action sets forceRecompute, which
                            // matches the tooltip set in the constructor. The flag is passed along
                            // with the alternative to the compute.
                            boolean forceRecompute = isControlDown(e.getModifiers());
                            ForecastRunCompute compute;
							// isEnsembleRun decides the cast, so the run is cast to
							// EnsembleForecastRun only on that branch.
							if (run.isEnsembleRun())
								compute = new EnsembleForecastRunCompute((EnsembleForecastRun) run, forecast, ftab.shouldRecomputeAll());
							else
								compute = new ForecastRunCompute(run, forecast, ftab.shouldRecomputeAll());
							compute.setModelAlternativeToCompute(_modelAlt, forceRecompute);
							compute.setRunThruModelAlternative(runThruAlt);
							compute.setSkipModelComputeAlts(skipModelComputeAlts);
							ForecastRunSchedule.scheduleCompute(compute);
						}
					}
				}
			}
		}
	}

    private boolean isControlDown(int modifiers)
    {
        // Tests only the Ctrl bit of the modifier mask. For example, modifiers of CTRL_MASK plus
        // SHIFT_MASK still give true.
        return (modifiers & KeyEvent.CTRL_MASK) != 0;
    }
}
