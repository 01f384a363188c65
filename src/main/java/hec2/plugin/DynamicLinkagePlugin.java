package hec2.plugin;

/**
 * Indicates that a plugin's model alternative fpart (which was used in the 
 * dss files of various elements) was changed.  The plugin may persist
 * the new name of the model alternative. This interface takes no action.
 * The model alternative can simply implement the kinds of model alternatives
 * it can be dynamically linked to.
 * 
 *
 */

public interface DynamicLinkagePlugin
{

}
