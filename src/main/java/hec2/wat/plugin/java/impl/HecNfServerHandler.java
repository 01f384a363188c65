/*
 * Connects a host plugin to the Browser application and its current project. Each operation first
 * calls checkApp, which asks the plugin to start the application when no Browser exists. Map edits
 * and openProject then call checkForFrame so the BrowserFrame is present before they use it.
 * openProject picks a workspace file through WorkspaceFileFinder and opens it only when it differs
 * from the current project. The last resolved directory is kept in _projectDirectory: closeProject
 * clears it and setProjectDir replaces it.
 */
package hec2.wat.plugin.java.impl;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.map.MapIdentifier;

import hec2.plugin.PluginException;

import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

public class HecNfServerHandler {
	/**
	 * Started by checkApp whenever no Browser exists yet.
	 */
	private HecNfPlugin _plugin;
	/**
	 * Set by openProject to projectDirectory joined with subDir; reported by getDirectory.
	 */
	private String _projectDirectory;

	public HecNfServerHandler(HecNfPlugin plugin) {
		_plugin = plugin;
	}

	/**
	 * Does nothing when the application cannot start, no real project is open, or no file exists
	 * at mapPath.
	 */
	public void addMap(String mapPath) {
		if (!checkApp()) return;
		// Blocks until a frame exists, so frame below is non-null.
		checkForFrame();
		BrowserFrame frame = Browser.getBrowserFrame();
		Project proj = frame.getCurrentProject();
		if (proj == null || proj.isNoProject()) return;

		FileManager fm = FileManagerImpl.getFileManager();
		RmaFile file = fm.getFile(mapPath);
		if (!file.exists()) {
			return;
		}
		MapIdentifier mapId = new MapIdentifier(mapPath, file);
		proj.addMap(mapId);
	}
	
	/**
	 * Same guards as addMap, then removes the map identified by the path and its file.
	 */
	public void removeMap(String mapPath) {
		if (!checkApp()) return;
		checkForFrame();
		BrowserFrame frame = Browser.getBrowserFrame();
		Project proj = frame.getCurrentProject();
		if (proj == null || proj.isNoProject()) return;

		FileManager fm = FileManagerImpl.getFileManager();
		RmaFile file = fm.getFile(mapPath);
		if (!file.exists()) {
			return;
		}
		MapIdentifier mapId = new MapIdentifier(mapPath, file);
		proj.removeMap(mapId);
	}
	
	public String getProjectName() {
		// Does not wait for a frame; without one it falls back to Project.getCurrentProject.
		if (!checkApp()) return null;
		BrowserFrame frame = Browser.getBrowserFrame();
		Project p;
		if (frame == null) {
			p = Project.getCurrentProject();
		}
		else {
			p = frame.getCurrentProject();
		}
		if (p == null || p.isNoProject()) return null;
		return p.getName();
	}

	//Opens the named workspace found in the project sub directory
	public Project openProject(String name, String projectDirectory, String subDir, String prjExt) throws PluginException {
System.out.println("openProject:name="+name+" dir="+projectDirectory);
		if (!checkApp()) throw new PluginException("No Application");
		checkForFrame();
		if (projectDirectory == null) {
			throw new PluginException("No Project Directory specified for "+name);
		}
		// Stored before the search, so getDirectory reports it even when opening later fails.
		_projectDirectory = RMAIO.concatPath(projectDirectory, subDir);
		if (name==null || _projectDirectory==null) {
			System.out.println("openProject:missing name ("+name+") or directory ("+_projectDirectory+")");
			throw new PluginException("Missing name or directory to open");
		}

		WildCardFileFilter filter = new WildCardFileFilter(prjExt);
		filter.setAcceptDirectories(false);
		// Throws PluginException when the directory holds no file the filter accepts.
		String wkspPath = WorkspaceFileFinder.findWorkspaceFile(name, _projectDirectory, filter);
		if (Browser.getBrowserFrame()==null) {
			System.out.println("openProject:No BrowserFrame!");
			throw new PluginException("No Frame");
		}

		boolean rv = true;
		Project prj = Browser.getBrowserFrame().getCurrentProject();
		// only open the workspace when it is not already the current project
		if (prj == null || prj == Project.getNoProject() || !RMAIO.pathsEqual(prj.getWorkspacePath(), wkspPath)) {
			Browser.getBrowserFrame().projectOpen(wkspPath);

			// Re-read after projectOpen; if there is still no real project, the method returns
			// null instead of throwing.
			prj = Browser.getBrowserFrame().getCurrentProject();
			if (prj == null || prj == Project.getNoProject()) {
				rv = false;
			}
		}

		System.out.println("openProject:rv="+rv+" project="+prj);
		return (rv ? prj : null);
	}

	public boolean saveProject() {
		// Returns false when there is no application or no real project, otherwise the result of
		// saveProject.
		if (!checkApp()) return false;
		Project p;
		if (Browser.getBrowserFrame() == null) {
			p = Project.getCurrentProject();
		}
		else {
			p = Browser.getBrowserFrame().getCurrentProject();
		}
		if (p == null || p == Project.getNoProject()) return false;
		return p.saveProject();
	}
	public void closeProject() {
		// Cleared before checkApp, so the directory is forgotten even if the application cannot
		// start.
		_projectDirectory = null;
		if (!checkApp()) return;
		//this will close the existing project within the browser
		if (Browser.getBrowserFrame()!=null) {
			Browser.getBrowserFrame().closeProjectAction();
		}
	}
	//Create a browser if we dont already have one so we can run the project
	//return a value to indicate if its ready to use.
	public boolean checkApp() {
		if (Browser.getBrowser() == null) {
			// startApp is expected to create the Browser; the check is repeated afterward to
			// report whether it did.
			_plugin.startApp();
		}
		return Browser.getBrowser() != null;
	}

	public void checkForFrame() {
		// Polls every 100 ms and ignores interruptions, so the loop ends only once a frame
		// appears.
		while (Browser.getBrowserFrame() == null) {
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException ie) {}
		}	
	}

	public String getDirectory() {
		return _projectDirectory;
	}
	//sets where the project directory is right now
	public void setProjectDir(String projDir) {
		_projectDirectory = projDir;
	}
}
