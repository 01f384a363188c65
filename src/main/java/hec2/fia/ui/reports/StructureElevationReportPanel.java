/*
 * Report tab listing each structure's name, first floor elevation, foundation height and
 * description. It is backed by a StructureReportTableModel with StructureElevationTableDelegate
 * rows and a units header renderer.
 */
package hec2.fia.ui.reports;

import hec.appInterface.AppDaddy;

import hec2.fia.model.StructureManager;

import java.text.MessageFormat;

public class StructureElevationReportPanel extends AbstractReportsPanel
{
    private static final String TAB_NAME = "Elevation Information";
	
    public StructureElevationReportPanel()
    {
      buildControls();
    }
    
    public void setData(StructureManager sm)
    {
    	// MessageFormat puts this literal into {0}, so the second and third headers both end in
    	// (%S).
    	String template = "%S";
        String[] colNames = {
			" \n \nStructure\nName",
			MessageFormat.format("First\nFloor\nElevation\n({0})", template),
			MessageFormat.format(" \nFoundation\nHeight\n({0})", template),
			" \n \n \nStructure Description",
        };

        int[] widths = {100, 70, 70, 70, 70, 70, 70, 230};
        
        StructureReportTableModel tableModel = 
		new StructureReportTableModel(
			StructureElevationTableDelegate.class.getName(),
				colNames, sm);
        
        table.setModel(tableModel);
		table.setUnitsHeaderRenderer();
		table.setDoubleCellEditor(1, 6);
		
		setColumnWidths(widths);
	}
    
	private void buildControls() 
	{
		// Built once, in the constructor, from the current workspace's title name.
		String title = AppDaddy.getWorkspace().getTitleName() + "\nStructures - Elevations " + "Information Report";
		super.setReportTitle(title);
	}
	
	public String getTabname()
	{
		return StructureElevationReportPanel.TAB_NAME;
	}
}
