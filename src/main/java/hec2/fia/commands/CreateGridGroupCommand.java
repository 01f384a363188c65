package hec2.fia.commands;

import com.rma.client.Browser;
import com.rma.commands.AbstractCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.fia.model.GridGroupManager;

/**
 * Shared state for commands that create a grid group; doCommand here does nothing and returns
 * true.
 */
public class CreateGridGroupCommand extends AbstractCommand {

	String _name;
	String _description;
	/**
	 * Subclasses treat this as the folder for the new group file.
	 */
	RmaFile _file; // could be a directory or a file depending on if we have a panel.
	Project _project;
	GridGroupManager _currentInundationGroup;
	boolean _displayManager = true;

	public CreateGridGroupCommand(Project p, GenericNewObjectPanel panel) {
		this(p, panel.getSelectedName(), panel.getSelectedDescription(), panel.getSelectedFile());
	}

	public CreateGridGroupCommand(Project p, String name, String desc, RmaFile file) {
		this._project = p;
		this._name = name;
		this._description = desc;
		this._file = file;
	}

	@Override
	public boolean doCommand() {
		return true;
	}

	@Override
	public boolean undoCommand() {
		// Undo removes the group only if one was created, and clears it from maps only when the
		// project removal succeeded.
		if (_project != null
				&& _currentInundationGroup != null) {
			boolean success = _project.removeManager(_currentInundationGroup);
			if (success) {
				// notify the Browser to remove this manager from any maps it is displayed on.
				Browser.getBrowserFrame().removeManagerFromAllMaps(_currentInundationGroup);
			}
		}
		return true;
	}

	public void setDisplayManager(boolean display) {
		this._displayManager = display;
	}

	@Override
	public String getCommandMessage() {
		return "";
	}

	public GridGroupManager getCurrentGroup() {
		return _currentInundationGroup;
	}


}
