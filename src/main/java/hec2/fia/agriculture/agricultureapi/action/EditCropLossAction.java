/*
 * Opens a modal dialog for editing the crop loss functions of an agriculture manager's crops, and
 * can preselect one crop by name. Because the dialog is modal, setVisible blocks until the dialog
 * closes. The cancel check afterwards therefore sees the user's final choice, and only a close
 * that was not canceled marks the manager modified.
 */
package hec2.fia.agriculture.agricultureapi.action;

import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.agriculture.agricultureapi.ui.CropLossFunctionDialog;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;

public class EditCropLossAction extends AbstractAction {

        private final AgricultureManager mAgricultureManager;
        private final String mCrop;

        public EditCropLossAction(AgricultureManager agm, String selectedCropName) {
            putValue(Action.NAME, "Edit");
            mAgricultureManager = agm;
            mCrop = selectedCropName;
        }

        public void actionPerformed(ActionEvent e) {
            JFrame f = WindowManager.getDefault().getMainWindow();
            CropLossFunctionDialog dialog = new CropLossFunctionDialog(f);

            dialog.setModal(true);
            dialog.fill(mAgricultureManager.getCrops());
            
            // A null crop name leaves the dialog's default selection in place.
            if (mCrop != null)
            dialog.setSelectdedCrop(mCrop);
            
            dialog.setSize(750,500);

            dialog.setLocationRelativeTo(f);
            dialog.setVisible(true);

            if (!dialog.isCanceled()) {
                mAgricultureManager.setModified(true);
            }
        }
    }
