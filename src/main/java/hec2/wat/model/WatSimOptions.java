package hec2.wat.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Specify options to be used when a new simulation is executed.
 */
public class WatSimOptions implements Serializable, Cloneable
{
	/**
	 * This is a unique number used by Java to ensure we are not loading an 
	 * older WatSimOptions.
	 */
	private static final long serialVersionUID = 11714273027297114L;
	
	/**
	 * Location of project directory.
	 */
	private String _projectDir;

	
	private String _projectFile;
	private String _simName;

	/**
	 * In simulations that have lifecycles, which lifecycle 
	 * (or lifecycles) should we compute? 
	 */
	protected List<Integer> _lifecyclesToCompute;
	
	// WARNING: If you add a field, make sure it is also copied in the clone method.
	// See this.clone()!
	
	
	/**
	 * Create an object that specifies all Sim Options (for now).
	 * @param projectDir Full path to the project file. Do NOT
	 *                   include the project file name.
	 */
	public WatSimOptions( String projectDir, String projectFile, String simName )
	{
		_lifecyclesToCompute = new ArrayList<Integer>();

		_projectDir = projectDir;
		_projectFile = projectFile;
		_simName = simName;
		
		//Default to lifecycle #1 (index 0).
		_lifecyclesToCompute.add(0);
	}
	
	public String getProjectDir()
	{
		return _projectDir;
	}
	
	/**
	 * Always true here.
	 */
	public boolean shouldSaveResults()
	{
		return true;
	}
	
	public String getProjectFile()
	{
		return _projectFile;
	}

	public String getSimName()
	{
		return _simName;
	}
	
	public boolean compute( WatSimulation sim )
	{
		return sim.compute2();
	}
	
	public List<Integer> getLifecyclesToCompute()
	{
		return _lifecyclesToCompute;
	}

	public void setLifecyclesToCompute (List<Integer> list)
	{
		_lifecyclesToCompute = list;
	}
	
	/**
	 * Keep a registry of all the DSS files used in the run.
	 */
	protected List<String> _dssFileNames = new ArrayList<String>();
	
	public void addDssFilename(String dssFileName)
	{
		_dssFileNames.add( dssFileName );
	}
	
	public List<String> getDssFilenames()
	{
		return _dssFileNames;
	}
	
	/**
	 * Need to override clone() to ensure that any non-primitive types that are not immutable are copied
	 */
	@Override
	public WatSimOptions clone() throws CloneNotSupportedException
	{
		WatSimOptions that = (WatSimOptions) super.clone();
		
		//clone the lifecycles list
		that._lifecyclesToCompute = new ArrayList<Integer>( this._lifecyclesToCompute );
		
		//clone dss filename list
		that._dssFileNames = new ArrayList<String>( this._dssFileNames );

		return that;
	}

	/**
	 * Summarizes the specified list of 0 based lifecycles as 1 based numbers.
	 * @return "[first-last]" if the list has more than one item and is consecutive; otherwise the list as a string.
	 */
	public static String summarizeLifecycleList(List<Integer> lifecyclesRun)
	{
		String retval = null;
		
		//Assume true -> The list is sequential if every item has a difference of 1
		//Search for a false condition - Not sequential if two consecutive items have a difference >1
		boolean isSequencial = true;
		ArrayList<Integer> listForUsers = new ArrayList<Integer>(lifecyclesRun);
		
		int i = 0;
		for(Integer lifecycle : lifecyclesRun)
		{
			//Adjust for user views (1 based, not 0)
			listForUsers.set(i, Integer.valueOf( lifecycle.intValue() + 1 ));
			
			//Check for sequential flag status by inspecting the next item in the list
			if(isSequencial && i + 1 < lifecyclesRun.size())
			{
				Integer nextLifecycle = lifecyclesRun.get(i + 1); //next in the list (i+1)
				
				//Check for difference of 1
				isSequencial = (nextLifecycle.intValue() - lifecycle.intValue()) == 1;
			}
			
			i++;
		}
		
		if(isSequencial && listForUsers.size() > 1)
			retval = String.format("[%d-%d]", listForUsers.get(0), listForUsers.get(listForUsers.size() - 1)); //First Item - last item
		else
			retval = listForUsers.toString();
		
		return retval;
	}
	
	@Override
	public String toString()
	{
		return String.format("[sim:%s, projectFile:%s, lifecycles:%s]",
				getSimName(), getProjectFile(), summarizeLifecycleList( getLifecyclesToCompute()));
	}

}
