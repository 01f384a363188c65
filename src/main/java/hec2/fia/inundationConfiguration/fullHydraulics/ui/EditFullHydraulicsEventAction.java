/*
 * Edits an existing full-hydraulics event in a modal dialog. The event and configuration are fixed
 * at construction. Each actionPerformed loads them into the reused editor panel, creates a
 * DialogDescriptor with no closing options so pressing a button does not dismiss it, and shows it.
 * The inner ActionHandler runs on the pressed option. On OK it has the panel write its fields and
 * fetches the event, then refuses a null or empty name with an error while keeping the dialog
 * open. Otherwise it stores the event and then the whole configuration, and resets closing options
 * to null so the dialog can close.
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

public class EditFullHydraulicsEventAction extends AbstractAction {

    /**
     * The same event object is handed to the panel on every invocation rather than a new one.
     */
    private final FullHydraulicsEvent mEvent;
    FullHydraulicsInundationConfiguration mConfiguration;

    public EditFullHydraulicsEventAction(
            FullHydraulicsInundationConfiguration configuration, FullHydraulicsEvent event
    ) {
        super(ResourceBundle
                .getBundle("hec2/fia/inundationConfiguration/fullHydraulics/ui/Bundle")
                .getString("EditFullHydraulicsEventAction.label"));
        mConfiguration = configuration;
        mEvent = event;
    }

    FullHydraulicsEventPanel panel = new FullHydraulicsEventPanel();
    DialogDescriptor descriptor;
    Dialog createDialog;

    @Override
    public void actionPerformed(ActionEvent e) {

        panel.setData(mConfiguration, mEvent);
        String title = ResourceBundle
                .getBundle("hec2/fia/inundationConfiguration/fullHydraulics/ui/Bundle")
                .getString("FullHydraulicsEvent.Editor.Title.label");
        descriptor = new DialogDescriptor(panel, title, true, new ActionHandler(panel));
        descriptor.setClosingOptions(new Object[]{});
        createDialog = DialogDisplayer.getDefault()
                .createDialog(descriptor);
        createDialog.setVisible(true);
    }

    private class ActionHandler implements ActionListener {

        FullHydraulicsEventPanel mHoldoutEventPanel;

        public ActionHandler(FullHydraulicsEventPanel gePanel) {
            mHoldoutEventPanel = gePanel;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == DialogDescriptor.OK_OPTION) {
                try {
                    // saveData runs before getData so the event read back reflects what was
                    // entered; a null event skips saveEvent yet still reaches saveData on the
                    // configuration and closes the dialog.
                    mHoldoutEventPanel.saveData();
                    FullHydraulicsEvent data = mHoldoutEventPanel.getData();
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
