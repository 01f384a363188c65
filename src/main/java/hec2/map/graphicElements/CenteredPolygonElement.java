package hec2.map.graphicElements;

import hec.map.LocalPt;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRegion;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A centered polygon element.  Draws a region in a color with a
 * diamond marker at its center point.
 */
public class CenteredPolygonElement extends PolygonElement {
	private static final long serialVersionUID = -4181717865767598584L;
	
	/**
	 * Centered point for display.
	 */
	WorldPt _center = null;
	
	/**
	 * Get the centered point.
	 * @return Centered point (null if none).
	 */
	public WorldPt getCenter() {
		return _center;
	}
	/**
	 * Set the centered point for display.
	 * @param center Centered point.
	 */
	public void setCenter(WorldPt center) {
		this._center = center;
	}
	

	/**
	 * Get the element type name for this glyph.
	 * @return The element type.
	 */
	@Override
	public String getElementType(){
		return GEI18n.getI18n("GraphicElement.CenteredPolygon").getText();
	}

	/**
	 * Draw this element on a map panel.
	 * @param g Graphics to draw on.
	 * @param scale Map scale for conversions.
	 */
	@Override
	public void draw(Graphics g, MapScale scale) {
		// Unlike PolygonElement, the polygon is only outlined here; the fill color reaches only
		// the center marker.
		drawRegion(g, scale, _polygon, ALPHA, _fillColor, _outlineColor, false,
				false);
	}

	/**
	 * Draws this centered polygon on the specified MapPanel.
	 */
	@Override
	public void draw(Graphics g, MapScale scale, boolean selected) {
		Color fillColor = _fillColor;

		// A selected element is shown by drawing its marker in yellow instead of the fill color.
		if (selected) {
			fillColor = Color.yellow;
		}
		drawRegion(g, scale, _polygon, ALPHA, fillColor, _outlineColor, false,
				false);
	}

	
	/**
	 * Draws the region on the specified Graphics screen.
	 * @param g Graphics to draw on.
	 * @param scl Map scale for conversions.
	 * @param region Region to draw.
	 * @param ac Alpha composite for fill color.
	 * @param fill Fill color.
	 * @param outLine Outline color.
	 * @param showDragPoints Show points for drag operations.
	 * @param fillPolygon Fill the polygon.
	 */
	@Override
	public void drawRegion(Graphics g, MapScale scl, WorldRegion region, AlphaComposite ac, Color fill, Color outLine, 
			boolean showDragPoints, boolean fillPolygon) {
		super.drawRegion(g, scl, region, ac, fill, outLine, showDragPoints, fillPolygon);
		drawCenter(g, scl, ac, fill, outLine);
	}

	/**
	 * Draw the centered point.
	 * @param g Graphics to draw on.
	 * @param scl Map scale for drawing.
	 * @param ac Alpha composite to draw with.
	 * @param fill Fill color.
	 * @param outLine Outline color.
	 */
	public void drawCenter(Graphics g, MapScale scl, AlphaComposite ac, Color fill, Color outLine)
	{
		// No marker is drawn until setCenter has been given a point.
		WorldPt wpt = getCenter();
		if (wpt == null) {
			return;
		}
		LocalPt ppt = new LocalPt();
		scl.wp2lp(wpt, ppt);
		int[] xArray = new int[4];
		int[] yArray = new int[4];
		// Diamond marker with corners 3 pixels left, below, right and above the center; a center
		// at (100,50) gives (97,50),(100,53),(103,50),(100,47).
		xArray[0] = ppt.x - 3;
		yArray[0] = ppt.y;
		xArray[1] = ppt.x;
		yArray[1] = ppt.y + 3;
		xArray[2] = ppt.x + 3;
		yArray[2] = ppt.y;
		xArray[3] = ppt.x;
		yArray[3] = ppt.y - 3;
		
		// The marker draws on a copy of the graphics, so the composite and colors set here do not
		// leak into the caller's context.
		Graphics2D g2 = (Graphics2D) g.create();
		if(g2 != null) {
			g2.setColor(fill);
			if (ac != null)
				g2.setComposite(ac);
			g2.fillPolygon(xArray, yArray, xArray.length);
			g2.setColor(outLine);		
			g2.drawPolygon(xArray, yArray, xArray.length);
		}
	}

}
