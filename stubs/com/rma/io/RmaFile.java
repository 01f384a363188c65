/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.io;

public class RmaFile extends hec.io.HecFile {
    public RmaFile() {}
    public RmaFile(java.lang.String a0) {}
    public java.io.BufferedWriter getBufferedWriter() { return null; }
    public java.io.BufferedReader getBufferedReader() { return null; }
    public void setCreateBackups(boolean a0) {}
    public boolean setWritable() { return false; }
    public java.io.File[] listFiles(java.lang.Object a0) { return null; }
    public java.io.BufferedWriter getAppendedBufferedWriter() { return null; }
    public long getCheckSum() { return 0L; }
    public java.lang.String getBackupPath() { return null; }
    public java.lang.Object getProperty(java.lang.String a0) throws java.lang.IllegalArgumentException { return null; }
}
