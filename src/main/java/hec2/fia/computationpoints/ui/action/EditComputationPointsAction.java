/*
 * Lets the user edit the attribute table of the manager's computation-point shapefile in a modal
 * dialog and saves the edits through the manager. actionPerformed has the manager read its data,
 * stops if that fails, picks the column set, builds the editor panel and shows it with OK, Apply
 * and Cancel buttons. The inner listener saves on OK or Apply and closes on OK or Cancel, telling
 * the buttons apart by comparing the event source with the shared button fields.
 */
package hec2.fia.computationpoints.ui.action;

import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.util.shapefile.ShapefileEditorPanel;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.swing.WindowUtilities;
import rma.util.RMAIO;

public class EditComputationPointsAction extends AbstractAction {

    /**
     * Set to the main window on each run and used only as the parent of the error posted when the
     * panel cannot be built.
     */
    Window parentWindow = null;
    private final ComputationPointManager mComputationPointManager;

    public EditComputationPointsAction(ComputationPointManager mgr) {
        // The display name comes from the package resource bundle, so a missing key makes this
        // constructor throw MissingResourceException.
        putValue(NAME, ResourceBundle.getBundle("hec2/fia/computationpoints/ui/action/Bundle").getString("EditComputationPoints.Action.Text.label"));
        mComputationPointManager = mgr;
    }

    // implement ok, apply and cancel buttons
    protected final JButton OK     = new JButton(ResourceBundle.getBundle("hec2/fia/computationpoints/ui/action/Bundle").getString("EditComputationPoints.Action.Ok.Text.label"));;

    /**
     * Each button is made once per action object and reused on every opening of the dialog, and
     * OKListener matches presses against these exact objects.
     */
    protected final JButton APPLY  = new JButton(ResourceBundle.getBundle("hec2/fia/computationpoints/ui/action/Bundle").getString("EditComputationPoints.Action.Apply.Text.label"));;

    protected final JButton CANCEL = new JButton(ResourceBundle.getBundle("hec2/fia/computationpoints/ui/action/Bundle").getString("EditComputationPoints.Action.Cancel.Text.label"));;

    @Override
    public void actionPerformed(ActionEvent e) {

        // If readData reports false, no panel or dialog is built or shown.
        Boolean bool = mComputationPointManager.readData();
        
        if (!bool)
            return;
         
        String holdoutDistributionName = mComputationPointManager.getHoldoutDistributionName();
        
        String[] columnNames = {"STREAM_NM", "STREAM_ST", "LOCATION", "PARAMETER", "APART", "BPART", "CPART"};
        String[] columnNames2 = {"STREAM_NM", "STREAM_ST", "LOCATION", "PARAMETER", "APART", "BPART", "CPART","HOLDOUTNM"};
        
        parentWindow = WindowManager.getDefault().getMainWindow();
        
        try {
            
            ShapefileEditorPanel panel;
            
            // HOLDOUTNM is added as an eighth column only when the manager has a holdout
            // distribution name.
            if (holdoutDistributionName != null) {
                panel = new ShapefileEditorPanel(mComputationPointManager.getFile(), columnNames2);
            } else {
                panel = new ShapefileEditorPanel(mComputationPointManager.getFile(), columnNames);
            } 
            
            OKListener listener = new OKListener(panel, mComputationPointManager);
            DialogDescriptor dd = new DialogDescriptor(panel, ResourceBundle.getBundle("hec2/fia/computationpoints/ui/action/Bundle").getString("EditComputationPoints.Window.Title.label"), true, listener);
            dd.setOptions(new JButton[]{OK, APPLY, CANCEL});
            // This is set before setVisible, which blocks for this modal dialog, so the listener
            // already holds the descriptor when the first button is pressed.
            listener.setDialogDescriptor(dd);
            Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);
            createDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
            createDialog.pack();
            // Called after pack, so the fixed 550 by 350 size replaces the packed one.
            createDialog.setSize(550, 350);
            createDialog.setVisible(true);
            WindowUtilities.toFront(createDialog);
            
        } catch (IOException ex) {
            RMAIO.postError(parentWindow, ex.getMessage());
        } 
    }


    private class OKListener implements ActionListener {

        ShapefileEditorPanel mPanel;
        ComputationPointManager mManager;
        DialogDescriptor mDd;

        public OKListener(ShapefileEditorPanel panel, ComputationPointManager mgr) {
            mPanel = panel;
            mManager = mgr;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // close on ok or cancel
            boolean close = false;

            if (OK.equals(e.getSource())
                    || APPLY.equals(e.getSource())) {
                // saveData runs only if savePanel returns without an IOException.
                try {
                    mPanel.savePanel();
                    mManager.saveData();
                } catch (IOException ex) {
                    RMAIO.postError(mPanel, ex.getMessage());
                    // Returning here skips the close step, so the dialog stays open after a failed
                    // save, even for OK.
                    return;
                }
                // Apply saves without closing.
                close = OK.equals(e.getSource());                
            } else if (CANCEL.equals(e.getSource())) {
               close = true;
            }
            
            if (close) {
                mPanel.close();
                // Reached only for Cancel or a successful OK, and the panel is closed before the
                // descriptor's closing options are cleared.
                mDd.setClosingOptions(null);
            }
            
        }

        private void setDialogDescriptor(DialogDescriptor dd) {
            mDd = dd;
        }

    }

}
