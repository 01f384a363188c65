/*
 * Popup action that makes the run selected in the forecast models panel the active run.
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;

import hec2.rts.client.RtsI18n;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.event.ActionEvent;

public class SetActiveRunAction extends BrowserAction{
	private ForecastModelsPanel _modelsPanel;
	
	public SetActiveRunAction(ForecastModelsPanel forecastModelsPanel) {
		super(RtsI18n.getI18n("ForecastTab.Popup.SetRunActive"), null, "setRunActiveAction");
		_modelsPanel = forecastModelsPanel;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Passes true to the panel; the panel given at construction does the work.
		_modelsPanel.setRunActiveAction(true);
	}

}
