package hec2.rts.plugin;

import hec2.plugin.SimplePlugin;

/**
 * An alias for the base plugin.
 *
 */
public interface SimpleRtsPlugin extends SimplePlugin
{
}
