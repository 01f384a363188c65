/*
 * Holds one structure's values for a report row. copyInto takes the name, description, unit
 * system, the four values and the year in service from an IStructure, and getValueAt returns them
 * by column index. The four money values come back as ParamDouble objects tagged with the currency
 * parameter and the copied unit system. getColumnParameter reports currency for the same columns 1
 * to 4; the table model reads it from the delegate of its first row, or from a new one.
 */
package hec2.fia.ui.reports;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.model.DataObject;

import hec2.fia.model.IStructure;
import hec2.fia.model.Structure;
import hec2.fia.ui.AbstractTableDataDelegate;

public class StructureValuesTableDelegate extends AbstractTableDataDelegate {
    
    String m_description;
    int m_yearInService;
    double m_structureValue = 0;
    double m_contentValue = 0;
    double m_otherValue = 0;
    double m_carValue = 0; 
    /**
     * Serves as the unit system until copyInto replaces it with the structure's own.
     */
    int m_unitSystem = 1;

    public Object getValueAt(int index) {
        switch (index) {
            case 0: return m_name;
            case 1: return new ParamDouble(m_structureValue,Parameter.PARAMID_CURENCY,m_unitSystem);
            case 2: return new ParamDouble(m_contentValue,Parameter.PARAMID_CURENCY,m_unitSystem);
            case 3: return new ParamDouble(m_otherValue,Parameter.PARAMID_CURENCY,m_unitSystem);
            case 4: return new ParamDouble(m_carValue,Parameter.PARAMID_CURENCY,m_unitSystem);
            case 5: return new Integer(m_yearInService);
            case 6: return m_description;
            default: return null;
        }
    }

    public void copyInto(DataObject object) {
        if (!(object instanceof IStructure))
            return;

        IStructure struct = (IStructure) object;

        super.copyInto((DataObject) struct);
        m_unitSystem = struct.getUnitSystem();   
        m_name = struct.getName();
        m_description = struct.getDescription();
        // value indices: structure, content, other, car
        m_structureValue = struct.getValue(Structure.STRUCTURE);
        m_contentValue = struct.getValue(Structure.CONTENT);
        m_otherValue = struct.getValue(Structure.OTHER);
        m_carValue = struct.getValue(Structure.CAR);
        m_yearInService = struct.getYearInService();
    }
    
    public int getColumnParameter(int col) {
		 
		switch(col) {
		case 1:
		case 2:
		case 3:
		case 4:
				return Parameter.PARAMID_CURENCY;
		// The name, year and description columns carry no parameter, which is reported as -1.
		default: return -1;
		}
	}
    
}
