/*
 * Delegates archiving to the forecast tab of the RTS browser frame; the action is marked as
 * needing an open project.
 */
package hec2.rts.action;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

public class ArchiveForecastAction extends RtsBrowserAction
{
	public ArchiveForecastAction()
	{
		super(RtsI18n.getI18n("ForecastTab.Button.Archive"), null, "archiveForecastAction");
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		RTS.getBrowserFrame().getForecastTab().archiveForecastAction();
	}
}
