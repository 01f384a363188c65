/*
 * Swing action that opens a non-modal dialog with the critical infrastructure report for a dBase
 * results file. Call setCIResults before the action fires, because actionPerformed passes the
 * stored file, event and name straight to the panel, and unset values reach it as null. Each
 * firing builds a new panel and dialog. The inner listener maps the three option buttons to print,
 * save or close.
 */
package hec2.fia.criticalinfrastructure.ui;

import com.rma.io.RmaFile;

import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.swing.WindowUtilities;

public class DisplayResultsAction extends AbstractAction {

    public RmaFile mDbfFile = null;
    public String mAlternativeName;
    public String mTwName;
    public String mEventName;

    /**
     * The alternative name is fixed here; NAME supplies the text shown on menus or buttons bound
     * to this action.
     */
    public DisplayResultsAction(String AlternativeName) {
        mAlternativeName = AlternativeName;
        putValue(NAME, "Critical Infrastructure Results");
    }
    
    /**
     * Only dialogs opened after this call get the new values, because actionPerformed copies the
     * fields into the panel when the dialog is built.
     */
    public void setCIResults(RmaFile theDBF, String eventName, String twName){
        this.mDbfFile = theDBF;
        this.mEventName = eventName;
        this.mTwName = twName;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        OKListener oKListener = new OKListener();
        CriticalInfrastructureResultsPanel panel = new CriticalInfrastructureResultsPanel();
        panel.setCIData(mDbfFile, mAlternativeName, mEventName, mTwName);
        // The listener must exist before the descriptor that takes it, so the descriptor is handed
        // back to it afterwards through setDialogDescriptor.
        DialogDescriptor dd = new DialogDescriptor(panel, "Critical Infrastructure Report", true, oKListener);
        oKListener.setDialogDescriptor(dd);
        // Overrides the modal flag given to the constructor, so the report stays open beside the
        // main window.
        dd.setModal(false);
        dd.setOptions(new Object[]{"Print...", "Save To File", "Close"});
        // Only "Close" dismisses the dialog; "Print..." and "Save To File" leave it open so they
        // can be used repeatedly.
        dd.setClosingOptions(new Object[]{"Close"});
        oKListener.setPanel(panel);
        Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);
        
        createDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        createDialog.pack();
        createDialog.setResizable(true);
        createDialog.setVisible(true);
        WindowUtilities.toFront(createDialog);
        
    }

    private class OKListener implements ActionListener {
        DialogDescriptor mDd;
        CriticalInfrastructureResultsPanel panel;

        public OKListener() {
        }

        public void setPanel(CriticalInfrastructureResultsPanel panel) {
            this.panel = panel;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The event source is the option object itself, here one of the label strings passed
            // to setOptions, so these labels must match those strings exactly.
            if ("Close".equals(e.getSource())) {
                mDd.setClosingOptions(null);
            }else if("Print...".equals(e.getSource())){
                panel.print();
            }else if("Save To File".equals(e.getSource())){
                panel.saveToFile();
            }
        }

        private void setDialogDescriptor(DialogDescriptor dd) {
            mDd = dd;
        }
    }
}
