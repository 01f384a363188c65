/*
 * A map graphic element that draws a JTS geometry as a semi-transparent filled region with an
 * outline, and answers point hit tests against it. Every draw entry point ends in drawRegion. The
 * panel variant wraps the panel scale in a TransformMapScale between the display and element
 * coordinate systems. The selected variant swaps the fill to yellow. drawRegion culls by the
 * geometry's envelope, reprojects the geometry into the display system with GeoTools, and paints
 * it through a LiteShape.
 */
package hec2.fia.plugins.wat.graphicElements;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.LocalRect;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.TransformMapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.map.GraphicElement;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.geometry.jts.JTS;
import org.geotools.geometry.jts.LiteShape;
import org.geotools.referencing.CRS;
import org.opengis.geometry.MismatchedDimensionException;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

public class GeometryElement extends GraphicElement
{

	private static final long serialVersionUID = -1506234966550051658L;

	/**
	 * Source-over at 0.6 opacity, so map layers beneath the fill stay partly visible.
	 */
	private static final AlphaComposite ALPHA = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f);
	private static final int[] XARRAY = new int[4];
	private static final int[] YARRAY = new int[4];

	private Color _fillColor = Color.green;
	private Color _outlineColor = Color.black;

	Geometry _polygon = null;

	public GeometryElement(Geometry polygon)
	{
		_polygon = polygon;
	}
	
        public void setGeometry(Geometry  polygon) {
            _polygon = polygon;
        }
        
        public Geometry  getGeometry() {
            return _polygon;
        }

	public boolean contains(WorldPt wpt, double tolerance)
	{
		if (wpt!=null&&this.getGeometry()!=null)
		{
			GeometryFactory geometryFactory = new GeometryFactory();
			// Uses easting as x and northing as y, and ignores the tolerance. Under JTS contains
			// semantics a point lying exactly on the boundary is not contained.
			return this.getGeometry().contains(geometryFactory.createPoint(new Coordinate(wpt.e, wpt.n)));
		}
		return false;
	}

	public void draw(Graphics g, MapScale scale){
		drawRegion(g, scale, this._polygon, ALPHA, this._fillColor, this._outlineColor, false, true);
	}

	public void draw(Graphics g, MapPanel panel, boolean selected, boolean editing)
	{        
            TransformMapScale tms = null;
            try
            {
                    // If this transform cannot be built, the element is skipped for this paint and
                    // only a warning is logged.
                    tms = new TransformMapScale(panel.scale(), DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem(), getCoordinateReferenceSystem());
                    draw(g, tms, selected);
            }
            catch (CRSException ex)
            {
                    Logger.getLogger(StructureElement.class.getName()).log(Level.WARNING, ex.getMessage(), ex);
            }
	}

	public void draw(Graphics g, MapScale scale, boolean selected)
	{
            Color fillColor = _fillColor;
            if (selected)
                fillColor = Color.yellow;
            drawRegion(g, scale, this._polygon, ALPHA, fillColor, this._outlineColor, false, true);
	}

	/**
	 * Draws the geometry, reprojected into the display coordinate system,
	 * if it lies within the view.
	 * 
	 * @param g
	 *            The graphics context to draw in.
	 */
	public void drawRegion(Graphics g, MapScale scl, Geometry region, AlphaComposite ac, Color fill, Color outLine, boolean showDragPoints, boolean fillPolygon)
	{

		if (region == null) return;
		if (g == null) return;

		// The region argument is only tested for null. Culling and drawing both use the element's
		// own geometry, whose envelope is converted to local coordinates and compared with the
		// visible view rectangle.
		WorldRect bounds = this.getExtents();
		LocalRect regionRect = scl.wr2lr(bounds);
		LocalRect sclRect = scl.getViewRect();

		if (sclRect.intersects(regionRect) || sclRect.contains(regionRect))
		{
			// Drawing goes to a copy of the graphics context, so the composite and colour changes
			// do not reach later elements. The copy is disposed at the end.
			Graphics2D g2 = (Graphics2D)g.create();
			CoordinateReferenceSystem srcCrs = getCoordinateReferenceSystem();
			CoordinateReferenceSystem dstCrs = DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
			MathTransform findMathTransform = null;
			// When either coordinate system is missing, no transform is found and the geometry is
			// drawn in its stored coordinates.
			if (srcCrs != null && dstCrs != null)
			{
				try
				{
					// Both systems are passed through WKT so that GeoTools parses them itself. The
					// lenient flag lets a transform be built even without datum-shift information.
					findMathTransform = CRS.findMathTransform(CRS.parseWKT(srcCrs.toWKT()), CRS.parseWKT(dstCrs.toWKT()), true);
				} catch (FactoryException ex)
				{
					Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
				}
			}

			if (ac != null) g2.setComposite(ac); // do the transparency thing!

			AffineTransform at = scl.world2LocalTransform(null);
			// The LiteShape maps world coordinates to screen pixels through the scale's
			// world-to-local transform.
			LiteShape geoshape = new LiteShape(null, at, false);
			Geometry shapeGeometry = this._polygon;
			if (findMathTransform != null)
			{
				try
				{
					// If reprojection fails, the error is logged and the untransformed geometry is
					// drawn.
					shapeGeometry = JTS.transform(shapeGeometry, findMathTransform);
				} catch (MismatchedDimensionException | TransformException ex)
				{
					Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
				}
			}
			geoshape.setGeometry(shapeGeometry);
			if (fillPolygon)
			{
				g2.setColor(fill);
				g2.fill(geoshape);
			}

			// The outline is drawn after the fill so that it stays on top.
			g2.setColor(outLine);
			g2.draw(geoshape);
			g2.dispose();

		}
	}
	
	public void setFillColor(Color clr)
	{
		_fillColor = clr;
	}

	public void setOutlineColor(Color clr)
	{
		_outlineColor = clr;
	}

	public WorldRect getExtents()
	{
		Envelope envelopeInternal = this._polygon.getEnvelopeInternal();
		// Passes min x, max y, max x, min y. For example, an envelope with x from 10 to 20 and y
		// from 5 to 8 gives (10, 8, 20, 5).
		return new WorldRect(envelopeInternal.getMinX(), envelopeInternal.getMaxY(), envelopeInternal.getMaxX(), envelopeInternal.getMinY());
	}
}
