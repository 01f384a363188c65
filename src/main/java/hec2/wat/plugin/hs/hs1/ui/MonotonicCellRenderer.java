package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import rma.swing.table.RmaCellRenderer;

/**
 * 
 * Can be used for both empirical and uncertainty tabs
 * 
 * Usage of rmaCellRenderer 
 */
public class MonotonicCellRenderer extends RmaCellRenderer {

    /**
     * Master Data
     */
    private HsHydroArtData _data;

    /**
     * flag that sets this up as empirical or uncertainty table
     */
    private boolean _isUncertaintyTable;


    /**
     * Renderer that checks monotonic entries of Empirical Frequency Data table
     * @param data
     * @param isUncertaintyTable 
     */
    public MonotonicCellRenderer(HsHydroArtData data, boolean isUncertaintyTable) {
        _data = data;
        _isUncertaintyTable = isUncertaintyTable;
      
    }

    /*
     * @see TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
     */
    /**
     *    Overrides {@link RmaCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int) 
     *     RmaCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)} method to 
     *     render a cell differently from a normal table cell.
     */
    @Override
    public Component getTableCellRendererComponent(
        JTable           table,
        Object           value,
        boolean          isSelected,
        boolean          hasFocus,
        int              row,
        int              col)
    {

        Component comp = super.getTableCellRendererComponent(
                                  table,
                                  value,
                                  isSelected,
                                  hasFocus,
                                  row,
                                  col);
        // Column 0 holds exceedance probabilities, so table column c maps to duration c-1. Once
        // that index reaches the number of durations, the cell is drawn unchecked. For example,
        // with 2 durations, columns 0 to 2 are checked and column 3 is not.
        if (_data.getDurations().size() <= col-1 || _data.getDurations().isEmpty()){//not ready to index to this duration yet
            return comp;//supposed to be col-1 because the first column is exceedance probabilities
        }
        // Column 0 is checked against duration index col, which is 0 here, so the first duration's
        // exceedance list is used. This relies on at least one duration existing. The guard above
        // returns early when the list is empty.
        if (col == 0) {//Exceedance probabilities.  always want to run check on the first column  
            if (!_isUncertaintyTable) {//empirical table 

                // The casts assume the table model is always an EmpiricalTableModel, even on the
                // uncertainty tab. Any other model throws ClassCastException during painting.
                boolean isEmpiricalExceedanceValid = ((EmpiricalTableModel) table.getModel()).checkEmpiricalExceedanceProbabilitiesMonotonicDescending((HsDuration) _data.getDurations().toArray()[col]);
                colorCellsAndChangeTooltip(isEmpiricalExceedanceValid, table, comp);
            } else {//uncertainty table
                boolean isUncertExceedanceValid = ((EmpiricalTableModel) table.getModel()).checkUncertExceedanceProbabilitiesMonotonicDescending((HsDuration) _data.getDurations().toArray()[col]);
                colorCellsAndChangeTooltip(isUncertExceedanceValid, table, comp);
            }
        } else {
            if (!_isUncertaintyTable) {//empirical table 
                // Value columns look up duration col-1 to skip the probability column.
                boolean isEmpiricalValuesValid = ((EmpiricalTableModel) table.getModel()).checkEmpiricalPrecipValuesMonotonicAscending((HsDuration) _data.getDurations().toArray()[col - 1]);
                colorCellsAndChangeTooltip(isEmpiricalValuesValid, table, comp);
            } else {//uncertainty table 
                boolean isUncertStDevValid = ((EmpiricalTableModel) table.getModel()).checkUncertValuesMonotonicAscending((HsDuration) _data.getDurations().toArray()[col - 1]);
                colorCellsAndChangeTooltip(isUncertStDevValid, table, comp);
            }
        }


        return comp;
    }

    //helper method to reduce coding copies
    private void colorCellsAndChangeTooltip(boolean isValid, JTable table, Component comp) {
        if (isValid == true) {
            // The renderer component is reused across cells, so colour and tooltip must be reset
            // on every call. Otherwise a red cell would leave later valid cells red.
            comp.setForeground(Color.BLACK);
            if (comp instanceof javax.swing.JLabel) {
                // A valid cell shows its own text as the tooltip, which helps when the column is
                // too narrow to show it.
                setToolTipText(((JLabel) comp).getText());
            } else {
                setToolTipText("");
            }
        } else {
            // One failed check marks every cell of that column red, not only the out-of-order
            // entry.
            comp.setForeground(Color.RED);
            setToolTipText(((EmpiricalTableModel) table.getModel()).getMonotonicErrorTooltipMessage());
        }
    }
}
