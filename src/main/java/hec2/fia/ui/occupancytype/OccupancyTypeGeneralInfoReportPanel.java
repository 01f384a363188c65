/*
 * Builds a read-only report table listing every occupancy type from an OccupancyTypeManager, one
 * row per type across eight columns. The cell values come from
 * OccupancyTypeGeneralInfoTableDelegate, which the table model is given by class name.
 */
package hec2.fia.ui.occupancytype;

import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.ui.reports.AbstractReportsPanel;
import hec2.fia.ui.reports.ReportsTableModel;

import rma.swing.RmaJTable;
import rma.swing.table.GroupableTableHeader;

public class OccupancyTypeGeneralInfoReportPanel extends AbstractReportsPanel
{
	OccupancyTypeManager occupancyTypeManager;
	public OccupancyTypeGeneralInfoReportPanel(OccupancyTypeManager occupancyTypeManager)
	{
		this.occupancyTypeManager = occupancyTypeManager;
		buildControls();
	}
	private void buildControls()
	{
		RmaJTable table = getTable();
		String units = "%S";
		// The eight headers match the delegate's column indexes 0 to 7, and each "\n" starts a new
		// header line. The "%S" token appears only in columns that carry a unit, which are the
		// same columns the delegate gives a parameter id.
		String[] colNames = new String[]
		                               {"Structure\nOccupancy\nType\nName"
		                            		   , " \nFoundation\nHeight\n(" + units + ")"
		                            		   , "Structure\nValue\n(" + units + ")"
		                            		   , "Car\nHeight\nDifference\n(" + units + ")"
		                            		   , "Car\nValue\n(" + units + ")"
		                            		   , "Number\nof\nCars", "Car Carrying\nCapacity"
		                            		   , "Structure\nOccupancy\nType\nDescription"
		                               };

		// The delegate is named by a string, so it must match
		// OccupancyTypeGeneralInfoTableDelegate's fully qualified name if that class is renamed or
		// moved.
		table.setModel(new ReportsTableModel(this.occupancyTypeManager, "hec2.fia.ui.occupancytype.OccupancyTypeGeneralInfoTableDelegate", colNames));
		GroupableTableHeader tableHeader = new GroupableTableHeader(table.getColumnModel());
		table.setUnitsHeaderRenderer();
		table.setTableHeader(tableHeader);
		// The last column, the description, is set to 300 wide.
		table.setColumnWidth(table.getModel().getColumnCount()-1, 300);
	}
}
