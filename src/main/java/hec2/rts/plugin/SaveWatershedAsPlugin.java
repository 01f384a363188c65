package hec2.rts.plugin;

import com.rma.model.Project;

/**
 * This is an interface for performing Save As operations on watersheds.
 * Plugins that allow for watershed saves should implement this interface.
 */
public interface SaveWatershedAsPlugin
{	
	/**
	 * Method used to perform Save As.  This method must be called with both the current and the
	 * new Project.
	 * @param currentProject
	 * @param modifiedProject
	 */
	public abstract boolean saveWatershedAs(Project currentProject, Project modifiedProject);
}
