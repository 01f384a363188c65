/*
 * Stand-in for the CWMS server suite's file manager (a host program, reached over RMI in the
 * real set-up): written from this project's callers, not from the real library. The server is
 * this machine, so it serves the paths its callers name (under the server's CWMS home, which
 * getServerProperty("CWMS_HOME") gives from ServerSuiteUtil.getCWMSHome()) straight from the
 * local file system: open (null when missing), new (a folder when the path ends in a separator,
 * else a handle whose file is written when its stream closes), exists, list with wildcard or
 * FilenameFilter filters (optionally recursing), copy, delete, and file locks held per path.
 */
package hec.server;

public class RmiFileManagerImpl extends hec.csinterface.RmiFileManager {
    private final java.util.Map<java.lang.String, java.lang.String> _locks = new java.util.HashMap<>();

    public RmiFileManagerImpl() throws java.rmi.RemoteException {}

    private static java.io.File file(java.lang.String path) { return new hec.io.HecFileImpl(path); }

    private static hec.io.Identifier id(java.lang.String path) {
        hec.io.Identifier id = new hec.io.Identifier(path);
        id.setFile(new hec.io.HecFileImpl(path));
        return id;
    }

    public boolean isAlive() { return true; }
    public java.lang.String getServerProperty(java.lang.String key) {
        return "CWMS_HOME".equals(key) ? hec.serversuite.ServerSuiteUtil.getCWMSHome() : System.getProperty(key);
    }
    public hec.io.Identifier openFile(java.lang.String a0, hec.io.Identifier identifier) {
        return identifier == null || identifier.getPath() == null || !file(identifier.getPath()).exists() ? null : id(identifier.getPath());
    }
    public hec.io.Identifier newFile(java.lang.String a0, hec.io.Identifier identifier) {
        if (identifier == null || identifier.getPath() == null) return null;
        java.lang.String p = identifier.getPath();
        java.io.File f = file(p);
        if (p.endsWith("/") || p.endsWith("\\")) f.mkdirs();
        else f.getAbsoluteFile().getParentFile().mkdirs();
        return id(p);
    }
    public boolean fileExists(java.lang.String path) { return path != null && file(path).exists(); }
    public boolean deleteFile(java.lang.String path) { return path != null && file(path).delete(); }
    public boolean deleteDirectory(java.lang.String path) {
        return path == null || com.rma.io.FileManagerImpl.getFileManager().deleteDirectory(path);
    }
    public boolean copyFile(hec.io.Identifier from, hec.io.Identifier to) {
        try {
            java.nio.file.Files.createDirectories(file(to.getPath()).getAbsoluteFile().getParentFile().toPath());
            java.nio.file.Files.copy(file(from.getPath()).toPath(), file(to.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }
    public boolean copyDirectory(hec.io.Identifier from, hec.io.Identifier to) {
        return com.rma.io.FileManagerImpl.getFileManager().copyDirectory(from.getPath(), to.getPath(), null, null);
    }
    /** A lock is refused only while another user holds the path. */
    public synchronized boolean lockFile(hec.io.Identifier id, hec.io.FileLock a1) {
        java.lang.String holder = _locks.get(id.getPath());
        java.lang.String user = hec.lang.UserId.getUserId();
        if (holder != null && !holder.equals(user)) return false;
        _locks.put(id.getPath(), user);
        return true;
    }
    public synchronized boolean unlockFile(hec.io.Identifier id, hec.io.FileLock a1) {
        java.lang.String holder = _locks.get(id.getPath());
        if (holder != null && !holder.equals(hec.lang.UserId.getUserId())) return false;
        _locks.remove(id.getPath());
        return true;
    }
    public synchronized java.lang.String getLockedBy(hec.io.Identifier id) { return _locks.get(id.getPath()); }
    @SuppressWarnings("unchecked")
    public <R extends java.util.List> R getRemoteFileIDList(java.lang.String a0, java.lang.String folder, java.lang.String filter) {
        java.util.Vector filters = new java.util.Vector();
        if (filter != null) filters.add(filter);
        return getRemoteFileIDList(a0, folder, filters, false);
    }
    /** The entries under the folder folder that one of the filters (wildcard texts or FilenameFilters) accepts; none or null accepts all. */
    @SuppressWarnings("unchecked")
    public <R extends java.util.List> R getRemoteFileIDList(java.lang.String a0, java.lang.String folder, java.util.Vector filterList, boolean recursive) {
        java.util.List<java.io.FilenameFilter> filters = new java.util.ArrayList<>();
        if (filterList != null) {
            for (Object f : filterList) {
                if (f instanceof java.io.FilenameFilter) filters.add((java.io.FilenameFilter) f);
                else if (f != null) filters.add(new rma.util.WildCardFileFilter(f.toString()));
            }
        }
        java.util.Vector<hec.io.Identifier> out = new java.util.Vector<>();
        if (folder != null) list(file(folder), filters, recursive, out);
        return (R) out;
    }
    private static void list(java.io.File dir, java.util.List<java.io.FilenameFilter> filters, boolean recurse, java.util.Vector<hec.io.Identifier> out) {
        java.io.File[] kids = dir.listFiles();
        if (kids == null) return;
        java.util.Arrays.sort(kids);
        for (java.io.File k : kids) {
            boolean ok = filters.isEmpty();
            for (java.io.FilenameFilter f : filters) ok |= f.accept(dir, k.getName());
            if (ok) out.add(id(k.getPath()));
            if (recurse && k.isDirectory()) list(k, filters, true, out);
        }
    }
    public java.lang.String[] directoryListing(java.lang.String path) {
        java.lang.String[] names = path == null ? null : file(path).list();
        return names == null ? new java.lang.String[0] : names;
    }
}
