/*
 * Adds a new full-hydraulics event to a configuration through a modal dialog. Each actionPerformed
 * pairs a fresh FullHydraulicsEvent with the shared editor panel. It then builds a
 * DialogDescriptor whose closing options start empty, so no button closes the dialog by itself,
 * and shows it. The inner ActionHandler receives the pressed option. On OK it rejects a null or
 * empty name by posting an error and keeping the dialog open; otherwise it saves the event and
 * then the configuration, and only after that resets the closing options so the dialog may close.
 */
package hec2.fia.inundationConfiguration.fullHydraulics.ui;

import hec2.fia.inundationConfiguration.fullHydraulics.model.FullHydraulicsEvent;
import hec2.fia.inundationConfiguration.fullHydraulics.model.FullHydraulicsInundationConfiguration;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.util.RMAIO;

public class AddFullHydraulicsEventAction extends AbstractAction {

    /**
     * Target configuration that receives the new event and is saved after OK.
     */
    private final FullHydraulicsInundationConfiguration mConfiguration;

    public AddFullHydraulicsEventAction(
            FullHydraulicsInundationConfiguration configuration
    ) {
        super(ResourceBundle
                .getBundle("hec2/fia/inundationConfiguration/holdout/ui/Bundle")
                .getString("AddHoldoutEventAction.label"));
        mConfiguration = configuration;
    }

    /**
     * One panel instance is reused on every invocation and reloaded by setData each time, while
     * descriptor and createDialog are replaced per call and read by the handler to post errors and
     * to release the dialog.
     */
    FullHydraulicsEventPanel panel = new FullHydraulicsEventPanel();
    DialogDescriptor descriptor;
    Dialog createDialog;

    @Override
    public void actionPerformed(ActionEvent e) {

        FullHydraulicsEvent mEvent = new FullHydraulicsEvent();
        panel.setData(mConfiguration, mEvent);
        String title = ResourceBundle
                .getBundle("hec2/fia/inundationConfiguration/fullHydraulics/ui/Bundle")
                .getString("FullHydraulics.Editor.Title.label");
        descriptor = new DialogDescriptor(panel, title, true, new ActionHandler(panel));
        descriptor.setClosingOptions(new Object[]{});
        createDialog = DialogDisplayer.getDefault()
                .createDialog(descriptor);
        createDialog.setVisible(true);
    }

    private class ActionHandler implements ActionListener {

        FullHydraulicsEventPanel mFullHydraulicsEventPanel;

        public ActionHandler(FullHydraulicsEventPanel gePanel) {
            mFullHydraulicsEventPanel = gePanel;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Compared by identity because the dialog reports the pressed option as the event
            // source; any other option, such as cancel, skips saving and just lets the dialog
            // close.
            if (e.getSource() == DialogDescriptor.OK_OPTION) {
                try {
                    mFullHydraulicsEventPanel.saveData();
                    FullHydraulicsEvent data = mFullHydraulicsEventPanel.getData();
                    if(data != null) {
                        if((data.getName() == null) || data.getName().isEmpty()) {
                            String msg = ResourceBundle
                                .getBundle("hec2/fia/inundationConfiguration/fullHydraulics/ui/Bundle")
                                .getString("FullHydraulicsEvent.Error.EmptyName.label");
                            RMAIO.postError(createDialog, msg);
                            return;
                        }
                        mConfiguration.saveEvent(data);
                    }
                } catch (IOException ex) {
                    RMAIO.postError(createDialog, ex.getMessage());
                    return;
                }
                mConfiguration.saveData();
            }
            descriptor.setClosingOptions(null);
        }
    }

}
