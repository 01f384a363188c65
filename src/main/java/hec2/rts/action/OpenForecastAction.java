/*
 * Menu or button action that hands the open-forecast request to the forecast tab of the main
 * frame.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

public class OpenForecastAction extends RtsBrowserAction
{
    public OpenForecastAction()
    {
        super(RtsI18n.getI18n("ForecastTab.Button.Open"), null,
            "openForecastAction");
        // Disabled while no project is open, so the forecast tab is only reached with a project
        // loaded.
        setNeedsProject(true);
    }

    // respond to the Action from the given event
    public void actionPerformed(ActionEvent e)
    {

        ((RtsFrame)Browser.getBrowserFrame()).getForecastTab().openForecastAction();
     }

}
