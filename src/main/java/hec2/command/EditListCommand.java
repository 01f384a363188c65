/*
 * Undoable command that replaces a list's model with a new one built from the given objects,
 * optionally sorted, and puts the original model back on undo.
 */
package hec2.command;

import com.rma.commands.AbstractCommand;
import com.rma.commands.CommandManager;

import javax.swing.ListModel;

import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;

public class EditListCommand extends AbstractCommand
{
	private ListModel _origListModel;
	private Object[] _newListOfObjs;
	private boolean _sort;
	private CommandManager _cmdManager;
	private RmaJList _selectedJList;

	public EditListCommand(RmaJList selectedJList, Object[] selObjs,
		boolean sort, CommandManager mgr)
	{
		// Captured before the command is handed off, so undo restores the model that was in place
		// at construction.
		_origListModel = selectedJList.getModel();
		_selectedJList = selectedJList;
		_newListOfObjs = selObjs;
		_sort = sort;
		_cmdManager = mgr;
		// All fields are assigned before this hand-off.
		_cmdManager.invokeCommand(this);
	}

	public boolean doCommand()
	{
		_selectedJList.setModel(new RmaListModel(_sort,_newListOfObjs));
		return true; 
	}

	public boolean undoCommand()
	{
		_selectedJList.setModel(_origListModel);
		return true;
	}

	public String getCommandMessage()
	{
		return null;
	}
}
