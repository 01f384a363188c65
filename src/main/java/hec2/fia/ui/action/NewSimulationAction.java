/*
 * Menu action for creating a new simulation; it sets its label from FIA text and keeps the base
 * class's object-class lookup.
 */
package hec2.fia.ui.action;

public class NewSimulationAction extends NewObjectBrowserAction{

    /**
     * Creates a new instance of NewSimulationAction
     */
    public NewSimulationAction() {
        super("", null, "NewSimulationAction");
        putValue(NAME, hec2.fia.util.FiaI18n.getI18n("Fia.Menu.NewSimulation").getText());
    }

   
}
