/*
 * Menu action that opens a non-modal compute-results comparison dialog, parented to the browser
 * frame, loads its saved list of configuration files and then shows it.
 */
package hec2.wat.benchmarkComparison.actions;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.wat.benchmarkComparison.editors.ComputeCompareResultsDlg;
import hec2.wat.benchmarkComparison.util.BenchmarkComparisonI18n;

import java.awt.event.ActionEvent;

public class ComputeResultsCompareAction extends BrowserAction
{

	public ComputeResultsCompareAction()
	{
		super(BenchmarkComparisonI18n.getI18n("ComputeTesting.Action.ResultsCompare"), null,"computeResultsCompareAction");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		ComputeCompareResultsDlg dlg = new ComputeCompareResultsDlg(Browser.getBrowserFrame(),false);
		dlg.fillForm();
		dlg.setVisible(true);
	}

}
