/*
 * Deletes one holdout grids event after the user confirms. The event's name is formatted into a
 * localized warning, and a yes/no question is shown over the main window. Only a Yes answer
 * removes the event from the configuration and then saves the configuration.
 */
package hec2.fia.inundationConfiguration.holdoutGrids.ui;

import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsEvent;
import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsInundationConfiguration;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class DeleteHoldoutGridsEventAction extends AbstractAction
{
    private final HoldoutGridsInundationConfiguration mConfiguration;
    private final HoldoutGridsEvent mEvent;
    
    public DeleteHoldoutGridsEventAction(HoldoutGridsInundationConfiguration configuration,HoldoutGridsEvent event)
    {
        super(ResourceBundle.getBundle("hec2/fia/inundationConfiguration/holdout/ui/Bundle").getString("DeleteHoldoutEventAction.label"));
        mConfiguration = configuration;
        mEvent = event;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        String title = ResourceBundle.getBundle("hec2/fia/inundationConfiguration/holdout/ui/Bundle").getString("DeleteHoldoutEvent.WarningDlg.Title.label");
        String msg = ResourceBundle.getBundle("hec2/fia/inundationConfiguration/holdout/ui/Bundle").getString("DeleteHoldoutEvent.WarningDlg.Message.label");
        // The bundle message is a format pattern whose specifier is filled with the event name, so
        // the question names the event being removed.
        msg = String.format(msg, mEvent.getName());

        int returnValue = JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(), msg, title,
                                                        JOptionPane.YES_NO_OPTION,
                                                        JOptionPane.QUESTION_MESSAGE);
        // No, closing the question dialog, or any other answer returns here and leaves the
        // configuration untouched.
        if(returnValue != JOptionPane.YES_OPTION)
            return;

        // saveData follows the removal so the deletion is persisted in the same action.
        mConfiguration.deleteEvent(mEvent);
        mConfiguration.saveData();
    }
}
