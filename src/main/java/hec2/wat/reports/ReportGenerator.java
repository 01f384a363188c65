/*
 * Static helper that builds a report frame, creates its content, centers it on the browser frame
 * and shows it; a null report gives null.
 */
package hec2.wat.reports;

import com.rma.client.Browser;

public class ReportGenerator
{
	
	private ReportGenerator(){}
	
	public static WatReportFrame generateReport(WatReport report)
	{
		if(report==null) 
			return null;
		WatReportFrame reportframe = new WatReportFrame(report);
		reportframe.createReport();
		reportframe.setLocationRelativeTo(Browser.getBrowserFrame());
		reportframe.setVisible(true);
		return reportframe;
	}

}
