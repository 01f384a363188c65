/*
 * Edits an existing holdout grids event in a modal dialog. The event given at construction is
 * loaded with the configuration into the editor panel, and the dialog's buttons go to
 * ActionHandler. On OK the handler writes the panel's input back, refuses a null or empty name,
 * stores the event and saves the configuration. Both a missing name and an IOException are
 * reported and keep the dialog open. The handler reads descriptor and createDialog, which
 * actionPerformed sets before showing the dialog.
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

public class EditHoldoutGridsEventAction extends AbstractAction
{
    private final HoldoutGridsEvent mEvent;
    HoldoutGridsInundationConfiguration mConfiguration;
    
    public EditHoldoutGridsEventAction(HoldoutGridsInundationConfiguration configuration, HoldoutGridsEvent event)
    {
        super(ResourceBundle.getBundle("hec2/fia/inundationConfiguration/holdout/ui/Bundle").getString("EditHoldoutEventAction.label"));
        mConfiguration = configuration;
        mEvent = event;
    }

    /**
     * Shared across invocations; setData reloads it each time with the event given at
     * construction.
     */
    HoldoutGridsEventPanel panel = new HoldoutGridsEventPanel();
    DialogDescriptor descriptor;
    Dialog createDialog;

    @Override
    public void actionPerformed(ActionEvent e)
    {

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
        HoldoutGridsEventPanel mHoldoutEventPanel;

        public ActionHandler(HoldoutGridsEventPanel gePanel)
        {
            mHoldoutEventPanel = gePanel;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Any button other than OK skips validation and storage.
            if(e.getSource() == DialogDescriptor.OK_OPTION)
            {
                try
                {
                    mHoldoutEventPanel.saveData();
                    HoldoutGridsEvent data = mHoldoutEventPanel.getData();
                    if(data != null)
                    {
                        // Returning here skips the closing-option reset, so the dialog stays open
                        // until a name is entered or the user cancels.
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
                    // before the reset, so the user can retry or cancel.
                    RMAIO.postError(createDialog, ex.getMessage());
                    return;
                }
                // Also runs when getData returns null, in which case no event was stored first.
                mConfiguration.saveData();
            }
            // Restores the default closing behaviour; only Cancel and a successful save reach this
            // line.
            descriptor.setClosingOptions(null);
        }
    }
}
