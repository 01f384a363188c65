/*
 * Copies one file from a source watershed folder to a destination folder as a Callable that
 * returns a CopyStatistic. Subclasses supply the source path, length, checksum and streams, and
 * how destination identifiers are opened or created. call() maps the source path under the
 * destination folder, skips directories, opens or creates the destination, and compares length and
 * checksum to decide whether to copy. The copy runs either through a Windows copy command or a
 * stream loop that verifies its result and retries. Failure reasons pass through _errorMsg into
 * the statistic, and progress messages go to the listener wrapped at construction.
 */
package hec2.rts.action.watershedsynch;

import com.rma.io.FileManagerImpl;

import hec.appInterface.FileOpener;
import hec.io.HecFile;
import hec.io.Identifier;

import hec2.ui.ProgressListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;

public abstract class SynchronizeFileTask implements Callable<CopyStatistic>
{
	private MarkingClassLogger LOGGER = MarkingClassLogger.forMarkingClass(SynchronizeFileTask.class);
	/**
	 * Wraps the listener passed to the constructor; every progress message and increment in this
	 * task goes through it.
	 */
	private ProgressListenerSupport _progressListener = new ProgressListenerSupport();
	protected final String _dstDir;
	protected final String _srcDir;
	/**
	 * When true, each finished file, whether skipped or copied, advances the listener's progress
	 * count.
	 */
	private boolean _incrementProgress;
	/**
	 * Counts verification retries in updateDstFileJava. It is never reset, so one task instance
	 * gets three retries in total.
	 */
	private int _retryCnt;
	private FileOpener _fileOpener;
	/**
	 * When true, an existing destination is overwritten without the length and checksum
	 * comparison.
	 */
	private boolean _copyAll;
	/**
	 * Optional folder that receives the copy instead of the destination folder; only the
	 * six-argument constructor sets it.
	 */
	private String _tmpDir;
	/**
	 * Last failure reason, written by the update methods and copied into the statistic by call()
	 * when the status is Failed.
	 */
	private String _errorMsg;

	public SynchronizeFileTask(String src, String dst, FileOpener fileOpener, ProgressListener progressListener,
			boolean incrementProgress)
	{
		_srcDir = src;
		_dstDir = dst;
		_progressListener.addProgressListener(progressListener);
		_fileOpener = fileOpener;
		_incrementProgress = incrementProgress;
	}

	/**
	 * Same as the other constructor, plus a temp folder under which the relative source path is
	 * placed as the copy target.
	 */
	public SynchronizeFileTask(String src, String dst, String tmp, FileOpener fileOpener, ProgressListener progressListener,
							   boolean incrementProgress)
	{
		_srcDir = src;
		_dstDir = dst;
		_tmpDir = tmp;
		_progressListener.addProgressListener(progressListener);
		_fileOpener = fileOpener;
		_incrementProgress = incrementProgress;
	}

	/**
	 * The destination path is the source path taken relative to the source watershed folder, then
	 * joined onto the destination watershed folder.
	 */
	public String getDstPath()
	{
		String srcFilePath = getSrcPath();
		String relativeFilePath = RMAIO.getRelativePath(getSrcWatershedDir(), srcFilePath);
		String dstFilePath = RMAIO.concatPath(getDstWatershedDir(), relativeFilePath);
		return dstFilePath;
	}

	/**
	 * Order of checks: directory (Skipped), then destination missing (create it and copy), then
	 * existing and not copy-all (copy only if checkFile says so), then a null destination
	 * (Failed).
	 */
	@Override
	public CopyStatistic call() throws Exception
	{
		String srcFilePath = getSrcPath();
		CopyStatistic copyStatistic = new CopyStatistic(srcFilePath);

		String dstFilePath = getDstPath();
		((MarkingClassLogger.Api) LOGGER.atInfo()).log("call:syncing..." + srcFilePath + " to " + dstFilePath);
		String relativeFilePath = RMAIO.getRelativePath(getSrcWatershedDir(), srcFilePath);
		((MarkingClassLogger.Api) LOGGER.atFine()).log("syncing..." + srcFilePath + " to " + dstFilePath);
		((MarkingClassLogger.Api) LOGGER.atFine()).log("Relative path: " + relativeFilePath);
		// A directory is never copied, but it still counts toward progress so the totals line up
		// with the number of tasks.
		if (isSrcDirectory())
		{
            if(_incrementProgress)
            {
    			_progressListener.incrementProgress();
            }
			((MarkingClassLogger.Api) LOGGER.atFiner()).log("Skipping: " + relativeFilePath + " is directory");
			copyStatistic.setCopyStatus(CopyStatus.Skipped);
			copyStatistic.setReasonMsg("Skipping because directory");
			return copyStatistic;
		}

		getFileOpener();
		Identifier fileToOpenId = new Identifier(dstFilePath);
		((MarkingClassLogger.Api) LOGGER.atFine()).log("Opening dest file " + fileToOpenId );
		Identifier openDestFile = openDestFile(fileToOpenId);
		((MarkingClassLogger.Api) LOGGER.atFine()).log("Opened dest file: " + openDestFile );
		boolean needsUpdate = true;
		// A null identifier, one with no file, or a file not on disk all count as missing;
		// needsUpdate stays true so a new destination is always filled.
		if (openDestFile == null || openDestFile.getFile() == null || !openDestFile.getFile().exists())
		{
			((MarkingClassLogger.Api) LOGGER.atFine()).log("Creating dest file." );
			openDestFile = createDestFile(fileToOpenId);
			((MarkingClassLogger.Api) LOGGER.atFine()).log("Dest file created" );
		}
		else if (!_copyAll)
		{
			((MarkingClassLogger.Api) LOGGER.atFine()).log("Checking if file needs update." );
			// Only reached for an existing destination while copy-all is off; with copy-all on,
			// needsUpdate stays true and the file is recopied.
			needsUpdate = checkFile(openDestFile);
			((MarkingClassLogger.Api) LOGGER.atFine()).log("File needs update: " + needsUpdate );
		}

		// Either openDestFile or createDestFile may return null; in that case nothing is copied
		// and no progress increment is made.
		if (openDestFile == null)
		{
			_progressListener.progress("Failed to get destination file for " + fileToOpenId.getPath());
			copyStatistic.setCopyStatus(CopyStatus.Failed);
			copyStatistic.setReasonMsg("Failed to get destination file");
		}
		else if (needsUpdate)
		{
			((MarkingClassLogger.Api) LOGGER.atFine()).log("Needs update. Updating." );
			String tmpFilePath = getTempPath();
			((MarkingClassLogger.Api) LOGGER.atFine()).log("tempFilePath: " + tmpFilePath );
			CopyStatus status;
			// With a temp folder, the copy target is the temp file, opened or created the same way
			// as the destination. The destination identifier is used only to decide whether an
			// update is needed.
			if (tmpFilePath != null)
			{
				Identifier tmpFileToOpenId = new Identifier(tmpFilePath);
				((MarkingClassLogger.Api) LOGGER.atFine()).log("Opening tmp file." );
				Identifier openTmpFile = openDestFile(tmpFileToOpenId);
				((MarkingClassLogger.Api) LOGGER.atFine()).log("temp file opened: " + openTmpFile );
				if (openTmpFile == null || openTmpFile.getFile() == null || !openTmpFile.getFile().exists())
				{
					((MarkingClassLogger.Api) LOGGER.atFine()).log("Creating temp file." );
					openTmpFile = createDestFile(tmpFileToOpenId);
					((MarkingClassLogger.Api) LOGGER.atFine()).log("created temp file: " + openTmpFile );
				}
				((MarkingClassLogger.Api) LOGGER.atFine()).log("Updating destination file" );
				status = updateDstFile(openTmpFile, relativeFilePath);
				((MarkingClassLogger.Api) LOGGER.atFine()).log("Update status: " + status );
			}
			else
			{
				((MarkingClassLogger.Api) LOGGER.atFine()).log("Updating destination file" );
				status = updateDstFile(openDestFile, relativeFilePath);
				((MarkingClassLogger.Api) LOGGER.atFine()).log("Update status: " + status );

			}
			copyStatistic.setCopyStatus(status);
			// The reason is cleared on success so a message left over from a retried attempt does
			// not reach the statistic.
			if (status == CopyStatus.Failed)
			{
				copyStatistic.setReasonMsg(_errorMsg);
			}
			else
			{
				copyStatistic.setReasonMsg(null);
			}
		}
		else
		{
			// Reached when checkFile found equal length and checksum, so the destination is left
			// untouched.
			String msg = "Skipping: " + relativeFilePath + " check sums match";
			((MarkingClassLogger.Api) LOGGER.atFiner()).log(msg);
            if(_incrementProgress)
            {
                _progressListener.incrementProgress();
            }
            _progressListener.progress(msg);
			copyStatistic.setCopyStatus(CopyStatus.Skipped);
			copyStatistic.setReasonMsg("Size/Sum match Master");
		}
		return copyStatistic;
	}

	private String getTempPath()
	{
		// With no temp folder (never set, or the four-argument constructor) there is no temp path,
		// and call() copies straight to the destination.
		if (_tmpDir == null)
		{
			return null;
		}
		String srcFilePath = getSrcPath();
		String relativeFilePath = RMAIO.getRelativePath(getSrcWatershedDir(), srcFilePath);
		String tmpFilePath = RMAIO.concatPath(_tmpDir, relativeFilePath);
		return tmpFilePath;
	}

	/**
	 * Returns false (no copy) only when lengths match and the checksums are equal and the source
	 * checksum is not -1. For example, lengths of 1024 and 1024 with checksums 77 and 77 give
	 * false, while a source checksum of -1 always forces a copy.
	 */
	private boolean checkFile(Identifier destFileId)
	{
		long dstFileLength = getSrcLength();
		long srcFileLength = destFileId.length();
		if (dstFileLength == srcFileLength)
		{
			long srcCheckSum = getSrcCheckSum();
			HecFile file = destFileId.getFile();
			long dstCheckSum = file.getCheckSum();
			_progressListener.progress("dest file:" + file.getPath() + " src checksum:" + srcCheckSum + " dst checksum:" + dstCheckSum);
			((MarkingClassLogger.Api) LOGGER.atInfo()).log("call:file:" + file.getPath() + " src checksum:" + srcCheckSum + " dst checksum:" + dstCheckSum);

			if (srcCheckSum != -1 && dstCheckSum == srcCheckSum)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the destination, or temp, file for an identifier that was not found; may return null,
	 * which call() treats as failure.
	 */
	protected abstract Identifier createDestFile(Identifier fileId);

	/**
	 * Returns the existing file for the identifier, or null, or an identifier whose file does not
	 * exist yet.
	 */
	protected abstract Identifier openDestFile(Identifier fileId);

	/**
	 * Picks the copy route for each attempt, including retries started from updateDstFileJava, so
	 * a retry may switch routes.
	 */
	private CopyStatus updateDstFile(Identifier dstFile, String relativeFilePath)
	{
		FileOpener fm = getFileOpener();
		// The Windows "cmd /c copy" route is used only for FileManagerImpl openers on Windows (OS
		// type 3, Linux, has no cmd). Setting the system property WatershedSync.UseJavaCopy=true
		// forces the stream copy instead.
		if (fm instanceof FileManagerImpl && RMAIO.getOSType() != 3 && !Boolean.getBoolean("WatershedSync.UseJavaCopy"))
		{
			return updateDstFileNative(dstFile, relativeFilePath);
		}
		else
		{
			return updateDstFileJava(dstFile, relativeFilePath);
		}

	}

	/**
	 * Runs "cmd /c copy src dest" and waits for it. The paths come from getSrcPath and getDstPath,
	 * not from the dstFile argument.
	 */
	private CopyStatus updateDstFileNative(Identifier dstFile, String relativeFilePath)
	{
		List<String> cmdList = new ArrayList<String>();
		cmdList.add("cmd");
		cmdList.add("/c");
		cmdList.add("copy");

		String src = getSrcPath();
		src = fixPath(src);
		cmdList.add(src);

		String dest = getDstPath();
		dest = fixPath(dest);
		cmdList.add(dest);

		ProcessBuilder pb = new ProcessBuilder(cmdList);
		Process proc;
		// Stays -1 if the wait is interrupted, which makes the copy count as failed.
		int exitRv = -1;
		try
		{
			proc = pb.start();
		}
		catch (IOException e)
		{
			((MarkingClassLogger.Api) LOGGER.atInfo()).log("updateDstFileNative:Failed to start copy process " + cmdList + " error:" + e);
			((MarkingClassLogger.Api) LOGGER.atInfo()).log("updateDstFileNative:cmd=" + cmdList);
			_errorMsg = "Failed to start copy process " + cmdList + " error:" + e;
			return CopyStatus.Failed;
		}

		// The interrupt is swallowed, so the thread's interrupted flag is not restored.
		try
		{
			exitRv = proc.waitFor();
		}
		catch (InterruptedException e)
		{
		}

		if (exitRv == 0)
		{
			return CopyStatus.Success;
		}
		else
		{
			((MarkingClassLogger.Api) LOGGER.atInfo()).log("updateDstFileNative:cmd=" + cmdList);
			((MarkingClassLogger.Api) LOGGER.atInfo()).log("updateDstFileNative:update for " + src + " failed. Rv=" + exitRv);
			BufferedReader reader = null;
			InputStream errorStream = proc.getErrorStream();
			try
			{
				// Only the first line of error output is read, and only if it is already
				// available. If none is, _errorMsg keeps whatever value it had before.
				if (errorStream.available() > 0)
				{
					reader = new BufferedReader(new InputStreamReader(errorStream));
					String reason = reader.readLine();
					_errorMsg = reason;
					_progressListener.progress("Error copying " + src + ":" + reason, hec.ui.ProgressListener.MessageType.ERROR);
					((MarkingClassLogger.Api) LOGGER.atInfo()).log("updateDstFileNative:" + reason);
				}
			}
			catch (IOException e)
			{
				((MarkingClassLogger.Api) LOGGER.atInfo()).log("updateDstFileNative:error trying to determine why copy of " + src + " failed. Error=" + e);
				_errorMsg = "Unknown";
			}
			finally
			{
				if (reader != null)
				{
					try
					{
						reader.close();
					}
					catch (IOException ex)
					{
					}

				}

			}

			return CopyStatus.Failed;
		}
	}

	/**
	 * Converts slashes to backslashes and wraps the path in double quotes when it contains a space
	 * or a plus. For example, C:/my data/a.dss becomes "C:\my data\a.dss" with the quotes.
	 */
	private String fixPath(String path)
	{
		path = path.replace('/', '\\');
		if (path.contains(" ") || path.contains("+"))
		{
			path = "\"".concat(path).concat("\"");
		}
		return path;
	}
    /**
     * Streams the source into the target file, then verifies the result in the finally block.
     * Early returns inside the try still run that block, including verification and a possible
     * retry, but the method then returns the Failed value from the try. Any exception is caught,
     * so the outcome is decided by verification alone.
     */
    private CopyStatus updateDstFileJava(Identifier dstFile, String relativeFilePath)
    {
        Logger logger = Logger.getLogger(UploadFileTask.class.getName());
        OutputStream outputStream = null;
        InputStream inputStream = null;
        HecFile dstfile = dstFile.getFile();
        long cnt = 0;
        CopyStatus status;
        try
        {
            if (dstfile == null)
            {
                _progressListener.progress("No destination file specified for " + getSrcPath(),
                                           hec.ui.ProgressListener.MessageType.ERROR);
                _errorMsg = "No destination file specified for " + getSrcPath();
                return CopyStatus.Failed;
            }

            // A missing file passes this check; only an existing read-only target is rejected
            // before any stream is opened.
            if(dstfile.exists() && !dstfile.canWrite())
            {
                    _progressListener.progress("Can't write to destination file " + dstfile.getPath(),
                            hec.ui.ProgressListener.MessageType.ERROR);
                    _errorMsg = "Can't write to destination file " + dstfile.getPath();
                    return CopyStatus.Failed;
            }


            inputStream = getSrcInputStream();
            if (inputStream == null)
            {
                _progressListener.progress("Failed to get Input Stream for " + getSrcPath(),
                                           hec.ui.ProgressListener.MessageType.ERROR);
                return CopyStatus.Failed;
            }
            // A source stream that reports zero available bytes is treated as a failure before the
            // destination stream is opened.
            if (inputStream.available() < 1)
            {
                _progressListener.progress("The source input stream for " + getSrcPath() + " was not available",
                                           hec.ui.ProgressListener.MessageType.WARNING);
                _errorMsg = "The source input stream for " + getSrcPath() + " was not available";
                return CopyStatus.Failed;
            }

            outputStream = getDstOutputStream(dstfile);
            if (outputStream == null)
            {
                _progressListener.progress("Failed to get Output Stream for " + dstFile.getPath(),
                                           hec.ui.ProgressListener.MessageType.ERROR);
                _errorMsg= "Failed to get Output Stream for " + dstFile.getPath();
                return CopyStatus.Failed;
            }
            String msg = getSynchronizeAction() + ": " + relativeFilePath + " to " + dstFile.getPath();
            _progressListener.progress(msg, hec.ui.ProgressListener.MessageType.IMPORTANT);
            logger.finer(msg);

            // Copies in chunks of 32 KiB; read returns -1 at end of stream, which ends the loop.
            byte[] array = new byte[32 * 1024];

            int bytesRead = inputStream.read(array);
            while (bytesRead > 0)
            {
                outputStream.write(array, 0, bytesRead);
                bytesRead = inputStream.read(array);
                ++cnt;
                // cnt counts chunks after the first read; the stream is flushed once 11 chunks
                // have been written, that is every 352 KiB at most.
                if ((cnt > 10L))
                {
                    outputStream.flush();
                    cnt=0;
                }
            }
        }
        catch (java.io.IOException ioe)
        {
            // The exception is only reported here; the verification in the finally block sees the
            // partial copy and decides whether to retry.
            _progressListener.progress("IO Error Synchronizing file " + getSrcPath() + " Error:" + ioe,
                                       hec.ui.ProgressListener.MessageType.ERROR);
            logger.log(Level.WARNING, "IO Error synchronizing file", ioe);
            _errorMsg = "IO Error synchronizing file"+ioe;
        }
        catch (Throwable ex)
        {
            _progressListener.progress(
                    "Error Synchronizing file " + getSrcPath() + " at " + cnt + " bytes. Error:" + ex,
                    hec.ui.ProgressListener.MessageType.ERROR);
            logger.log(Level.WARNING, "Error synchronizing file", ex);
            _errorMsg ="IO Error synchronizing file"+ex;
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    logger.log(Level.FINER, "Error closing upload input channel", e);
                }
            }
            if (outputStream != null)
            {
                try
                {
                    outputStream.flush();
                    outputStream.close();
                }
                catch (IOException e)
                {
                    logger.log(Level.FINER, "Error closing upload output stream", e);
                }
            }

            // Verify the copy by length and checksum on every exit, retrying up to three times
            long srcLength = getSrcLength();
            long dstLength =  getDestLength(dstfile);
            long srcCheckSum = getSrcCheckSum();
            long dstCheckSum =  getDestCheckSum(dstfile);
            // Both length and checksum must match; the checksums come from the subclass, so equal
            // -1 values on both sides also count as a match.
            if (srcCheckSum == dstCheckSum && srcLength == dstLength)
            {
                status = CopyStatus.Success;
            }
            else
            {
                // The retry re-enters updateDstFile with the same target, so a failing file is
                // attempted at most four times in all. Each nested attempt runs its own finally
                // block, including its own progress increment.
                if (_retryCnt < 3)
                {
                    _progressListener.progress("Retrying file " + getSrcPath(), hec.ui.ProgressListener.MessageType.IMPORTANT);
                    _retryCnt++;
                    status = updateDstFile(dstFile, relativeFilePath);
                }
                else
                {
                    _progressListener
                            .progress("Error Copying " + getSrcPath() + " to server.", hec.ui.ProgressListener.MessageType.ERROR);
                    _progressListener.progress("Source Size:" + srcLength + " Destination Length:" + dstLength);
                    _progressListener.progress("Source CheckSum:" + srcCheckSum + " Destination CheckSum:" + dstCheckSum);
                    status = CopyStatus.Failed;
                    _errorMsg = "Error Copying to server";
                }
            }

            if (_incrementProgress)
            {
                _progressListener.incrementProgress();
            }
        }
        // Reached only when the try block did not return early; status was set by the verification
        // in the finally block.
        return status;
    }

	protected String getSrcWatershedDir()
	{
		return _srcDir;
	}

	protected String getDstWatershedDir()
	{
		return _dstDir;
	}

	protected FileOpener getFileOpener()
	{
		return _fileOpener;
	}

	/**
	 * Must be called before call() runs; it is read only while call() decides whether an existing
	 * destination needs an update.
	 */
	public void setCopyAllFiles(boolean copyAll)
	{
		_copyAll = copyAll;
	}

	/**
	 * Verb placed at the start of the progress message shown when a stream copy starts.
	 */
	protected abstract String getSynchronizeAction();

	/**
	 * True makes call() skip the entry with a Skipped status.
	 */
	protected abstract boolean isSrcDirectory();

	/**
	 * Absolute source path. It is used both to build the destination and temp paths and as the
	 * native copy source.
	 */
	protected abstract String getSrcPath();

	/**
	 * A value of -1 makes checkFile always request a copy.
	 */
	protected abstract long getSrcCheckSum();

	protected abstract long getSrcLength();

	/**
	 * Returned stream is closed by updateDstFileJava; null is reported as a failure.
	 */
	protected abstract InputStream getSrcInputStream() throws IOException;

	/**
	 * Compared with getSrcCheckSum after each stream copy to accept or retry it.
	 */
	protected abstract long getDestCheckSum(HecFile dstFile);

	protected abstract long getDestLength(HecFile dstFile);

	/**
	 * Returned stream is flushed and closed by updateDstFileJava; null is reported as a failure.
	 */
	protected abstract OutputStream getDstOutputStream(HecFile dstFile) throws IOException;

}
