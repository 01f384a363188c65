package hec2.rts.io.fileCopy;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec2.rts.action.watershedsynch.CopyStatistic;
import hec2.rts.action.watershedsynch.CopyStatus;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.rts.action.watershedsynch.UploadFileTask;
import hec2.rts.compute.EnsembleCompute;
import hec2.rts.plugin.RtsPlugin;

import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * Copies the plugin's model files from the source forecast directory to the
 * destination ensemble directory.
 *
 */
public class CopyModelFiles implements Callable<Boolean> {

	/**
	 * Plugin
	 */
	private RtsPlugin _plugin;
	/**
	 * Source directory to copy from
	 */
	private String _forecastDir;
	/**
	 * Ensemble directory to copy to
	 */
	private String _ensembleDir;
	/**
	 * Set to true in the constructor, so subdirectories of the plugin folder are always listed.
	 */
	private boolean _recurse;
	private Set<String> _skipFileExtensions;
	private ExecutorService _destExecutorService;
	private boolean _failure;
	private EnsembleCompute _compute;
	private int _copied;
	private int _skipped;
	private List<String> _failedFiles;

	private String _srcDir;

	private String _destDir;

	/**
	 * Copies files from source forecast directory to destination ensemble dir
	 * @param forecastDir
	 * @param ensembleDir
	 */
	public CopyModelFiles(RtsPlugin plugin,
			String forecastDir,
			String ensembleDir,
			EnsembleCompute compute)
	{
		_failedFiles = new ArrayList<>();
		_recurse = true;
		// Extensions are compared with the string returned by RMAIO.getFileExtension, which must
		// therefore include the leading dot.
		_skipFileExtensions = new TreeSet<>();
		_plugin = plugin;
		_forecastDir = forecastDir;
		_ensembleDir = ensembleDir;
		// Called before the executor is created; it only builds paths and touches no files.
		createPluginFolders();
		addSkipFilters();
		_compute = compute;
		_destExecutorService =
			Executors.newFixedThreadPool(1);
	}

	private void addSkipFilters() {
		_skipFileExtensions.add(".bak");
		_skipFileExtensions.add(".tmp");
		_skipFileExtensions.add(".access");
	}


	private void createPluginFolders() {
		String pluginDir = _plugin.getDirectory();
		if ( RMAIO.isFullPath(pluginDir) ) {
			// A full plugin directory path is reduced to its last name so that it nests under both
			// the forecast and ensemble directories.
			pluginDir = RMAIO.getFileFromPath(pluginDir);
		}

		_srcDir = RMAIO.concatPath(_forecastDir, pluginDir);
		_destDir = RMAIO.concatPath(_ensembleDir, pluginDir);
	}

	@Override
	public Boolean call()
		throws Exception
	{
		// Only the failure list is cleared; the copied and skipped counters and the failure flag
		// keep their values if call runs again.
		_failedFiles.clear();
		List<Future<CopyStatistic>> list = findFiles();
		int listSize = list.size();
		for ( int ii = 0; ii < listSize; ii++  ) {
		    Future<CopyStatistic> copyStatFuture = list.get(ii);
            try {
				// Blocks until each copy finishes; an interrupted or failed task is logged but
				// counts neither as copied nor as failed, so the result can still be true.
				CopyStatistic copyStatistic = copyStatFuture.get();
				CopyStatus copyStat = copyStatistic.getCopyStatus();
				if ( CopyStatus.Success == copyStat ) {
					_copied++;
				} else if ( CopyStatus.Failed == copyStat ) {
					_failure = true;
					_failedFiles.add(copyStatistic.getFilename());
				} else if ( CopyStatus.Skipped == copyStat ) {
					_skipped++;
				}
            } catch (InterruptedException e) {
                System.out.println("call:interruped exception " + e);
                e.printStackTrace();
            } catch (ExecutionException e) {
                System.out.println("call:Error" + e);
                e.printStackTrace();
            }
		}
		// The total is the filtered file count, so skipped-by-filter files are not included.
		_compute.getComputeLogger().addLogMessage("Files copied " + _copied +
				" Files Skipped:" + _skipped + " Total files:" + listSize);
		return !_failure;
	}

	private List<Future<CopyStatistic>> findFiles()
	{
		FileManager fileManager = FileManagerImpl.getFileManager();
		FilenameFilter filter = null;
		System.out.println("call:scouring folder " + _srcDir + " recurse=" + _recurse);

		List<String> list = fileManager.list(_srcDir, filter, _recurse);
		System.out.println("call:found initial list of " + list.size() + " files to check for " + _srcDir);
		list = filterFileList(_srcDir, list);
		int fileCount = list.size();
		System.out.println("call:have " + fileCount + " filtered files to process for ." + _srcDir);
		List<Future<CopyStatistic>> futureList = new ArrayList<>();
		// Passed to every upload task as false.
		boolean copyAll = false;
		for ( int ii = 0; ii < fileCount; ii++ ) {
			String path = list.get(ii);
			RmaFile file = fileManager.getFile(path);
            Callable<CopyStatistic> task = new UploadFileTask(_srcDir, _destDir, null, file, FileManagerImpl.getFileManager(), null, false, copyAll);
			Future<CopyStatistic> future = _destExecutorService.submit(task);
			futureList.add(future);
		}
		return futureList;
	}
	
	/**
	 * remove files that should not be copied
	 * @param watershedDir
	 * @param list
	 * @return
	 */
	public List<String> filterFileList(String watershedDir,
			List<String> list) {

		Logger logger = Logger.getLogger(SynchronizeWatershedAction.class.getName());
		List<String> filteredList = new ArrayList<>();
		int count = list.size();
		for ( int ii = 0; ii < count; ii++  ) {
			String path = list.get(ii);
			String fileExtension = RMAIO.getFileExtension(path);
			String file = RMAIO.getFileFromPath(path);
			String relativePath = RMAIO.getRelativePath(watershedDir, path);
			// Skips backup, temporary and access files, the forecast watershed file, and any file
			// whose name begins with ".block.revision".
			if ( _skipFileExtensions.contains(fileExtension) 
					|| "forecast.wtrshd".equals(file)
					|| file.startsWith(".block.revision") ) {
				logger.finer("Skipping: " + relativePath + " due to extension");
			}
			else {
				filteredList.add(path);
			}
		}

		return filteredList;
	}

	public List<String> getFailedFiles() {
		return _failedFiles;
	}
}
