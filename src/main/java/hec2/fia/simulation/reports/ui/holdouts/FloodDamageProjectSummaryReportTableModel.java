/*
 * Read-only table model that keeps each row of a FloodDamageReductionReport as an Object array and
 * takes its column names from that report. Columns 1 to 3 are tagged as currency and column 4 as
 * area impacted.
 */
package hec2.fia.simulation.reports.ui.holdouts;

import com.rma.model.Project;

import hec.data.Parameter;

import hec2.fia.simulation.model.FloodDamageReductionReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloodDamageProjectSummaryReportTableModel extends FloodDamageProjectTableModel 
{

	List<Object[]> _reportData = new ArrayList<Object[]>();
	
	@Override
	public Object getValueAt(int row, int col) 
	{
		// There are no bounds checks: row must be below getRowCount and col must be below that
		// row's array length.
		Object[] record = _reportData.get(row);
		return record[col];
	}

	@Override
	public int getRowCount() 
	{
		return _reportData.size();
	}

	Map<String, Integer> groupSize = new HashMap<String, Integer>();
	Map<Integer, String> groupStartRow = new HashMap<Integer,String>();

	public void setData(FloodDamageReductionReport floodDamageReductionData)
	{
		m_columnNames = floodDamageReductionData.getColumnNames();
		// setData replaces the rows rather than appending to them. The report's row arrays are
		// kept by reference, and then listeners are told to rebuild the whole table.
		_reportData.clear();
		List<Object[]> get = floodDamageReductionData.get();
		for (Object[] inputRow : get)
		{
			_reportData.add(inputRow);
		}
		this.fireTableStructureChanged();
	}

	@Override
	public int getUnitSystem()
	{
		return Project.getCurrentProject().getUnitSystem();
	}


	public int getColumnParameter(int col) 
	{
		switch(col)
		{
		case 1:
			return Parameter.PARAMID_CURENCY;
		case 2:
			return Parameter.PARAMID_CURENCY;
		case 3:
			return Parameter.PARAMID_CURENCY;
		case 4:
			return Parameter.PARAMID_AREAIMPACTED;

		default:
			return -1;
		}
	}
}
