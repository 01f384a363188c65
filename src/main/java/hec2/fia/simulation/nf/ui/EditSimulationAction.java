/*
 * Opens a modal editor dialog for an existing simulation. The editor panel is the single-event
 * panel when the simulation type is "SingleEvent" and the multi-event panel otherwise. A listener
 * keeps the dialog open until the user either cancels or saves successfully, so a failed save
 * leaves the edits in place.
 */
package hec2.fia.simulation.nf.ui;

import hec2.fia.simulation.model.Simulation;
import hec2.fia.simulation.ui.ISimulationEditorPanel;
import hec2.fia.simulation.ui.SimulationEditorPanel;
import hec2.fia.simulation.ui.SimulationEditorPanelMultiEventPanel;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.util.RMAIO;

public class EditSimulationAction extends AbstractAction
{
    Simulation mSimulation;

    public EditSimulationAction( Simulation simulation )
    {
        this.mSimulation = simulation;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        JPanel panel;    
        // The panel choice depends on this exact string; every other type value, null included,
        // gets the multi-event panel.
        if ("SingleEvent".equals(mSimulation.getSimulationType()))
        {
            SimulationEditorPanel simEditorPanel = new SimulationEditorPanel();
            // Name fields are disabled because this action edits an existing simulation.
            simEditorPanel.setNameComponentsEnabled( false );
            simEditorPanel.setSimulation( mSimulation );
            simEditorPanel.fillForm();
            panel = simEditorPanel;
        }    
        else    
        {     
            SimulationEditorPanelMultiEventPanel simMultiEditorPanel = new SimulationEditorPanelMultiEventPanel();
            simMultiEditorPanel.setNameComponentsEnabled( false );
            simMultiEditorPanel.setSimulation( mSimulation );
            simMultiEditorPanel.fillForm();
            panel = simMultiEditorPanel;
        }
        
        // create a dialog for the jpanel
        String title = ResourceBundle.getBundle("hec2/fia/simulation/nf/ui/Bundle").getString( "Simulation.Editor.Title.label" );

        // Both panel classes are cast to ISimulationEditorPanel, so both must implement it for
        // this cast to succeed.
        ActionListenerImpl listener = new ActionListenerImpl((ISimulationEditorPanel) panel);
        DialogDescriptor descriptor = new DialogDescriptor( panel, title, true, listener );
        // The descriptor is handed to the listener after construction because the descriptor's
        // constructor itself needs the listener.
        listener.setDialogDescriptor(descriptor);
        // An empty closing-options array stops OK and Cancel from closing the dialog by
        // themselves; the listener decides when the dialog may close.
        descriptor.setClosingOptions( new Object[] {} );

        DialogDisplayer displayer = DialogDisplayer.getDefault();
        Dialog createDialog = displayer.createDialog( descriptor );

        JFrame mainWindow = WindowManager.getDefault().getMainWindow();
        createDialog.setLocationRelativeTo(mainWindow );
        createDialog.pack();
        createDialog.setVisible(true);
    }

    private class ActionListenerImpl implements ActionListener
    {
        ISimulationEditorPanel mPanel;
        private DialogDescriptor mDescriptor;

        public ActionListenerImpl(ISimulationEditorPanel panel)
        {
            mPanel = panel;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource() == DialogDescriptor.OK_OPTION)
            {
                try
                {
                    // Copies the form into the simulation first and then writes the simulation to
                    // disk; both steps can throw.
                    mPanel.saveForm();
                    mSimulation.saveData();
                }
                catch (IOException ex)
                {
                    RMAIO.postError( mPanel.getComponent(), ex.getMessage() );
                    // Returning here leaves the closing options empty, so the dialog stays open
                    // with the user's edits for correction.
                    return;
                }
                // Setting the closing options to null lets the options close the dialog again,
                // once the save has succeeded.
                mDescriptor.setClosingOptions( null );
            }
            else if (e.getSource() == DialogDescriptor.CANCEL_OPTION)
            {
                // Cancel also restores closing, so the dialog closes without saving anything.
                mDescriptor.setClosingOptions( null );
            }
        }

        private void setDialogDescriptor(DialogDescriptor descriptor)
        {
            mDescriptor = descriptor;
        }
    }
}
