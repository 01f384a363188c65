/*
 * Reads and writes a small text file that holds one version value at a fixed path, using the
 * shared file manager. getVersion takes the first line that is neither blank nor a comment and
 * caches it. setVersion replaces the cached value, and writeVersionFile writes a comment header
 * with the time and user, then that value. Failures are printed to standard output and give null
 * or false instead of an exception.
 */
package hec2.io;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Date;

public class VersionFile {
	private String _path;

	/**
	 * Cached version: if a read finds no content line, the earlier value, for example one from
	 * setVersion, is returned unchanged.
	 */
	private String _version;

	public VersionFile(String path) {
		_path = path;
	}

	/**
	 * Reads the first line that is not blank or a comment ('#' or '!') as the version.
	 */
	public String getVersion() {
		if (_path == null) {
			System.out.println("getVersion:no version file path specified");
			return null;
		}
		
		RmaFile versionFile = FileManagerImpl.getFileManager().getFile(_path);

		if (!versionFile.exists()) {
			System.out.println("getVersion:failed to fine " + versionFile.getAbsolutePath());
			return null;
		}

		BufferedReader reader = versionFile.getBufferedReader();

		String line = null;
		
		try {
			while ((line = reader.readLine()) != null) {
				// Lines are trimmed first, so "  # note" still counts as a comment and "  4.2  "
				// gives "4.2".
				line = line.trim();

				if (line.length() == 0 || line.startsWith("#") || line.startsWith("!")) {
					continue;
				}
				_version = line;
				break;
			}
		} catch (IOException e) {
			System.out.println("getVersion:IOException reading " + versionFile.getAbsolutePath() + " Error:" + e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}

		return _version;
	}

	public void setVersion(String ver) {
		_version = ver;
	}

	public boolean writeVersionFile() {
		if (_path == null) {
			System.out.println("writeVersionFile:no version file path specified");
			return false;
		}
		
		RmaFile versionFile = FileManagerImpl.getFileManager().getFile(_path);
		
		if( versionFile == null ){
			System.out.println("writeVersionFile:failed to find " + _path);
			return false;
		}

		if (!versionFile.canWrite()) {
			System.out.println("writeVersionFile:can't write to " + versionFile.getAbsolutePath());
			return false;
		}

		BufferedWriter writer = versionFile.getBufferedWriter();
		if (writer == null) {
			System.out.println("writeVersionFile:failed to get writer for " + versionFile.getAbsolutePath());
			return false;
		}

		try {
			// The header starts with "#", so a later getVersion skips it and reads the version
			// line.
			writer.write("#file saved at " + (new Date()).toString() + " by " + System.getProperty("user.name"));
			writer.newLine();
			writer.write(_version);
			writer.newLine();
		} catch (IOException ioe) {
			System.out.println("writeVersionFile:error writing version file " + versionFile.getAbsolutePath() + " Error:" + ioe);
			return false;
		} finally {
			try {
				if( writer != null ){
				writer.close();
				}
			} catch (IOException e) {
			}
		}

		return true;
	}
}
