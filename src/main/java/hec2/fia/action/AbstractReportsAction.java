/*
 * Base browser action that adds itself to the shared action list and to the static project
 * listeners. It enables itself when a project opens and disables itself when one closes, and
 * ignores the other project events.
 */
package hec2.fia.action;

import com.rma.client.BrowserAction;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.model.Project;

public class AbstractReportsAction extends BrowserAction implements ProjectListener
{
    
    /** Creates a new instance of AbstractReportsAction */
    public AbstractReportsAction()
    {
        this("", null, "");
    }

    
    public AbstractReportsAction(String name, Object methodContainer, String methodName) 
    {
        super(name, methodContainer, methodName);
        
        getActionList().add(this);
        // Because the listener is static, each constructed instance keeps receiving open and close
        // events for projects opened later.
        Project.addStaticProjectListener(this);
    }
    
    public void projectOpened(ProjectEvent evt) 
    {
        setEnabled(true);
    }

    public void projectClosed(ProjectEvent evt) 
    {
        setEnabled(false);
    }

    public void childProjectOpened(ProjectEvent evt) 
    {
    }
    
    public void childProjectClosed(ProjectEvent evt) 
    {
    }
    
    public void projectLoaded(ProjectEvent evt) 
    {
    }

    public void projectSaved(ProjectEvent evt) 
    {
        
    }
   
}
