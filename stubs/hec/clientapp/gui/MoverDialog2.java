/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.clientapp.gui;

public class MoverDialog2<T> {
    public rma.swing.RmaJTable _selectedTable;
    public rma.swing.RmaJTable _availableTable;
    public com.rma.client.ObjectChooser _tablePanel;
    public java.awt.Component _filterAvailableTxt;
    public java.awt.Component _filterSelectedTxt;
    public MoverDialog2() {}
    public MoverDialog2(java.lang.Object a0, boolean a1, java.lang.String a2) {}
    public MoverDialog2(java.awt.Frame a0, boolean a1) {}
    protected void buildControls() {}
    protected void actionRemove() {}
    public void setData(java.util.List a0, java.util.List a1) {}
    public void setVisible(boolean a0) {}
    public boolean isCanceled() { return false; }
    public java.util.List getSelectedObjectsList() { return null; }
    public void setMoveUpDownVisible(boolean a0) {}
    public void setTitle(java.lang.String a0) {}
    public void setSize(int a0, int a1) {}
    public void setModified(boolean a0) {}
}
