/*
 * Builds a read-only report table listing occupancy types in one of two column layouts. A value
 * type of 0 gives seven columns: name, error distribution, deviations, minimum and maximum error
 * (in units) and description. Any other value gives eight columns, adding a most-likely value in
 * percent and using percent units. Rows come from an OccupancyTypeValuesReportTableDelegate built
 * with the same value type, so the headers and the row data stay in step.
 */
package hec2.fia.ui.occupancytype;

import hec.appInterface.AppDaddy;

import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.ui.TableDataDelegate;
import hec2.fia.ui.reports.AbstractReportsPanel;
import hec2.fia.ui.reports.ReportsTableModel;

import javax.swing.table.TableColumnModel;

import rma.swing.RmaJTable;
import rma.swing.table.GroupableTableHeader;

/**
 * The class needed to create the DefaultOptionValues report.  The data for the report is handled by
 * OccupancyTypeValuesReportTableDelegate.
 *
 */

public class OccupancyTypeValuesReportPanel extends AbstractReportsPanel
{
    /**
     * Passed to the ReportsTableModel as its data source. Set only by the manager constructor.
     */
    OccupancyTypeManager occupancyTypeManager;

    /**
     * Builds the options-values report for the given manager.
     *
     */
    public OccupancyTypeValuesReportPanel( OccupancyTypeManager occupancyTypeManager ) {
        this.occupancyTypeManager = occupancyTypeManager;
        // Uses the eight-column options layout, because any non-zero value type selects it.
        buildControls( 2 );
    }

    public OccupancyTypeValuesReportPanel( int valueType ) {
        buildControls( valueType );
    }

    // --------------------------------------------------------------------------
    // misc methods including initialization
    // --------------------------------------------------------------------------
    private void buildControls( int valueType ) {

        // The workspace title goes into the report title only when an application and a workspace
        // are both present; otherwise the default title is kept.
        if( (AppDaddy.getApp() != null) && (AppDaddy.getWorkspace() != null) ) {
            String title = AppDaddy.getWorkspace().getTitleName() + "\n" + "Structure Occupancy Types\n" ;
            super.setReportTitle( title );
        }

        String[] columnNames ;
        int[] columnWidths;
        if( valueType == 0 ) {
            columnNames= new String[] {"Structure\nOccupancy\nType\nName",
                                      " \nError\nDistribution\nType",
                                      "Standard\nDeviation\n(units)",
                                      "Log10\nStandard\nDeviation\n(units)",
                                      " \nMinimum\nError\n(units)",
                                      " \nMaximum\nError\n(units)",
                                       "Structure\nOccupancy\nType\nDescription"};
            // One width for each column name, so each width array must stay the same length as its
            // name array.
            columnWidths=   new int[] 	{125, 75, 75, 75,75, 75, 250};
        } else {
            columnNames= new String[] {"Structure\nOccupancy\nType\nName",
                                      "Most\nLikely\nValue\n(percent)",
                                      " \nError\nDistribution\nType",
                                      "Standard\nDeviation\n(units)",
                                      "Log10\nStandard\nDeviation\n(percent)",
                                      " \nMinimum\nError\n(percent)",
                                      " \nMaximum\nError\n(percent)",
                                       "Structure\nOccupancy\nType\nDescription"};
            columnWidths =  new int[] 	{125, 75, 75, 75,75, 75, 75, 175};
        }

        // Copied into a final local so the anonymous model class can pass it to the delegate.
        final int delegateValueType = valueType;
        RmaJTable table = super.getTable();
        table.setModel( new ReportsTableModel(occupancyTypeManager,
            "hec2.fia.ui.occupancytype.OccupancyTypeValuesReportTableDelegate", columnNames ) {
            // Replaces the model's own delegate creation, so the delegate is built with the value
            // type rather than from the class name alone.
            protected TableDataDelegate newDelegateInstance() {
                return new OccupancyTypeValuesReportTableDelegate( delegateValueType );
            }
        } );
        TableColumnModel cm = table.getColumnModel();
        GroupableTableHeader groupHeader = new GroupableTableHeader(cm);
        table.setTableHeader(groupHeader);
        table.setMlHeaderRenderer();
        table.setColumnWidth(table.getModel().getColumnCount() - 1, 300);

        // The per-layout widths are applied after the 300 set on the last column.
        setColumnWidths( columnWidths );

    }
 }
