package hec2.map.graphicElements;

import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRect;

import hec2.map.GraphicElement;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class MapGlyphElement extends GraphicElement
{
	private static final long serialVersionUID = 2715683307584219691L;
	private static String TYPE;
	private MapGlyph _glyph;
	
	/**
	 * The glyph may be null for drawing, but contains, getName, getToolTipText and getExtents all
	 * dereference it.
	 */
	public MapGlyphElement(MapGlyph glyph)
	{
		_glyph = glyph;
	}

	@Override
	public void draw(Graphics g, MapPanel panel, boolean select, boolean active)
	{
		if(_glyph != null)
		{
			// The panel is handed to the glyph before each draw, so the glyph always paints
			// against the panel that is currently calling it.
			_glyph.setMapPanel(panel);
			_glyph.draw(g, panel.scale());
		}
	}

	/**
	 * Determines if the point lies within the bounds of the glyph. 
	 * @param pt	the world point that is either inside or outside the glyph bounds
	 * @return boolean if the point is contained within the glyph bounds
	 */
	@Override
	public boolean contains(WorldPt pt, double tol)
	{
		// Hit testing uses the glyph's bounding rectangle, so the tolerance is ignored.
		WorldRect rect = _glyph.getBounds();
		return rect.contains(pt);
	}
	
	/**
	 * Gets the name of the element.
	 * @return The name.
	 */
	@Override
	public String getName()
	{
		return _glyph.getName();
	}
	
	/**
	 * Gets the tooltip for the MapGlyphElement beneath the mouse.
	 * @param wpt	the world point of the mouse event
	 * @param e		mouse event
	 * @return the tooltip text of the MapGlyph
	 */
	public String getToolTipText(WorldPt wpt, MouseEvent e) {
		return _glyph.getToolTipText(wpt, e);
	}

	/**
	 * Get the element type name for this glyph.
	 * @return The element type.
	 */
	@Override
	public String getElementType()
	{
		if(TYPE == null)
		{
			TYPE = GEI18n.getI18n("GraphicElement.Glyph").getText();
		}
		return TYPE;
	}
	

	@Override
	public WorldRect getExtents()
	{
		return _glyph.getBounds();
	}
}
