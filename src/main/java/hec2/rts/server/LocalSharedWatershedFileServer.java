/*
 * Serves a shared master watershed folder that this process can open directly on its own file
 * system, local or network. Uploads and downloads are built as synchronization actions configured
 * from SyncOptions and started before being returned. Folder locks are NIO file locks on a hidden
 * lock file inside the folder, and protection flags are marker files whose presence alone blocks
 * uploads or downloads. Locks this process holds are kept in a map keyed by folder path, so later
 * lock queries and lock changes find and release them. Watcher registration is passed to two
 * threaded watchers built with this server.
 */
package hec2.rts.server;

import com.rma.client.Browser;
import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.UserId;

import hec2.rts.action.watershedsynch.CopyDssRecordsTask;
import hec2.rts.action.watershedsynch.SyncOptions;
import hec2.rts.action.watershedsynch.SynchronizeForecastAction;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.rts.io.FileLockListener;
import hec2.rts.io.LockType;
import hec2.rts.io.RtsFileWatcher;
import hec2.rts.io.ThreadedFileWatcherImpl;
import hec2.rts.io.ThreadedLockfileWatcherImpl;
import hec2.rts.model.SharedLocation;
import hec2.rts.plugin.model.DssFileManagerProxy;
import hec2.ui.MessagesProgressListener;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.Channel;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.UserPrincipal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.apache.commons.vfs2.FileListener;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Implementation for a shared folder that is located on a programs local disk
 */
public class LocalSharedWatershedFileServer implements SharedWatershedFileServer, RtsFileWatcher {

	//keep track of lock files for folders
	private Map<Path,LockFile> _fileLocks = new HashMap<Path, LockFile>();
	/**
	 * Handles lock-file watcher registration; a separate watcher handles ordinary file change
	 * listeners.
	 */
	private RtsFileWatcher _lockfileWatcher;
	private ThreadedFileWatcherImpl _fileWatcher;
	
	/**
	 * Both watchers are handed this server when they are built.
	 */
	public LocalSharedWatershedFileServer() {
		_lockfileWatcher = new ThreadedLockfileWatcherImpl(this);		
		_fileWatcher = new ThreadedFileWatcherImpl(this);
	}
	
	@Override
	public SynchronizeWatershedAction copyLocalFolderToMaster(final SyncOptions options) {
		if(options==null) return null;
		//setup the gui to display info about this transaction
		Browser.getBrowserFrame().getMessagesView().getMessageView("Upload", true);
		MessagesProgressListener mpl = new MessagesProgressListener("Upload");	
		
		SynchronizeWatershedAction action;
		if( options.isForecast() ) {
			action = new SynchronizeForecastAction() {
				@Override
				public FileManager getFileManager(){
					return FileManagerImpl.getFileManager();
				}
				@Override
				protected boolean hasFileServerInfo(){
					return true;
				}
				// Uploads read and write DSS data through the DSS file manager of this process,
				// with no remote proxy.
				protected DssFileManager getRemoteDssManager() {
					return DssFileManagerImpl.getDssFileManager();
				}				
			};
			((SynchronizeForecastAction)action).setForecastProxy(options.getManagerProxy());
			((SynchronizeForecastAction)action).setForecastWkspFile(options.getMasterForecastWkspId());
		} else {		
			
			action = new SynchronizeWatershedAction(false) {
				@Override
				public FileManager getFileManager(){
					return FileManagerImpl.getFileManager();
				}
				@Override
				protected boolean hasFileServerInfo(){
					return true;
				}
				protected DssFileManager getRemoteDssManager() {
					return DssFileManagerImpl.getDssFileManager();
				}
				@Override
				public void actionPerformed(ActionEvent e) {
					// A DSS record copy task is made only when the options list F parts; with an
					// empty list only the file sync runs.
					CopyDssRecordsTask dssCopyTask = null;
					if( !options.getFParts().isEmpty() ) {
						dssCopyTask = new CopyDssRecordsTask(options,true);
						dssCopyTask.setRemoteDssFileManager(getRemoteDssManager());
						// Both the remote and the local side of the copy task are given the same
						// DSS file manager.
						dssCopyTask.setLocalDssFileManager(getRemoteDssManager());
						dssCopyTask.setMessageProgressListener(mpl);
						addSubTask(dssCopyTask);
					} 
					// The copy task is added as a subtask before the base action runs, but is
					// started only after the base action returns.
					super.actionPerformed(e);
					
					if( dssCopyTask != null) {
						dssCopyTask.start();
					}
				}				
			};
		}
		
		//set the directories to skip
		action.addSkipDirectories(options.getExcludeFolders());		
		//set up for progress monitoring
		action.setProgressListener(mpl);
				
		String localPath = options.getLocalFolder();
		String masterPath = options.getRemoteFolder();
		
		mpl.addStatus("Uploading " + localPath);	
		// The workspace folder name is taken from the local path and is used to name the watershed
		// on both the local and the master side.
		String wkspFolderName = RMAIO.getFileFromPath(localPath);
		
		action.putValue(Action.NAME, localPath);
		
		action.setIsDownload(false);		
		action.setLocalWatershedDetails(wkspFolderName, (localPath));
		action.setType(localPath);
		action.setType("Watershed " + wkspFolderName);
		
		// The master path is wrapped as a directory identifier, with a file object from the file
		// manager attached to it.
		Identifier remoteId = new Identifier(masterPath);
		remoteId.setIsDirectory(true);
		remoteId.setFile(FileManagerImpl.getFileManager().getFile(masterPath));
		action.setRemoteWatershedDetails(wkspFolderName, remoteId);
		
		// Recursion and the copy-all flag come straight from the options.
		action.setRecurseFolders(options.shouldRecurseDirectories());
		
		//decide if single file mode
		action.copyAllFiles(options.shouldCopyAllFiles());
		
		action.setParent(options.getSyncParent());

		
		if(Browser.getBrowserFrame()!=null)
			Browser.getBrowserFrame().addMessage("Upload", "Uploading " + wkspFolderName + " files to " + remoteId.getPath());
		//copy revision path if given to action
		action.setRevisionInfo(options.getRevisionDssPath(), options.getRevisionComments());
		// Starts the action here with a null event; the caller gets back the same object and can
		// follow it.
		action.actionPerformed(null);		
		return action;
	}

	@Override
	public SynchronizeWatershedAction copyMasterFolderToLocal(final SyncOptions options) {
		if(options==null) return null;
		
		//set up the Download tabbed view that shows progress of watershed uploads and downloads
		Browser.getBrowserFrame().getMessagesView().getMessageView("Download", true);
		MessagesProgressListener mpl = new MessagesProgressListener("Download");
		mpl.start();
		
		SynchronizeWatershedAction action=null;
		if( options.isForecast() ) {
			action = new SynchronizeForecastAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					CopyDssRecordsTask dssCopyTask = null;
					if( !options.getFParts().isEmpty() ) {
						// The false flag marks this copy task as a download, where the upload path
						// passes true.
						dssCopyTask = new CopyDssRecordsTask(options,false);
						dssCopyTask.setRemoteDssFileManager(getRemoteDssManager());
						dssCopyTask.setLocalDssFileManager(getRemoteDssManager());
						dssCopyTask.setMessageProgressListener(mpl);
						addSubTask(dssCopyTask);
					}
					
					super.actionPerformed(e);
					
					if( dssCopyTask != null ) {
						dssCopyTask.start();
					}
				}
				@Override
				protected boolean hasFileServerInfo(){
					return true;
				}
				@Override
				public FileManager getFileManager(){
					return FileManagerImpl.getFileManager();
				}
			};
			((SynchronizeForecastAction)action).setForecastProxy(options.getManagerProxy());
			((SynchronizeForecastAction)action).setForecastWkspFile(options.getMasterForecastWkspId());
		} else {
			
			//setup a synch action
			action = new SynchronizeWatershedAction(true) {
				@Override
				protected boolean hasFileServerInfo(){
					return true;
				}
				@Override
				public FileManager getFileManager(){
					return FileManagerImpl.getFileManager();
				}
			};
		}
		
		//set up for progress monitoring
		action.setProgressListener(mpl);
		
		String localPath = options.getLocalFolder();
		String masterPath = options.getRemoteFolder();
		
		mpl.addStatus("Downloading " + localPath);		
		String wkspFolderName = RMAIO.getFileFromPath(localPath);
		
		action.putValue(Action.NAME, localPath);
		
		action.setIsDownload(true);		
		action.setLocalWatershedDetails(wkspFolderName, (localPath) );
		action.setType(localPath);
		action.setType("Watershed " + wkspFolderName);
		
		Identifier remoteId = new Identifier(masterPath);
		remoteId.setIsDirectory(true);
		remoteId.setFile(FileManagerImpl.getFileManager().getFile(masterPath));
		action.setRemoteWatershedDetails(wkspFolderName, remoteId);
		
		action.setRecurseFolders(options.shouldRecurseDirectories());
		
		//decide if single file mode
		boolean copyAll = options.shouldCopyAllFiles();
		action.copyAllFiles(copyAll);
		// A CWMS server master is read through a DSS manager proxy, and a local network master
		// through the local DSS manager. Any other location leaves the manager the action already
		// had.
		if( options.getMasterLocation() == SharedLocation.CwmsServer ) {
			action.setRemoteDssManager(new DssFileManagerProxy(true));
		} else if( options.getMasterLocation() == SharedLocation.LocalNetwork) {
			action.setRemoteDssManager(DssFileManagerImpl.getDssFileManager());
		}
		
		List<String> files = options.getFilesToCopy();
		// The chosen file names are only listed in the progress view when not copying everything.
		// The list is still passed to the action unchanged, even when it is null or empty.
		if (!copyAll && files != null && files.size() > 0) {
			mpl.addStatus("Downloading the following files:");
			for(int i=0; i<files.size(); i++) {
				mpl.addStatus("\t" + files.get(i));
			}
		}
		
		action.setFilesToCopy(files);
		
		action.setParent(options.getSyncParent());
		
		if(Browser.getBrowserFrame()!=null)
			Browser.getBrowserFrame().addMessage("Download", "Downloading " + wkspFolderName + " files to " + remoteId.getPath());
		//copy revision path if given to action
		action.setRevisionInfo(options.getRevisionDssPath(), options.getRevisionComments());
		action.actionPerformed(null);
		return action;
	}

	@Override
	public String getLockFileOwner(String masterFolderPath) {			
		if(masterFolderPath == null) return null;
		String masterFolderLockPath = getLockFileForFolder(masterFolderPath);
		UserPrincipal owner;
		try {
			owner = Files.getOwner(Paths.get(masterFolderLockPath));
		} catch (IOException e) {
			System.out.println("getLockFileOwner:IOException getting owner for " + masterFolderLockPath + " Error:" + e);
			return null;
		}
		if(owner != null) return owner.getName();
		return null;
	}
	
	private String getLockFileForFolder(String masterFolderPath) {
		// Each master folder has one lock file inside it, for example "/master/ws" gives
		// "/master/ws/.lockFile".
		return RMAIO.concatPath(masterFolderPath,".lockFile");
	}

	@Override
	public LockType getLockType(String masterFile) {		
		Path masterFilePath = Paths.get(masterFile);
		Path masterFolderPath = masterFilePath.getParent();
		LockFile lFile = getLockFile(masterFolderPath);
		if(lFile == null) {	
			String lockFileName = getLockFileForFolder(masterFolderPath.toString());			
			if (Files.exists(Paths.get(lockFileName))){
				// The probing LockFile is temporary and never goes into the map.
				lFile = new LockFile(masterFolderPath.toString());
			}	else {
				return LockType.NotLocked;
			}
			//query the file server to determine if it is locked or not (either shared or exclusive)	
			LockType ltype = lFile.determineIfLockedbyOther();			
			return ltype;
		}		
		if(lFile.isLocked()) {
			if(lFile.isSharedLock()) return LockType.SharedLockBySelf;
			return LockType.ExclusiveLockBySelf;
		}
		
		return LockType.NotLocked;
	}

	@Override
	public boolean addLockFileWatcher(String masterFolderPath,
			FileLockListener flListener) {
		return _lockfileWatcher.addLockFileWatcher(masterFolderPath, flListener);		
	}

	@Override
	public boolean removeLockFileWatcher(String masterFolderPath,
			FileLockListener flListener) {
		return _lockfileWatcher.removeLockFileWatcher(masterFolderPath, flListener);		
	}
	
	@Override
	public boolean addFileWatcher(String masterFolderPath, FileListener listener) {
		return _fileWatcher.addFileWatcher(masterFolderPath, listener);
	}
	
	@Override
	public boolean removeFileWatcher(String masterFolderPath, FileListener listener) {
		return _fileWatcher.removeFileWatcher(masterFolderPath, listener);
	}
		
	@Override
	public boolean lockFolder(String masterFolderPath, LockType lockType) {
		if(masterFolderPath == null || lockType == null) return false;
		Path path = Paths.get(masterFolderPath);
		LockFile lock = getLockFile(path);
		if( lock != null ) {
			lock.unlock();
			_fileLocks.remove(path);
			lock = null;
			if( lockType==LockType.UnlockedBySelf || lockType == LockType.UnlockedOtherUser ) {
				return true; 
			}
		}
		
		switch (lockType) {
		case UnlockedBySelf:
		case UnlockedOtherUser:
			return true;
		case ExclusiveLockBySelf:
			lock = new LockFile(masterFolderPath);
			if( lock.lockExclusive() ) {
				_fileLocks.put(path, lock);
				return true;
			}	
			break;
		case SharedLockBySelf:
			lock = new LockFile(masterFolderPath);
			if( lock.lockShared() ) {
				_fileLocks.put(path, lock);
				return true;
			}
			break;
		default:
			break;			
		}
		return false;
	}
	
	private LockFile getLockFile(Path masterFolderPath) {
		LockFile flock = _fileLocks.get(masterFolderPath);
		return flock;
	}
		
	/**
	 * Wraps the lock file of one folder. Exclusive locks are taken through an output stream's
	 * channel and shared locks through an input stream's channel, since FileChannel needs a
	 * writable channel for an exclusive lock and a readable one for a shared lock.
	 */
	public class LockFile {
		private String _folder;
		private String _lockFile;
		private FileLock _lock;
		private FileInputStream _fis;
		private FileOutputStream _fos;
		
		public LockFile(String folder) {
			_folder = folder;
			_lockFile = getLockFileForFolder(folder);		
		}
		public boolean isSharedLock() {
			if( _lock != null && _lock.isValid() ) {
				return _lock.isShared();
			}
			return false;		
		}		
		/**
		 * The probe tries for an exclusive lock, and that fails while another process holds either
		 * a shared or an exclusive lock. Both cases therefore come back as LockedByOther.
		 */
		public LockType determineIfLockedbyOther() {
			if( isLockedExclusiveByOther() ) {
				return LockType.LockedByOther;
			} else 
				return LockType.NotLocked;
		}	
		private boolean isLockedExclusiveByOther() {
			if( !FileManagerImpl.getFileManager().fileExists(_lockFile) ) return false;
			// A successful probe means nobody else holds the file. The lock is released at once,
			// and because it was exclusive that release also deletes the lock file.
			if( lockExclusive() ) {
				unlock();
				return false;
			}
			return true;
		}		
		/**
		 * Drops any lock this object holds, then tries without waiting for an exclusive lock on
		 * the whole file. tryLock returns null when another process holds an overlapping lock, and
		 * the channel is then closed.
		 */
		public boolean lockExclusive() {
			if( isLocked() ) {
				unlock();				
			}
			FileOutputStream fos = getFOS();
			if( fos == null ) return false;
			try {
				FileChannel channel = fos.getChannel();
				// The range 0 to Long.MAX_VALUE covers the whole file, however large it grows.
				_lock = fos.getChannel().tryLock(0, Long.MAX_VALUE, false);
				if( _lock == null ) {
					try{
						channel.close();
					} catch (IOException e){}
				}				
				return _lock != null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}		
		/**
		 * Same steps as lockExclusive, but with a shared lock over the whole file, so other
		 * processes can take shared locks too.
		 */
		public boolean lockShared() {
			if( isLocked() ) {
				unlock();				
			}			
			FileInputStream fis = getFIS(); 
			if( fis == null ) return false;
			try {
				FileChannel channel = fis.getChannel();
				_lock = fis.getChannel().tryLock(0, Long.MAX_VALUE, true);
				if( _lock == null ) {
					try {
						channel.close();
					} catch (IOException e){}
				}
				return _lock != null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}		
		/**
		 * Returns true when nothing is held. Otherwise it releases the lock, closes its channel
		 * and the stream matching the lock kind, and deletes the lock file after an exclusive
		 * release. Returns false if release or close throws.
		 */
		public boolean unlock() {
			if( _lock != null ) {
				Channel channel;
				try {
					boolean wasShared = false;
					if( _lock.isShared()) wasShared = true;
					// The owning channel is captured before release, so it can still be closed
					// afterwards.
					channel = _lock.acquiredBy();					
					_lock.release();
					channel.close();
					if( wasShared ) {
						if( _fis != null ) {
							_fis.close();
							_fis = null;
						}						
					} else {
						if( _fos != null ) {
							_fos.close();
							_fos = null;
						}						
					}
					
					try {
						// The lock file is deleted only when an exclusive lock is released, since
						// other processes may still hold shared locks on it; a folder with no
						// lock file is treated as not locked by getLockType.
						if( !wasShared ) Files.deleteIfExists( Paths.get(_lockFile));
					} catch (IOException ioe) {
						System.out.println("unlock:failed to delete file " + _lockFile + " Error:" + ioe);
					}					
					_lock = null;					
					return true;
				} catch (IOException e) {
					e.printStackTrace();
				}				
				return false;
			}
			return true;
		}		
		/**
		 * A lock stops being valid once it is released or its channel is closed, so a stale lock
		 * object counts as unlocked.
		 */
		public boolean isLocked() {
			if(_lock != null) return _lock.isValid();
			return false;
		}
		/**
		 * Opens the stream once and reuses it, creating the lock file first if needed. Opening a
		 * FileOutputStream truncates the file. Returns null if the file can't be created or
		 * opened.
		 */
		private FileOutputStream getFOS() {
			if( _fos == null ) {
				if(!checkFileExistance() ) return null;
				
				try {
					_fos = new FileOutputStream(_lockFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			return _fos;			
		}
		private FileInputStream getFIS() {
			if( _fis == null ) {
				if(!checkFileExistance() ) return null;
				
				try {
					_fis = new FileInputStream(_lockFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			return _fis;			
		}		
		/**
		 * Creates any missing parent folders and an empty lock file. Returns false if either step
		 * fails.
		 */
		private boolean checkFileExistance() {			
			File f = new File(_lockFile);
			if( !f.exists() ) {
				File parent = f.getParentFile();
				if( !parent.exists() ) {
					try {
						Files.createDirectories(parent.toPath());
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
				}
				try {
					Files.createFile(f.toPath());
				} catch (IOException e1) {
					e1.printStackTrace();
					return false;
				}
			}
			// Each call registers the file for deletion when the JVM exits, so a lock file this
			// process touched does not outlive the process.
			f.deleteOnExit();				
			return true;
		}		
	}

	@Override
	public boolean protectAgainstDownloads(String masterFolder, boolean protect) {
		String protectFile = RMAIO.concatPath(masterFolder, ".nodownloads");
		return protectFolder(protectFile, protect);
	}
	@Override
	public boolean protectAgainstUploads(String masterFolder, boolean protect) {
		String protectFile = RMAIO.concatPath(masterFolder, ".nouploads");
		return protectFolder(protectFile, protect);
	}	
	/**
	 * With protect set, the marker is created only if it is absent, and the current user id is
	 * written as its first line. A second protect call therefore returns false. With protect
	 * cleared, the marker is deleted, and the call returns false if there was no marker.
	 */
	private boolean protectFolder(String protectFile, boolean protect) {
		java.io.File f = new java.io.File(protectFile);
		if( protect ) {
			boolean created = false;
			try {
				created = f.createNewFile();
			} catch (IOException e) {
				System.out.println("protectFolder:failed to create new file " + e);
				return false;
			}
			if( !created) {
				return false;
			}
			BufferedWriter writer = null;
			try {
				writer = new BufferedWriter(new FileWriter(f));				
				writer.write(UserId.getUserId());
				writer.newLine();
				return true;
			} catch (IOException e) {
				System.out.println("protectFolder:failed to write UserId to new file " + e);
			} finally {
				if( writer != null ) {
					try {
						writer.close();
					} catch (IOException e) {}
				}
			}
			return false;
		}
		//if getting here then we should delete the file
		return f.delete();
	}
	@Override
	public boolean isProtectedAgainstDownloads(String masterFolder) {
		String protectFile = RMAIO.concatPath(masterFolder, ".nodownloads");
		return isProtected(protectFile);
	}
	@Override
	public boolean isProtectedAgainstUploads(String masterFolder) {
		String protectFile = RMAIO.concatPath(masterFolder, ".nouploads");
		return isProtected(protectFile);
	}	
	/**
	 * Only the marker's presence matters; its contents are not read here.
	 */
	private boolean isProtected(String protectFile) {
		if( protectFile == null ) return false;
		java.io.File f = new java.io.File(protectFile);
		return f.exists();
	}

	@Override
	public boolean directoryExists(String filePath) {
		Path path = Paths.get(filePath);
		return (Files.exists(path) && Files.isDirectory(path));
	}
	@Override
	public boolean fileExists(String filePath) {
		Path path = Paths.get(filePath);
		return (Files.exists(path) && !Files.isDirectory(path));
	}

	@Override
	public String getProtectedBy(String masterFolder) {
		if( masterFolder == null ) return null;
		
		String protectFile = RMAIO.concatPath(masterFolder, ".nouploads");
		RmaFile file = FileManagerImpl.getFileManager().getFile(protectFile);
		if( file == null ) return null;
		BufferedReader reader = file.getBufferedReader();
		if( reader == null ) return null;
		
		try {
			String line = reader.readLine();
			if( line != null ) {
				line = line.trim();
				return line;
			}			
		} catch (IOException ioe) {
			System.out.println("getProectedBy:error reading " + file.getAbsolutePath() + " Error:" + ioe);
		} finally {
			if( reader != null ) {
				try {
					reader.close();
				} catch (IOException e) {}
			}
		}		
		return null;
	}
	@Override
	public HecFile getFile(String filepath) {
		return FileManagerImpl.getFileManager().getFile(filepath);
	}

	@Override
	public List<String> findRevisionFolders(String remoteWkspFolder) {
		List<String> folders = new ArrayList<String>();
		if( remoteWkspFolder == null || remoteWkspFolder.isEmpty() ) return folders;
		
		RMAFilenameFilter filter = new RMAFilenameFilter("dss", "dss files");
		List<String> dssFiles = FileManagerImpl.getFileManager().list(remoteWkspFolder, filter, true);
		if( dssFiles == null ) return folders;
		String revDssFile = ".block.revision.dss";
		for(int i=0; i<dssFiles.size(); i++) {
			String file = dssFiles.get(i);
			if( file.endsWith(revDssFile ) ) {
				folders.add(RMAIO.getDirectoryFromPath(file));
			}
		}		
		return folders;
	}

	@Override
	public List<Identifier> getFileList(String startingFolder, String filter,
			boolean recurse) {
		return FileManagerImpl.getFileManager().getFileList(startingFolder, filter, recurse);
	}
	
	@Override
	public long getCheckSum(String path) {
		return RMAIO.getCheckSum(new File(path));
	}
}
