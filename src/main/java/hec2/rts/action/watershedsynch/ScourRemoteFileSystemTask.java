/*
 * Builds the work list for pulling a remote watershed into the local folder. call() takes the
 * action's explicit file list or, if there is none, lists the remote folder, then filters the
 * paths through the action. It first queues local deletions for files that the revision history
 * reports deleted since the local revision, once the user confirms them. It then opens each
 * remaining remote file and submits a download task for it. All tasks run on the destination
 * executor and only their futures are returned, with deletion futures ahead of download futures.
 */
package hec2.rts.action.watershedsynch;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;

import hec.io.Identifier;

import hec2.rts.client.RtsI18n;
import hec2.rts.editors.sync.Revision;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.swing.JOptionPane;

import rma.swing.WindowUtilities;
import rma.util.RMAIO;

/**
 * Handle the scouring of the remote file system.
 */
final class ScourRemoteFileSystemTask extends ScourFileSystemTask
{
    // thread pool for "sink" in a file to file sync
    private ExecutorService _destExecutorService;
    // need reference back to the main action to determine properties of scour and copy
    private SynchronizeWatershedAction _synchronizeWatershedAction;
    // file manager on the remote
    private FileManager _fileManager;
    // only the remote watershed folder is used here
    private final String _remoteWatershedDir;

    public ScourRemoteFileSystemTask(SynchronizeWatershedAction synchronizeWatershedAction,
                                     ExecutorService destExecutorService,
                                     FileManager fileManager, String watershedDir)
    {
        _synchronizeWatershedAction = synchronizeWatershedAction;
        _destExecutorService = destExecutorService;
        _fileManager = fileManager;

        _remoteWatershedDir = watershedDir;
    }

    @Override
    public List<Future<CopyStatistic>> call() throws Exception
    {
        List<Future<CopyStatistic>> futureList = new ArrayList<Future<CopyStatistic>>();

        String filter = null;

        List<String> pathsList = getFileList(filter);
        // The progress total is taken from the list before filtering, and unlike the local scan it
        // is set whether or not the sync is multipart.
        if ( _synchronizeWatershedAction.getProgressListener() != null )
        {
            _synchronizeWatershedAction.getProgressListener().start( pathsList.size() );
        }

        pathsList = _synchronizeWatershedAction.filterFileList(_remoteWatershedDir, pathsList);

        boolean multipart = _synchronizeWatershedAction.isMultipart();

        // One builder is shared by all files; the source is the folder the action reports as
        // remote, and only the identifier changes before each task is created.
        DownloadFileTaskBuilder factory = new DownloadFileTaskBuilder()
            .setSrcDir(_synchronizeWatershedAction.getRemoteWatershedDir())
            .setDstDir(_synchronizeWatershedAction.getLocalWatershedDir())
            .setPl(_synchronizeWatershedAction.getProgressListener() )
            .setFileOpener(_fileManager).setMultiPart(multipart);

        // Deletions are queued before any download, so the user must answer the deletion dialog
        // before downloads are submitted.
        deleteFiles(futureList);

        List<Identifier> identsToOpen = getAsIdentifierList(pathsList);
        for ( Identifier fileToOpenId : identsToOpen )
        {
            boolean useCache = false;
            // If the remote file cannot be opened, it is skipped and no download task is built.
            Identifier openFileId = _fileManager.openFile(fileToOpenId, useCache);
            if ( openFileId == null )
            {
                continue;
            }

            Callable<CopyStatistic> task =
                factory.setIdentifier(openFileId).createDownloadFileTask();

            Future<CopyStatistic> future = _destExecutorService.submit(task);

            futureList.add(future);
        }

        return futureList;
    }

    /**
     * Queues local deletions for files removed on the master; nothing happens when the local
     * folder has no revision or the master reports no files deleted since it.
     */
    private void deleteFiles(List<Future<CopyStatistic>> futureList)
    {
        FileManager fm = FileManagerImpl.getFileManager();
        String localWatershedDir = _synchronizeWatershedAction.getLocalWatershedDir();
        Revision localRev =
            RevisionUtilities.getLocalRevision(localWatershedDir);

        if (localRev != null)
        {
            List<String> masterFiles2Delete =
                RevisionUtilities.getListOfDeletedFiles(_remoteWatershedDir, localRev.getRevision());

            // The size is guarded against null so that a null list counts as empty.
            int fileSize = masterFiles2Delete != null ? masterFiles2Delete.size() : 0;
            if (masterFiles2Delete != null && fileSize > 0)
            {
                List<String> relFiles = new ArrayList<String>(fileSize);
                List<String> localFiles2Delete = new ArrayList<String>(fileSize);

                // Each master path is made relative to the remote folder and rebased on the local
                // one; e.g. /m/ws/sub/x.dss with remote /m/ws and local /l/ws shows sub/x.dss in
                // the dialog and deletes /l/ws/sub/x.dss.
                for (int i = 0; i < masterFiles2Delete.size(); i++)
                {
                    String relFile =
                        RMAIO.getRelativePath(_remoteWatershedDir, masterFiles2Delete.get(i));
                    relFiles.add(relFile);
                    String localFile = RMAIO.concatPath(localWatershedDir, relFile);
                    localFiles2Delete.add(localFile);
                }

                // (Only) First ask the user to delete the files locally if they have been physically
                // deleted on the master location
                Window window = WindowUtilities.getSelectedWindow();
                DeleteFilesPanel panel = new DeleteFilesPanel(false, localWatershedDir);
                panel.setFiles(relFiles);
                String title = RtsI18n.getI18n("DeleteFiles.Msg.Title").getText();
                int opt = JOptionPane.showConfirmDialog(window, panel, title,
                        JOptionPane.YES_NO_OPTION);
                // Yes returns 0, equal to OK_OPTION; if the user declines, nothing is deleted
                // locally and nothing is recorded. On acceptance the action is given the master
                // paths, not the local ones.
                if (opt == JOptionPane.OK_OPTION)
                {
                    for (int i = 0; i < fileSize; i++)
                    {
                        // The deletion uses the file manager fetched at the top of this method
                        // rather than the remote one held in _fileManager, since the targets are
                        // local paths.
                        DeleteFileTask task = new DeleteFileTask(localFiles2Delete.get(i), fm,
                            _synchronizeWatershedAction.getProgressListener() );
                        Future<CopyStatistic> future = _destExecutorService.submit(task);
                        futureList.add(future);
                    }
                    // Track deleted files for this watershed
                    _synchronizeWatershedAction.setFilesDeleted(masterFiles2Delete);
                }
            }
        }
    }

    /**
     * An explicit file list on the action takes priority, and the remote folder is listed with the
     * recurse setting only when that list is null; an empty list therefore means nothing is
     * downloaded.
     */
    private List<String> getFileList(String filter)
    {
        boolean remoteRecurse = _recurse;

        List<String> files2Copy = _synchronizeWatershedAction.getFilesToCopy();

        if ( files2Copy == null )
        {
            List<Identifier> fileIds = _fileManager.getFileList(_remoteWatershedDir,
                                                                filter, remoteRecurse);
            files2Copy = getAsStringList( fileIds );
        }

        return files2Copy;
    }

    /**
     * Converts identifiers to their paths, skipping null identifiers and null paths; a null or
     * empty input yields an empty list, never null.
     */
    public List<String> getAsStringList(List<Identifier> list)
    {
        List<String> pathsList = new ArrayList<String>();

        if ( list != null && !list.isEmpty() )
        {
            for ( Identifier identifier : list )
            {
                if ( identifier != null )
                {
                    String path = identifier.getPath();
                    if ( path != null )
                    {
                        pathsList.add(path);
                    }
                }
            }
        }

        return pathsList;
    }

    /**
     * Inverse of getAsStringList: wraps each non-null path in a new Identifier, and a null or
     * empty input gives an empty list.
     */
    public List<Identifier> getAsIdentifierList(List<String> pathsList)
    {
        List<Identifier> identList = new ArrayList<Identifier>();

        if ( pathsList != null && !pathsList.isEmpty() )
        {
            for ( String path : pathsList )
            {
                if ( path != null )
                {
                    Identifier fileToOpenId = new Identifier(path) ;
                    identList.add(fileToOpenId);
                }
            }
        }

        return identList;
    }


}
