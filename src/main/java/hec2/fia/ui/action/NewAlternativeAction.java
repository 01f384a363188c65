/*
 * Menu action for creating a new alternative; it sets its label from FIA text and keeps the base
 * class's object-class lookup.
 */
package hec2.fia.ui.action;

public class NewAlternativeAction extends NewObjectBrowserAction{

    /**
     * Creates a new instance of NewAlternativeAction
     */
    public NewAlternativeAction() {
        super("", null, "NewAlternativeAction");
        putValue(NAME, hec2.fia.util.FiaI18n.getI18n("Fia.Menu.NewAlternative").getText());
    }

   
}
