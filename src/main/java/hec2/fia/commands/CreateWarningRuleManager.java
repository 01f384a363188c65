/*
 * Builds a warning rule manager, binds it to a file, then either loads that file or writes a new
 * one, and registers the manager with the current project. The constructor stores its arguments
 * and submits the command straight away. doCommand takes the file, name and description from
 * m_panel when that is set, and otherwise from the constructor values. The created manager is kept
 * so getWarningRuleManager can return it once doCommand has run.
 */
package hec2.fia.commands;

import com.rma.commands.AbstractCommand;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.fia.model.lifesim.warningRule.WarningRuleManager;

import java.io.File;

import rma.util.RMAIO;

public class CreateWarningRuleManager
extends AbstractCommand {
	
	private WarningRuleManager mWarningRuleManager = null;
	Project m_project;
	GenericNewObjectPanel m_panel;
	String m_name="";
	String m_description="";
	RmaFile m_file;
	boolean m_readExisting;
	boolean m_displayManager = true;

	/**
	 * Creates the warning rule manager from the given values and invokes the command.
	 * @param project
	 * @param name
	 * @param description
	 * @param file
	 * @param displayManager
	 */
	public CreateWarningRuleManager(Project project, String name, String description, RmaFile file, boolean displayManager)

	{
		m_project = project;
		m_name = name;
		m_description = description;
		m_file = file;
		m_displayManager = displayManager;
		
		// The command is submitted while still being constructed, so every field that doCommand
		// reads must already be assigned above.
		cmdManager.invokeCommand(this);
	}

	/**
	 * Undo does nothing to the registered manager and still reports success.
	 */
	public boolean undoCommand(){
		return true;
	}

	public String getCommandMessage(){
		return "Creating new Life Sim Warning Rule Manager - " + m_name;
	}

	public boolean doCommand()
	{
		String absoluteFileName="";
		
		RmaFile file = null;
		String name = null;
		String description = null;
		
		if (m_panel != null)
		{
			file = m_panel.getSelectedFile();
			name = m_panel.getSelectedName();
			description = m_panel.getSelectedDescription();
			
			String extension = "dat";

			// In the panel branch the selected file is a folder, so the path is that folder plus
			// the converted name; for a folder /p and a converted name rules this gives
			// /p/rules.dat.
			absoluteFileName = file.getAbsolutePath() + File.separator + RMAIO.userNameToFileName(name);
			if (!absoluteFileName.endsWith(extension))
				absoluteFileName += "." + extension;
			file = FileManagerImpl.getFileManager().getFile(absoluteFileName);
		}
		else
		{
			// Here the constructor's file is used exactly as given, with no folder joining and no
			// extension added.
			file = m_file;
			name=m_name;
			description=m_description;
			absoluteFileName = file.getAbsolutePath();
		}

		WarningRuleManager warningRuleManager = new WarningRuleManager();

		warningRuleManager.setFile(file);
		warningRuleManager.setName(name);
		
		//If the file already exists, read the values, otherwise write a new file
		if (file.exists()) {
			warningRuleManager.readData();
		}
		else {
			warningRuleManager.saveData();
		}
		
		// Cleared so the state just read or written counts as unchanged.
		warningRuleManager.setModified(false);
		
		m_project.addManager( warningRuleManager );
		
		// Stored only after registration; until doCommand runs the getter returns null.
		mWarningRuleManager = warningRuleManager;
		return true;
		
	} // end of doCommand()


	public WarningRuleManager getWarningRuleManager(){
		return mWarningRuleManager;
	}
	
} // end of class
