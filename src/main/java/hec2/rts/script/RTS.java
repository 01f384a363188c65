package hec2.rts.script;

import com.rma.io.FileManagerImpl;
import com.rma.model.Project;
import com.rma.model.ProjectLocation;
import com.rma.model.ProjectLocations;
import com.rma.script.BrowserWrapper;

import hec.lang.annotation.Scriptable;

import hec2.rts.model.Watershed;
import hec2.rts.ui.RtsTab;

import java.util.List;

import javax.swing.JComponent;

import rma.util.RMAIO;

/**
 *  RTS 
 *  
 *  	Provides access to creating, opening, using a watershed
 *
 *  
 */
 public class RTS extends BrowserWrapper {
	
	/**
	 * RTS
	 *
	 */
	protected RTS() {
	}

	/**
	 * This will look for a matching file in the search locations and open
	 * the first one it finds, even if opened from some other location
	 * 
	 * @param watershedPath
	 * @return
	 */
	@Scriptable
	static public Watershed openWatershed(String watershedPath) {
		// The first search location holding the path wins, even if the same watershed exists
		// elsewhere.
		String folder = findWatershedFolder(watershedPath);
		if (folder == null) {
			System.out.println("openWatershed:failed to find location for " + watershedPath);
			return null;
		}
		
		String projectPath = RMAIO.concatPath(folder, watershedPath);
		Project prj = openProject(projectPath);
		if (prj instanceof Watershed) {
			return (Watershed) prj;
		}
		else {
			return null;
		}
	}
	
	
	@Scriptable
	static public boolean closeWatershed() {
		return closeProject();
	}
	

	/**
	 * Look in the known search locations for the given project
	 * Return the folder and not the project;
	 * @param watershedPath
	 * @return
	 */
	private static String findWatershedFolder(String watershedPath) {
		List<ProjectLocation> locs = ProjectLocations.getProjectLocations(true);
		for (int i=0; i<locs.size(); ++i) {
			ProjectLocation pl = locs.get(i);
			if (pl != null) {
				// watershedPath is relative to each location's project directory.
				String fullPath = RMAIO.concatPath(pl.getProjectDirectory(), watershedPath);
				if(FileManagerImpl.getFileManager().fileExists(fullPath)) {
					return pl.getProjectDirectory();
				}
			}
		}
		return null;
	}
	
	@Scriptable
	static public boolean isWatershedOpened() {
		return isProjectOpened();
	}

	@Scriptable
	static public Watershed getWatershed() {
		Project prj = Project.getCurrentProject();
		if (prj instanceof Watershed) {
			return (Watershed) prj;
		}
		return null;
	}
	
	@Scriptable
	static public RtsTab getCurrentModule() {
		// Throws ClassCastException if the active tab is not an RtsTab.
		return (RtsTab) hec2.rts.client.RTS.getBrowserFrame().getActiveTab();
	}

	
	@Scriptable
	static public boolean selectModule(String moduleName) {
		if (moduleName == null) {
			return false;
		}
		
		RtsTab[] tabs = hec2.rts.client.RTS.getBrowserFrame().getModules();	
		for (int i=0; i<tabs.length; ++i) {
			// Titles are compared ignoring case; the first match is selected.
			if (moduleName.equalsIgnoreCase(tabs[i].getTabTitle())) {
				hec2.rts.client.RTS.getBrowserFrame().setActiveTab((JComponent) tabs[i]); 
				return true;
			}
		}
		return false;
	}
	
	@Scriptable
	static public void selectModule(int moduleIdx) {
		// Indexes outside the module array are ignored with no error.
		if (moduleIdx < 0) {
			return;
		}
		RtsTab[] tabs = hec2.rts.client.RTS.getBrowserFrame().getModules();	
		if (moduleIdx >= tabs.length) {
			return;
		}
		hec2.rts.client.RTS.getBrowserFrame().setActiveTab((JComponent) tabs[moduleIdx]);
	}
}
