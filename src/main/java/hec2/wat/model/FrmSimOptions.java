package hec2.wat.model;

import java.util.List;

/**
 * This class holds the options that are sent to a batch compute that is executing a FRM compute
 * operation
 */
public class FrmSimOptions extends WatSimOptions
{
	/**
	 * Set only by the events constructor. When null, compute falls back to _lifecyclesToCompute.
	 */
	private static final long serialVersionUID = 8205409367383774048L;

	// when not null, only compute these events.
	private RecomputeEventsSet _specifiedEventsSet;

	/**
	 * Constructor.
	 * @param lcToCompute	lifecycle to compute.
	 * @param projectDir
	 * @param projectFile
	 * @param simName
	 */
	public FrmSimOptions(List<Integer> lcToCompute, String projectDir, String projectFile, String simName)
	{
		super(projectDir, projectFile, simName);
		// Replaces whatever lifecycles the superclass set with the given list. A null list throws
		// here.
		_lifecyclesToCompute.clear();
		_lifecyclesToCompute.addAll(lcToCompute);
	}
	
	/**
	 * Constructor.
	 * @param specifiedEventsSet	index struct on what realization/lifecycle/event to compute.
	 * @param projectDir
	 * @param projectFile
	 * @param simName
	 */
	public FrmSimOptions(RecomputeEventsSet specifiedEventsSet, String projectDir, String projectFile, String simName)
	{
		super(projectDir, projectFile, simName);

		_specifiedEventsSet = specifiedEventsSet;		
	}

	/**
	 * Executes the simulations compute method.
	 * @param sim
	 * @return success
	 */
	public boolean compute(WatSimulation sim)
	{
		boolean retval = false;
		if(sim instanceof FrmSimulation)
		{
			FrmSimulation frmSim = (FrmSimulation) sim;
			
			if(_specifiedEventsSet != null)
			{
				//only execute the specified events.
				frmSim.setSpecifiedEventsToRun(_specifiedEventsSet);
			}
			else
			{
				//only execute the specified lifecycles.
				frmSim.setSpecifiedLifeCyclesToRun(_lifecyclesToCompute);
			}
			
			// Only FrmSimulation gets the restricted run. Any other simulation uses the superclass
			// compute, which ignores these selections.
			retval = frmSim.compute2();
		}
		else
		{
			retval = super.compute(sim);
		}
		return retval;
	}
}
