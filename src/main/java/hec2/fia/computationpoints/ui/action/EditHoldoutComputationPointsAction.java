/*
 * Lets the user edit the computation-point shapefile's attributes, always including the HOLDOUTNM
 * column, in a modal dialog with OK, Apply and Cancel buttons. actionPerformed builds the editor
 * panel straight from the manager's file without asking the manager to read its data first, and
 * the dialog keeps its packed size. The inner listener saves the panel and then the manager on OK
 * or Apply, and closes on OK or Cancel, recognising each button by identity.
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

import rma.util.RMAIO;

@Deprecated
public class EditHoldoutComputationPointsAction extends AbstractAction {

    /**
     * Set to the main window on each run and used as the parent for the error posted if the panel
     * cannot be built.
     */
    Window parentWindow = null;
    private final ComputationPointManager mComputationPointManager;

    public EditHoldoutComputationPointsAction(ComputationPointManager mgr) {
        putValue(NAME, ResourceBundle.getBundle("hec2/fia/computationpoints/ui/action/Bundle").getString("EditComputationPoints.Action.Text.label"));
        mComputationPointManager = mgr;
    }

    // implement ok, apply and cancel buttons
    protected final JButton OK     = new JButton(ResourceBundle.getBundle("hec2/fia/computationpoints/ui/action/Bundle").getString("EditComputationPoints.Action.Ok.Text.label"));;

    /**
     * There is one button of each kind per action object, reused for every dialog it opens and
     * compared by identity in OKListener.
     */
    protected final JButton APPLY  = new JButton(ResourceBundle.getBundle("hec2/fia/computationpoints/ui/action/Bundle").getString("EditComputationPoints.Action.Apply.Text.label"));;

    protected final JButton CANCEL = new JButton(ResourceBundle.getBundle("hec2/fia/computationpoints/ui/action/Bundle").getString("EditComputationPoints.Action.Cancel.Text.label"));;

    @Override
    public void actionPerformed(ActionEvent e) {
        
        String[] columnNames = {"STREAM_NM", "STREAM_ST", "LOCATION", "PARAMETER", "APART", "BPART", "CPART","HOLDOUTNM"};
        
        parentWindow = WindowManager.getDefault().getMainWindow();
        
        try {
            // An IOException from building the panel skips the dialog and is reported through
            // RMAIO.postError.
            ShapefileEditorPanel panel = new ShapefileEditorPanel(mComputationPointManager.getFile(), columnNames);
            OKListener listener = new OKListener(panel, mComputationPointManager);
            DialogDescriptor dd = new DialogDescriptor(panel, ResourceBundle.getBundle("hec2/fia/computationpoints/ui/action/Bundle").getString("EditComputationPoints.Window.Title.label"), true, listener);
            dd.setOptions(new JButton[]{OK, APPLY, CANCEL});
            // The listener needs the descriptor before the modal setVisible call blocks.
            listener.setDialogDescriptor(dd);
            Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);
            createDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
            createDialog.pack();
            createDialog.setVisible(true);
            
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
                // If savePanel fails, saveData is not run and the method returns before the close
                // step, so the dialog stays open.
                try {
                    mPanel.savePanel();
                    mManager.saveData();
                } catch (IOException ex) {
                    RMAIO.postError(mPanel, ex.getMessage());
                    return;
                }
                // True only for OK, so Apply saves and keeps the dialog open.
                close = OK.equals(e.getSource());                
            } else if (CANCEL.equals(e.getSource())) {
               close = true;
            }
            
            if (close) {
                // Runs only for Cancel or a successful OK.
                mPanel.close();
                mDd.setClosingOptions(null);
            }
            
        }

        private void setDialogDescriptor(DialogDescriptor dd) {
            mDd = dd;
        }

    }

}
