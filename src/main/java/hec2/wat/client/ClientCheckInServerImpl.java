/*
 * Publishes this client as an RMI remote object on the first free port at or above 9286, and binds
 * it in a registry under a URL built from the host address and an application name. The superclass
 * constructor exports the object on the port that getRmiPort picks. That same call stores the port
 * in the static _port, which the constructor then reads to build and bind the URL. The URL goes
 * into the ClientCheckInURL system property only when binding succeeds.
 */
package hec2.wat.client;

import com.rma.server.RmiRegistryUtils;

import hec.csinterface.ClientCheckInServer;

import hec2.wat.WAT;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class ClientCheckInServerImpl extends UnicastRemoteObject implements ClientCheckInServer,mil.peldaren.usace.hec.rmi.csinterface.ClientCheckInServer
{
	public static final String CLIENT_CHECKIN_URL_PROP = "ClientCheckInURL";
	private static final int RMI_PORT = 9286;
	/**
	 * Static, so it is shared by all instances; it holds the port chosen by the most recent
	 * construction.
	 */
	private static int _port;

	public ClientCheckInServerImpl() throws RemoteException
	{
		// getRmiPort must run here, before the object exists, because its result is the export
		// port; it also sets _port, which the next line reads.
		super(getRmiPort());
		String url = getUrl(_port);
		if(RmiRegistryUtils.bindObjectInRegistry(this, url, _port))
		{
			System.setProperty(CLIENT_CHECKIN_URL_PROP,url);
		}
	}

	private static int getRmiPort()
	{
		// use the first port at or above RMI_PORT that has no registry yet
		_port = RMI_PORT;
		String hostname = getHostName();
		// Example: if registries already answer on 9286 and 9287, the loop stops at 9288.
		while( RmiRegistryUtils.hasRmiRegistry(hostname, _port) )
			_port++;
		return _port;
	}

	public void setClientAlive(){}
	@Override
	public void setClientAlive(String userId ){}

	public static String getUrl(int port)
	{
		String addr,url;
		addr = getHostName();
		String an = System.getProperty(WAT.getBrowser().getAppType(),"WAT");
		// Example: host myhost, port 9286 and no override property gives //myhost:9286/WAT.
		url = "//"+addr+":"+port+"/"+an;
		System.out.println("getUrl:my url is "+url);
		return url;
	}

	private static String getHostName()
	{
		String addr;
		addr = System.getProperty("java.rmi.server.hostname");
		// An explicitly set java.rmi.server.hostname wins over the local address; if both are
		// unavailable null is returned, and string concatenation then puts "null" into the URL.
		if(addr == null)
		{
			try
			{
				addr = InetAddress.getLocalHost().getHostAddress();
			}
			catch(UnknownHostException uhE)
			{
				System.out.println("getHostName:UnknownHostException "+uhE);
				return null;
			}
		}
		return addr;
	}
}
