/*
 * Brings the main frame's forecast tab to the front if another tab is active, then hands the new
 * forecast request to that tab.
 */
package hec2.rts.action;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

public class NewForecastAction extends RtsBrowserAction
{
	/**
	 * Constructor
	 */
	public NewForecastAction()
	{
		super(RtsI18n.getI18n("ForecastTab.Button.New"), null, "newForecastAction");
		this.setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		RtsFrame frame = RTS.getBrowserFrame();
		
		// select forecast tab
		if ( frame.getActiveTab() != frame.getForecastTab() )
		{
			RTS.getBrowserFrame().setActiveTab(frame.getForecastTab());
		}
		
		// The tab is selected before the request is made, so the new forecast is started on the
		// tab the user now sees.
		frame.getForecastTab().newForecastAction();
	}
	
}
