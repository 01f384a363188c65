/*
 * Renames an alternative and re-links the simulation containers that referred to it by its old
 * name.
 */
package hec2.wat.command;

import com.rma.commands.RenameManagerCmd;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatSimulationContainer;

import java.util.List;

public class RenameAlternativeCmd extends RenameManagerCmd
{
	public RenameAlternativeCmd(Manager manager, String newName, String newDesc, String newFile)
	{
		super(manager, newName, newDesc, newFile);
	}
	
	public boolean doCommand()
	{
		if (super.doCommand())
		{
			// Renaming any other manager type still counts as success, without re-linking.
			if (!(_manager instanceof WatAlternative))
				return true;
			
			WatAlternative alt = (WatAlternative)_manager;
			Project proj = _manager.getProject();
			List<WatSimulationContainer> simList = proj.getManagerListForType(WatSimulationContainer.class);
			for (int i = 0 ; i < simList.size(); i++)
			{
				WatSimulationContainer sim = simList.get(i);
				// _origName holds the name before the rename, so containers that still store it
				// are re-linked to the renamed object.
				if (_origName.equals(sim.getAlternativeName()))
				{
					sim.setAlternative(alt);
				}
			}
			return true;
		}
		return false;
	}
}
