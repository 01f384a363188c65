/*
 * Opens a DSS list viewer on the DSS file of the forecast currently on the forecast tab. The
 * action is marked as needing a forecast.
 */
package hec2.rts.action;

import hec.dssgui.ListSelection;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.Forecast;
import hec2.rts.ui.ForecastModelsPanel;
import hec2.rts.ui.ForecastTab;

import java.awt.event.ActionEvent;

public class ForecastDssFileAction extends RtsBrowserAction
{
  private ForecastModelsPanel _modelsPanel;
  public ForecastDssFileAction(ForecastModelsPanel forecastModelsPanel)
  {
    super(RtsI18n.getI18n("ForecastTab.Button.ForecastDssView"), null, "forecastDssFileView");
    _modelsPanel = forecastModelsPanel;
    setNeedsForecast(true);
  }
  
  public void actionPerformed(ActionEvent e)
  {
    ForecastTab tab = RTS.getBrowserFrame().getForecastTab();
    Forecast f = tab.getForecast();
    // When the tab has no forecast, no viewer is created.
    if (f == null) return;
    ListSelection dssVue = new ListSelection("Forecast DSS File",
                                             2, false, false);    
    dssVue.setDssFilename(f.getForecastDSSFilename());
    dssVue.setVisible(true);
  }
}
