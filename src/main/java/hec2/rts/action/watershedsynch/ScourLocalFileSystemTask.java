/*
 * Lists the local watershed folder, optionally recursing, filters the paths through the owning
 * action, and submits one upload task per remaining file to the destination executor. It then
 * compares the filtered local paths with the filtered remote listing. After the user confirms in a
 * dialog, it submits delete tasks for remote files that no longer exist locally and records their
 * full remote paths on the action. The folders, file manager, listener and flags are all read from
 * the shared action. The futures of the uploads, followed by those of the deletions, are returned
 * without waiting for any of them.
 */
package hec2.rts.action.watershedsynch;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec2.rts.client.RtsI18n;
import hec2.ui.ProgressListener;

import java.awt.Window;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.swing.JOptionPane;

import rma.swing.WindowUtilities;
import rma.util.RMAIO;

/**
 * Handle the scouring of the local file system.
 */
final class ScourLocalFileSystemTask extends ScourFileSystemTask
{
    // need reference back to the main action to determine properties of scour and copy
    private final SynchronizeWatershedAction _synchronizeWatershedAction;
    /**
     * Pool that runs the upload and delete tasks; call() only submits to it, so results arrive
     * through the returned futures.
     */
    private ExecutorService _destExecutorService;

    public ScourLocalFileSystemTask(SynchronizeWatershedAction synchronizeWatershedAction,
                                    ExecutorService destExecutorService)
    {
        _synchronizeWatershedAction = synchronizeWatershedAction;
        _destExecutorService = destExecutorService;
    }

    @Override
    public List<Future<CopyStatistic>> call() throws Exception
    {
        FileManager fileManager = FileManagerImpl.getFileManager();
        // No filter is given to the list call, so every file is listed; exclusion happens
        // afterwards in filterFileList.
        FilenameFilter filter = null;

        System.out.println("call:scouring folder " +
                           _synchronizeWatershedAction.getLocalWatershedDir() + " recurse=" + _recurse);

        List<String> list = fileManager.list( _synchronizeWatershedAction.getLocalWatershedDir(),
                                              filter,
                                              _recurse );

        System.out.println("call:found initial list of " +  list.size() +
                           " files to check for " + _synchronizeWatershedAction.getLocalWatershedDir());

        boolean multipart = _synchronizeWatershedAction.isMultipart();

        // The progress total is set here only for a single-part sync; in multipart mode this task
        // leaves the listener unstarted.
        if ( _synchronizeWatershedAction.getProgressListener() != null && !multipart)
        {
            _synchronizeWatershedAction.getProgressListener().start( list.size() );
        }
        list = _synchronizeWatershedAction.filterFileList(
            _synchronizeWatershedAction.getLocalWatershedDir(), list);

        int fileCount = list.size();
        System.out.println("call:have " + fileCount + " filtered files to process for ." +
                           _synchronizeWatershedAction.getLocalWatershedDir() );

        List<Future<CopyStatistic>> futureList = new ArrayList<Future<CopyStatistic>>();
        boolean copyAll = _synchronizeWatershedAction.shouldCopyAllFiles();

        for ( int i = 0; i < fileCount; i++)
        {
            String path = list.get(i);
            RmaFile file = fileManager.getFile(path);

            // Each file gets its own task built from the same folders, file manager and listener;
            // the inverse of the multipart flag and the copy-all flag are passed on as given.
            Callable<CopyStatistic> task = new UploadFileTask(
                _synchronizeWatershedAction.getLocalWatershedDir(),
                _synchronizeWatershedAction.getRealRemoteWatershedDir(),
                _synchronizeWatershedAction.getTempFolder(),
                file, _synchronizeWatershedAction.getFileManager(),
                _synchronizeWatershedAction.getProgressListener(), !multipart, copyAll);

            Future<CopyStatistic> future = _destExecutorService.submit(task);
            futureList.add(future);
        }

        // The deletion check runs after every upload has been submitted, so uploads may already be
        // running while the confirmation dialog waits for the user.
        List<Future<CopyStatistic>> deleteTasks =
            handleFileDeletions(list, _synchronizeWatershedAction.getLocalWatershedDir(),
                _synchronizeWatershedAction.getRealRemoteWatershedDir(),
                _synchronizeWatershedAction.getFileManager(),
                _synchronizeWatershedAction.getProgressListener() );

        futureList.addAll(deleteTasks);
        return futureList;
    }

    /**
     * Find files that exist on the remote watershed that are not on the local
     * watershed anymore.  Delete these files from the remote watershed only
     * if the user confirms the deletion.
     */
    private List<Future<CopyStatistic>>  handleFileDeletions(List<String> localFileList, String localWatershedDir,
        String remoteWatershedDir, FileManager remoteFileManager, ProgressListener progressListener)
    {
        Set<String> localFiles = new HashSet<String>();
        Set<String> remoteFiles = new HashSet<String>();

        int fileCnt = localFileList.size();

        // Remove the leading directory path first
        for (int i = 0; i < fileCnt; i++)
        {
            String file = localFileList.get(i);
            // Both sides are reduced to paths relative to their own base folder so the local and
            // remote sets can be compared entry by entry.
            file = getRelativeFile(localWatershedDir, file);
            localFiles.add(file);
        }


        // The remote side is listed with the same recurse setting and run through the same filter,
        // so only files both scans could see are compared.
        List<String> remoteFileList = remoteFileManager.list(remoteWatershedDir, null, _recurse);
        remoteFileList = _synchronizeWatershedAction.filterFileList(remoteWatershedDir, remoteFileList);

        fileCnt = remoteFileList.size();

        // Remove the leading directory path first
        for (int i = 0; i < fileCnt; i++)
        {
            String file = remoteFileList.get(i);
            file = getRelativeFile(remoteWatershedDir, file);
            remoteFiles.add(file);
        }

        // Remove Control Sync files from remote.
        remoteFiles.remove(".lockFile");
        // Names are matched as relative paths, so only entries directly in the watershed folder
        // are dropped; a same-named file in a subfolder stays in the set.
        remoteFiles.remove(".block.revision.dss");
        // Some of the synched internal rts properties are in this file forecast.wtrshd
        remoteFiles.remove("forecast.wtrshd");

        // The set difference leaves remote-only paths; e.g. local {a.txt, sub/b.dss} and remote
        // {a.txt, old.txt, .lockFile} give {old.txt} once the control file is dropped, so one
        // delete task is built.
        remoteFiles.removeAll(localFiles);
        List<Future<CopyStatistic>> deleteTasks = new ArrayList<Future<CopyStatistic>>();

        if (remoteFiles.size() > 0)
        {
            System.out.println("handleFileDeletions:delete local files " + remoteFiles);

            // Confirm the file deletions with user
            DeleteFilesPanel panel = new DeleteFilesPanel(true, localWatershedDir);
            panel.setFiles(remoteFiles);
            Window window = WindowUtilities.getSelectedWindow();
            String title = RtsI18n.getI18n("DeleteFiles.Msg.Title").getText();
            int opt = JOptionPane.showConfirmDialog(window, panel, title,
                    JOptionPane.YES_NO_OPTION);
            // Choosing Yes returns 0, the same value as OK_OPTION; choosing No or closing the
            // dialog submits nothing and leaves the action's deleted-files record untouched.
            if (opt == JOptionPane.OK_OPTION )
            {
                Iterator<String> iter = remoteFiles.iterator();
                List<String> deletedFiles = new ArrayList<String>();
                while (iter.hasNext())
                {
                    String fileName = iter.next();
                    DeleteFileTask delTask =
                            new DeleteFileTask(remoteWatershedDir, fileName, remoteFileManager, progressListener);

                    deleteTasks.add(_destExecutorService.submit(delTask));
                    // The recorded list holds full remote paths joined from the remote folder and
                    // the relative name, while the delete task is given the two parts separately.
                    String filePath = RMAIO.concatPath(remoteWatershedDir, fileName);
                    deletedFiles.add(filePath);
                }
                // Track deleted files for this watershed
                _synchronizeWatershedAction.setFilesDeleted(deletedFiles);
            }
        }
        return deleteTasks;
    }

    /**
     * Used for both the local and the remote listings so that their entries share one relative
     * form.
     */
    private static String getRelativeFile(String baseDir, String fullPath)
    {
        String relativeFilePath = RMAIO.getRelativePath(baseDir, fullPath);
        return relativeFilePath;
    }

}
