/*
 * Deletes one file through a file manager and reports the outcome as a CopyStatistic. It posts a
 * success or error message to the progress listener. A file that is already absent counts as
 * success, with no message.
 */
package hec2.rts.action.watershedsynch;

import com.rma.io.FileManager;
import com.rma.io.RmaFile;

import hec2.rts.client.RtsI18n;
import hec2.rts.rmi.client.RemoteFileManagerImpl;
import hec2.ui.ProgressListener;

import java.rmi.RemoteException;
import java.util.concurrent.Callable;

import rma.util.RMAIO;

public class DeleteFileTask implements Callable<CopyStatistic>
{
	private String _fileToDelete;
	private FileManager _remoteFm;
	private ProgressListener _progressListener;

	public DeleteFileTask(String fileToDelete, FileManager fileManager, ProgressListener progressListener) {
		_fileToDelete = fileToDelete;
		_remoteFm = fileManager;
		_progressListener = progressListener;
	}
	
	/**
	 * Builds the full path by joining the watershed directory with the relative file.
	 */
	public DeleteFileTask(String remoteWatershedDir, String relativeFile, FileManager fileManager, ProgressListener progressListener) {
		this(RMAIO.concatPath(remoteWatershedDir, relativeFile), fileManager, progressListener);
	}

	@Override
	public CopyStatistic call() {
		RmaFile file = _remoteFm.getFile(_fileToDelete);
		CopyStatistic rv = new CopyStatistic(_fileToDelete);
		// If the manager cannot resolve the path, the result is DeleteFailed and no message is
		// posted.
		if (file == null) {
			rv.setCopyStatus(CopyStatus.DeleteFailed);
			return rv;
		}
		
		if (file.exists()) {
			boolean delRv;
			// With an RMI-backed manager the delete goes through its remote file manager by path;
			// a RemoteException is logged and treated as a failed delete.
			if (_remoteFm instanceof RemoteFileManagerImpl) {
				RemoteFileManagerImpl rfm = (RemoteFileManagerImpl)_remoteFm;
				try {
					delRv = rfm.getRemoteFileManager().deleteFile(_fileToDelete);
				} catch (RemoteException e) {
					System.out.println("DeleteFileTask.call: exception deleting file " + _fileToDelete + " Error:" + e);
					delRv = false;
				}
			} else {
				// Any other manager deletes through the RmaFile itself.
				delRv = file.delete();
			}
			if (delRv) {
				String msg = RtsI18n.getI18n("DeleteFiles.Msg.DeleteSucceeded")
						.format(_fileToDelete);
				_progressListener.progress(msg,
						hec.ui.ProgressListener.MessageType.GENERAL);
				rv.setCopyStatus(CopyStatus.Success);
			} else {
				rv.setCopyStatus(CopyStatus.DeleteFailed);
				String msg = RtsI18n.getI18n("DeleteFiles.Msg.DeleteFailed")
						.format(_fileToDelete);
				_progressListener.progress(msg,
						hec.ui.ProgressListener.MessageType.ERROR);
			}
		} else {
			rv.setCopyStatus(CopyStatus.Success);
		}
		
		
		return rv;
	}

}
