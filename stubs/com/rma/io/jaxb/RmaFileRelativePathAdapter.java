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
    public RmaFileRelativePathAdapter(java.lang.String baseDirectory) { baseDir = baseDirectory; }
    public java.lang.String marshal(com.rma.io.RmaFile file) throws java.lang.Exception {
        if (file == null) return null;
        java.lang.String path = file.getAbsolutePath();
        return baseDir != null ? rma.util.RMAIO.getRelativePath(baseDir, path, true, false) : path;
    }
    public com.rma.io.RmaFile unmarshal(java.lang.String storedPath) throws java.lang.Exception {
        if (storedPath == null || storedPath.isEmpty()) return null;
        java.lang.String path = baseDir != null ? new java.io.File(rma.util.RMAIO.makeAbsolutePath(baseDir, storedPath)).getCanonicalPath() : storedPath;
        return com.rma.io.FileManagerImpl.getFileManager().getFile(path);
    }
}
