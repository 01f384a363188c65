package hec2.rts.action;

import com.rma.client.BrowserAction;

import hec2.rts.client.RtsI18n;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

/** Simple action for the Run Forecast button and menu item on the Forecast tab */

public class ComputeForecastRunAction extends BrowserAction
{
	/**
	 * Panel that performs the compute.
	 */
	private ForecastModelsPanel _modelsPanel;
	
	/**
	 * Constructs the action
	 * 
	 * @param forecastModelsPanel - panel that performs the compute
	 * 
	 */
	public ComputeForecastRunAction(ForecastModelsPanel forecastModelsPanel)
	{
		super(RtsI18n.getI18n("ForecastTab.Button.Compute"), null, "computeForecastRun");
		// No accelerator key is bound to this action.
		putValue(ACCELERATOR_KEY, null);
		_modelsPanel = forecastModelsPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		boolean forceRecompute = false;
		// Holding Ctrl while triggering the action forces a full recompute.
		if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0)
			forceRecompute = true;
		
		// Either the Ctrl modifier or the panel's own request is enough to force a recompute.
		if (_modelsPanel.shouldRecomputeAll())
			forceRecompute = true;
		
		_modelsPanel.computeAction(forceRecompute);
	}
}
