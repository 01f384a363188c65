/*
 * Table model for user-entered location time series in which every cell, including the first
 * column, reports itself editable.
 */
package hec2.fia.inundationConfiguration.ccp.ui;

import hec2.fia.inundationConfiguration.ccp.model.CCPEvent;
import hec2.fia.inundationConfiguration.ccp.model.CCPLocationDefinition;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class InputTimeSeriesUserLocationsTableModel extends BaseTimeSeriesTableModel
{

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	public void saveData()
	{
		
	}
	
	public void setData(CCPEvent ccpEvent,List<CCPLocationDefinition> ccpLocationDefinitionList)
	{
		fireTableDataChanged();
	}

	List<CCPLocationDefinition> mBaseList = new ArrayList<>();
}
