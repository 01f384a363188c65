/*
 * Opens the storage area editor for a model alternative by following a chain of files: the
 * alternative's inundation configuration, the watershed configuration that it names, and then that
 * configuration's storage areas file. Each link is checked in turn, and the first missing one
 * shows an error dialog through errMsgDiolog and stops the action. Once the storage areas file is
 * known, it is read into a StorageAreaManager and handed to the storage area EditAction.
 */
package hec2.fia.plugins.wat.actions;

import com.rma.io.RmaFile;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfigurationLoader;
import hec2.fia.plugins.wat.ModelAlternativeUtil;
import hec2.fia.storageareas.model.StorageAreaManager;
import hec2.fia.storageareas.ui.action.EditAction;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.plugin.model.ModelAlternative;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import rma.util.RMAIO;

public class EditStorageAreasAction extends AbstractAction
{
    Alternative mAlternative;

    public EditStorageAreasAction(ModelAlternative modelAlt)
    {
        mAlternative = ModelAlternativeUtil.getAlternative(modelAlt);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (mAlternative == null)
        {
            String msg = "No Model Alternative has been selected.\nPlease select a Model Alternative to continue.";
            errMsgDiolog(msg);
            return;
        }

        RmaFile inundationConfigurationPath = mAlternative.getInundationConfigurationPath();

        if (inundationConfigurationPath == null)
        {
            String msg = "Unable to edit the storage areas because there is no\n" +
                    "Inundation Configuration defined for alternative: "
                    + mAlternative.getName();
            errMsgDiolog(msg);
            return;
        }

        RmaFile watershedConfigurationPath = null;

        // If loading fails, the warning is posted and watershedConfigurationPath stays null. The
        // check below then also shows its error dialog and stops, so the user sees two messages.
        try
        {
            InundationConfiguration loadInundationConfiguration =
                    InundationConfigurationLoader.getDefault().loadInundationConfiguration(inundationConfigurationPath);

            watershedConfigurationPath = loadInundationConfiguration.getWatershedConfigurationPath();
        }
        catch (IOException ex)
        {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            RMAIO.postWarning(null, ex.getMessage());
        }

        if (watershedConfigurationPath == null)
        {
            String msg = "There is no Watershed Configuration defined for alternative: "
                    + mAlternative.getName();
            errMsgDiolog(msg);
            return;
        }

        // The watershed configuration must be read before getStorageAreasPath can report the file
        // it names.
        WatershedConfiguration mgr = new WatershedConfiguration();
        mgr.setFile(watershedConfigurationPath);
        mgr.readData();

        RmaFile storageAreaFile = mgr.getStorageAreasPath();

        if (storageAreaFile == null)
        {
            String msg = "There are no Storage Areas defined for alternative: "
                    + mAlternative.getName();
            errMsgDiolog(msg);
            return;
        }

        // setFile must come before readData so that the editor opens with this alternative's
        // storage areas already loaded.
        StorageAreaManager storageAreaManager = new StorageAreaManager();
        storageAreaManager.setFile(storageAreaFile);
        storageAreaManager.readData();

        EditAction action = new EditAction(storageAreaManager);

        action.actionPerformed(e);
    }

    /**
     * Shows msg in a resizable, always-on-top 525 by 150 error dialog. The dialog is modal, so the
     * call returns only after the user closes it.
     */
    public void errMsgDiolog(String msg)
    {
        JOptionPane optionPane = new JOptionPane();
        JDialog dialog = optionPane.createDialog("Error");

        dialog.setResizable(true);
        dialog.setSize(new Dimension(525, 150));
        optionPane.setMessageType(JOptionPane.ERROR_MESSAGE);
        optionPane.setMessage(msg);
        dialog.setAlwaysOnTop(true);
        dialog.setVisible(true);
    }
}
