/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.ui;

public interface DataExchangeMappedDataEditor {
    public default java.awt.Component getTableCellEditorComponent(javax.swing.JTable a0, java.lang.Object a1, boolean a2, int a3, int a4) { return null; }
}
