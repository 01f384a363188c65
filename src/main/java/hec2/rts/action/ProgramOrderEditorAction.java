/*
 * Opens the program order editor for the current watershed. It first makes the watershed tab
 * active in the main frame.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.editors.ProgramOrderEditor;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.Watershed;

import java.awt.event.ActionEvent;

/**
 * Action to Program order grapical editor
 */
public class ProgramOrderEditorAction extends BrowserAction
{

    /** The Program order editor */
	private ProgramOrderEditor _programOrderEditor;

    public ProgramOrderEditorAction() {
        super(RtsI18n.getI18n("ProgramOrder.Menu"), null, "programOrderEditorAction");
        setNeedsProject(true);
     }

    public void actionPerformed(ActionEvent e){
    	displayProgramOrderEditor();
    }  

    /**
     * Builds a new editor on each call, keeps it in the field and returns it so callers can use
     * it. The previous editor reference is overwritten.
     */
    public ProgramOrderEditor displayProgramOrderEditor()
    {
    		RtsFrame frame = RTS.getBrowserFrame();
            // Switches to the watershed tab only when another tab is active.
            if(frame.getActiveTab() != frame.getWatershedTab())
                RTS.getBrowserFrame().setActiveTab(frame.getWatershedTab());

            // The current project must be a Watershed, or the cast throws.
            _programOrderEditor = new ProgramOrderEditor(Browser.getBrowserFrame(), (Watershed)Browser.getBrowserFrame().getCurrentProject(), false, true);
            return _programOrderEditor;
    }
}
