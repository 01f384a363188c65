package hec2.map.graphicElements;

import hec.map.WorldLine;

import hec2.map.GraphicElement;

/**
 * A graphic element drawn along a line (reaches, cross sections, diversions, levees).
 */
public class LineElement extends GraphicElement
{
	/**
	 * Null until setLine is called; getLine returns it as stored.
	 */
	private WorldLine _line;

	public LineElement()
	{
	}

	public WorldLine getLine()
	{
		return _line;
	}

	public void setLine(WorldLine line)
	{
		_line = line;
	}
}
