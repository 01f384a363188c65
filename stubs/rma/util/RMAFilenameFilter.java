/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.util;

public class RMAFilenameFilter extends javax.swing.filechooser.FileFilter implements java.io.FilenameFilter {
    public RMAFilenameFilter() {}
    public RMAFilenameFilter(java.lang.Object a0, java.lang.Object a1) {}
    public RMAFilenameFilter(java.lang.String[] a0) {}
    public void setAcceptDirectories(boolean a0) {}
    public void addExtension(java.lang.String a0) {}
    public java.lang.String getDescription() { return null; }
    public boolean accept(java.io.File a0) { return false; }
    public boolean accept(java.io.File a0, java.lang.String a1) { return false; }
}
