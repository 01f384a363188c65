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
    public java.lang.String getServerProperty(java.lang.String a0) {
        return "CWMS_HOME".equals(a0) ? hec.serversuite.ServerSuiteUtil.getCWMSHome() : System.getProperty(a0);
    }
    public hec.io.Identifier openFile(java.lang.String a0, hec.io.Identifier a1) {
        return a1 == null || a1.getPath() == null || !file(a1.getPath()).exists() ? null : id(a1.getPath());
    }
    public hec.io.Identifier newFile(java.lang.String a0, hec.io.Identifier a1) {
        if (a1 == null || a1.getPath() == null) return null;
        java.lang.String p = a1.getPath();
        java.io.File f = file(p);
        if (p.endsWith("/") || p.endsWith("\\")) f.mkdirs();
        else f.getAbsoluteFile().getParentFile().mkdirs();
        return id(p);
    }
    public boolean fileExists(java.lang.String a0) { return a0 != null && file(a0).exists(); }
    public boolean deleteFile(java.lang.String a0) { return a0 != null && file(a0).delete(); }
    public boolean deleteDirectory(java.lang.String a0) {
        return a0 == null || com.rma.io.FileManagerImpl.getFileManager().deleteDirectory(a0);
    }
    public boolean copyFile(hec.io.Identifier a0, hec.io.Identifier a1) {
        try {
            java.nio.file.Files.createDirectories(file(a1.getPath()).getAbsoluteFile().getParentFile().toPath());
            java.nio.file.Files.copy(file(a0.getPath()).toPath(), file(a1.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }
    public boolean copyDirectory(hec.io.Identifier a0, hec.io.Identifier a1) {
        return com.rma.io.FileManagerImpl.getFileManager().copyDirectory(a0.getPath(), a1.getPath(), null, null);
    }
    /** A lock is refused only while another user holds the path. */
    public synchronized boolean lockFile(hec.io.Identifier a0, hec.io.FileLock a1) {
        java.lang.String holder = _locks.get(a0.getPath());
        java.lang.String user = hec.lang.UserId.getUserId();
        if (holder != null && !holder.equals(user)) return false;
        _locks.put(a0.getPath(), user);
        return true;
    }
    public synchronized boolean unlockFile(hec.io.Identifier a0, hec.io.FileLock a1) {
        java.lang.String holder = _locks.get(a0.getPath());
        if (holder != null && !holder.equals(hec.lang.UserId.getUserId())) return false;
        _locks.remove(a0.getPath());
        return true;
    }
    public synchronized java.lang.String getLockedBy(hec.io.Identifier a0) { return _locks.get(a0.getPath()); }
    @SuppressWarnings("unchecked")
    public <R extends java.util.List> R getRemoteFileIDList(java.lang.String a0, java.lang.String a1, java.lang.String a2) {
        java.util.Vector filters = new java.util.Vector();
        if (a2 != null) filters.add(a2);
        return getRemoteFileIDList(a0, a1, filters, false);
    }
    /** The entries under the folder a1 that one of the filters (wildcard texts or FilenameFilters) accepts; none or null accepts all. */
    @SuppressWarnings("unchecked")
    public <R extends java.util.List> R getRemoteFileIDList(java.lang.String a0, java.lang.String a1, java.util.Vector a2, boolean a3) {
        java.util.List<java.io.FilenameFilter> filters = new java.util.ArrayList<>();
        if (a2 != null) {
            for (Object f : a2) {
                if (f instanceof java.io.FilenameFilter) filters.add((java.io.FilenameFilter) f);
                else if (f != null) filters.add(new rma.util.WildCardFileFilter(f.toString()));
            }
        }
        java.util.Vector<hec.io.Identifier> out = new java.util.Vector<>();
        if (a1 != null) list(file(a1), filters, a3, out);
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
    public java.lang.String[] directoryListing(java.lang.String a0) {
        java.lang.String[] names = a0 == null ? null : file(a0).list();
        return names == null ? new java.lang.String[0] : names;
    }
}
