/*
 * Shows the terms and conditions dialog on request, whether or not a project is open.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.TcuDialog;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ShowTermsAndConditionsAction extends BrowserAction {

    public ShowTermsAndConditionsAction() {
        super("", null, "ShowTermsAndConditionsAction");
        getActionList().add(this);
        putValue(Action.NAME, "Terms and Conditions For Use");
        setNeedsProject(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) { 
        // The dialog is created but no reference is kept, and nothing else is called on it here.
        new TcuDialog(Browser.getBrowserFrame());
    }
}
