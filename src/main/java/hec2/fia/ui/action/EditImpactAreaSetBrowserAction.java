/*
 * Browser edit action that opens the editor of the first ImpactAreaSetManager node in the current
 * project's tree.
 */
package hec2.fia.ui.action;

import hec2.fia.model.ImpactAreaSetManager;

public class EditImpactAreaSetBrowserAction extends EditBrowserObjectAction {

  public EditImpactAreaSetBrowserAction() {
    super("", null, "EditImpactAreaSetBrowserAction");
    putValue(NAME, hec2.fia.util.FiaI18n.getI18n("Fia.Menu.EditImpactAreaSet").getText());
  }


  public Class getObjectClass() {
    return ImpactAreaSetManager.class;
  }
}
