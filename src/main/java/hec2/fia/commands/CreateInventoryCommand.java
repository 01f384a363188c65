/*
 * Sets up the backing files for a new inventory. It writes an occupancy-type manager and a
 * structure-group manager as dbf files into the parent folder of the chosen file, then adds one
 * base structure group with a localized name and description. The five-argument constructor hands
 * itself to the command manager right away. The panel constructor only stores its inputs and
 * leaves invocation to the caller.
 */
package hec2.fia.commands;

import com.rma.commands.AbstractCommand;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;
import com.rma.util.I18n;

import hec.model.DataObject;

import hec2.fia.model.FiaManager;
import hec2.fia.model.Inventory;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.StructureGroupManager;
import hec2.fia.util.FiaI18n;

public class CreateInventoryCommand extends AbstractCommand {

	Inventory m_currentInventory = null;
	Project m_project;
	GenericNewObjectPanel m_panel;
	String m_name = "";
	String m_description = "";
	RmaFile m_file;  // could be a directory or a file depending on if we have a panel.
	boolean m_readExisting;
	boolean m_displayManager = true;

	public CreateInventoryCommand(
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
		// This runs last, once project, name, description, file and display flag are set.
		cmdManager.invokeCommand(this);
	}

	/**
	 * @param project
	 * @param panel
	 */
	public CreateInventoryCommand(Project project, GenericNewObjectPanel panel) {
		// This form does not invoke itself, so the caller must submit the command.
		this.m_project = project;
		this.m_panel = panel;
	}

	public boolean undoCommand() {
		// TODO undo Inventory creation?
		return true;
	}

	public String getCommandMessage() {
		return "";
	}

	public boolean doCommand() {
		RmaFile file = null;
		String name;
		String description;
		// Panel values win over the constructor fields when a panel is present.
		if (m_panel != null) {
			file = m_panel.getSelectedFile();
			name = m_panel.getSelectedName();
			description = m_panel.getSelectedDescription();
		} else {
			file = m_file;
			name = m_name;
			description = m_description;
		}

		// The parent of the chosen file is used, not the file itself. For example, /p/inv/x gives
		// /p/inv/ and the files /p/inv/occtype.dbf and /p/inv/sgrpdata.dbf.
		String directory = file.getParent() + "/";
		String ext = "dbf";
		file = FileManagerImpl.getFileManager().getFile(directory + "occtype" + "." + ext);
		OccupancyTypeManager om = new OccupancyTypeManager("OccupancyTypeManager");
		// updateManager names the manager, writes it and adds it to the project.
		this.updateManager(om, "OccupancyTypeManager", file, ext);

		// structure group manager - contains one structure group - "base"
		file = FileManagerImpl.getFileManager().getFile(directory + "sgrpdata" + "." + ext);
		StructureGroupManager sgm = new StructureGroupManager(StructureGroupManager.NAME);
		this.updateManager(sgm, "StructureGroupManager", file, ext);

		I18n i18n = FiaI18n.getI18n("Fia.Structure.Model.Base.Name");
		String defaultName = i18n.getText();
		i18n = FiaI18n.getI18n("Fia.Structure.Model.Base.Desc");
		String defaultDesc = i18n.getText();

		// The structure-group manager was already saved empty, so adding the base group needs the
		// second save below.
		DataObject planDefinition = sgm.newDataObject(defaultName, defaultDesc);
		sgm.addNewObject2(planDefinition);

		sgm.saveData();
		// This is cleared after the second save, so the new inventory opens unchanged.
		sgm.setModified(false);

		return true;
	}

	/**
	 * Name and file are set before saveData so the write goes to the right file, and the manager
	 * joins the project only after it is saved.
	 */
	private void updateManager(FiaManager manager, String name, RmaFile file, String fileExt) {
		manager.setName(name);
		manager.setFile(file);
		manager.setModified(false);
		manager.saveData();
		m_project.addManager(manager);
	}

	public Object getInventory() {
		return m_currentInventory;
	}

}
