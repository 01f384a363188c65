/*
 * Creates and saves a new grid-set manager for a project. doCommand asks the project to build a
 * manager of the class named by getManagerClass, binds it to the file from getFile, adds it to the
 * project only when the add-to-project flag is set, and then saves it.
 */
package hec2.rts.plugins.java.impl.grid.commands;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.rts.client.RtsI18n;
import hec2.rts.plugins.java.impl.grid.model.GridSet;

public class NewGridSetCommand extends AbstractNewManagerCommand
{			  
	static public final String FILE_EXT = "xml";

	/**
	 * Create a new NewGridSetCommand.  
	 * @param project
	 * @param name
	 * @param descr
	 * @param dir
	 */
	public NewGridSetCommand( Project project, String name, String descr, RmaFile dir)
	{
		super(project, name, descr, dir);
	}

  public boolean doCommand()
  {
		RmaFile file = getFile();

		_manager = _project.createManager(getManagerClass(), _name, _description);
    _manager.setFile(file);

		if(_addToProject)
		{
			_project.addManager(_manager);
		}
		// Saving comes after the optional registration, so the manager's data is written whether
		// or not it was added to the project.
		_manager.saveData();
    return false;
  }
  
  public String getExtension()
  {
		return FILE_EXT;
  }

  public String getManagerClass()
  {
		return GridSet.class.getName();
  }

  public String getManagerType()
  {
  	// The label shown as the manager type is looked up from the client's localized text under one
  	// fixed key.
  	String type = RtsI18n.getI18n("ProjectTree.ForecastNode").getText();
	  return type;
  }
}
