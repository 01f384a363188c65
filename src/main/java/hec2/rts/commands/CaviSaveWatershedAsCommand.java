/*
 * Saves the open watershed under a new location by extending the project save-as command.
 * doCommand builds an exclusion filter and runs each SaveWatershedAsPlugin's own save before the
 * superclass copy starts. copyFinished then copies and re-saves the forecasts into the new project
 * and deletes study files left over from the old name. The wait glass pane is restored only when
 * all of these hold: no background import pending, the plugin step done and the files copied.
 * Because these steps finish at different times, resetGlassPane is called from each of them and
 * acts only once all three conditions agree.
 */
package hec2.rts.commands;

import com.rma.commands.SaveAsProjectCommand;
import com.rma.event.ProjectAdapter;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.DirectoryFilenameFilter;

import hec.heclib.dss.HecDSSFileDataManager;
import hec.util.AnimatedWaitGlassPane;

import hec2.plugin.BackgroundImportPlugin;
import hec2.plugin.event.ImportListener;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.client.RtsOptions;
import hec2.rts.model.Forecast;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SaveWatershedAsPlugin;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import rma.util.RMAFilenameFilter;
import rma.util.RMAFilenameFilterSet;
import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * Command to save the watershed in a series of steps.
 * 1. copy all files not excluded to a new location
 * 2. call any plugins that have a saveWatershedAs method
 * 3. ask the watershed to save its data.
 */
public class CaviSaveWatershedAsCommand extends SaveAsProjectCommand {
	/**
	 * Exclusion set rebuilt by each doCommand, returned by getExcludeFilter and reused for the
	 * forecast directory copies.
	 */
	private RMAFilenameFilterSet _filter;
	private ProjectAdapter _projectListener;
	/**
	 * Forecasts walked by saveForecastFoldersAs, supplied through setForecastsToSave.
	 */
	private List<Forecast> _forecastsToSave;
	/**
	 * Progress pane; while null no messages are shown, and resetGlassPane nulls it after restoring
	 * the frame so later resets do nothing.
	 */
	private AnimatedWaitGlassPane _agp;
	private Component _origGp;
	/**
	 * Background-import plugins still importing: raised once per listener registered in
	 * copyPlugins, lowered by importComplete.
	 */
	protected int _importListenerCnt;
	private boolean _copyingPlugins;
	private boolean _copiedFiles;
	/**
	 * Kept as a field so saveForecastFoldersAs can take it back out before copying forecast
	 * directories, whose forecast files must be copied.
	 */
	private RMAFilenameFilter _forecastFilter;
	
	/**
	 * Do the copy etc.
	 */
	@Override
	public boolean doCommand() {
		_filter = new RMAFilenameFilterSet("");
		RMAFilenameFilter filenameFilter = new RMAFilenameFilter(new String[] {"bak", "tmp", "log"});
		filenameFilter.setAcceptDirectories(false);
		_filter.addFilter(filenameFilter);
		List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
		
		// don't copy old forecasts as they go to the project forcast directory now 
		_forecastFilter = new RMAFilenameFilter("frcst", "forecast files");
		_forecastFilter.setAcceptDirectories(false);
		_filter.addFilter(_forecastFilter);
		
		// don't copy the old watershed file as you will want a new one in the new directory.
		RMAFilenameFilter watershedFilter = new RMAFilenameFilter("wtrshd", "Watershed files");
		watershedFilter.setAcceptDirectories(false);
		_filter.addFilter(watershedFilter);
		
		// don't copy any old teaming revision files as they have references to the original forecasts
		RMAFilenameFilter revisionFileFilter = new RMAFilenameFilter("block.revision","teaming revision files");
		revisionFileFilter.setAcceptDirectories(false);
		_filter.addFilter(revisionFileFilter);
		
		// Each SaveWatershedAsPlugin directory is moved to the same relative place in the new
		// project and excluded, since that plugin's saveWatershedAs handles it; e.g. plugin dir
		// /w/A/ras with projects /w/A and /w/B excludes /w/B/ras.
		for (int i = 0; i < plugins.size(); i++) {
			SimpleRtsPlugin plugin = plugins.get(i);
			if (plugin instanceof SaveWatershedAsPlugin) {
				String pluginDir = plugin.getDirectory();
				String dirPart = RMAIO.getRelativePath(_origProject.getProjectDirectory(), pluginDir);
				pluginDir = RMAIO.makeAbsolutePath(_saveAsProject.getProjectDirectory(), dirPart);
				_filter.addFilter(new DirectoryFilenameFilter(pluginDir));
			}
		}
		// Plugins are saved before the file copy; _copiedFiles is cleared afterwards so the reset
		// queued by the plugin step cannot drop the pane before copyFinished runs.
		copyPlugins();
		_copiedFiles = false;

		if (_agp != null) {
			String msg = RtsI18n.getI18n("SaveWatershedAs.Msg.CopyingWatershedFiles").getText();
			_agp.setMessage(msg);
		}
		return super.doCommand();
	}
	
	/**
	 * Save the forecasts to the new location
	 */
	public void saveForecastFoldersAs() {
		// Skipped when forecasts live in the watershed location option is set, or when the system
		// property Rts.NoForecastSaveAs is true.
		if (RtsOptions.useForecastLocationInWatershed()) {
			return;
		}
		
		if (Boolean.getBoolean("Rts.NoForecastSaveAs")) {
			return;
		}
		List<Forecast> forecasts = _forecastsToSave; 
		
		if (_agp != null && !forecasts.isEmpty()) {
			String msg = RtsI18n.getI18n("SaveWatershedAs.Msg.SavingForecasts").getText();
			_agp.setMessage(msg);
		}
		// Once removed, forecast files stay unexcluded in _filter for every later use of it.
		_filter.removeFilter(_forecastFilter);
		String projDir = _saveAsProject.getProjectDirectory();
		for (int i = 0; i < forecasts.size(); i++) {
			Forecast forecast =  forecasts.get(i);
			// old forecast directory 
			String srcDir = forecast.getForecastDirectory();
			Path srcPath = Paths.get(srcDir);
			// new forecast directory, named after the new watershed
			String destDir = hec2.rts.script.Forecast.getForecastFolder(_origProject, forecast.getName());
			destDir = RMAIO.getDirectoryFromPath(destDir);
			destDir = RMAIO.concatPath(destDir, RMAIO.userNameToFileName(_saveAsProject.getName()));
			Path destPath = Paths.get(destDir);
			try {
				// Only the parent of destDir is created here; a failure is just logged and the
				// copy is still attempted.
				File destFile = new File(destDir);
				destFile = destFile.getParentFile();
				if (!destFile.exists() && !destFile.mkdirs()) {
					System.out.println("saveForecastFoldersAs:failed to make new forecast folder "+destDir);
				}
				FileManagerImpl.getFileManager().copyDirectory(srcDir, destDir, _filter, null);
				// The forecast points at the new directory only while saveData writes its file
				// into the new project's cavi folder under the same file name, then gets its old
				// directory back before being added to the new project.
				String fcstDir = forecast.getForecastDirectory();
				forecast.setForecastDirectory(destDir);
				// get file name of the forecast
				RmaFile file = forecast.getFile();
				String fname  = file.getName();
				// make path to the cavi directory
				String newFcstpath = RMAIO.concatPath(projDir, "cavi");
				newFcstpath = RMAIO.concatPath(newFcstpath, fname);
				RmaFile newFile =  FileManagerImpl.getFileManager().getFile(newFcstpath);
				forecast.saveData(newFile);
				forecast.setForecastDirectory(fcstDir);
				_saveAsProject.addManager(forecast);
			} catch (Exception e) {
				System.out.println("renameForecastFolders:failed to move "+srcPath+" to "+destPath+" Error:"+e);
				e.printStackTrace();
			}
		}
	}
	
	protected FilenameFilter getExcludeFilter() {
		return _filter;
	}

	/*
	 * Saves the forecasts and cleans up once the files have been copied.
	 */
	@Override
	public void copyFinished(int totalCopied) {
		// Forecasts are saved first, while _filter is still in its final state, then the
		// superclass finishes, old study files are removed, and the pane reset is queued on the
		// event thread.
		saveForecastFoldersAs();
		super.copyFinished(totalCopied);
		cleanupPreviousStudyFiles();
		_copiedFiles = true;
		EventQueue.invokeLater(() -> resetGlassPane());			
	}

	protected void copyPlugins() {
		if (_agp != null) {
			String msg = RtsI18n.getI18n("SaveWatershedAs.Msg.CopyingPlugins").getText();
			_agp.setMessage(msg);
		}
		// All DSS files are closed before plugins save so none stays held open during the copy.
		HecDSSFileDataManager dm = new HecDSSFileDataManager();
		dm.closeAllFiles();

		Project.removeStaticProjectListener(_projectListener);

		ImportListener listener = new ImportListener() {
			/**
			 * Keep a count of how many plugins have finished importing.
			 */
			@Override
			public synchronized void importComplete(boolean successful) { 
				// Completions beyond the registered count are ignored; the last one tries to
				// restore the pane.
				if (_importListenerCnt > 0) {
					_importListenerCnt--;
					if (_importListenerCnt <= 0) {
						resetGlassPane();
					}
				}
			}
		};
		_copyingPlugins = true;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
				// Each count is taken before the listener is added and saveWatershedAs starts, so
				// an import finishing later is already counted.
				_importListenerCnt = 0;
				for (int i = 0; i < plugins.size(); i++) {
					SimpleRtsPlugin  plugin = plugins.get(i);
					if (plugin instanceof SaveWatershedAsPlugin) {
						try {
							if (_agp != null) {
								String msg = RtsI18n.getI18n("SaveWatershedAs.Msg.SavingPluginAs").format(plugin);
								_agp.setMessage(msg);
							}
							if (plugin instanceof BackgroundImportPlugin) {
								_importListenerCnt++;
								((BackgroundImportPlugin)plugin).addImportListener(listener);
							}
							((SaveWatershedAsPlugin)plugin).saveWatershedAs(_origProject, _saveAsProject);
						} catch (Throwable e) {
							System.out.println("copyFinished:"+plugin+" Plugin had and error on save project as "+e);
							e.printStackTrace();
						}
					}
				}
				_copyingPlugins = false;
				EventQueue.invokeLater(() -> resetGlassPane());			
			}
		};
		// Runs on the calling thread, so doCommand returns only after every plugin's
		// saveWatershedAs has returned; background imports may still be running.
		runnable.run();
	}

	protected synchronized void resetGlassPane() {
		// E.g. with one background import still running after the copy, only its importComplete
		// call finds all four conditions true and restores the frame's glass pane.
		if (_agp != null && _importListenerCnt <= 0 && !_copyingPlugins && _copiedFiles) {
			_agp.setVisible(false);
			_agp.setActive(false);
			RTS.getRtsFrame().setGlassPane(_origGp);
			_agp = null;
		}
	}

	/**
	 * Clean up project file directory.
	 */
	private void cleanupPreviousStudyFiles() {
		if (_agp != null) {
			String msg = RtsI18n.getI18n("SaveWatershedAs.Msg.CleaningUp").getText();
			_agp.setMessage(msg);
		}
		// Strips the extension from the original study file name and deletes files in the new
		// directory matching name*.* unless they start with the new name plus a dot; e.g. old Shed
		// and new Shed2 keep Shed2.wtrshd but delete Shed.x, and a name without a dot deletes
		// nothing.
		String origStudyFile = _origFile.getName();
		int idx = origStudyFile.lastIndexOf('.');
		if (idx > -1) {
			origStudyFile = origStudyFile.substring(0,idx);
			String origStudyFileFilter = origStudyFile.concat("*");

			String newProjDir = _saveAsProject.getProjectDirectory();

			WildCardFileFilter filter = new WildCardFileFilter(origStudyFileFilter+".*");
			filter.setAcceptDirectories(false);
			List<String> oldStudyFiles = FileManagerImpl.getFileManager().list(newProjDir, filter);
			String newPrjName = RMAIO.userNameToFileName(_saveAsProject.getName());

			if (oldStudyFiles != null) {
				for (int i = 0; i < oldStudyFiles.size(); i++) {
					String fToDelete = oldStudyFiles.get(i);
					String file = RMAIO.getFileFromPath(fToDelete);
					if (!file.startsWith(newPrjName.concat("."))) {
						try {
							Path path = Paths.get(fToDelete);
							Files.delete(path);
						} catch (IOException e) {
							// A file that cannot be deleted is logged and the rest are still
							// tried.
							System.out.println("cleanupPreviousStudyFiles:failed to delete "+fToDelete+" Error:"+e);
						}
					}
				}
			}
		}
	}
	
	public void setForecastsToSave(List<Forecast> forecasts) {
		_forecastsToSave = forecasts;
	}
	
	/**
	 * The original glass pane is what resetGlassPane puts back on the frame.
	 */
	public void setGlassPanes(AnimatedWaitGlassPane agp, Component origGlassPane) {
		_agp = agp;
		_origGp = origGlassPane;
	}
}
