/*
 * Opens a new automatic forecast table dialog over the browser frame on every invocation; the
 * action is marked as needing an open project.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsI18n;
import hec2.rts.editors.AutoforecastTableDlg;

import java.awt.event.ActionEvent;

public class AutoForecastTableAction extends RtsBrowserAction
{
	public AutoForecastTableAction()
	{
		super(RtsI18n.getI18n("AutoForecastTable.Title"),null, "autoForecastTableAction");
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		AutoforecastTableDlg dlg = new AutoforecastTableDlg(Browser.getBrowserFrame());
		dlg.setVisible(true);
	}
}
