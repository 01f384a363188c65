package hec2.rts.commands;

import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.ProjectLocations;
import com.rma.util.PlugInLoader;

import hec2.rts.dashboard.CommandProcessor;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.PluginProjectListener;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.io.File;
import java.util.List;

import rma.util.RMAIO;

/**
 * This is the abstract class from which all dashboard related commands will be derived from.
 * 
 */
public abstract class AbstractDashboardCommand {
	/** Watershed directory root name */
	protected static final String WATERSHED = "watershed";
	/** Watershed file extension */
	protected static final String WATERSHED_SUFFIX = ".wtrshd";
	
	/** abstract method to allow derived classes to perform their command. */
	public abstract void execute(CommandProcessor processor);
	
	/**
	 * Opens the watershed specified by the base location and watershed name
	 * @param watershedBaseLocation the base location of all watersheds
	 * @param watershedName the name of the watershed to open
	 * @return if the watershed could be opened.
	 */
	protected boolean openWatershed(String watershedBaseLocation, String watershedName) {
		//Ensure the watershed file and/or directory exists in the watershedBaseLocation directory.
		String wName = RMAIO.userNameToFileName(watershedName);

		//$WATERSHEDBASE/watershed/$WATERSHED_NAME/$WATERSHED_NAME.wtrshd
		RmaFile file = new RmaFile(watershedBaseLocation + File.separator
				+ WATERSHED + File.separatorChar + wName + File.separator + wName + WATERSHED_SUFFIX);
		// A missing or non-file watershed ends the process with status 3; only a failed project
		// load returns false.
		if (!file.exists()) {
			System.out.println("Watershed file "+file.getAbsolutePath()+"does not exist");
			System.exit(3);
		}
		if (!file.isFile()) {
			System.out.println("Watershed file "+file.getAbsolutePath()+" is not a file");
			System.exit(3);
		}
		// Plugins are loaded and the base directory set before the Watershed is built, so the
		// project load can resolve plugin data against this base.
		loadPlugins();
		ProjectLocations.setBaseDirectory(watershedBaseLocation);
		
		Watershed watershed = new Watershed(file);
		boolean status = watershed.loadProjectFile();
		if (status) {
			// Only a successful load becomes the current project; subclasses read it back through
			// Project.getCurrentProject().
			Project.setCurrentProject(watershed);
			return true;
		}
		return false;
	}

	/**
	 * Load all RTS Plugins.
	 */
protected void loadPlugins() {
	PlugInLoader.loadPlugIns("RtsPluginMainClass");
	Project.addStaticProjectListener(new PluginProjectListener());
}

/**
 * Closes the plugins.
 */
protected void closePlugins(boolean exiting) {
	// Every plugin is cast to RtsPlugin, so a SimpleRtsPlugin that is not an RtsPlugin throws
	// ClassCastException here.
	List <SimpleRtsPlugin> plugins =  RtsPluginManager.getPlugins();
	for (SimpleRtsPlugin plugin : plugins) {
		((RtsPlugin)plugin).close(exiting);
	}
}
	
	

}
