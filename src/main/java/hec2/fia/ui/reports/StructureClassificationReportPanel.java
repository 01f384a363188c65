package hec2.fia.ui.reports;

import hec.appInterface.AppDaddy;

import hec2.fia.model.StructureManager;

import javax.swing.table.TableColumnModel;

import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;

/**
 * StructureClassificationReportPanel is used for displaying classification
 * information about structures in a table. Information includes the
 * structures depth damage functions and a blurb about the structure.
 * StructureClassificationTableDelegate is used by the table data model
 * to display information.  It is instantiated by StructureReportTableModel.
 * @see StructureReportTableModel
 * @see StructureClassificationTableDelegate
 */
public class StructureClassificationReportPanel extends AbstractReportsPanel
{
    static final String TAB_NAME = "Classification Information";
	
    public StructureClassificationReportPanel()
    {
      buildControls();
    }
    
    public void setData(StructureManager sm)
    {
		
		// There are nine names here, while the delegate serves indices 0 to 9. Index 8 shows the
		// description under "Structure Description", and index 9 (the total-function field) gets
		// no column.
		String[] colNames = {
			" \nStrucutre\nName",
			"Damage\nCategory\nName",
			"Structure\nGroup\nName",
			"Structure\nOccupancy\nType Name",
			" \nStructure",
			" \nContent",
			" \nOther",
			" \nCar",
			" \n \nStructure Description",
		};

		StructureReportTableModel tableModel = 
			new StructureReportTableModel(
				StructureClassificationTableDelegate.class.getName(),
				colNames, sm);
				
		table.setModel(tableModel);
		table.setMlHeaderRenderer();
		// The groupable header must be installed after the model is set, because the column group
		// below takes its columns from that model's column model.
		table.setTableHeader(new GroupableTableHeader(table.getColumnModel()));
		
		GroupableTableHeader header = (GroupableTableHeader)table.getTableHeader();
		TableColumnModel cm = table.getColumnModel();
		ColumnGroup cg = new ColumnGroup("Depth-Damage Functions");
		
		// Columns 4 to 7 are the structure, content, other and car damage functions, and they are
		// grouped under one shared header.
		cg.add(cm.getColumn(4));
		cg.add(cm.getColumn(5));
		cg.add(cm.getColumn(6));
		cg.add(cm.getColumn(7));
		header.addColumnGroup(cg);

		table.setColumnWidth(table.getModel().getColumnCount()-1, 300);
	}
    
	private void buildControls() 
	{
		setReportTitle(AppDaddy.getWorkspace().getTitleName() + "\nStructures - " + "Classification Information Report");
	}
	
	public String getTabname()
	{
		return StructureClassificationReportPanel.TAB_NAME;
	}
}
