/*
 * Row holder for the address report: copyInto accepts only an IStructure, passes it to the
 * superclass and then takes its name and description, and getValueAt returns the fields by column,
 * from 0 for name through 5 for description, with null past the end.
 */
package hec2.fia.ui.reports;

import hec.model.DataObject;

import hec2.fia.model.IStructure;
import hec2.fia.ui.AbstractTableDataDelegate;

/**
 * StructureAddressTableDelegate is table data delegate that corresponds
 * to StructureAddressReportPanel.
 */
public class StructureAddressTableDelegate extends AbstractTableDataDelegate
{
	String m_street;
	String m_city;
	String m_state;
	String m_zip;
	String m_description;
	
	public Object getValueAt(int index)
	{
		switch(index)
		{
			case 0: return m_name;
			case 1: return m_street;
			case 2: return m_city;
			case 3: return m_state;
			case 4: return m_zip;
			case 5: return m_description;
			default: return null;
		}
	}
	
	public void copyInto(DataObject struct)
	{
		// Any other object leaves the delegate as it was.
		if(!(struct instanceof IStructure))
			return;
		super.copyInto(struct);
		
		m_name = ((IStructure)struct).getName();
		m_description = ((IStructure)struct).getDescription();
	}
	
	public void copyIntoStructure(DataObject struct)
	{
		if(struct.getId() != getId()) return;
	}

	public boolean isCellEditable(int column)
	{
		return false;
	}
}
