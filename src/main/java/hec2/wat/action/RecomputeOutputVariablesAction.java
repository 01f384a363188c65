/*
 * Recomputes and saves the frequency curves for all output variables of one FRM simulation,
 * driving a progress dialog sized to the total variable count. The simulation comes from the
 * constructor or setSimulation. actionPerformed uses the browser frame as parent, and
 * recomputeOutputVariables can be called directly with another window. When the progress dialog
 * goes from visible to hidden without being canceled, a completion message is shown.
 */
package hec2.wat.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec.util.ProgressDialog;

import hec2.wat.model.FrmSimulation;
import hec2.wat.model.tracking.OutputTracker;
import hec2.wat.util.WatI18n;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class RecomputeOutputVariablesAction extends BrowserAction
{
	private FrmSimulation _frmSim;

	public RecomputeOutputVariablesAction(FrmSimulation frmSim)
	{
		super(WatI18n.getI18n("RecomputeOutputVarsAction"), null, "recomputeOutputVariables");

		setSimulation(frmSim);
	}

	public void setSimulation(FrmSimulation frmSim)
	{
		_frmSim = frmSim;
	}

	public void actionPerformed(ActionEvent e)
	{
		recomputeOutputVariables(Browser.getBrowserFrame());
	}

	public void recomputeOutputVariables(Window parent)
	{
		// With no simulation set, the action does nothing.
		if (_frmSim == null)
			return;

		OutputTracker outTracker = _frmSim.getOutputTracker();
		if(outTracker != null)
		{
			// Total steps are summed across the per-model lists, skipping null entries. For
			// example, lists of 3, null and 4 variables give cnt = 7.
			List freqLists = outTracker.getFreqVarListList();
			int cnt = 0;
			for(int i = 0; i < freqLists.size(); i++)
			{
				List modelFreqList = (List)freqLists.get(i);
				if(modelFreqList != null)
					cnt += modelFreqList.size();
			}

			ProgressDialog dlg = null;
			// The progress dialog needs a JDialog or JFrame owner, and any parent that is not a
			// JDialog is cast to JFrame. Both subclasses report completion only on a
			// visible-to-hidden transition, so repeated hide calls produce one message.
			if (parent instanceof JDialog)
			{
				dlg = new ProgressDialog((JDialog)parent, cnt, false)
				{
					public void setVisible(boolean visible)
					{
						boolean wasVisible = isVisible();
						super.setVisible(visible);
						if(!visible && wasVisible)
							showCompleteMessage(parent, canceled());
					}
				};
			}
			else
			{
				dlg = new ProgressDialog((JFrame)parent, cnt, false)
				{
					public void setVisible(boolean visible)
					{
						boolean wasVisible = isVisible();
						super.setVisible(visible);
						if(!visible && wasVisible)
							showCompleteMessage(parent, canceled());
					}
				};
			}

			dlg.setCurrentSize(cnt);

			String msg = WatI18n.getI18n("RecomputeOutputVarsAction.Progress.Title").getText();
			dlg.setTitle(msg);

			outTracker.recomputeAndSaveAllFrequencyCurvesForAllVariables(dlg);
		}
	}

	protected void showCompleteMessage(Window parent, boolean canceled)
	{
		// No message appears if the main browser frame is not visible or the run was canceled.
		if(Browser.getBrowserFrame().isVisible() && !canceled)
		{
			String msg = WatI18n.getI18n("RecomputeOutputVarsAction.Msg.Complete").format(_frmSim.getName());
			String title = WatI18n.getI18n("RecomputeOutputVarsAction.Msg.Complete.Title").getText();
			JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
