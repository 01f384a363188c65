/*
 * Copies a schematic under a new name. A new condition is made in the same ConditionManager,
 * filled through copyInto with the source condition, and wrapped in a new SchematicManager. That
 * manager is saved in the project directory and added to the project. The constructor invokes the
 * command at once.
 */
package hec2.wat.command;

import com.rma.client.BrowserI18n;
import com.rma.commands.AbstractCommand;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.watershed.model.Condition;

import hec2.wat.model.SchematicManager;
import hec2.watershed.model.ConditionManager;

import rma.util.RMAIO;

public class SaveSchematicManagerAsCmd extends AbstractCommand
{
	private SchematicManager _manager;
	private String _newName;
	private String _newDescription;
	
	public SaveSchematicManagerAsCmd(SchematicManager manager, String newName, String newDescription)
	{
		_manager = manager;
		_newName = newName;
		_newDescription = newDescription;
		cmdManager.invokeCommand(this);
	}
	
	public boolean doCommand()
	{
		Condition cond = _manager.getCondition();
		Condition newC = (Condition) cond.getDataList().getObject(_newName);
		// If a condition already has the new name, nothing is created or saved.
		if (newC == null)
		{
			newC = (Condition) cond.getDataList().newDataObject(_newName, _newDescription);
			newC.copyInto(cond);
			// Name and description are set after copyInto, so the new condition carries the new
			// values.
			newC.setName(_newName);
			newC.setDescription(_newDescription);
			cond.getDataList().addNewObject(newC);
			SchematicManager sm = new SchematicManager((ConditionManager)cond.getDataList(), newC);
			String filename = _manager.getProject().getProjectDirectory();
			filename = _manager.getProject().getManagerFileName(filename, RMAIO.userNameToFileName(newC.getName()), "sch");
			RmaFile file = FileManagerImpl.getFileManager().getFile(filename);
			sm.setFile(file);
			// The copy keeps the source schematic's alignment.
			sm.setAlignment(_manager.getAlignment());
			sm.saveData();
			_manager.getProject().addManager(sm);
		}
		return false;
	}

	public boolean undoCommand()
	{
		return false;
	}
	
	public String getCommandMessage()
	{
		// Message arguments are the source manager's name and the new name.
		Object[] args = new Object[]{_manager.getName(), _newName};
		return BrowserI18n.getI18n("Manager.SaveAsSuccessful").format(args);
	}

}
