/*
 * Shows a read-only table of each structure in a StructureManager, with its name, station,
 * coordinates, stream, impact area and description, under a title built from the workspace name.
 * The constructor sets the title, and setData must then be called. setData installs a
 * StructureReportTableModel that builds one StructureLocationTableDelegate per row by reflection.
 * It then applies the multi-line header, a grouped header over two columns and the column widths.
 */
package hec2.fia.ui.reports;

import hec.appInterface.AppDaddy;

import hec2.fia.model.StructureManager;

import javax.swing.table.TableColumnModel;

import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;

public class StructureLocationReportPanel extends AbstractReportsPanel {

	public StructureLocationReportPanel() {
        buildControls();
    }

    public void setData(StructureManager sm) {
        // The embedded line breaks make multi-line headers, and several names start with blank
        // lines so shorter names sit lower in the header.
        String[] colNames = {" \nStructure\nName", " \nStream\nStation", " \nNorthing",
				" \nEasting", " \nStream\nName", "Impact\nArea\nName", " \n \nStructure Description"};
        int[] widths = {95, 80, 50, 90, 90, 95, 95, 155};

		StructureReportTableModel tableModel = new StructureReportTableModel("hec2.fia.ui.reports.StructureLocationTableDelegate",
			colNames, sm);
		table.setModel(tableModel);
        table.setMlHeaderRenderer();

        // The grouped header is built from the column model only after setModel, so the columns at
        // indexes 3 and 4 already exist when they are added to the group.
        table.setTableHeader(new GroupableTableHeader(table.getColumnModel()));
        GroupableTableHeader header = (GroupableTableHeader)table.getTableHeader();

        TableColumnModel cm = table.getColumnModel();
        ColumnGroup cg = new ColumnGroup("Structure Coordinates");
        cg.add(cm.getColumn(3));
        cg.add(cm.getColumn(4));
        header.addColumnGroup(cg);
        
        setColumnWidths(widths);
    }

    private void buildControls() {
    	super.getTable();
    	// A workspace must exist when this panel is built, because its title name is read here
    	// with no null check.
    	String title = AppDaddy.getWorkspace().getTitleName() + "\nStructures - Location Information Report";
    	super.setReportTitle(title);
    }

    public String getTabname() {
        return "Location Information";
    }
    
    public boolean savePanel() {
    	return true;
    }

}
