package hec2.fia.ui.action;

import hec2.fia.model.TimeWindow;

public class DeleteTimeWindowAction extends DeleteBrowserObjectAction {

  public DeleteTimeWindowAction() {
    super("", null, "DeleteTimeWindowAction");
  }

  public Class getObjectClass() {
    // Lets the delete action list and remove TimeWindow managers.
    return TimeWindow.class;
  }

}
