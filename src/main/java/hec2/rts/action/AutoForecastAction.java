/*
 * Opens a new automatic forecast dialog, parented on the browser frame, each time the action
 * fires; the action needs an open project.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsI18n;
import hec2.rts.editors.AutomaticForecastDialog;

import java.awt.event.ActionEvent;

public class AutoForecastAction extends RtsBrowserAction
{
	public AutoForecastAction()
	{
		super(RtsI18n.getI18n("AutoForecast.Action"), null, "autoForecastAction");
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		AutomaticForecastDialog dlg = new AutomaticForecastDialog(Browser.getBrowserFrame());
		dlg.setVisible(true);
	}
}
