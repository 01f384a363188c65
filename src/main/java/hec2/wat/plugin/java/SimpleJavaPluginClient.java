/*
 * Forwards map, version and directory requests to the plugin's remote _javaServer object, with
 * each method following the same pattern. It first checks isServerAlive(), and if that fails it
 * returns a fallback without making any remote call. Otherwise it calls _javaServer, logs any
 * RemoteException or other exception and swallows it, then returns the same fallback as the
 * not-alive case. Callers therefore never see an exception and cannot tell a dead server from a
 * failed call.
 */
package hec2.wat.plugin.java;

import hec2.plugin.ClientServerPlugin;
import hec2.plugin.java.AbstractJavaClientPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.util.WatI18n;

import java.rmi.RemoteException;
import java.util.logging.Logger;

public abstract class SimpleJavaPluginClient extends AbstractJavaClientPlugin implements ClientServerPlugin, SimpleWatPlugin
{
	private Logger LOGGER = Logger.getLogger(this.getClass().getName());
	
	public SimpleJavaPluginClient(int requestedPort)
	{
		super(requestedPort);
	}

	/**
	 * Passes false, the same flag that JavaPluginClient's no-argument getJavaPluginServer() uses.
	 */
	@Override
	public boolean isServerAlive()
	{
		return this.isServerAlive(false);
	}

	public void addMap(String mapPath)
	{
		// When the server is not alive, the map change is dropped silently.
		if(!this.isServerAlive())
		{
			return;
		}
		
		try
		{
			_javaServer.addMap(mapPath);
		}
		catch(RemoteException e)
		{
			LOGGER.info("addMap" + this.getName() + ":RemoteException " + e);
		}
		catch(Exception e)
		{
			LOGGER.info("addMap" + this.getName() + ":Exception " + e);
			e.printStackTrace();
		}
	}

	public void removeMap(String mapPath)
	{
		if(!this.isServerAlive())
		{
			return;
		}
		
		try
		{
			_javaServer.removeMap(mapPath);
		}
		catch(RemoteException e)
		{
			LOGGER.info("removeMap" + this.getName() + ":RemoteException " + e);
		}
		catch(Exception e)
		{
			LOGGER.info("removeMap" + this.getName() + ":Exception " + e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the version of the plugin
	 * @return plugin version
	 */
	@Override
	public String getVersion()
	{
		if(!this.isServerAlive())
		{
			return WatI18n.getI18n("Plugin.Server.UnknownVersion").getText();
		}
		
		try
		{
			return _javaServer.getVersion();
		}
		catch(RemoteException e)
		{
			LOGGER.info("getVersion" + this.getName() + ":RemoteException " + e);
		}
		catch(Exception e)
		{
			LOGGER.info("getVersion" + this.getName() + ":Exception " + e);
			e.printStackTrace();
		}
		// This is the same localized text as when the server is not alive.
		return WatI18n.getI18n("Plugin.Server.UnknownVersion").getText();
	}

	/**
	 * Asks the plugin server for the working directory for the project
	 * @return string representing working directory (empty string if failed)
	 */
	@Override
	public String getDirectory()
	{
		if(!this.isServerAlive())
		{
			return "";
		}
		
		try
		{
			return _javaServer.getDirectory();
		}
		catch(RemoteException re)
		{
			LOGGER.info("getDirectory" + this.getName() + ":RemoteException " + re);
		}
		catch(Exception e)
		{
			LOGGER.info("getDirectory" + this.getName() + ":Exception " + e);
			e.printStackTrace();
		}
		// An empty string is the failure value in both the not-alive and exception cases.
		return "";
	}
}
