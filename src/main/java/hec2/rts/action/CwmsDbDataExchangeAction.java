/*
 * Opens the database data exchange editor through the plug-in loader. Without a server data access
 * factory it shows the no-server dialog and stops. Otherwise it loads the plug-ins registered
 * under the dx-editor key, passing the factory, the browser frame as parent and the display time
 * zone.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec.db.DataAccessFactory;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.io.NoServerMessageDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.TimeZone;

import rma.services.ServiceLookup;
import rma.util.PlugInLoader;

public class CwmsDbDataExchangeAction extends BrowserAction {
    
    public CwmsDbDataExchangeAction() {
        super(RtsI18n.getI18n("Cwms.DbDataExchange.Menu"), null, "cwmsDbDataExchangeAction");
        setNeedsProject(true);        
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        final String EDITOR_TYPE = "dx-editor";
        DataAccessFactory dataAccessFactory = null;
        dataAccessFactory = ServerSuiteUtil.getDataAccessFactory();
        if(dataAccessFactory == null) {
            NoServerMessageDialog.showMessageDialog(RTS.getBrowserFrame());
            return;
        }
        TimeZone timeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
        Component parent = Browser.getBrowserFrame();
        String pluginKey = EDITOR_TYPE;
        // The arguments go in the order factory, parent component, time zone, and the plug-ins
        // loaded under this key receive this array.
        Object[] pluginArgs = {dataAccessFactory, parent, timeZone}; 
        PlugInLoader.loadPlugIns(pluginKey, pluginArgs);
    }
}
