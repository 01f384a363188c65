package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.client.BrowserI18n;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.util.I18n;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Delete FIA object from browser.
 *
 */
public class DeleteBrowserObjectAction extends BrowserAction 
                                        implements ProjectListener {
  /**
   * Constructor
   */
  public DeleteBrowserObjectAction(String name, Object methodContainer, String methodName) {
    // The menu text is the localized delete label with the browser's project label put into it.
    super(name, methodContainer, methodName);
    
    //descriptive text
    Object[] args = { Browser.getBrowser().getProjectLabel() };
    I18n i18n = BrowserI18n.getI18n("BrowserFrame.DeleteFromMenu");
    MessageFormat mf = new MessageFormat(i18n.getText());
    putValue(Action.NAME, mf.format(args));
    putValue(Action.SMALL_ICON, i18n.getIcon());
    
    //add action to list for later shutdown
    BrowserAction.getActionList().add(this);
    
    //browser needs to be open for this to do anything
    setNeedsProject(true);
  }  
  
  /** 
   * Event occurred for this action
   * 
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    deleteObject();
  }
  
  /**
   * Returns the removed manager, or null when there is no project, no class, no managers of that
   * class, the user cancels, or the removal fails.
   */
  public Object deleteObject() {
    Project p = Project.getCurrentProject();
    if (p == null)
      return null;

    Class cls = getObjectClass();
    if (cls == null)
      return null;

    // An empty list returns early, which also keeps objects[0] below from failing.
    List managerProxyList = p.getManagerProxyListForType(cls);
    if (managerProxyList == null || managerProxyList.size() == 0)
      return null;
    
    // The first proxy is preselected; the choice list shows each proxy as text.
    Object[] objects = managerProxyList.toArray();
    BrowserFrame frame = Browser.getBrowserFrame();
    ManagerProxy selectedProxy = (ManagerProxy) JOptionPane.showInputDialog(frame,
        "Delete", "Delete", JOptionPane.QUESTION_MESSAGE, null, objects, objects[0]);

    if (selectedProxy == null) {
      return null;
    }

    boolean success = p.removeManager(selectedProxy.getManager());
    if (success)
      return selectedProxy.getManager();
    else
      return null;
  }

  /**
   * Subclasses return the manager class to delete; null turns both the menu action and
   * deleteObject into no-ops.
   */
  public Class getObjectClass() {
    return null;
  }
  
  /**
   * Browser has been opened
   * 
   * @param evt ProjectEvent
   */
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
  
  //not used, required by the interface
  public void childProjectOpened(ProjectEvent evt) {}
  public void childProjectClosed(ProjectEvent evt) {}
  public void projectLoaded(ProjectEvent evt) {}
  public void projectSaved(ProjectEvent evt) {}
}
