/*
 * Edits the manager's rating curve definitions in a non-modal dialog with OK, Apply and Cancel
 * buttons. actionPerformed loads the current definitions into a new RatingCurveEditorPanel and
 * shows the dialog, and because the dialog is not modal it returns while the dialog is still open.
 * On OK or Apply the listener hands the panel's committed data back to the manager and saves, and
 * OK and Cancel then close the dialog.
 */
package hec2.fia.computationpoints.ui.action;

import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.computationpoints.ui.RatingCurveEditorPanel;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.util.RMAIO;

public class EditRatingCurvesAction extends AbstractAction {

    private final ComputationPointManager mComputationPointManager;

    /**
     * Unlike the other actions here, this constructor puts no NAME value, so it sets no display
     * name.
     */
    public EditRatingCurvesAction(ComputationPointManager cpm) {
        mComputationPointManager = cpm;
    }

    // implement ok, apply and cancel buttons
    protected final JButton OK     = new JButton(ResourceBundle.getBundle("hec2/fia/computationpoints/ui/action/Bundle").getString("EditComputationPoints.Action.Ok.Text.label"));;

    /**
     * These buttons are shared by every dialog this action opens, and OKListener compares the
     * event source against these instances.
     */
    protected final JButton APPLY  = new JButton(ResourceBundle.getBundle("hec2/fia/computationpoints/ui/action/Bundle").getString("EditComputationPoints.Action.Apply.Text.label"));;

    protected final JButton CANCEL = new JButton(ResourceBundle.getBundle("hec2/fia/computationpoints/ui/action/Bundle").getString("EditComputationPoints.Action.Cancel.Text.label"));;

    @Override
    public void actionPerformed(ActionEvent e) {
        
        RatingCurveEditorPanel  panel = new RatingCurveEditorPanel();

        panel.setData(mComputationPointManager.getRatingCurveDefinitions());

        OKListener listener = new OKListener(panel, mComputationPointManager);

        // The false flag makes the dialog non-modal, so setVisible below does not block.
        DialogDescriptor dd = new DialogDescriptor(panel, 
                ResourceBundle.getBundle("hec2/fia/computationpoints/ui/action/Bundle")
                .getString("EditComputationPoints.Window.Title.label"), false, listener);

        listener.setDialogDescriptor(dd);

        dd.setOptions(new JButton[]{OK, APPLY, CANCEL});

        Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);
        createDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        createDialog.pack();
        
        createDialog.setVisible(true);
        
    }


    private class OKListener implements ActionListener {

        RatingCurveEditorPanel mPanel;
        ComputationPointManager mManager;
        DialogDescriptor mDd;

        public OKListener(RatingCurveEditorPanel panel, ComputationPointManager mgr) {
            mPanel = panel;
            mManager = mgr;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // close on ok or cancel
            boolean close = false;

            if (OK.equals(e.getSource())
                    || APPLY.equals(e.getSource())) {
                try {
                    // commitData's result replaces the manager's definitions before saveData is
                    // called, and any exception, not only IOException, is reported and leaves the
                    // dialog open.
                    mManager.setRatingCurveDefinitions(mPanel.commitData());
                    mManager.saveData();
                } catch (Exception ex) {
                    RMAIO.postError(mPanel, ex.getMessage());
                    return;
                }
                // Apply keeps the dialog open after a successful save.
                close = OK.equals(e.getSource());
            } else if (CANCEL.equals(e.getSource())) {
               close = true;
            }
            
            if (close) {
                // Only the closing options are cleared, and no close call is made on this panel.
                mDd.setClosingOptions(null);
            }
            
        }

        private void setDialogDescriptor(DialogDescriptor dd) {
            mDd = dd;
        }
    }
}
