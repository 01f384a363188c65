/*
 * Creates a duration grid group and shows it. The group file path is the chosen folder plus the
 * converted name and the group extension. The manager is added to the project, saved, and then
 * always displayed in the browser. The grid-group base holds the inputs taken from the panel, and
 * its undo removes the created manager.
 */
package hec2.fia.commands;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.fia.model.DurationGroupManager;
import hec2.fia.model.GridGroupManager;
import hec2.fia.util.FiaI18n;

import java.io.File;

import rma.util.RMAIO;

public class CreateDurationGroupCommand extends CreateGridGroupCommand {

	public CreateDurationGroupCommand(Project p, GenericNewObjectPanel panel) {
		super(p, panel);
	}

	@Override
	public String getCommandMessage() {
		// This is null until doCommand has run, so the message must be requested afterwards.
		GridGroupManager m = this.getCurrentGroup();
		Object[] args = new Object[] { m.getName(), m.getFile().getParent() };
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

		String fileName = file.getAbsolutePath() + File.separator + RMAIO.userNameToFileName(name);
		String ext = FiaI18n.getI18n("Fia.InundationGroup.FileExt").getLabel();

		// The extension is added with a dot only if the path lacks it.
		if (!fileName.endsWith(ext)) {
			fileName = fileName + "." + ext;
		}

		file = FileManagerImpl.getFileManager().getFile(fileName);
		this._currentInundationGroup = new DurationGroupManager(name, description);
		this._currentInundationGroup.setFile(file);
		_project.addManager(this._currentInundationGroup);
		this._currentInundationGroup.saveData();

		// The inherited display flag is not consulted, so the group is always shown.
		BrowserFrame frame = Browser.getBrowserFrame();
		frame.displayManager(_currentInundationGroup);

		return true;
	}
}
