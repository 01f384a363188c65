/*
 * A graphic element located at a single world point. That point is both its extents and the center
 * of its hit test.
 */
package hec2.map.graphicElements;

import hec.map.WorldPt;
import hec.map.WorldRect;

import hec2.map.GraphicElement;

public class PointElement extends GraphicElement
{
	private String _type;
	static final long	serialVersionUID	= 6870399017507384999L;
	private WorldPt _point = new WorldPt();

	public WorldPt getPoint() {
		return _point;
	}

	public void setPoint(WorldPt pt)
	{
		_point.init(pt);
	}

	public void setElementType(String type)
	{
		_type = type;
	}

	@Override
	public String getElementType()
	{
		// The localized point type name is resolved on the first call, unless setElementType has
		// already stored a name, and is then cached in _type.
		if(_type == null)
		{
			_type = GEI18n.getI18n("GraphicElement.Point").getText();
		}
		return _type;
	}

	@Override
	public boolean contains(WorldPt in, double tol)
	{
		if(in == null)
		{
			return false;
		}
		WorldRect rc = new WorldRect(getPoint(), tol);
		return rc.contains(in);
	}
	@Override
	public WorldRect getExtents()
	{
		WorldRect rect = new WorldRect();
		rect.init(getPoint());
		return rect;
	}
}
