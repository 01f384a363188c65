/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gui;

public class SelectorPanelEditor extends rma.swing.RmaJDialog {
    public hec.gui.SelectorPanel selectorPanel;
    public java.lang.Object _selectedItem;
    public com.rma.client.PropertiesPage cmdPanel;
    private javax.swing.JMenuBar jMenuBar;
    private boolean modified;
    public SelectorPanelEditor() {}
    public SelectorPanelEditor(java.lang.Object a0, boolean a1) {}
    public SelectorPanelEditor(java.lang.Object a0, boolean a1, hec.gui.SelectorPanel a2) {}
    public boolean saveForm() { return false; }
    public void fillForm(hec.lang.NamedType a0) {}
    public boolean applyButtonAction() { return false; }
    public void okButtonAction() {}
    protected void windowClosing() {}
    public void setModified(boolean a0) { this.modified = a0; }
    public void pack() {}
    public void closeDialog() {}
    public void dispose() {}
    public boolean isModal() { return false; }
    public hec.gui.SelectorPanel getSelectorPanel() { return null; }
    public void setDefaultCloseOperation(int a0) {}
    public java.awt.Container getContentPane() { return null; }
    public void setLocationRelativeTo(java.lang.Object a0) {}
    public hec.gui.AbstractEditorPanel getCurrentPanel() { return null; }
    public rma.swing.RmaJTabbedPane getTabbedPane() { return null; }
    public void setTitle(java.lang.String a0) {}
    public void addPanel(java.lang.Object a0) {}
    public void setDefaultSize(int a0, int a1) {}
    public void fillForm(java.lang.Object a0) {}
    public void clearForm() {}
    public void updateUnitSystem(java.awt.Container a0) {}
    public void setJMenuBar(javax.swing.JMenuBar a0) { this.jMenuBar = a0; }
    public javax.swing.JMenuBar getJMenuBar() { return jMenuBar; }
    public boolean isModified() { return modified; }
    public void addWindowListener(java.awt.event.WindowAdapter a0) {}
    public void setSelectionList(java.util.List a0) {}
    public java.lang.String getTitle() { return null; }
    public com.rma.message.ButtonTabComponent getBottomPanel() { return null; }
    public void registerEnterKey(boolean a0) {}
    public static java.awt.Component getActiveDialog() { return null; }
    public void setIconImage(java.awt.Image a0) {}
}
