/*
 * Looks up a named RMI server by URL and asks it for the login-server URLs it is registered with.
 * Every failure shows an error or warning dialog through RMAIO, tied to the parent component, and
 * returns null. The one exception is an empty or missing URL list, which returns null with no
 * dialog.
 */
package hec2.rts.rmi.client;

import hec.csinterface.ControllableServer;
import hec.rmi.Naming;

import hec2.rts.rmi.data.RmiServerInfo;

import java.awt.Component;
import java.net.MalformedURLException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

public class RmiServerLoginUtils {

    public static List<String> lookupLoginServers(Component parent, RmiServerInfo rmiServerInfo) {
        String namedServerUrl = rmiServerInfo.getUrl();
        Remote remote;
        try {
            // The catch order matters: UnmarshalException is a subclass of Exception, so it must
            // be caught before the catch-all to get its own message.
            remote = Naming.lookup(namedServerUrl);
        }
        catch (MalformedURLException e) {
            StringBuffer sb = new StringBuffer("Url, ");
            sb.append(namedServerUrl);
            sb.append(", is invalid.");
            RMAIO.postError(parent, sb.toString());
            return null;
        }
        catch (UnmarshalException e) {
            StringBuffer sb = new StringBuffer("Incompatible version at ");
            sb.append(namedServerUrl);
            RMAIO.postWarning(parent, sb.toString());
            return null;
        }
        catch (Exception e) {
            StringBuffer sb = new StringBuffer("Unable to locate server at ");
            sb.append(namedServerUrl);
            RMAIO.postWarning(parent, sb.toString());
            return null;
        }

        // Any bound object that does not implement ControllableServer is rejected, because only
        // that type offers the login-server query.
        if (!(remote instanceof ControllableServer)) {
            StringBuffer sb = new StringBuffer("Server at ");
            sb.append(namedServerUrl);
            sb.append(" is not a CWMS server.");
            RMAIO.postWarning(parent, sb.toString());
            return null;
        }

        ControllableServer controllableServer = (ControllableServer)remote;
        try {
            List urlList = controllableServer.getLoginServerUrlsRegisteredWith();
            // A null or empty list returns null with no dialog, so the caller gets the same result
            // as after a reported failure.
            if(urlList == null || urlList.size() < 1) {
                return null;
            }
            // The raw list is copied into a new string-typed list without checking the type of
            // each element.
            List<String> strUrlList = new ArrayList<String>();
            strUrlList.addAll(urlList);
            return strUrlList; 
        }
        catch (RemoteException e) {
            StringBuffer sb = new StringBuffer("Error retrieving login server list from ");
            sb.append(namedServerUrl);
            RMAIO.postWarning(parent, sb.toString());
            return null;
        }
    }
}
