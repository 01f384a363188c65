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
    public RMAFilenameFilter(java.lang.Object a0, java.lang.Object a1) {
        if (a0 instanceof java.lang.String[]) for (java.lang.String e : (java.lang.String[]) a0) addExtension(e);
        else if (a0 != null) addExtension(a0.toString());
        description = a1 == null ? null : a1.toString();
    }
    public RMAFilenameFilter(java.lang.String[] a0) { this(a0, null); }
    public void setAcceptDirectories(boolean a0) { acceptDirectories = a0; }
    public void addExtension(java.lang.String a0) {
        if (a0 != null) extensions.add((a0.startsWith(".") ? a0.substring(1) : a0).toLowerCase());
    }
    public java.lang.String getDescription() { return description; }
    public boolean accept(java.io.File a0) {
        if (a0 == null) return false;
        if (a0.isDirectory()) return acceptDirectories;
        java.lang.String name = a0.getName().toLowerCase();
        for (java.lang.String e : extensions) if (name.endsWith("." + e)) return true;
        return false;
    }
    public boolean accept(java.io.File a0, java.lang.String a1) { return accept(new java.io.File(a0, a1)); }
}
