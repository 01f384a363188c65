/*
 * Opens a non-modal dialog for editing an existing impact response manager. actionPerformed builds
 * an ImpactResponsePanel bound to the manager and the inundation provider, optionally adds one
 * default impact row to its table, and shows it. The inner ActionHandler reads the shared panel
 * field when a button is pressed. On OK it writes the panel back into the manager and saves it; on
 * Cancel it hides the window.
 */
package hec2.fia.impactresponse.ui.action;

import hec2.fia.impactresponse.model.FlowStageImpacts;
import hec2.fia.impactresponse.model.ImpactResponseManager;
import hec2.fia.impactresponse.ui.ImpactResponsePanel;
import hec2.fia.impactresponse.ui.InundationConfigurationProvider;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

public class EditImpactResponseAction extends AbstractAction
{
    private final ImpactResponseManager mImpactResponseManager;
    private final InundationConfigurationProvider mInundationConfigurationProvider;
    /**
     * Optional row added to the panel's table each time the dialog opens; it stays null when the
     * two-argument constructor is used.
     */
    private FlowStageImpacts mDefaultImpact = null;


    public EditImpactResponseAction(ImpactResponseManager mgr, InundationConfigurationProvider provider)
    {
        this.mImpactResponseManager = mgr;
        this.mInundationConfigurationProvider = provider;
    }

    public EditImpactResponseAction(ImpactResponseManager mgr, InundationConfigurationProvider provider,
            FlowStageImpacts defaultImpact)
    {
        this.mImpactResponseManager = mgr;
        this.mInundationConfigurationProvider = provider;
        this.mDefaultImpact = defaultImpact;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        panel = new ImpactResponsePanel();

        panel.setImpactResponseManager(this.mImpactResponseManager);
        panel.setInundationConfigurationProvider(this.mInundationConfigurationProvider);
        panel.fillPanel();

        if(mDefaultImpact != null)
        {
            panel.getTableModel().addData(Collections.singletonList(mDefaultImpact));
        }

        // Name components are turned off here, while the New action leaves them on so that a name
        // can be entered.
        panel.setNameComponentsEnabled(false);

        descriptor = new DialogDescriptor(panel, "Edit Impact Response", false, new ActionHandler());
        System.out.println("  closng options:");
        // An empty closing-option list stops any button from closing the dialog by itself, so
        // ActionHandler decides when to hide it; for example, the dialog stays open after a failed
        // save.
        descriptor.setClosingOptions(new Object []{});

        Dialog d = DialogDisplayer.getDefault().createDialog(descriptor);
        d.setVisible(true);
    }

    private class ActionHandler implements ActionListener
    {

        public ActionHandler()
        {
        }

        public void actionPerformed(ActionEvent e)
        {
            // The window is found through the panel field, so it belongs to the panel created by
            // the most recent actionPerformed call.
            Window dialog = SwingUtilities.windowForComponent(panel);

            if(e.getSource()== DialogDescriptor.OK_OPTION)
            {

                try
                {
                    panel.savePanel();
                    mImpactResponseManager.saveData();

                    dialog.setVisible(false);
                }
                catch(IOException ex)
                {
                    // A save failure is only logged, and the return keeps the dialog visible so
                    // the user can try OK again or cancel.
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                    return;
                }
            }

            if(e.getSource()== DialogDescriptor.CANCEL_OPTION)
            {

                dialog.setVisible(false);
            }
        }
    }
    /**
     * These fields are shared with ActionHandler and replaced on every actionPerformed call.
     */
    DialogDescriptor descriptor;
    ImpactResponsePanel panel;
}
