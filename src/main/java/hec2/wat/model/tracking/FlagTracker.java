/*
 * Tracks lists of double flag variables, handing each tracking call to the generic tracker
 * unchanged.
 */
package hec2.wat.model.tracking;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;

import java.io.Serializable;
import java.util.List;

public class FlagTracker extends VariableTrackerImpl<FlagVariable<Double>> implements Serializable
{
	@Override
	public Object clone()
	{
		FlagTracker clone = (FlagTracker)super.clone();
		List<List<FlagVariable<Double>>> clonedList = null;
		
		try {
			// Replaces the clone's nested lists with the result of getVarListListDeepClone; if
			// that throws CloneNotSupportedException, the message is printed and the clone's list
			// ends up null.
			clonedList = getVarListListDeepClone();
		}
		catch (CloneNotSupportedException e) {
			System.out.println("clone:Caught CloneNotSupportedException.\n" + e.getLocalizedMessage());
		}
		clone._varListList = clonedList;
		
		return clone;
	}
	
	@Override
	public void track(int listIndex, int index, ProgramOrderItem poi, ModelAlternative alt) 
	{
		super.track(listIndex, index, poi, alt);
	}

}
