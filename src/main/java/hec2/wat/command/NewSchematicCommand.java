/*
 * Creates a schematic from panel input: a new condition in the project's first ConditionManager,
 * plus a SchematicManager saved to a file with extension "sch" in the directory chosen in the
 * panel. The constructor invokes the command immediately, and doCommand reads the panel's name and
 * description at that point. _created records whether a manager was actually made, and it decides
 * both whether the manager is displayed and whether a success message is given.
 */
package hec2.wat.command;

import com.rma.client.Browser;
import com.rma.commands.AbstractCommand;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.watershed.model.Condition;

import hec2.wat.model.SchematicManager;
import hec2.wat.model.WatProject;
import hec2.wat.ui.NewSchematicPanel;
import hec2.wat.util.WatI18n;
import hec2.watershed.model.ConditionManager;

import java.util.List;

import rma.util.RMAIO;

public class NewSchematicCommand extends AbstractCommand
{
	private WatProject _project;
	private NewSchematicPanel _panel;
	private SchematicManager _schematic;
	private String _name;
	/**
	 * True only when a new SchematicManager was added; false when a condition or manager with that
	 * name already existed.
	 */
	private boolean _created;
	private String _desc;
	
	
	public NewSchematicCommand(WatProject project, NewSchematicPanel panel)
	{
		_project = project;
		_panel = panel;
		cmdManager.invokeCommand(this);
	}
	
	public boolean doCommand()
	{
		// Figure out if name exists.
		List conditions = _project.getManagerListForType(ConditionManager.class);
		_name = _panel.getSelectedName();
		_desc = _panel.getSelectedDescription();
		ConditionManager cmgr = (ConditionManager) conditions.get(0);

		// If we don't have a schematic, let's create one with the same name... 
		Condition condition = (Condition) cmgr.getObject(_name);
		// An existing condition with that name means nothing is created and no message is given.
		if (condition == null)
		{
			condition = (Condition) cmgr.newDataObject(_name, _desc);
			condition = (Condition) cmgr.addNewObject2(condition);
			
			_schematic = (SchematicManager) _project.getManager(_name, SchematicManager.class);
			if (_schematic == null)
			{
				_schematic = new SchematicManager(cmgr, condition);
				_schematic.setAlignment(_panel.getSelectedStreamAlignment());
				// The file name is built from the panel's selected directory and the condition's
				// name.
				String filename = _project.getManagerFileName(_panel.getSelectedFile().getAbsolutePath(), RMAIO.userNameToFileName(condition.getName()), "sch");
				RmaFile file = FileManagerImpl.getFileManager().getFile(filename);
				_schematic.setFile(file);
				_project.addManager(_schematic);
				_created = true;
				_schematic.saveData();
			}
		}
		if (_created)
			Browser.getBrowserFrame().displayManager(_schematic);
		return false;
	}

	public String getCommandMessage()
	{
		if (_created)
		{
			Object[] args = new Object[]{_name, ""};
			String msg = WatI18n.getI18n("Schematic.Created").format(args);
			return msg;
		}
		// Null when nothing was created.
		return null;
	}

	public boolean undoCommand()
	{
		return false;
	}

}
