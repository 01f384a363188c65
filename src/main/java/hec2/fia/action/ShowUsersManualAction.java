/*
 * Looks up the documentation address in the FIA resource bundle and passes it to the desktop's
 * default browser.
 */
package hec2.fia.action;

import com.rma.client.BrowserAction;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Opens the HEC-FIA documentation in the system browser.
 * @see BrowserAction
 */
public class ShowUsersManualAction extends BrowserAction {

    public ShowUsersManualAction()
    {       
        super("", null, "ShowUsersManualAction");
        getActionList().add(this);
        putValue(Action.NAME, "HEC-FIA Documentation");
        setNeedsProject(false);
    }           
    

    @Override
    public void actionPerformed(ActionEvent e) {  
        // If the bundle or the key is missing, a MissingResourceException is thrown here, before
        // the try block, so the catch below does not handle it.
        String url = ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Fia.ShowUsersManualAction.Documentation.text");

        try {
            // When the desktop API is unsupported, nothing happens and no message is shown.
            if (Desktop.isDesktopSupported()) {
                Desktop.getDesktop().browse(new URI(url));
            }          
        } catch (URISyntaxException | IOException ex) {
            // A malformed address and a failed launch both end here: the user sees an error dialog
            // and the exception is logged at SEVERE.
            JOptionPane.showMessageDialog(null, "The web page could not be launched.", "Error", JOptionPane.ERROR_MESSAGE);
            Logger.getLogger(ShowUsersManualAction.class.getName()).log(Level.SEVERE, null, ex);
        }
    }  
}
