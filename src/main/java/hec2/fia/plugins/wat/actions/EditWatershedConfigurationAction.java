/*
 * A Swing action that opens a dialog for editing the watershed configuration reached through a
 * model alternative. The constructor resolves the alternative once. actionPerformed then follows a
 * chain: the alternative, its inundation configuration file, the watershed configuration path read
 * from that file, and the configuration object that the dialog edits. The first missing link posts
 * a warning and ends the action. The configuration is written back only from the dialog's OK
 * listener.
 */
package hec2.fia.plugins.wat.actions;

import com.rma.io.RmaFile;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfigurationLoader;
import hec2.fia.plugins.wat.ModelAlternativeUtil;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.fia.watershedconfiguration.ui.WatershedConfigurationDialog;
import hec2.plugin.model.ModelAlternative;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

import rma.util.RMAIO;

public class EditWatershedConfigurationAction extends AbstractAction {

    Alternative mAlternative;

    public EditWatershedConfigurationAction(ModelAlternative modelAlt)
    {
        // Resolved once at construction, so a null result makes every later invocation show the
        // warning below. It is not looked up again.
        mAlternative = ModelAlternativeUtil.getAlternative(modelAlt);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (mAlternative == null) {
            String msg = "No Model Alternative has been selected.\nPlease select a Model Alternative to continue.";
            RMAIO.postWarning(WindowManager.getDefault().getMainWindow(), msg);
            return;
        }

        RmaFile inundationConfigurationPath = mAlternative.getInundationConfigurationPath();
        if (inundationConfigurationPath == null) {
            RMAIO.postWarning(null, "Unable to edit the Watershed Configuration because there is no\nInundation Configuration defined for alternative: " + mAlternative.getName());
            return;
        }
        else
        {
            // Stays null when loading throws. An IO failure therefore posts its own message and
            // then also falls into the missing-configuration warning below.
            RmaFile watershedConfigurationPath = null;
            try
            {
                // The inundation configuration file is read only to learn where the watershed
                // configuration lives.
                InundationConfiguration loadInundationConfiguration = InundationConfigurationLoader.getDefault().loadInundationConfiguration(inundationConfigurationPath);
                watershedConfigurationPath = loadInundationConfiguration.getWatershedConfigurationPath();
            }
            catch (IOException ex)
            {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                RMAIO.postWarning(null, ex.getMessage());
            }

            if (watershedConfigurationPath == null) {
                RMAIO.postWarning(null, "There is no Watershed Configuration defined for alternative: " + mAlternative.getName());
                return;
            }

            // Open UI
            final WatershedConfiguration mgr = new WatershedConfiguration();
            // The file must be set before readData, because readData loads the contents that the
            // dialog shows.
            mgr.setFile(watershedConfigurationPath);
            mgr.readData();
            final WatershedConfigurationDialog watershedConfigurationDialog = new WatershedConfigurationDialog(WindowManager.getDefault().getMainWindow(), false);
            watershedConfigurationDialog.setTitle("Edit Watershed Configuration");
            watershedConfigurationDialog.setWatershedConfiguration(mgr);
            watershedConfigurationDialog.pack();
            watershedConfigurationDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
            // This action saves only from the OK listener. The saveData call runs on whatever the
            // dialog left in mgr.
            watershedConfigurationDialog.addOkListener(new WatershedConfigurationDialog.OkListener() {
                @Override
                public void okButtonPressed() {
                    mgr.saveData();
                }
            });
            watershedConfigurationDialog.setVisible(true);
        }
    }
}
