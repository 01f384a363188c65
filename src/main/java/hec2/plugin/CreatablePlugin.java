package hec2.plugin;

import hec2.plugin.model.ModelAlternative;

/**
 * Creatable plugin is an interface for a plugin that can be used by
 * a CWMS project to create a ModelAlternative tied to a particular
 * plugin.
 * 

 */

public interface CreatablePlugin
{
	/**
	 * Creates a new ModelAlternative object tied to a particular
	 * plugin.
	 * @return Never null.
	 */
	public ModelAlternative createModelAlt();

}
