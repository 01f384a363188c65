package hec2.model;

import hec2.map.GraphicElement;

/**
 * Told when a graphic element, or a plug-in's elements, start being edited on the map.
 */
public interface EditListener
{
	public void editingElement(GraphicElement element);

	/**
	 * Gets the plug-in's name, not an element, when its elements are edited.
	 */
	public void editingPlugin(String pluginName);
}
