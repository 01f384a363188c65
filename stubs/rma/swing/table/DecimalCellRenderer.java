/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). Shows numbers
 * (and ParamDouble values) right-aligned in its decimal format: the number of decimals given
 * (with grouping), or the format set by setDecimalFormat. In an RmaJTable whose model is an
 * AbstractRmaTableModel a value is first multiplied by the table's display scale factor of its
 * column's parameter (setDisplayScaleFactor). setAllowDefaultFont and setDisplayUnitsSystem do
 * nothing.
 */
package rma.swing.table;

public class DecimalCellRenderer extends javax.swing.table.DefaultTableCellRenderer implements javax.swing.table.TableCellRenderer {
    private java.text.DecimalFormat format;
    private double scale = 1;
    public DecimalCellRenderer() { this(2); }
    public DecimalCellRenderer(int decimals) {
        format = new java.text.DecimalFormat(decimals > 0 ? "#,##0." + "0".repeat(decimals) : "#,##0");
        setHorizontalAlignment(RIGHT);
    }
    public void setAllowDefaultFont(boolean a0) {}
    public void setDecimalFormat(java.text.DecimalFormat decimalFormat) { if (decimalFormat != null) format = decimalFormat; }
    public void setDisplayUnitsSystem(java.lang.Object a0) {}
    @Override
    public java.awt.Component getTableCellRendererComponent(javax.swing.JTable t, java.lang.Object v, boolean s, boolean f, int r, int c) {
        scale = t instanceof rma.swing.RmaJTable && t.getModel() instanceof AbstractRmaTableModel
            ? ((rma.swing.RmaJTable) t).getDisplayScaleFactor(((AbstractRmaTableModel) t.getModel()).getColumnParameter(t.convertColumnIndexToModel(c))) : 1;
        return super.getTableCellRendererComponent(t, v, s, f, r, c);
    }
    @Override
    protected void setValue(java.lang.Object value) {
        java.lang.Object v = value instanceof hec.data.ParamDouble ? (java.lang.Object) ((hec.data.ParamDouble) value).getValue() : value;
        if (v instanceof java.lang.Number && !java.lang.Double.isNaN(((java.lang.Number) v).doubleValue()) && !java.lang.Double.isInfinite(((java.lang.Number) v).doubleValue()))
            setText(format.format(((java.lang.Number) v).doubleValue() * scale));
        else super.setValue(v);
    }
}
