/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A column's
 * renderer holding a renderer per row: a cell is shown by its row's renderer, else by the
 * renderer it was made with, else as a plain label.
 */
package rma.swing.table;

public class RowCellRenderer extends javax.swing.table.DefaultTableCellRenderer {
    private final java.util.Map<java.lang.Integer, javax.swing.table.TableCellRenderer> renderers = new java.util.HashMap<>();
    private javax.swing.table.TableCellRenderer defaultRenderer;
    public RowCellRenderer() {}
    public RowCellRenderer(javax.swing.table.TableCellRenderer defaultCellRenderer) { defaultRenderer = defaultCellRenderer; }
    public void add(int row, javax.swing.table.TableCellRenderer renderer) { renderers.put(row, renderer); }
    @Override
    public java.awt.Component getTableCellRendererComponent(javax.swing.JTable t, java.lang.Object v, boolean s, boolean f, int r, int c) {
        javax.swing.table.TableCellRenderer rr = renderers.getOrDefault(r, defaultRenderer);
        return rr != null ? rr.getTableCellRendererComponent(t, v, s, f, r, c) : super.getTableCellRendererComponent(t, v, s, f, r, c);
    }
}
