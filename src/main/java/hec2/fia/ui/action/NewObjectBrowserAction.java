/*
 * Base for "new object" menu actions. It asks the current project for the container node that
 * manages getObjectClass(), then tells that node to create an object. It also listens to project
 * open and close events to enable or disable itself.
 */
package hec2.fia.ui.action;

import com.rma.client.BrowserAction;
import com.rma.client.BrowserI18n;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.model.ManagerContainer;
import com.rma.model.Project;
import com.rma.ui.AbstractContainerNode;
import com.rma.util.I18n;

import java.awt.event.ActionEvent;

public class NewObjectBrowserAction extends BrowserAction implements ProjectListener{

    /**
     * Creates a new instance of NewObjectBrowserAction
     */
    public NewObjectBrowserAction(String name, String methodContainer, String methodName) {
        super(name, methodContainer, methodName);
        // Sets a generic label and icon; subclasses then replace the name with their own text.
        I18n i18n = BrowserI18n.getI18n("NewObject.Menu");
        putValue("Name", i18n.getText());
        putValue("SmallIcon", i18n.getIcon());

        this.getActionList().add(this);
        setNeedsProject(true);
    }

    /**
     * The default null makes actionPerformed() do nothing; subclasses return the manager class to
     * create.
     */
    public Class getObjectClass() {
        return null;
    }
    
    @Override
    public void actionPerformed(ActionEvent e){
        Project p = Project.getCurrentProject();
        if (p == null)
            return;
        Class cls = getObjectClass();
        if (cls == null)
            return;
        // Only an AbstractContainerNode creates objects here; any other container type is ignored
        // without a message.
        ManagerContainer cn = p.getContainerNodeForManager(cls);
        if (cn!=null && cn instanceof AbstractContainerNode){
            AbstractContainerNode acn = (AbstractContainerNode)cn;
            acn.createNewObject();
        }
    }
    @Override
    public void setEnabled(boolean b){
        super.setEnabled(b);
    }
    /**
     * Opening a project enables the action and closing one disables it; the other project events
     * leave its state unchanged.
     */
    public void projectOpened(ProjectEvent evt){
        setEnabled(true);
    }
    public void projectClosed(ProjectEvent evt){
        setEnabled(false);
    }
    public void childProjectOpened(ProjectEvent evt) {
         }

    public void childProjectClosed(ProjectEvent evt) {
         }

    public void projectLoaded(ProjectEvent evt) {
         }

    public void projectSaved(ProjectEvent evt) {
         }
}
