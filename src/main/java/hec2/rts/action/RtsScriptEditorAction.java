package hec2.rts.action;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;

/**
 * Menu action that opens the script editor through the main RTS frame.
 */
public class RtsScriptEditorAction extends RtsBrowserAction
{
    public RtsScriptEditorAction()
    {
        super(RtsI18n.getI18n("ScriptsEditor.MenuAction.Title"), null,
              "scriptEditorAction");
        // Disabled while no project is open, so the editor is only reached with a project loaded.
        setNeedsProject(true);

    }

    // respond to the Action from the given event
    public void actionPerformed(ActionEvent e)
    {
        RTS.getBrowserFrame().scriptEditorAction();
    }



}
