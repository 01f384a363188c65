/*
 * Opens a BrowseCWMSWithDataEntry window, always in networked mode, over a database connection
 * built from a DataStoreRadar's authentication source. newInstance and openBrowser both create a
 * DbConnection named db-radar with the source's root URL and office id. They take a
 * DataAccessFactory from ConnectionFactory.getInstance, or from ConnectionFactory.newInstance when
 * that returns null, and hand it to the browser before calling openCwms. The window is shown only
 * when a factory was obtained and login returns SUCCESS. _browser and _parent hold the one window
 * and its owner; the reuse test in openBrowser and the listener, close and front methods all rely
 * on them.
 */
package hec2.rts.editors.modellinking.dataexchange.factories;

import com.google.common.flogger.FluentLogger;

import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreRadar;
import hec.dataexchange.services.factories.IBrowserFactory;
import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.DbPluginNotFoundException;
import hec.security.LoginState;

import hec2.rts.editors.extract.BrowseCWMSWithDataEntry;

import java.awt.event.WindowListener;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import mil.peldaren.usace.hec.serversuite.radar.RadarAuthenticationSource;

/**
 * Handles the starting up of the hec2.rts datastore browsers. Utilized by
 * data exchange
 */
public class BrowseRadarFactory implements IBrowserFactory
{
    /**
     * Used only to warn when no database plugin is found for the radar connection.
     */
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    /**
     * The current window, or null before opening, after a failed connection or login, and after
     * closeBrowser.
     */
    BrowseCWMSWithDataEntry _browser = null;
    Object _parent = null;
    
    public BrowseRadarFactory()
    {
    }
    
    public Object newInstance(Map<String, Object> initializer)
    {
        String title = "";
        String strType="";
        // Radar browsing always runs networked, and the map's networked entry is not read.
        boolean networked = true;
                
        Object obj = initializer.get("parent");
        _parent = obj;
        obj = initializer.get("title");
        if(obj instanceof String)
        {
            title = (String)obj;
        }
        obj = initializer.get("type");
        if(obj instanceof String)
        {
            strType = (String)obj;
        }
                
        // The browser is built before the connection is known, and it is discarded below if the
        // connection or login fails.
        _browser = new BrowseCWMSWithDataEntry(_parent, title, strType, networked);
        Object dataStore = initializer.get("datastore");
        DataAccessFactory dataAccessFactory = null;
        try
        {
            // Any datastore that is not a DataStoreRadar, including null, leaves dataAccessFactory
            // null, so the open fails.
            if (dataStore instanceof DataStoreRadar)
            {
                DbConnection dbConnection = new DbConnection("db-radar");
                RadarAuthenticationSource radarAuthenticationSource = ((DataStoreRadar) dataStore).getRadarAuthenticationSource();
                dbConnection.setDatabaseUrl(radarAuthenticationSource.getRadarRootUrl());
                dbConnection.setSessionOfficeId(radarAuthenticationSource.getOfficeId());

                // The factory comes from getInstance first; only a null result leads to
                // newInstance.
                dataAccessFactory = ConnectionFactory.getInstance(dbConnection);
                if (dataAccessFactory == null)
                {
                    dataAccessFactory = ConnectionFactory.newInstance(dbConnection);
                }
            }
        }
        catch (DbPluginNotFoundException e)
        {
            // A missing plugin is logged as a warning and then handled like any other failure: no
            // window is shown and null is returned.
            LOGGER.atWarning().withCause(e).log("Unable to acquire connection CWMS RADAR");
        }

        if (dataAccessFactory != null)
        {
            _browser.setPreExistingConnection(dataAccessFactory);

            _browser.setTitle(title);
            LoginState loginState = _browser.openCwms();
            // Selection mode 0 is set before the login result is known.
            _browser.setPathSelectionMode(0);
            if (LoginState.SUCCESS.equals(loginState))
            {
                _browser.setVisible(true);
                SwingUtilities.invokeLater(() ->
                {
                    _browser.toFront();
                });
                return _browser;
            }
        }
        // Reached when no factory was obtained or login failed. Clearing _browser makes the next
        // openBrowser rebuild the window.
        _browser = null;
        return null;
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
            newInstance(initializer);
        }
        else
        {
            Object obj = initializer.get("parent");
            // This is an identity check: a different parent object disposes the window and
            // rebuilds it through newInstance.
            if( _parent != obj)
            {
                _browser.dispose();
                newInstance(initializer);
                return;
            }
            
            obj = initializer.get("title");
            if(obj instanceof String)
            {
                title = (String)obj;
            }
            // A missing title sets an empty title, as in the CWMS factory.
            _browser.setTitle(title);
            // The connection is built again on every reopen, so the browser gets whatever factory
            // this map's datastore yields.
            Object dataStore = initializer.get("datastore");
            DataAccessFactory dataAccessFactory = null;
            try
            {
                if (dataStore instanceof DataStoreRadar)
                {
                    DbConnection dbConnection = new DbConnection("db-radar");
                    RadarAuthenticationSource radarAuthenticationSource = ((DataStoreRadar) dataStore).getRadarAuthenticationSource();
                    dbConnection.setDatabaseUrl(radarAuthenticationSource.getRadarRootUrl());
                    dbConnection.setSessionOfficeId(radarAuthenticationSource.getOfficeId());

                    dataAccessFactory = ConnectionFactory.getInstance(dbConnection);
                    if (dataAccessFactory == null)
                    {
                        dataAccessFactory = ConnectionFactory.newInstance(dbConnection);
                    }
                }
            }
            catch (DbPluginNotFoundException e)
            {
                LOGGER.atWarning().withCause(e).log("Unable to acquire connection CWMS RADAR");
            }

            // With no factory or a failed login, the window is left unchanged and _browser is
            // kept, unlike newInstance, which clears it.
            if (dataAccessFactory != null)
            {
                _browser.setPreExistingConnection(dataAccessFactory);

                LoginState loginState = _browser.openCwms();
                if (LoginState.SUCCESS.equals(loginState))
                {
                    _browser.setVisible(true);
                    SwingUtilities.invokeLater(() ->
                    {
                        _browser.toFront();
                    });
                }
            }
        }
    }

    @Override
    public void closeBrowser()
    {
        if(_browser != null)
        {
            _browser.dispose();
            _browser = null;
        }
    }
    
    @Override
    public void setInterval(int interval) {}

    @Override
    public String getTitle(String strType)
    {
        // One title is used for every type.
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
