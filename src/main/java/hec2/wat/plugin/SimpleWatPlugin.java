package hec2.wat.plugin;

import hec2.plugin.SimplePlugin;

/**
 * SimpleWatPlugin interface identifies plugins to the WAT application.  Defines
 * most plugin methods and identifies essential services necessary for the WAT
 * environment.  Implement the SimpleWatPlugin, add the plugin to the WAT environment
 * through the hec.model.AbstractModelComputablePlugin and use the wat.model.AbstractModelPluginEventSet and
 * any other element necessary for developing a simulation model.  Using the WatPlugin 
 * interface, WAT can calibrate a simplugin and the wat.model.ModelAlternative interface provides
 * additional services.
 */
public interface SimpleWatPlugin extends SimplePlugin{
}
