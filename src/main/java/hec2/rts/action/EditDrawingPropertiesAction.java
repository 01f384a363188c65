/*
 * Opens the study properties editor over the top window while a wait cursor is shown, then
 * repaints the browser frame so the edited drawing properties show up. The editor is created only
 * when the top window is a JFrame; otherwise only the repaint happens.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;

import hec2.rts.client.RtsI18n;
import hec2.watershed.client.StudyPropertiesEditor;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import rma.swing.RmaJFrame;

public class EditDrawingPropertiesAction extends BrowserAction
{
  public EditDrawingPropertiesAction()
  {
    super(RtsI18n.getI18n("EditDrawingProperties.Menu"), null, "editDrawingProperties");
    setNeedsProject(true);
  }
  
  /**
   * actionPerformed
   *
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e)
  {
    BrowserFrame bf = Browser.getBrowserFrame();
    try
    {
      bf.setWaitCursor();
      Window w = RmaJFrame.getTopWindow();
      if (w instanceof JFrame)
      {
        StudyPropertiesEditor spe = new StudyPropertiesEditor((JFrame)w, true);
        spe.fillForm();
        spe.setVisible(true);
      }
      bf.repaint();
    }
    finally
    {
      // The finally block restores the default cursor even when building or showing the editor
      // throws.
      bf.setDefaultCursor();
    }

  }
}
