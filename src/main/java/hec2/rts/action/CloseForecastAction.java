/*
 * Asks the forecast tab to close its forecast; if the close is vetoed through
 * VetoableCloseException, the action ends without notice.
 */
package hec2.rts.action;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.lang.VetoableCloseException;

import java.awt.event.ActionEvent;

public class CloseForecastAction extends RtsBrowserAction
{
	public CloseForecastAction()
	{
		super(RtsI18n.getI18n("ForecastTab.Action.Close"), null, "closeForecastAction");
		setNeedsForecast(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			RTS.getBrowserFrame().getForecastTab().closeForecast();
		}
		catch(VetoableCloseException e1)
		{
			// ignored
		}
	}
}
