/*
 * Menu action named after one WAT report. Firing it hands that report to the report generator.
 */
package hec2.wat.action;

import com.rma.client.BrowserAction;

import hec2.wat.reports.ReportGenerator;
import hec2.wat.reports.WatReport;

import java.awt.event.ActionEvent;

public class WatReportAction extends BrowserAction
{
	private WatReport _report;
	public WatReportAction(WatReport watReport)
	{
		super(watReport.getName(), null, "displayWatReport");
		_report = watReport;
	}

	public void actionPerformed(ActionEvent e)
	{
		ReportGenerator.generateReport(_report);
	}
}
