/*
 * Opens the running annual damages report for the browser's active simulation, but only when that
 * simulation is an FrmSimulation.
 */
package hec2.wat.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.wat.client.WatFrame;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimulation;
import hec2.wat.reports.RunningAnnualDamageReport;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;

/**
 * displays the running annual damages report for the selected simulation
 */
public class RadReportAction extends BrowserAction
{
	public RadReportAction()
	{
		super(WatI18n.getI18n("RadReport.Action"), null, "radReportAction");
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		WatFrame frame = (WatFrame)Browser.getBrowserFrame();
		WatSimulation sim = frame.getActiveSimulation();
		// Any other simulation type, or no active simulation at all, only logs to standard output
		// and returns. instanceof is false for null, so no separate null check is needed.
		if(!(sim instanceof FrmSimulation))
		{
			System.out.println("actionPerformed:selected simulation not an FRA simulation");
			return;
		}
		RunningAnnualDamageReport rpt = new RunningAnnualDamageReport((FrmSimulation)sim);
		rpt.setVisible(true);
	}
}
