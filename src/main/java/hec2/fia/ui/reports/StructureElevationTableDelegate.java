/*
 * Row holder for the elevation report: copyInto takes an IStructure's name and description and
 * wraps its first floor elevation and foundation height as elevation parameters in the structure's
 * unit system. getValueAt returns the name, elevation, height and description for columns 0 to 3.
 */
package hec2.fia.ui.reports;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.model.DataObject;

import hec2.fia.model.IStructure;
import hec2.fia.model.OccupancyType;
import hec2.fia.ui.AbstractTableDataDelegate;

import rma.util.RMAConst;

/**
 * StructureElevationTableDelegate is table data delegate that corresponds
 * to StructureElevationReportPanel.
 */
public class StructureElevationTableDelegate extends AbstractTableDataDelegate
{
	String m_description;
	ParamDouble m_ffElev;
	ParamDouble m_grounElev;
	ParamDouble m_foundationHt;
	ParamDouble m_beginDeptDmg;
	ParamDouble m_refFloodElev;
	ParamDouble m_depthForCars;
	
	public Object getValueAt(int col)
	{
		switch(col)
		{
			case 0: return m_name;
			case 1: return m_ffElev;
			case 2: return m_foundationHt;
			case 3: return m_description;
			default: return null;
		}
	}
	
	public void copyInto(DataObject object)
	{
		if(!(object instanceof IStructure))
			return;
		IStructure struct = (IStructure)object;
				
		m_name = struct.getName();
		m_description = struct.getDescription();
		
		int elevID = Parameter.PARAMID_ELEV;
		int unitSystem = struct.getUnitSystem();
		m_ffElev = new ParamDouble(struct.getFirstFloorElevation(), elevID, unitSystem, 2);
		
		// fall back to the occupancy type's foundation height when the structure has none
		double fdHeight = struct.getFoundationHeight();
		// Example: an undefined structure value with an occupancy type whose foundation height is
		// h yields h; with no occupancy type it becomes negative infinity.
		if(RMAConst.isUndefinedValue(fdHeight))
		{
			OccupancyType occupancyType = struct.getOccupancyType();
			fdHeight = occupancyType != null ? occupancyType.getFoundationHeight() :
				Double.NEGATIVE_INFINITY;
		}
		m_foundationHt = new ParamDouble(fdHeight, elevID, unitSystem, 2);
	}

	
	/**
	 * Columns 1 and 2 report the elevation parameter id; every other column reports -1.
	 */
	public int getColumnParameter(int col)
	{
		switch(col)
		{
			case 0: return -1;
			case 1:
			case 2: return Parameter.PARAMID_ELEV; 
			case 3: return -1;
			default: return -1;
		}
	}
}
