/*
 * Browser subclass that supplies the signed-in user, reads saved server entries from preferences
 * and hands out one shared remote file manager. Saved entries sit under a LastServer or
 * PreferredServers node, one child per server name. Each key there is a display name whose value
 * is a serialized RmiServerInfo. getFileOpener and getFileManager both go through
 * getRemoteFileOpener, which builds the RemoteFileManagerImpl once and reuses it, and then try
 * connect, logging a failure and returning the manager anyway.
 */
package hec2.rts.rmi.client;

import com.rma.client.BrowserPreferences;
import com.rma.io.FileManager;

import hec.appInterface.FileOpener;
import hec.csinterface.RmiLogin;
import hec.security.UserProfile;
import hec.server.LoginCallbackImpl;
import hec.serversuite.data.ServerInfo;

import hec2.client.HecBrowser;
import hec2.rts.rmi.data.LoginServerInfo;
import hec2.rts.rmi.data.RmiServerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class RmiServerBrowser extends HecBrowser {
    /**
     * Preference node holding, per server name, the entry read back by getPrefsLastRmiServerInfo.
     */
    private static final String LAST_SERVER = "LastServer";
    /**
     * Preference node holding, per server name, any number of display-name keys mapped to
     * serialized server infos.
     */
    private static final String PREFERRED_SERVERS = "PreferredServers";
    protected RmiServerInfo _rmiServerInfo = null;
    protected RmiLogin _loginServer = null;
    /**
     * When null, getUser falls back to the superclass user and getPassword returns null.
     */
    protected UserProfile _userProfile;
    private LoginCallbackImpl _loginCallback;
    /**
     * Created lazily by getRemoteFileOpener and read back through a cast, so it only ever holds a
     * RemoteFileManagerImpl.
     */
    private FileOpener _rmiFileOpener;

    public RmiServerBrowser(String[] args) {
        super(args);
    }

    public RmiServerInfo getRmiServerInfo() {
        return _rmiServerInfo;
    }

    public RmiLogin getLoginServer(LoginServerInfo serverInfo) {
        return _loginServer;
    }

    @Override
    public String getUser() {
        if (_userProfile == null) {
            return super.getUser();
        }

        return _userProfile.getUserName();
    }

    private String getPassword() {
        if (_userProfile == null) {
            return null;
        }
        return _userProfile.getPassword();
    }

    public UserProfile getUserProfile(LoginServerInfo selectedServer) {
        return _userProfile;
    }

    /**
     * Returns a new list when the server-name node exists, with keys whose value is null skipped.
     * A missing node or a backing-store failure gives the shared immutable empty list instead.
     */
    public List<ServerInfo> getPrefsServerInfoList(String serverName) {
        Logger logger = Logger.getLogger(RmiServerBrowser.class.getName());
        BrowserPreferences preferences = getPreferences();
        Preferences preferredServersNode = preferences.getNode(PREFERRED_SERVERS);
        try {
            boolean nodeExists = preferredServersNode.nodeExists(serverName);
            if (nodeExists) {
                List<ServerInfo> serverInfoList = new ArrayList<ServerInfo>();
                Preferences serverNameNode = preferredServersNode.node(serverName);
                // Each key is a display name; its value is parsed by the RmiServerInfo string
                // constructor.
                String[] displayNames = serverNameNode.keys();
                for (int ii = 0; ii < displayNames.length; ii++) {
                    String serializeString = serverNameNode.get(displayNames[ii], null);
                    if (serializeString != null) {
                        RmiServerInfo serverInfo = new RmiServerInfo(serializeString);
                        serverInfoList.add(serverInfo);
                    }
                }
                return serverInfoList;
            }
        }
        catch (BackingStoreException e) {
            logger.log(Level.FINE, "Error getting preferred server names list", e);
        }

        return Collections.emptyList();
    }

    public RmiServerInfo getPrefsLastRmiServerInfo(String serverName) {
        Logger logger = Logger.getLogger(RmiServerBrowser.class.getName());
        BrowserPreferences preferences = getPreferences();

        Preferences lastServerPreferences = preferences.getNode(LAST_SERVER);
        try {
            boolean nodeExists = lastServerPreferences.nodeExists(serverName);
            if (!nodeExists) {
                return null;
            }

            Preferences serverNameNode = lastServerPreferences.node(serverName);
            String[] displayNames = serverNameNode.keys();
            // A node with no keys yields null. With several keys only the first one that keys()
            // returns is used, and that order is set by the preferences backend.
            if (displayNames.length < 1) {
                return null;
            }
            String serializeString = serverNameNode.get(displayNames[0], null);
            if (serializeString == null) {
                return null;
            }
            RmiServerInfo serverInfo = new RmiServerInfo(serializeString);
            return serverInfo;
        }
        catch (BackingStoreException e) {
            logger.log(Level.FINE, "Error getting preferred server names list", e);
        }
        return null;
    }

    public FileOpener getFileOpener(RmiServerInfo rmiServerInfo) {
        RemoteFileManagerImpl rmiFileOpener = getRemoteFileOpener(rmiServerInfo);

        try {
            // Throwable is caught so that a failed connect still returns the manager; its
            // operations then give null or false until a later connect succeeds.
            rmiFileOpener.connect();
        }
        catch (Throwable t) {
            Logger logger = Logger.getLogger(RmiServerBrowser.class.getName());
            logger.log(Level.WARNING, "Error connecting to network file server.", t);
        }
        return rmiFileOpener;
    }

    public FileManager getFileManager(RmiServerInfo rmiServerInfo) {
        RemoteFileManagerImpl rmiFileOpener = getRemoteFileOpener(rmiServerInfo);

        try {
            rmiFileOpener.connect();
        }
        catch (Throwable t) {
            Logger logger = Logger.getLogger(RmiServerBrowser.class.getName());
            logger.log(Level.WARNING, "Error connecting to network file server.", t);
        }
        return rmiFileOpener;
    }

    /**
     * The first server info passed in wins. If this is called with server A and then server B, the
     * manager still looks up A's URL when it connects.
     */
    public RemoteFileManagerImpl getRemoteFileOpener(RmiServerInfo rmiServerInfo) {
        if (_rmiFileOpener == null) {
            _rmiFileOpener = new RemoteFileManagerImpl(rmiServerInfo);
        }
        RemoteFileManagerImpl rmiFileOpener = (RemoteFileManagerImpl)_rmiFileOpener;
        return rmiFileOpener;
    }

    public String getUser(LoginServerInfo loginServerInfo) {
        return getUser();
    }
}
