/*
 * Creates or loads the project's global data object and adds it to the project. The constructor
 * stores its inputs and then passes itself to the command manager. doCommand resolves the target
 * file and then branches: if the file exists its contents are read, and otherwise a new file is
 * written. In both cases the object is then marked unmodified and registered with the project.
 */
package hec2.fia.commands;

import com.rma.commands.AbstractCommand;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.fia.model.GlobalData;
import hec2.fia.util.FiaI18n;

import java.io.File;

import rma.util.RMAIO;

public class CreateGlobalDataCommand extends AbstractCommand {

	/**
	 * This stays null until doCommand runs, and getCommandMessage returns empty text while it is
	 * null.
	 */
	GlobalData m_currentGlobalData = null;
	Project m_project;
	GenericNewObjectPanel m_panel;
	String m_name = "";
	String m_description = "";
	RmaFile m_file;  // could be a directory or a file depending on if we have a panel.
	boolean m_readExisting;
	boolean m_displayManager = true;

	public CreateGlobalDataCommand(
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
		// This is invoked as the last step of the constructor, after every field it depends on has
		// been set.
		cmdManager.invokeCommand(this);
	}

	public boolean undoCommand() {
		// TODO Code for undoCommand()
		throw new java.lang.UnsupportedOperationException("Method undoCommand() not yet implemented.");
	}

	/**
	 * The message arguments are the object's name and the folder that holds its file.
	 */
	public String getCommandMessage() {
		if (m_currentGlobalData == null)
			return "";

		Object[] args = new Object[] {
			m_currentGlobalData.getName(),
			m_currentGlobalData.getFile().getParent()
		};
		return FiaI18n.getI18n("Fia.GlobalDataCreated").format(args);
	}

	public boolean doCommand() {
		RmaFile file = null;
		String name;
		String description;
		String fileName;

		// With a panel, the selected file is a folder and the name becomes a file in it with the
		// inventory extension. Without a panel, m_file is used as the full file path.
		if (m_panel != null) {
			file = m_panel.getSelectedFile();
			name = m_panel.getSelectedName();
			description = m_panel.getSelectedDescription();
			fileName = file.getAbsolutePath() + File.separator + RMAIO.userNameToFileName(name);
			String ext = FiaI18n.getI18n("Fia.InventoryExtension").getLabel();
			if (!fileName.endsWith(ext))
				fileName = fileName + "." + ext;
		} else {
			file = m_file;
			name = m_name;
			description = m_description;
			// The given path is used as-is, and no extension is added.
			fileName = file.getAbsolutePath();
		}

		file = FileManagerImpl.getFileManager().getFile(fileName);
		m_currentGlobalData = new GlobalData();
		m_currentGlobalData.setName(name);
		m_currentGlobalData.setDescription(description);
		m_currentGlobalData.setFile(file);
		// An existing file is loaded, and a missing one is created by writing the new object out.
		if (file.exists())
			m_currentGlobalData.readData();
		else
			m_currentGlobalData.saveData();
		// The flag is cleared after the read or the save, so the object does not start out
		// reported as changed.
		m_currentGlobalData.setModified(false);

		m_project.addManager(m_currentGlobalData);

		return true;
	}

}
