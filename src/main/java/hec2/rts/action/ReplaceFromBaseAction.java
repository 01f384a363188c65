/*
 * Popup action that delegates the replace-from-base step to the forecast models panel passed in at
 * construction.
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;

import hec2.rts.client.RtsI18n;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.event.ActionEvent;

public class ReplaceFromBaseAction extends BrowserAction
{
	/**
	 * The panel given to the constructor; actionPerformed calls it directly, so it must not be
	 * null.
	 */
	private ForecastModelsPanel _modelsPanel;
	
	public ReplaceFromBaseAction(ForecastModelsPanel forecastModelsPanel)
	{
		super(RtsI18n.getI18n("ForecastTab.Popup.ReplaceFromBase"), null,"replaceFromBaseAction");
		_modelsPanel = forecastModelsPanel;

	}

	public void actionPerformed(ActionEvent e)
	{
		// All the work happens in the panel.
		_modelsPanel.replaceFromBaseAction();

	}
}
