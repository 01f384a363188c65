/*
 * Opens the results-selection dialog for an FRM simulation. A simulation given through
 * setSimulation takes priority. Otherwise the browser's active simulation is used if it is an
 * FrmSimulation, and the action silently does nothing when it is not.
 */
package hec2.wat.action;

import com.rma.client.BrowserAction;

import hec2.wat.WAT;
import hec2.wat.editors.SelectResultsDialog;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimulation;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;

public class SelectFrmResultsAction extends BrowserAction
{

	private FrmSimulation _simulation;

	public SelectFrmResultsAction()
	{
		super(WatI18n.getI18n("SelectFrmResultsAction"), null, "selectFrmResultsAction");
		setNeedsProject(true);
	}

	public void setSimulation(FrmSimulation simulation)
	{
		_simulation = simulation;
	}

	public void actionPerformed(ActionEvent e)
	{
		displaySelectResultsDialog();
	}

	public void displaySelectResultsDialog()
	{
		WatSimulation sim = _simulation;
		// The cast below holds in both branches: the field is already an FrmSimulation, and the
		// active simulation is type-checked before use.
		if (_simulation == null)
		{
			WatSimulation watSim = WAT.getBrowserFrame().getActiveSimulation();
			if (!(watSim instanceof FrmSimulation))
				return;
			else 
				sim = watSim;
		}
		
		SelectResultsDialog dlg = new SelectResultsDialog(WAT.getBrowserFrame(), (FrmSimulation)sim);
		dlg.setVisible(true);
	}
}
