/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The mover dialog of hec.clientapp.gui
 * (available and selected tables, Add/Remove, OK/Cancel), with its list labels and the objects
 * left available.
 */
package hec.gui;

public class MoverDialog2 extends hec.clientapp.gui.MoverDialog2<java.lang.Object> {
    public MoverDialog2() {}
    public MoverDialog2(java.lang.Object a0, boolean a1) { super(a0, a1, ""); }
    /** The objects still in the available table. */
    public java.lang.Object[] getAvailableObjects() {
        java.lang.Object[] objects = new java.lang.Object[_availableTable.getRowCount()];
        for (int i = 0; i < objects.length; i++) objects[i] = _availableTable.getModel().getValueAt(i, 0);
        return objects;
    }
    public void setAvailableListLabel(java.lang.String a0) { _availableTable.getColumnModel().getColumn(0).setHeaderValue(a0); }
    public void setSelectedListLabel(java.lang.String a0) { _selectedTable.getColumnModel().getColumn(0).setHeaderValue(a0); }
}
