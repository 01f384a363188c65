/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Names a file: (path) gives the path, with the file's name as the
 * name; (name, file) both. A description and a class name ("created by") can be set; the file
 * gives lastModified/length/isDirectory. Identifiers sort by name (ignoring case) and show
 * their name (toString), as the project's tables and lists display them.
 */
package hec.io;

public class Identifier implements java.lang.Comparable<hec.io.Identifier> {
    private java.lang.String name;
    private java.lang.String path;
    private java.lang.String description;
    private java.lang.String className;
    private hec.io.HecFile file;
    private boolean directory;
    public Identifier() {}
    public Identifier(java.lang.Object pathObject) {
        if (pathObject != null) {
            this.path = pathObject.toString();
            this.name = rma.util.RMAIO.getFileFromPath(this.path);
        }
    }
    public Identifier(java.lang.String name, com.rma.io.RmaFile file) {
        this.name = name;
        setFile(file);
    }
    public java.lang.String getName() { return name; }
    public java.lang.String getPath() { return path; }
    public java.lang.Object getDescription() { return description; }
    public void setDescription(java.lang.String description) { this.description = description; }
    public java.lang.String getClassName() { return className; }
    public void setClassName(java.lang.String className) { this.className = className; }
    public long lastModified() { return file != null ? file.lastModified() : path != null ? new java.io.File(path).lastModified() : 0L; }
    public hec.io.HecFile getFile() { return file; }
    /** The file; the path becomes the file's path. */
    public void setFile(com.rma.io.RmaFile file) { setFile((hec.io.HecFile) file); }
    public void setFile(hec.io.HecFile file) {
        this.file = file;
        if (file != null) this.path = file.getPath();
    }
    public void setName(java.lang.String name) { this.name = name; }
    public boolean isDirectory() { return directory || (file != null && file.isDirectory()); }
    public long length() { return file != null ? file.length() : path != null ? new java.io.File(path).length() : 0L; }
    public void setIsDirectory(boolean isDirectory) { this.directory = isDirectory; }
    public void setPath(java.lang.String path) { this.path = path; }
    /** By name, ignoring case (a missing name sorts first), then by path. */
    public int compareTo(hec.io.Identifier other) {
        java.lang.String n0 = name == null ? "" : name, n1 = other == null || other.name == null ? "" : other.name;
        int c = n0.compareToIgnoreCase(n1);
        if (c != 0) return c;
        java.lang.String p0 = path == null ? "" : path, p1 = other == null || other.path == null ? "" : other.path;
        return p0.compareTo(p1);
    }
    public java.lang.String toString() { return name != null ? name : java.lang.String.valueOf(path); }
}
