/*
 * Edits an existing holdout event in a modal dialog: actionPerformed loads the configuration and
 * the event given at construction into the reused HoldoutEventPanel and shows it. On OK,
 * ActionHandler writes the panel input back, refuses an empty name with an error, passes the
 * result to saveEvent and then calls saveData, while other buttons just close. The descriptor and
 * createDialog fields are assigned on each invocation and read by the handler, so the handler
 * relies on actionPerformed having run.
 */
package hec2.fia.inundationConfiguration.holdout.ui;

import hec2.fia.inundationConfiguration.holdout.model.HoldoutEvent;
import hec2.fia.inundationConfiguration.holdout.model.HoldoutInundationConfiguration;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.util.RMAIO;

public class EditHoldoutEventAction extends AbstractAction
{

    private final HoldoutEvent mEvent;
    HoldoutInundationConfiguration mConfiguration;

    public EditHoldoutEventAction(HoldoutInundationConfiguration configuration, HoldoutEvent event)
    {
        super(ResourceBundle.getBundle(
                "hec2/fia/inundationConfiguration/holdout/ui/Bundle").
                getString("EditHoldoutEventAction.label"));
        mConfiguration = configuration;
        mEvent = event;
    }
    // Create the editor
    HoldoutEventPanel panel = new HoldoutEventPanel();
    DialogDescriptor descriptor;


    Dialog createDialog;

    public void actionPerformed(ActionEvent e)
    {
        panel.setData(mConfiguration, mEvent);
        String title = ResourceBundle.getBundle("hec2/fia/inundationConfiguration/holdout/ui/Bundle").getString("HoldoutEvent.Editor.Title.label");

        descriptor = new DialogDescriptor(panel, title, true, new ActionHandler(panel));
        // With no closing options, no button dismisses the dialog on its own; the handler closes
        // it by resetting them to null.
        descriptor.setClosingOptions(new Object[]{});
        createDialog = DialogDisplayer.getDefault().createDialog(descriptor);
        createDialog.setVisible(true);
    }

    private class ActionHandler implements ActionListener
    {

        HoldoutEventPanel mHoldoutEventPanel;

        public ActionHandler(HoldoutEventPanel gePanel)
        {
            mHoldoutEventPanel = gePanel;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource() == DialogDescriptor.OK_OPTION)
            {
                try
                {
                    mHoldoutEventPanel.saveData();
                    // get data from panel
                    HoldoutEvent data = mHoldoutEventPanel.getData();
                    if (data != null)
                    {
                        // must have a name
                        if (data.getName() == null || data.getName().isEmpty())
                        {
                            String msg = ResourceBundle.getBundle("hec2/fia/inundationConfiguration/holdout/ui/Bundle").getString("HoldoutEvent.Error.EmptyName.label");
                            RMAIO.postError(createDialog, msg);
                            // Returning here skips the reset of closing options, so the dialog
                            // stays open for the user to enter a name.
                            return;
                        }
                        mConfiguration.saveEvent(data);
                    }
                    
                } catch (IOException ex)
                {
                    // Read or save failures are reported over the dialog and likewise leave it
                    // open, skipping saveData.
                    RMAIO.postError(createDialog, ex.getMessage());
                    return;
                }
                // save data to model
                mConfiguration.saveData();
            }
            // hide panel
            descriptor.setClosingOptions(null);
        }
    }
}
