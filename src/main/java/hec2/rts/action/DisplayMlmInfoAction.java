package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec2.rts.client.RtsI18n;
import hec2.rts.editors.modellinking.MlmDataViewer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Displays the Mlm Data Viewer
 */
public class DisplayMlmInfoAction  extends AbstractAction implements Action
{

  /**
   * This is a plain AbstractAction with no needs-project flag, so the project check happens when
   * the action runs.
   */
  public DisplayMlmInfoAction()
  {
    super(RtsI18n.getI18n("MlmDataViewer.Action").getText());
  }

  public void actionPerformed(ActionEvent e)
  {
    displayMlmViewerAction();
  }

  /**
   * Display the model linking data viewer; does nothing when no project is open.
   */
  private void displayMlmViewerAction()
  {
    if (Project.getCurrentProject().isNoProject()) return;
    // A new viewer is created on every call. None is kept.
    MlmDataViewer mlmViewer =
        new MlmDataViewer(Browser.getBrowserFrame());
    mlmViewer.setVisible(true);
    return;
  }

}
