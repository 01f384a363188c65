/*
 * Opens the critical infrastructure editor for an alternative chosen at construction. It warns and
 * stops when no alternative resolved or the alternative has no critical infrastructure file.
 * Otherwise it reads a CriticalInfrastructureManager from that file and passes it with the same
 * event to EditCriticalInfrastructureManager.
 */
package hec2.fia.plugins.wat.actions;

import com.rma.io.RmaFile;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager;
import hec2.fia.criticalinfrastructure.nf.ui.EditCriticalInfrastructureManager;
import hec2.fia.plugins.wat.ModelAlternativeUtil;
import hec2.plugin.model.ModelAlternative;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import rma.util.RMAIO;

public class EditCriticalInfrastructureAction extends AbstractAction
{
    /**
     * Looked up by name once in the constructor; null here means either no model alternative was
     * given or none in the current project matched its name.
     */
    Alternative mAlternative; 
    
    public EditCriticalInfrastructureAction(ModelAlternative modelAlt)
    {
        mAlternative = ModelAlternativeUtil.getAlternative(modelAlt);     
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if(mAlternative == null)
        {
            String msg = "No Model Alternative has been selected.\nPlease select a Model Alternative to continue.";
            RMAIO.postWarning(WindowManager.getDefault().getMainWindow(), msg);
            return;
        }

        RmaFile criticalInfrastructurePath = mAlternative.getCriticalInfrastructurePath();
        if (criticalInfrastructurePath == null)
        {
            RMAIO.postWarning(null,
                    "Unable to edit the Critical Infrastructure because there is no\n" +
                    "Critical Infrastructure defined for alternative: " + mAlternative.getName());
            return;
        }
         
        // A new manager is built and read on every invocation, not cached between clicks.
        CriticalInfrastructureManager ci = new CriticalInfrastructureManager();
        ci.setFile(criticalInfrastructurePath);
        ci.readData();

        EditCriticalInfrastructureManager action 
                = new hec2.fia.criticalinfrastructure.nf.ui.EditCriticalInfrastructureManager(ci);
        action.actionPerformed(e);
        
    }
}
