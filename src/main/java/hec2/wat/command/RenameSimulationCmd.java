/*
 * Renames a simulation, then marks its parent container modified and saves the whole project, so
 * the new name is stored with the container.
 */
package hec2.wat.command;

import com.rma.commands.RenameManagerCmd;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;

public class RenameSimulationCmd extends RenameManagerCmd
{
	public RenameSimulationCmd(Manager manager, String newName, String newDesc, String newFile)
	{
		super(manager, newName, newDesc, newFile);
	}
	
	public boolean doCommand()
	{
		if (super.doCommand())
		{
			// Managers that are not simulations skip the container update.
			if (!(_manager instanceof WatSimulation))
				return true;
			
			WatSimulation sim = (WatSimulation)_manager;
			Project proj = _manager.getProject();
			WatSimulationContainer simContainer = sim.getContainerParent();
			simContainer.setModified(true);
			proj.saveProject();
			return true;
		}
		return false;
	}
}
