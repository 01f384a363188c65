/*
 * Popup action that passes a request to display a forecast run on the map straight to the models
 * panel given at construction. It sets no project or forecast requirement itself.
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;

import hec2.rts.client.RtsI18n;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.event.ActionEvent;

public class DisplayForecastRunInMapAction extends BrowserAction
{
  private ForecastModelsPanel _modelsPanel;
  public DisplayForecastRunInMapAction(ForecastModelsPanel forecastModelsPanel)
  {
    super(RtsI18n.getI18n("ForecastTab.Popup.DisplayRun"), null, "displayForecastRun");
    _modelsPanel = forecastModelsPanel;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    _modelsPanel.displayMapAction();
  }

}
