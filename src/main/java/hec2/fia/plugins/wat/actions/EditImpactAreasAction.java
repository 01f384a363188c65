/*
 * Opens the impact area set editor for an alternative chosen at construction, warning and stopping
 * when no alternative resolved or the alternative names no impact area set file.
 */
package hec2.fia.plugins.wat.actions;

import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.plugins.wat.ModelAlternativeUtil;
import hec2.fia.ui.action.EditImpactAreaSetAction;
import hec2.plugin.model.ModelAlternative;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import rma.util.RMAIO;

public class EditImpactAreasAction extends AbstractAction
{
    Alternative mAlternative; 
    
    public EditImpactAreasAction(ModelAlternative modelAlt)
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

        RmaFile impactAreaSetPath = mAlternative.getImpactAreaSetPath();
        
        if (impactAreaSetPath == null)
        {
            RMAIO.postWarning(null,
                    "There are no emergency planning zones defined for alternative: " + mAlternative.getName());
            return;
        }
        
        // Unlike the other edit actions, the manager is not built and read here; it is looked up
        // in the current project by the file's absolute path.
        ImpactAreaSetManager iam = (ImpactAreaSetManager) Project.getCurrentProject().getManagerByPath(impactAreaSetPath.getAbsolutePath(), ImpactAreaSetManager.class);
        
        EditImpactAreaSetAction action = new EditImpactAreaSetAction(iam);
        // Passes the alternative's impact area set name to the editor as its selection before
        // actionPerformed runs.
        action.setSelectedImpactAreaName(mAlternative.getImpactAreaSetName());
        action.actionPerformed(e);
    }
}
