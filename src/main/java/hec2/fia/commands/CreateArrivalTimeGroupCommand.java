/*
 * Creates a new arrival-time grid group. It builds the group file path from the chosen folder and
 * the user's name, adds the manager to the project, writes it to disk and shows it in the browser
 * if the display flag allows. The grid-group base holds the name, description, folder and display
 * flag set by the constructors, and its undo removes the created manager.
 */
package hec2.fia.commands;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.fia.model.ArrivalTimeGroupManager;
import hec2.fia.util.FiaI18n;

import java.io.File;

import rma.util.RMAIO;

public class CreateArrivalTimeGroupCommand extends CreateGridGroupCommand {

	public CreateArrivalTimeGroupCommand(Project p, GenericNewObjectPanel panel) {
		super(p, panel);
	}

	public CreateArrivalTimeGroupCommand(Project p, String name, String desc, RmaFile file) {
		super(p, name, desc, file);
	}

	@Override
	public String getCommandMessage() {
		// This reads the group that doCommand created, so it must run after doCommand, because the
		// group is null before then.
		Object[] args = new Object[] { _currentInundationGroup.getName(),
		                               _currentInundationGroup.getFile().getParent() };
		try {
			return FiaI18n.getI18n("Fia.InundationGroup.Created").format(args);
		} catch (Exception ex) {
		}
		// Null is returned when formatting the localized message throws.
		return null;
	}

	@Override
	public boolean doCommand() {
		RmaFile file = _file;
		String name = _name;
		String description = _description;
		// _file is treated as a folder. For example, folder /p/grids and the name "Arrival" give
		// /p/grids/ followed by the converted file name.
		String fileName = file.getAbsolutePath() + File.separator + RMAIO.userNameToFileName(name);
		String ext = FiaI18n.getI18n("Fia.InundationGroup.FileExt").getLabel();

		// The extension is added with a dot only when the path does not already end with it.
		if (!fileName.endsWith(ext)) {
			fileName = fileName + "." + ext;
		}

		file = FileManagerImpl.getFileManager().getFile(fileName);
		this._currentInundationGroup = new ArrivalTimeGroupManager(name, description);
		this._currentInundationGroup.setFile(file);
		_project.addManager(this._currentInundationGroup);
		this._currentInundationGroup.saveData();

		// Callers turn display off with setDisplayManager(false) before the command runs.
		if (this._displayManager) {
			BrowserFrame frame = Browser.getBrowserFrame();
			frame.displayManager(_currentInundationGroup);
		}

		return true;
	}

}
