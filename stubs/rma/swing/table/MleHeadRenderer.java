/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair. The
 * header renderer splits header texts into lines at the separator token.
 */
package rma.swing.table;

public class MleHeadRenderer extends javax.swing.table.DefaultTableCellRenderer {
    private java.lang.String token;
    public MleHeadRenderer() { setHorizontalAlignment(CENTER); }
    /** Header texts are split into lines at the token. */
    public void setSeparatorToken(java.lang.String a0) { token = a0; }
    public java.awt.Component getTableCellRendererComponent(javax.swing.JTable t, java.lang.Object v, boolean s, boolean f, int r, int c) {
        java.lang.String text = v == null ? "" : v.toString();
        if (token != null && text.contains(token)) text = "<html><center>" + text.replace(token, "<br>") + "</center></html>";
        super.getTableCellRendererComponent(t, text, s, f, r, c);
        setBorder(javax.swing.UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }
}
