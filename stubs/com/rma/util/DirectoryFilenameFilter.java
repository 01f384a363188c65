/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). Accepts a folder
 * and everything in it.
 */
package com.rma.util;

public class DirectoryFilenameFilter extends rma.util.RMAFilenameFilter {
    private java.io.File _dir;
    public DirectoryFilenameFilter() {}
    public DirectoryFilenameFilter(java.lang.String a0) { _dir = a0 == null ? null : new java.io.File(a0).getAbsoluteFile(); }
    public boolean accept(java.io.File a0) {
        for (java.io.File f = a0 == null ? null : a0.getAbsoluteFile(); f != null && _dir != null; f = f.getParentFile()) {
            if (f.equals(_dir)) return true;
        }
        return false;
    }
}
