/*
 * Deletes one holdout event from the configuration after the user confirms in a yes/no dialog,
 * then saves the configuration with saveData.
 */
package hec2.fia.inundationConfiguration.holdout.ui;

import hec2.fia.inundationConfiguration.holdout.model.HoldoutEvent;
import hec2.fia.inundationConfiguration.holdout.model.HoldoutInundationConfiguration;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class DeleteHoldoutEventAction extends AbstractAction
{

    private final HoldoutInundationConfiguration mConfiguration;
    private final HoldoutEvent mEvent;

    public DeleteHoldoutEventAction(HoldoutInundationConfiguration configuration, HoldoutEvent event)
    {
        super(ResourceBundle.getBundle(
                "hec2/fia/inundationConfiguration/holdout/ui/Bundle").
                getString("DeleteHoldoutEventAction.label"));
        mConfiguration = configuration;
        mEvent = event;
    
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
       String title = ResourceBundle.getBundle("hec2/fia/inundationConfiguration/holdout/ui/Bundle").getString("DeleteHoldoutEvent.WarningDlg.Title.label");
       String msg = ResourceBundle.getBundle("hec2/fia/inundationConfiguration/holdout/ui/Bundle").getString("DeleteHoldoutEvent.WarningDlg.Message.label");
       // The bundle message is a format template, and the event's name fills any format specifier
       // in it.
       msg = String.format(msg, mEvent.getName());
       int returnValue = JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(),msg,title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
       // Closing the dialog or choosing No both return a value other than YES_OPTION, so nothing
       // is deleted or saved.
       if( returnValue != JOptionPane.YES_OPTION)
           return;

       // The event is removed first and the configuration persisted after, so the deletion is
       // included in the save.
       mConfiguration.deleteEvent(mEvent);
       mConfiguration.saveData();
              
    }

}
