/*
 * Menu action that adds an internet street map to the current project. It is enabled only when a
 * real project is open with a coordinate system that exists and is not named X-Y, and it rechecks
 * this whenever a project opens. Running it makes sure a maps/streetmaps.osm file exists beside
 * the project file, creating the folder and an empty file if needed, and then builds an add-map
 * command for that file.
 */
package hec2.fia.action;

import com.rma.client.BrowserAction;
import com.rma.commands.AddMapCommand;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.model.Project;

import hec.map.crs.CoordinateReferenceSystem;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

public class AddOsmMapAction extends BrowserAction
{

    public AddOsmMapAction()
    {
        super("", null, "AddOsmMapAction");
        
        String name = "Add Internet Map";
        
        putValue(Action.NAME, name);        
        setNeedsProject(true);        
        
        Project p = Project.getCurrentProject();
        // The project captured here is the one current at construction; the listener below
        // looks up the current project again when later projects open.
        updateState(p);
        
        Project.addStaticProjectListener(new ProjectListener()
        {

            @Override
            public void projectOpened(ProjectEvent evt)
            {
                // Closing a project leaves the enabled state unchanged, because only an opening
                // project triggers a recheck.
                updateState(Project.getCurrentProject());
            }

            @Override
            public void projectClosed(ProjectEvent evt)
            {
            }

            @Override
            public void projectLoaded(ProjectEvent evt)
            {
            }

            @Override
            public void projectSaved(ProjectEvent evt)
            {
            }

            @Override
            public void childProjectOpened(ProjectEvent evt)
            {
            }

            @Override
            public void childProjectClosed(ProjectEvent evt)
            {
            }
        });        
    }
    
    private void updateState(Project p)
    {
        setEnabled(checkState(p));
    }
    
    private boolean checkState(Project p)
    {        
        // When isNoProject reports true, the action is disabled without reading the coordinate
        // system.
        if(p.isNoProject())
        {
            return false;
        }
        
        CoordinateReferenceSystem coordinateReferenceSystem = p.getCoordinateReferenceSystem();
        
        // A missing system or one named X-Y in any letter case disables the action; for example, a
        // system named "x-y" gives false, while any other non-null name gives true.
        if(coordinateReferenceSystem != null && !coordinateReferenceSystem.getName().equalsIgnoreCase("X-Y"))
        {
            return true;
        }
        else
        {
            return false;                    
        }
        
    }

    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        Project p = Project.getCurrentProject();
        File parentFile = p.getProjectFile().getParentFile();
        
        // The map file sits at a fixed path relative to the project, so repeated runs reuse the
        // same file.
        String path = parentFile.getAbsolutePath() + "/maps/streetmaps.osm";
        File f = new File(path);

        try
        {
            File pf = f.getParentFile();
            if(!pf.exists())
            {
                pf.mkdirs();
            }
            
            if(!f.exists())
            {
                // Files.createFile throws if the file appears between the exists check and this
                // call; that IOException is logged below.
                Path createFile = Files.createFile(f.toPath());   
                f = createFile.toFile();
            }
            
            AddMapCommand addMapCommand = new AddMapCommand(p, f, false);        

        }
        catch (IOException ex)
        {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        
        
        
    }
    
    
    
}
