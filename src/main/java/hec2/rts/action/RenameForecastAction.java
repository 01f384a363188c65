/*
 * Menu or button action that hands the rename request to the forecast tab of the main frame.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

public class RenameForecastAction extends RtsBrowserAction
{
    public RenameForecastAction()
    {
        super(RtsI18n.getI18n("ForecastTab.Button.Rename"), null,
              "renameForecastAction");
        // Needing a forecast also sets needs-project, so the action is disabled until a forecast
        // is open.
        setNeedsForecast(true);
     }

    // respond to the Action from the given event
    public void actionPerformed(ActionEvent e)
    {
       ((RtsFrame)Browser.getBrowserFrame()).getForecastTab().renameForecastAction();
    }

}
