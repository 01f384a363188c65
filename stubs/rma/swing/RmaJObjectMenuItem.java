/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing;

public class RmaJObjectMenuItem extends javax.swing.JMenuItem {
    private java.lang.String name;
    private java.awt.Font font;
    private java.lang.String actionCommand;
    public RmaJObjectMenuItem() {}
    public RmaJObjectMenuItem(java.lang.String a0, java.lang.Object a1) {}
    public RmaJObjectMenuItem(java.lang.String a0, java.lang.Object a1, java.lang.Object a2) {}
    public void setName(java.lang.String a0) { this.name = a0; }
    public void addActionListener(java.lang.Object a0) {}
    public java.lang.String getName() { return name; }
    public java.lang.Object getObject() { return null; }
    public java.awt.Font getFont() { return font; }
    public void setFont(java.awt.Font a0) { this.font = a0; }
    public void setActionCommand(java.lang.String a0) { this.actionCommand = a0; }
    public java.lang.String getText() { return null; }
    public java.lang.String getActionCommand() { return actionCommand; }
    public void actionPerformed(java.awt.event.ActionEvent a0) {}
}
