/*
 * Declares the Freeze button action of the forecast tab and marks it as requiring a forecast.
 */
package hec2.rts.action;

import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

public class FreezeForecastAction extends RtsBrowserAction
{
	public FreezeForecastAction() 
	{
		super(RtsI18n.getI18n("ForecastTab.Button.Freeze"), null, "freezeForecastAction");
		setNeedsForecast(true);
	}

	public void actionPerformed(ActionEvent e) 
	{
		// TODO unfinished		
	}
}
