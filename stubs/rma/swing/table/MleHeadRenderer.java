/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A table header
 * renderer showing a header text on several lines, split at the separator token.
 */
package rma.swing.table;

public class MleHeadRenderer extends javax.swing.table.DefaultTableCellRenderer {
    private java.lang.String _token = "\n";
    public MleHeadRenderer() {
        setHorizontalAlignment(CENTER);
        setBorder(javax.swing.UIManager.getBorder("TableHeader.cellBorder"));
    }
    public void setSeparatorToken(java.lang.String token) { _token = token; }
    @Override
    public java.awt.Component getTableCellRendererComponent(javax.swing.JTable t, java.lang.Object v, boolean sel, boolean focus, int row, int col) {
        super.getTableCellRendererComponent(t, v, false, false, row, col);
        java.lang.String s = v == null ? "" : v.toString();
        setText(s.contains(_token) ? "<html><center>" + s.replace(_token, "<br>") + "</center></html>" : s);
        return this;
    }
}
