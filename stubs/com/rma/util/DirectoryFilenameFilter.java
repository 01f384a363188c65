/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). Accepts a folder
 * and everything in it.
 */
package com.rma.util;

public class DirectoryFilenameFilter extends rma.util.RMAFilenameFilter {
    private java.io.File _dir;
    public DirectoryFilenameFilter() {}
    public DirectoryFilenameFilter(java.lang.String directory) { _dir = directory == null ? null : new java.io.File(directory).getAbsoluteFile(); }
    public boolean accept(java.io.File file) {
        for (java.io.File f = file == null ? null : file.getAbsoluteFile(); f != null && _dir != null; f = f.getParentFile()) {
            if (f.equals(_dir)) return true;
        }
        return false;
    }
}
