/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gui;

public class PanelEditor extends rma.swing.RmaJDialog {
    public hec.gui.CmdPanel cmdPanel;
    public PanelEditor() {}
    public PanelEditor(java.awt.Window a0) {}
    public PanelEditor(java.lang.Object a0, boolean a1) {}
    public void cancelButtonAction() {}
    public void fillForm(hec.lang.NamedType a0) {}
    public void setModified(boolean a0) {}
    public void addPanel(java.lang.Object a0) {}
    public void pack() {}
    public void setTitle(java.lang.String a0) {}
    public void setDefaultSize(int a0, int a1) {}
    public void setSnapToDefaultSize(boolean a0) {}
    public com.rma.client.ObjectChooser getContentPane() { return null; }
    public void setDefaultCloseOperation(int a0) {}
    public rma.swing.RmaJTabbedPane getTabbedPane() { return null; }
    public void setLocationRelativeTo(java.awt.Container a0) {}
    public boolean saveForm(hec.lang.NamedType a0) { return false; }
}
