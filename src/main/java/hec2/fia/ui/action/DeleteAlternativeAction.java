/*
 * Menu entry for deleting an alternative, labeled from the Fia.Menu.DeleteAlternative text.
 */
package hec2.fia.ui.action;

public class DeleteAlternativeAction extends DeleteBrowserObjectAction {

  public DeleteAlternativeAction() {
    super("", null, "DeleteAlternativeAction");
    putValue(NAME, hec2.fia.util.FiaI18n.getI18n("Fia.Menu.DeleteAlternative").getText());
  }


}
