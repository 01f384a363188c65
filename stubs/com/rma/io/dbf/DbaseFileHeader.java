/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.io.dbf;

public class DbaseFileHeader {
    public DbaseFileHeader() {}
    public int getNumFields() { return 0; }
    public java.lang.String getFieldName(int a0) { return null; }
    public void addColumn(java.lang.String a0, char a1, int a2, int a3) {}
}
