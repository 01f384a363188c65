/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Keeps an RmaFile field in XML as a path relative
 * to the folder given (the folder of the file being read or written), and resolves it back to an
 * absolute file on read; without a folder the path is kept as it is.
 */
package com.rma.io.jaxb;

public class RmaFileRelativePathAdapter extends javax.xml.bind.annotation.adapters.XmlAdapter<java.lang.String, com.rma.io.RmaFile> {
    private java.lang.String baseDir;
    public RmaFileRelativePathAdapter() {}
    public RmaFileRelativePathAdapter(java.lang.String a0) { baseDir = a0; }
    public java.lang.String marshal(com.rma.io.RmaFile a0) throws java.lang.Exception {
        if (a0 == null) return null;
        java.lang.String path = a0.getAbsolutePath();
        return baseDir != null ? rma.util.RMAIO.getRelativePath(baseDir, path, true, false) : path;
    }
    public com.rma.io.RmaFile unmarshal(java.lang.String a0) throws java.lang.Exception {
        if (a0 == null || a0.isEmpty()) return null;
        java.lang.String path = baseDir != null ? new java.io.File(rma.util.RMAIO.makeAbsolutePath(baseDir, a0)).getCanonicalPath() : a0;
        return com.rma.io.FileManagerImpl.getFileManager().getFile(path);
    }
}
