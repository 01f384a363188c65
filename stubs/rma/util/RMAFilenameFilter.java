/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A file filter
 * that lets through files with one of its extensions (given without the dot, in any case) and,
 * unless setAcceptDirectories(false), folders; (extension, description) or (extensions).
 */
package rma.util;

public class RMAFilenameFilter extends javax.swing.filechooser.FileFilter implements java.io.FilenameFilter {
    private final java.util.List<java.lang.String> extensions = new java.util.ArrayList<>();
    private java.lang.String description;
    private boolean acceptDirectories = true;
    public RMAFilenameFilter() {}
    public RMAFilenameFilter(java.lang.Object extensions, java.lang.Object filterDescription) {
        if (extensions instanceof java.lang.String[]) for (java.lang.String e : (java.lang.String[]) extensions) addExtension(e);
        else if (extensions != null) addExtension(extensions.toString());
        description = filterDescription == null ? null : filterDescription.toString();
    }
    public RMAFilenameFilter(java.lang.String[] extensions) { this(extensions, null); }
    public void setAcceptDirectories(boolean accept) { acceptDirectories = accept; }
    public void addExtension(java.lang.String extension) {
        if (extension != null) extensions.add((extension.startsWith(".") ? extension.substring(1) : extension).toLowerCase());
    }
    public java.lang.String getDescription() { return description; }
    public boolean accept(java.io.File file) {
        if (file == null) return false;
        if (file.isDirectory()) return acceptDirectories;
        java.lang.String name = file.getName().toLowerCase();
        for (java.lang.String e : extensions) if (name.endsWith("." + e)) return true;
        return false;
    }
    public boolean accept(java.io.File directory, java.lang.String name) { return accept(new java.io.File(directory, name)); }
}
