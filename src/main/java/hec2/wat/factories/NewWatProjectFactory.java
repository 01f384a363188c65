/*
 * Builds WAT projects from the new-project dialog, or wraps an existing project file.
 * createNewObjectPanel makes a fresh panel, prefilled from the inherited _existingProject and
 * _startDir, and createProject later reads its choices. createNewProject has the panel save before
 * the superclass flow runs. Only when the file does not exist yet does createProject add a default
 * stream alignment, study managers, directories and a toolbar. It then defers map loading and the
 * first schematic display to the Swing event thread, while validatePanel rejects a missing default
 * alternative name.
 */
package hec2.wat.factories;

import com.rma.client.Browser;
import com.rma.client.NewBrowserProjectFactory;
import com.rma.commands.CreateStreamAlignment;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.map.SelectedMapsList;
import com.rma.model.Project;
import com.rma.ui.NewProjectPanel;

import hec2.wat.model.SchematicManager;
import hec2.wat.model.WatProject;
import hec2.wat.ui.NewWatProjectPanel;
import hec2.wat.util.WatI18n;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.JComponent;

public class NewWatProjectFactory extends NewBrowserProjectFactory
{
	private NewWatProjectPanel _newpanel;
	/**
	 * Copied into each new panel by createNewObjectPanel, so it must be set before that call to
	 * take effect.
	 */
	private boolean _saveAsPanel;
	
	/**
	 * Whether the panel be used in a "save as" setting.
	 * @param saveAs
	 */
	public void setSaveAsPanel(boolean saveAs)
	{
		_saveAsPanel = saveAs;
	}
	
	@Override
	public JComponent createNewObjectPanel()
	{
		// A new panel on every call; createProject reads the default-alternative choice and
		// selected maps from the latest one.
		_newpanel = new NewWatProjectPanel();
		_newpanel.setSaveAsPanel(_saveAsPanel);
		// When the superclass holds an existing project, the panel starts with its name,
		// description, file and coordinate reference system.
		if( _existingProject != null )
		{
			_newpanel.setSelectedName(_existingProject.getName());
			_newpanel.setSelectedDescription(_existingProject.getDescription());
			_newpanel.setSelectedFile(_existingProject.getProjectFile());
			_newpanel.setCoordinateReferenceSystem(_existingProject.getCoordinateReferenceSystem());
		}
		if( _startDir != null )
		{
			_newpanel.setDirectory(_startDir);
		}
		return _newpanel;
	}
	
	@Override
	protected Object createNewProject(NewProjectPanel panel)
	{
		if( panel instanceof NewWatProjectPanel )
		{
			((NewWatProjectPanel)panel).savePanel();
		}
		return super.createNewProject(panel);
	}
	
	public Project createProject(String name, String description, RmaFile file)
	{
		boolean createDefaultManagers = false;
		// a new project file gets the default managers
		if( !file.exists() )
		{
			createDefaultManagers = true;
		}
		WatProject p = new WatProject(null, file);
		if( name != null )
			p.setName(name);
		if( description != null )
			p.setDescription(description);
		
		if( createDefaultManagers )
		{
			String dir = p.getProjectDirectory();
			String path = dir + "/stream.align";
			RmaFile alignFile = FileManagerImpl.getFileManager().getFile(path);
			
			CreateStreamAlignment cmd = new CreateStreamAlignment(
				p,
				WatI18n.getI18n("StreamAlignment.DefaultName").getText(),
				"",
				alignFile,
				alignFile.exists(),
				false);
			// Saved right away, so the alignment's data is written as part of creating the
			// project.
			cmd.getAlignment().saveData();
			String defAltName = null;
			
			// defAltName stays null when no panel was created or the user did not ask for a
			// default alternative; createStudyManagers receives that null.
			if( _newpanel != null && _newpanel.shouldCreateDefaultAlt() )
				defAltName = _newpanel.getDefaultAltName();
			p.createStudyManagers(defAltName);
			p.createDirectories();
			p.createProgramToolbar();
			
			// Captured now, before the project opens, so the listener below can show the first
			// schematic manager once it does.
			final List altList = p.getManagerListForType(SchematicManager.class);
			// A one-shot static listener: on the first projectOpened event it queues display of
			// the first schematic, if there is one, on the event thread and then unregisters
			// itself; all other events are ignored.
			Project.addStaticProjectListener(
				new ProjectListener()
				{
					@Override
					public void childProjectClosed(ProjectEvent evt) {}
					@Override
					public void childProjectOpened(ProjectEvent evt) {}
					@Override
					public void projectClosed(ProjectEvent evt) {}
					@Override
					public void projectLoaded(ProjectEvent evt) {}

					@Override
					public void projectOpened(ProjectEvent evt)
					{
						if( altList.size() > 0 )
							EventQueue.invokeLater(new Runnable()
							{
								@Override
								public void run()
								{
									Browser.getBrowserFrame().displayManager((SchematicManager)altList.get(0));
								}
							});
						// Removed even when there is no schematic, so it does not fire again for a
						// later project.
						Project.removeStaticProjectListener(this);
					}

					@Override
					public void projectSaved(ProjectEvent evt) {}
				});
		}
		
		// Runs for both new and existing files whenever a panel exists; the maps are added later
		// on the event thread, and the panel's selection list is then cleared so its next use
		// starts empty.
		if( _newpanel != null )
		{
			final SelectedMapsList sml = _newpanel.getSelectedMapsList();
			EventQueue.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					Browser.getBrowserFrame().addMaps(sml);
					if( sml != null )
						sml.clear();
				}
			});
		}
		
		return p;
	}
	
	@Override
	protected void validatePanel(NewProjectPanel panel) 
	{
		super.validatePanel(panel);
		if( panel instanceof NewWatProjectPanel )
		{
			NewWatProjectPanel watPanel = (NewWatProjectPanel)panel;
			if( watPanel.shouldCreateDefaultAlt() )
			{
				String name = watPanel.getDefaultAltName();
				// Checked only when a default alternative is requested, after the superclass
				// checks pass; a null or empty name aborts with a localized IllegalStateException.
				if( name == null || name.length() == 0 )
				{
					throw new IllegalStateException(
						WatI18n.getI18n("NewWatProject.Msg.MissingAltName").getText());
				}
			}
		}
	}	
}
