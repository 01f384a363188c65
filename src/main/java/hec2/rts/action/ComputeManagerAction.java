/*
 * Menu action flagged as needing an open project and forecast, which passes the request on to the
 * browser frame's computeManagerAction.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;

import java.awt.event.ActionEvent;

public class ComputeManagerAction extends RtsBrowserAction
{
	/**
	 * Constructs the action
	 */
	public ComputeManagerAction()
	{
		super(BrowserI18n.getI18n("BrowserFrame.ComputeManagerMenu"), null, "computeManagerAction");
		setNeedsProject(true);
		setNeedsForecast(true);
		
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Browser.getBrowserFrame().computeManagerAction();
	}
}
