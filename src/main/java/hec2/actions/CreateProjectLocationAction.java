/*
 * Opens the create-project-location dialog, over the main browser frame when the action fires, or
 * over a frame or dialog the caller supplies.
 */
package hec2.actions;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.client.Hec2Messages;
import hec2.editors.CreateProjectLocationDialog;
import hec2.util.Hec2I18n;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Create Project Location Action
 */
public class CreateProjectLocationAction extends BrowserAction
{
    public CreateProjectLocationAction() {
        super(Hec2I18n.getI18n(Hec2Messages.CREATE_PROJECT_LOCATION), null, "createProjectLocations");
    }

    /**
     * Handle the event.
     */
    @Override
	public void actionPerformed(ActionEvent e)
    {
        // The shared browser frame becomes the dialog's owner for menu or toolbar use.
        displayCreateProjectLocationDialog(Browser.getBrowserFrame());
    }

    /**
     * Two overloads exist because a dialog can be owned by either a Frame or a Dialog; both build
     * a new dialog on every call and show it.
     */
    public void displayCreateProjectLocationDialog(Frame parent) {
        CreateProjectLocationDialog dlg = new CreateProjectLocationDialog(parent);
        dlg.setVisible(true);
    }

    public void displayCreateProjectLocationDialog(Dialog parent) {
        CreateProjectLocationDialog dlg = new CreateProjectLocationDialog(parent);
        dlg.setVisible(true);
    }
}
