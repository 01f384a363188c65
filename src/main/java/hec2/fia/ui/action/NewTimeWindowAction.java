/*
 * Menu action that creates a new time window by returning TimeWindow as the class the base action
 * looks up.
 */
package hec2.fia.ui.action;

import hec2.fia.model.TimeWindow;

public class NewTimeWindowAction extends NewObjectBrowserAction{

    /**
     * Creates a new instance of NewTimeWindowAction
     */
    public NewTimeWindowAction() {
        super("", null, "NewTimeWindowAction");
        putValue(NAME, hec2.fia.util.FiaI18n.getI18n("Fia.Menu.NewTimeWindow").getText());
    }

    @Override
    public Class getObjectClass() {
        return TimeWindow.class;
    }
    
}
