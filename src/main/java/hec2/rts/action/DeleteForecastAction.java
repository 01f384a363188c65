/*
 * Hands deletion of the forecast over to the forecast tab of the main frame, and is marked as
 * needing an open project; the cast assumes the browser frame is an RtsFrame.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

public class DeleteForecastAction extends RtsBrowserAction
{
  public DeleteForecastAction()
  {
    super(RtsI18n.getI18n("ForecastTab.Button.Delete"), null, "deleteForecastAction");
    setNeedsProject(true);
  }
  
  public void actionPerformed(ActionEvent e)
  {
    RtsFrame rf = (RtsFrame)Browser.getBrowserFrame();
    rf.getForecastTab().deleteForecastAction();
  }
}
