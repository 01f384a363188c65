package hec2.plugin;

import com.rma.message.MessageTaker;
import com.rma.model.Project;

import hec.model.PluginAuthor;

/**
 * A simple plugin - a super interface designed to give access to a CWMs project.
 * 
 * 

 */
public interface SimplePlugin
{
	
	
	/**
	 * Implementation should return the same name presented in the list of defined plugins. 
	 * @return
	 */
	public String getName();

	/**
	 * Creates a project that the watershed can begin populating
	 * with elements, data, gridded data, etc...
	 * Method called from watershed creation gui once watershed, project name and
	 * overall watershed options have been saved.
	 * @param prj
	 */
	boolean createProject(Project prj);

	/**
	 * Opens the watershed defined in a cwms project file.
	 * Should call a non-guaranteed swing method to initialize
	 * the gui.
	 * If the gui is not created, it will not be shown later either.
	 * @param prj
	 * @return true if successfully handled.
	 */
	boolean openProject(Project prj);

	/**
	 * Closes a watershed in tandem with being closed by a cwms project.
	 * @param exit 
	 */
	boolean close(boolean exit);

	/**
	 * @return the project name
	 */
	String getProjectName();

	/**
	 * Call to save the project data.
	 */
	boolean saveProject();
	
	/**
	 * Adds a MessageTaker to the plugin
	 * @param msgTaker
	 */
	void addMessageTaker(MessageTaker msgTaker);
	
	/**
	 * Removes a MessageTaker from the plugin
	 * @param msgTaker
	 */
	void removeMessageTaker(MessageTaker msgTaker);
	
	/**
	 * Returns the name of the log file
	 * @return
	 */
	String getLogfile();

	/**
	 * Displays the application.
	 */
	boolean displayApplication();

	/**
	 * @return a specific string version to display and manage the plugins internal version data
	 */
	String getVersion();
	
	/**
	 * @return the directory that the version string refers to
	 */
	String getDirectory();
	

	/**
	 * Returns information about the author of the plugin. Implementation
	 * allows backwards compatibility in building existing plugins.
	 * If null is returned default text is shown
	 */
	default PluginAuthor getAuthor() {
		// The default null keeps older implementations compiling without this method, and callers
		// then show default text. Override it to supply author details.
		return null;
	}
}
