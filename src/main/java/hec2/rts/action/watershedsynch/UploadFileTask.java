/*
 * Supplies the source and destination hooks that SynchronizeFileTask calls for an upload. Source
 * length, checksum, path and bytes come from a local RmaFile. Destination bytes, length and
 * checksum go through the given HecFile. Destination files are opened or created through the
 * FileOpener held by the base class.
 */
package hec2.rts.action.watershedsynch;

import com.rma.io.RmaFile;

import hec.appInterface.FileOpener;
import hec.io.HecFile;
import hec.io.Identifier;

import hec2.ui.ProgressListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

public final class UploadFileTask extends SynchronizeFileTask {

	private RmaFile _localFile;
	private static Logger LOGGER = Logger.getLogger(UploadFileTask.class.getName());
	
	/**
	 * Passes a null temp directory, so no staging directory is given to the base class.
	 */
	public UploadFileTask(String srcDir, String dstDir, RmaFile file, FileOpener fileOpener, ProgressListener pl, boolean incrementProgress, boolean copyAll) {
		this(srcDir, dstDir, null, file, fileOpener, pl, incrementProgress, copyAll);
	}

	public UploadFileTask(String srcDir, String dstDir, String tmpDir, RmaFile file, FileOpener fileOpener,
			ProgressListener pl, boolean incrementProgress, boolean copyAll) {
		super(srcDir, dstDir, tmpDir, fileOpener, pl, incrementProgress);
		_localFile = file;
		setCopyAllFiles(copyAll);
	}

	@Override
	protected long getSrcCheckSum() {
		return _localFile.getCheckSum();
	}
	
	@Override
	protected long getSrcLength() {		
		return _localFile.length();
	}

	@Override
	protected boolean isSrcDirectory() {
		return _localFile.isDirectory();
	}

	@Override
	protected String getSrcWatershedDir() {
		return _srcDir;
	}

	@Override
	protected String getDstWatershedDir() {
		return _dstDir;
	}

	@Override
	protected String getSrcPath() {
		return _localFile.getPath();
	}
	
	@Override
	protected String getSynchronizeAction() {
		return "Uploading";
	}

	@Override
	protected InputStream getSrcInputStream() throws IOException {
		// Opens a new stream on every call; the caller must close it.
		return new FileInputStream(_localFile);
	}

	@Override
	protected OutputStream getDstOutputStream(HecFile file) throws IOException {
		// Returns the HecFile's byte-array output stream, so the bytes are handed to that HecFile
		// rather than written here.
		return file.getByteArrayOutputStream();
	}

	@Override
	protected Identifier openDestFile(Identifier fileToOpenId) {
		LOGGER.fine("openDestFile");
		FileOpener fileOpener = getFileOpener();
		LOGGER.fine("fileOpener: " + fileOpener);
		// Returns whatever identifier the FileOpener gives back for the requested destination.
		Identifier openFile = fileOpener.openFile(fileToOpenId, false);
		LOGGER.fine("Returned: " + openFile);
		return openFile;
	}
	
	@Override
	protected Identifier createDestFile(Identifier fileToOpenId) {
		LOGGER.fine("createDestFile");
		FileOpener fileOpener = getFileOpener();
		LOGGER.fine("fileOpener: " + fileOpener);
		// Same as openDestFile, except it calls createFile instead of openFile.
		Identifier createFile = fileOpener.createFile(fileToOpenId);
		LOGGER.fine("Returned: " + createFile);
		return createFile;
	}

	@Override
	protected long getDestCheckSum(HecFile file) {
		return file.getCheckSum();
	}

	@Override
	protected long getDestLength(HecFile file) {
		return file.length();
	}

}
