/*
 * Configures and tracks one watershed synchronization between a local watershed and a remote file
 * server, in either direction. Callers set the direction, the local and remote details, the server
 * info and options. actionPerformed then starts a SynchronizeWatershedTask that is handed this
 * object. initSynchronize derives the local and remote directories and the default skip rules, and
 * filterFileList applies those rules to a list of paths. Results come back through the addFile*
 * methods and the subtask list, and done notifies the parent, finishes progress and fires a
 * "complete" property change.
 */
package hec2.rts.action.watershedsynch;

import com.rma.io.DssFileManager;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;

import hec.appInterface.FileOpener;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.client.RtsI18n;
import hec2.rts.plugin.model.DssFileManagerProxy;
import hec2.rts.rmi.data.RmiServerInfo;
import hec2.ui.ProgressListener;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

import rma.util.RMAIO;

public class SynchronizeWatershedAction extends AbstractAction implements CancelableAction, SyncTask
{
	private static final long	serialVersionUID	= -2585465756705475169L;
	
	/**
	 * Null means no direction has been chosen, and validateData rejects that. initSynchronize
	 * unboxes it, so it must be set before that call.
	 */
	private Boolean								_isDownload;
	private String								_localWatershedName;
	private String								_localWatershedPath;
	private String								_remoteWatershedName;
	private Identifier							_remoteWatershedId;

	private RmiServerInfo						_fileServerInfo;
	private ProgressListener					_progressListener;
	private String								_localWatershedDir;
	/**
	 * Extensions are stored with their leading dot, as addFileExtensionsToSkip adds them, and are
	 * matched against RMAIO.getFileExtension of each path.
	 */
	private Set<String>							_skipFileExtensions	= new TreeSet<String>();
	/**
	 * Entries may be relative to the watershed directory or full paths; filterFileList resolves
	 * relative ones against the directory it is given.
	 */
	private List<SkipInfo>						_skipDirectories	= new ArrayList<SkipInfo>();
	private String								_remoteWatershedPath;
	
	private String								_remoteWatershedDir;
	private String								_type;
	private boolean								_recurseFolders;
	private boolean								_multipart;
	private SyncParent							_parent;
	private String								_revisionDssPath;
	private String								_revisionText;
	
	/**
	 * Replaced on each actionPerformed; cancel forwards to whichever task was started last.
	 */
	protected SynchronizeWatershedTask								_task;
	
	private List<String> _filesCopied;
	private boolean						_copyAllFiles;
	private List<String>									_filesToCopy;
	private FileManager _fileManager;
	/**
	 * Subtasks still pending; waitForSubtasks moves those already finished into
	 * _completedSubtasks.
	 */
	private List<SyncTask>						_subtasks			= new ArrayList<SyncTask>();
	private List<SyncTask>						_completedSubtasks	= new ArrayList<SyncTask>();
	private DssFileManager						_dssFileManager;
	/**
	 * When non-null, getRemoteWatershedDir returns this instead of the derived remote directory.
	 */
	private String								_tempFolder;
	private List<String>						_deletedFiles;
	private boolean								_finished;
	private List<CopyStatistic>					_filesFailed;
	private List<CopyStatistic>					_filesSkipped;
	
	public SynchronizeWatershedAction(boolean multipart)
	{
		super();
		_multipart = multipart;
		_filesCopied = new ArrayList<String>();
		_filesFailed = new ArrayList<CopyStatistic>();
		_filesSkipped = new ArrayList<CopyStatistic>();
		_deletedFiles = new ArrayList<String>();
	}

	/**
	 * Returns the paths that pass both skip rules, in their original order. A path is dropped if
	 * its extension is in _skipFileExtensions, its file name is forecast.wtrshd, or it starts with
	 * .block.revision; otherwise the first skip directory it lies under or equals drops it. For
	 * example, with watershedDir /ws and a skip entry "forecasts", the entry resolves to
	 * /ws/forecasts and /ws/forecasts/a.dss is dropped.
	 */
	public List<String> filterFileList(String watershedDir, List<String> list)
	{
		Logger logger = Logger.getLogger(SynchronizeWatershedAction.class.getName());
		List<String> filteredList = new ArrayList<String>();
		int count = list.size();
		for(int ii = 0; ii<count; ii++)
		{
			String path = list.get(ii);
			String fileExtension = RMAIO.getFileExtension(path);
			String file = RMAIO.getFileFromPath(path);
			String relativePath = RMAIO.getRelativePath(watershedDir, path);
			if(_skipFileExtensions.contains(fileExtension) ||
			"forecast.wtrshd".equals(file) || file.startsWith(".block.revision"))
			{
				// Only extension or name skips advance progress, and only for a single-part sync;
				// directory skips never do.
				if(_progressListener != null && !_multipart)
				{
					_progressListener.incrementProgress();
				}
				logger.finer("Skipping: " + relativePath + " due to extension");
				CopyStatistic cs = new CopyStatistic(path);
				cs.setCopyStatus(CopyStatus.Skipped);
				cs.setReasonMsg("Skipping due to extension to skip");
				_filesSkipped.add(cs);
			}
			else
			{
				boolean isContained = false;
				int dirCount = _skipDirectories.size();
				for(int jj = 0; jj < dirCount; jj++)
				{
					SkipInfo skipInfo = _skipDirectories.get(jj);
					String relSkipDir = skipInfo.getPath();
					String skipDir;
					if (!RMAIO.isFullPath(relSkipDir)){
						skipDir = RMAIO.concatPath(watershedDir, relSkipDir);
					}
					else{
						skipDir = relSkipDir;
					}
					if(RMAIO.isRelativePathTo(skipDir, path) || RMAIO.pathsEqual(skipDir, path))
					{
						logger.finer("Skipping: " + relativePath + " due to directory");
						isContained = true;
						// Directory skips are recorded in _filesSkipped only when their skip type
						// is loggable or FINE logging is on, so the skipped list can be shorter
						// than the number of files dropped.
						if(skipInfo.getSkipType().isLoggable() || logger.isLoggable(Level.FINE))
						{
							CopyStatistic cs = new CopyStatistic(path);
							cs.setCopyStatus(CopyStatus.Skipped);
							cs.setReasonMsg("Skipping due to " + skipInfo.getSkipType().getReason() + " to skip");
							_filesSkipped.add(cs);
						}
						break;
					}
				}
				if(!isContained)
					filteredList.add(path);
			}

		}
		return filteredList;
	}
	
	
	@Override
	public void actionPerformed(ActionEvent event) 
	{
		// Each call builds and starts a new task; the type is passed on only if one was set.
		_task = new SynchronizeWatershedTask(this, "Synchronize Watershed Thread " + _localWatershedName);
		if(_type != null)
			_task.setType(_type);
		_task.start();
	}
	
	public void setType(String type){
		_type = type;
	}
	
	public String getType(){
		return _type;
	}
	
	/**
	 * Must run after the direction, local path and remote identifier are set. Each call adds the
	 * default extensions and another forecasts skip entry.
	 */
	protected void initSynchronize(){
		addFileExtensionsToSkip(_skipFileExtensions);
		// For an upload, a local path naming an existing file is reduced to its directory. A
		// download always treats the path as the directory itself.
		if(!_isDownload && new File(_localWatershedPath).isFile()){
			_localWatershedDir = RMAIO.getDirectoryFromPath(_localWatershedPath);}
		else{
			_localWatershedDir = _localWatershedPath;}

		String forecastsDirAbsPath = RMAIO.makeAbsolutePath(_localWatershedDir, "forecasts");
		SkipInfo si = new SkipInfo(forecastsDirAbsPath,SkipType.FORECAST);
		_skipDirectories.add(si);

		// A remote identifier that is not a directory is reduced to its parent directory.
		_remoteWatershedPath = _remoteWatershedId.getPath();
		if (!_remoteWatershedId.isDirectory())
			_remoteWatershedDir = RMAIO.getDirectoryFromPath(_remoteWatershedPath);
		else
			_remoteWatershedDir = _remoteWatershedPath;

	}
	
	protected void addFileExtensionsToSkip(Set<String> skipFileExtensions) 
	{
		skipFileExtensions.add(".frcst");
		skipFileExtensions.add(".bak");
		skipFileExtensions.add(".tmp");
		skipFileExtensions.add(".lockFile");
		skipFileExtensions.add(".revision");
		skipFileExtensions.add(".masterWtrshd");
		skipFileExtensions.add(".nouploads");
		skipFileExtensions.add(".nodownloads");
	}

	/**
	 * Checks the settings in a fixed order and throws an Exception with the localized message for
	 * the first one missing: direction, then local name and path, then remote name and identifier,
	 * then server info.
	 */
	void validateData() throws Exception
	{
		String message;
		if(_isDownload == null){
			message = RtsI18n.getI18n("SynchronizeWatershed.DirectionNotSpecifiedError.Text").getText();
			throw new Exception(message);
		}
		message = RtsI18n.getI18n("SynchronizeWatershed.LocalWatershedNotDefinedError.Text").getText();
		if(_localWatershedName == null){
			throw new Exception(message);
		}
		if(_localWatershedPath == null){
			throw new Exception(message);
		}
		message = RtsI18n.getI18n("SynchronizeWatershed.RemoteWatershedNotDefinedError.Text").getText();
		if(_remoteWatershedName == null){
			throw new Exception(message);
		}
		if(_remoteWatershedId == null){
			throw new Exception(message);
		}
		if(!hasFileServerInfo()){
			message = RtsI18n.getI18n("SynchronizeWatershed.FileServerNotDefinedError.Text").getText();
			throw new Exception(message);
		}
	}
	
	protected boolean hasFileServerInfo()
	{
		return _fileServerInfo != null;
	}

	public void setIsDownload(Boolean isDownload) 
	{
		_isDownload = isDownload;
	}
	
	public void setLocalWatershedDetails(String localWatershedName, String localWatershedPath)
	{
		_localWatershedName = localWatershedName;
		_localWatershedPath = localWatershedPath;
	}
	
	public String getLocalWatershedName()
	{
		return _localWatershedName;
	}
	
	public void setRemoteWatershedDetails(String remoteWatershedName, Identifier remoteWatershedId)
	{
		_remoteWatershedName = remoteWatershedName;
		_remoteWatershedId = remoteWatershedId;
	}
	
	public void setFileServerInfo(RmiServerInfo fileServerInfo)
	{
		_fileServerInfo = fileServerInfo;
	}
	
	public void setProgressListener(ProgressListener progressListener)
	{
		_progressListener = progressListener;
	}
	

	public String getLocalWatershedDir()
	{
		return _localWatershedDir;
	}

	public ProgressListener getProgressListener()
	{
		return _progressListener;
	}
	
	public RmiServerInfo getFileServerInfo()
	{
		return _fileServerInfo;
	}

	public String getRealRemoteWatershedDir()
	{
		return _remoteWatershedDir;
	}

	/**
	 * Prefers the temporary folder when one is set. getRealRemoteWatershedDir always returns the
	 * derived directory.
	 */
	public String getRemoteWatershedDir()
	{
		if(_tempFolder != null)
			return _tempFolder;
		return _remoteWatershedDir;
	}

	public Boolean isDownload()
	{
		return _isDownload;
	}

	public FileOpener getFileOpener()
	{
		return _fileManager;
	}
	
	public void setFileManager(FileManager fm)
	{
		_fileManager = fm;
	}

	public FileManager getFileManager()
	{
		return _fileManager;
	}
	
	public void setRemoteDssManager(DssFileManager dssFm)
	{
		_dssFileManager = dssFm;
	}
	
	/**
	 * With no manager set, a new proxy is built on every call and is not stored. Its networked
	 * flag reflects the server connection at the time of the call.
	 */
	protected DssFileManager getRemoteDssManager()
	{
		if(_dssFileManager == null){
            boolean networked = ServerSuiteUtil.isConnected();
            return new DssFileManagerProxy(networked);

        }
		return _dssFileManager;
	}
	
	public void setRecurseFolders(boolean recurseFolders)
	{
		_recurseFolders = recurseFolders;
	}
	
	public boolean shouldRecurseFolder()
	{
		return _recurseFolders;
	}

	public boolean isMultipart()
	{
		return _multipart;
	}

	public void setParent(SyncParent syncParent)
	{
		_parent = syncParent;
	}
	
	/**
	 * The first pass walks backwards so that removing an element does not shift indices not yet
	 * visited. The second pass polls every 100 ms until each remaining subtask finishes, ignoring
	 * interrupts. Subtasks that finish during that wait stay in _subtasks and are not added to the
	 * completed list.
	 */
	public void waitForSubtasks()
	{
		if(_subtasks != null){
			for(int i=_subtasks.size() - 1; i>=0; i--)
			{
				if(_subtasks.get(i).isFinished())
				{
					SyncTask subtask = _subtasks.remove(i);
					_completedSubtasks.add(subtask);
				}
			}
			for(int i=_subtasks.size() - 1; i>=0; i--)
			{
				while(!_subtasks.get(i).isFinished()){
					try{Thread.sleep(100);}catch(InterruptedException e){}
				}
			}
		}
		System.out.println("waitForSubtasks:subtasks complete");
	}

	/**
	 * The parent is told first, then progress is finished, and only then is the finished flag set
	 * and "complete" fired to listeners.
	 */
	public void done()
	{
		if(_parent != null){
			_parent.syncActionComplete(this);
		}
		ProgressListener pl = getProgressListener();
		if(pl != null)
			pl.finish();
		_finished = true;
		firePropertyChange("complete", false, true);
	}

	public boolean isFinished()
	{
		return _finished;
	}

	public void setRevisionInfo(String revisionDssPath, String revisionText)
	{
		_revisionDssPath = revisionDssPath;
		_revisionText = revisionText;
	}

	public String getRevisionDssPath()
	{
		return _revisionDssPath;
	}
	public String getRevisionText()
	{
		return _revisionText;
	}
	
	/**
	 * done is queued on the event thread even when no task was ever started, so cancelling still
	 * notifies the parent and listeners.
	 */
	public void cancel(){
		if(_task != null){
			_task.cancel();
		}
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				done();
			}
		});
	}

	/**
	 * Returns the .incomplete marker on the destination side. A download uses the local directory
	 * and the shared local file manager. An upload uses the remote directory, or the temp folder
	 * if one is set, through _fileManager, creating the file when it cannot be opened. It can
	 * return null if creation fails.
	 */
	public HecFile getIncompleteFile()
	{
		String dir = null;
		if(isDownload())
		{
			dir = getLocalWatershedDir();
		}
		else
		{
			dir = getRemoteWatershedDir();
		}
		dir = RMAIO.concatPath(dir, ".incomplete");
		HecFile file = null;
		if(isDownload())
		{
			file = FileManagerImpl.getFileManager().getFile(dir);
		}
		else
		{
			Identifier id = new Identifier(dir);
			Identifier openId = getFileManager().openFile(id,false);
			if(openId == null)
			{
				openId = getFileManager().createFile(id);
			}
			if(openId != null)
			{
				file = openId.getFile();
			}
		}
		return file;
	}
	
	public void addFileCopied(String file)
	{
		_filesCopied.add(file);
	}
	
	public void addFileSkipped(CopyStatistic copyStatistic)
	{
		_filesSkipped.add(copyStatistic);
	}

	public void addFileFailed(CopyStatistic copyStatistic)
	{
		_filesFailed.add(copyStatistic);
	}
	
	public List<CopyStatistic> getFilesFailed()
	{
		return _filesFailed;
	}
	
	public List<String> getFilesCopied()
	{
		return _filesCopied;
	}

	public List<CopyStatistic> getFilesSkipped()
	{
		return _filesSkipped;
	}
	
	public void copyAllFiles(boolean copyAllFiles)
	{
		_copyAllFiles = copyAllFiles;
	}
	
	public boolean shouldCopyAllFiles()
	{
		return _copyAllFiles;
	}
	
	/**
	 * Stores a private copy of the list, and null and empty input are both stored as null.
	 */
	public void setFilesToCopy(List<String> filesToCopy)
	{
		if(filesToCopy == null || filesToCopy.isEmpty())
		{
			_filesToCopy = null;
		}
		else{
			_filesToCopy = new ArrayList<String>();
			_filesToCopy.addAll(filesToCopy);
		}
	}
	
	public List<String> getFilesToCopy()
	{
		return _filesToCopy;
	}
	
	/**
	 * A null or empty list adds nothing; entries are appended after any already present, including
	 * the forecasts entry if initSynchronize has run.
	 */
	public void addSkipDirectories(List<SkipInfo> excludeFolders)
	{
		if(excludeFolders != null && excludeFolders.size()>0)
			_skipDirectories.addAll(excludeFolders);
	}
	
	/**
	 * Null tasks are ignored, so waitForSubtasks never sees a null entry.
	 */
	public void addSubTask(SyncTask task)
	{
		if(task == null)
			return;
		_subtasks.add(task);
	}
	
	public void setTempFolder(String tempFolder) 
	{
		_tempFolder = tempFolder;
	}
	
	public String getTempFolder()
	{
		return _tempFolder;
	}
	
	/**
	 * Despite its name, this appends to the deleted list rather than replacing it; null is
	 * ignored.
	 */
	public void setFilesDeleted(List<String> deletedFiles)
	{
		if(deletedFiles != null){
			_deletedFiles.addAll(deletedFiles);}
	}
	
	public List<String> getFilesDeleted()
	{
		return _deletedFiles;
	}
	
	public List<SyncTask> getCompletedSubTasks()
	{
		return _completedSubtasks;
	}

}
