package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsI18n;
import hec2.rts.editors.testing.ComputeCompareResultsDlg;

import java.awt.event.ActionEvent;

/**
 * Action that opens the compute results comparison dialog.
 */
public class ComputeResultsCompareAction extends RtsBrowserAction
{
	public ComputeResultsCompareAction()
	{
		super(RtsI18n.getI18n("ComputeTesting.Action.ResultsCompare"), null, "computeResultsCompareAction");
	}
	/**
	 * An event handler for the Results Compare option
	 * This method just opens the results compare dialog
	 * @param evt
	 */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// A fresh non-modal dialog is built on each invocation, so several can be open at once.
		ComputeCompareResultsDlg dlg = new ComputeCompareResultsDlg(Browser.getBrowserFrame(), false);//is not modal
		dlg.fillForm();
		dlg.setVisible(true);
	}
}
