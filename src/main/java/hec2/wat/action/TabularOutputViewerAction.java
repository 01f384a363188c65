/*
 * Shows one FRM simulation's output variables in a tabular viewer over its run time window, after
 * the parent class's DSS file check passes. Both an empty variable list and a viewer that reports
 * no variables fall through to the inherited no-variables message.
 */
package hec2.wat.action;

import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.model.FrmSimulation;
import hec2.wat.ui.output.TabularOutputVariableViewer;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;
import java.util.List;

public class TabularOutputViewerAction extends AbstractOutputViewerAction
{
	private FrmSimulation _sim;

	public TabularOutputViewerAction(FrmSimulation sim)
	{
		super(WatI18n.getI18n("TabularOutputViewerAction"), null, "tabularOutputViewerAction");

		_sim = sim;
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		if(!dssFileExists(_sim))
			return;

		WatFrame frame = WAT.getBrowserFrame();
		List<OutputVariable> ovList = frame.getOutputVariables(_sim, true);
		if (ovList.size() > 0)
		{
			RunTimeWindow rtw = _sim.getRunTimeWindow();
			TabularOutputVariableViewer dlg = new TabularOutputVariableViewer(ovList, rtw, _sim.getName());
			// A non-empty list is not enough: the viewer itself must report output variables,
			// otherwise control falls through to the message.
			if (dlg.hasOutputVariables())
			{
				dlg.setVisible(true);
				return;
			}
		}
		displayNoVariablesMsg();
	}
}
