package hec2.rts.ui.synchronize;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.appInterface.FileOpener;
import hec.io.HecFile;
import hec.io.Identifier;

import hec2.rts.action.watershedsynch.NativeModelSynchronizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import rma.util.RMAIO;

/**
 * Utility methods for locating and identifying watershed files.
 */
public class SynchronizeWatershedUtils {

	/**
	 * Reads the project name from the file behind the identifier; the result may be null, which
	 * callers treat as "not a watershed".
	 */
	public static String getWatershedName(Identifier watershedId) throws IOException {
		HecFile remoteWatershedFile = watershedId.getFile();
	    BufferedReader wbr = remoteWatershedFile.getBufferedReader();
		try {
			String watershedName = Project.getProjectName(wbr);
			return watershedName;
		} finally {
			if (wbr != null) {
				wbr.close();
			}
		}
	}
	
	public static String getWatershedName(File watershedFile) throws IOException {
		BufferedReader wbr = new BufferedReader(new FileReader(watershedFile));
		try {
			String watershedName = Project.getProjectName(wbr);
		    return watershedName;
		} finally {
			wbr.close();
		}
	}
	
	/**
	 * Compare the names of the specified watershed files for order.
	 * 
	 * @param localWatershedFile 1st watershed file
	 * @param remoteWatershedId 2nd watershed file
	 * @return negative if the local name is less than the remote name, 0 if equal, positive if greater.
	 * 1 if the local name is missing, -1 if the remote name is missing.
	 */
	public static int compareWatershedFiles(File localWatershedFile, Identifier remoteWatershedId) throws IOException {
		// A missing local name sorts after any remote file, so the remote file is not read at all
		// in that case.
		String localWatershedName = getWatershedName(localWatershedFile);
		if (localWatershedName == null) {
			return 1;
		}
		
		String remoteWatershedName = getWatershedName(remoteWatershedId);
		if (remoteWatershedName == null) {
			return -1;
		}
		
		return localWatershedName.compareTo(remoteWatershedName);	
	}
	
	/**
	 * Get the primary watershed file from the specified directory.
	 * If there are multiple project files in the directory then this method
	 * will return the first one.
	 * 
	 * @param watershedDir directory to search for watershed files.
	 * @return File for the first watershed file found in the directory. Null if no watershed files where found.
	 */
	public static File getWatershedFile(File watershedDir) throws IOException {
		if (!watershedDir.isDirectory()) {
			return null;
		}
		
		// Only files whose extension matches the browser's project file extension are listed;
		// listFiles returns null on an I/O error.
		File[] watershedFiles = watershedDir.listFiles(new FilenameFilter() {
			
			public boolean accept(File dir, String name) {
				String ext = RMAIO.getFileExtension(name);
				if (ext.equals("." + Browser.getBrowser().getProjectFileExtension())) {
					return true;
				}
				return false;
			}
		});
		
		if (watershedFiles == null || watershedFiles.length < 1) {
			return null;
		} else if (!isWatershedFile(watershedFiles[0])) {
			return null;
		} else {
			return watershedFiles[0];
		}
	}
	
	/**
	 * Test if the specified file path looks like a watershed file.
	 * Watershed files are expected to have the project file extension
	 * and a project name.
	 *  
	 * @param selectedFile
	 * @return true if this file might qualify as a watershed file.
	 */
	public static boolean isWatershedFile(File selectedFile) throws IOException {
		String path = selectedFile.getPath();
		String ext = RMAIO.getFileExtension(path);
		if (!ext.equals("." + Browser.getBrowser().getProjectFileExtension())) {
			return false;
		}
		String watershedName = SynchronizeWatershedUtils.getWatershedName(selectedFile);
		// An empty project name is rejected just like a missing one.
		if (watershedName == null || watershedName.isEmpty()) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Get the primary watershed file from the specified directory.
	 * If there are multiple project files in the directory then this method
	 * will return the first one.
	 * 
	 * @param watershedDir directory to search for watershed files.
	 * @param fileOpener
	 * @return Identifier for the first watershed file found in the directory. Null if no watershed files where found.
	 */
	public static Identifier getWatershedFile(Identifier watershedDir, FileOpener fileOpener) throws IOException {
		if (!watershedDir.isDirectory()) {
			return null;
		}
		
		String wkspFilter = "*." + Browser.getBrowser().getProjectFileExtension();
		// The filter is a glob such as "*.ext" built from the project file extension, not a regex.
		java.util.List<Identifier> fileList = fileOpener.getFileList(watershedDir.getPath(), wkspFilter);
		if (fileList == null || fileList.isEmpty()) {
			return null;
		} else {
			Identifier wkspId = fileList.get(0);
			// The first listed file is opened before it is checked, since the check reads its
			// contents.
			Identifier openFile = fileOpener.openFile(wkspId, false);
			if (!isWatershedFile(openFile)) {
				return null;
			} else {
				return openFile;
			}
		}
 	}
	
	/**
	 * Test if the specified identifier path looks like a watershed file.
	 * Watershed files are expected to have the project file extension
	 * and a project name.
	 *  
	 * @param identifier
	 * @return true if this file might qualify as a watershed file.
	 */
	public static boolean isWatershedFile(Identifier identifier) throws IOException {
		String path = identifier.getPath();
		String ext = RMAIO.getFileExtension(path);
		if (!ext.equals("." + Browser.getBrowser().getProjectFileExtension())) {
			return false;
		}
		String watershedName = SynchronizeWatershedUtils.getWatershedName(identifier);
		if (watershedName == null || watershedName.isEmpty()) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Test if a watershed directory is empty
	 * @param fileOpener DataReference root/parent for directory
	 * @return True if watershed directory is empty
	 */
	public static boolean isEmptyWatershedDir(Identifier identifier, FileOpener fileOpener) {
		// A null list from the opener counts as an empty directory.
		java.util.List<Identifier> fileList = fileOpener.getFileList(identifier.getPath(), "*.*");
		if (fileList == null || fileList.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Test if a watershed directory is empty
	 * @param file watershed directory
	 * @return True if watershed directory is empty
	 */
	public static boolean isEmptyWatershedDir(File file) {
		// A path that is not a directory is reported as not empty, so callers will not treat it as
		// a usable empty folder.
		if (!file.isDirectory()) {
			return false;
		}
		
		File[] files = file.listFiles();
		if (files != null && files.length > 0) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns null when no synchronizer is given; the search directory is the model directory
	 * taken relative to the study file's folder.
	 */
	public static Collection<Identifier> getMatchingIdentifiers(FileOpener fileOpener, String studyFile, NativeModelSynchronizer syncher) {
			Collection<Identifier> retval = null;
			if (syncher != null) {
				String path = RMAIO.concatPath(RMAIO.getDirectoryFromPath(studyFile),  syncher.getModelDirectory());
				Collection<String> patterns = syncher.getWildCardFilterPatterns();
				retval = getMatchingIdentifiers(fileOpener, path, patterns);
			}
			return retval;
	}
	
	public static Collection<Identifier> getMatchingIdentifiers(FileOpener fileOpener, String dirPath, Collection<String> patterns) {
		Collection<Identifier> retval = null;
		// Current Wildcard filter for native models can specify multiple file name patterns. Create temporary
		// list to hold results from those list.
		if (patterns == null || patterns.size() <= 1) {
			// With zero or one pattern the opener is called once, with a null pattern when none is
			// given, and its list is returned as is.
			String pattern = null;
			if (patterns != null && !patterns.isEmpty()) {
				pattern = patterns.iterator().next();
			}
			
			retval = fileOpener.getFileList(dirPath, pattern);
		} else {
			// Several patterns can match the same file, so a set merges the results without
			// duplicates; iteration order is not preserved.
			retval = new HashSet<Identifier>();
			for(String pattern : patterns) {
				List<Identifier> fileList = fileOpener.getFileList(dirPath, pattern);
				if (fileList != null && !fileList.isEmpty()) {
					retval.addAll(fileList);
				}
			}
		}
		
		return retval;
	}
}
