/*
 * Holds a base list of location definitions and a second list where each entry is a new
 * CCPLocationDefinition built from the base entry at the same index. setData fills both lists and
 * refreshes the table. saveData builds a new base list in which each second-list entry that equals
 * no base entry replaces the base entry at its position.
 */
package hec2.fia.inundationConfiguration.ccp.ui;

import hec2.fia.inundationConfiguration.ccp.model.CCPEvent;
import hec2.fia.inundationConfiguration.ccp.model.CCPLocationDefinition;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class InputTimeSeriesAllLocationsTableModel extends BaseTimeSeriesTableModel
{
	
	public void saveData()
	{
		List<CCPLocationDefinition> ccpLocationDefinitions = new ArrayList<CCPLocationDefinition>();
		boolean found = false;
		ccpLocationDefinitions.addAll(mBaseList);
		int idx = 0;
		// idx pairs each entry with the base entry at the same position. For example, if the entry
		// at index 2 equals no base entry, index 2 of the new list takes that entry and the others
		// keep their base values.
		for(CCPLocationDefinition modifiedDef: mModifiedList)
		{
			found = false;
			for(CCPLocationDefinition originalDef: mBaseList)
			{
				if(modifiedDef.equals(originalDef))
				{
					found = true;
					break;
				}
			}
			if(!found)
			{
				ccpLocationDefinitions.set(idx, modifiedDef);
			}
			idx++;
		}
		mBaseList = ccpLocationDefinitions;
	}
	
	public void setData(CCPEvent ccpEvent,List<CCPLocationDefinition> ccpLocationDefinitionList)
	{
		mEvent = ccpEvent;
		mBaseList = ccpLocationDefinitionList;
		mModifiedList = new ArrayList<CCPLocationDefinition>(ccpLocationDefinitionList.size());
		for(int i=0;i < ccpLocationDefinitionList.size();i++)
		{
			mModifiedList.add(new CCPLocationDefinition(mBaseList.get(i)));
		}
		fireTableDataChanged();
	}
	
	List<CCPLocationDefinition> mBaseList;
}
