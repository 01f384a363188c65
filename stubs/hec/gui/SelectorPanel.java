/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gui;

public class SelectorPanel extends javax.swing.JPanel {
    private java.lang.Object selectedItem;
    private java.lang.String description;
    private int selectedIndex;
    public SelectorPanel() {}
    public SelectorPanel(int a0) {}
    public hec.gui.ComboBox getComboBox() { return null; }
    public void setNavPanelVisible(boolean a0) {}
    public void removeItemListener(java.awt.event.ItemListener a0) {}
    public void setSelectionList(java.util.List a0) {}
    public void addItemListener(java.awt.event.ItemListener a0) {}
    public java.lang.Object getSelectedItem() { return selectedItem; }
    public void removeSelectionItem(java.lang.Object a0) {}
    public void addSelectionItem(java.lang.Object a0, boolean a1) {}
    public void setSelectedIndex(int a0) { this.selectedIndex = a0; }
    public void setNameLabel(java.lang.String a0) {}
    public void setDescriptionPanelVisible(boolean a0) {}
    public void setSelectedItem(java.lang.Object a0) { this.selectedItem = a0; }
    public java.lang.String getDescription() { return description; }
    public void setNameLabelMnemonic(char a0) {}
    public java.util.List getSelectorItems() { return null; }
    public void updateNavPanel() {}
    public void setDescription(java.lang.String a0) { this.description = a0; }
    public rma.swing.RmaJDescriptionField getDescriptionField() { return null; }
    public int getSelectedIndex() { return selectedIndex; }
    public void setModel(rma.swing.list.RmaListModel a0) {}
}
