package hec2.rts.server;

import hec.io.HecFile;
import hec.io.Identifier;

import hec2.rts.action.watershedsynch.SyncOptions;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.rts.io.FileLockListener;
import hec2.rts.io.LockType;

import java.util.List;

import org.apache.commons.vfs2.FileListener;

/**
 * Server-side operations on the shared master watershed: copying between the master and local
 * folders, folder locks, upload and download protection, file watching, and file queries. The
 * constants below name marker files placed inside folders. Locking and protection state therefore
 * lives in the folder tree itself, and anything that copies or lists folders may come across these
 * files. Changing any of these names leaves marker files written under the old name unrecognised.
 * Several queries use null or the empty string to mean "none", so callers should check for both.
 * getCheckSum uses 0 for both "not a file" and an I/O error, so a 0 checksum cannot be told apart
 * from a failure. The isProtected queries look at the given folder and every folder above it. The
 * protect calls apply to the folder and the folders below it.
 */
public interface SharedWatershedFileServer {

    /**
     * Represents the name of the file that is used for locking.
     * This file resides in each folder that can be locked.
     */
    public static final String LOCK_FILE = ".lockFile";


    /**
     * Represents the name of the file that is used for preventing File downloads.
     * This file resides in each folder that can be protected against downloads.
     */
    public static final String DOWNLOAD_PROTECT_FILE = ".nodownloads";


    /**
     * Represents the name of the file that is used for preventing File uploads.
     * This file resides in each folder that can be protected against uploads.
     */
    public static final String UPLOAD_PROTECT_FILE = ".nouploads";


    /**
     * Represents the file which marks the master watershed folder
     */
    public static final String MASTER_MARKER_FILE = ".masterWtrshd";


    /**
     * Copy the files under the localFolder to the master watershed.
     *
     * @param syncOptions A list of options that can be specified to
     * customize how the files are copied. Options include filtering
     * files by include and/or exclude filters; deciding whether or
     * not to follow symbolic links; defining methods to compare
     * files.
     * @return A SynchronizeWatershedAction that encapsulates any error
     * that occurred while copying the files.
     */
    public SynchronizeWatershedAction copyLocalFolderToMaster(SyncOptions syncOptions);

    /**
     * Copy the files under the master watershed to the localFolder.
     *
     * @param syncOptions A list of options that can be specified to
     * customize how the files are copied. Options include filtering
     * files by include and/or exclude filters; deciding whether or
     * not to follow symbolic links; defining methods to compare
     * files.
     * @return A SynchronizeWatershedAction that encapsulates any error
     * that occurred while copying the files.
     */
    public SynchronizeWatershedAction copyMasterFolderToLocal(SyncOptions syncOptions);


    /**
     * Get the type of lock on a specified folder.
     * @param folderName The name of the folder to check the lock on.
     * @return The type of lock being held on a folder.
     */
    public LockType getLockType(String folderName);


    /**
     * Attach a Listener to a lock file. If the lock file is changed or deleted then
     * notices are sent out.
     * @param lockFolder The String representing the folder to monitor
     * @param fileLockListener The Listener listening for lock file changes
     * @return A boolean indicating whether the addition was successful
     */
    public boolean addLockFileWatcher(String lockFolder, FileLockListener fileLockListener);


    /**
     * Remove a Listener that listens to a lock file. If the lock file is changed or deleted
     * notices are sent out.
     * @param lockFolder The String representing the folder to monitor
     * @param fileLockListener The Listener listening for lock file changes
     * @return A boolean indicating whether the removal was successful
     */
    public boolean removeLockFileWatcher(String lockFolder, FileLockListener fileLockListener);


    /**
     * Lock the folder and all of its sub-folders.
     * @param folderName The name of the folder to lock.
     * @param lockType The type of lock to put on the folder.
     * @return Whether or not the folder was successfully locked.
     */
    public boolean lockFolder(String folderName, LockType lockType);


    /**
     * Returns the owner of the lock file.
     * @param lockFolder The String representing the folder to get the owner for
     * @return The owner of the lock file, if there is no owner, then null or the empty String.
     */
    public String getLockFileOwner(String lockFolder);


    /**
     * Attach a Listener to a File in the vfs directory. If the File is changed or deleted then
     * notices are sent out.
     * @param path The String representing the file to be monitored
     * @param fileListener The Listener listening for File changes
     * @return A boolean indicating whether the addition was successful
     */
    public boolean addFileWatcher(String path, FileListener fileListener);


    /**
     * Removes a Listener that is listening to a File in the vfs directory.
     * @param path The String representing the file to stop monitoring
     * @param fileListener The FileListener listening for File changes
     * @return A boolean indicating whether the removal was successful
     */
    public boolean removeFileWatcher(String path, FileListener fileListener);


    /**
     * Used to set protection against downloading files from the master watershed.
     * @param protect Tells whether to allow or prevent downloading
     * @param folder The folder(and those below it) to perform this operation on
     * @return Whether or not the operation succeeded
     */
    public boolean protectAgainstDownloads(String folder, boolean protect);


    /**
     * Used to set protection against uploading files to the master watershed.
     * @param protect Tells whether to allow or prevent uploading
     * @param folder The folder(and those below it) to perform this operation on
     * @return Whether or not the operation succeeded
     */
    public boolean protectAgainstUploads(String folder, boolean protect);


    /**
     * Used to find out whether this folder, or any folder up the Folder heirarchy, is protected
     * against downloads.
     * @param folder The folder to search
     * @return Whether or not this folder or any folder up the line is protected agains downloads.
     */
    public boolean isProtectedAgainstDownloads(String folder);


    /**
     * Used to find out whether this folder, or any folder up the Folder heirarchy, is protected
     * against uploads.
     * @param folder The folder to search
     * @return Whether or not this folder or any folder up the line is protected agains uploads.
     */
    public boolean isProtectedAgainstUploads(String folder);


    /**
     * Checks to see if the specified path exists and is a directory.
     * @param path The path to check existence and type of
     * @return Returns true if the path exists and is a directory.
     */
    public boolean directoryExists(String path);


    /**
     * Checks to see if the specified path exists and is a file.
     * @param path The path to check existence and type of
     * @return Returns true if the path exists and is a file.
     */
    public boolean fileExists(String path);


    /**
     * Used to find out who the folder is protected by.
     * @param folder The folder to search
     * @return Who the folder is protected by. If not protected, then null or
     * empty String returned.
     */
    public String getProtectedBy(String folder);

    /**
     * Used to get a queryable object to the file at this level
     * @param filePath the path to the file of interest
     * @return The hecFile built to represent this file, returns null if the
     * path is not a file or if unable to find the file.
     */
    public HecFile getFile(String filePath);


    /**
     * Used to find all of the folders under and including the folder specified that
     * contain the .ver files.
     * @param path The path to start the search
     * @return A list of the folders containing .ver files under and including the
     * path specified.
     */
    public List<String> findRevisionFolders(String path);


    /**
     * This method gets the list of files matching a regular expression.
     * @param directory The directory to look in.
     * @param regularExpression The regular expression used to filter the list of files.
     * @param subDirFlag If true, then the sub-directories will be traversed.
     * @return A list of all matching files.
     */
    public List<Identifier> getFileList(final String directory, final String regularExpression, final boolean subDirFlag);


    /**
     * Get the calculated checksum of the file
     * @param path The path to the file of interest
     * @return The checksum of the file, 0 if not a file or if there's an IOException
     */
    public long getCheckSum(String path);



}
