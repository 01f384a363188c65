/*
 * Edit action bound to one map graphic element. When triggered, it asks the subclass for the
 * plugin registered under the element's program name. If that is a DisplayablePlugin, it opens
 * that plugin's editor on the element; otherwise nothing happens.
 */
package hec2.plugin.action;

import hec2.map.GraphicElement;
import hec2.plugin.DisplayablePlugin;
import hec2.plugin.SimplePlugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class AbstractGraphicElementEditAction extends GraphicElementAction
{
	private ActionListener _listener;

	public AbstractGraphicElementEditAction(GraphicElement ge)
	{
		super(ge);
	}

	public void actionPerformed(ActionEvent event)
	{
		SimplePlugin watPlugin = this.getPlugin(_graphicElement.getProgramName());
		if(watPlugin instanceof DisplayablePlugin)
			((DisplayablePlugin)watPlugin).displayEditor(_graphicElement);
	}

	protected abstract SimplePlugin getPlugin(String programName);

	public void setActionListener(ActionListener listener)
	{
		_listener = listener;
	}

}
