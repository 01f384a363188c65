/*
 * Report tab listing each structure's name, address fields and description. setData builds a
 * StructureReportTableModel over the StructureManager with StructureAddressTableDelegate rows. The
 * newline in each header splits it into two lines for the multi-line header renderer.
 */
package hec2.fia.ui.reports;

import hec.appInterface.AppDaddy;

import hec2.fia.model.StructureManager;

public class StructureAddressReportPanel extends AbstractReportsPanel
{
    private static final String TAB_NAME = "Addresss Information";
	
    public StructureAddressReportPanel()
    {
      buildControls();
    }
    
    public void setData(StructureManager sm)
    {
		String[] colNames = { 
			"Structure\nName",
			" \nStreet",
			" \nCity",
			" \nState",
			" \nZip Code",
			" \nStructure Description",
		};
		
		StructureReportTableModel tableModel = 
			new StructureReportTableModel(
				StructureAddressTableDelegate.class.getName(),
				colNames, sm);
				
		table.setModel(tableModel);
		table.setMlHeaderRenderer();
		table.setColumnWidth(table.getModel().getColumnCount()-1, 300);
		
		int[] widths = {100, 125, 125, 75, 75, 200};
		setColumnWidths(widths);
	}
    
	private void buildControls() 
	{
		// The title is built once, in the constructor, from the current workspace, and the tab
		// name is appended directly after the word Report.
		String title = AppDaddy.getWorkspace().getTitleName() + "\nStructures - Address " + "Information Report" + getTabname();
		super.setReportTitle(title);
	}
	
	public String getTabname()
	{
		return StructureAddressReportPanel.TAB_NAME;
	}
	
	public boolean savePanel()
	{
		return true;
	}
}
