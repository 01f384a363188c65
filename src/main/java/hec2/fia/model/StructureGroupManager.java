/*
 * Holds structure groups under the StructureGroup class name and hands them out sorted, with any
 * group named "Untitled" moved to the front.
 */
package hec2.fia.model;

import hec.model.DataObject;

import hec2.fia.util.FiaI18n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rma.util.RMASort;

public class StructureGroupManager extends FiaManager
{	
	private static final String STRUCTURE_GROUP = StructureGroup.class.getName();
	
	public static final String NAME = FiaI18n.getI18n("Fia.StructureGroup.Manager.Name").getText();

	public StructureGroupManager()
	{
		super();
	}
	
	public StructureGroupManager(String name)
	{
		super(name);
	}
	
	@Override
	public String getObjectClass()
	{
		return STRUCTURE_GROUP;
	}


	public DataObject[] getSortedObjects(){
		DataObject[] dobjects = super.getObjects();
		
		List objects = new ArrayList(Arrays.asList(dobjects));
		RMASort.quickSort(objects, true);
		
		// Moving item i to index 0 shifts the earlier items right, so the next unchecked item
		// stays at i+1; with [A, Untitled, B] the list becomes [Untitled, A, B].
		for(int i = 0; i < objects.size(); ++i){
			StructureGroup pd = (StructureGroup)objects.get(i);
			if(pd.getName().equals("Untitled")){
				objects.remove(i);
				objects.add(0, pd);
			}
		}
		
		dobjects = (DataObject[]) objects.toArray(dobjects);
		return dobjects;
	}    
}
