package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

/** Action to continue the forecast on the Forecast tab */

public class ContinueForecastAction extends RtsBrowserAction
{
	
	/**
	 * Constructs the action
	 */
	public ContinueForecastAction()
	{
		// Enabled only when a project is open.
		super(RtsI18n.getI18n("ForecastTab.Button.Continue"), null, "continueForecastAction");
		setNeedsProject(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		((RtsFrame)Browser.getBrowserFrame()).getForecastTab().continueForecastAction();
	}
}
