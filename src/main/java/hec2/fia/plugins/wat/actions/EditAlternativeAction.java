/*
 * Opens the alternative editor for a model alternative chosen at construction: actionPerformed
 * warns and stops when none was given, otherwise it resolves the matching Alternative by name and
 * hands the same event to the editor action.
 */
package hec2.fia.plugins.wat.actions;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.plugins.wat.ModelAlternativeUtil;
import hec2.plugin.model.ModelAlternative;
import hec2.windows.WindowManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import rma.util.RMAIO;

public class EditAlternativeAction extends AbstractAction
{
    ModelAlternative mModelAlternative;
    
    public EditAlternativeAction(ModelAlternative modelAlt)
    {
        mModelAlternative = modelAlt;
    }
    

    @Override
    public void actionPerformed(ActionEvent e)
    {
        JFrame mainWindow = WindowManager.getDefault().getMainWindow();
        if(mModelAlternative == null)
        {
            String msg = "No Model Alternative has been selected.\nPlease select a Model Alternative to continue.";
            RMAIO.postWarning(mainWindow, msg);
            return;
        }
        Alternative alternative = ModelAlternativeUtil.getAlternative(mModelAlternative);
        
        try
        {
            // The wait cursor is reset in finally, so the main window gets its default cursor back
            // even if the editor throws.
            mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            hec2.fia.alternative.ui.EditAlternativeAction action = new hec2.fia.alternative.ui.EditAlternativeAction(alternative);
            action.actionPerformed(e);
        }
        finally
        {
            mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
