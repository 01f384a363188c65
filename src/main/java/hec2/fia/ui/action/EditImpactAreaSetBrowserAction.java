package hec2.fia.ui.action;

import hec2.fia.model.ImpactAreaSetManager;

public class EditImpactAreaSetBrowserAction extends EditBrowserObjectAction {

  public EditImpactAreaSetBrowserAction() {
    // Edits the first ImpactAreaSetManager node found in the browser tree.
    super("", null, "EditImpactAreaSetBrowserAction");
  }


  public Class getObjectClass() {
    return ImpactAreaSetManager.class;
  }
}
