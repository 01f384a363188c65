/*
 * Asks whether a manager may be deleted when simulation containers refer to it, and later deletes
 * those containers' simulations. okToDeleteManager collects each matching container into
 * _simsToDelete, builds an HTML-style list of names and passes it to the subclass's confirmDelete.
 * postDeleteCleanup then walks that same list, so it expects okToDeleteManager to have run first.
 * Subclasses decide which containers match and how the user is asked.
 */
package hec2.wat.command;

import com.rma.commands.DeleteManagerCmd;
import com.rma.factories.DeleteManagerFactory;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDeleteWatManagerCmd extends DeleteManagerCmd
{
	/**
	 * Containers found by okToDeleteManager; a subclass empties it when the user declines, which
	 * leaves postDeleteCleanup nothing to delete.
	 */
	protected List<WatSimulationContainer> _simsToDelete;
	
	public AbstractDeleteWatManagerCmd(Manager mgr)
	{
		super(mgr);
	}
	
	protected boolean okToDeleteManager()
	{
		Project proj = _mgr.getProject();
		if (proj == null)
			return true;
		
		_simsToDelete = new ArrayList<WatSimulationContainer>();
		
		List<WatSimulationContainer> simulations = proj.getManagerListForType(WatSimulationContainer.class);
		int size = simulations.size();
		StringBuffer names = new StringBuffer();
		// Read from the DeleteManager.MaxNames system property, with 3 as the default.
		int maxNames = Integer.getInteger("DeleteManager.MaxNames", 3).intValue();
		int simSize = 0, max = 0, namesAdded = 0;
		for (int i = 0; i < size; i++)
		{
			WatSimulationContainer container = simulations.get(i);
			if (container == null || !containerMatches(container, _mgr))
				continue;
			
			_simsToDelete.add(container);
			List<WatSimulation> sims = container.getSimulationList();
			simSize += sims.size();
			// Each container examined while namesAdded is below the limit adds up to maxNames of
			// its own names, so a first container with five simulations lists three of them.
			if (namesAdded < maxNames)
			{
				max = Math.min(maxNames, sims.size());
				for (int j = 0; j < max; j++)
				{
					namesAdded++;
					WatSimulation sim = sims.get(j);
					names.append("<br>");
					names.append(sim.getName());
				}
			}
		}
		// Example: seven simulations with three listed appends "Plus 4 more.".
		if (simSize > namesAdded)
		{
			int num = simSize - namesAdded;
			names.append("<br>");
			names.append("Plus " + num + " more.");
		}
		// With no simulations to name, the delete goes ahead without asking.
		if (names.length() > 0)
		{
			names.append("<br>");
			return confirmDelete(names);
		}
		return true;
	}
	
	protected abstract boolean confirmDelete(StringBuffer names);
	
	protected abstract boolean containerMatches(WatSimulationContainer container, Manager mgr);
	
	protected void postDeleteCleanup()
	{
		// Delete the simulations of each container collected in okToDeleteManager.
		int size = _simsToDelete.size();
		if (size > 0)
		{
			for (int i = 0; i < size; i++)
			{
				WatSimulationContainer container = _simsToDelete.get(i);
				List<WatSimulation> sims = container.getSimulationList();
				for (int j = 0; j < sims.size(); j++)
				{
					WatSimulation sim = sims.get(j);
					if (sim != null)
						DeleteManagerFactory.deleteManager(sim);
				}
				new DeleteManagerCmd(container);
			}
			_simsToDelete.clear();
		}
	}
}
