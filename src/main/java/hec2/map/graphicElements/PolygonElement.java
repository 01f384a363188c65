package hec2.map.graphicElements;

import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;

import hec2.map.GraphicElement;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Polygon Element.  This class draws a region in a color.
 */
public class PolygonElement extends GraphicElement 
{
    
    private static final long serialVersionUID = -1506234966550051658L;

    /**
     * Alpha value for fill color of polygon.  
     */
	protected static final AlphaComposite ALPHA = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,(float)0.40);

	/**
	 * Scratch arrays for drawing the drag point markers.
	 */
	private static final int [] XARRAY = new int[4];
	private static final int [] YARRAY = new int[4];
	
	/**
	 * Fill color of polygon.
	 */
	protected Color _fillColor = Color.green;
	
	/**
	 * Outline color of Polygon.
	 */
	protected Color _outlineColor = Color.red;
	
	/**
	 * Polygon to display.
	 */
	WorldRegion _polygon = null;
	
	/**
	 * The type string for this glyph.
	 */
	private String _elementType = "";

	/**
	 * Set the region to display.
	 * @param polygon Region to display.
	 */
	public void setRegion(WorldRegion polygon) {
		this._polygon = polygon;
	}

	/**
	 * Get the polygon.
	 * @return The polygon.
	 */
	public WorldRegion getRegion() {
		return _polygon;
	}
	
	/**
	 * Does nothing; drawing is done through the MapScale based draw methods.
	 * @param g Graphics to draw on.
	 * @param panel Panel for drawing.
	 * @param drawAsSet Draw as a set.
	 * @param inEnum Inside enum.
	 */
	@Override
	public void draw(Graphics g, MapPanel panel, boolean drawAsSet, boolean inEnum)
	{
	}
	
	/**
	 * Draw the shape with its normal fill color.
	 */
	public void draw(Graphics g, MapScale scale) {
		drawRegion(g, scale, _polygon, ALPHA, _fillColor, _outlineColor, false, true);
	}
	
	/**
	 * Draws this polygon on the specified MapPanel.
	 */
	public void draw(Graphics g, MapScale scale, boolean drawSelected)
	{
		Color fillColor = _fillColor;
		if (drawSelected)
			fillColor = Color.yellow;
		drawRegion(g, scale, _polygon, ALPHA, fillColor, _outlineColor, false, true);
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
	public void drawRegion(Graphics g, MapScale scl, WorldRegion region, AlphaComposite ac, Color fill, Color outLine, 
			boolean showDragPoints, boolean fillPolygon)
	{
		// A null region or graphics draws nothing.
		if(region == null) return;
		if (g == null) return;

		LocalRect regionRect = scl.wr2lr(region.getWorldRectBounds());
		LocalRect sclRect = scl.getViewRect();
		// Regions fully outside the view are skipped before any points are converted.
		if(sclRect.intersects(regionRect) || sclRect.contains(regionRect)){
			Graphics2D g2 = (Graphics2D)g.create();
			LocalPt ppt = new LocalPt();

			if(!region.pts.isEmpty()){
				// Draw the lines.
				int[] xvalues = new int[region.pts.size()];
				int[] yvalues = new int[region.pts.size()];
				for (int z = 0; z < region.pts.size(); z++) {
					// Stops partway if the painting thread is interrupted or painting is no longer
					// allowed; the early returns skip g2.dispose().
					if (Thread.currentThread().isInterrupted()) return;
					if (!MapGlyph.isPaintOk()) return;
					WorldPt wpt = (WorldPt) region.pts.get(z);
					scl.wp2lp(wpt, ppt);
					xvalues[z] = ppt.x;
					yvalues[z] = ppt.y;
				}

				if (fillPolygon) {
					g2.setColor(fill);
					// g2 was already used by setColor above, so this check cannot prevent a
					// failure.
					if(g2 != null) {
						if (ac != null)
							g2.setComposite(ac);
						g2.fillPolygon(xvalues, yvalues, xvalues.length);
					}
				}
				g2.setColor(outLine);		
				g2.drawPolygon(xvalues, yvalues, xvalues.length);

				if (showDragPoints){
					for (int z = 0; z < region.pts.size(); z++) {
						if (Thread.currentThread().isInterrupted()) return;
						if (!MapGlyph.isPaintOk()) return;
						WorldPt wpt = (WorldPt) region.pts.get(z);
						scl.wp2lp(wpt, ppt);
						// Same 3-pixel diamond as the center marker, drawn in the outline color at
						// each vertex.
						XARRAY[0] = ppt.x - 3;
						YARRAY[0] = ppt.y;
						XARRAY[1] = ppt.x;
						YARRAY[1] = ppt.y + 3;
						XARRAY[2] = ppt.x + 3;
						YARRAY[2] = ppt.y;
						XARRAY[3] = ppt.x;
						YARRAY[3] = ppt.y - 3;
						g2.fillPolygon(XARRAY, YARRAY, 4);
					}
				}
			}
			g2.dispose();
		}
	}

	/**
	 * Set the fill color.
	 * @param clr Fill color.
	 */
	public void setFillColor(Color clr) {
		this._fillColor = clr;
	}

	/**
	 * Get the fill color.
	 * @return The fill color.
	 */
	public Color getFillColor() {
		return _fillColor;
	}

	/**
	 * Set the outline color.
	 * @param clr Outline color.
	 */
	public void setOutlineColor(Color clr) {
		this._outlineColor = clr;
	}

	/**
	 * Get the outline color.
	 */
	public Color getOutlineColor() {
		return _outlineColor;
	}

	/**
	 * Gets the extents of the region.
	 */
	@Override
	public WorldRect getExtents() {
		// This throws if no region has been set, unlike drawRegion, which tolerates null.
		return _polygon.getWorldRectBounds();
	}

	/**
	 * Contains method.  Determines if a point is contained within the polygon.
	 */
	@Override
	public boolean contains(WorldPt pt, double tol)
	{
		// The tolerance is ignored, and a null region throws here.
		return _polygon.contains(pt);
	}
	
	/**
	 * Get the element type name for this glyph.
	 * @return The element type.
	 */
	@Override
	public String getElementType(){
		return _elementType;
	}
	
	/**
	 * Set the element type name for this glyph.
	 * @param type The element type.
	 */
	public void setElementType(String type){
		_elementType = type;
	}
}
