/*
 * Asks the user to confirm removing one grid event, and only on a yes answer removes it from its
 * configuration and saves that configuration.
 */
package hec2.fia.inundationConfiguration.grids.ui;

import hec2.fia.inundationConfiguration.grids.model.GridEvent;
import hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

public class DeleteGridsEventAction  extends AbstractAction {
    private final GridsInundationConfiguration mConfiguration;
    private final GridEvent mEvent;


    public DeleteGridsEventAction(GridsInundationConfiguration configuration, GridEvent event) {
        super();
        // The menu label is read from the grids UI resource bundle when the action is built, not
        // each time it runs.
        String label = ResourceBundle.getBundle("hec2/fia/inundationConfiguration/grids/ui/Bundle").getString("DeleteGridsEventAction.label");
        putValue(Action.NAME, label);
        mConfiguration = configuration;
        mEvent = event;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int returnValue;

        String title = ResourceBundle.getBundle("hec2/fia/inundationConfiguration/grids/ui/Bundle").getString("DeleteGridsEvent.WarningDlg.Title.label");
        String msg = ResourceBundle.getBundle("hec2/fia/inundationConfiguration/grids/ui/Bundle").getString("DeleteGridsEvent.WarningDlg.Message.label");
        // The bundle message is a format string, and the event's name is put into its format
        // specifier.
        msg = String.format(msg,mEvent.getName());
        returnValue = JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(), msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Any answer other than yes, including closing the dialog, returns with nothing changed.
        if (returnValue != JOptionPane.YES_OPTION) {
            return;
        }
        // Deleting comes before saving, so the saved data no longer holds the event.
        mConfiguration.deleteEvent(mEvent);
        mConfiguration.saveData();
    }
}
