package hec2.rts.plugin;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.plugin.action.DisplayPluginAction;
import hec2.rts.plugin.actions.PluginImportAction;
import hec2.util.InterfaceLogProxy;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;

import rma.util.logging.MarkingClassLogger;

/**
 *  Manages the registered plugins.  Operations on RtsPlugins allow ForecastRuns 
 *  and other consumers to get the RtsPlugins registered by this class to access the 
 *  plugin methods.
 */
public class RtsPluginManager
{
	/**
	 * listener registered for project and browser events.
	 */
	private static PluginProjectListener _projectListener = new PluginProjectListener();
	/**
	 * a list of the plugins.
	 */
	private static List <SimpleRtsPlugin> _plugins;
	
	/**
	 * Runs once when the class loads. The browser listener is only added if a browser exists at
	 * that moment, so loading this class earlier means no browser events.
	 */
	static
	{
		Project.addStaticProjectListener(_projectListener);
		if (Browser.getBrowser() != null)
		{
			Browser.getBrowser().addBrowserListener(_projectListener);
		}
		
		_plugins = new ArrayList<>();
	}
	
	/** Register a plugin with the browser.  Verify that the plugin is not
    	already registered with the Browser. 
 
    @param plugin The plugin we are registering
 */
	public static void register(SimpleRtsPlugin plugin)
	{
		if (plugin == null)
		{
			return;
		}
		
		// verify that plugin is not already in list
		if (containsPlugin(plugin))
		{
			return;
		}
		
		// The stored entry is the proxy when call logging is on. getPlugin and getPlugins then
		// return the proxy, while the message taker and the actions below get the original object.
		SimpleRtsPlugin pluginToAdd = createProxy(plugin);
		_plugins.add(pluginToAdd);
		
		if (Browser.getBrowserFrame() != null)
		{
			plugin.addMessageTaker(Browser.getBrowserFrame());
		}
		
		// Only RtsPlugin instances get a toolbar action. The import menu entry also needs
		// canImport() and an open browser frame.
		if(plugin instanceof RtsPlugin) // add stuff to the RTS frame menu buttons
		{
			RtsFrame wframe = RTS.getBrowserFrame();
			
			RtsPlugin wplugin = (RtsPlugin)plugin;
			
			if(wplugin.canImport() && Browser.getBrowserFrame() != null)
			{
				Browser.getBrowserFrame().addMessage(RtsI18n.getI18n("Plugin.Registered.Msg").format(plugin));
    			JMenu menu = wframe.getModelImportMenu();
    			if(menu != null)
    			{
    				Action importAction = new PluginImportAction(wplugin);
    				menu.add(importAction);
    			}
			}
			DisplayPluginAction action = new DisplayPluginAction(wplugin);
			if (wframe != null)
			{
				wframe.getProgramToolbar().add(action);
				wframe.getProgramToolbar().revalidate();
			}
		}
	}
	
	/**
	 * creates a proxy which implements the plugin.  If the logging property is set;
	 * the proxy logs calls to the plugin.
	 * @param plugin
	 * @return the proxy.
	 */
	private static SimpleRtsPlugin createProxy(SimpleRtsPlugin plugin)
	{
		// Off unless the JVM is started with -DLogPluginCalls=true.
		if (Boolean.getBoolean("LogPluginCalls"))
		{
			try
			{
				// Only interfaces declared directly on the plugin's own class are proxied, not
				// those of its superclasses. If SimpleRtsPlugin is not among them, the instanceof
				// check fails and the plain plugin is used.
				Class<?>[] interfaces = plugin.getClass().getInterfaces();
				Object proxy = java.lang.reflect.Proxy.newProxyInstance(
						plugin.getClass().getClassLoader(),
						interfaces,
						new InterfaceLogProxy(plugin));
				if (!(proxy instanceof SimpleRtsPlugin))
				{
					return plugin;
				}
				return (SimpleRtsPlugin)proxy;
			}
			catch (IllegalArgumentException e)
			{
				MarkingClassLogger.forMarkingClass(RtsPluginManager.class)
					.atWarning().withCause(e).log(" Failed to create Proxy object for " + plugin);
			}
		}
		return plugin;
	}


	/**
	 * Determines if a plugin has already been registered.
	 * @param plugin
	 * @return true if contained within; false if not.
	 */
	private static boolean containsPlugin(SimpleRtsPlugin plugin)
	{
		if (_plugins.contains(plugin))
		{
			return true;
		}
		String name = plugin.getName();
		for (int i=0; i<_plugins.size(); i++)
		{
			if (_plugins.get(i).getName().equalsIgnoreCase(name))
			{
				return true;
			}
		}
		return false;
	}

    /** Return the plugin whose name matches the program name, ignoring case.
	@param programName
	@return the plugin, or null if none matches
   */
	public static SimpleRtsPlugin getPlugin(String programName)
	{
		if (programName == null)
		{
			return null;
		}
		
		for (int i=0;i< _plugins.size();++i)
		{
			SimpleRtsPlugin plugin = _plugins.get(i);
			// A null name returns null. The first match in registration order wins, ignoring case.
			if (programName.equalsIgnoreCase(plugin.getName()))
			{
				return plugin;
			}
		}
		
		return null;
	}
	
	/**
	 * obtains an immutable list of plugins.
	 * @return the list of plugins; null will never be returned.
	 */
	public static List<SimpleRtsPlugin> getPlugins()
	{
		// Read-only view of the live list, so plugins registered later appear in it too.
		return Collections.unmodifiableList(_plugins);
	}

	/**
	 * @return the project listener.
	 */
	public static PluginProjectListener getProjectListener()
	{
		return _projectListener;
	}
}
