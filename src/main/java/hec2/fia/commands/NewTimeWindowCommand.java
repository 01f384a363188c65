/*
 * Creates a time window manager from the values entered on a NewTimeWindowPanel, registers it with
 * the project and writes it to disk. The constructor only stores the project and panel. doCommand
 * builds the target file from the panel's folder and name, fills in the name, description, file
 * and start, end and lookback times, then adds the window to the project and saves it.
 * undoCommand, getCommandMessage and getTimeWindow all rely on the window created by doCommand.
 */
package hec2.fia.commands;

import com.rma.commands.AbstractCommand;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.editors.NewTimeWindowPanel;
import hec2.fia.model.TimeWindow;
import hec2.fia.util.FiaI18n;

import java.io.File;

import rma.util.RMAIO;

public class NewTimeWindowCommand extends AbstractCommand
{
	TimeWindow m_currentTimeWindow = null;
	Project m_project = null;;
	NewTimeWindowPanel m_panel = null;
	
	public NewTimeWindowCommand(Project project, NewTimeWindowPanel panel) 
	{
		m_project = project;
		m_panel = panel;
	}

	public boolean undoCommand()
	{
		// Before doCommand has run, or without a project, there is nothing to remove, so undo
		// reports success.
		if (  m_project != null && m_currentTimeWindow != null )
			return m_project.removeManager( m_currentTimeWindow );
		else
			return true;
	}
	
	public String getCommandMessage()
	{
		// m_currentTimeWindow is null until doCommand runs, so calling this earlier throws a
		// NullPointerException; the message gets the window's name and the folder holding its
		// file.
		Object[] args = { m_currentTimeWindow.getName(), m_currentTimeWindow.getFile().getParent() };
		
		return FiaI18n.getI18n( "Fia.TimeWindow.Created" ).format( args );
	}
	
	public boolean doCommand()
	{
		String absoluteFileName = "";
		RmaFile file = m_panel.getSelectedFile();
		String name = m_panel.getSelectedName();
		String description = m_panel.getSelectedDescription();
		// The extension comes from the localized resources, not from a fixed string.
		String extension = FiaI18n.getI18n("Fia.TimeWindowExtension").getText();

		// The panel's selected file is a folder; the converted name is joined to it, and the
		// extension is appended only when the path does not already end with it.
		absoluteFileName = file.getAbsolutePath()+ File.separator + RMAIO.userNameToFileName( name );
		if (!absoluteFileName.endsWith(extension) )
			absoluteFileName+="."+extension;
		file = FileManagerImpl.getFileManager().getFile(absoluteFileName);

		m_currentTimeWindow = new TimeWindow();
		
		// initialize the manager
		
		m_currentTimeWindow.setName(name);
		m_currentTimeWindow.setDescription(description);
		m_currentTimeWindow.setFile(file);
		m_currentTimeWindow.setStartTime(m_panel.getStartDate());
		m_currentTimeWindow.setEndTIme(m_panel.getEndDate());
		m_currentTimeWindow.setLookbackTime(m_panel.getLookbackDate());
		// The window is registered with the project before saveData writes its file.
		m_project.addManager(m_currentTimeWindow);
		m_currentTimeWindow.saveData();
		
		return true;
	}

	public TimeWindow getTimeWindow (){
		return m_currentTimeWindow;
	}
} // end of class
