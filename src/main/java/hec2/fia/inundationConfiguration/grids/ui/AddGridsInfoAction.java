/*
 * Builds a plain-text summary of one grids-only configuration and shows it in an information
 * dialog over the main window.
 */
package hec2.fia.inundationConfiguration.grids.ui;

import hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Shows a simple dialog with some descriptive information about the Inundation Configuration
 *
 */
public class AddGridsInfoAction extends BaseGridEventAction {
    
    public AddGridsInfoAction(GridsInundationConfiguration configuration){
        super("Info");
        this.mConfiguration = configuration;
    }
    

    @Override
    public void actionPerformed(ActionEvent e) {
        String title = "Information about " + mConfiguration.getName();
        // getEvents never returns null, so a configuration without events reports 0.
        String eventInfo = String.format("\n%d events defined for this Inundation Configuration"
                                        , mConfiguration.getEvents().size());
        // Values are joined as they stand, so a null description appears as the text "null".
        String message = "Inundation Configuration Type: Grids Only\n          Name: " + mConfiguration.getName() + "\n" + "Description: " + mConfiguration.getDescription() + eventInfo + "\nUsing Watershed Configuration: " + mConfiguration.getWatershedConfigurationName();
        JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), message, title, JOptionPane.INFORMATION_MESSAGE);
    }
    
    
}
