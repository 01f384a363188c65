/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. A column header renderer that shows
 * a header text on several lines, split at the separator token.
 */
package rma.swing.table;

public class MleHeadRenderer extends javax.swing.table.DefaultTableCellRenderer {
    private java.lang.String separator = "\n";
    public MleHeadRenderer() { setHorizontalAlignment(CENTER); }
    public void setSeparatorToken(java.lang.String a0) { this.separator = a0; }
    public java.awt.Component getTableCellRendererComponent(javax.swing.JTable t, java.lang.Object v, boolean s, boolean f, int r, int c) {
        java.lang.String text = v == null ? "" : v.toString();
        java.lang.String[] lines = text.split(java.util.regex.Pattern.quote(separator));
        super.getTableCellRendererComponent(t, lines.length > 1 ? "<html><center>" + java.lang.String.join("<br>", lines) + "</center></html>" : text, false, false, r, c);
        setBorder(javax.swing.UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }
}
