/*
 * Builds the depth-damage functions report. It is a table over the occupancy type manager whose
 * rows are filled by OccupancyTypeDamageFunctionReportDelegate, with the four damage-function
 * columns grouped under one header.
 */
package hec2.fia.ui.occupancytype;

import hec.appInterface.AppDaddy;

import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.ui.reports.AbstractReportsPanel;
import hec2.fia.ui.reports.ReportsTableModel;

import java.awt.BorderLayout;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;

public class OccupancyTypeDamageFunctionReportPanel extends AbstractReportsPanel
{
   BorderLayout borderLayout1 = new BorderLayout();
   OccupancyTypeManager occupancyTypeManager;

   public OccupancyTypeDamageFunctionReportPanel(OccupancyTypeManager otm)
   {
      occupancyTypeManager = otm;
      buildControls();
   }

   private void buildControls()
   {
    // The report title is set only when both the app and the workspace exist; otherwise the panel
    // keeps its default title.
    if(AppDaddy.getApp() != null && AppDaddy.getWorkspace() != null)
    {
      String title = AppDaddy.getWorkspace().getTitleName() +
          "\n" + "Depth-Damage Functions Report";
      super.setReportTitle(title);
    }

      // Each "\n" breaks a header onto another line, which the multi-line renderer set below
      // draws; the order must match the delegate's column cases.
      String [] columnNames = {
         "Structure\nOccupancy\nType Name",
         " \nStructure",
         " \nContent",
         " \nOther",
         " \nCar",
         "Structure Occpancy\nType\nDescription"
      };

      RmaJTable table = super.getTable();

      
      // The delegate is given as a class-name string, so renaming or moving that class means
      // changing this string too.
      table.setModel(new ReportsTableModel(
              occupancyTypeManager,
              "hec2.fia.ui.occupancytype.OccupancyTypeDamageFunctionReportDelegate",
              columnNames));

      TableColumnModel cm = table.getColumnModel();
      GroupableTableHeader groupHeader = new GroupableTableHeader(cm);
      // The grouped header must be installed before the column group is added to it.
      table.setTableHeader(groupHeader);
      table.setMlHeaderRenderer();

      table.setColumnWidth(table.getModel().getColumnCount()-1, 300);

      ColumnGroup columnGroup = new ColumnGroup("Depth-Damage Functions");
      // Columns 1 to 4 (Structure, Content, Other, Car) form the group; these indices must stay in
      // line with the column names and the delegate cases.
      for(int i = 1; i < 5; i++)
      {
         TableColumn tc = cm.getColumn(i);
         columnGroup.add(tc);
      }
      groupHeader.addColumnGroup(columnGroup);
      // Six widths are given, one per column; the last repeats the 300 already set above.
      setColumnWidths(new int[] {150, 75, 75, 75, 75, 300});
   }
}
