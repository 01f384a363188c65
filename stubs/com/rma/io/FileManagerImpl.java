/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. getFileManager() is a singleton FileManager on the local file
 * system: RmaFile objects for paths, opened files' identifiers, existence checks, file/folder copy, delete, list, mkdirs;
 * getFileList gives identifiers (named by file name) of a folder's entries matching a wildcard.
 */
package com.rma.io;

public class FileManagerImpl implements com.rma.io.FileManager {
    private static final FileManagerImpl INSTANCE = new FileManagerImpl();

    public FileManagerImpl() {}

    @SuppressWarnings("unchecked")
    public static <R extends com.rma.io.FileManager> R getFileManager() { return (R) INSTANCE; }

    public com.rma.io.RmaFile getFile(java.lang.String a0) { return a0 == null ? null : new RmaFile(a0); }
    public com.rma.io.RmaFile getFile(java.lang.String a0, boolean a1) { return getFile(a0); }
    public com.rma.io.RmaFile getFile(java.lang.Object a0) {
        if (a0 == null) return null;
        if (a0 instanceof RmaFile) return (RmaFile) a0;
        if (a0 instanceof java.io.File) return new RmaFile(((java.io.File) a0).getPath());
        return new RmaFile(a0.toString());
    }
    /** The identifier of the local file at the identifier's path, or null when there is none. */
    public hec.io.Identifier openFile(hec.io.Identifier a0, boolean a1) {
        if (a0 == null || a0.getPath() == null || !fileExists(a0.getPath())) return null;
        return new hec.io.Identifier(a0.getName(), getFile(a0.getPath()));
    }
    public boolean fileExists(java.lang.String a0) { return a0 != null && new java.io.File(a0).exists(); }
    /** Makes the local file (and its folders) at the identifier's path and gives its identifier; null when it cannot be made. */
    public hec.io.Identifier createFile(hec.io.Identifier a0) {
        if (a0 == null || a0.getPath() == null) return null;
        RmaFile f = getFile(a0.getPath());
        try {
            f.createNewFile();
        } catch (java.io.IOException e) {
            return null;
        }
        return new hec.io.Identifier(a0.getName(), f);
    }

    public boolean copyFile(com.rma.io.RmaFile a0, com.rma.io.RmaFile a1) {
        if (a0 == null || a1 == null || !a0.isFile()) return false;
        try {
            java.io.File parent = a1.getAbsoluteFile().getParentFile();
            if (parent != null) parent.mkdirs();
            java.nio.file.Files.copy(a0.toPath(), a1.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (java.io.IOException e) {
            System.out.println("FileManagerImpl.copyFile:" + a0 + " -> " + a1 + " " + e);
            return false;
        }
    }

    public boolean createDirectory(java.lang.String a0) {
        if (a0 == null) return false;
        java.io.File d = new java.io.File(a0);
        return d.isDirectory() || d.mkdirs();
    }

    public com.rma.io.RmaFile getUserPreferencesFile(java.lang.String a0) {
        return getFile(new java.io.File(System.getProperty("user.home"), a0).getPath());
    }

    public boolean deleteDirectory(java.lang.String a0) { return a0 != null && delete(new java.io.File(a0)); }
    public boolean deleteDirectory(java.io.File a0) { return a0 != null && delete(a0); }
    public boolean deleteDirectory(java.lang.Object a0) { return a0 != null && delete(new java.io.File(a0.toString())); }
    public boolean deleteFile(java.lang.String a0) { return a0 != null && new java.io.File(a0).delete(); }

    private static boolean delete(java.io.File f) {
        if (!f.exists()) return true;
        java.io.File[] kids = f.listFiles();
        if (kids != null) for (java.io.File k : kids) delete(k);
        return f.delete();
    }

    /** Full paths of the entries of folder accepted by filter (null accepts all), optionally recursing. */
    public java.util.List<java.lang.String> list(java.lang.String a0, java.io.FilenameFilter a1, boolean a2) {
        java.util.List<java.lang.String> out = new java.util.ArrayList<>();
        if (a0 != null) list(new java.io.File(a0), a1, a2, out);
        return out;
    }
    public java.util.List<java.lang.String> list(java.lang.String a0, java.io.FilenameFilter a1) { return list(a0, a1, false); }
    public java.util.List list(java.lang.String a0, java.lang.Object a1, boolean a2) {
        return list(a0, a1 instanceof java.io.FilenameFilter ? (java.io.FilenameFilter) a1 : null, a2);
    }
    public java.util.List list(java.lang.String a0, rma.util.RMAFilenameFilter a1) { return list(a0, (java.io.FilenameFilter) a1, false); }

    private static void list(java.io.File dir, java.io.FilenameFilter filter, boolean recurse, java.util.List<java.lang.String> out) {
        java.io.File[] kids = dir.listFiles();
        if (kids == null) return;
        java.util.Arrays.sort(kids);
        for (java.io.File k : kids) {
            if (filter == null || filter.accept(dir, k.getName())) out.add(k.getPath());
            if (recurse && k.isDirectory()) list(k, filter, true, out);
        }
    }

    /** Identifiers of the folder's entries whose name matches the wildcard (e.g. *.forecast), optionally recursing. */
    public java.util.List<hec.io.Identifier> getFileList(java.lang.String a0, java.lang.String a1, boolean a2) {
        java.nio.file.PathMatcher m = java.nio.file.FileSystems.getDefault().getPathMatcher("glob:" + (a1 == null ? "*" : a1));
        java.util.List<hec.io.Identifier> out = new java.util.ArrayList<>();
        for (java.lang.String path : list(a0, (dir, name) -> m.matches(java.nio.file.Paths.get(name)), a2)) {
            out.add(new hec.io.Identifier(rma.util.RMAIO.getFileFromPath(path), getFile(path)));
        }
        return out;
    }
    public java.util.List<hec.io.Identifier> getFileList(java.lang.String a0, java.lang.String a1) { return getFileList(a0, a1, false); }

    /** Copies the folder's tree; the filter names the files NOT copied (its callers' exclude filter). */
    public boolean copyDirectory(java.lang.String a0, java.lang.String a1, java.io.FilenameFilter a2, com.rma.io.CopyDirProgressCallback a3) {
        if (a0 == null || a1 == null) return false;
        return copyTree(new java.io.File(a0), new java.io.File(a1), a2);
    }

    private static boolean copyTree(java.io.File src, java.io.File dest, java.io.FilenameFilter filter) {
        if (!src.isDirectory()) return false;
        if (!dest.isDirectory() && !dest.mkdirs()) return false;
        java.io.File[] kids = src.listFiles();
        if (kids == null) return true;
        boolean ok = true;
        for (java.io.File k : kids) {
            java.io.File d = new java.io.File(dest, k.getName());
            if (k.isDirectory()) {
                ok &= copyTree(k, d, filter);
            } else if (filter == null || !filter.accept(src, k.getName())) {
                try {
                    java.nio.file.Files.copy(k.toPath(), d.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                } catch (java.io.IOException e) {
                    ok = false;
                }
            }
        }
        return ok;
    }

    public java.util.List getDriveList() { return java.util.Arrays.asList(java.io.File.listRoots()); }
}
