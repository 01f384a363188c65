/*
 * Menu action that creates a new impact area set by pointing the base class's creation logic at
 * ImpactAreaSetManager.
 */
package hec2.fia.ui.action;

import hec2.fia.model.ImpactAreaSetManager;

public class NewImpactAreaSetAction extends NewObjectBrowserAction {

    /**
     * Creates a new instance of NewImpactAreaSetAction
     */
    public NewImpactAreaSetAction() {
        super("", null, "NewImpactAreaSetAction");
        putValue(NAME, hec2.fia.util.FiaI18n.getI18n("Fia.Menu.NewImpactAreaSet").getText());
    }

    @Override
    public Class getObjectClass() {
        // The base actionPerformed() uses this class to find the container node that creates the
        // object.
        return ImpactAreaSetManager.class;
    }

}
