/*
 * Popup action that asks the forecast models panel given at construction to save to base.
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;

import hec2.rts.client.RtsI18n;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.event.ActionEvent;

public class SaveToBaseAction extends BrowserAction{
	/**
	 * Supplied by the constructor and never checked, so a null panel fails only when the action is
	 * invoked.
	 */
	private ForecastModelsPanel _modelsPanel;
	
	public SaveToBaseAction(ForecastModelsPanel forecastModelsPanel) {
		super(RtsI18n.getI18n("ForecastTab.Popup.SaveToBase"), null, "saveToBaseAction");
		_modelsPanel = forecastModelsPanel;
	}
	
	public void actionPerformed(ActionEvent e) {
		_modelsPanel.saveToBaseAction();
	}

}
