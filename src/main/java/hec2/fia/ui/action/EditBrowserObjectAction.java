/*
 * Base browser action that opens the editor for a project manager of the type returned by
 * getObjectClass(). actionPerformed finds the current project's container node for that type and
 * calls editManager() on its first ManagerNode child. Subclasses supply the type; with the base
 * null the action returns without doing anything. The ProjectListener callbacks enable the action
 * when a project opens and disable it when the project closes.
 */
package hec2.fia.ui.action;

import com.rma.client.BrowserAction;
import com.rma.client.BrowserI18n;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.model.ManagerContainer;
import com.rma.model.Project;
import com.rma.ui.AbstractContainerNode;
import com.rma.ui.ManagerNode;
import com.rma.util.I18n;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.tree.TreeNode;

public class EditBrowserObjectAction extends BrowserAction 
                                        implements ProjectListener {
  /**
   * Constructor
   */
  public EditBrowserObjectAction(String name, Object methodContainer, String methodName) {
    super(name, methodContainer, methodName);
    
    //descriptive text
    I18n i18n = BrowserI18n.getI18n("ManagerNode.EditManagerMenu");
    // This generic edit-manager label is set first; subclasses overwrite NAME after calling this
    // constructor.
    putValue(Action.NAME, i18n.getText()); 
    
    //add action to list for later shutdown
    getActionList().add(this);
    
    //browser needs to be open for this to do anything
    setNeedsProject(true);
  }
  
  /** 
   * Event occurred for this action
   * 
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    Project p = Project.getCurrentProject();
    if (p == null)
      return;

    // A null class means there is no target type, so there is nothing to look up.
    Class cls = getObjectClass();
    if (cls == null)
      return;
    
    ManagerContainer cn = p.getContainerNodeForManager(cls);
    if (cn == null)
      return;
    // Children can only be walked through AbstractContainerNode, so other container kinds end the
    // action.
    if (!(cn instanceof AbstractContainerNode))
      return;

    int nodeCnt = ((AbstractContainerNode) cn).getChildCount();
    if (nodeCnt == 0)
      return;
    
    //edit the first manager node found
    for (int i=0; i<nodeCnt; i++) {
      TreeNode node = ((AbstractContainerNode) cn).getChildAt(i);
      if (node == null)
        continue;
      if (node instanceof ManagerNode) {
        ((ManagerNode) node).editManager();
        return;
      }
    }
  }
  
  /**
   * Hook for subclasses; the null returned here makes actionPerformed stop before touching the
   * project tree.
   */
  public Class getObjectClass() {
    return null;
  }
  
  public void projectOpened(ProjectEvent evt) {
    setEnabled(true);
  }

  /**
   * Browser has been closed
   * 
   * @param evt ProjectEvent
   */
  public void projectClosed(ProjectEvent evt) {
    setEnabled(false);
  }
 
  public void childProjectOpened(ProjectEvent evt) {}
  public void childProjectClosed(ProjectEvent evt) {}
  public void projectLoaded(ProjectEvent evt){}
  public void projectSaved(ProjectEvent evt) {}
}
