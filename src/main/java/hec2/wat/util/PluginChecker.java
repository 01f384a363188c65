package hec2.wat.util;

import com.google.common.flogger.FluentLogger;
import com.rma.util.PlugInLoader;
import com.rma.util.PluginRef;

import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.util.List;

/**
 * check if the wat plugins have been loaded.
 */
public class PluginChecker {
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	/**
	 * check if all plugins found have been loaded.
	 * <p>
	 * Use system property <b>Wat.CheckPluginsRetryCnt</b> to set the retry count
	 * The default retry count is 10
	 * </p>
	 * <p>
	 * Use system property <b>Wat.CheckPluginsWaitMs</b> to control the time between retries
	 * The default wait time is 100 milliseconds
	 * </p>
	 * @return true if all plugins were loaded before the retries ran out
	 */
	public static boolean checkPluginsHaveLoaded() {
		int cnt = 0;
		// Both settings fall back to their defaults when the property is absent or not an integer.
		int maxTries = Integer.getInteger("Wat.CheckPluginsRetryCnt", 10);
		int sleepTimeMs = Integer.getInteger("Wat.CheckPluginsWaitMs", 100);
		
		LOGGER.atInfo().log("Waiting for all WAT plugins to load.  Will try %d times, waiting %d ms each loop", maxTries, sleepTimeMs);
		while (cnt < maxTries) {
			if (pluginsHaveLoaded()) {
				return true;
			}
			cnt++;
			try {
				// An interrupt is only logged; the loop keeps going and the thread's interrupt
				// status is cleared.
				Thread.sleep(sleepTimeMs);
			} catch (InterruptedException e) {
				LOGGER.atInfo().log("exception waiting for plugins to load %s", e.getMessage());
			}
		}
		// With maxTries of zero or less no check is made and this returns false at once.
		LOGGER.atInfo().log("Timed out waiting for all WAT plugins to load at %d tried", cnt);
		return false;
	}
	
	public static boolean pluginsHaveLoaded() {
		List<PluginRef> pluginRefs = PlugInLoader.getPluginRefs();

		int registeredPlugins = 0;
		for (int i = 0; i < pluginRefs.size(); i++) {
			PluginRef pRef = pluginRefs.get(i);
			
			// check if this resolves to a class that extends WatPlugin
			Class pCls;
			String pClsName = pRef.getClassName();
			try {
				// Resolved via this class's loader, so plugin classes visible only to another
				// loader are skipped as not found.
				pCls = Class.forName(pClsName);
			} catch (ClassNotFoundException ex) {
				// not a plugin or can't use it, skip it
				continue;
			}
			
			// Classes that are not WatPlugins still count toward registeredPlugins, so the logged
			// total covers every resolvable ref.
			if (WatPlugin.class.isAssignableFrom(pCls)) {
				// is a WatPlugin, check if has been registered with pluginmanager
				LOGGER.atFine().log("Checking if plugin %s has been registered with Plugin Manager", pClsName);
				if (!checkIfPluginLoaded(pCls)) {
					return false;
				}
			}
			registeredPlugins++;
		}
		LOGGER.atInfo().log("Found %d WAT plugins that have been registered with the Plugin Manager", registeredPlugins);
		return true;
	}


	private static boolean checkIfPluginLoaded(Class pCls) {
		List<SimpleWatPlugin> watPlugins = WatPluginManager.getAllPlugins();
		for (int i = 0; i < watPlugins.size(); i++) {
			SimpleWatPlugin watPlugin = watPlugins.get(i);
			// Exact class equality: a registered subclass instance does not satisfy its
			// superclass's ref.
			if (watPlugin.getClass().equals(pCls)) {
				return true;
			}
		}
		LOGGER.atInfo().log("Failed to find plugin of class %s has registered with Plugin Manager", pCls.getName());
		return false;
	}

	

}
