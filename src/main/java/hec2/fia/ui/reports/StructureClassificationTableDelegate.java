/*
 * Row holder for the classification report: copyInto reads a structure's name, description, damage
 * category, group and occupancy type, and turns four of the occupancy type's damage functions into
 * short type labels. getValueAt hands these out by column.
 */
package hec2.fia.ui.reports;

import hec.model.DataObject;

import hec2.fia.model.DamageFunction;
import hec2.fia.model.IStructure;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.errordistribution.ErrorDistributionType;
import hec2.fia.ui.AbstractTableDataDelegate;

/**
 * StructureClassificationTableDelegate is table data delegate that corresponds
 * to StructureClassificationReportPanel.
 */
public class StructureClassificationTableDelegate extends AbstractTableDataDelegate
{
	String m_description;
	String m_damageCatName;
	String m_groupName;
	String m_occTypeName;
	String m_structreDamageFuntionType;
	String m_contentDamageFunctionType;
	String m_otherDamageFunctionType;
	String m_carDamageFunctionType;
	String m_totalDamageFunctionType;
	
	public Object getValueAt(int index)
	{
		switch(index)
		{
			case 0: return m_name;
			case 1: return m_damageCatName;
			case 2: return m_groupName;
			case 3: return m_occTypeName;
			// Columns 4 to 7 are the structure, content, other and car labels, in that order,
			// which differs from the order in which copyInto fills them.
			case 4: return m_structreDamageFuntionType;
			case 5: return m_contentDamageFunctionType;
			case 6: return m_otherDamageFunctionType;
			case 7: return m_carDamageFunctionType;
			case 8: return m_description;
			case 9: return m_totalDamageFunctionType;
			default: return null;
		}
	}
	
	public void copyInto(DataObject object)
	{
		if(!(object instanceof IStructure))
			return;
		IStructure struct = (IStructure)object;
		
		super.copyInto((DataObject)struct);
		
		m_name = struct.getName();
		m_description = struct.getDescription();
		
		// A missing damage category or group shows as an empty string rather than null.
		m_damageCatName = (struct.getDamageCategory() != null ? struct.getDamageCategory().getName() : "");
		m_groupName = (struct.getStructureGroup() != null ?  struct.getStructureGroup().getName() : "");

		OccupancyType ot = struct.getOccupancyType(); 
		
		// Without an occupancy type, the occupancy name and all four damage function labels stay
		// null.
		if(ot != null) 
		{
			m_occTypeName =  (struct.getOccupancyType() != null ?  struct.getOccupancyType().getName() : "");
			// damage function indices: 1 content, 0 structure, 2 other, 4 car
			DamageFunction ed = ot.getDamageFunction(1);
			m_contentDamageFunctionType = getDamageFunctionType(ed);
			ed = ot.getDamageFunction(0);																				
			m_structreDamageFuntionType = getDamageFunctionType(ed);
			ed = ot.getDamageFunction(2);
			m_otherDamageFunctionType = getDamageFunctionType(ed);
			ed = ot.getDamageFunction(4);
			m_carDamageFunctionType = getDamageFunctionType(ed);
		}
	}
	
	/**
	 * Builds the label from the error distribution name. No function gives an empty string, and
	 * error type NONE gives the bare name; any other error type gets % when the function type is 0
	 * and $ otherwise. Example: name N with function type 0 yields N%, and with function type 1 it
	 * yields N$.
	 */
	private String getDamageFunctionType(DamageFunction df)
	{
		if(df == null)return "";
		int errorType = df.getErrorType();
		String type = ErrorDistributionType.getErrorDistributionString(errorType);
		if(errorType == ErrorDistributionType.NONE) return type;
		
		// append "$" - "%" to the name of the damage functions
		// type determines value header and quantifies the values
		int damType = df.getFunctionType();
		if(damType == 0) type += "%";
		else type += "$";
						
		return type;
	}
}
