/*
 * Opens the cross-section editor for an alternative by walking its configuration chain: the
 * inundation configuration, then the watershed configuration it names, then the cross-sections
 * file named there. A missing link stops the action with a modal error dialog from errMsgDiolog. A
 * failure loading the inundation configuration is logged and also warned about through RMAIO. Only
 * when every link resolves is an XSectionManager read and handed to EditXSectionAction with the
 * original event.
 */
package hec2.fia.plugins.wat.actions;

import com.rma.io.RmaFile;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfigurationLoader;
import hec2.fia.plugins.wat.ModelAlternativeUtil;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.fia.xsection.model.XSectionManager;
import hec2.fia.xsection.ui.action.EditXSectionAction;
import hec2.plugin.model.ModelAlternative;
import hec2.windows.WindowManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import rma.util.RMAIO;

public class EditCrossSectionsAction extends AbstractAction
{
    /**
     * Null when no model alternative was given or no alternative in the current project has its
     * name.
     */
    Alternative mAlternative; 
    
    public EditCrossSectionsAction(ModelAlternative modelAlt)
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
            String msg = "Unable to edit the Watershed Configuration because there is no\n" +
                    "Inundation Configuration defined for alternative: " + mAlternative.getName();
            errMsgDiolog(msg);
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
            String msg = "There is no Watershed Configuration defined for alternative: " + mAlternative.getName();
            errMsgDiolog(msg);
            return;
        }
        
        WatershedConfiguration mgr = new WatershedConfiguration();
        mgr.setFile(watershedConfigurationPath);
        mgr.readData();
        
        RmaFile crossSectionsFile = mgr.getCrossSectionsFile();
        if(crossSectionsFile == null)
        {
            String msg = "There are no Cross Sections defined for the alternative"+ mAlternative.getName();
            errMsgDiolog(msg);
            return;
        }
        
        // A new manager is read from the cross-sections file on each invocation.
        XSectionManager xsecMgr = new XSectionManager();
        xsecMgr.setFile(crossSectionsFile);
        xsecMgr.readData();
        
        EditXSectionAction action = new EditXSectionAction(xsecMgr);
        action.actionPerformed(e);
    }
    
    /**
     * Builds an error dialog sized 525 by 150 pixels that can be resized and stays above other
     * windows; createDialog makes it modal, so setVisible blocks until the user closes it.
     */
    public void errMsgDiolog(String msg)
    {
        JOptionPane optionPane = new JOptionPane();
        JDialog dialog = optionPane.createDialog("Error");
        dialog.setResizable(true);
        dialog.setSize(new Dimension(525,150));
        optionPane.setMessageType(JOptionPane.ERROR_MESSAGE);
        optionPane.setMessage(msg);
        dialog.setAlwaysOnTop(true);
        dialog.setVisible(true);
    }
}
