/*
 * Adds a new holdout event through a modal editor dialog: each invocation builds a blank
 * HoldoutEvent, loads it with the configuration into the shared HoldoutEventPanel and shows it.
 * Dialog buttons go to ActionHandler, which on OK copies the panel input into the event, rejects
 * an empty name, hands the event to the configuration with saveEvent and then calls saveData. The
 * descriptor and createDialog fields are set in actionPerformed before the dialog is shown, and
 * the handler reads them, so it only works after that call.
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

public class AddHoldoutEventAction extends AbstractAction
{
    HoldoutInundationConfiguration mConfiguration;

    public AddHoldoutEventAction(HoldoutInundationConfiguration configuration)
    {
        super(ResourceBundle.getBundle(
                "hec2/fia/inundationConfiguration/holdout/ui/Bundle").
                getString("AddHoldoutEventAction.label"));
        mConfiguration = configuration;
    }
    // Create the editor
    HoldoutEventPanel panel = new HoldoutEventPanel();
       DialogDescriptor  descriptor;
       Dialog createDialog;


    public void actionPerformed(ActionEvent e)
    {
         HoldoutEvent mEvent = new HoldoutEvent();
        
        panel.setData(mConfiguration, mEvent);
        String title = ResourceBundle.getBundle("hec2/fia/inundationConfiguration/holdout/ui/Bundle").getString("HoldoutEvent.Editor.Title.label");

        descriptor  =  new DialogDescriptor(panel, title, true, new ActionHandler(panel) );
        // An empty closing-options array means no button closes the dialog by itself, so the
        // handler can keep it open when validation or saving fails.
        descriptor.setClosingOptions(new Object [] {} );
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
            // Any other button, such as Cancel, skips saving and falls through to the close below.
            if(e.getSource() == DialogDescriptor.OK_OPTION)
            {
            try {
                mHoldoutEventPanel.saveData();
                // get data from panel
                HoldoutEvent data = mHoldoutEventPanel.getData();
                if (data != null) {
                    // must have a name
                    if( data.getName() == null || data.getName().isEmpty() )
                    {
                        String msg = ResourceBundle.getBundle("hec2/fia/inundationConfiguration/holdout/ui/Bundle").getString("HoldoutEvent.Error.EmptyName.label");
                        RMAIO.postError(createDialog, msg);
                        return;            
                    }

                    mConfiguration.saveEvent(data);
                }
            } catch (IOException ex) {
                RMAIO.postError(createDialog,ex.getMessage());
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
