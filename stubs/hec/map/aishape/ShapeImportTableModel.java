/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. The table of a shape source's shapes grouped by the value of the
 * chosen name column: column 0 the name, column 1 whether it is imported; subclasses add columns
 * and do the import.
 */
package hec.map.aishape;

public class ShapeImportTableModel extends javax.swing.table.AbstractTableModel {
    public hec.map.importer.ShapeSource _shapeSource;
    public java.lang.String _nameField;
    public rma.swing.RmaJTable _table;
    public java.util.List<java.lang.String> _shapeImportNames = new java.util.ArrayList<>();
    public java.util.Map<java.lang.String, hec.map.aishape.ShapeImport> _shapeImportHash = new java.util.HashMap<>();
    private boolean replaceExisting;
    public ShapeImportTableModel() {}
    public ShapeImportTableModel(rma.swing.RmaJTable table) { _table = table; if (table != null) table.setModel(this); }
    public boolean importShapes() { return false; }
    public hec.map.aishape.ShapeImport buildShapeImport(java.lang.String name) { return new ShapeImport(name); }
    public boolean importShapes(java.lang.String a0, hec.map.aishape.ShapeImportProgressIndicator a1) { return importShapes(); }
    /** Subclasses flag the imports whose name is already taken. */
    public void checkExistance(hec.map.aishape.ShapeImport a0) {}
    public boolean isCellEditable(int a0, int column) { return column == 1; }
    public int getColumnCount() { return 2; }
    public java.lang.String getColumnName(int column) { return column == 0 ? "Name" : column == 1 ? "Import" : ""; }
    public java.lang.Class<?> getColumnClass(int column) { return column == 1 ? java.lang.Boolean.class : java.lang.Object.class; }
    public void setValueAt(java.lang.Object value, int row, int column) {
        if (column == 1 && value != null) {
            _shapeImportHash.get(_shapeImportNames.get(row)).setImportShapes(java.lang.Boolean.parseBoolean(value.toString()));
            fireTableCellUpdated(row, column);
        }
    }
    public java.lang.Object getValueAt(int row, int column) {
        java.lang.String name = _shapeImportNames.get(row);
        return column == 0 ? name : column == 1 ? java.lang.Boolean.valueOf(_shapeImportHash.get(name).getImportShapes()) : null;
    }
    public java.util.List<hec.map.aishape.ShapeImport> getShapeImport() {
        java.util.List<ShapeImport> l = new java.util.ArrayList<>();
        for (java.lang.String n : _shapeImportNames) l.add(_shapeImportHash.get(n));
        return l;
    }
    public java.util.List getShapeImportNames() { return new java.util.ArrayList<>(_shapeImportNames); }
    /** The map renderer is a host here: nothing is highlighted. */
    public void clearHighlights(boolean a0) {}
    public hec.map.aishape.ShapeImport getShapeImport(java.lang.String name) { return _shapeImportHash.get(name); }
    /** Groups the source's shapes by the value of the name column (else "Shape n") into imports. */
    public void fillModel() {
        _shapeImportNames.clear();
        _shapeImportHash.clear();
        java.util.List<?> shapes = _shapeSource instanceof AiShapeMap ? ((AiShapeMap) _shapeSource).getShapes() : null;
        for (int i = 0; shapes != null && i < shapes.size(); i++) {
            AiShapeObject shape = (AiShapeObject) shapes.get(i);
            java.lang.String name = null;
            Field[] fields = shape.getAttribute() == null ? new Field[0] : shape.getAttribute().getFields();
            for (Field f : fields) {
                if (f.getName() != null && f.getName().equals(_nameField) && f.getValue() != null) name = f.getValue().toString().trim();
            }
            if (name == null || name.isEmpty()) name = "Shape " + (i + 1);
            ShapeImport imp = _shapeImportHash.get(name);
            if (imp == null) {
                imp = buildShapeImport(name);
                _shapeImportHash.put(name, imp);
                _shapeImportNames.add(name);
            }
            imp.getShapes().add(shape);
        }
        for (ShapeImport imp : _shapeImportHash.values()) {
            checkExistance(imp);
            imp.setImportShapes(imp.validate());
        }
        fireTableDataChanged();
    }
    public boolean getReplaceExisting() { return replaceExisting; }
    public java.lang.String getToolTip(int a0, int row) {
        if (row < 0 || row >= _shapeImportNames.size()) return null;
        return _shapeImportHash.get(_shapeImportNames.get(row)).getErrorText();
    }
    public void setImportAll(boolean importAll) {
        for (ShapeImport imp : _shapeImportHash.values()) imp.setImportShapes(importAll);
        fireTableDataChanged();
    }
    /** Takes the source's shapes; the rows come when the name column is chosen (setNameFieldIndex) or by fillModel. */
    public void setShapeSource(java.lang.Object shapeSource) {
        _shapeSource = (hec.map.importer.ShapeSource) shapeSource;
        _shapeImportNames.clear();
        _shapeImportHash.clear();
        fireTableDataChanged();
    }
    public void setNameFieldIndex(int nameFieldIndex) {
        java.util.List<?> fds = _shapeSource == null ? null : _shapeSource.getFieldDescriptors();
        _nameField = fds != null && nameFieldIndex >= 0 && nameFieldIndex < fds.size() ? fds.get(nameFieldIndex).toString() : null;
        fillModel();
    }
    /** The map renderer is a host here: the rows' shapes are not highlighted on it. */
    public void rowSelected(int[] a0) {}
    public int getRowCount() { return _shapeImportNames.size(); }
    public void setReplaceExisting(boolean replaceExisting) { this.replaceExisting = replaceExisting; }
    public boolean importShapes(double a0) { return importShapes(); }
}
