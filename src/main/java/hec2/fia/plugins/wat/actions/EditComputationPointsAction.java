/*
 * Opens the computation points editor for an alternative by following a chain of configuration
 * files: the alternative names an inundation configuration, that names a watershed configuration,
 * and that names the computation points file. Each link is checked in order, and a missing one
 * posts a warning and stops. Only when all three resolve is a ComputationPointManager read and
 * passed with the original event to the editor action.
 */
package hec2.fia.plugins.wat.actions;

import com.rma.io.RmaFile;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfigurationLoader;
import hec2.fia.plugins.wat.ModelAlternativeUtil;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.plugin.model.ModelAlternative;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

import rma.util.RMAIO;

public class EditComputationPointsAction extends AbstractAction
{
    /**
     * Resolved once in the constructor; it is null when the model alternative was null or no
     * project alternative has its name.
     */
    Alternative mAlternative; 
    
    public EditComputationPointsAction(ModelAlternative modelAlt)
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

        RmaFile inundationConfigurationPath = mAlternative.getInundationConfigurationPath();
        if (inundationConfigurationPath == null)
        {
            RMAIO.postWarning(null,
                    "Unable to edit the Watershed Configuration because there is no\n" +
                    "Inundation Configuration defined for alternative: " + mAlternative.getName());
            return;
        }
         
        RmaFile watershedConfigurationPath = null;
        try
        {
            InundationConfiguration loadInundationConfiguration = InundationConfigurationLoader.getDefault().loadInundationConfiguration(inundationConfigurationPath);
            watershedConfigurationPath = loadInundationConfiguration.getWatershedConfigurationPath();
        }
        catch (IOException ex)
        {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            RMAIO.postWarning(null,ex.getMessage());
        }
        
        if (watershedConfigurationPath == null)
        {
            RMAIO.postWarning(null,
                    "There is no Watershed Configuration defined for alternative: " + mAlternative.getName());
            return;
        }
        
        WatershedConfiguration mgr = new WatershedConfiguration();
        mgr.setFile(watershedConfigurationPath);
        mgr.readData();
        
        RmaFile computationPointsFile = mgr.getComputationPointsFile();
        if(computationPointsFile == null)
        {
            RMAIO.postWarning(null, "There is no Computation Points defined for alternative: " + mAlternative.getName());
            return;
        }
        
        // A new manager is created and read on every invocation rather than reused between clicks.
        ComputationPointManager ccpMgr = new ComputationPointManager();
        ccpMgr.setFile(computationPointsFile);
        ccpMgr.readData();
        
        hec2.fia.computationpoints.ui.action.EditComputationPointsAction action = new hec2.fia.computationpoints.ui.action.EditComputationPointsAction(ccpMgr);
        action.actionPerformed(e);
    }
}
