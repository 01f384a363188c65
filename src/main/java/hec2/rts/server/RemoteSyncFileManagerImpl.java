package hec2.rts.server;

import hec.csinterface.RmiFileManager;
import hec.io.Identifier;
import hec.lang.UserId;

import hec2.rts.rmi.client.RemoteFileManagerImpl;

import java.io.File;
import java.io.FilenameFilter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * File manager that lists remote files through the RMI file manager it is given. The listing keeps
 * only plain files and reports every failure as null rather than throwing.
 */
public class RemoteSyncFileManagerImpl extends RemoteFileManagerImpl {

    public RemoteSyncFileManagerImpl(RmiFileManager fm) {
        super(fm);
    }

    /**
     * Return a List of all of the files matching a specified
     * filter in or below the specified directory.
     *
     * @param directory   Directory name
     * @param filter      File name filter, may be null
     * @param recurse     If true, recurses down sub-directories
     * @return list of files matching the filter,
     *         returns null if the list could not be retrieved, or if
     *         the server is not connected.
     */
    @Override
    public List<String> list(String directory, FilenameFilter filter, boolean recurse) {

        // An unconnected manager returns null without a remote call, the same value as a failed
        // call. Callers cannot tell "not connected" from "call failed".
        if (!isConnected()) {
            return null;
        }

        try {

            // The remote call takes filter strings only, so it is sent none and the filter is
            // applied here to the files listed.
            Vector filters = null;

            RmiFileManager rmiFileMgr = getRemoteFileManager();
            // The request carries the current user id, the directory and the recurse flag. With
            // recurse true, the returned identifiers can include entries below the directory.
            Vector<Identifier> remoteFileIDList = rmiFileMgr.getRemoteFileIDList(
                    UserId.getUserId(), directory, filters, recurse);

            // A null result from the remote side is passed on as null. An empty result falls
            // through and gives an empty list, so null and empty mean different things to callers.
            if (remoteFileIDList == null) {
                return null;
            }

            // Holds only file paths in the order the remote list returned them. No sorting or
            // duplicate removal is done here.
            List<String> pathList = new ArrayList<String>();
            for (int i = 0; i < remoteFileIDList.size(); i++) {
                Identifier id = remoteFileIDList.get(i);

                // Skip directories.
                if (id.isDirectory()) {
                    // Directories are dropped even when recursing, so a tree that holds only
                    // folders gives an empty list, not null.
                    continue;
                }
                File file = new File(id.getPath());
                if (filter != null && !filter.accept(file.getParentFile(), file.getName())) {
                    continue;
                }

                pathList.add( id.getPath() );
            }
            return pathList;
        } catch (RemoteException re) {
            // The warning is logged under the parent class's logger name, so logging configuration
            // for that name also controls this message.
            final Logger logger = Logger.getLogger(RemoteFileManagerImpl.class.getName());
            logger.log(Level.WARNING, "Error getting file list for " + directory, re);
        }

        // Reached only after a RemoteException has been logged.
        return null;
    }
}
