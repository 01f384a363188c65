/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.csinterface;

public class RmiFileManager {
    public RmiFileManager() {}
    public java.lang.String getServerProperty(java.lang.String a0) throws java.rmi.RemoteException { return null; }
    public boolean deleteFile(java.lang.String a0) throws java.rmi.RemoteException { return false; }
    public boolean isAlive() throws java.rmi.RemoteException { return false; }
    public hec.io.Identifier openFile(java.lang.String a0, hec.io.Identifier a1) throws java.rmi.RemoteException { return null; }
    public hec.io.Identifier newFile(java.lang.String a0, hec.io.Identifier a1) throws java.rmi.RemoteException { return null; }
    public boolean lockFile(hec.io.Identifier a0, hec.io.FileLock a1) throws java.rmi.RemoteException { return false; }
    public boolean unlockFile(hec.io.Identifier a0, hec.io.FileLock a1) throws java.rmi.RemoteException { return false; }
    public java.util.Vector getRemoteDriveIDList(java.lang.String a0) throws java.rmi.RemoteException { return null; }
    public boolean fileExists(java.lang.String a0) throws java.rmi.RemoteException { return false; }
    public boolean copyFile(hec.io.Identifier a0, hec.io.Identifier a1) throws java.rmi.RemoteException { return false; }
    public boolean copyDirectory(hec.io.Identifier a0, hec.io.Identifier a1) throws java.rmi.RemoteException { return false; }
    public boolean deleteDirectory(java.lang.String a0) throws java.rmi.RemoteException { return false; }
    public boolean startListeningForFileChanges(java.lang.String a0) throws java.rmi.RemoteException { return false; }
    public boolean stopListeningForFileChanges(java.lang.String a0) throws java.rmi.RemoteException { return false; }
    public java.util.List checkForFileChanges() throws java.rmi.RemoteException { return null; }
    public <R extends java.util.List> R getRemoteFileIDList(java.lang.String a0, java.lang.String a1, java.lang.String a2) throws java.rmi.RemoteException { return null; }
    public java.lang.String[] list(java.lang.String a0, java.lang.String a1) { return null; }
    public int getLocked(java.lang.String a0, hec.io.Identifier a1) throws java.rmi.RemoteException { return 0; }
    public java.lang.String getLockedBy(hec.io.Identifier a0) throws java.rmi.RemoteException { return null; }
    public hec.io.Identifier openAndLockFile(hec.io.Identifier a0, hec.io.FileLock a1) { return null; }
    public boolean isDirectory(java.lang.String a0) throws java.rmi.RemoteException { return false; }
    public <R extends java.util.List> R getRemoteFileIDList(java.lang.String a0, java.lang.String a1, java.util.Vector a2, boolean a3) throws java.rmi.RemoteException { return null; }
    public java.util.Map getFileWrappersTable() throws java.rmi.RemoteException { return null; }
    public void removeReference(java.lang.Object a0, java.lang.String a1) throws java.rmi.RemoteException {}
    public void removeFile(java.lang.String a0, java.lang.Object a1) {}
    public java.lang.String[] directoryListing(java.lang.String a0) { return null; }
}
