/*
 * Opens the location editor against the server database. With no data access factory the action
 * shows the no-server dialog and stops. If building or configuring the editor throws a connection
 * or I/O exception, the message is posted to the browser frame and the action stops. Only after a
 * successful setup is the editor packed, shown and brought to the front.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.model.Project;

import hec.dataui.location.awt.LocationEditor;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.heclib.util.HecTime;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.io.NoServerMessageDialog;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.TimeZone;

import rma.util.RMAIO;

public class CwmsDbLocationsAction extends BrowserAction {
    
    public CwmsDbLocationsAction() {
        super(RtsI18n.getI18n("Cwms.DbLocations.Menu"), null, "cwmsDbLocationsAction");
        setNeedsProject(true);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        DataAccessFactory dataAccessFactory = ServerSuiteUtil.getDataAccessFactory();
        if(dataAccessFactory == null) {
            NoServerMessageDialog.showMessageDialog(RTS.getBrowserFrame());
            return;
        }
        LocationEditor editor;
        try {
            editor = new LocationEditor(dataAccessFactory);
            // The editor gets a fixed time window built from literal date strings, not the data
            // acquisition window.
            editor.setTimeWindow(new HecTime("01Jul2001"), new HecTime("30Sep2001"));
            //also set the time zone
            TimeZone timeZone = Project.getCurrentProject().getTimeZone();
            editor.setWorkspaceTimeZone(timeZone);
            String projectName = Browser.getBrowser().getDefaultProjectName();
            editor.setTitleName(projectName);
            // The browser's current user name is set on the editor, after the project name has
            // been set as its title name.
            String user = Browser.getBrowser().getUser();
            editor.setUser(user);
        } catch (DbConnectionException dbce) {
            RMAIO.postError(Browser.getBrowserFrame(), dbce.getMessage());
            return;
        } catch (DbIoException dioe) {
            RMAIO.postError(Browser.getBrowserFrame(), dioe.getMessage());
            return;
        }
        editor.pack();
        editor.setVisible(true);
        // Queued to run after the current event handling finishes, so the raise follows the show
        // request.
        EventQueue.invokeLater(editor::toFront);
    }
}
