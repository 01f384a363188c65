/*
 * Draws a filled circle at a stream station when the map has a stream alignment, and at the
 * element's stored point when it does not. Each draw keeps a soft reference to the panel, so later
 * hit tests can resolve the stream location without a panel argument. Location lookup falls back
 * to the stored point when the panel is gone, has no alignment glyph, or has no reach of that
 * name. Drawing converts the world point to screen pixels through the display and element
 * coordinate systems.
 */
package hec2.map.graphicElements;

import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.LocalPt;
import hec.map.MapPanel;
import hec.map.TransformMapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CRSException;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.StreamElement;

import java.awt.Color;
import java.awt.Graphics;
import java.lang.ref.SoftReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StreamPointElement extends PointElement {
    private static final long serialVersionUID = 6203114396879143670L;
	private String _streamName;
    private double _streamStation;
    private Color _fillColor = Color.BLUE;
    /**
     * Null means the circle is drawn without an outline.
     */
    private Color _outlineColor = null;
    /**
     * Diameter of the circle in pixels.
     */
    private int _size = 8;
    /**
     * Initialised to an empty string, so the localized label is loaded only after
     * setElementType(null).
     */
    private String _type = "";
    
    /**
     * Soft so the element does not hold the panel in memory; if it is cleared, or draw has not run
     * yet, location lookups fall back to the stored point.
     */
    private SoftReference<MapPanel> _mapPanelRef;
    
    public StreamPointElement() {
        super();
    }

    public void setStreamName(String streamName) {
        _streamName = streamName;
    }
    
    public String getStreamName(){
        return _streamName;
    }
    
    public void setStreamStation(double streamStation){
        _streamStation = streamStation;
    }
    
    public double getStreamStation(){
        return _streamStation;
    }
    
    @Override
    public void draw(Graphics g, MapPanel panel, boolean editing, boolean selected) {
    	_mapPanelRef = new SoftReference<MapPanel>(panel);
        StreamAlignmentGlyph glyph = (StreamAlignmentGlyph) panel.findGlyphOfClass(StreamAlignmentGlyph.class.getName());
        if(glyph == null){
            WorldPt wpt = getPoint();
            if(wpt != null) {
            	drawPoint(g, panel, wpt);
            }
        } else {
        	WorldPt loc = getPointFromStream();
        	// The location may be null when the station cannot be resolved on the stream, and then
        	// nothing is drawn.
        	if(loc != null) {
        		drawPoint(g, panel, loc);
        	}
        }
    }
  
    /**
     * Returns the stored point when no panel, glyph or matching reach is found. For a known reach
     * it returns the location at the station, which may be null.
     */
    private WorldPt getPointFromStream() {
        MapPanel panel = null;
        if(_mapPanelRef != null) {
        	panel = _mapPanelRef.get();
        }
        if(panel == null) {
        	return getPoint();
        }
        StreamAlignmentGlyph glyph = (StreamAlignmentGlyph) panel.findGlyphOfClass(StreamAlignmentGlyph.class.getName());
        if(glyph == null){
            return getPoint();
        }
        StreamElement stream = glyph.findReach(_streamName);
        if(stream == null){
            WorldPt wpt = getPoint();
            return wpt;
        }
        WorldPt loc = stream.getLocationByStation(_streamStation);
        return loc;
    }
    
    protected void drawPoint(Graphics g, MapPanel panel, WorldPt wpt) {
     	TransformMapScale tscl = null;
        try {
            // Transforms between the default display coordinate system and this element's own
            // coordinate system.
            tscl = new TransformMapScale(panel.scale(), DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem(),
                getCoordinateReferenceSystem());
        } catch (CRSException ex) {
            // A coordinate system failure is logged and the point is skipped instead of drawn at a
            // wrong place.
            Logger.getLogger(IconElement.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
        LocalPt lpt = tscl.wp2lp(wpt);
        int x = lpt.x;
        int y = lpt.y;
        
    	int width = _size;
    	// Half the diameter, truncated: size 8 gives 4, so the circle spans x - 4 to x + 4; size 7
    	// gives 3.
    	int halfwidth = (int)((double)width / 2.0);
    	
    	g.setColor(_fillColor);
    	g.fillOval(x - halfwidth, y - halfwidth, width, width);
    	if(_outlineColor != null) {
    		g.setColor(_outlineColor);
    		// The outline is drawn after the fill so it sits on top.
    		g.drawOval(x - halfwidth, y - halfwidth, width, width);
    	}
    }
    
    public void setFillColor(Color fillColor) {
    	_fillColor = fillColor;
    }
    
    public void setOutlineColor(Color outlineColor) {
    	_outlineColor = outlineColor;
    }  
    
    public void setSize(int size) {
    	_size = size;
    }
    
    public Color getFillColor() {
    	return _fillColor;
    }
    
    public Color getOutlineColor() {
    	return _outlineColor;
    }  
    
    public int getSize() {
    	return _size;
    }    
    
  	public void setElementType(String type) {
    	_type = type;
    }
  	

	public String getElementType(){
  		if(_type == null) {
	        _type = GEI18n.getI18n("GraphicElement.StreamPoint").getText();
 		}
        return _type;
    }
    
    /**
     * Uses the same resolved location as drawing, so a point hit-tests where it appears on the
     * map; the test area is a rectangle built from that location and tol.
     */
    public boolean contains(WorldPt wpt, double tol) {
    	if(wpt == null){
            return false;
        }
    	WorldPt loc = getPointFromStream();
    	if(loc == null){
            return false;
        }
    	WorldRect rc = new WorldRect(loc, tol);
    	return rc.contains(wpt);
    }

}
