/*
 * Adds row filtering to the given table by passing it to TableRowFilterPanel, with no behaviour of
 * its own.
 */
package hec2.rts.editors;

import com.rma.swing.table.TableRowFilterPanel;

import javax.swing.JTable;

public class DataExchangeFiltersPanel extends TableRowFilterPanel
{
    public DataExchangeFiltersPanel(JTable table)
    {
        super(table);
    }
}
