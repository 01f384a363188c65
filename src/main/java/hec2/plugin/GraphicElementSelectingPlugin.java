package hec2.plugin;

import hec.map.selection.GraphicElementSelectionEventListener;
import hec.map.selection.GraphicElementSelectionEventNotifier;

/**
 * Indicates the plugin has a GraphicElementLayer <b>and</b> can inform 
 * its interested listeners when a branch on that layer has been selected.
 *
 */
public interface GraphicElementSelectingPlugin extends GraphicElementSelectionEventNotifier
{

	/**
	 * Returns the listener that the plugin exposes to receive graphic element selection events.
	 */
	GraphicElementSelectionEventListener getSelectionListener();
}
