/*
 * Swing action that holds one map graphic element. Its NAME is the element's program name unless
 * another name is given. Triggering it does nothing here; subclasses supply the behavior.
 */
package hec2.plugin.action;

import hec2.map.GraphicElement;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class GraphicElementAction extends AbstractAction
{
	protected GraphicElement _graphicElement;

	public GraphicElementAction(GraphicElement ge)
	{
		super(ge.getProgramName());
		_graphicElement = ge;

	}
	public GraphicElementAction(GraphicElement ge, String name)
	{
		super(name);
		_graphicElement = ge;
	}

	public String getProgramName()
	{
		return _graphicElement.getProgramName();
	}

	public void actionPerformed(ActionEvent e)
	{
	}

	public GraphicElement getGraphicElement()
	{
		return _graphicElement;
	}
}
