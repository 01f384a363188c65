/*
 * Edit action for a map graphic element, whose plugin is looked up from the element's own program
 * name.
 */
package hec2.wat.action;

import hec2.map.GraphicElement;
import hec2.plugin.SimplePlugin;
import hec2.plugin.action.AbstractGraphicElementEditAction;
import hec2.wat.plugin.WatPluginManager;

import java.awt.event.ActionListener;

public class GraphicElementEditAction 	extends AbstractGraphicElementEditAction 
{
	private ActionListener _listener;
	public GraphicElementEditAction( GraphicElement ge )
	{
		super(ge);
	}
	/**
	 * The lookup uses getGraphicElement().getProgramName() rather than the programName argument.
	 */
	protected SimplePlugin getPlugin( String programName ) {
		return WatPluginManager.getPlugin(getGraphicElement().getProgramName());
	}
}
