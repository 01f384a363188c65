/*
 * Copies the DSS records whose F part matches a configured list from one forecast.dss file to
 * another, on its own thread. The direction flag picks the source: an upload reads the local
 * folder's file and writes the remote one, and a download does the reverse. Callers must set both
 * DSS file managers and the progress listener before starting the thread, because run uses them
 * without checks. Completion is published through isFinished, which turns true however run ends.
 */
package hec2.rts.action.watershedsynch;

import com.rma.io.DssFileManager;

import hec.io.DSSIdentifier;
import hec.ui.ProgressListener;

import hec2.ui.MessagesProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.RMAIO;

public class CopyDssRecordsTask extends Thread implements SyncTask {

    private SyncOptions _options;
    private DssFileManager _remoteDssManager;
    /**
     * Fixed at construction; every source and destination choice below branches on it.
     */
    private boolean _isUpload;
    private DssFileManager _localDssManager;
    private MessagesProgressListener _listener;
    /**
     * Set only in run's finally block, so it becomes true after an early return or an exception
     * too.
     */
    private boolean _finished;

    public CopyDssRecordsTask(SyncOptions options, boolean isUpload) {
        _options = options;
        _isUpload = isUpload;
    }

    @Override
    public void run() {
        try {
            List<String> pathnames = getPathnamesToCopy();
            // No matching records means nothing to copy; the finally block still marks the task
            // finished.
            if (pathnames == null || pathnames.isEmpty()) return;

            _listener.progress("Found " + pathnames.size() + " DSS paths to copy");

            // we need to copy the dss records between, we could
            // get the pathnames, tell the src manager to move the 
            // records to the dest file
            DssFileManager srcDssFileManager = null;
            DssFileManager destDssFileManager = null;
            if (isUpload()) {
                srcDssFileManager = getLocalDssFileManager();
                destDssFileManager = getRemoteDssFileManager();
            } else {
                srcDssFileManager = getRemoteDssFileManager();
                destDssFileManager = getLocalDssFileManager();
            }
            // The copy is done only when both sides are served by equal managers, and that manager
            // copies between the two file paths itself.
            if (srcDssFileManager.equals(destDssFileManager)) {
                String srcDssFile = getSrcDssFile();
                String destDssFile = getDestDssFile();
                int copyCnt = srcDssFileManager.copyRecordsInto(destDssFile, srcDssFile, pathnames);
                // A count short of the path list is reported as an error; for example, 10 paths
                // found but 8 copied logs an error naming both numbers.
                if (copyCnt != pathnames.size()) {
                    System.out.println("run:copying DSS records failed. Should have copied:" + pathnames.size() + " copied:" + copyCnt);
                    _listener.progress("Copying DSS records failed. Should have copied:" + pathnames.size() + " copied:" + copyCnt,
                            ProgressListener.MessageType.ERROR);
                } else {
                    _listener.progress("Copied " + copyCnt + " DSS Records");
                }
                // close both files
                srcDssFileManager.close(srcDssFile);
                destDssFileManager.close(destDssFile);
            }
        } finally {
            _finished = true;
        }
    }

    @Override
    public boolean isFinished() {

        return _finished;
    }

    /**
     * The destination is the remote folder on upload and the local folder on download; the folder
     * goes through getDirectoryFromPath and forecast.dss is appended.
     */
    private String getDestDssFile() {
        String folder;
        if (isUpload()) {
            folder = _options.getRemoteFolder();
        } else {
            folder = _options.getLocalFolder();
        }
        folder = RMAIO.getDirectoryFromPath(folder);
        return RMAIO.concatPath(folder, "forecast.dss");
    }

    /**
     * Mirror of getDestDssFile: the local folder on upload, the remote folder on download.
     */
    private String getSrcDssFile() {
        String folder;
        if (isUpload()) {
            folder = _options.getLocalFolder();
        } else {
            folder = _options.getRemoteFolder();
        }
        folder = RMAIO.getDirectoryFromPath(folder);
        return RMAIO.concatPath(folder, "forecast.dss");
    }

    public void setRemoteDssFileManager(DssFileManager remoteDssManager) {
        _remoteDssManager = remoteDssManager;
    }

    public DssFileManager getRemoteDssFileManager() {
        return _remoteDssManager;
    }

    public void setLocalDssFileManager(DssFileManager localDssManager) {
        _localDssManager = localDssManager;
    }

    public DssFileManager getLocalDssFileManager() {
        return _localDssManager;
    }

    /**
     * Returns an empty list when options are missing or no F parts are set. Otherwise each F part
     * is searched separately with an F= filter, so parts A and B give searches F=A and F=B. All
     * hits are appended in order, null search results are skipped, and duplicates are not removed.
     */
    protected List<String> getPathnamesToCopy() {
        List<String> pathnames = new ArrayList<String>();
        if (_options != null && !_options.getFParts().isEmpty()) {
            // need to search the open/desired dss file for the f parts
            DssFileManager fileMgr;
            if (isUpload()) {
                fileMgr = getLocalDssFileManager();
            } else {
                fileMgr = getRemoteDssFileManager();
            }
            List<String> fparts = _options.getFParts();
            // The searched file path is built from the same folder as the manager doing the
            // search: local on an upload, remote on a download.
            String folder = isUpload() ? _options.getLocalFolder() : _options.getRemoteFolder();
            folder = RMAIO.getDirectoryFromPath(folder);
            String forecastDssFile = RMAIO.concatPath(folder, "forecast.dss");
            DSSIdentifier dssId = new DSSIdentifier(forecastDssFile);
            for (int i = 0; i < fparts.size(); i++) {
                Vector<String> paths = fileMgr.searchDSSPaths(dssId, "F=" + fparts.get(i));
                if (paths != null) {
                    pathnames.addAll(paths);
                }
            }
            return pathnames;
        }
        return pathnames;
    }

    protected boolean isUpload() {
        return _isUpload;
    }

    public void setMessageProgressListener(MessagesProgressListener mpl) {
        _listener = mpl;
    }
}
