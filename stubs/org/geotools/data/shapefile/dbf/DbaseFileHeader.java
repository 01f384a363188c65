/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.data.shapefile.dbf;

public class DbaseFileHeader {
    public DbaseFileHeader() {}
    private final java.util.List<java.lang.String> names = new java.util.ArrayList<>();
    /**
     * Keeps only the name and drops the type, length and decimal count, which GeoTools records.
     */
    public void addColumn(java.lang.String fieldName, char a1, int a2, int a3) { names.add(fieldName); }
    public void setNumRecords(int a0) {}
    public int getNumFields() { return names.size(); }
    public java.lang.String getFieldName(int index) { return names.get(index); }
}
