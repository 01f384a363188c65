/*
 * Browser edit action for time windows. The inherited flow edits the first manager node under the
 * project's TimeWindow container.
 */
package hec2.fia.ui.action;

import hec2.fia.model.TimeWindow;

public class EditTimeWindowAction extends EditBrowserObjectAction {

  public EditTimeWindowAction() {
    super("", null, "EditTimeWindowAction");
    putValue(NAME, hec2.fia.util.FiaI18n.getI18n("Fia.Menu.EditTimeWindow").getText());
  }

/* (non-Javadoc)
 * @see hec2.fia.ui.action.EditBrowserObjectAction#getObjectClass()
 */
public Class getObjectClass() {
  return TimeWindow.class;
}

}
