/*
 * Creates a new holdout grids event through a modal editor dialog. Each invocation builds an empty
 * HoldoutGridsEvent, loads it with the configuration into the editor panel, and shows the panel in
 * a dialog whose buttons go to ActionHandler. On OK the handler writes the panel input back,
 * refuses a null or empty name, stores the event and saves the configuration. Validation and I/O
 * errors are reported and leave the dialog open. actionPerformed sets descriptor and createDialog
 * before the handler reads them.
 */
package hec2.fia.inundationConfiguration.holdoutGrids.ui;

import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsEvent;
import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsInundationConfiguration;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.util.RMAIO;

public class AddHoldoutGridsEventAction extends AbstractAction
{
    private final HoldoutGridsInundationConfiguration mConfiguration;

    public AddHoldoutGridsEventAction(HoldoutGridsInundationConfiguration configuration)
    {
        super(ResourceBundle.getBundle("hec2/fia/inundationConfiguration/holdout/ui/Bundle").getString("AddHoldoutEventAction.label"));
        mConfiguration = configuration;
    }

    /**
     * One panel per action instance, repopulated by setData on every invocation; descriptor and
     * createDialog are replaced each time and hold the latest dialog for the handler's error
     * messages and closing.
     */
    HoldoutGridsEventPanel panel = new HoldoutGridsEventPanel();
    DialogDescriptor descriptor;
    Dialog createDialog;
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // A fresh event per invocation, so running Add twice gives two separate events.
        HoldoutGridsEvent mEvent = new HoldoutGridsEvent();
        panel.setData(mConfiguration,mEvent);

        String title = ResourceBundle.getBundle("hec2/fia/inundationConfiguration/holdoutGrids/ui/Bundle").getString("HoldoutGridsEvent.Editor.Title.label");

        descriptor = new DialogDescriptor(panel, title, true, new ActionHandler(panel));
        // keep the dialog open until the handler has validated the input
        descriptor.setClosingOptions(new Object[] {});

        createDialog = DialogDisplayer.getDefault().createDialog(descriptor);
        createDialog.setVisible(true);
    }

    private class ActionHandler implements ActionListener
    {
        HoldoutGridsEventPanel mHoldoutGridsEventPanel;

        public ActionHandler(HoldoutGridsEventPanel gePanel)
        {
            mHoldoutGridsEventPanel = gePanel;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Only OK validates and stores; any other button goes straight to the closing-option
            // reset.
            if(e.getSource() == DialogDescriptor.OK_OPTION)
            {
                try
                {
                    mHoldoutGridsEventPanel.saveData();
                    HoldoutGridsEvent data = mHoldoutGridsEventPanel.getData();
                    if(data != null)
                    {
                        // An unnamed event never reaches the configuration; returning here skips
                        // the closing-option reset, so the dialog stays open for the name to be
                        // fixed.
                        if(data.getName() == null || data.getName().isEmpty())
                        {
                            String msg = ResourceBundle.getBundle("hec2/fia/inundationConfiguration/holdoutGrids/ui/Bundle").getString("HoldoutGridsEvent.Error.EmptyName.label");
                            RMAIO.postError(createDialog, msg);
                            return;
                        }
                        mConfiguration.saveEvent(data);
                    }
                }
                catch(IOException ex)
                {
                    // An IOException from saveData or saveEvent is shown on the dialog and returns
                    // before the reset, leaving the dialog open so the user can retry or cancel.
                    RMAIO.postError(createDialog, ex.getMessage());
                    return;
                }
                // Runs after a successful store, and also when getData returned null, in which
                // case nothing was stored first.
                mConfiguration.saveData();
            }
            // Cancel and a successful OK both reach this line; the error paths return before it.
            descriptor.setClosingOptions(null);
        }
    }
}
