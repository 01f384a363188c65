/*
 * Represents a simulation as a check-box node that carries the name, class and description it was
 * built with, plus how it should be run. The run selection is held in _computeType:
 * setLifeCyclesToRun selects type 0 and clears the events, setEventsToRun selects type 1 and
 * clears the lifecycles, and setSpecifiedComputeType selects type 2 without touching either
 * selection.
 */
package hec2.wat.benchmarkComparison.ui;

import com.rma.swing.tree.DefaultCheckBoxNode;

import hec2.wat.model.RecomputeEventsSet;

import java.util.List;

import javax.swing.JTree;

public class ComputeConfigSimulationTreeNode extends DefaultCheckBoxNode
{
	private static final long serialVersionUID = -158596219979859991L;
	private String _simName,_simulationCls, _simulationDesc;
	/**
	 * 0 means run the listed lifecycles, 1 the event set and 2 a specified compute; a new node
	 * starts at 0 with both selections null.
	 */
	private int _computeType = 0;
	private List<Integer> _lifeCyclesToRun;
	private RecomputeEventsSet _eventsToRun;
	/**
	 * Kept apart from the check-box state; it starts true and changes only through setEnabled.
	 */
	private boolean _enabled = true;
	
//	ComputeConfigSimulationTreeNode()
//	-----------------------------------------------------------
	public ComputeConfigSimulationTreeNode( JTree tree, String simName, String simCls, String simDesc )
	{
		super( simName, tree );
		_simName = simName;
		_simulationCls = simCls;
		_simulationDesc = simDesc;
	}
	
//	getDescrption()
//	-----------------------------------------------------------
	public String getDescrption()
	{
		return _simulationDesc;
	}
	
//	getName()
//	-----------------------------------------------------------
	public String getName()
	{
		return _simName;
	}
	
//	getSimulationClass()
//	-----------------------------------------------------------
	public String getSimulationClass()
	{
		return _simulationCls;
	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.DefaultMutableTreeNode#isLeaf()
	 */
	@Override
	public boolean isLeaf()
	{
		return false;
	}

//	setLifeCyclesToRun()
//	-----------------------------------------------------------
	public void setLifeCyclesToRun( List<Integer> lcsToRun )
	{
		_lifeCyclesToRun = lcsToRun;
		// Clearing the other selection means at most one of the two is non-null after either
		// setter.
		_eventsToRun = null;
		_computeType = 0;
	}
	
//	getLifeCyclesToRun()
//	-----------------------------------------------------------
	public List<Integer> getLifeCyclesToRun()
	{
		return _lifeCyclesToRun;
	}
	
//	setEventsToRun()
//	-----------------------------------------------------------
	public void setEventsToRun( RecomputeEventsSet events )
	{
		_lifeCyclesToRun = null;
		_eventsToRun = events;
		_computeType = 1;
	}
	
//	getEventsToRun()
//	-----------------------------------------------------------
	public RecomputeEventsSet getEventsToRun()
	{
		return _eventsToRun;
	}
	
//	setSpecifiedComputeType()
//	-----------------------------------------------------------
	public void setSpecifiedComputeType( int type )
	{
		// Neither selection is cleared, so an earlier lifecycle or event choice stays readable
		// through its getter after switching to type 2.
		_computeType = 2;
	}
	
//	getSpecifiedComputeType()
//	-----------------------------------------------------------
	public int getSpecifiedComputeType()
	{
		return _computeType;
	}

//	isEnabled()
//	-----------------------------------------------------------
	public boolean isEnabled()
	{
		return _enabled;
	}
	
//	setEnabled()
//	-----------------------------------------------------------
	public void setEnabled( boolean enabled )
	{
		_enabled = enabled;
	}
}
