/*
 * Runs one watershed synchronization on its own thread and records the outcome in the shared
 * SynchronizeWatershedAction. When downloading it scours the remote side, and otherwise the local
 * side. The scour runs on a one-thread source executor, submits per-file copy jobs to a one-thread
 * destination executor, and returns their futures. run waits on each future and files the result
 * as copied, failed or skipped. finishSync then waits for subtasks, moves staged files from any
 * temp folder into the real remote directory, writes revision history, reports completion and
 * calls done. cancel, called from another thread, shuts both executors down and writes an
 * incomplete marker file, which finishSync tries to delete at its end.
 */
package hec2.rts.action.watershedsynch;

import com.rma.client.Browser;
import com.rma.io.DssFileManager;
import com.rma.io.FileManager;
import com.rma.io.RmaFile;

import hec.io.DSSIdentifier;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.TextContainer;
import hec.serversuite.ServerSuiteUtil;
import hec.ui.ProgressListener.MessageType;

import hec2.rts.client.RTS;
import hec2.rts.util.sync.RevisionType;
import hec2.rts.util.sync.RevisionUtilities;

import java.io.BufferedWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * A thread holding the per-run executors and delegating all data and configuration to the action
 * passed in.
 */
class SynchronizeWatershedTask extends Thread {

	private static Logger LOGGER = Logger.getLogger(SynchronizeWatershedTask.class.getName());
	public static final String FILE_SEPARATOR = "#@==>";
	private final SynchronizeWatershedAction _synchronizeWatershedAction;
	/**
	 * Appears only in progress messages, so setType changes wording, not behaviour.
	 */
	private String _type = "Watershed"; // really watershed or project...
	/**
	 * Both executors are created anew inside run, after validation succeeds; with one thread each,
	 * copy jobs run one at a time in submission order.
	 */
	private ExecutorService _sourceExecutorService;
	private ExecutorService _destExecutorService;

	SynchronizeWatershedTask(SynchronizeWatershedAction synchronizeWatershedAction,
			String name) {
		super(name);
		_synchronizeWatershedAction = synchronizeWatershedAction;
	}

	public void setType(String type) {
		_type = type;
	}

	public String getType() {
		return _type;
	}

	/**
	 * Any exception from validateData or initSynchronize ends the run before the executors exist.
	 * Past that point the finally block guarantees finishSync, even on an early return.
	 */
	public void run() {
		Logger logger = Logger.getLogger(
				SynchronizeWatershedAction.class.getName());

		// In multipart mode start is not called here, and finishSync calls incrementProgress
		// instead of finish.
		if (_synchronizeWatershedAction.getProgressListener() != null && !_synchronizeWatershedAction.isMultipart()) {
			_synchronizeWatershedAction.getProgressListener().start();
		}

		progress("Starting " + _type + " synchronization", MessageType.GENERAL);

		try{
			_synchronizeWatershedAction.validateData();
			_synchronizeWatershedAction.initSynchronize();
		}catch(Exception e) {
			MessageType messageType = MessageType.ERROR;
			
			progress(e.getMessage(), MessageType.ERROR);
			if (_synchronizeWatershedAction.getProgressListener() != null) {
				_synchronizeWatershedAction.getProgressListener().finish();
			} else {
				System.out.println("run:" + e.getMessage());
			}
			// This return skips finishSync, so no temp move, revision write or done call happens
			// after a validation failure.
			return;
		}
	
		_sourceExecutorService = Executors.newFixedThreadPool(1);
		_destExecutorService = Executors.newFixedThreadPool(1);

		try {

			Callable<List<Future<CopyStatistic>>> scourSourceTask;

			if (_synchronizeWatershedAction.isDownload()) {
				scourSourceTask = new ScourRemoteFileSystemTask(_synchronizeWatershedAction, _destExecutorService,
						_synchronizeWatershedAction.getFileManager(),
						_synchronizeWatershedAction.getRealRemoteWatershedDir());
			}
			else {
				scourSourceTask = new ScourLocalFileSystemTask(_synchronizeWatershedAction, _destExecutorService);
			}

			((ScourFileSystemTask) scourSourceTask)
					.setRecurseFolders(_synchronizeWatershedAction.shouldRecurseFolder());

			/*
			 * This future returns a list of futures
			 */
			Future<List<Future<CopyStatistic>>> future = _sourceExecutorService.submit(scourSourceTask);

			/*
			 * This get will block until all the files are copied over.
			 */
			List<Future<CopyStatistic>> list = future.get();

			// Each get blocks until that file's copy ends. A failure of one future is only logged,
			// and the loop moves on to the next file. Statuses other than the three handled are
			// ignored.
			int listSize = list.size();
			for (int ii = 0; ii < listSize; ii++) {

				Future<CopyStatistic> copyStatFuture = list.get(ii);
				CopyStatistic copyStatistic;
				try {
					copyStatistic = copyStatFuture.get();
					CopyStatus copyStat = copyStatistic.getCopyStatus();
					if (CopyStatus.Success == copyStat) {
						_synchronizeWatershedAction.addFileCopied(copyStatistic.getFilename());
						progress("Successfully copied file " + copyStatistic.getFilename(), MessageType.GENERAL);
					}
					else if (CopyStatus.Failed == copyStat) {
						_synchronizeWatershedAction.addFileFailed(copyStatistic);
						progress("Failed to copy file " + copyStatistic.getFilename(), MessageType.ERROR);
					}
					else if (CopyStatus.Skipped == copyStat) {
						_synchronizeWatershedAction.addFileSkipped(copyStatistic);
					}

				} catch (InterruptedException e) {
					logger.log(Level.FINE, "Error", e);
					e.printStackTrace();
				} catch (ExecutionException e) {
					logger.log(Level.FINE, "Error", e);
					e.printStackTrace();
				} catch (CancellationException e) {
					logger.log(Level.FINE, "Canceled", e);
				}

			}
		} catch (InterruptedException e) {
			logger.log(Level.FINE, "Error", e);
			e.printStackTrace();

			final hec2.ui.ProgressListener pl = _synchronizeWatershedAction.getProgressListener();
			if (pl != null) {
				pl.progress("Error uploading files to " + _synchronizeWatershedAction.getRealRemoteWatershedDir(),
						MessageType.ERROR);
			}

			// The finally block still runs after this return, so finishSync executes even when the
			// scour itself failed.
			return;
		} catch (ExecutionException e) {
			logger.log(Level.FINE, "Error", e);
			e.printStackTrace();

			final hec2.ui.ProgressListener pl = _synchronizeWatershedAction.getProgressListener();
			if (pl != null) {
				pl.progress("Error uploading files to " + _synchronizeWatershedAction.getRealRemoteWatershedDir(),
						MessageType.ERROR);
			}

			return;
		} finally {
			// shutdown refuses new work but lets queued jobs finish, which matters when an
			// exception stopped the loop before every future was awaited.
			_sourceExecutorService.shutdown();
			_destExecutorService.shutdown();
			finishSync();

		}
	}

	/**
	 * waitForSubtasks comes first so no copy is still writing into the temp folder while it is
	 * moved. When the move fails, no revision history is written, but completion is still
	 * reported.
	 */
	protected void finishSync() {
		
		_synchronizeWatershedAction.waitForSubtasks();
		
		if (moveFromTempToRemote()) {
			// write message to the server
			if(_synchronizeWatershedAction.isDownload()) {
				// just keep the last change on the server as the local change
				updateLocalRevisionFileFromServer();
				// keep track of any files that may have changed
				writeServerChangeDescription();
			}
			else {
				writeServerChangeDescription();
			}			
		}

		progress(_type + " synchronization complete", MessageType.GENERAL);

		// Without a listener, completion goes to the browser frame if one exists; in multipart
		// mode the listener is only advanced one step.
		if (_synchronizeWatershedAction.getProgressListener() != null) {
			if (!_synchronizeWatershedAction.isMultipart()) {
				_synchronizeWatershedAction.getProgressListener().finish();
			} else {
				_synchronizeWatershedAction.getProgressListener().incrementProgress();
			}
		} else if (Browser.getBrowserFrame() != null) {
			Browser.getBrowserFrame()
					.addMessage("Model " + _synchronizeWatershedAction.getValue("Name") + " synchronization complete");
		}
		// Runs at the end of every finish, including one that followed a cancel.
		clearIncompleteFile();
		_synchronizeWatershedAction.done();
	}

	/**
	 * Returns false only when copying the temp folder into the real remote directory fails twice.
	 * It returns true when there is no temp folder, when nothing was copied, or when the copy
	 * succeeded. The action's temp folder is cleared first, so any later call sees none.
	 */
	private boolean moveFromTempToRemote() {
		
		String tempFolder = _synchronizeWatershedAction.getTempFolder();
		LOGGER.fine("tempFolder: " + tempFolder);

		if ((tempFolder != null) && !tempFolder.isEmpty()) {
			_synchronizeWatershedAction.setTempFolder(null);
		}
		else {
			// not using a temp folder so nothing to do
			return true;
		}

		// With nothing copied, the folder is just removed and true is returned, so revision
		// history is still written.
		if (_synchronizeWatershedAction.getFilesCopied().isEmpty()) {
			LOGGER.fine("FilesCopied is Empty!");
			// need to remove the temp folder
			// TODO: verify we should delete the temp folder
			// what if the user hit cancel?							
			if (!removeTempFolder(tempFolder)) {					
				progress("Failed to delete temp folder " + tempFolder, MessageType.WARNING);
			}
			return true;
		}

		String realDest = _synchronizeWatershedAction.getRealRemoteWatershedDir();
		LOGGER.fine("realDest: " + realDest);

		progress("Moving files from staging area to watershed for " + _synchronizeWatershedAction.getLocalWatershedName(), MessageType.GENERAL);
		LOGGER.fine("Copying " + tempFolder + " to " + realDest);
		
		boolean rv = true; 
		// If the temp folder does not exist, rv stays true and the run counts as a successful
		// move.
		if (_synchronizeWatershedAction.getFileManager().fileExists(tempFolder)) {
			rv = _synchronizeWatershedAction.getFileManager().copyDirectory(tempFolder, realDest, null, null);
			if (!rv) {
				// retry the directory copy once after a short pause
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {}
				rv = _synchronizeWatershedAction.getFileManager().copyDirectory(tempFolder, realDest, null,
						null);
			}
		}

		progress("Finished moving files from staging area to watershed for " + _synchronizeWatershedAction.getLocalWatershedName(), MessageType.GENERAL);			

		LOGGER.fine("Copying status: " + rv);
		// The temp folder is removed whether or not the copy worked; a failed delete is only a
		// warning.
		if (rv) {
			LOGGER.fine("Attempting to remove temp folder");
			if (!removeTempFolder(tempFolder)) {							
				progress("Failed to delete temp folder " + tempFolder, MessageType.WARNING);
			}
			return true;
		}
		else {
			progress("Failed to move files from staging area to watershed for " + _synchronizeWatershedAction.getLocalWatershedName(), MessageType.ERROR);
			LOGGER.fine("Attempting to remove temp folder");
			// need to remove the temp folder
			// TODO: verify we should delete the temp folder
			// what if the user wants to manually try the copy again...
			if (!removeTempFolder(tempFolder)) {							
				progress("Failed to delete temp folder " + tempFolder, MessageType.WARNING);
			}
			return false;
		}
	}

	/**
	 * A folder that is already gone counts as removed; false only when deleteDirectory reports
	 * failure.
	 */
	private boolean removeTempFolder(String tempFolder) {
		System.out.println("removeTempFolder:removing " + tempFolder);
		if (_synchronizeWatershedAction.getFileManager().fileExists(tempFolder)) {
			if (!_synchronizeWatershedAction.getFileManager().deleteDirectory(tempFolder)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Reads the latest revision text at the action's revision DSS path and stores it through
	 * RevisionUtilities as the local change description. finishSync calls this only on download,
	 * so the remote watershed directory is the one chosen below.
	 */
	private void updateLocalRevisionFileFromServer() {
		// the user downloaded a watershed
		// read in the last revision info from the server and store it locally
		String dssPath = _synchronizeWatershedAction.getRevisionDssPath();
		
		System.out.println("updateLocalRevisionFileFromServer:updating path " + dssPath);
		
		// Without a path there is nothing to read, so the error is reported and no local file is
		// touched.
		if ((dssPath == null) || dssPath.isEmpty()) {
			System.out.println("updateLocalRevisionFileFromServer:Failed to retrieve latest revision information from server");
			progress("Failed to retrieve latest revision information from server", MessageType.ERROR);
			return;
		}
				
		String dir;
		
		if (_synchronizeWatershedAction.isDownload()) {
			dir = _synchronizeWatershedAction.getRemoteWatershedDir();
		}
		else {
			dir = _synchronizeWatershedAction.getLocalWatershedDir();
		}
		
		// Revision data lives in the DSS file .block.revision.dss inside the watershed directory,
		// where writeServerChange writes it.
		String filePath = RMAIO.concatPath(dir,".block.revision.dss");
		DSSIdentifier dssId = new DSSIdentifier(filePath,dssPath);
		
		try {
			// Any exception from the read is caught and reported, so the synchronization still
			// reaches writeServerChangeDescription and done.
			TextContainer textData = _synchronizeWatershedAction.getRemoteDssManager().readTextData(dssId);
			if(textData != null) {
				// A non-null message is only printed to the console.
				String msg = RevisionUtilities.writeLocalChangeDescription(textData.text, dssPath, _synchronizeWatershedAction.getLocalWatershedDir());
				if(msg != null) {
					System.out.println("updateLocalRevisionFileFromServer:" + msg);
				}								
			}
			else {
				System.out.println("updateLocalRevisionFileFromServer:failed to retrieve revision inforation for " + dssId);
				progress("No latest revision information retrieved from server", MessageType.ERROR);
			}
		}
		catch (Exception e) {
			System.out.println("updateLocalRevisionFileFromServer:error retrieving revision inforation for " + dssId
					+ " Error:" + e);
			progress("Error reading latest revision information from server " + e, MessageType.ERROR);
		}
	}
	
	/**
	 * Creates the real remote directory if needed, then records a Download or Upload revision with
	 * the copied and deleted file lists. A non-empty error string is reported as two error
	 * messages and does not stop the finish.
	 */
	private void writeServerChangeDescription() {
		String dir =  _synchronizeWatershedAction.getRealRemoteWatershedDir();
		FileManager fm = _synchronizeWatershedAction.getFileManager();
		
		if(!fm.fileExists(dir)) {
			fm.createDirectory(dir);
		}
		
		RevisionType rtype = RevisionType.Upload;
		if(_synchronizeWatershedAction.isDownload()) {
			rtype = RevisionType.Download;
		}
		
		String error = RevisionUtilities.writeServerChange(dir,
				rtype,
				_synchronizeWatershedAction.getRevisionDssPath(),
				_synchronizeWatershedAction.getRevisionText(),
				_synchronizeWatershedAction.getFilesCopied(), 
				_synchronizeWatershedAction.getFilesDeleted(),
				_synchronizeWatershedAction.getLocalWatershedDir(),
				_synchronizeWatershedAction.getRemoteDssManager());
		
		if((error != null) && !error.isEmpty()) {
			System.out.println("writeServerChangeDescription:Error writing revision history file in " + dir + " Error:" + error);
			progress("Error writing revision history file on server in " + dir, MessageType.ERROR);
			progress("Error:" + error, MessageType.ERROR);
		}
	}
	
	protected DssFileManager getRemoteDssManager() {
		return _synchronizeWatershedAction.getRemoteDssManager();
	}

	/**
	 * Falls back to standard output when the action has no progress listener.
	 */
	protected void progress(String msg, MessageType msgType) {
		if (_synchronizeWatershedAction.getProgressListener() != null) {
			_synchronizeWatershedAction.getProgressListener().progress(msg, msgType);
		} else {
			System.out.println("progress:" + msg);
		}
	}
	
	/**
	 * May run while run is blocked on futures. The source shutdownNow interrupts the scour. The
	 * destination queue's unstarted jobs are cancelled, so run's get on them throws
	 * CancellationException instead of waiting forever.
	 */
	public void cancel() {
		
		String syncType = _synchronizeWatershedAction.isDownload() ? "download" : "upload";
		progress("Canceling " + syncType + " of " + _type, MessageType.WARNING);
		
		// After run's finally has shut the executors down, both checks are false and only the
		// incomplete file is written.
		if (!_sourceExecutorService.isShutdown()) {
			List<Runnable> sourceList = _sourceExecutorService.shutdownNow();
			System.out.println("cancel:have " + sourceList + " left to process");
		}
		if (!_destExecutorService.isShutdown()) {
			List<Runnable> destList = _destExecutorService.shutdownNow();
			for (Runnable r : destList) {
				if (r instanceof Future) {
					((Future<?>) r).cancel(false);
				}
			}
			System.out.println("cancel:have " + destList.size() + " files left to process");
		}
		
		// write a generic incomplete message
		writeIncompleteFile();
	}
	
	/**
	 * Writes four lines: the current date, the RTS user, "Canceled by User", and the revision text
	 * or an empty line. It returns silently when there is no file or writer. The writer is closed
	 * in finally even after an IOException.
	 */
	private void writeIncompleteFile() {
		HecFile file = getIncompleteFile();

		if (file == null) {
			return;
		}

		BufferedWriter writer = file.getBufferedWriter();

		if (writer == null) {
			return;
		}

		try {
			writer.write((new Date()).toString());
			writer.newLine();
			writer.write(RTS.getRTS().getUser());
			writer.newLine();
			writer.write("Canceled by User");
			writer.newLine();
			String txt = _synchronizeWatershedAction.getRevisionText();
			if(txt != null) {
				writer.write(txt);
			}	
			else {
				writer.write("");
			}
			writer.newLine();
		} catch (IOException ioe) {
			System.out.println("writeIncompleteFile: error writing file " + file.getPath() + " Error:" + ioe);
			return;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}		
	}
	
	private HecFile getIncompleteFile() {
		return _synchronizeWatershedAction.getIncompleteFile();
	}
	
	/**
	 * A HecFileImpl is deleted by path through the server suite file manager, and an RmaFile is
	 * deleted directly. Any other type, or null, is left alone, since instanceof is false for
	 * null.
	 */
	private void clearIncompleteFile() {
		HecFile file = getIncompleteFile();
		if (file instanceof HecFileImpl) {
			try {
				ServerSuiteUtil.getFileManager().deleteFile(file.getPath());
			} catch (RemoteException e) {
				System.out.println("clearIncompleteFile:exception removing incomplete file." + e);
			}
		}
		else if (file instanceof RmaFile) {
			((RmaFile) file).delete();
		}
	}
}
