/*
 * Opens the time series description editor against the server database, starting from the time
 * window of the data acquisition tab. With no data access factory the no-server dialog is shown
 * and nothing else happens. Setup, display and the queued raise all sit in one try block. A
 * connection or I/O exception at any point posts its message to the browser frame and skips
 * whatever steps remain.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.model.Project;

import hec.dataui.tx.awt.DescriptionEditor;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.heclib.util.HecTime;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.io.NoServerMessageDialog;
import hec2.rts.ui.TimeWindowPanel;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.TimeZone;

import rma.util.RMAIO;

public class CwmsDbTimeSeriesDescAction extends BrowserAction {
    
    public CwmsDbTimeSeriesDescAction() {
        super(RtsI18n.getI18n("Cwms.DbTimeSeriesDesc.Menu"), null, "cwmsDbTimeSeriesDescAction");
        setNeedsProject(true);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        DataAccessFactory dataAccessFactory = ServerSuiteUtil.getDataAccessFactory();
        if(dataAccessFactory == null) {
            NoServerMessageDialog.showMessageDialog(RTS.getBrowserFrame());
            return;
        }
        try {
            DescriptionEditor editor = new DescriptionEditor(dataAccessFactory);
            TimeWindowPanel timeWindowPanel = RTS.getBrowserFrame().getDataAcqTab().getTimeWindowPanel();
            // Both HecTime objects start empty and are filled in place by getTimeWindow with the
            // current window's start and end before they are handed to the editor.
            HecTime startDateTime = new HecTime();
            HecTime endDateTime = new HecTime();
            timeWindowPanel.getDataTimeWindow().getTimeWindow(startDateTime,endDateTime);
            editor.setTimeWindow(startDateTime,endDateTime);
            // The workspace time zone comes from the current project, not from the display time
            // zone service.
            TimeZone timeZone = Project.getCurrentProject().getTimeZone();
            editor.setWorkspaceTimeZone(timeZone);
            String projectName = Browser.getBrowser().getDefaultProjectName();
            editor.setTitleName(projectName);
            String user = Browser.getBrowser().getUser();
            editor.setUser(user);
            editor.pack();
            editor.setVisible(true);
            // Queued after the current event handling so the raise follows the show.
            EventQueue.invokeLater(editor::toFront);
        } catch (DbConnectionException dbce) {
            RMAIO.postError(Browser.getBrowserFrame(), dbce.getMessage());
            return;
        } catch (DbIoException dioe) {
            RMAIO.postError(Browser.getBrowserFrame(), dioe.getMessage());
            return;
        }
    }
}
