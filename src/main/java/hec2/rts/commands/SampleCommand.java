package hec2.rts.commands;

import com.rma.model.Project;
import com.rma.util.PlugInLoader;

import hec2.rts.client.RTS;
import hec2.rts.plugin.PluginProjectListener;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.util.List;

/**
 * Configure the plugin environment.
 *
 * Takes a list of parameters.
 *
 */


public class SampleCommand {

	/**
	 * Entry point.
	 * 
	 * @param args Optional list of arguments.
	 */
	public void run(String[] args) {
        // Startup RTS
        startUp();
        // Execute specific command stuff for type
        execute(args);
        // Shutdown RTS
        shutDown();
	}

	/**
	 * Execute the command.
	 * 
	 * @param args Optional list of arguments.
	 */
	protected void execute(String[] args) {
	}
	
	/**
	 * Construct Command
	 * 
	 * @param args Optional list of arguments.
	 */
	protected SampleCommand(String[] args){
		// This constructor runs execute without startUp, so plugins are not loaded at this point;
		// it also calls an overridable method before any subclass fields are set.
		execute(args);
	}
	
	/**
	 * Construct Command
	 */
	protected SampleCommand(){
	}

	/**
	 * Start up the RTS system. Call on the way in.
	 */
	protected static final void startUp() {
		// The main class must be set before plugins are loaded so that PlugInLoader resolves
		// plugins against RTS.
		PlugInLoader.setMainClass(RTS.class);
		PlugInLoader.loadPlugIns("RtsPluginMainClass");

		// Add a PluginProjectListener that propagates project events
		// to the plugins loaded above.
		Project.addStaticProjectListener(new PluginProjectListener());
	}

	/**
	 * Utility method to close all plugins down to prevent application hanging
	 * when close is fired.
	 */
	protected static final void shutDown() {

		// Each plugin is closed so that no plugin keeps the JVM alive; the cast assumes every
		// registered plugin is an RtsPlugin, and any other kind throws ClassCastException.
		List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
		for (SimpleRtsPlugin plugin : plugins) {
			((RtsPlugin) plugin).close(true);
		}
	}

}
