/*
 * Creates or loads a life-sim model, adds it to the project, and keeps it for getLifeSimModel. The
 * constructor passes itself to the command manager once its fields are set. The file is found in
 * one of two ways. With a panel it is the chosen folder plus the converted name with a "dat"
 * extension. Without a panel m_file is used as the full path. An existing file is read, a missing
 * one is written, and the model is then marked unmodified.
 */
package hec2.fia.commands;

import com.rma.commands.AbstractCommand;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.fia.model.lifesim.LifeSimModel;

import java.io.File;

import rma.util.RMAIO;

public class CreateNewLifeSimModel extends AbstractCommand {

	private LifeSimModel mLifeSimModel = null;
	Project m_project;
	GenericNewObjectPanel m_panel;
	String m_name = "";
	String m_description = "";
	RmaFile m_file;  // could be a directory or a file depending on if we have a panel.
	boolean m_readExisting;
	boolean m_displayManager = true;

	public CreateNewLifeSimModel(
			Project project,
			String name,
			String description,
			RmaFile file,
			boolean displayManager) {
		this.m_project = project;
		this.m_name = name;
		this.m_description = description;
		this.m_file = file;
		this.m_displayManager = displayManager;
		cmdManager.invokeCommand(this);
	}

	@Override
	public boolean undoCommand() {
		return true;
	}

	@Override
	public String getCommandMessage() {
		// This uses the constructor's name, so it is empty text when the model was named from a
		// panel.
		return "Creating new Life Sim Model - " + this.m_name;
	}

	@Override
	public boolean doCommand() {

		RmaFile file = null;
		String name;
		String description;
		String fileName;
		if (this.m_panel != null) {
			file = this.m_panel.getSelectedFile();
			name = this.m_panel.getSelectedName();
			description = this.m_panel.getSelectedDescription();
			// For example, folder /p/ls and the name "Run" give /p/ls/ followed by the converted
			// name, with ".dat" added when it does not already end in dat.
			fileName = file.getAbsolutePath() + File.separator + RMAIO.userNameToFileName(name);
			String ext = "dat";
			if (!fileName.endsWith(ext)) {
				fileName = fileName + "." + ext;
			}
			file = FileManagerImpl.getFileManager().getFile(fileName);
		} else {
			file = this.m_file;
			name = this.m_name;
			description = this.m_description;
			fileName = file.getAbsolutePath();
		}


		LifeSimModel lifeSimModel = new LifeSimModel();
		lifeSimModel.setFile(file);
		lifeSimModel.setName(name);
		// An existing file is loaded, and otherwise the new model is written out so that its file
		// exists.
		if (file.exists()) {
			lifeSimModel.readData();
		} else {
			lifeSimModel.saveData();
		}
		lifeSimModel.setModified(false);

		this.m_project.addManager(lifeSimModel);

		// This is stored only at the end, so getLifeSimModel returns null until doCommand
		// completes.
		this.mLifeSimModel = lifeSimModel;

		return true;

	}

	public LifeSimModel getLifeSimModel() {
		return this.mLifeSimModel;
	}

}
