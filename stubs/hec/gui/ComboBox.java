/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gui;

public class ComboBox {
    private int selectedIndex;
    public ComboBox() {}
    public rma.swing.list.RmaListModel getModel() { return null; }
    public int getItemCount() { return 0; }
    public void setSelectedIndex(int a0) { this.selectedIndex = a0; }
    public int getSelectedIndex() { return selectedIndex; }
    public java.lang.String getSelectedItem() { return null; }
    public void removeItem(java.lang.String a0) {}
    public void addItemListener(java.awt.event.ItemListener a0) {}
    public void setEnabled(boolean a0) {}
    public void setSelectedItem(hec.lang.NamedType a0) {}
    public void addPropertyChangeListener(java.lang.String a0, java.beans.PropertyChangeListener a1) {}
    public void addActionListener(java.awt.event.ActionListener a0) {}
    public void removeActionListener(java.awt.event.ActionListener a0) {}
    public void repaint() {}
    public java.awt.event.ItemListener[] getListeners(java.lang.Class a0) { return null; }
    public void setRenderer(javax.swing.ListCellRenderer a0) {}
}
