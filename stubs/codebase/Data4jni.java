/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A .dbf table with a record cursor: open names the file (read with
 * javadbf when the cursor is first moved); top goes to the first record and skip moves by records
 * (0 while on a record, R4EOF past the last); Field4double/Field4stringBuffer read and set the
 * current record's values by column name; update keeps the changed record and close writes the
 * table back when a record changed. Index tags (select, createIndex, reindex) keep the records in
 * file order.
 */
package codebase;

public class Data4jni {
    /** The cursor is past the last record (or the table is empty). */
    private static final int R4EOF = 3;
    private java.lang.String path;
    private java.util.List<org.geotools.data.shapefile.shp.ShapefileFormat.Column> columns;
    private final java.util.List<java.lang.Object[]> rows = new java.util.ArrayList<>();
    private int current = -1;
    private boolean changed;
    public Data4jni() {}
    public Data4jni(java.lang.Object a0, java.lang.String fileName) { open(fileName); }
    public Data4jni(codebase.Code4jni a0) {}
    public void open(java.lang.String fileName) { path = fileName; columns = null; rows.clear(); current = -1; changed = false; }
    private void read() {
        if (columns != null || path == null) return;
        columns = new java.util.ArrayList<>();
        java.io.File f = new java.io.File(path);
        if (!f.isFile()) return;
        try (java.io.InputStream in = new java.io.FileInputStream(f); com.linuxense.javadbf.DBFReader r = new com.linuxense.javadbf.DBFReader(in, java.nio.charset.StandardCharsets.ISO_8859_1)) {
            for (int i = 0; i < r.getFieldCount(); i++) {
                com.linuxense.javadbf.DBFField d = r.getField(i);
                columns.add(new org.geotools.data.shapefile.shp.ShapefileFormat.Column(d.getName(), d.getType().getCharCode(), d.getLength(), d.getDecimalCount()));
            }
            java.lang.Object[] row;
            while ((row = r.nextRecord()) != null) rows.add(row);
        } catch (java.io.IOException | com.linuxense.javadbf.DBFException e) {
            throw new Error4file();
        }
    }
    /** The index of the named column (case ignored). */
    int column(java.lang.String name) {
        read();
        for (int i = 0; i < columns.size(); i++) if (columns.get(i).name.equalsIgnoreCase(name)) return i;
        throw new Error4usage();
    }
    java.lang.Object value(int column) { return current >= 0 && current < rows.size() ? rows.get(current)[column] : null; }
    void setValue(int column, java.lang.Object newValue) { if (current >= 0 && current < rows.size()) rows.get(current)[column] = newValue; }
    public int top() { read(); current = 0; return rows.isEmpty() ? R4EOF : 0; }
    /**
     * Always 0 and leaves the cursor where it is, unlike CodeBase, whose seek looks the key up in
     * the selected tag.
     */
    public int seek(double a0) { return 0; }
    /**
     * Moving before the first record also gives R4EOF here, where CodeBase reports the start of
     * the file instead.
     */
    public int skip(int records) { read(); current += records; return current >= 0 && current < rows.size() ? 0 : R4EOF; }
    /** The record number (from 1) of the current record. */
    public java.lang.Object recNo() { return current + 1; }
    public void update() { changed = true; }
    public void close() {
        if (!changed) return;
        try {
            org.geotools.data.shapefile.shp.ShapefileFormat.writeDbf(new java.io.File(path), columns, rows);
            changed = false;
        } catch (java.io.IOException e) {
            throw new Error4file();
        }
    }
    public void select(java.lang.String a0) {}
    public void reindex() {}
    public void createIndex(java.lang.String a0, java.lang.Object a1) {}
}
