/*
 * Action that opens a non-modal dialog for copying compute results, fills it, and preselects the
 * simulation that is active in the WAT frame before showing it.
 */
package hec2.wat.benchmarkComparison.actions;

import com.rma.client.BrowserAction;

import hec2.wat.WAT;
import hec2.wat.benchmarkComparison.editors.CopyComputeResultsDialog;
import hec2.wat.benchmarkComparison.util.BenchmarkComparisonI18n;
import hec2.wat.client.WatFrame;
import hec2.wat.model.WatSimulation;

import java.awt.event.ActionEvent;

public class ComputeResultsSaveResultsAction extends BrowserAction
{
	public ComputeResultsSaveResultsAction()
	{
		super(BenchmarkComparisonI18n.getI18n("ComputeTesting.Action.SaveResults"), null,"computeTestingSaveResultsAction");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		CopyComputeResultsDialog dlg = new CopyComputeResultsDialog(WAT.getBrowserFrame(), false);
		dlg.fillForm();

		WatFrame frame = WAT.getBrowserFrame();
		WatSimulation sim = frame.getActiveSimulation();
		// The simulation is read when the action fires and set before setVisible, so the dialog
		// opens with the current simulation already chosen.
		dlg.setSelectedSim(sim);
		dlg.setVisible(true);
	}
}
