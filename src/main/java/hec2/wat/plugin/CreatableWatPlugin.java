package hec2.wat.plugin;

import hec2.plugin.CreatablePlugin;

/**
 * Marker Interface indicating an additional *creatable* action is required.
 */
public interface CreatableWatPlugin extends CreatablePlugin {

    /* Marker interface for CreatablePlugins in Wat */
}
