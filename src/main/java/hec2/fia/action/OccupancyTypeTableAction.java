/*
 * Opens an OccupancyTypeTableEditor window centred on the browser frame when invoked, and enables
 * or disables itself as the project listener callbacks report a project opening or closing; the
 * other project events are ignored.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.util.I18n;

import hec2.fia.ui.occupancytype.OccupancyTypeTableEditor;
import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class OccupancyTypeTableAction extends BrowserAction implements
        ProjectListener {

    public OccupancyTypeTableAction() {
        super("", null, "editOccupancyTypeTable");
        // The label and the icon both come from this one localized key, so changing the key
        // changes both.
        I18n i18n = FiaI18n.getI18n("Fia.OccupancyType.Table"); 
        putValue(Action.NAME, i18n.getText());
        putValue(Action.SMALL_ICON, i18n.getIcon());
        getActionList().add(this);
        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new editor, owned by the browser frame, is built on every invocation.
        OccupancyTypeTableEditor otte = new OccupancyTypeTableEditor(Browser.getBrowserFrame());            
        otte.pack();
        otte.setLocationRelativeTo(Browser.getBrowserFrame());
        // Called before setVisible so the form is already filled when the window first appears.
        otte.fillForm();
        otte.setVisible(true);
    }

    //Project listener methods
    public void projectOpened(ProjectEvent evt) {
        setEnabled(true);
    }

    public void projectClosed(ProjectEvent evt) {
        setEnabled(false);
    }

    @Override
    public void childProjectOpened(ProjectEvent evt) {
    }

    @Override
    public void childProjectClosed(ProjectEvent evt) {
    }

    @Override
    public void projectLoaded(ProjectEvent evt) {
    }

    @Override 
    public void projectSaved(ProjectEvent evt) {
    }

}
