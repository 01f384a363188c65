/*
 * Closes plugin servers still running on the local host by probing RMI registries: main hands 33
 * PortWalker tasks to a pool of ten threads, and each walker checks ten ports, lists the names
 * bound in any registry it reaches, and calls close(true) on each bound object that is an
 * AbstractJavaServerPlugin.
 */
package hec2.plugin.util;

import hec2.plugin.java.AbstractJavaServerPlugin;

import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PluginKiller
{
	public static void main(String[] args)
	{
		ExecutorService exec = Executors.newFixedThreadPool(10);
		// Only the first ten ports of each hundred are probed, e.g. 1800 to 1809, then 1900 to
		// 1909, up to 5000 to 5009.
		for (int i=1800; i<=5000; i+=100)
		{
			PortWalker pw = new PortWalker(i);
			exec.submit(pw);
		}
		exec.shutdown();
		try
		{
			// Waits at most two minutes; an interrupt is ignored.
			exec.awaitTermination(2, TimeUnit.MINUTES);
		}
		catch (InterruptedException e)
		{
		}
	}

	public static class PortWalker implements Runnable
	{
		private int _startPort;

		public PortWalker(int startPort)
		{
			_startPort = startPort;
		}

		@Override
		public void run()
		{
			// The end is exclusive, so a walker started at 1800 checks 1800 through 1809.
			int endPort = _startPort + 10;
			System.out.println("checking " + _startPort + " to " + endPort);
			for (int i=_startPort; i<endPort; ++i)
			{
				Registry registry;
				try
				{
					// getRegistry only builds a stub without contacting the port, so an absent
					// registry shows up as an exception from list below, which skips that port.
					registry = LocateRegistry.getRegistry(i);
				}
				catch (Exception e1)
				{
					continue;
				}
				if (registry == null)
					continue;
				String[] names;
				try
				{
					names = registry.list();
					if (names == null || names.length == 0)
						continue;
				}
				catch (Exception e)
				{
					continue;
				}
				for (int n=0; n<names.length; ++n)
				{
					try
					{
						Remote obj = registry.lookup(names[n]);
						if (obj instanceof AbstractJavaServerPlugin)
						{
							System.out.println("main: closing " + names[n] + " on port " + i);
							((AbstractJavaServerPlugin)obj).close(true);
						}
						else
						{
							System.out.println("run:found " + names[n] + " on " + i + " but not a AbstractJavaServerPlugin");
						}
					}
					catch (AccessException e)
					{
						e.printStackTrace();
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
					catch (NotBoundException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
}
