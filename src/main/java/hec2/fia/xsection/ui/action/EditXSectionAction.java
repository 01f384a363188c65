/*
 * Opens a modal dialog for editing the cross-section shapefile named by the manager, in a
 * ShapefileEditorPanel given seven column names, including river and river station. OKListener
 * handles the buttons: OK and Apply write the panel and then the manager, and OK and Cancel close
 * the dialog. The closing options start empty, so closing happens only when the listener switches
 * them to null.
 */
package hec2.fia.xsection.ui.action;

import com.rma.io.RmaFile;

import hec2.fia.util.shapefile.ShapefileEditorPanel;
import hec2.fia.xsection.model.TimeSeriesRecord;
import hec2.fia.xsection.model.XSectionManager;
import hec2.fia.xsection.ui.XSectionTimeSeriesMappingPanel;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.swing.WindowUtilities;
import rma.util.RMAIO;

public class EditXSectionAction extends AbstractAction {
    Window parentWindow = null;
    XSectionManager mXsection;
    List<TimeSeriesRecord> tsrList;
    JDialog dialog;
    XSectionTimeSeriesMappingPanel mMappingPanel;

    public EditXSectionAction(XSectionManager xsection) {
        putValue(Action.NAME, ResourceBundle.getBundle("hec2/fia/xsection/ui/action/Bundle").getString("EditCrossSections.Action.Text.label"));
        mXsection = xsection;
    }

    /**
     * Each action instance builds these buttons once, and every dialog it opens reuses them; the
     * listener compares the event source against them by identity.
     */
    protected final JButton OK = new JButton(ResourceBundle.getBundle("hec2/fia/xsection/ui/action/Bundle").getString("EditCrossSections.Action.Ok.Text.label"));
    protected final JButton APPLY = new JButton(ResourceBundle.getBundle("hec2/fia/xsection/ui/action/Bundle").getString("EditCrossSections.Action.Apply.Text.label"));
    protected final JButton CANCEL = new JButton(ResourceBundle.getBundle("hec2/fia/xsection/ui/action/Bundle").getString("EditCrossSections.Action.Cancel.Text.label"));

    public void actionPerformed(ActionEvent e) {
        String[] columnNames = {
            "LOCATION",
            "PARAMETER",
            "River",
            "RiverStati",
            "APART",
            "BPART",
            "CPART"};

        parentWindow = WindowManager.getDefault().getMainWindow();
        try {
            // An IOException from opening the file is posted against the main window, and no
            // dialog appears.
            ShapefileEditorPanel panel = new ShapefileEditorPanel(new RmaFile(mXsection.getShapeFileName()), columnNames);

            OKListener listener = new OKListener(panel, mXsection);
            DialogDescriptor dd = new DialogDescriptor(panel, ResourceBundle.getBundle("hec2/fia/xsection/ui/action/Bundle").getString("EditCrossSections.Dialog.Title.label"), true, listener);
            dd.setOptions(new JButton[]{OK, APPLY, CANCEL});
            // With no closing options, pressing a button never closes the dialog by itself, so a
            // failed save can leave it open.
            dd.setClosingOptions(new Object[]{});
            // The listener needs the descriptor before any button press, because it closes the
            // dialog through it.
            listener.setDialogDescriptor(dd);

            Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);
            createDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
            createDialog.pack();
            // Raises the dialog first, because setVisible on a modal dialog blocks until the
            // dialog closes.
            WindowUtilities.toFront(createDialog);
            createDialog.setVisible(true);


        } catch (IOException ex) {
            RMAIO.postError(parentWindow, ex.getMessage());
        }
    }

    private class OKListener implements ActionListener {
        ShapefileEditorPanel mPanel;
        XSectionManager mManager;
        DialogDescriptor mDd;

        public OKListener(ShapefileEditorPanel panel, XSectionManager mgr) {
            mPanel = panel;
            mManager = mgr;
        }

        /**
         * The panel is saved before the manager. If either save throws, the error is shown and the
         * method returns without closing.
         */
        public void actionPerformed(ActionEvent e) {
            boolean close = false;
            if (OK.equals(e.getSource()) || APPLY.equals(e.getSource())) {
                try {
                    mPanel.savePanel();
                    mManager.saveData();
                } catch (IOException ex) {
                    RMAIO.postError(mPanel, ex.getMessage());
                    return;
                }
                close = OK.equals(e.getSource());
            } else if (CANCEL.equals(e.getSource())) {
                close = true;
            }
            if (close) {
                mPanel.close();
                // Setting null makes all options closing ones, so the pressed button now closes
                // the dialog.
                mDd.setClosingOptions(null);
            }
        }

        /**
         * @param dd the DialogDescriptor to set
         */
        private void setDialogDescriptor(DialogDescriptor dd) {
            this.mDd = dd;
        }

    }

}
