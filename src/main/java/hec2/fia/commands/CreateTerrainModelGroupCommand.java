/*
 * Creates a terrain-model grid group stored under the project's "watershed/terrain grids" folder.
 * The manager is added to the project, saved, and always shown in the browser. The name and
 * description come from the panel through the base constructor, but the panel's chosen folder is
 * not used. The base class's undo removes the created manager.
 */
package hec2.fia.commands;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.fia.model.TerrainModelGroupManager;
import hec2.fia.util.FiaI18n;

import java.io.File;

import rma.util.RMAIO;

public class CreateTerrainModelGroupCommand extends CreateGridGroupCommand {

	public CreateTerrainModelGroupCommand(Project p, GenericNewObjectPanel panel) {
		super(p, panel);
	}

	@Override
	public String getCommandMessage() {
		// This needs the group from doCommand, so it must be called after doCommand.
		Object[] args = new Object[] { _currentInundationGroup.getName(),
		                               _currentInundationGroup.getFile().getParent() };
		try {
			return FiaI18n.getI18n("Fia.TerrainDataGroup.Created").format(args);
		} catch (Exception ex) {
		}
		// Null is returned when formatting the localized message throws.
		return null;
	}

	@Override
	public boolean doCommand() {
		// terrain groups always live in the project's terrain grids folder
		RmaFile file = FileManagerImpl.getFileManager()
				.getFile(this._project.getProjectFile().getParent() + "/watershed/terrain grids");
		String name = _name;
		String description = _description;
		// For example, a project file /p/proj.prj gives /p/watershed/terrain grids/ followed by
		// the converted name.
		String fileName = file.getAbsolutePath() + File.separator + RMAIO.userNameToFileName(name);
		// This extension is read with getText, while the other group commands use getLabel.
		String ext = FiaI18n.getI18n("Fia.TerrainModelGroup.FileExt").getText();

		if (!fileName.endsWith(ext)) {
			fileName = fileName + "." + ext;
		}

		file = FileManagerImpl.getFileManager().getFile(fileName);
		this._currentInundationGroup = new TerrainModelGroupManager(name, description);
		this._currentInundationGroup.setFile(file);
		_project.addManager(this._currentInundationGroup);
		this._currentInundationGroup.saveData();

		// Display is unconditional, and the inherited display flag is ignored.
		BrowserFrame frame = Browser.getBrowserFrame();
		frame.displayManager(_currentInundationGroup);

		return true;
	}
}
