/*
 * Button action that opens a ForecastPostDialog for the forecast currently held by the browser
 * frame's forecast tab.
 */
package hec2.rts.action;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.editors.ForecastPostDialog;
import hec2.rts.model.Forecast;
import hec2.rts.ui.ForecastModelsPanel;
import hec2.rts.ui.ForecastTab;

import java.awt.event.ActionEvent;

public class ForecastPostAction extends RtsBrowserAction {
	private ForecastModelsPanel _modelsPanel;
	
	public ForecastPostAction(ForecastModelsPanel forecastModelsPanel) {
		super(RtsI18n.getI18n("ForecastTab.Button.Post"), null, "forecastPostAction");
		_modelsPanel = forecastModelsPanel;
		// Marks the action as forecast-dependent; actionPerformed still returns quietly if the tab
		// holds no forecast.
		setNeedsForecast(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		ForecastTab tab = RTS.getBrowserFrame().getForecastTab();
		Forecast forecast = tab.getForecast();
		if (forecast == null) return; // should never happen as button should be disabled.
		// A new dialog is built on each click with the browser frame as owner, so it gets whatever
		// forecast the tab holds at that moment.
		ForecastPostDialog dlg = new ForecastPostDialog(RTS.getBrowserFrame(), forecast);
		dlg.setVisible(true);
		
		return;
	}

}
