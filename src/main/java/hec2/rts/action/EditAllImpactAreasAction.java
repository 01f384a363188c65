/*
 * Opens a new editor over the impact-area data list each time the action fires. actionPerformed
 * sets a wait cursor and builds the editor, owned by the top window when that window is a JFrame.
 * It passes in the first stream alignment of the current project from getStreamAlignment, then
 * fills and shows the editor. The finally block restores the default cursor even if a step throws.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.watershed.client.ImpactAreaLocationsEditor;

import hec2.rts.client.RtsI18n;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JFrame;

import rma.swing.RmaJFrame;

/**
 *  Action to allow someone to edit all impact Areas.
 */

public class EditAllImpactAreasAction extends BrowserAction {

  /**
   * Replaced on every call, so it only refers to the editor opened most recently.
   */
  private ImpactAreaLocationsEditor _iale;

  public EditAllImpactAreasAction() {
    super(RtsI18n.getI18n("EditAllImpactAreas.Menu"), null,  "editAllImpactAreasAction");
    setNeedsProject(true);
  }

  /**
   * actionPerformed
   *
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
  	BrowserFrame bf = Browser.getBrowserFrame();
  	bf.setWaitCursor();
  	try
  	{
      // the open watershed's list, each time
      CommonDataList cdl = DataListLoader.getDataListLoader().getCommonDataList("hec.watershed.model.ImpactArea");
      Window w = RmaJFrame.getTopWindow();
      if (w instanceof JFrame)
      {
        _iale = new ImpactAreaLocationsEditor((JFrame)w, false, cdl);
      }
      else
      {
        // Any other top window, or none, gives the editor a null owner; the owner chain is not
        // searched for a frame here.
        _iale = new ImpactAreaLocationsEditor((JFrame)null, false, cdl);
      }
      _iale.setAlignment(getStreamAlignment());
      _iale.fillForm();
      _iale.setLocationRelativeTo(Browser.getBrowserFrame());
      _iale.setVisible(true);
  	}
  	finally
  	{
  		bf.setDefaultCursor();
  	}
  }

  public StreamAlignmentIfc getStreamAlignment() {
    Project p = Browser.getBrowserFrame().getCurrentProject();
    if (p == null) {
      return null;
    }
    List l = p.getManagerListForType(StreamAlignmentContainer.class);
    // Only the first container manager is used; when there is none, as with no open project, the
    // editor receives null.
    if (l.size() > 0) {
      return (StreamAlignmentIfc) l.get(0);
    } else {
      return null;
    }
  }

}
