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

    public com.rma.io.RmaFile getFile(java.lang.String path) { return path == null ? null : new RmaFile(path); }
    public com.rma.io.RmaFile getFile(java.lang.String path, boolean a1) { return getFile(path); }
    public com.rma.io.RmaFile getFile(java.lang.Object file) {
        if (file == null) return null;
        if (file instanceof RmaFile) return (RmaFile) file;
        if (file instanceof java.io.File) return new RmaFile(((java.io.File) file).getPath());
        return new RmaFile(file.toString());
    }
    /** The identifier of the local file at the identifier's path, or null when there is none. */
    public hec.io.Identifier openFile(hec.io.Identifier identifier, boolean a1) {
        if (identifier == null || identifier.getPath() == null || !fileExists(identifier.getPath())) return null;
        return new hec.io.Identifier(identifier.getName(), getFile(identifier.getPath()));
    }
    public boolean fileExists(java.lang.String path) { return path != null && new java.io.File(path).exists(); }
    /** Makes the local file (and its folders) at the identifier's path and gives its identifier; null when it cannot be made. */
    public hec.io.Identifier createFile(hec.io.Identifier identifier) {
        if (identifier == null || identifier.getPath() == null) return null;
        RmaFile f = getFile(identifier.getPath());
        try {
            f.createNewFile();
        } catch (java.io.IOException e) {
            return null;
        }
        return new hec.io.Identifier(identifier.getName(), f);
    }

    public boolean copyFile(com.rma.io.RmaFile source, com.rma.io.RmaFile target) {
        if (source == null || target == null || !source.isFile()) return false;
        try {
            java.io.File parent = target.getAbsoluteFile().getParentFile();
            if (parent != null) parent.mkdirs();
            java.nio.file.Files.copy(source.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (java.io.IOException e) {
            System.out.println("FileManagerImpl.copyFile:" + source + " -> " + target + " " + e);
            return false;
        }
    }

    public boolean createDirectory(java.lang.String path) {
        if (path == null) return false;
        java.io.File d = new java.io.File(path);
        return d.isDirectory() || d.mkdirs();
    }

    public com.rma.io.RmaFile getUserPreferencesFile(java.lang.String fileName) {
        return getFile(new java.io.File(System.getProperty("user.home"), fileName).getPath());
    }

    public boolean deleteDirectory(java.lang.String path) { return path != null && delete(new java.io.File(path)); }
    public boolean deleteDirectory(java.io.File directory) { return directory != null && delete(directory); }
    public boolean deleteDirectory(java.lang.Object directory) { return directory != null && delete(new java.io.File(directory.toString())); }
    public boolean deleteFile(java.lang.String path) { return path != null && new java.io.File(path).delete(); }

    private static boolean delete(java.io.File f) {
        if (!f.exists()) return true;
        java.io.File[] kids = f.listFiles();
        if (kids != null) for (java.io.File k : kids) delete(k);
        return f.delete();
    }

    /** Full paths of the entries of folder accepted by filter (null accepts all), optionally recursing. */
    public java.util.List<java.lang.String> list(java.lang.String folder, java.io.FilenameFilter filter, boolean recurse) {
        java.util.List<java.lang.String> out = new java.util.ArrayList<>();
        if (folder != null) list(new java.io.File(folder), filter, recurse, out);
        return out;
    }
    public java.util.List<java.lang.String> list(java.lang.String folder, java.io.FilenameFilter filter) { return list(folder, filter, false); }
    public java.util.List list(java.lang.String folder, java.lang.Object filter, boolean recurse) {
        return list(folder, filter instanceof java.io.FilenameFilter ? (java.io.FilenameFilter) filter : null, recurse);
    }
    public java.util.List list(java.lang.String folder, rma.util.RMAFilenameFilter filter) { return list(folder, (java.io.FilenameFilter) filter, false); }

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
    public java.util.List<hec.io.Identifier> getFileList(java.lang.String folder, java.lang.String wildcard, boolean recurse) {
        java.nio.file.PathMatcher m = java.nio.file.FileSystems.getDefault().getPathMatcher("glob:" + (wildcard == null ? "*" : wildcard));
        java.util.List<hec.io.Identifier> out = new java.util.ArrayList<>();
        for (java.lang.String path : list(folder, (dir, name) -> m.matches(java.nio.file.Paths.get(name)), recurse)) {
            out.add(new hec.io.Identifier(rma.util.RMAIO.getFileFromPath(path), getFile(path)));
        }
        return out;
    }
    public java.util.List<hec.io.Identifier> getFileList(java.lang.String folder, java.lang.String wildcard) { return getFileList(folder, wildcard, false); }

    /** Copies the folder's tree; the filter names the files NOT copied (its callers' exclude filter). */
    public boolean copyDirectory(java.lang.String source, java.lang.String target, java.io.FilenameFilter excludeFilter, com.rma.io.CopyDirProgressCallback a3) {
        if (source == null || target == null) return false;
        return copyTree(new java.io.File(source), new java.io.File(target), excludeFilter);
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
