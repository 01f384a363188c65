/*
 * Presents a list of FlowStageImpacts rules as a six-column editable table: name, the A, B and C
 * parts joined as "A:B:C", operator, threshold, flood impact and action required. setData and
 * addData fill the list with new instances built from the given items, and saveData returns
 * another set of new instances, so the table's rows are separate objects from the caller's.
 * setValueAt splits column 1 back into its three parts, and the panel calls addRow and deleteRow
 * from its buttons.
 */
package hec2.fia.impactresponse.ui;

import hec2.fia.impactresponse.model.FlowStageImpacts;
import hec2.fia.impactresponse.model.ImpactType;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class ImpactResponseTableModel extends AbstractTableModel
{
	/**
	 * Row order in this list is the table's row order, and row indexes from the view refer to it
	 * directly.
	 */
	List<FlowStageImpacts> mTableList = new ArrayList<FlowStageImpacts>();
	
	String[] mColumnNames = new String[6];
	
	public ImpactResponseTableModel()
	{
		this.mColumnNames[0] = "Name";
		this.mColumnNames[1] = "CCP";
		this.mColumnNames[2] = "Operator";
		this.mColumnNames[3] = "Threshold";
		this.mColumnNames[4] = "Flood Impact";
		this.mColumnNames[5] = "Action Required";
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Every cell is editable, including the joined parts column.
		return true;
	}
	@Override
	public String getColumnName( int column )
	{
		return this.mColumnNames[column];
	}
	
	public List<FlowStageImpacts> saveData()
	{
		List<FlowStageImpacts> list = new ArrayList<FlowStageImpacts>();
		for(FlowStageImpacts flowStageImpacts : mTableList)
		{
			// Builds a new instance from each row, so the caller gets objects that later table
			// edits do not change.
			list.add( new FlowStageImpacts( flowStageImpacts ) );
		}
		return list;
	}
	
	public void setData(List<FlowStageImpacts> data)
	{
		// Replaces all rows; addData below appends instead.
		mTableList.clear();
		for(FlowStageImpacts flowStageImpacts : data)
		{
			mTableList.add( new FlowStageImpacts( flowStageImpacts ) );
		}
		this.fireTableDataChanged();	
	}
	
	public void addData(List<FlowStageImpacts> data)
	{
		for(FlowStageImpacts flowStageImpacts : data)
		{
			mTableList.add( new FlowStageImpacts( flowStageImpacts ) );
		}
		this.fireTableDataChanged();	
	}
	
	@Override
	public int getRowCount()
	{
		return mTableList.size();
	}

	@Override
	public int getColumnCount()
	{
		return this.mColumnNames.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		FlowStageImpacts impact = mTableList.get(rowIndex);
		switch( columnIndex )
		{
			case 0:
				return impact.getName();
	
			case 1:
				// A null part shows as an empty string, so a row with only an A part of "X" reads
				// "X::".
				return (impact.getAPart() != null ? impact.getAPart() : "") + ":" + (impact.getBPart() != null ? impact.getBPart() : "") + ":" + (impact.getCPart() != null ? impact.getCPart() : "");
				
			case 2:
				return impact.getType();

			case 3:
				return impact.getThreshold();
				
			case 4:
				return impact.getFloodImpact();

			case 5:
				return impact.getActionRequired();

			default:
				return null;
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		FlowStageImpacts impact = mTableList.get(rowIndex);
		switch( columnIndex )
		{
			case 0: 
				impact.setName( aValue != null ? aValue.toString() : "");
				break;
			// Splits on ":" into at most three parts, filling missing ones with "": "X:Y" sets C
			// to "", and "X::" becomes just "X" because split drops trailing empty strings. A null
			// or empty value leaves all three parts unchanged.
			case 1:
			{
				String apart = "";
				String bpart = "";
				String cpart = "";
				if(aValue != null && !aValue.toString().isEmpty())
				{
					String[] values = aValue.toString().split(":");
					apart = values != null && values.length > 0 && values[0] != null ? values[0] : "";
					bpart = values != null && values.length > 1 && values[1] != null ? values[1] : "";
					cpart = values != null && values.length > 2 && values[2] != null ? values[2] : "";
					impact.setAPart(apart);
					impact.setBPart(bpart);
					impact.setCPart(cpart);
				}
			}
				break;
			case 2:
				// Expects an ImpactType, which ImpactCellEditor supplies; any other non-null type
				// would raise a ClassCastException.
				impact.setType((ImpactType)aValue );
				break;
			case 3: 
				impact.setThreshold( aValue != null ? aValue.toString() : "");
				break;
			case 4: 
				impact.setFloodImpact( aValue != null ? aValue.toString() : "");
				break;
			case 5: 
				impact.setActionRequired( aValue != null ? aValue.toString() : "");
				break;
			default: 
				break;
		}
	}

	void addRow()
	{
		FlowStageImpacts im = new FlowStageImpacts();
		mTableList.add(im);
		// The new row is last, so its index is the new row count minus one, for example 3 after
		// growing from 3 to 4 rows.
		this.fireTableRowsInserted( getRowCount()-1, getRowCount()-1);		
	}
	
	void deleteRow(int selectedRow)
	{
		// Indexes outside the list are ignored, so -1 from an empty selection does nothing.
		if(selectedRow >= 0 && selectedRow < getRowCount())
		{
			mTableList.remove(selectedRow);
			this.fireTableRowsDeleted( selectedRow, selectedRow );					
		}
	}
}
