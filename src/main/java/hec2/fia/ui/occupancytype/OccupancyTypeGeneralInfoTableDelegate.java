/*
 * Supplies one report row per occupancy type. copyInto stores the type, getValueAt returns the
 * cell for a given column, and getColumnParameter tells the table which columns carry elevation or
 * currency units. Unit-bearing values are wrapped in ParamDouble objects that carry the type's own
 * unit system.
 */
package hec2.fia.ui.occupancytype;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.model.DataObject;

import hec2.fia.model.OccupancyType;
import hec2.fia.ui.AbstractTableDataDelegate;

import rma.util.RMAIO;

public class OccupancyTypeGeneralInfoTableDelegate extends AbstractTableDataDelegate
{
	/**
	 * Holds the row's type. It stays null, and so every cell returns null, until copyInto receives
	 * an OccupancyType.
	 */
	OccupancyType m_occType = null;
	@Override
    public Object getValueAt(int index)
	{
		if (m_occType == null)
			return null;
		switch(index)
		{
			case 0 : return m_occType.getName();
			// Columns 1 to 4 use the same parameter ids that getColumnParameter reports for those
			// columns, so the values and the headers agree on units.
			case 1 : return new ParamDouble(m_occType.getFoundationHeight(), Parameter.PARAMID_ELEV, m_occType.getUnitSystem());
			case 2 : return new ParamDouble(m_occType.getStructureValue(), Parameter.PARAMID_CURENCY, m_occType.getUnitSystem());
			case 3 : return new ParamDouble(m_occType.getCarHeightDiff(), Parameter.PARAMID_ELEV, m_occType.getUnitSystem());
			case 4 : return new ParamDouble(m_occType.getCarValue(), Parameter.PARAMID_CURENCY, m_occType.getUnitSystem());
			// Car count and carrying capacity have no unit, so they go through RMAIO.toTable
			// instead of ParamDouble.
			case 5 : return RMAIO.toTable(m_occType.getNumCars());
			case 6 : return RMAIO.toTable(m_occType.getCarCarryCap());
			case 7 : return m_occType.getDescription();
			default : return null;
		}
	}
	@Override
    public int getColumnParameter(int col)
	{
		// -1 marks a column with no unit, which covers the name, the two car counts and the
		// description.
		switch(col)
		{
			case 1 : return Parameter.PARAMID_ELEV;
			case 2 : return Parameter.PARAMID_CURENCY;
			case 3 : return Parameter.PARAMID_ELEV;
			case 4 : return Parameter.PARAMID_CURENCY;
			default : return -1;
		}
	}
	@Override
    public boolean isCellEditable(int column)
	{
		return false;
	}
	@Override
    public void copyInto(DataObject struct)
	{
		// Any other DataObject is ignored, so the previously copied type is kept.
		if (!(struct instanceof OccupancyType))
			return;
		m_occType = (OccupancyType)struct;
	}
}
