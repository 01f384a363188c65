package hec2.wat.plugin.fc;

import com.rma.client.BrowserI18n;

import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.action.EditModelAlternativeAction;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.model.WatSimulation;
import hec2.wat.ui.ModelContentNode;
import hec2.wat.util.WatI18n;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

/**
 * Tree node for a fragility curve model alternative, with an edit action and a results submenu in
 * its popup menu.
 */
public class FragilityCurveModelContentNode extends ModelContentNode
{
	public FragilityCurveModelContentNode(ModelAlternative modelAlt)
	{
		super(modelAlt);
	}
	
	public void displayPopupMenu(JTree tree, MouseEvent e)
	{
		JPopupMenu menu=new JPopupMenu();
		
		//Add menu item to edit the model alternative
		EditModelAlternativeAction editAction= new EditModelAlternativeAction(getModelAlternative(), getSimulation());
		String label=WatI18n.getI18n("Simulation.EditModelsMenu").getText();
		editAction.putValue(Action.NAME, label);
		menu.add(editAction);
		
		FragilityCurvePlugin instance=FragilityCurvePlugin.getInstance();
		//Add any results menu items as appropriate
		List<OutputElement> reports = instance.getOutputReports(getModelAlternative());
		JMenu subMenu = BrowserI18n.getI18n("BrowserFrame.ResultsMenu").createMenu();
		subMenu.setIcon(getIcon());
		menu.add(subMenu);
		// With no reports the popup is shown with the edit item and an empty results submenu.
		if (reports ==null)
		{
			menu.show(tree,e.getX(),e.getY());
			return;
		}
		
		// Reports are tied to the simulation this node belongs to.
		WatSimulation simulation = getSimulation();
		for ( int i =0; i  < reports.size(); i++){
			// The cast assumes every report the plugin returns is an OutputElementImpl that is
			// also an Action.
			OutputElementImpl oelem = ((OutputElementImpl)reports.get(i));
			oelem.setSimulationName(simulation.getName());
			oelem.setSimulationDirectory(simulation.getRunDirectory());
			oelem.setModelAlternative(getModelAlternative());
			oelem.setSimulation(simulation);
			subMenu.add((Action)reports.get(i));
		}

		
		menu.show(tree,e.getX(),e.getY());
		
	}
}
