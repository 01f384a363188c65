/*
 * Opens a web address in the system browser through the Desktop API, with the action's tooltip and
 * icon taken from an I18n entry. Failures are logged and shown in an error dialog, with message
 * and title chosen from WatI18n by exception type.
 */
package hec2.wat.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.util.I18n;

import hec2.wat.util.WatI18n;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URI;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;

public class LaunchUrlAction extends BrowserAction {
	
	private final String _url;
	
	public LaunchUrlAction( I18n i18n, String url) {
		super(i18n,null,url);
		
		// Tooltip and icon are set only when the I18n entry has them, so a missing one leaves the
		// action without it.
		String tooltip = i18n.getToolTipText();
        if (tooltip != null)
            putValue(Action.SHORT_DESCRIPTION, tooltip);
        Icon icon = i18n.getIcon();
        if (icon != null)
            putValue(Action.SMALL_ICON, icon);
		_url = url;
		
	}

	public void actionPerformed(ActionEvent ae) {
		launchUrl();
	}
	
	public void launchUrl() {
		// A null or empty address does nothing and shows no dialog.
		if (_url == null || _url.length() == 0) {
			return;
		}
		try{
            // A malformed address makes the URI constructor throw URISyntaxException, which is not
            // an IOException and so falls to the last catch. A platform without Desktop support
            // raises UnsupportedOperationException, which is caught there too.
            Desktop.getDesktop().browse(new URI(_url));
		} catch(IOException e1){
			//display error message that there is a problem
			Logger.getLogger(LaunchUrlAction.class.getName()).info(
                    "launchUrl:Error " + e1);
            // The I/O failure message is formatted with the action's display name.
            String msg = WatI18n.getI18n(
                "LaunchUrlAction.Msg.IoException").format(
                this.getValue(Action.NAME));

            String title = WatI18n.getI18n(
                "LaunchUrlAction.Msg.IoException.Title").getText();

            JOptionPane.showMessageDialog(
					Browser.getBrowserFrame(), msg, title, JOptionPane.ERROR_MESSAGE
			);
		} catch(IllegalArgumentException iae){
			//display error message that the url could not be used
			Logger.getLogger(LaunchUrlAction.class.getName()).info(
                    "launchUrl: Error " + iae);
            // The argument failure message is formatted with the address itself.
            String msg = WatI18n.getI18n(
            	"LaunchUrlAction.Msg.IaException").format(
                this._url);

            String title = WatI18n.getI18n(
                "LaunchUrlAction.Msg.IaException.Title").getText();

            JOptionPane.showMessageDialog(
					Browser.getBrowserFrame(), msg, title, JOptionPane.ERROR_MESSAGE
			);
		} catch (Exception e) {
		    //handle any other exceptions that may be encountered
			Logger.getLogger(LaunchUrlAction.class.getName()).info("launchUrl: Error " + e);
            String msg = WatI18n.getI18n(
                "LaunchUrlAction.Msg.Exception").format(
                e);

            String title = WatI18n.getI18n(
                "LaunchUrlAction.Msg.Exception.Title").getText();
            JOptionPane.showMessageDialog(
                Browser.getBrowserFrame(), msg, title, JOptionPane.ERROR_MESSAGE
            );
		}
	}

}
