/*
 * Forwards the request for forecast info to the forecast tab of the main frame. It is marked as
 * needing a forecast, and the cast assumes the browser frame is an RtsFrame.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

/**
 *  Request forecast info
 */
public class ForecastInfoAction extends RtsBrowserAction
{
  public ForecastInfoAction()
  {
    super(RtsI18n.getI18n("ForecastTab.Button.Info"), null, "forecastInfoAction");
    setNeedsForecast(true);
  }

  public void actionPerformed(ActionEvent e)
  {
    RtsFrame rf = (RtsFrame)Browser.getBrowserFrame();
    rf.getForecastTab().forecastInfoAction();
  }

}
