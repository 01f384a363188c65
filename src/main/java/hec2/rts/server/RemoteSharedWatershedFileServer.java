package hec2.rts.server;

import com.rma.client.Browser;
import com.rma.io.DssFileManager;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;

import hec.csinterface.DSSManager;
import hec.csinterface.RmiFileManager;
import hec.io.FileLock;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.UserId;
import hec.server.RmiFileManagerImpl;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.action.watershedsynch.CopyDssRecordsTask;
import hec2.rts.action.watershedsynch.SyncOptions;
import hec2.rts.action.watershedsynch.SynchronizeForecastAction;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.rts.client.RTS;
import hec2.rts.io.FileLockListener;
import hec2.rts.io.LockType;
import hec2.rts.io.RemoteFileWatcher;
import hec2.rts.plugin.model.DssFileManagerProxy;
import hec2.rts.rmi.client.RemoteFileManagerImpl;
import hec2.ui.MessagesProgressListener;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.vfs2.FileChangeEvent;
import org.apache.commons.vfs2.FileListener;

import rma.swing.RmaInsets;
import rma.util.RMAIO;

/**
 * This represents the implementation of a remote file server.
 * We'll use RMI for now.
 */
public class RemoteSharedWatershedFileServer implements SharedWatershedFileServer
{
	private RmiFileManager _fileManager;
	private DSSManager _dssFileManager;
	private RemoteFileWatcher _fileWatcher = new RemoteFileWatcher(this);
	private RmiFileManager _fmOverride; // for testing
	
	@Override
	public SynchronizeWatershedAction copyLocalFolderToMaster(final SyncOptions options)
	{
		if (options == null)
		{
			return null;
		}
		
		_fileManager = getFileManager();
		// Upload wraps the server file manager in RemoteSyncFileManagerImpl, while download uses a
		// plain RemoteFileManagerImpl.
		final RemoteFileManagerImpl fileManager = new RemoteSyncFileManagerImpl(_fileManager);
		final DssFileManagerProxy dssFileManager = new DssFileManagerProxy(true);

		// make sure there is an Upload message view.
		Browser.getBrowserFrame().getMessagesView().getMessageView("Upload", true);
		MessagesProgressListener mpl = new MessagesProgressListener("Upload");

		SynchronizeWatershedAction action = null;
		if (options.isForecast())
		{
			action = new SynchronizeForecastAction()
			{
				@Override
				public FileManager getFileManager()
				{
					return fileManager;
				}
				
				/**
				 * @return True since we hava a file manager to sync up with
				 */
				@Override
				protected boolean hasFileServerInfo()
				{
					return true;
				}
				
				@Override
				protected DssFileManager getRemoteDssManager()
				{
					return dssFileManager;
				}
			};
			((SynchronizeForecastAction)action).setForecastProxy(options.getManagerProxy());
			((SynchronizeForecastAction)action).setForecastWkspFile(options.getMasterForecastWkspId());
		}
		else
		{
			action = new SynchronizeWatershedAction(false)
			{
				@Override
				public FileManager getFileManager()
				{
					return fileManager;
				}
				
				/**
				 * @return True since we hava a file manager to sync up with
				 */
				@Override
				protected boolean hasFileServerInfo()
				{
					return true;
				}
				
				@Override
				protected DssFileManager getRemoteDssManager()
				{
					return dssFileManager;
				}
				
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// The DSS copy task is registered as a sub task before the file sync starts,
					// but it only starts after super.actionPerformed returns. Both its remote and
					// local DSS managers are the same remote proxy.
					CopyDssRecordsTask dssCopyTask = null;
				
					// set up the dss code so that we upload the desired parts
					// first copy any DSS parts to local so we can force the watershed file manager
					// onto the remote file system directly without going through the RemoteFileManager
					if (!options.getFParts().isEmpty()) // were some dss files selected?
					{
						dssCopyTask = new CopyDssRecordsTask(options, true);
						dssCopyTask.setRemoteDssFileManager(getRemoteDssManager());
						dssCopyTask.setLocalDssFileManager(getRemoteDssManager());
						dssCopyTask.setMessageProgressListener(mpl);
						addSubTask(dssCopyTask);
					}
				
					super.actionPerformed(e); // copy the rest of the files from the temp folder to the remote folder
				
					if (dssCopyTask != null)
					{
						dssCopyTask.start();
					}
				}
			};
		}
		
		// The temp folder is null when NO_SYNC_TEMP_FOLDER is set or when the server properties
		// cannot be read; it is passed to the action unchanged in both cases.
		String tempFolder = getTempFolder(options.getRemoteFolder());
		action.setTempFolder(tempFolder);
		System.out.println("copyLocalFolderToMaster:temp folder=" + tempFolder); // tmpdir should be /team/tmpdir/<user>/sync/xxxxxx
		
		action.addSkipDirectories(options.getExcludeFolders());
		action.setProgressListener(mpl);

		String localPath = options.getLocalFolder();
		String masterPath = options.getRemoteFolder();
		mpl.addStatus("Uploading " + localPath);
		
		String wkspFolderName = RMAIO.getFileFromPath(localPath);
		
		action.putValue(Action.NAME, localPath);
		action.setIsDownload(false);
		action.setLocalWatershedDetails(wkspFolderName, localPath);
		// The second setType call replaces the first, so the type ends up as "Watershed <folder>".
		action.setType(localPath);
		action.setType("Watershed " + wkspFolderName); // for ITreeTask
		
		Identifier remoteId = new Identifier(masterPath);
		remoteId.setIsDirectory(true);
		// For an upload the remote directory's file comes from the remote file manager; the
		// download path gets it from the local FileManagerImpl instead.
		remoteId.setFile(fileManager.getFile(masterPath));
		action.setRemoteWatershedDetails(wkspFolderName, remoteId);
		action.setRecurseFolders(options.shouldRecurseDirectories());
		action.copyAllFiles(options.shouldCopyAllFiles());
		
		action.setParent(options.getSyncParent());
		if (Browser.getBrowserFrame() != null)
		{
			Browser.getBrowserFrame().addMessage("Upload", "Uploading " + wkspFolderName +
					" files to " + remoteId.getPath());
		}
		
		action.setRevisionInfo(options.getRevisionDssPath(), options.getRevisionComments());
		
		// Runs the sync right away with a null event; the action is returned so the caller can
		// follow its progress.
		action.actionPerformed(null);
		
		return action;
	}

	/**
	 * Generate a temp folder for syncing a remote folder.
	 * The contents will look like /temp/<user>/sync/<localwkspRelative> where localwkspRelative in the
	 * path relative to CWMS_HOME.
	 * @param remoteFolder the remote folder we are syncing with
	 * @return the full directory.
	 */
	private String getTempFolder(String remoteFolder)
	{
		if (Boolean.getBoolean("NO_SYNC_TEMP_FOLDER")) // for testing we can force no temp folder
		{
			return null;
		}
		
		String tempDir;
		String cwmsHome;
		try
		{
			// teaming.tmpdir takes precedence and java.io.tmpdir is only used when the first is
			// missing. Both values and CWMS_HOME are read from the server, not from the local JVM.
			tempDir = _fileManager.getServerProperty("teaming.tmpdir");
			if (tempDir == null)
			{
				tempDir = _fileManager.getServerProperty("java.io.tmpdir");
			}
			cwmsHome = _fileManager.getServerProperty("CWMS_HOME");
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			return null;
		}
		
		// /team/tmpdir/<user>/sync/<local wksp relative folder to CWMS_HOME>
		tempDir = RMAIO.concatPath(tempDir, RTS.getRTS().getUser());
		tempDir = RMAIO.concatPath(tempDir, "sync");
		if (remoteFolder != null && !remoteFolder.isEmpty())
		{
			// use a path relative to CWMS_HOME
			String relativeRemoteFolder = RMAIO.getRelativePath(cwmsHome, remoteFolder);
			tempDir = RMAIO.concatPath(tempDir, relativeRemoteFolder);
		}
		System.out.println("getTempFolder:returning:" + tempDir + " for " + remoteFolder);
		return tempDir;
	}

	@Override
	public SynchronizeWatershedAction copyMasterFolderToLocal(final SyncOptions options)
	{
		if (options == null)
		{
			return null;
		}
		
		// make sure there is a message view for downloads
		Browser.getBrowserFrame().getMessagesView().getMessageView("Download", true);
		MessagesProgressListener mpl = new MessagesProgressListener("Download");
		// The download listener is started here; the upload path never calls start on its
		// listener.
		mpl.start();
		
		_fileManager = getFileManager();
		final RemoteFileManagerImpl fileManager =  new RemoteFileManagerImpl(_fileManager);
		final DssFileManagerProxy dssFileManager = new DssFileManagerProxy(true);
		SynchronizeWatershedAction action = null;
		if (options.isForecast())
		{
			action = new SynchronizeForecastAction()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					CopyDssRecordsTask dssCopyTask = null;
					
					// set up the dss code so that we download the desired parts
					if (!options.getFParts().isEmpty()) // were some dss files selected?
					{
						dssCopyTask = new CopyDssRecordsTask(options, false);
						dssCopyTask.setRemoteDssFileManager(getRemoteDssManager());
						dssCopyTask.setLocalDssFileManager(getRemoteDssManager());
						dssCopyTask.setMessageProgressListener(mpl);
						addSubTask(dssCopyTask);
					}
					
					super.actionPerformed(e); // copy the rest of the files
					
					if (dssCopyTask != null)
					{
						dssCopyTask.start();
					}

				}

				/**
				 * @return True since we hava a file manager to sync up with
				 */
				@Override
				protected boolean hasFileServerInfo()
				{
					return true;
				}
				
				@Override
				public FileManager getFileManager()
				{
					return fileManager;
				}
			};
			((SynchronizeForecastAction)action).setForecastProxy(options.getManagerProxy());
			((SynchronizeForecastAction)action).setForecastWkspFile(options.getMasterForecastWkspId());
		}
		else
		{
			action = new SynchronizeWatershedAction(true)
			{
				/**
				 * @return True since we hava a file manager to sync up with
				 */
				@Override
				protected boolean hasFileServerInfo()
				{
					return true;
				}
				
				@Override
				public FileManager getFileManager()
				{
					return fileManager;
				}
			};
		}
		
		action.setProgressListener(mpl);

		String localPath = options.getLocalFolder();
		String masterPath = options.getRemoteFolder();
		mpl.addStatus("Downloading " + localPath);
		
		String wkspFolderName = RMAIO.getFileFromPath(localPath);
		
		action.putValue(Action.NAME, localPath); // changes it on the left side
		action.setIsDownload(true);
		action.setLocalWatershedDetails(wkspFolderName, localPath); // sets which local workspace we are updating
		action.setType(localPath);
		action.setType("Watershed " + wkspFolderName); // for ITreeTask
		
		Identifier remoteId = new Identifier(masterPath);
		remoteId.setIsDirectory(true);
		remoteId.setFile(FileManagerImpl.getFileManager().getFile(masterPath));
		action.setRemoteWatershedDetails(wkspFolderName, remoteId);
		action.setRecurseFolders(options.shouldRecurseDirectories());
		boolean copyAll = options.shouldCopyAllFiles();
		action.copyAllFiles(copyAll);
		List<String> files = options.getFilesToCopy();
		// Files are listed in the status only for a partial copy with a non-empty list;
		// setFilesToCopy still gets the list as it is, even when it is null.
		if (!copyAll && files != null && files.size() > 0)
		{
			mpl.addStatus("Downloading the following files:");
			for (int i = 0; i < files.size(); i++)
			{
				String f = files.get(i);
				mpl.addStatus("\t" + f);
			}
		}
		action.setFilesToCopy(files);
		action.setParent(options.getSyncParent());
		if (Browser.getBrowserFrame() != null)
		{
			Browser.getBrowserFrame().addMessage("Download", "Downloading " + wkspFolderName +
				" files to " + remoteId.getPath());
		}
		
		action.setRevisionInfo(options.getRevisionDssPath(), options.getRevisionComments());

		action.actionPerformed(null); // start downloads
		
		return action;
	}
	
	@Override
	public LockType getLockType(String masterFolderPath)
	{
		masterFolderPath = fixRemoteFilePath(masterFolderPath);
		Identifier id = new Identifier(masterFolderPath); // open based on path
		RmiFileManager fm = getFileManager();
		try
		{
			String userId = UserId.getUserId();
			int lockType = fm.getLocked(userId, id);
			String lockedBy = fm.getLockedBy(id);
			// Codes 4 and 6 are both reported as exclusive locks. Any other code, and any RMI
			// failure, falls through to NotLocked, so a server error reads as "not locked".
			switch(lockType)
			{
				case 0: // not locked
					return LockType.NotLocked;
				case 3: // shared lock
				{
					// A lock counts as our own only when the owner string equals this user's id
					// exactly; any other owner, including a null one, is reported as
					// LockedByOther.
					if (userId.equals(lockedBy))
					{
						return LockType.SharedLockBySelf;
					}
					else
					{
						return LockType.LockedByOther;
					}
				}
				case 4: // exclusive lock
				case 6:
					if (userId.equals(lockedBy))
					{
						return LockType.ExclusiveLockBySelf;
					}
					else
					{
						return LockType.LockedByOther;
					}
				default:
					break;
			}
		}
		catch(RemoteException re)
		{
			System.out.println("getLockType:Exception with RMI FileManager " + re);
		}
		return LockType.NotLocked;
	}
	@Override
	public boolean addLockFileWatcher(String masterFolderPath, final FileLockListener listener)
	{
		RmiFileManager fm = getFileManager();
	
		return false;
	}
	@Override
	public boolean removeLockFileWatcher(String masterFolderPath, final FileLockListener listener)
	{
		RmiFileManager fm = getFileManager();
	
		return false;
	}

	@Override
	public boolean lockFolder(String masterFolderPath, LockType lockType)
	{
		RmiFileManager fm = getFileManager();
		// we will just lock a single file in the folder, /mypath/.lockfile
		String lockFile = RMAIO.concatPath(masterFolderPath, ".lockFile");
		masterFolderPath = fixRemoteFilePath(masterFolderPath);

		Identifier id = new Identifier(lockFile); // open based on path
		String userId = UserId.getUserId();
		FileLock fl;
		// Only the three "by self" states can be requested; NotLocked and LockedByOther describe
		// someone else's state and return false without any server call.
		switch(lockType)
		{
			case ExclusiveLockBySelf:
				// The lock codes used here (4 exclusive, 3 shared, 2 unlocked) must match the
				// values getLockType reads back from getLocked.
				fl = new FileLock(userId, 4); // exclusive lock
				break;
			case SharedLockBySelf:
				fl = new FileLock(userId, 3); // shared lock
				break;
			case UnlockedBySelf:
				fl = new FileLock(userId, 2); // unlocked
				break;
			case NotLocked: // can't lock file with this
			case LockedByOther: // can't lock file with this either
			default:
				return false;
		}
		
		try
		{
			// Unlocking goes straight to unlockFile and never reaches the create path, so
			// unlocking a folder with no lock file does not create one.
			if (lockType == LockType.UnlockedBySelf)
			{
				return fm.unlockFile(id, fl);
			}
			
			// Locks the existing lock file when it can be opened; only when that open returns null
			// is the file created and then locked, and a failed lock on a new file counts as
			// failure.
			Identifier openId = fm.openAndLockFile(id, fl);
			if (openId == null)
			{
				openId = fm.newFile(userId, id);
				if (openId != null)
				{
					if (!fm.lockFile(openId, fl))
					{
						openId = null;
					}
				}
			}
			if (openId == null)
			{
				System.out.println("lockFolder:failed to lock " + id.getPath());
			}
			return openId != null;
		}
		catch(RemoteException re)
		{
			System.out.println("lockFolder:exception with RMI FileManager " + re);
		}
		return false;
	}

	/**
	 * Reads the owner of the folder path itself, not of the ".lockFile" that lockFolder locks.
	 */
	@Override
	/**
	 * return the user who locked the folder. Lock Files 'belong' to a user
	 * until the file no longer exists. Replacing the file with .noDownloads 
	 * does not change who 'owns' the lock.
	 * @param masterFolderPath the folder to get the owner for
	 * @return the owner, usually in the form of a user name but could be anything
	 */
	public String getLockFileOwner(String masterFolderPath)
	{
		RmiFileManager fm = getFileManager();
		masterFolderPath = fixRemoteFilePath(masterFolderPath);
		try
		{
			// The path was already normalized above; normalizing it again has no effect.
			masterFolderPath = fixRemoteFilePath(masterFolderPath);
			Identifier id = new Identifier(masterFolderPath); // open based on path
			String lockedBy = fm.getLockedBy(id);
			return lockedBy;
		}
		catch(RemoteException re)
		{
			System.out.println("getLockFileOwner:Exception with RMI FileManager " + re);
		}
		return null;
	}

	/**
	 * Start watching the master folder for file events like create, delete, and change.
	 * @param masterFolderPath the folder to watch changes in.
	 * @param listener the listener that will get notified of changes.
	 * @return True if added filewatcher for listener. False if the listener couldnt register for events.
	 */
	@Override
	public boolean addFileWatcher(String masterFolderPath, FileListener listener)
	{
		if (masterFolderPath == null || masterFolderPath.isEmpty())
		{
			return false;
		}
		masterFolderPath = fixRemoteFilePath(masterFolderPath);
		
		return _fileWatcher.addFileWatcher(masterFolderPath, listener);
	}
	
	/**
	 * Stop watching the masterFolderPath
	 * @param masterFolderPath the folder to stop listening to.
	 * @return true on success removing the listener.
	 * False if could not find a watch for masterFolderPath
	 */
	@Override
	public boolean removeFileWatcher(String masterFolderPath, FileListener listener)
	{
		masterFolderPath = fixRemoteFilePath(masterFolderPath);
		
		return _fileWatcher.removeFileWatcher(masterFolderPath, listener);
	}
	
	/**
	 * Prevent downloads from the master folder.
	 * TODO: maybe this should be done by removing the folder from DSS files?
	 * Or possibly by just claiming a lock file by this user and type INTERNAL_LOCK?
	 * Don't know.
	 * @param masterFolder the folder to protect
	 * @param protect true to protect false to unprotect.
	 * @return true on successful protection
	 */
	@Override
	public boolean protectAgainstDownloads(String masterFolder, boolean protect)
	{
		// highest workspace folder to protect. sub folders can already exist and do not need to be protected.
		String protectFile = RMAIO.concatPath(masterFolder, ".nodownloads"); 
		return protectFolder(protectFile, protect);
	}

	/**
	 * Prevent uploads to the master folder.
	 * TODO: maybe this should be done by removing the folder from DSS files?
	 * Or possibly by just claiming a lock file by this user and type INTERNAL_LOCK?
	 * Don't know.
	 * @param masterFolder the folder to protect
	 * @param protect true to protect false to unprotect.
	 * @return true on successful protection
	 */
	@Override
	public boolean protectAgainstUploads(String masterFolder, boolean protect)
	{
		// highest workspace folder to protect. sub folders can already exist and do not need to be protected.
		String protectFile = RMAIO.concatPath(masterFolder, ".nouploads"); 
		return protectFolder(protectFile, protect);
	}
	
	/**
	 * Protection is marked by the existence of a marker file. Protecting creates it and writes the
	 * user id on its first line; unprotecting deletes it. If newFile returns null (for example
	 * when the file already exists), protecting reports failure.
	 */
	private boolean protectFolder(String protectFile, boolean protect)
	{
		protectFile = fixRemoteFilePath(protectFile);
		Identifier id = new Identifier(protectFile);
		RmiFileManager fm = getFileManager();
		String userId = UserId.getUserId();
		
		if (protect)
		{
			Identifier newId = null;
			try
			{
				newId = fm.newFile(userId, id);
			}
			catch(RemoteException re)
			{
				System.out.println("protectFolder:exception with RMI File Manager" + re);
				return false;
			}
			if (newId == null)
			{
				return false;
			}
			BufferedWriter writer = null;
			try
			{
				HecFile file = newId.getFile();
				writer = file.getBufferedWriter();
				writer.write(UserId.getUserId());
				writer.newLine();
				return true;
			}
			catch(IOException e)
			{
				System.out.println("protectFolder:failed to write UserId to new file " + e);
				return false;
			}
			finally
			{
				if (writer != null)
				{
					// An error on close is ignored, so success is reported once the line was
					// written even if the close fails.
					try {writer.close();}
					catch(IOException ioe) {/* closing */}
				}
			}
		}
		else // no longer protecting folder so delete file 
		{
			try
			{
				return fm.deleteFile(protectFile);

			}
			catch(RemoteException re)
			{
				System.out.println("protectFolder: failed to delete file " + protectFile + " Exception:" + re);
				return false;
			}
		}
	}
	
	/**
	 * Check to see if downloads are protected for the masterFolder.
	 * You can check the actual file to see who cause the protection.
	 * @param masterFolder the folder to check
	 * @return true if the folder is protected.
	 */
	@Override
	public boolean isProtectedAgainstDownloads(String masterFolder)
	{
		String protectFile = RMAIO.concatPath(masterFolder, ".nodownloads"); 
		return exists(protectFile);
	}
	
	/**
	 * Check to see if uploads are protected for the masterFolder.
	 * You can check the actual file to see who cause the protection.
	 * @param masterFolder the folder to check
	 * @return true if the folder is protected.
	 */
	@Override
	public boolean isProtectedAgainstUploads(String masterFolder)
	{
		String protectFile = RMAIO.concatPath(masterFolder, ".nouploads"); 
		return exists(protectFile);
	}
	
	private boolean exists(String protectFile)
	{
		if (protectFile == null)
		{
			return false;
		}
		protectFile = fixRemoteFilePath(protectFile);
		RmiFileManager fm = getFileManager();
		if (fm == null)
		{
			System.out.println("exists:WARNING, null FileManager");
			return false;
		}
		
		try
		{
			return fm.fileExists(protectFile);
		}
		catch(RemoteException re)
		{
			System.out.println("exists:exception with RmiFileManager " + re);
			return false;
		}
	}
	
	/**
	 * Returns true if the specified folder exists
	 * @param filePath the folder to test existence
	 * @return True of the folder exists
	 */
	@Override
	public boolean directoryExists(String filePath)
	{
		// exists is checked first so isDirectory is only asked about paths that are present; a
		// null path gives false.
		if (exists(filePath))
		{
			RmiFileManager fm = getFileManager();
			filePath = fixRemoteFilePath(filePath);
			try
			{
				return fm.isDirectory(filePath);
			}
			catch(RemoteException re)
			{
				System.out.println("directoryExists:exception with RmiFileManager " + re);
			}
		}
		return false;
	}

	@Override
	public boolean fileExists(String file)
	{
		return exists(file);
	}

	/**
	 * Get the name of the user who is blocking uploads to the masterFolder.
	 * Why do we need to get a lock on the folder?
	 * An actual lock file is created by the user. Is locks the underlying file
	 * for the duration so the server knows who owns the lock. Should we delete the lock file
	 * only if the same user issues the delete request? Probably.
	 * @param masterFolder the folder to check for who is locking it down.
	 * @return the user that created the file that protected it OR null if not protected.
	 */
	@Override
	public String getProtectedBy(String masterFolder)
	{
		// Only the ".nouploads" marker is read, so a folder protected against downloads alone
		// reports no owner.
		if (masterFolder == null)
		{
			return null;
		}
		String protectFile = RMAIO.concatPath(masterFolder, ".nouploads"); 
		protectFile = fixRemoteFilePath(protectFile);
		// The marker is only opened, never created, so a missing marker gives null; an empty
		// file gives a null first line and so null.
		HecFile file = null;
		try
		{
			Identifier openId = getFileManager().openFile(UserId.getUserId(), new Identifier(protectFile));
			if (openId != null)
			{
				file = openId.getFile();
			}
		}
		catch(RemoteException re)
		{
			System.out.println("getProtectedBy:exception with RmiFileManager " + re);
		}
		if (file == null)
		{
			return null;
		}
		BufferedReader reader = file.getBufferedReader();
		if (reader == null)
		{
			return null;
		}
		try
		{
			String line = reader.readLine();
			if (line != null)
			{
				line = line.trim();
				return line;
			}
		}
		catch(IOException ioe)
		{
			System.out.println("getProectedBy:error reading " + file.getPath() + " Error:" + ioe);
		}
		finally
		{
			if (reader != null)
			{
				try {reader.close();}
				catch(IOException ioe) {/* do nothing*/}
			}
		}
		return null;
	}
	
	/**
	 * Get a remote file to manage.
	 *
	 * TODO, this means downloading it from the server if necessary
	 * So it might download tens of mgb of data
	 */
	@Override
	public HecFile getFile(String filepath)
	{
		RmiFileManager fm = getFileManager();
		String userId = UserId.getUserId();
		filepath = fixRemoteFilePath(filepath);
		Identifier id = new Identifier(filepath);
		try
		{
			// Tries to create the file first and only falls back to opening it when creation
			// returns null, so asking for a path that does not exist creates it on the server.
			Identifier openId = fm.newFile(userId, id);
			if (openId == null) // if it exists then try opening it
			{
				openId = fm.openFile(userId, id);
			}
			if (openId == null)
			{
				return null;
			}
			return openId.getFile(); 
		}
		catch(RemoteException re)
		{
			System.out.println("getFile:exception with RmiFileManager " + re);
		}
		return null;
	}
	
	/**
	 * For a given workspace folder on the server find any revision folders
	 * within that contain a revision block dss file.
	 *
	 * @param remoteWkspFolder the folder on the server to look for revision folders within.
	 * @return a list of revision folders that contain a revision block dss file.
	 */
	@Override
	public List<String> findRevisionFolders(String remoteWkspFolder)
	{
		List<String> folders = new ArrayList<>();
		if (remoteWkspFolder == null || remoteWkspFolder.isEmpty())
		{
			return folders;
		}
		
		remoteWkspFolder = fixRemoteFilePath(remoteWkspFolder); // be sure to only using forward slashes
		RmiFileManager fm = getFileManager();
		String user = UserId.getUserId();
		// Filtering to "*.dss" is done on the server; the suffix check below then keeps only
		// revision block files.
		Vector filters = new Vector(1);
		filters.add("*.dss");
		List<Identifier> dssFiles = null;
		try
		{
			dssFiles = fm.getRemoteFileIDList(user, remoteWkspFolder, filters, true); // get all dss files
		}
		catch(RemoteException e)
		{
			System.out.println("findRevisionFolders: Exception finding remote revision files " + e);
			return folders;
		}
		if (dssFiles == null)
		{
			return folders;
		}
		String revDssFile = ".block.revision.dss"; // look only for revision blocks
		for (int i = 0; i < dssFiles.size(); i++)
		{
			Identifier id = dssFiles.get(i);
			// Each match adds its parent folder, so a folder holding several revision block files
			// is listed once for each.
			if (id != null && !id.isDirectory() && id.getPath().endsWith(revDssFile))
			{
				folders.add(RMAIO.getDirectoryFromPath(id.getPath()));
			}
		}
		return folders;
	}

	private RmiFileManager getFileManager()
	{
		// The override lets test code swap in a local RmiFileManagerImpl; otherwise each call asks
		// ServerSuiteUtil for the current manager.
		if (_fmOverride == null)
		{
			return ServerSuiteUtil.getFileManager();
		}
		else
		{
			return _fmOverride;
		}
	}

/////////////////////////////////////
// Test code
/////////////////////////////////////
	private static JTextArea _txtArea;
	public static void main(String[] args)
	{
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(new GridBagLayout());
		_txtArea = new JTextArea();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		frame.getContentPane().add(new JScrollPane(_txtArea), gbc);
		
		JButton startButton = new JButton("Start");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		frame.getContentPane().add(startButton, gbc);
		
		startButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				startTest();
			}
		});
				
		frame.pack();
		frame.setSize(400, 400);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);

	}

	public static void startTest()
	{
		// Polling is set to one minute so changes show up quickly while testing.
		System.getProperties().setProperty("ServerFilePollingMinutes", "1");
		RmiFileManagerImpl impl = null;
		try
		{
			impl = new RmiFileManagerImpl();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		RemoteSharedWatershedFileServer server = new RemoteSharedWatershedFileServer();
		// The watcher keeps its own file manager reference, so it has to be pointed at the same
		// test instance as the override.
		server._fmOverride = (RmiFileManager)impl;
		server._fileWatcher.setFileManager((RmiFileManager)impl);
		FileListener listener = new FileListener()
		{
			@Override
			public void fileCreated(final FileChangeEvent event)
			{
				// Listener events may arrive off the Swing thread, so updates to the text area are
				// queued on the event thread.
				EventQueue.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						_txtArea.append("fileCreated:" + event);
						_txtArea.append("\n");
					}
				});
				System.out.println("fileCreated:" + event);
			}

			@Override
			public void fileDeleted(final FileChangeEvent event)
			{
				EventQueue.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						_txtArea.append("fileDeleted:" + event);
						_txtArea.append("\n");
					}
				});
				System.out.println("fileDeleted:" + event);
				
			}
			@Override
			public void fileChanged(final FileChangeEvent event)
			{
				EventQueue.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						_txtArea.append("fileChanged:" + event);
						_txtArea.append("\n");
					}
				});
				System.out.println("fileChanged:" + event);
				
			}
		};
		server.addFileWatcher("D:/temp", listener);
	}

	// I noticed that some paths, and thusly some keys like RemoteSyncingOptionKey, have '\' in them.
	// I'm converting these to all forward slashes when used directly on the server.
	private String fixRemoteFilePath(String fileName)
	{
		if (fileName != null)
		{
			// Replaces every backslash with a forward slash; null passes through unchanged. For
			// example "C:\\a\\b" becomes "C:/a/b".
			fileName = fileName.replace('\\', '/');
		}
		return fileName;
	}

	@Override
	public List<Identifier> getFileList(String startingFolder,
			String filter, boolean recurse)
	{
		// A null filter is passed to the server as a null filter list, not as an empty one.
		Vector filterList = null;
		if (filter != null)
		{
			filterList = new Vector();
			filterList.add(filter);
		}
		try
		{
			return getFileManager().getRemoteFileIDList(UserId.getUserId(), startingFolder, filterList, recurse);
		}
		catch(RemoteException e)
		{
			System.out.println("getFileList:exception getting file listing for " + startingFolder + 
					" Error:" + e);
		}
		// An RMI failure returns an empty list, so callers cannot tell it apart from an empty
		// folder.
		return new ArrayList<Identifier>();

	}

	/**
	 * Get the checksum for a remote file.
	 * 
	 * @param path the absolute path to retrieve the checksum for.
	 * @return the checksum or 0 if the file doesn't exist. Returns -1 on error.
	 */
	@Override
	public long getCheckSum(String path)
	{
		Identifier id = new Identifier(path);
		Identifier openId = null;
		try
		{
			// Opens instead of creating, so asking for a checksum never leaves an empty file
			// behind on the server.
			openId = getFileManager().openFile(UserId.getUserId(), id);
		}
		catch(RemoteException e)
		{
			System.out.println("getCheckSum:exception opening file " + path + " Error:" + e);
			return -1;
		}
		if (openId == null) // couldn't find file?
		{
			return 0;
		}
		// The checksum comes from the copy opened through the file manager; a null open result is
		// reported as 0 and an RMI failure as -1, so callers can tell a missing file from an
		// error.
		return openId.getFile().getCheckSum();
	}

}
