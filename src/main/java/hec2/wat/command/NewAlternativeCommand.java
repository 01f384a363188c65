/*
 * Creates an alternative, links it to a schematic condition and saves it to a ".walt" file.
 * Construction stores the inputs and passes the command straight to cmdManager.invokeCommand. When
 * no schematic is given, doCommand finds or creates a condition under the chosen or fallback name,
 * plus a schematic manager for a newly created one. It then resolves the file path, attaches the
 * condition, and registers and saves the alternative. The panel constructor displays the result;
 * the five-argument one does not.
 */
package hec2.wat.command;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.commands.AbstractCommand;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.watershed.model.Condition;

import hec2.wat.model.SchematicManager;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatProject;
import hec2.wat.ui.NewWatAlternativePanel;
import hec2.wat.util.WatI18n;
import hec2.watershed.model.ConditionManager;

import java.io.File;
import java.util.List;

import rma.util.RMAIO;

/**
 * Creates a new Alternative.
 */
public class NewAlternativeCommand extends AbstractCommand 
{
	private WatProject _project;
	private String _name;
	private String _description;
	private RmaFile _file;
	/**
	 * Set by the panel constructor and cleared by the five-argument one; when set, the new
	 * alternative is opened in the browser.
	 */
	private boolean _displayManager = true;
	
	private SchematicManager _schematic;
	private WatAlternative _alternative;
	/**
	 * Name and description for a schematic created here; null falls back to the alternative's own
	 * name and description.
	 */
	private String _newSchematicName;
	private String _newSchematicDesc;
	
	public NewAlternativeCommand(WatProject project, NewWatAlternativePanel panel)
	{
		this(project, panel.getSelectedName(), 
			  panel.getSelectedDescription(), 
			  panel.getSelectedFile(), 
			  true,
			  panel.getSelectedSchematic(),
			  panel.getNewSchematicName(),
			  panel.getNewSchematicDescription());
	}
	
	public NewAlternativeCommand(WatProject project, String name, String description, RmaFile file, SchematicManager sm)
	{
		// No new-schematic name or description is passed, so a created schematic takes the
		// alternative's name.
		this(project, name, description, file, false, sm, null, null);
	}
	
	protected NewAlternativeCommand(WatProject project, String name, String description, 
			  						RmaFile file, boolean displayManager, SchematicManager sm,
			  						String newSchematicName, String newSchematicDesc)
	{
		_project = project;
		_name = name;
		_description = description;
		_file = file;
		_displayManager = displayManager;
		_schematic = sm;
		_newSchematicName = newSchematicName;
		_newSchematicDesc = newSchematicDesc;
		cmdManager.invokeCommand(this);
	}
	
	public boolean doCommand()
	{
		List conditions = _project.getManagerListForType(ConditionManager.class);
		// Without a ConditionManager nothing is created and _alternative stays null.
		if (conditions == null || conditions.size() == 0)
		{
			// Trouble, we don't have a ConditionManager. Should throw an exception?
			System.out.println("doCommand:failed to find Configuration Manager");
			return true;
		}
		
		_alternative = (WatAlternative) _project.createManager(WatAlternative.class.getName(), _name, _description);
		
		Condition condition = null;
		if (_schematic == null)
		{
			String name = _newSchematicName;
			if (name == null)
				name = _name;
			String desc = _newSchematicDesc;
			if (desc == null)
				desc = _description;
			ConditionManager cmgr = (ConditionManager) conditions.get(0);
			condition = (Condition) cmgr.getObject(name);
			// An existing condition with that name is reused as it is, and _schematic stays null.
			if (condition == null)
			{
				// If we don't have a schematic, let's create one with the same name...
				condition = (Condition) cmgr.newDataObject(name, desc);
				condition = (Condition) cmgr.addNewObject2(condition);

				// An existing schematic manager of the same name is kept rather than creating a
				// second one.
				_schematic = (SchematicManager) _project.getManager(name, SchematicManager.class);
				if (_schematic == null)
				{
					// Now create a new Schematic Manager...
					_schematic = new SchematicManager(cmgr, condition);
					// The schematic file goes under the project directory's wat/schematics folder,
					// with extension "sch".
					String filename = RMAIO.concatPath(_project.getProjectDirectory(), "wat");
					filename = RMAIO.concatPath(filename, "schematics");
					filename = _project.getManagerFileName(filename, RMAIO.userNameToFileName(condition.getName()), "sch");
					RmaFile file = FileManagerImpl.getFileManager().getFile(filename);
					_schematic.setFile(file);
					_project.addManager(_schematic);
					_schematic.saveData();
				}
			}
		}
		else
		{
			condition = _schematic.getCondition();
		}
		
		
		// Now fix up the filename...
		String ext = ".walt";
		String filename = _file.getAbsolutePath();
		// A directory becomes a file inside it, named with RMAIO.userNameToFileName of the
		// alternative name; ".walt" is then appended.
		if (_file.isDirectory())
			filename = filename.concat(File.separator).concat(RMAIO.userNameToFileName(_name));
		// A path already ending in ".walt" is kept as it is; any other path gets ".walt" appended.
		if (!filename.endsWith(ext))
			_file = FileManagerImpl.getFileManager().getFile(filename+ext);
		else
			_file = FileManagerImpl.getFileManager().getFile(filename);
		
		_alternative.setCondition(condition);
		_alternative.setFile(_file);
		_project.addManager(_alternative);
		_alternative.saveData();
		if (_displayManager)
		{
			// Display the Alternative in the viewer...
			BrowserFrame frame = Browser.getBrowserFrame();
			frame.displayManager(_alternative);
		}
		return false;
	}

	public boolean undoCommand()
	{
		// TODO More work needed here...
		return false;
	}

	public String getCommandMessage()
	{
		// Uses _file as resolved by doCommand, so the message names the folder the alternative was
		// saved in.
		Object[] args = new Object[]{_name, _file.getParent()};
		return WatI18n.getI18n("Alternative.Created").format(args);
	}
	
	public WatAlternative getAlternative()
	{
		return _alternative;
	}

}
