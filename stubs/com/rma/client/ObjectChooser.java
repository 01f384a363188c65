/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class ObjectChooser extends javax.swing.JPanel {
    public rma.swing.RmaJTable _idTable;
    public com.rma.client.idTableModel _idTableModel;
    public ObjectChooser() {}
    public ObjectChooser(java.lang.Object a0, boolean a1, java.util.List a2, int a3) {}
    public ObjectChooser(java.awt.Window a0, boolean a1, java.util.List a2, int a3, java.lang.Object a4) {}
    public ObjectChooser(java.lang.Object a0, boolean a1, java.util.List a2) {}
    public ObjectChooser(java.lang.Object a0, boolean a1, java.util.List a2, int a3, long a4, int a5) {}
    protected java.lang.String getTableToolTipText(java.awt.Point a0) { return null; }
    public void setTitle(java.lang.String a0) {}
    public boolean isCanceled() { return false; }
    public java.lang.Object getSelectedObject() { return null; }
    public void setMultipleSelectionsAllowed(boolean a0) {}
    public void setTypeName(java.lang.String a0) {}
    public java.lang.Object[] getSelectedObjects() { return null; }
    public void setBtnText(java.lang.String a0, int a1) {}
    public void setSelectedObject(com.rma.model.ManagerProxy a0) {}
    public com.rma.swing.ToolTipJPanel getContentPane() { return null; }
    public void setCustomConfirmMsg(java.lang.String a0, java.lang.String a1, int a2) {}
    public void setResizable(boolean a0) {}
    public java.lang.String getDescription() { return null; }
    public void removeAllChildren() {}
    public void add(java.lang.Object a0) {}
    public void remove(java.lang.Object a0) {}
    public void setLayout(java.awt.GridBagLayout a0) {}
}
