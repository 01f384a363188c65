/*
 * Renames an analysis period and re-links to the renamed manager the simulation containers whose
 * stored analysis-period name is the old one, _origName.
 */
package hec2.wat.command;

import com.rma.commands.RenameManagerCmd;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatSimulationContainer;

import java.util.List;

public class RenameAnalysisPeriodCmd extends RenameManagerCmd
{
	public RenameAnalysisPeriodCmd(Manager manager, String newName, String newDesc, String newFile)
	{
		super(manager, newName, newDesc, newFile);
	}
	
	public boolean doCommand()
	{
		if (super.doCommand())
		{
			// Other manager types succeed without any re-linking.
			if (!(_manager instanceof WatAnalysisPeriod))
				return true;
			
			WatAnalysisPeriod ap = (WatAnalysisPeriod)_manager;
			Project proj = _manager.getProject();
			List<WatSimulationContainer> simList = proj.getManagerListForType(WatSimulationContainer.class);
			for (int i = 0 ; i < simList.size(); i++)
			{
				WatSimulationContainer sim = simList.get(i);
				if (_origName.equals(sim.getAnalysisPeriodName()))
				{
					sim.setAnalysisPeriod(ap);
				}
			}
			return true;
		}
		// A failed base rename leaves the containers untouched.
		return false;
	}
}
