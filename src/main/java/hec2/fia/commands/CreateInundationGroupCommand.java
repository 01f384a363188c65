package hec2.fia.commands;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.fia.model.InundationGroupManager;
import hec2.fia.util.FiaI18n;

import java.io.File;

import rma.util.RMAIO;

public class CreateInundationGroupCommand extends CreateGridGroupCommand {

	public CreateInundationGroupCommand(Project p, GenericNewObjectPanel panel) {
		super(p, panel);
	}

	public CreateInundationGroupCommand(Project p, String name, String desc, RmaFile file) {
		super(p, name, desc, file);
	}

	@Override
	public String getCommandMessage() {
		Object[] args = new Object[] { _currentInundationGroup.getName(),
		                               _currentInundationGroup.getFile().getParent() };
		try {
			return FiaI18n.getI18n("Fia.InundationGroup.Created").format(args);
		} catch (Exception ex) {
		}
		return null;
	}

	@Override
	public boolean doCommand() {
		RmaFile file = _file;
		String name = _name;
		String description = _description;
		String fileName = file.getAbsolutePath() + File.separator + RMAIO.userNameToFileName(name);
		String ext = FiaI18n.getI18n("Fia.InundationGroup.FileExt").getLabel();

		if (!fileName.endsWith(ext)) {
			fileName = fileName + "." + ext;
		}

		file = FileManagerImpl.getFileManager().getFile(fileName);
		this._currentInundationGroup = new InundationGroupManager(name, description);
		this._currentInundationGroup.setFile(file);
		_project.addManager(this._currentInundationGroup);
		this._currentInundationGroup.saveData();

		if (this._displayManager) {
			BrowserFrame frame = Browser.getBrowserFrame();
			frame.displayManager(_currentInundationGroup);
		}

		return true;
	}

}
