/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class PairedValuesExtTableModel {
    public PairedValuesExtTableModel() {}
    public PairedValuesExtTableModel(java.lang.String[] a0, hec.model.PairedValuesExt a1, boolean[] a2) {}
    public int getColumnCount() { return 0; }
    public void fireTableDataChanged() {}
    public void storeData(hec.model.PairedValuesExt a0) {}
    public int getRowCount() { return 0; }
    public java.util.Collection getRow(int a0) { return null; }
}
