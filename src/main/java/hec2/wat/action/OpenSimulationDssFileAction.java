/*
 * Opens a simulation's DSS file through the browser frame's DSS viewer action.
 */
package hec2.wat.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimulation;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;

public class OpenSimulationDssFileAction extends BrowserAction {
	private WatSimulation _sim;
	public OpenSimulationDssFileAction(WatSimulation sim) 
	{
		super(WatI18n.getI18n("SimulationNode.DssFile"), null, "openSimulationDssFile");
		_sim = sim;
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		String dssFile = null;
		// An FrmSimulation uses getTopSimultionDssFile instead of the plain simulation DSS file.
		if (_sim instanceof FrmSimulation){
			dssFile = ((FrmSimulation)_sim).getTopSimultionDssFile();
		} else {
			dssFile = _sim.getSimulationDssFile();
		}
		Browser.getBrowserFrame().dssvueAction(dssFile);	
	}
}
