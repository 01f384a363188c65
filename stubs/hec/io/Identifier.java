/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.io;

public class Identifier implements java.lang.Comparable<hec.io.Identifier> {
    private java.lang.String name;
    private java.lang.String path;
    public Identifier() {}
    public Identifier(java.lang.Object a0) {}
    public Identifier(java.lang.String a0, com.rma.io.RmaFile a1) {}
    public java.lang.String getName() { return name; }
    public java.lang.String getPath() { return path; }
    public java.lang.Object getDescription() { return null; }
    public double getClassName() { return 0d; }
    public long lastModified() { return 0L; }
    public hec.io.HecFile getFile() { return null; }
    public void setFile(com.rma.io.RmaFile a0) {}
    public void setName(java.lang.String a0) { this.name = a0; }
    public boolean isDirectory() { return false; }
    public long length() { return 0L; }
    public void setIsDirectory(boolean a0) {}
    public void setPath(java.lang.String a0) { this.path = a0; }
    public int compareTo(hec.io.Identifier a0) { return 0; }
}
