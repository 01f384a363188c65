/*
 * Delegates to the action the frame has registered as "projectPropertiesAction" and passes the
 * original event through. If the frame has no action under that key, the click does nothing.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;

import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 *  Action that forwards to the frame's project properties action.
 */
public class EditWatershedDataAction extends BrowserAction {

  public EditWatershedDataAction() {
    super(RtsI18n.getI18n("EditWatershedData.Menu"), null,
        "editWatershedDataAction");
    setNeedsProject(true);
  }

  /**
   * actionPerformed
   *
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {

    BrowserFrame bf = (BrowserFrame) Browser.getBrowserFrame();
    Action a = bf.getAction("projectPropertiesAction");
    if (a == null) return;
    a.actionPerformed(e);
  }
}
