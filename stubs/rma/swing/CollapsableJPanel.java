/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A panel showing its content under a titled
 * border (the header), which a border set on it replaces; it is never collapsed here.
 */
package rma.swing;

public class CollapsableJPanel extends javax.swing.JPanel {
    private final javax.swing.border.TitledBorder _header = javax.swing.BorderFactory.createTitledBorder("");
    public CollapsableJPanel() {}
    public CollapsableJPanel(java.lang.String headerText, java.lang.Object content) {
        super(new java.awt.BorderLayout());
        super.setBorder(_header);
        setHeaderText(headerText);
        if (content instanceof java.awt.Component) add((java.awt.Component) content);
    }
    public boolean isCollapsed() { return false; }
    public void setHeaderText(java.lang.String headerText) {
        _header.setTitle(headerText);
        repaint();
    }
}
