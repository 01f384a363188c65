/*
 * Menu entry for editing an alternative, labeled from the Fia.Menu.EditAlternative text.
 */
package hec2.fia.ui.action;

public class EditAlternativeAction extends EditBrowserObjectAction {

  public EditAlternativeAction() {
    super("", null, "EditAlternativeAction");
    putValue(NAME, hec2.fia.util.FiaI18n.getI18n("Fia.Menu.EditAlternative").getText());
  }


}
