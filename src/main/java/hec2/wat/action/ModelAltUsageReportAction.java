/*
 * Opens the model alternative usage report window over the browser frame. A new report is created
 * on each run, and the action requires an open project.
 */
package hec2.wat.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.wat.editors.ModelAlternativeUsageReport;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;

public class ModelAltUsageReportAction extends BrowserAction
{
	public ModelAltUsageReportAction()
	{
		super( WatI18n.getI18n( "ModelAltUsageReport.Action" ), null, "modelAltUsageReportAction" );
        setNeedsProject(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
        ModelAlternativeUsageReport report = new ModelAlternativeUsageReport(Browser.getBrowserFrame());
        report.setVisible(true);
	}
	

}
