/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.aishape;

public class ShapeImportTableModel {
    public hec.map.importer.ShapeSource _shapeSource;
    public java.lang.String _nameField;
    public rma.swing.RmaJTable _table;
    public hec.map.aishape.shapeImportNames _shapeImportNames;
    public hec.map.aishape.shapeImportHash _shapeImportHash;
    private boolean replaceExisting;
    public ShapeImportTableModel() {}
    public ShapeImportTableModel(rma.swing.RmaJTable a0) {}
    public boolean importShapes() { return false; }
    public hec.map.aishape.ShapeImport buildShapeImport(java.lang.String a0) { return null; }
    public boolean importShapes(java.lang.String a0, hec.map.aishape.ShapeImportProgressIndicator a1) { return false; }
    public void checkExistance(hec.map.aishape.ShapeImport a0) {}
    public boolean isCellEditable(int a0, int a1) { return false; }
    public int getColumnCount() { return 0; }
    public void fireTableStructureChanged() {}
    public java.lang.String getColumnName(int a0) { return null; }
    public void setValueAt(java.lang.Object a0, int a1, int a2) {}
    public java.lang.Object getValueAt(int a0, int a1) { return null; }
    public java.util.List<hec.map.aishape.ShapeImport> getShapeImport() { return null; }
    public java.util.List getShapeImportNames() { return null; }
    public void clearHighlights(boolean a0) {}
    public hec.map.aishape.ShapeImport getShapeImport(java.lang.String a0) { return null; }
    public void fillModel() {}
    public boolean getReplaceExisting() { return replaceExisting; }
    public java.lang.String getToolTip(int a0, int a1) { return null; }
    public void fireTableRowsUpdated(int a0, int a1) {}
    public void setImportAll(boolean a0) {}
    public void setShapeSource(java.lang.Object a0) {}
    public void setNameFieldIndex(int a0) {}
    public void rowSelected(int[] a0) {}
    public int getRowCount() { return 0; }
    public void setReplaceExisting(boolean a0) { this.replaceExisting = a0; }
    public boolean importShapes(double a0) { return false; }
}
