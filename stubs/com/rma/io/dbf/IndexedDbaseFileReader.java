/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.io.dbf;

public class IndexedDbaseFileReader {
    public IndexedDbaseFileReader() {}
    public IndexedDbaseFileReader(java.io.File a0, boolean a1, java.lang.String a2) {}
    public com.rma.io.dbf.DbaseFileHeader getHeader() { return null; }
    public void goTo(java.lang.String a0) {}
    public java.lang.Object[] readEntry() { return null; }
    public void close() {}

    public static class NoSuchRowException extends java.lang.RuntimeException {
        public NoSuchRowException() {}
    }
}
