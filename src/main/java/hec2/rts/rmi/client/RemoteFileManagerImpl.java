/*
 * Adapts a remote file-manager stub to the local FileManager interface, so callers work with
 * Identifier and RmaFile objects while the actual file work runs on a server. The stub is either
 * passed in directly or looked up from the server info's URL by connect(). Each forwarding
 * operation first calls isConnected(), which makes its own remote isAlive call, and then makes one
 * or two remote calls. Apart from connect, the methods catch every RemoteException, log it and
 * return null or false, so a failed call looks the same to the caller as an empty or negative
 * answer. The remaining FileManager methods throw UnsupportedOperationException.
 */
package hec2.rts.rmi.client;

import com.rma.client.Browser;
import com.rma.io.CopyDirProgressCallback;
import com.rma.io.FileListener;
import com.rma.io.FileManager;
import com.rma.io.RmaFile;

import hec.csinterface.RmiFileManager;
import hec.io.FileLock;
import hec.io.Identifier;
import hec.lang.UserId;
import hec.rmi.Naming;

import hec2.io.RmaToHecFile;
import hec2.rts.rmi.data.RmiServerInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RemoteFileManagerImpl implements FileManager {

    /**
     * Remote stub shared by every operation. It is null until connect succeeds or the stub
     * constructor supplies it, and connect replaces it whenever it is null or no longer answers
     * isAlive.
     */
    private RmiFileManager _remoteFileMgr;
    /**
     * Read only by getFileManagerUrl, so it matters only when connect has to do a fresh lookup.
     */
    private RmiServerInfo _fileManagerServerInfo;

    /**
     * Starts unconnected; every forwarding method returns null or false until connect() has stored
     * a live stub.
     */
    public RemoteFileManagerImpl(RmiServerInfo fileManagerServerInfo) {
        _fileManagerServerInfo = fileManagerServerInfo;
    }

    /**
     * Uses an existing stub as is; connect does a lookup only if this stub later stops answering
     * isAlive.
     */
    public RemoteFileManagerImpl(RmiFileManager fm) {
        _remoteFileMgr = fm;
    }
    
    /**
     * Keeps the current stub while it answers isAlive and otherwise replaces it with a fresh
     * registry lookup. A bad URL, a missing binding or an unreachable registry throws, and the old
     * stub stays in place. A RemoteException from isAlive on an unreachable stub also propagates,
     * before any lookup is tried. The method returns true whenever it returns normally.
     */
    public boolean connect() throws MalformedURLException, RemoteException, NotBoundException {
        if (_remoteFileMgr == null || !_remoteFileMgr.isAlive()) {
            String fileManagerUrl = getFileManagerUrl();
            _remoteFileMgr = (RmiFileManager)Naming.lookup(fileManagerUrl);
        }
        return true;
    }
    
    public RmiFileManager getRemoteFileManager() {
        return _remoteFileMgr;
    }

    private String getFileManagerUrl() {
        return _fileManagerServerInfo.getUrl();
    }

    /**
     * Makes a remote round trip on every call, so each operation costs one extra call to the
     * server. An exception counts as disconnected and is logged only at FINEST, so it is normally
     * invisible.
     */
    public boolean isConnected() {
        RmiFileManager rmiFileMgr = getRemoteFileManager();
        if (rmiFileMgr != null) {
            try {
                return rmiFileMgr.isAlive();
            }
            catch (RemoteException e) {
                Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName());
                logger.log(Level.FINEST, "Exception received when checking if file manager is alive.", e);
            }
        }
        return false;
    }

    /**
     * User id sent with the open, create and drive-list calls; the two getFileList overloads pass
     * the browser's user instead.
     */
    private String getUser() {
        return UserId.getUserId();
    }

    @Override
    public Identifier openFile(Identifier fileToOpenId, boolean useCache) {
        // Null means either not connected or a failed remote call; the remote openFile's own null
        // result is also passed through unchanged.
        if (!isConnected()) {
            return null;
        }

        try {
            RmiFileManager rmiFileMgr = getRemoteFileManager();
            return rmiFileMgr.openFile(getUser(), fileToOpenId);
        }
        catch (RemoteException e) {
            Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName());
            logger.log(Level.WARNING, "Error opening file " +  fileToOpenId.getPath(), e);
        }
        return null;
    }
    
    @Override
    public Identifier createFile(Identifier fileToCreateId) {
        if (!isConnected()) {
            return null;
        }

        try {
            RmiFileManager rmiFileMgr = getRemoteFileManager();
            // Asks the server to create the file for the current user; the returned Identifier, or
            // null, is passed straight back.
            return rmiFileMgr.newFile(getUser(), fileToCreateId);
        }
        catch (RemoteException e) {
            Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName());
            logger.log(Level.WARNING, "Error opening file " +  fileToCreateId.getPath(), e);
        }
        return null;
    }
    
    public boolean lockFile(Identifier id, FileLock flock) {
        if (!isConnected()) {
            return false;
        }

        try {
            RmiFileManager rmiFileMgr = getRemoteFileManager();
            // Returns the server's own answer; false also covers being disconnected or a
            // RemoteException.
            return rmiFileMgr.lockFile(id, flock);
        }
        catch (RemoteException e) {
            Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName());
            logger.log(Level.WARNING, "lockFile:error locking file " + id.getPath(), e);
        }
        return false;
    }

    public boolean unlockFile(Identifier id, FileLock flock) {
        if (!isConnected()) {
            return false;
        }

        try {
            RmiFileManager rmiFileMgr = getRemoteFileManager();
            // Same contract as lockFile: false covers refusal, no connection and any remote error
            // alike.
            return rmiFileMgr.unlockFile(id, flock);
        }
        catch (RemoteException e) {
            Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName());
            logger.log(Level.WARNING, "Error locking file " + id.getPath(), e);
        }
        return false;
    }

    @Override
    public List<Identifier> getFileList(String path, String filter) {
        if (!isConnected()) {
            return null;
        }

        try {
            RmiFileManager rmiFileMgr = getRemoteFileManager();
            // The remote Vector is returned directly as the List, so the caller gets the object
            // that came back from the call.
            Vector<Identifier> remoteFileIDList = rmiFileMgr.getRemoteFileIDList(Browser.getBrowser().getUser(), path, filter);
            return remoteFileIDList;
        }
        catch (RemoteException e) {
            Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName());
            logger.log(Level.WARNING, "Error getting file list for " + path, e);
        }
        return null;
    }

    @Override
    public List<Identifier> getFileList(String path, String filter, boolean recurse) {
        if (!isConnected()) {
            return null;
        }

        try {
            // The recursive remote overload takes a list of filter strings. A null filter becomes
            // an empty list rather than a list holding null; for example "*.txt" becomes
            // ["*.txt"].
            Vector<String> filters = new Vector<String>();
            if (filter != null) {
                filters.add(filter);
            }
            RmiFileManager rmiFileMgr = getRemoteFileManager();
            Vector<Identifier> remoteFileIDList = rmiFileMgr.getRemoteFileIDList(Browser.getBrowser().getUser(), path, filters, recurse);
            return remoteFileIDList;
        }
        catch (RemoteException e) {
            Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName());
            logger.log(Level.WARNING, "Error getting file list for " + path, e);
        }
        return null;
    }

    public List<Identifier> getDriveList() {
        if (!isConnected()) {
            return null;
        }

        try {
            RmiFileManager rmiFileMgr = getRemoteFileManager();
            // Drives are returned as Identifiers from the server's view, not the local machine's
            // drives.
            Vector<Identifier> drives = rmiFileMgr.getRemoteDriveIDList(getUser());
            return drives;
        }
        catch (RemoteException e) {
            Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName());
            logger.log(Level.WARNING, "Error getting drive list", e);
        }
        return null;
    }

    @Override
    public RmaFile getFile(String path) {
        if (!isConnected()) {
            return null;
        }
        // Open-or-create. The path is first opened, and if the server returns null it is created;
        // for example, a missing "runs/a.txt" goes on to newFile. Null is returned only if both
        // calls give null. The Identifier's File is then wrapped in RmaToHecFile.
        Identifier id = new Identifier(path);
        try {
            RmiFileManager rmiFileMgr = getRemoteFileManager();
            Identifier openId = rmiFileMgr.openFile(getUser(), id);
            if (openId == null) {
                openId = rmiFileMgr.newFile(getUser(), id);
            }
            if (openId == null) {
                return null;
            }
            return new RmaToHecFile(openId.getFile());
        }
        catch (RemoteException e) {
            Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName());
            logger.log(Level.WARNING, "Error getting file " + path, e);
        }
        return null;
    }

    @Override
    public RmaFile getFile(String path, boolean createDirIfNeeded) {
        if (!isConnected()) {
            return null;
        }
        // Follows the same open-then-create steps as the one-argument getFile.
        Identifier id = new Identifier(path);
        try {
            RmiFileManager rmiFileMgr = getRemoteFileManager();
            Identifier openId = rmiFileMgr.openFile(getUser(), id);
            if (openId == null) {
                openId = rmiFileMgr.newFile(getUser(), id);
            }
            if (openId == null) {
                return null;
            }
            return new RmaToHecFile(openId.getFile());
        }
        catch (RemoteException e) {
            Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName());
            logger.log(Level.WARNING, "Error getting file " + path, e);
        }
        return null;
    }

    @Override
    public boolean fileExists(String path) {
        if (!isConnected()) {
            return false;
        }
        try {
            RmiFileManager rmiFileMgr = getRemoteFileManager();
            // Passes the plain path string with no Identifier or user; the answer is the server's,
            // not a local file check.
            return rmiFileMgr.fileExists(path); 
        }
        catch (RemoteException e) {
            Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName());
            logger.log(Level.WARNING, "Error on fileExists " + path, e);
        }
        return false;
    }

    @Override
    public boolean copyFile(RmaFile src, RmaFile dest) {
        if (!isConnected()) {
            return false;
        }
        // A null source or destination is logged and returns false without any remote call.
        if (src != null && dest != null) {
            // Only the two paths are sent to the server, rebuilt as Identifiers; the RmaFile
            // objects themselves stay local.
            Identifier srcId = new Identifier(src.getPath());
            Identifier destId = new Identifier(dest.getPath());
            try {
                RmiFileManager rmiFileMgr = getRemoteFileManager();
                return rmiFileMgr.copyFile(srcId, destId);
            }
            catch (RemoteException e) {
                Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName());
                logger.log(Level.WARNING, "Error on copyFile " + src, e);
            }
        }
        else {
            Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName());
            logger.log(Level.WARNING, "null file on copyFile src=" + src + " dest =" + dest);
        }
        
        return false;
    }

    @Override
    public boolean copyDirectory(String srcDirname, String destDirname, FilenameFilter excludeFilter, CopyDirProgressCallback callback) {
        if (!isConnected()) {
            return false;
        }
        // Both directory names are wrapped as Identifiers and copied by a single remote call,
        // whose boolean result is returned.
        Identifier srcId = new Identifier(srcDirname);
        Identifier destId = new Identifier(destDirname);
        try {
            RmiFileManager rmiFileMgr = getRemoteFileManager();
            return rmiFileMgr.copyDirectory(srcId, destId);
        }
        catch (RemoteException e) {
            Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName());
            logger.log(Level.WARNING, "Error on copy directory " + srcDirname, e);
        }
        return false;
    }

    @Override
    public List<String> list(String directory, FilenameFilter filter) {
        throw new UnsupportedOperationException("not supported");
    }

    @Override
    public List<String> list(String directory, FilenameFilter filter, boolean recurse) {
        if (!isConnected()) {
            return null;
        }

        try {
            // The remote call takes filter strings only, so the list sent is empty and the filter
            // is applied here to the files listed.
            Vector filters = new Vector();
            RmiFileManager rmiFileMgr = getRemoteFileManager();
            Vector<Identifier> remoteFileIDList = rmiFileMgr.getRemoteFileIDList(UserId.getUserId(), directory, filters, recurse);

            if (remoteFileIDList == null) {
                return null;
            }
            List<String> pathList = new ArrayList<String>();
            // Each remote path is split so the local FilenameFilter can judge it. For example,
            // "/data/run/out.txt" is tested as parent "/data/run" and name "out.txt", and the full
            // path is kept when the file is accepted. A null filter keeps every path.
            for(int i=0; i < remoteFileIDList.size(); i++) {
                File file = new File(remoteFileIDList.get(i).getPath());
                if (filter == null || filter.accept(file.getParentFile(), file.getName())) {
                    pathList.add(remoteFileIDList.get(i).getPath());
                }
            }
            return pathList;
        }
        catch (RemoteException e) {
            Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName());
            logger.log(Level.WARNING, "Error getting file list for " + directory, e);
        }
        return null;
    }

    @Override
    public boolean createDirectory(String dirName) {
        if (!isConnected()) {
            return false;
        }
        try {
            String dir;
            // Makes sure the identifier given to newFile ends in a separator. For example,
            // "runs/new" becomes "runs/new/", while "runs\new\" and "runs/new/" are left
            // unchanged. A null dirName throws NullPointerException here, since it is not a
            // RemoteException and is not caught.
            if (!(dirName.endsWith("/") || dirName.endsWith("\\"))) {
                dir = dirName.concat("/");
            }
            else {
                dir = dirName;
            }

            Identifier id = new Identifier(dir);
            RmiFileManager rmiFileMgr = getRemoteFileManager();
            Identifier newId = rmiFileMgr.newFile(getUser(), id);
            // Success is judged only by the server returning a non-null Identifier.
            return newId != null;
        }
        catch (RemoteException re) {
            Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName());
            logger.log(Level.WARNING, "Error creating directory for " + dirName, re);
        }
        return false;
    }

    @Override
    public RmaFile getUserPreferencesFile(String name) {
        throw new UnsupportedOperationException("not supported");
    }

    public void addFileListener(RmaFile file, FileListener listener) {
        throw new UnsupportedOperationException("not supported");
    }

    public void removeFileListener(RmaFile file, FileListener listener) {
        throw new UnsupportedOperationException("not supported");
    }

    public void updateFileTime(RmaFile file, long time) {
        throw new UnsupportedOperationException("not supported");
    }

    @Override
    public boolean deleteDirectory(String path) {
        if (!isConnected()) {
            return false;
        }

        try {
            RmiFileManager rmiFileMgr = getRemoteFileManager();
            return rmiFileMgr.deleteDirectory(path);
        }
        catch (RemoteException re) {
            Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName());
            logger.log(Level.WARNING, "Error deleting directory for " + path, re);
        }
        return false;
    }
    
    @Override
    public boolean deleteDirectory(File path) {
        if (!isConnected()) {
            return false;
        }
        try {
            RmiFileManager rmiFileMgr = getRemoteFileManager();
            // getAbsolutePath resolves a relative File against this client's working directory
            // before the path is sent to the server.
            return rmiFileMgr.deleteDirectory(path.getAbsolutePath());
        }
        catch (RemoteException re) {
            Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName());
            logger.log(Level.WARNING, "Error deleting directory for " + path.getAbsolutePath(), re);
        }
        return false;
    }

    public int getFileCount(String dirToCount) {
        throw new UnsupportedOperationException("not supported");
    }
}
