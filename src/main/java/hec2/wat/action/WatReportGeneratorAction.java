/*
 * Opens a new report editor dialog over the browser frame each time it fires. Its label comes from
 * the ReportEditor.Action i18n entry.
 */
package hec2.wat.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.wat.reports.WatReportEditor;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;

public class WatReportGeneratorAction extends BrowserAction
{
	public WatReportGeneratorAction()
	{
		super(WatI18n.getI18n("ReportEditor.Action"), null, "reportGeneratorAction");
	}

	public void actionPerformed(ActionEvent e)
	{
		WatReportEditor dlg = new WatReportEditor(Browser.getBrowserFrame());
		dlg.setVisible(true);
	}
}
