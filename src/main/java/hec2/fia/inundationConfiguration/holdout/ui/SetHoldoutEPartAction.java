/*
 * Swing action labelled "Set EPart" that shows a modal input dialog over the main window with a
 * fixed list of time-interval E-parts. The chosen value is written into the holdout inundation
 * configuration, and the configuration is then saved.
 */
package hec2.fia.inundationConfiguration.holdout.ui;

import hec2.fia.inundationConfiguration.holdout.model.HoldoutInundationConfiguration;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SetHoldoutEPartAction extends AbstractAction {

    private final HoldoutInundationConfiguration mHoldoutInundationConfiguration;

    public SetHoldoutEPartAction(HoldoutInundationConfiguration ic) {
        putValue(NAME, "Set EPart");
        mHoldoutInundationConfiguration = ic;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The configuration's current E-part is preselected in the dialog.
        String selectedEPart = mHoldoutInundationConfiguration != null ? mHoldoutInundationConfiguration.getEPart() : "";
        String[] eparts = new String[]{"1MIN", "2MIN", "3MIN", "4MIN", "5MIN", "10MIN", "15MIN", "20MIN",
            "30MIN", "1HOUR", "2HOUR", "3HOUR", "4HOUR", "6HOUR", "8HOUR", "12HOUR", "1DAY", "1WEEK", "1MON", "1YEAR"};
        JFrame mainWindow = WindowManager.getDefault().getMainWindow();
        // showInputDialog returns the chosen list entry, or null when the user cancels or closes
        // the dialog.
        Object returnValue = JOptionPane.showInputDialog(mainWindow, "Select E-Part.", "",
                JOptionPane.QUESTION_MESSAGE, null, eparts, selectedEPart);
        if (mHoldoutInundationConfiguration != null && returnValue != null) {
            // user pressed okay
            mHoldoutInundationConfiguration.setEPart(returnValue.toString());
        }else{
          // Cancelling does not keep the old value: the E-part is reset to the empty string, and
          // that empty value is saved below.
          mHoldoutInundationConfiguration.setEPart(""); // clear the epart value
        }
        mHoldoutInundationConfiguration.saveData();
    }

}
