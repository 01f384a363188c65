/*
 * RMI workspace for ResSim that stores runs as .rssrun files in the workspace's rss folder. It
 * answers the "rss" manager-proxy request with its own list and tells the base class to create
 * ResSimPluginRun objects.
 */
package hec2.wat.plugin.java.impl.ressim;

import hec.io.Identifier;
import hec.model.ManagerProxyList;
import hec.model.UserInterface;
import hec.rss.server.AutoLoadRssRmiWorkspaceImpl;

import java.rmi.RemoteException;

import rma.util.RMAIO;

public class ResSimPluginRmiWorkspaceImpl extends AutoLoadRssRmiWorkspaceImpl
{
	/**
	 Reference to the implementation of the UserInterface
	 */
	UserInterface _userInterface = null;

	public ResSimPluginRmiWorkspaceImpl(int port) throws RemoteException
	{
		super(port);
	}

	public ResSimPluginRmiWorkspaceImpl(Integer port) throws RemoteException
	{
		super(port);
	}

	public ResSimPluginRmiWorkspaceImpl(String name, Identifier id) throws RemoteException
	{
		super(name, id);
	}

	public void setUserInterface(UserInterface ui)
	{
		_userInterface = ui;
	}

	protected String getRssRunPath(String name)
	{
		// For example, workspace path W and run name N give W/rss/F.rssrun, where F is N after
		// RMAIO.userNameToFileName.
		return getWorkspacePath() + "/" + "rss" + "/" + RMAIO.userNameToFileName(name) + "." + "rssrun";
	}

	public ManagerProxyList getManagerProxyList(String msgID)
	{
		// Only the exact id "rss" returns this workspace's own _managerProxys. Any other id, null
		// included, is handed to the base class.
		if ("rss".equals(msgID))
		{
			return _managerProxys;
		}
		else
		{
			return super.getManagerProxyList(msgID);
		}
	}

	// create run of type ResSimPluginRun
	protected String getRunClassName()
	{
		return ResSimPluginRun.class.getName();
	}

}
