/*
 * Forwards to the time window editing of the forecast tab, and is marked as needing a forecast
 * rather than just a project.
 */
package hec2.rts.action;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

public class EditForecastTimeWindowAction extends RtsBrowserAction
{
  public EditForecastTimeWindowAction()
  {
    super(RtsI18n.getI18n("ForecastTab.Button.EditTimeWindow"), null, "editForecastTimeWindow");
    setNeedsForecast(true);
  }
  
  public void actionPerformed(ActionEvent e)
  {
    RTS.getBrowserFrame().getForecastTab().editTimeWindowAction();
  }
}
