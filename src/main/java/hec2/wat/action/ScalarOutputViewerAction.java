/*
 * Shows the scalar output variables of one FRM simulation in a viewer dialog covering the
 * simulation's run time window. The action first requires dssFileExists from the parent class to
 * pass. It then asks the WAT frame for the simulation's output variables and shows either the
 * viewer or a "no output" message.
 */
package hec2.wat.action;

import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.model.FrmSimulation;
import hec2.wat.ui.output.ScalarOutputVariableViewer;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;

public class ScalarOutputViewerAction extends AbstractOutputViewerAction
{
	private FrmSimulation _sim;

	public ScalarOutputViewerAction(FrmSimulation sim)
	{
		super(WatI18n.getI18n("ScalarOutputViewerAction"), null, "scalarOutputViewerAction");

		_sim = sim;
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		// When the inherited DSS file check fails, the action returns without opening anything
		// here.
		if(!dssFileExists(_sim))
			return;

		WatFrame frame = WAT.getBrowserFrame();
		List<OutputVariable> ovList = frame.getOutputVariables(_sim, true);
		if (ovList.size() > 0)
		{
			RunTimeWindow rtw = _sim.getRunTimeWindow();
			ScalarOutputVariableViewer dlg = new ScalarOutputVariableViewer(ovList, rtw, _sim.getName());
			dlg.setVisible(true);
		}
		else
		{
			JOptionPane.showMessageDialog(frame, "There is no output to display", "No Output",
				JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
