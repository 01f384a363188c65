/*
 * Specializes SynchronizeFileTask for downloads. The source is a remote Identifier whose file
 * supplies the checksum, length, path and data stream. The destination is a local file reached
 * through the global FileManagerImpl. Source and destination watershed directories are returned
 * exactly as given, and the action is labeled Downloading.
 */
package hec2.rts.action.watershedsynch;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.appInterface.FileOpener;
import hec.io.HecFile;
import hec.io.Identifier;

import hec2.ui.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DownloadFileTask extends SynchronizeFileTask {

	private Identifier _srcIdentifier;

	public DownloadFileTask(String srcDir, String dstDir, Identifier identifier, FileOpener fo, ProgressListener pl, boolean incrementProgress) {
		super(srcDir, dstDir, fo, pl, incrementProgress);
		_srcIdentifier = identifier;
	}

	@Override
	protected long getSrcCheckSum() {
		return _srcIdentifier.getFile().getCheckSum();
	}

	@Override
	protected long getSrcLength() {
		return _srcIdentifier.length();
	}

	@Override
	protected boolean isSrcDirectory() {
		return _srcIdentifier.isDirectory();
	}

	@Override
	protected String getSrcPath() {
		return _srcIdentifier.getPath();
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
	protected String getSynchronizeAction() {
		return "Downloading";
	}

	/**
	 * Destination files must be java.io.File instances, since the HecFile is cast to File to open
	 * the stream.
	 */
	@Override
	protected OutputStream getDstOutputStream(HecFile file)
			throws IOException {
		return new FileOutputStream((File) file);
	}

	@Override
	protected InputStream getSrcInputStream() throws IOException {
		HecFile file = _srcIdentifier.getFile();
		if(file == null) {
			Logger.getLogger(DownloadFileTask.class.getName()).log(Level.WARNING, "File was not open, it was null.");
		}
		return file.getDataInputStream();
	}

	/**
	 * Resolves the local RmaFile for the path and sets it on a new Identifier built from the
	 * argument, not on the argument itself.
	 */
	@Override
	protected Identifier openDestFile(Identifier fileToOpenId) {
		RmaFile file = FileManagerImpl.getFileManager().getFile(fileToOpenId.getPath());
		Identifier openedId = new hec.io.Identifier(fileToOpenId);
		openedId.setFile(file);
		return openedId;
	}

	@Override
	protected Identifier createDestFile(Identifier fileToOpenId) {
		return FileManagerImpl.getFileManager().createFile(fileToOpenId);
	}

	/**
	 * Destination checksum and length are read straight from the local HecFile.
	 */
	@Override
	protected long getDestCheckSum(HecFile file) {
		return file.getCheckSum();
	}

	@Override
	protected long getDestLength(HecFile file) {
		return file.length();
	}

}
