package hec2.wat.command;

import com.rma.commands.SaveAsProjectCommand;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.util.DirectoryFilenameFilter;

import hec2.wat.plugin.SaveProjectAsPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.awt.EventQueue;
import java.io.FilenameFilter;
import java.util.List;

import rma.util.RMAFilenameFilter;
import rma.util.RMAFilenameFilterSet;
import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

public class WATSaveAsProjectCommand extends SaveAsProjectCommand
{
	private RMAFilenameFilterSet _filter;
	
	public boolean doCommand()
	{
		// Rebuilt on every run, so each save-as gets its own exclusion set and no filters carry
		// over from an earlier call.
		_filter = new RMAFilenameFilterSet("");
		// Files with these extensions are left behind by the copy; directories are not matched by
		// this filter.
		RMAFilenameFilter filenameFilter = new RMAFilenameFilter(new String[]{"bak", "tmp", "log"});
		filenameFilter.setAcceptDirectories(false);
		_filter.addFilter(filenameFilter);
		
		String projDir = _saveAsProject.getProjectDirectory();
		// The runs folder is resolved under the save-as project directory, the same tree the copy
		// writes into.
		String runsDir = RMAIO.concatPath(projDir, "runs");
		_filter.addFilter(new DirectoryFilenameFilter(runsDir));

		List<SimpleWatPlugin> plugins = WatPluginManager.getPlugins();
		for (int i = 0; i < plugins.size(); i++)
		{
			SimpleWatPlugin plugin = plugins.get(i);
			if (plugin instanceof SaveProjectAsPlugin)
			{
				String pluginDir = plugin.getDirectory();
				// a plug-in without a folder of its own has nothing to leave out (re-rooted, its
				// empty path would name the whole new study)
				if (pluginDir == null || pluginDir.isEmpty())
					continue;
				// A plugin directory is taken relative to the original project and re-rooted under
				// the new project, so its exclusion matches a path in the new tree.
				String dirPart = RMAIO.getRelativePath(_origProject.getProjectDirectory(), pluginDir);
				pluginDir = RMAIO.makeAbsolutePath(_saveAsProject.getProjectDirectory(), dirPart);
				_filter.addFilter(new DirectoryFilenameFilter(pluginDir));
			}
		}
		
		// The filter must be complete before the base command runs, since it reads it through
		// getExcludeFilter during the copy.
		return super.doCommand();
	}

	
	protected FilenameFilter getExcludeFilter()
	{
		return _filter;
	}
	

	public void copyFinished(int totalCopied)
	{
		super.copyFinished(totalCopied);
		// Plugin hooks are queued on the event thread, so they run after this method has returned
		// and after the study-file cleanup below.
		EventQueue.invokeLater(new Runnable(){
			public void run()
			{
				List<SimpleWatPlugin> plugins = WatPluginManager.getPlugins();
				for (int i = 0; i < plugins.size(); i++)
				{
					SimpleWatPlugin plugin = plugins.get(i);
					if (plugin instanceof SaveProjectAsPlugin)
					{
						try
						{
							((SaveProjectAsPlugin)plugin).saveProjectAs(_origProject, _saveAsProject);
						}
						catch (Throwable e)
						{
							// One failing plugin is only logged, so the others still get their
							// saveProjectAs call.
							System.out.println("copyFinished:" + plugin + " Plugin had and error on save project as " + e);
						}
					}
				}
			}
		});

		// the base class SaveAsProjectCommand may have copied the previous study files to the new project
		// where they are not relevant
		cleanupPreviousStudyFiles();
		
		// now open the new project
		EventQueue.invokeLater(new Runnable(){
			// Queued after the plugin hooks, so the new project opens only once every plugin has
			// finished.
			public void run()
			{
				openProject();
			}
		});
	}

	// the base class SaveAsProjectCommand may have copied the previous study files to the new project folder
	// where they are not relevant
	private void cleanupPreviousStudyFiles()
	{
		String origStudyFile = _origFile.getName();
		int idx = origStudyFile.lastIndexOf('.');
		// A study file name with no dot matches nothing and is left alone; for "study.wat" the
		// pattern becomes "study.*".
		if (idx > -1)
		{
			origStudyFile = origStudyFile.substring(0, idx);
			String newProjDir = _saveAsProject.getProjectDirectory();
			WildCardFileFilter filter = new WildCardFileFilter(origStudyFile+".*");
			filter.setAcceptDirectories(false);
			// Only the top level of the new project directory is listed, and directories are
			// excluded by the filter.
			List<String> oldStudyFiles = FileManagerImpl.getFileManager().list(newProjDir, filter);
			if (oldStudyFiles != null)
			{
				for (int i = 0; i < oldStudyFiles.size(); ++i)
				{
					String fToDelete = oldStudyFiles.get(i);
					RmaFile f = FileManagerImpl.getFileManager().getFile(fToDelete);
					f.delete();
				}
			}
		}
	}
}
