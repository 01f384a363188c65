package hec2.rts.action;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

/**
 * Menu action that opens the scripts window through the main RTS frame.
 */
public class RtsScriptsWindowAction extends RtsBrowserAction
{
    public RtsScriptsWindowAction()
    {
        super(RtsI18n.getI18n("ScriptsWindow.MenuAction.Title"), null,
              "scriptsWindowAction");
        // Disabled while no project is open, so the window is only reached with a project loaded.
        setNeedsProject(true);

    }

    // respond to the Action from the given event
    public void actionPerformed(ActionEvent e)
    {
        RTS.getBrowserFrame().scriptsWindowAction();
    }



}
