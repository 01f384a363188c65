/*
 * An element placed at a named stream and station rather than at a fixed point. Drawing looks up
 * the stream alignment glyph on the map panel and finds the reach by name. It then converts the
 * station to a map location and re-finds the reach near that point to take the line slope there.
 * Each lookup that fails ends drawing without an error.
 */
package hec2.map.graphicElements;

import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.StreamElement;

import hec2.map.GraphicElement;

import java.awt.Color;
import java.awt.Graphics;

public class StreamAlignedIconElement extends GraphicElement{
	
	private String _streamName;
	private double _streamStation;
	private Color _color;
	private boolean _drawName;
	
	public StreamAlignedIconElement(){
		super();
	}
	
	public StreamAlignedIconElement(String programName){
		super(programName);
	}
	
	public void setStreamName(String streamName){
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
	
	public void setColor(Color color){
		_color = color;
	}
	
	public Color getColor(){
		return _color;
	}
	
	public void setDrawName(boolean drawName){
		_drawName = drawName;
	}
	
	public boolean shouldDrawName(){
		return _drawName;
	}
	
	public void draw(Graphics g, MapPanel mapPanel, boolean selected, boolean editing){
		super.draw(g, mapPanel, selected, editing);
		StreamAlignmentGlyph alignGlyph = findAlighmentGlyph(mapPanel);
		// Nothing is drawn when the panel has no alignment glyph.
		if(alignGlyph == null){
			return;
		}
		// An unknown stream name ends drawing.
		StreamElement stream = alignGlyph.findReach(getStreamName());
		if(stream == null){
			return;
		}
		WorldPt pt = stream.getLocationByStation(getStreamStation());
		// The station may fall outside the reach or give an invalid point, and then nothing more
		// is drawn.
		if(pt == null || !pt.isValid()){
			return;
		}
		Color clr = getColor();
		// The reach is looked up again by location, with a tolerance of 5.0 around the computed
		// point, so the slope is taken from the reach geometry at that spot.
		StreamElement findReach = stream.getAlignment().findReach(pt, 5.0);
		if(findReach == null){
			return;
		}
		double coordByStation = findReach.getCoordByStation(getStreamStation());
		WorldPt slopePt = new WorldPt();
		WorldPt dummyPt = new WorldPt();
		// Stops when no slope can be computed at the station's coordinate.
		if(!findReach.getLine().getSlopeAtCoord(coordByStation, dummyPt, slopePt)){
			return;
		}
		double rotate = 0.0;
		// A zero east component is a vertical slope, where the ratio would divide by zero, so it
		// is set to a quarter turn. Otherwise atan gives an angle between minus and plus a quarter
		// turn, so opposite directions give the same angle.
		if(slopePt.e == 0.0)
			rotate = Math.PI / 2.0;
		else
			rotate = Math.atan(slopePt.n / slopePt.e);

		g.setColor(clr);
	}
	
	private StreamAlignmentGlyph findAlighmentGlyph(MapPanel mapPanel){
        // Looks up the glyph by its class name and casts it; a null result means the panel has no
        // stream alignment.
        StreamAlignmentGlyph streamGlyph = (StreamAlignmentGlyph) mapPanel.findGlyphOfClass(StreamAlignmentGlyph.class.getName());
        return streamGlyph;
    }	
}
