/*
 * Opens, reuses and closes a single BrowseCWMSWithDataEntry window for data exchange, but only
 * while ServerSuiteUtil reports a server connection. newInstance reads parent, title, type and
 * networked from the initializer map, builds the browser, logs in through openCwms, and shows the
 * window only on LoginState.SUCCESS; otherwise it clears _browser. openBrowser reuses the existing
 * window when the parent is the same object, and rebuilds it otherwise. The listener, close,
 * toFront and isBrowser methods all act on the shared _browser and _parent.
 */
package hec2.rts.editors.modellinking.dataexchange.factories;

import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.factories.IBrowserFactory;
import hec.security.LoginState;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.editors.extract.BrowseCWMSWithDataEntry;
import hec2.rts.io.NoServerMessageDialog;

import java.awt.Component;
import java.awt.event.WindowListener;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class BrowseCWMSFactory implements IBrowserFactory
{
    /**
     * The one browser this factory owns. It is null before the first successful open, after a
     * failed login and after closeBrowser.
     */
    BrowseCWMSWithDataEntry _browser = null;
    /**
     * The parent last passed in; openBrowser compares it by identity to decide whether the window
     * can be reused.
     */
    Object _parent = null;
    
    public BrowseCWMSFactory() {}
    
    public Object newInstance(Map<String, Object> initializer)
    {
        // Defaults used when a key is absent or holds another type, e.g. a missing title gives an
        // empty string.
        String title = "";
        String strType="";
        Boolean networked = false;
                
        Object obj = initializer.get("parent");
        // Stored before the connection check so that the no-server dialog and later identity
        // checks both use it.
        _parent = obj;
        
        if(ServerSuiteUtil.isConnected())
        {
            obj = initializer.get("title");
            if(obj instanceof String)
                title = (String)obj;
            obj = initializer.get("type");
            if(obj instanceof String)
                strType = (String)obj;
            obj = initializer.get("networked");
            if(obj instanceof Boolean)
                networked = (Boolean)obj;
                    
            _browser = new BrowseCWMSWithDataEntry(_parent, title, strType, networked);
            // Marked as having a pre-existing connection before openCwms is called; the server
            // connection was confirmed by the isConnected check above.
            _browser.setHasPreExistingConnection(true);
            _browser.setTitle(title);
            LoginState loginState = _browser.openCwms();
            // Selection mode 0 is set whatever the login outcome; the DSS factory uses the same
            // mode when multiple selection is requested.
            _browser.setPathSelectionMode(0);
            if(LoginState.SUCCESS.equals(loginState))
            {
                _browser.setVisible(true);
                // Queued with invokeLater so it runs after events already pending from setVisible.
                SwingUtilities.invokeLater(()->{_browser.toFront();});
                return _browser;
            }
            // A failed login drops the browser, so the next openBrowser call builds a new one.
            _browser = null;
            return null;
        }
        else
        {
            NoServerMessageDialog.showMessageDialog((Component) _parent);
            return null;
        }
    }
    
    @Override
    public void addWindowListener(WindowListener listener)
    {
        if(_browser != null)
            _browser.addWindowListener(listener);
    }

    @Override
    public void openBrowser(Map<String, Object> initializer)
    {
        String title = "";
        
        
        if(_browser == null)
        {
            // The return value is not needed because newInstance itself sets or clears _browser.
            newInstance(initializer);
        }
        else
        {
            Object obj = initializer.get("parent");
            // This is an identity comparison, not equals: a different parent object forces a fresh
            // window owned by the new parent.
            if( _parent != obj)
            {
                _browser.dispose();
                newInstance(initializer);
                return;
            }
            
            obj = initializer.get("title");
            if(obj instanceof String)
                title = (String)obj;
            // A missing or non-String title resets the window title to an empty string.
            _browser.setTitle(title);
            
            // Login is repeated on each reopen. On failure the window is left as it is and
            // _browser is kept.
            LoginState loginState = _browser.openCwms();

            if(LoginState.SUCCESS.equals(loginState))
            {
                _browser.setVisible(true);
                SwingUtilities.invokeLater(()->{_browser.toFront();});
            }
        }
    }

    @Override
    public void closeBrowser()
    {
        if(_browser != null)
        {
            _browser.dispose();
            // Cleared so that isBrowser, toFront and addWindowListener do nothing until the next
            // open.
            _browser = null;
        }
    }
    
    @Override
    public void setInterval(int interval) {}

    @Override
    public String getTitle(String strType)
    {
        return "CWMS Time Series Record Chooser";
    }

    @Override
    public boolean isBrowser(Object browser)
    {
        return browser == _browser;
    }
    
    @Override
    public void toFront()
    {
        if(_browser != null)
            _browser.toFront();
    }

    @Override
    public List<String> getAllRecords(DataStore dataStore)
    {
        return null;
    }
}
