/*
 * Shows a read-only table of each structure's name, its structure, content, other and car values,
 * its year in service and its description, with table precision set to 2. The title is set only
 * when both an application and a workspace exist. setData installs a StructureReportTableModel
 * that wraps each structure in a StructureValuesTableDelegate, then sets the column widths.
 */
package hec2.fia.ui.reports;

import hec.appInterface.AppDaddy;

import hec2.fia.model.StructureManager;

public class StructureValuesReportPanel extends AbstractReportsPanel {

	public StructureValuesReportPanel() {
        buildControls();
    }

    public void setData(StructureManager sm) {
        String[] colNames = {" \nStructure\nName", "Structure\nValue\n(%S)","Content\nValue\n(%S)","Other\nValue\n(%S)","Car\nValue\n(%S)","Year\nIn\nService", " \n \nStructure Description"};

		StructureReportTableModel tableModel =
			new StructureReportTableModel(StructureValuesTableDelegate.class.getName(), colNames, sm);
		table.setModel(tableModel);
        table.setUnitsHeaderRenderer();
        table.setColumnWidth(table.getModel().getColumnCount()-1 , 300);
        table.setPrecision(2);
		table.setDoubleCellEditor(1,4,true);
        setColumnWidths(new int[]{150,50,50,50,50,50,250});
    }

    private void buildControls() {
    	if (AppDaddy.getApp() != null && (AppDaddy.getWorkspace() != null)) {
			String title = AppDaddy.getWorkspace().getTitleName() + "\nStructures - Values Information Report";
			super.setReportTitle(title);
    	}
    }

    public String getTabname() {
        return "Location Information";
    }
    
    public boolean savePanel() {
    	return true;
    }

}
