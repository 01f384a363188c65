/*
 * Deletes time windows through the inherited flow. That flow lists the current project's
 * TimeWindow proxies, lets the user pick one, and removes its manager.
 */
package hec2.fia.ui.action;

import hec2.fia.model.TimeWindow;

public class DeleteTimeWindowAction extends DeleteBrowserObjectAction {

  public DeleteTimeWindowAction() {
    super("", null, "DeleteTimeWindowAction");
    putValue(NAME, hec2.fia.util.FiaI18n.getI18n("Fia.Menu.DeleteTimeWindow").getText());
  }

  public Class getObjectClass() {
    return TimeWindow.class;
  }

}
