/*
 * Shows the projects list editor, creating it on first use and reusing that instance afterward.
 * Each call reloads its alignment from the data list loader, refills the form and makes it
 * editable before showing it. The wait cursor is reset in finally.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;

import hec.model.DataListLoader;
import hec.watershed.client.ProjectsListEditor;

import hec2.rts.client.RtsI18n;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import rma.swing.RmaJFrame;

/**
 * Action to allow a user to edit the projects list
 */
public class EditProjectsAction extends BrowserAction
{
  private ProjectsListEditor _ple;

  public EditProjectsAction() {
    super(RtsI18n.getI18n("EditProjects.Menu"), null, "editProjectsAction");
    setNeedsProject(true);
  }

  /**
   * actionPerformed
   *
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    BrowserFrame bf = Browser.getBrowserFrame();
    try
    {
      bf.setWaitCursor();
      if (_ple == null) {
        Window w = RmaJFrame.getTopWindow();
        // Walks up the owners to the nearest JFrame, because the editor constructor takes a frame
        // owner.
        while (w != null && !(w instanceof JFrame)) {
          w = w.getOwner();
        }
        // w is now the owning frame, or null when there is none
        _ple = new ProjectsListEditor( (JFrame) w, true);
      }
      _ple.setAlignment(DataListLoader.getDataListLoader().getStreamAlignment());
      _ple.fillForm();
      _ple.setEditable(true);
      _ple.setVisible(true);
      bf.repaint();
    }
    finally
    {
      bf.setDefaultCursor();    
    }
  }

}
