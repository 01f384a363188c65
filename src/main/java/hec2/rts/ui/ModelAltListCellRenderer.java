/*
 * Draws table cells exactly as Swing's default table cell renderer does.
 */
package hec2.rts.ui;

public class ModelAltListCellRenderer extends javax.swing.table.DefaultTableCellRenderer {
    public ModelAltListCellRenderer() {}
}
