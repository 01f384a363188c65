package hec2.fia.ui.action;

import hec2.fia.model.TimeWindow;

/**
 * Creates a new time window through the container node of its manager.
 */
public class NewTimeWindowAction extends NewObjectBrowserAction{

    /**
     * Creates a new instance of NewTimeWindowAction
     */
    public NewTimeWindowAction() {
        super("", null, "NewTimeWindowAction");
    }

    @Override
    public Class getObjectClass() {
        return TimeWindow.class;
    }
    
}
