/*
 * Opens the log of a forecast run by delegating to the forecast models panel; it needs a forecast.
 */
package hec2.rts.action;

import hec2.rts.client.RtsI18n;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.event.ActionEvent;

public class ViewForecastRunLogAction extends RtsBrowserAction{
	private ForecastModelsPanel _modelsPanel;
	
	public ViewForecastRunLogAction(ForecastModelsPanel fmp) {
		super(RtsI18n.getI18n("ForecastTab.Popup.ViewLog"), null, "viewForecastRunLog");
		setNeedsForecast(true);
		_modelsPanel = fmp;
	}
	
	/**
	 * notMenuAction picks the button label instead of the popup label, and this constructor always
	 * uses a separate action command, viewForecastRunLogButton.
	 */
	public ViewForecastRunLogAction(ForecastModelsPanel forecastModelsPanel, boolean notMenuAction) {
		super(notMenuAction ? RtsI18n.getI18n("ForecastTab.Button.ViewLog") : 
			RtsI18n.getI18n("ForecastTab.Popup.ViewLog"), null, "viewForecastRunLogButton");
		setNeedsForecast(true);
		_modelsPanel = forecastModelsPanel;
	}
	
	/**
	 * Both constructors store the panel, so every instance goes through the same panel method.
	 */
	public void actionPerformed(ActionEvent e) {
		_modelsPanel.viewForecastRunLogAction();
	}

}
