/*
 * Draws a reach as a sequence of coloured bands, one for each pair of consecutive stations, along
 * the named stream of the project's first stream alignment. Each band is the stream line between
 * two stations turned into a screen polygon, filled with one of two alternating translucent
 * colours and outlined. The band corners are written into static coordinate arrays shared by every
 * instance, and the same arrays are then passed to fill and outline. Drawing begins with the
 * inherited secondary-element pass.
 */
package hec2.map.graphicElements;

import com.google.common.flogger.FluentLogger;
import com.rma.map.ReachDrawPropData;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.vividsolutions.jts.awt.ShapeWriter;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec.map.LocalPt;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;
import hec.model.StreamPolyLine;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for the visual representation of the
 * segment waterbalance layer
 *
 */
public class StreamSegmentedReachElement extends ReachElement{
    /**
     * Capacity of the shared coordinate arrays, which limits how many corners one band polygon can
     * have.
     */
    protected static int maxPtArraySz = 10000;
	/**
	 * Static, so all instances reuse one pair of buffers; each band overwrites the previous band's
	 * corners.
	 */
	protected static int[] xarray = new int[maxPtArraySz];
	/**
	 * Alpha used in the composite set before each outline; 1 is opaque.
	 */
	double _transparency = 1;
	
	
	protected static int[] yarray = new int[maxPtArraySz];
	/**
	 * Consecutive entries bound the bands: stations 0, 100 and 250 give bands 0 to 100 and 100 to
	 * 250. Fewer than two stations give no bands.
	 */
	private List<Double> _stations = new ArrayList<Double>();
	private STRtree _streamSegmentTreeMap = new STRtree();
	private MapPanel _mapPanel;
	public StreamSegmentedReachElement(){
		super();
	}
	
	/**
	 * Copies the given list, so later changes by the caller do not affect drawing; null clears all
	 * stations.
	 */
	public void setStreamSegmentStations(List<Double> stations) {
		_stations.clear();
		if(stations == null) return;
		_stations.addAll(stations);
	}
	
	public void drawAdditionalFeatures(Graphics g, MapScale mapScale, ReachDrawPropData reachData) {
		super.drawAdditionalFeatures(g, mapScale, reachData);
		
		StreamAlignmentIfc alignment = getStreamAlignment();
		
		// Without a stream alignment in the project, only the inherited features are drawn.
		if(alignment == null) return;
		
		Graphics2D graphics2D = (Graphics2D)g;
		
		// An unknown stream name draws no segments.
		StreamElement stream = alignment.findReach(getStreamName());
		if(stream == null) return;
		GeometryFactory geometryFactory = new GeometryFactory();
		ShapeWriter shpWriter = new ShapeWriter();
		// Passed as the half width of the band around the stream line when building the polygon.
		double halfwidth = 10;
		Color color1 = new Color(173, 216, 230, 200);
		Color color2 = new Color(255, 250, 205, 200);
		Color lineColor = Color.decode("-16776961");
		int index;
		Coordinate[] coords;
		int count = 0;
		_streamSegmentTreeMap = new STRtree();
		// Entry i is treated as the upstream face and entry i + 1 as the downstream face, and
		// getLineSegment takes the downstream coordinate first.
		for(int i = 0; i < _stations.size() -1; i++) {
			double upFaceStation =  _stations.get(i);
			double dnFaceStation = _stations.get(i+1);
			double upCoord = stream.getCoordByStation(upFaceStation);
			double dnCoord = stream.getCoordByStation(dnFaceStation);
			StreamPolyLine lineSegment = stream.getLineSegment(dnCoord, upCoord);
			// Returns the number of polygon corners written into the shared arrays; 0 means the
			// band is skipped.
			int size = lineSegment.getLocalRegionArrays(mapScale, xarray, yarray, halfwidth);
			LocalPt localPt = new LocalPt();
			WorldPt worldPt = new WorldPt();
			if(size > 0) {				
				coords = new Coordinate[size + 1];
				for(int zz = 0; zz < size; zz++) {
					localPt.init(xarray[zz],yarray[zz]);
					mapScale.lp2wp(localPt, worldPt);
					coords[zz] = new Coordinate(worldPt.e, worldPt.n);
				}
				// Repeats the first coordinate at the end because a polygon ring must be closed.
				coords[coords.length - 1] = coords[0];
				Geometry worldGeometry = 
					geometryFactory.createPolygon(coords);
				shpWriter.toShape(worldGeometry);
				Color reachColor;
				// Alternates by bands actually drawn, not by station index, so a skipped band does
				// not break the alternation.
				if(count%2 == 0){
					reachColor = color1;
				} else {
					reachColor = color2;
				}				
				graphics2D.setColor(reachColor);
				graphics2D.fillPolygon(xarray, yarray, size);					
				graphics2D.setColor(lineColor);
				AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 
				(float)_transparency);
				// The composite stays on the graphics after this, so it also applies to the next
				// band's fill.
				graphics2D.setComposite(alphaComposite);	
				graphics2D.drawPolygon(xarray, yarray, size);
				index = i;
				List<Coordinate> coordinates = new ArrayList<Coordinate>();
				for(int z = 0; z < size; z++){
					coordinates.add(new Coordinate(xarray[z], yarray[z]));
				}
				coordinates.add(new Coordinate(xarray[0], yarray[0]));
				geometryFactory.createPolygon(coordinates.toArray(new Coordinate[size]));
				count++;
			}
		}
	}
	
    /**
     * Uses the first stream alignment container of the current project; with none it logs and
     * returns null.
     */
    private StreamAlignmentIfc getStreamAlignment(){
		List<StreamAlignmentContainer> alignments = 
			Project.getCurrentProject().getManagerListForType(StreamAlignmentContainer.class);
        if(alignments.size() == 0){
            FluentLogger.forEnclosingClass().atInfo().log("getStreamAlignment: Failed to find Stream Alignment in Watershed");
            return null;
        }
        return alignments.get(0);
    }
}
