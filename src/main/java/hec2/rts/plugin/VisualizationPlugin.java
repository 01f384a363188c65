package hec2.rts.plugin;

import java.util.List;

import javax.swing.Action;
import javax.swing.event.ChangeListener;

/**
 *	Not an RtsPlugin Interface, but an optional interface that a plugin can elect to implement;
 *	signaling that it supports visualization.
 *
 */

public interface VisualizationPlugin 
{
	/**
	 *	Gets a list of actions that pertain to this plugin's ability to visualize projects.
	 *	
	 *	@return
	 *		a list of actions.
	 */
	public List <Action> getVisualizationActions();
	
	/**
	 *	Gets the name of this plug-in.
	 *	
	 *	@return
	 *		the name of this plug-in.
	 */
	public String getName();

	/**
	 * Adds a listener to this visualization plugin.
	 * @param listener
	 */
	public void addVisualizationPluginListener(ChangeListener listener);

}
