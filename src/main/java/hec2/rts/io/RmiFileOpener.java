/*
 * Carries out FileOpener requests against the application's RmiFileManager, fetched once from
 * RmiServerUtilities when the object is constructed. Each open, create and listing call passes the
 * current RTS user to the manager. A null manager makes these calls return null at once, and a
 * RemoteException is logged and also turned into null instead of being thrown.
 */
package hec2.rts.io;

import hec.appInterface.FileOpener;
import hec.csinterface.RmiFileManager;
import hec.io.FileLock;
import hec.io.Identifier;

import hec2.rts.client.RTS;
import hec2.rts.util.RmiServerUtilities;

import java.rmi.RemoteException;
import java.util.List;

/**
 * implements the file opener interface.
 * provides access to the RmiFileManager instance used for file management throughout the application
 */

public class RmiFileOpener implements FileOpener {
    private RmiFileManager _fileManager;

    public RmiFileOpener() {
        // Fetched only here; if it is null, every remote method below returns null for the whole
        // lifetime of this object.
        _fileManager = RmiServerUtilities.getRmiFileManager();
    }

    public RmiFileManager getFileManager() { return _fileManager; }

    @Override
    public Identifier openFile(Identifier fileToOpenId, boolean useCache) {
        if (_fileManager == null)
            return null;
        try {
            // A RemoteException becomes null, so callers cannot tell it apart from a missing
            // manager or a null answer from the manager.
            return _fileManager.openFile (RTS.getRTS().getUser(), fileToOpenId);
        } catch (RemoteException e) {
            System.out.println("openFile:error opening file with RmiFileManager " + e);
        }
        return null;
    }

    @Override
    public Identifier createFile(Identifier fileToCreateId) {
        if (_fileManager == null)
            return null;
        try {
            return _fileManager.newFile (RTS.getRTS().getUser(), fileToCreateId);
        } catch (RemoteException e) {
            System.out.println("createFile:error creating file with RmiFileManager " + e);
        }
        return null;
    }

    public boolean lockFile(Identifier id, FileLock flock) {
        System.out.println("lockFile TODO implement me");
        return false;
    }

    public boolean unlockFile(Identifier id, FileLock flock) {
        System.out.println("unlockFile TODO implement me");
        return false;
    }

    @Override
    public List getFileList(String path, String filter) {
        if (_fileManager == null)
            return null;
        try {
            // The path and filter are forwarded unchanged along with the user; how they are
            // applied is up to the manager.
            return _fileManager.getRemoteFileIDList(RTS.getRTS().getUser(), path, filter);
        } catch (RemoteException e) {
            System.out.println("getFileList:error listing files with RmiFileManager " + e);
        }
        return null;
    }

    public List getDriveList() {
        if (_fileManager == null)
            return null;
        try {
            // Same null and RemoteException handling as getFileList.
            return _fileManager.getRemoteDriveIDList(RTS.getRTS().getUser());
        } catch (RemoteException e) {
            System.out.println("getDriveList:error listing drives with RmiFileManager " + e);
        }
        return null;
    }
}
