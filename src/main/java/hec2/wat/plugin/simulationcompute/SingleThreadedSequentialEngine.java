/*
 * Computes a simulation's realizations one at a time on the calling thread, and the manager plugin
 * registers it as its first engine. While the loop runs, _currentWso holds the realization in
 * progress. This lets cancelCompute set the flag checked before the next realization and also
 * cancel the simulation that owns the running one. It supplies no settings panel, icon, tip or
 * compute options.
 */
package hec2.wat.plugin.simulationcompute;

import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.wat.model.FrmSimOptions;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimOptions;
import hec2.wat.model.WatSimulation;

import java.awt.Component;
import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

public class SingleThreadedSequentialEngine implements SimulationComputeEngine, Serializable
{
	private static final long serialVersionUID = -5065926351462870665L;
	public static final String TITLE = "Single-Thread Sequential";
	
	private boolean _computeCanceled;
	private transient WatSimOptions _currentWso;

	public SingleThreadedSequentialEngine()
	{		
	}

	@Override
	public Component getSettingsPanel() 
	{
		return null;
	}
	
	@Override
	public String getTitle() 
	{
		return TITLE; 
	}

	@Override
	public Icon getIcon() 
	{
		return null;  
	}

	@Override
	public String getTip() 
	{
		return null;
	}

	@Override
	public boolean computeRealizations(
			WatSimulation sim,
			Collection<WatSimOptions> realizationsToRun)
	{
		// The flag is cleared on every call so that a cancel from an earlier run does not stop
		// this one; an empty collection returns true.
		_computeCanceled = false;
		boolean retval = true;
		for (WatSimOptions wso : realizationsToRun) 
		{
			if (_computeCanceled)
			{
				break;
			}
			if (sim.shouldStopComputing(retval)) 
			{
				// skip this realization if the simulation says to stop computing
				continue;
			}

			_currentWso = wso;
			boolean computeRetval = wso.compute(sim);
			// Status 0 marks a successful compute and 1 a failed one, and it is saved with each
			// lifecycle result below.
			int computeStatus = computeRetval ? 0 : 1;
			
			// save results for this realization, if simulation says to
			List<Integer> realizationsToCompute = wso.getLifecyclesToCompute();
			if (realizationsToCompute != null && realizationsToCompute.isEmpty() == false) 
			{
				sim.addComputeMessage("Writing variables to DSS....");
				for (Integer realization : realizationsToCompute) 
				{
					sim.saveResults(realization, computeStatus);
				}
			}
			// Any single failure makes the overall result false; for example, results of true,
			// false, true give false.
			retval = retval && computeRetval;
		}
		// Cleared so that a later cancelCompute does not reach a simulation that has already
		// finished.
		_currentWso = null;
		return retval;
	}

	@Override
	public void cancelCompute()
	{
		if (!_computeCanceled)
		{
			_computeCanceled = true;
			if (_currentWso != null)
			{
				Project currentProject = Project.getCurrentProject();
				Class klass = WatSimulation.class;
				// FrmSimOptions are looked up as an FrmSimulation manager, and all other options
				// as a WatSimulation manager.
				if ( _currentWso instanceof FrmSimOptions)
				{
					FrmSimOptions frmSimOptions = (FrmSimOptions)_currentWso;
					klass = FrmSimulation.class;
				}
				
				Manager manager = currentProject.getManager(_currentWso.getSimName(), klass);
				if (manager instanceof WatSimulation)
				{
					WatSimulation watSim = (WatSimulation) manager;
					watSim.cancelCompute();
				}
			}
		}
	}

	@Override
	public boolean hasComputeOptions() 
	{
		return  false;
	}

	@Override
	public Component getComputeOptionsPanel() 
	{
		return null;
	}
	
}
