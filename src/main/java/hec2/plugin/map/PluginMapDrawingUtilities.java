/*
 * Draws stream-network map elements (reaches, junctions, reservoirs with their dams, levees,
 * diversions, cross sections and study regions) onto an AWT Graphics for a plugin map glyph, and
 * answers hit tests and tool tips for those elements. Most draw methods have short overloads that
 * fetch the glyph's draw property data for the current scale and delegate to a full form. The full
 * form converts world points to screen points through the MapScale and mostly paints through the
 * glyph's drawLine. findObjects walks the glyph's element list from top to bottom of the drawing
 * order, reprojecting the query point when an element uses another coordinate system, marks
 * matching secondary elements as found, and drops elements whose attribute is hidden.
 * getToolTipText turns those hits into one HTML string through getAllElementNames, which keeps the
 * last heading type and a run count in fields across calls; getToolTipText clears the type when it
 * finishes so each tool tip starts fresh.
 */
package hec2.plugin.map;

import com.rma.map.DiversionDrawPropData;
import com.rma.map.JunctionDrawPropData;
import com.rma.map.MapDrawingUtilities;
import com.rma.map.ReachDrawPropData;
import com.rma.map.ReservoirDrawPropData;
import com.rma.model.StreamAlignmentContainer;

import hec.lang.NamedType;
import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapLabelItem;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.TransformCache;
import hec.map.TransformMapScale;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;
import hec.watershed.client.ImpactAreaDrawPropData;
import hec.watershed.client.LeveeDrawPropData;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.StoragePool;
import hec.watershed.model.StudyRegion;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.DiversionElement;
import hec2.map.graphicElements.DivertedOutletElement;
import hec2.map.graphicElements.GEI18n;
import hec2.map.graphicElements.IconElement;
import hec2.map.graphicElements.ImpactAreaElement;
import hec2.map.graphicElements.JunctionElement;
import hec2.map.graphicElements.LeveeElement;
import hec2.map.graphicElements.LineElement;
import hec2.map.graphicElements.MapGlyphElement;
import hec2.map.graphicElements.PointElement;
import hec2.map.graphicElements.PolygonElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.ReservoirDam;
import hec2.map.graphicElements.ReservoirElement;
import hec2.map.graphicElements.WatStreamSegment;
import hec2.map.graphicElements.XSectionElement;
import hec2.plugin.model.ModelAlternative;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.util.RMAIO;

public class PluginMapDrawingUtilities{
	/**
	 * Color handed to setXORMode when a reservoir is drawn in XOR mode and when drawRegion fills
	 * on a Graphics that is not a Graphics2D.
	 */
	protected static Color XOR_COLOR = new Color(255,255,255);
	/**
	 * Panel whose viewport collects queued labels and which supplies the glyph lookup and map
	 * scale used in hit testing.
	 */
	private MapPanel _mapPanel;
	/**
	 * Owning glyph; it supplies draw property data, the element list, stream lookups, attribute
	 * visibility and the shared drawLine routine.
	 */
	private PluginMapGlyph _glyph;
	/**
	 * Heading type written by the previous getAllElementNames call; a matching type suppresses a
	 * repeated heading, and getToolTipText resets it to null after each tool tip.
	 */
	private String _lastElementType;
	/**
	 * Number of consecutive getAllElementNames calls with the same type; from the fourth one on
	 * only the heading text, which is then empty, is returned.
	 */
	private int _lastElementTypeCount;
	private static TransformCache _cache = new TransformCache();
	/**
	 * Creates a new PluginMapDrawingUtilities object.
	 *
	 * @param panel
	 * @param glyph
	 */
	public PluginMapDrawingUtilities(MapPanel panel, PluginMapGlyph glyph)
	{
		_mapPanel = panel;
		_glyph = glyph;
	}
	public void drawImpactArea(Graphics g, MapScale scl, ImpactAreaElement iae)  {
		iae.draw(g, scl);
	}
	public void drawImpactArea(Graphics g, MapScale scl, ImpactAreaElement iae, boolean selected)  {
		iae.draw(g, scl, selected);
	}
	public void drawCrossSection(Graphics g, MapScale scl, XSectionElement xsec)  {
		// Unselected overload; it passes the glyph's reach and junction data for the current
		// scale, though the full form paints with a fixed width and colors.
		drawCrossSection(g, scl, xsec, false, _glyph.getReachDataForCurrentScale(), _glyph.getJunctionDataForCurrentScale());
	}
	public void drawCrossSection(Graphics g, MapScale scl, XSectionElement xsec, boolean selected)  {
		drawCrossSection(g, scl, xsec, selected, _glyph.getReachDataForCurrentScale(), _glyph.getJunctionDataForCurrentScale());
	}
	public void drawCrossSection(Graphics g, MapScale scl, XSectionElement xsec, boolean selected, ReachDrawPropData reachData, JunctionDrawPropData juncData){
		// A null element or an element without a line draws nothing.
		if(xsec==null) return;
		WorldLine line = xsec.getLine();
		if (line == null) {
			return;
		}
		// Fixed half width of 3, so cross sections do not follow the reach or junction settings.
		double halfwidth = 3.0;
		// Selected cross sections are yellow, others dark green; passing null as the outline color
		// leaves the outline choice to drawLine.
		Color fillColor = (selected == true ? Color.yellow : Color.green.darker());
		_glyph.drawLine(g, line, scl, halfwidth, fillColor, null);
	}
	public void drawLevee(Graphics g, MapScale scl, LeveeElement levee){
		// Unselected overload using the glyph's levee data for the current scale.
		drawLevee(g, scl, levee, false, _glyph.getLeveeDataForCurrentScale());
	}
	public void drawLevee(Graphics g, MapScale scl, LeveeElement levee, boolean selected){
		drawLevee(g, scl, levee, selected, _glyph.getLeveeDataForCurrentScale());
	}
	public void drawLevee(Graphics g, MapScale scl, LeveeElement levee, boolean selected, LeveeDrawPropData leveeData){
		if(levee==null) return;
		WorldLine wl = levee.getLine();
		if(wl==null) return;
		// The configured width is the full band width, so a levee width of 6 gives a half width of
		// 3 on each side of the line.
		double halfwidth = leveeData.getLeveeWidth()/2.;
		Color fillColor = leveeData.getFillColor();
		// Selection replaces only the fill with yellow; the outline keeps the levee outline color.
		if(selected)
			fillColor = Color.yellow;
		_glyph.drawLine(g, wl, scl, halfwidth, fillColor, leveeData.getOutlineColor());
	}
	public void drawDiversion(Graphics g, MapScale scl, DiversionElement diversion){
		// Unselected overload using the glyph's diversion data for the current scale.
		drawDiversion(g, scl, diversion, false, _glyph.getDiversionDataForCurrentScale());
	}
	public void drawDiversion(Graphics g, MapScale scl, DiversionElement diversion, boolean selected){
		drawDiversion(g, scl, diversion, selected, _glyph.getDiversionDataForCurrentScale());
	}
	public void drawDiversion(Graphics g, MapScale scl, DiversionElement diversion, boolean selected, DiversionDrawPropData diversionData){
		if(diversion==null) return;
		WorldLine wl = diversion.getLine();
		if(wl==null) return;
		double halfwidth = diversionData.diversionWidth/2.;
		Color fillColor = diversionData.fillColor;
		// connected is fixed to true, so an unselected diversion is filled with conColor rather
		// than fillColor and its arrowhead takes the connected colors.
		boolean connected = true;
		if(selected)
			fillColor = Color.yellow;
		else if(connected)
			fillColor = diversionData.conColor;
		_glyph.drawLine(g, wl, scl, halfwidth, fillColor, diversionData.outlineColor);
		//get slope at the last point.
		WorldPt midpt = new WorldPt();
		WorldPt slope = new WorldPt();
		// Coordinate 1.0 is the far end of the line (0.5 is its middle, as drawReach uses); only
		// the slope output is used, because the arrowhead is placed at the line's last point.
		wl.getSlopeAtCoord(1., midpt, slope);
		drawEndArrow(g, scl, wl.getLastPt(), slope, selected, connected,  diversionData);
	}
	/**
	 * Paints a filled triangular arrowhead whose tip is at loc and which points along wslope,
	 * sized from the diversion width: the base sits 2.5 widths back along the line and spreads one
	 * width to each side. With width 4 and a slope of e=1, n=0 the vertices are (x-10,y+4), (x,y)
	 * and (x-10,y-4).
	 */
	public void drawEndArrow(Graphics g, MapScale scl,
			WorldPt loc,WorldPt wslope, boolean selected,
			boolean connected, DiversionDrawPropData diversionData) {
		double hlen = diversionData.diversionWidth*2.5;
		double hoff = diversionData.diversionWidth;
		int idir = 1;
		WorldPt slope = new WorldPt(wslope);
		// World northing grows upward while screen y grows downward, so the north component is
		// negated before it is used in screen offsets.
		slope.n *= -1.;
		LocalPt wp2lp = scl.wp2lp(loc);
		// The tip starts at the screen position of loc in both coordinate pairs; the branches
		// derive the two base corners from it.
		int x,y,x0,y0,x1,y1;
		x = x0 = x1 = wp2lp.x;
		y = y0 = y1 = wp2lp.y;
		Polygon p = new Polygon();
		// When neither connected nor selected the fill keeps whatever color the Graphics already
		// had.
		if(connected){
			g.setColor(diversionData.conColor);
		}else if(selected){
			g.setColor(Color.yellow);
		}
		// idir is fixed to 1, so the branch that puts the tip at loc and fills, then outlines, is
		// the one taken.
		if (idir > 0) {
			x0 = x1 + (int) (-slope.n * hoff - slope.e * hlen);
			y0 = y1 + (int) (slope.e * hoff - slope.n * hlen);
			p.addPoint(x0, y0);
			p.addPoint(x1, y1);
			x0 = x1 + (int) (slope.n * hoff - slope.e * hlen);
			y0 = y1 + (int) (-slope.e * hoff - slope.n * hlen);
			p.addPoint(x0, y0);
			g.fillPolygon(p);
			// The outline uses outlineColor whenever the diversion is connected, selected or not,
			// and disConColor otherwise.
			if(connected && selected){
				g.setColor(diversionData.outlineColor);
			}else if(connected){
				g.setColor(diversionData.outlineColor);
			}else{
				//not connected.
				g.setColor(diversionData.disConColor);
			}
			g.drawPolygon(p);
		} else {
			x1 = x0 - (int) (-slope.n * hoff - slope.e * hlen);
			y1 = y0 - (int) (slope.e * hoff - slope.n * hlen);
			p.addPoint(x0, y0);
			p.addPoint(x1, y1);
			x1 = x0 - (int) (slope.n * hoff - slope.e * hlen);
			y1 = y0 - (int) (-slope.e * hoff - slope.n * hlen);
			p.addPoint(x1, y1);
			g.setColor(Color.black);
			g.drawPolygon(p);
			g.fillPolygon(p);
		}
	}
	/**
	 * Paints a line arrow beside loc: a 20-pixel shaft offset 10 pixels to one side of the point,
	 * parallel to wslope, with 5-pixel barbs spread 3 pixels. With a slope of e=1, n=0 the shaft
	 * runs from (x-10,y+10) to (x+10,y+10) and, since idir is -1, the barbs meet at (x-10,y+10),
	 * so the head points against the slope direction.
	 */
	public static void drawArrow(Graphics g, MapScale scl, WorldPt loc, WorldPt wslope) {
	    double offset = 10.,alen=20., hlen = 5.,hoff = 3.;
	    int iside = 1;
	    int idir = -1;
		WorldPt slope = new WorldPt(wslope);
		// Negated for the same reason as in drawEndArrow: screen y runs opposite to northing.
		slope.n *= -1.;
		
		LocalPt lpt = scl.wp2lp(loc);
		int x = lpt.x;
		int y = lpt.y;
		
		int x0 = x + (int)(-iside*slope.n*offset - slope.e*alen/2.);
		int y0 = y + (int)(iside*slope.e*offset - slope.n*alen/2.);
		int x1 = x + (int)(-iside*slope.n*offset + slope.e*alen/2.);
		int y1 = y + (int)(iside*slope.e*offset + slope.n*alen/2.);
		g.drawLine(x0,y0,x1,y1);
		if(idir>0){
			x0 = x1 + (int)(-slope.n*hoff - slope.e*hlen);
			y0 = y1 + (int)(slope.e*hoff - slope.n*hlen);
			g.drawLine(x0,y0,x1,y1);
			x0 = x1 + (int)(slope.n*hoff - slope.e*hlen);
			y0 = y1 + (int)(-slope.e*hoff - slope.n*hlen);
			g.drawLine(x0,y0,x1,y1);		}			  
		else{
			x1 = x0 - (int)(-slope.n*hoff - slope.e*hlen);
			y1 = y0 - (int)(slope.e*hoff - slope.n*hlen);
			g.drawLine(x0,y0,x1,y1);
			x1 = x0 - (int)(slope.n*hoff - slope.e*hlen);
			y1 = y0 - (int)(-slope.e*hoff - slope.n*hlen);
			g.drawLine(x0,y0,x1,y1);				
		}
	}

	/**
	 * Queues the text as a MapLabelItem on the viewport with the Graphics' current font and color
	 * instead of painting it, so the viewport places labels by priority.
	 */
	private void drawString(Graphics g, String s, int x, int y, float priority)
	{
		_mapPanel.viewport().addMapLabelItem(new MapLabelItem(s, x, y, priority, g.getFont(), g.getColor(), null, g));
	}

	public void drawJunction(Graphics g, MapScale scl, JunctionElement junction)  {
		// Default overload: not selected, not in editing mode, junction data for the current
		// scale.
		drawJunction(g, scl, junction, false, false, _glyph.getJunctionDataForCurrentScale());
	}

	public void drawJunction(Graphics g, MapScale scl, JunctionElement junction, boolean selected){
		drawJunction(g, scl, junction, selected, false, _glyph.getJunctionDataForCurrentScale());
	}
	public void drawJunction(Graphics g, MapScale scl, JunctionElement junction, boolean selected, JunctionDrawPropData data){
		drawJunction(g, scl, junction, selected, false, data);
	}
	public void drawJunction(Graphics g, MapScale scl, JunctionElement junction, boolean selected, boolean editing, JunctionDrawPropData data){
		// A junction without a point is relocated from its stream name and station; if that still
		// yields nothing the junction is logged and skipped.
		WorldPt pt = junction.getPoint();
		if(pt==null){
			fixJunctionPoint(junction);
			pt = junction.getPoint();
			if(pt==null){
				System.out.println("drawJunction:no point for " + junction.getProgramName() + " junction " + junction.getName());
				return;
			}
		}
		// An invalid point is recomputed and stored on the junction, but this call returns in
		// either case, so a repaired point is painted on a later repaint.
		if(!pt.isValid()){
			fixJunctionPoint(junction);
			pt = junction.getPoint();
			if(!pt.isValid())
				System.out.println("drawJunction:invalid point for " + junction.getProgramName() + " junction " +junction.getName());
			return;
		}	
		LocalPt lpt = scl.wp2lp(pt);
		int x = lpt.x;
		int y = lpt.y;
		
		/// set the width
		int width = data.junctionWidth;
		
		// Now ensure that the point is the center of the bounding box.
		int halfwidth = (int)(width/2.);
		
		/* If there is supposed to be a square drawn behind the junction first */
		if (junction.hasSquare()) {
			/* Make the square a bit bigger than the junction otherwise it disappeared */
			int hw = (int)(halfwidth*1.8);
			int w = 2*hw;
			g.setColor(Color.LIGHT_GRAY);
			g.fillRect(x - (hw), y - (hw), w, w);
			g.setColor(data.outlineColor);
			g.drawRect(x - (hw), y - (hw), w, w);
		}

		/* If there is supposed to be a halo background first */
		if (junction.hasHalo()) {
			/* Make the halo a bit bigger than the junction otherwise it disappeared */
			int hw = (int)(halfwidth*1.5);
			int w = 2*hw;
			g.setColor(Color.white);
			g.fillOval(x - (hw), y - (hw), w, w);
			g.setColor(data.outlineColor);
			g.drawOval(x - (hw), y - (hw), w, w);
		}
		
		// The junction circle is painted after the square and halo so it stays visible above them.
		g.setColor(selected == true ? Color.yellow : data.fillColor);
		g.fillOval(x-halfwidth, y-halfwidth, width, width);
		g.setColor(data.outlineColor);
		g.drawOval(x-halfwidth, y-halfwidth, width, width);

		// Editing mode adds four 5-pixel black squares just outside the corners of the junction's
		// bounding box as handles.
		if(editing == true){
            halfwidth = (int)(data.junctionWidth/2.);
			g.setColor(Color.black);
			g.fillRect(x-halfwidth-5,y-halfwidth-5, 5,5);
			g.fillRect(x-halfwidth-5,y+halfwidth, 5,5);
			g.fillRect(x+halfwidth,y-halfwidth-5, 5,5);
			g.fillRect(x+halfwidth,y+halfwidth, 5,5);
		}
		// A point element downstream is first mapped to the top-level element that owns it, and a
		// thin black connector line is drawn from this junction to that element's point.
		if(junction.getDownstream()!=null){
			GraphicElement downStream = junction.getDownstream();
			
			if(downStream instanceof PointElement){
				PointElement pe = (PointElement)downStream;
				pe = getParentElement(pe);
				if(pe!=null){
					WorldLine wl = new WorldLine();
					wl.pts.add(junction.getPoint());
					wl.pts.add(pe.getPoint());
					_glyph.drawLine(g,wl, scl, 1.0, Color.BLACK, null);
				}
			}
		}
		
	}
	/**
	 * Sets the junction's point to the location of its stream station on the named stream; with no
	 * stream name, or no matching stream, the point is left as it was.
	 */
	private void fixJunctionPoint(JunctionElement junction) {
		String streamName = junction.getStreamName();
		if(streamName == null || streamName.isEmpty()) return;
		StreamElement streamElement = _glyph.getStreamElement(streamName);
		if(streamElement!=null){
			WorldPt pt = streamElement.getLocationByStation(junction.getStreamStation());
			junction.setPoint(pt);
		}
		
	}
	public void drawReach(Graphics g, MapScale scl, ReachElement reach)  {
		// Unselected overload using the current-scale reach and junction data.
		drawReach(g, scl, reach, false, _glyph.getReachDataForCurrentScale(), _glyph.getJunctionDataForCurrentScale());
	}
	public void drawReach(Graphics g, MapScale scl, ReachElement reach, boolean selected){
		drawReach(g, scl, reach, selected, _glyph.getReachDataForCurrentScale(), _glyph.getJunctionDataForCurrentScale());
	}
	public void drawReach(Graphics g, MapScale scl, ReachElement reach, boolean selected, ReachDrawPropData reachData, JunctionDrawPropData juncData){
		if(reach==null) return;
		WorldLine line=null;
		// A line already set on the reach is reused; otherwise it is cut from the stream alignment
		// by station and stored on the reach so later repaints skip the lookup.
		if(reach.getLineSet()){
			line = reach.getLine();
		}else{
			// A reach whose stream is missing from the alignment is logged and not drawn.
			StreamElement streamElement = _glyph.getStreamElement(reach.getStreamName());
			if(streamElement==null){
				System.out.println("drawReach:failed to find Stream in StreamAlignment for " + reach.getStreamName());
				return;
			}
			line = getReachLine(reach);
			if (line == null) {
				return;
			}
			reach.setLine(line);
		}
		double halfwidth = reachData.reachWidth/2.;
		// Unselected reaches use outlineColor for both fill and outline; selected ones get a
		// yellow fill with a light blue outline.
		_glyph.drawLine(g, line, scl, halfwidth, selected == true ? Color.yellow: reachData.outlineColor, selected == true ? Color.blue.brighter() : reachData.outlineColor);
		//See if this reach has any additional features to draw
		reach.drawAdditionalFeatures(g, scl, reachData);
		//draw the flow direction arrow at the middle of the reach
		g.setColor(reachData.outlineColor);
		if(line!=null){
			WorldPt midpt = new WorldPt();
			WorldPt slope = new WorldPt();
			// Coordinate 0.50 is halfway along the line, where the flow direction arrow is placed.
			line.getSlopeAtCoord(.50, midpt, slope);
			MapDrawingUtilities.drawArrow(g, scl, midpt, slope);
		}
		if(reach.getName()!=null && line!=null){
			double coord = .50;
			Font f = g.getFont();
			g.setColor(reachData.outlineColor);
			// The name is drawn along the line at its middle in blue, offset by the reach half
			// width, at a label priority just above the glyph's level; the font is restored
			// afterwards.
			_glyph.drawConformingString(g, scl, line, reach.getName(), coord, (int)halfwidth, g.getFont(), Color.BLUE, 1, _glyph.getGlyphLevel()+.4f);
			g.setFont(f);
		}
		
	}
	public void drawReachSegment(Graphics g, MapScale scl, ReachElement reach, boolean selected, ReachDrawPropData reachData, JunctionDrawPropData juncData){
	}
	public void drawReservoir(Graphics g, MapScale scl, ReservoirElement reservoir)  {
		// Without a stream alignment the reservoir is not drawn at all, because its segments and
		// dams are located on that alignment.
		StreamAlignmentIfc streamAlignment = _glyph.getStreamAlignment();
		if(streamAlignment==null)
			return;
		drawReservoir(g, scl, reservoir, streamAlignment, false, false, false, _glyph.getReservoirDataForCurrentScale());
	}
	public void drawReservoir(Graphics g, MapScale scl, ReservoirElement reservoir, boolean selected){
		StreamAlignmentIfc streamAlignment = _glyph.getStreamAlignment();
		if(streamAlignment==null)
			return;
		// The selected flag is forwarded, while XOR and editing stay off.
		drawReservoir(g, scl, reservoir, streamAlignment, false, selected, false, _glyph.getReservoirDataForCurrentScale());
	}
	/**
	 * Paints in three layers, in order: the region polygon, then either the stream segments or the
	 * icon, then the dams; XOR mode, when requested, stays active across all three until the end.
	 */
	public void drawReservoir(Graphics g, MapScale scl, ReservoirElement reservoir, StreamAlignmentIfc streamAlignment, boolean isXOR, boolean selected, boolean editing, ReservoirDrawPropData dpdata){
		WorldLine line=null;
		if(reservoir==null)
			return;
		if(streamAlignment==null)
			return;
		
		//draw the region.
		WorldRegion reg = reservoir.getRegion();
		if(reg!=null){
			int size = reg.pts.size();
			int[] locxarray = new int[size];
			int[] locyarray = new int[size];
			int i;
			LocalPt lpt = new LocalPt();
			// Conversion stops at the first null vertex, so i ends as the number of leading
			// non-null vertices and only those form the polygon.
			for(i=0;i<size;i++){
				WorldPt pt = (WorldPt)reg.pts.elementAt(i);
				if(pt==null)
					break;
				scl.wp2lp(pt, lpt);
				locxarray[i] = lpt.x;
				locyarray[i] = lpt.y;				
			}
			if(i>0){
				Graphics2D g2=null;
				Composite oldac=null;
			
				AlphaComposite ac=null;
				// Translucency is used only on a Graphics2D and only when not selected, so a
				// selected region is filled with opaque yellow.
				if(g instanceof Graphics2D && selected == false){
					g2 = (Graphics2D)g;
					oldac = g2.getComposite();
					// SRC_OVER at 0.60 lets 40 percent of the map underneath show through the
					// fill.
					ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.60f);
				}
				if(isXOR)
					g.setXORMode(XOR_COLOR);
					
				if(selected)
					g.setColor(Color.YELLOW);
				else
					g.setColor(dpdata.fillColor);
				if(g2!=null){
					g2.setComposite(ac);
					// The fill depends on drawRPolygon, but the outline is always drawn, after the
					// old composite is restored so the outline is opaque.
					if(dpdata.drawRPolygon){
						g2.fillPolygon(locxarray, locyarray, i);
					}
					if(oldac!=null)
						g2.setComposite(oldac);
					g.setColor(dpdata.outlineColor);
					g.drawPolygon(locxarray, locyarray, i);
				}else{
					if(dpdata.drawRPolygon){
						g.fillPolygon(locxarray, locyarray, i);
					}
					g.setColor(dpdata.outlineColor);
					g.drawPolygon(locxarray, locyarray, i);
				}
			}
			// In editing mode each vertex gets a small filled diamond reaching 3 pixels in each
			// direction, in the color last set on the Graphics.
			if(editing){
				int[] xpt = new int[4];
				int[] ypt = new int[4];
				for(int z=0; z<size; z++){
					xpt[0] = locxarray[z] - 3;
					ypt[0] = locyarray[z];
					xpt[1] = locxarray[z];
					ypt[1] = locyarray[z] + 3;
					xpt[2] = locxarray[z] + 3;
					ypt[2] = locyarray[z];
					xpt[3] = locxarray[z];
					ypt[3] = locyarray[z] - 3;
					g.fillPolygon(xpt, ypt, 4);
				}
			}
		}
		
		
		//draw the segments
		double halfwidth = 28/6.;
		List segList = reservoir.getStreamSegmentList();
		// A reservoir with no stream segments is represented by its icon instead of bands.
		if(segList==null || segList.size()<=0){
			//draw the icon.
			IconElement ie = reservoir.getIconElement();
			if(ie!=null){
				ie.draw(g,_mapPanel,selected,editing);
			}
		}else{
			int size = segList.size();
			for(int i=0; i<size ; i++){
				WatStreamSegment ss = (WatStreamSegment)segList.get(i);
				if(ss==null)
					continue;
				StreamElement strm = streamAlignment.findReach(ss.streamName);
				if(strm==null){
					continue;
				}else{
					double c0,c1;
					// A station equal to NEGATIVE_INFINITY marks an unset station, in which case
					// the stored line coordinate is used directly for that end.
					if(ss.downstreamStation!=Double.NEGATIVE_INFINITY)
						c0 = strm.getCoordByStation(ss.downstreamStation);
					else
						c0 = ss.downstreamCoord;
					if(ss.upstreamStation!=Double.NEGATIVE_INFINITY)
						c1 = strm.getCoordByStation(ss.upstreamStation);
					else
						c1 = ss.upstreamCoord;
					// Equal end coordinates give a zero-length segment, which is skipped.
					if(c0==c1)
						continue;
					line = strm.getLineSegment(c0,c1);
					if(line!=null){
						Color fillColor = dpdata.fillColor;
						if(selected){
							fillColor = Color.YELLOW;
						}
						_glyph.drawLine(g, line, scl, halfwidth, fillColor, dpdata.outlineColor);
					}

				}
			}
		}
		
		//draw the dam.
		List<ReservoirDam> dams = reservoir.getDams();
		if(dams!=null){
			WorldPt wloc = new WorldPt();
			WorldPt slp = new WorldPt();
			int[] xarray = new int[4];
			int[] yarray = new int[4];
			// A minDamWidth of 6 gives a dam half width of 4.
			double damhalfwidth = dpdata.minDamWidth/1.5;
			LocalPt lpt;
			// The caller's color is saved and restored around the dam loop so damColor does not
			// leak into later drawing.
			Color c = g.getColor();
			g.setColor(dpdata.damColor);
			for(int d = 0; d<dams.size(); d++){
				ReservoirDam dam = dams.get(d);
				StreamElement strm = streamAlignment.findReach(dam.getStreamName());
				if(strm==null){
					System.out.println("drawReservoir:no stream element found for " + dam.getStreamName() + " in Alignment " + streamAlignment + " to draw dam"); 
					continue;
				}else{
					// A dam whose station cannot be located on its stream is skipped without a
					// message, unlike a missing stream.
					WorldPt damLoc = strm.getLocationByStation(dam.getStation());
					if(damLoc == null){
						continue;
					}
					lpt = scl.wp2lp(damLoc);
					double coord = strm.getCoordByStation(dam.getStation());
					// Only the stream direction at the dam is needed; wloc receives the matching
					// point but is not used.
					strm.getLine().getSlopeAtCoord(coord, wloc, slp);
					// The four corners form a rectangle centered on the dam, 2 half widths to each
					// side across the stream and half a half width to each side along it; the +0.5
					// rounds to the nearest pixel. With a half width of 4 and a slope of e=0, n=1
					// the corners are x±8, y±2, a 16 by 4 pixel bar across the stream.
					xarray[0] = (int)((double)lpt.x-slp.n*damhalfwidth*2 + slp.e*damhalfwidth/2. + .5);
					xarray[1] = (int)((double)lpt.x-slp.n*damhalfwidth*2 - slp.e*damhalfwidth/2. + .5);
					xarray[2] = (int)((double)lpt.x+slp.n*damhalfwidth*2 - slp.e*damhalfwidth/2. + .5);
					xarray[3] = (int)((double)lpt.x+slp.n*damhalfwidth*2 + slp.e*damhalfwidth/2. + .5);
					yarray[0] = (int)((double)lpt.y-slp.e*damhalfwidth*2 - slp.n*damhalfwidth/2. + .5);
					yarray[1] = (int)((double)lpt.y-slp.e*damhalfwidth*2 + slp.n*damhalfwidth/2. + .5);
					yarray[2] = (int)((double)lpt.y+slp.e*damhalfwidth*2 + slp.n*damhalfwidth/2. + .5);
					yarray[3] = (int)((double)lpt.y+slp.e*damhalfwidth*2 - slp.n*damhalfwidth/2. + .5);
					g.fillPolygon(xarray, yarray, 4);
	
				}
			}
			g.setColor(c);
		}
		
		// Returns the Graphics to normal painting after an XOR-mode reservoir.
		if(isXOR)
			g.setPaintMode();

	}
	/**
	 * Fills the region at 60 percent opacity, outlines it and labels it; a null region draws
	 * nothing, and on a plain Graphics the fill is done in XOR mode instead of translucently.
	 */
	public void drawRegion(Graphics g, MapScale scl, StudyRegion region, Color fill, Color outLine){
		if(region==null)
			return;
		WorldRegion reg = region.getRegion();
		WorldPt pt;
		if(region instanceof ImpactArea){
			((ImpactArea)region).getLabelPositionPoint();
		}
		int size = reg.pts.size();
		int[] locxarray = new int[size];
		int[] locyarray = new int[size];
		int i;
		LocalPt lpt = new LocalPt();
		// As in drawReservoir, conversion stops at the first null vertex and only the leading
		// vertices are used.
		for(i=0;i<size;i++){
			pt = (WorldPt)reg.pts.elementAt(i);
			if(pt==null)
				break;
			scl.wp2lp(pt, lpt);
			locxarray[i] = lpt.x;
			locyarray[i] = lpt.y;
		}
		Graphics2D g2=null;
		Composite oldac=null;
	
		AlphaComposite ac=null;
		if(g instanceof Graphics2D){
			g2 = (Graphics2D)g;
			oldac = g2.getComposite();
			ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.60f);
		}
		if(i>0){
			g.setColor(fill);
			if(g2!=null){
				g2.setComposite(ac);
				g2.fillPolygon(locxarray, locyarray, i);
				if(oldac!=null)
					g2.setComposite(oldac);
			}
			else{
				g.setXORMode(XOR_COLOR);
				g.fillPolygon(locxarray, locyarray, i);
				g.setPaintMode();
			}
			g.setColor(outLine);
			g.drawPolygon(locxarray, locyarray, i);
		}
		
		//draw the name
		pt = region.getReferencePt();
		lpt = scl.wp2lp(pt);
		int x = lpt.x;
		int y = lpt.y;
		int offset = 9;
		
		g.setColor(outLine);
		ImpactAreaDrawPropData impactAreaDpData = _glyph.getImpactAreaDrawPropData();
		// Storage pools get no label; impact areas are labeled only when their draw data enables
		// names, at their own label position point.
		if(!(region instanceof StoragePool)){
			if(region instanceof ImpactArea){
				if (impactAreaDpData.isDrawName()) {
					pt = ((ImpactArea)region).getLabelPositionPoint();
					lpt = scl.wp2lp(pt);
					int x1 = lpt.x;
					int y1 = lpt.y;
					ImpactArea iarea = ((ImpactArea)region);
					// The impact area label is queued with priority -1, a 9-pixel offset and the
					// impact area's label position, in black with the configured name font.
					float priority = -1;
					_mapPanel.viewport().addMapLabelItem(new MapLabelItem(iarea.getName(), 
							x1, y1, iarea.getLabelPosition(),offset, priority, impactAreaDpData.getNameFont(), Color.black, null, false, g));
				}
			}else{
				// Other regions are labeled 10 pixels right of and 4 pixels below the reference
				// point, at the glyph's level as priority.
				drawString(g, region.getName(),x+offset+1,y+4, _glyph.getGlyphLevel());
			}
		}
	}
	private void drawReservoirDam(Graphics g, ReservoirElement res,
			boolean editing, double halfwidth,StreamAlignmentGlyph alignglyph, Color damColor) {
		WorldPt loc = new WorldPt();
		WorldPt slope = new WorldPt();
	}

	/**
	 * Returns null for a null point; otherwise tool tips come from this glyph's elements at the
	 * point, falling back to the child glyphs when there are no hits or none produce names.
	 */
	public String getToolTipText(WorldPt wpt, MouseEvent e){
		try{
			if(wpt==null)
				return null;
			// trim is false so every matching element, not one per class, contributes to the tool
			// tip.
			NamedType[] ntArray = findObjects(wpt, false);
			if(ntArray == null || ntArray.length < 1){
				return getChildGlyphToolTipText(wpt, e);
			}
			StringBuffer allLabels = new StringBuffer();
			allLabels.append("<html>");
			boolean haveNames = false;
			for(int i=0; i<ntArray.length; i++){
				NamedType nt = ntArray[i];
				if (nt instanceof GraphicElement) {
					String names = getAllElementNames((GraphicElement)nt, wpt);
					if(names.length()>0){
						allLabels.append(names);
						haveNames = true;
						// A line break follows each element with names unless it is the last entry
						// in the array.
						if(i!=ntArray.length-1)
							allLabels.append("<br>");
					}
				}
			}
			allLabels.append("</html>");
			if(haveNames)
				return allLabels.toString();
			else{
				return getChildGlyphToolTipText(wpt, e);
			}
		}finally{
			// Clearing the heading type here makes the next tool tip print type headings again,
			// whatever path returned.
			_lastElementType = null;
		}
		
	}
	/**
	 * Asks each child glyph in list order and returns the first non-null tool tip, or null when
	 * there are none or all decline.
	 */
	private String getChildGlyphToolTipText(WorldPt wpt, MouseEvent e){
		String s;
		List<MapGlyph> childGlyphs = _glyph.getChildGlyphs();
		if( childGlyphs == null )
			return null;
		int size = childGlyphs.size();
		if(size > 0){
			for(int i = 0; i < childGlyphs.size(); i++){
				MapGlyph glyph = childGlyphs.get(i);
				s = glyph.getToolTipText(wpt, e);
				if(s != null)
					return s;
			}
		}
		return null;
	}
	/**
	 * @param element
	 * @param wpt
	 * @return A tool tip derived from the GraphicElement object.
	 */
	protected String getAllElementNames(GraphicElement element, WorldPt wpt)
	{
		// Elements whose program name is dummy (in any case) are not listed themselves; they
		// contribute only through their secondary elements.
		if (element == null) return "";

		ArrayList<GraphicElement> activeElementList = new ArrayList<GraphicElement>();
		
		if(!element.getProgramName().equalsIgnoreCase("dummy"))
			activeElementList.add(element);
		
		String elementType="";
		// The first matching instanceof test decides the heading: known types use localized text,
		// icon and map glyph elements supply their own type or name, and anything else its element
		// type.
		if (element instanceof ReachElement)				elementType = GEI18n.getI18n("GeMouseHandler.Reach").getText();
		else if (element instanceof ReservoirElement) 		elementType = GEI18n.getI18n("GeMouseHandler.Reservoir").getText();
		else if (element instanceof JunctionElement) 		elementType = GEI18n.getI18n("GeMouseHandler.Junction").getText();
		else if (element instanceof XSectionElement) 		elementType = GEI18n.getI18n("GeMouseHandler.CrossSection").getText();
		else if (element instanceof ImpactAreaElement) 		elementType = GEI18n.getI18n("GeMouseHandler.ImpactArea").getText();
		else if (element instanceof DivertedOutletElement) 	elementType = GEI18n.getI18n("GeMouseHandler.DivertedOutlet").getText();
		else if (element instanceof DiversionElement)		elementType = GEI18n.getI18n("GeMouseHandler.Diversion").getText();
		else if(element instanceof IconElement){
			elementType = ((IconElement)element).getType();
		}
		else if(element instanceof MapGlyphElement){
			elementType = ((MapGlyphElement)element).getName();
		}
		else{
			elementType = element.getElementType();
		}
		
		
		
		List secondaryElementsList = element.getSecondaryElementList();

		// Only secondary elements that findObjects marked as found, and whose program attribute is
		// shown, are listed.
		if (secondaryElementsList != null && secondaryElementsList.size() > 0)
		{
			// This element was the result of a merge so display tool tip for each
			// active primary program graphic element

			for(int i=0; i<secondaryElementsList.size(); i++)
			{
				GraphicElement secondaryElement = (GraphicElement)secondaryElementsList.get(i);
				if(secondaryElement.isFound()) {
					if(_glyph.isAttributeShown(secondaryElement.getProgramName()))
						activeElementList.add(secondaryElement);
				}
			}
		}

		if(activeElementList.size()<1) return "";

		StringBuffer submenu = new StringBuffer();
		// The heading is written only when the type differs from the previous call's, and the run
		// count restarts then.
		if (!elementType.equals(_lastElementType)) {
			// only need to print the element type on the first go through
			submenu.append("<b>" + elementType + "</b><br>");
			_lastElementTypeCount = 0;
		}

		_lastElementType = elementType;
		_lastElementTypeCount++;
		// For four reaches in a row the first call returns the heading and names, the second and
		// third names only, and the fourth returns an empty string unless the
		// GraphicElementToolTip.ShowAll system property is true.
		if (_lastElementTypeCount >= 4 && !Boolean.getBoolean("GraphicElementToolTip.ShowAll")){
			//after several elements of the same type only the type is listed,
			//unless the ShowAll property is set.
			return submenu.toString();
		}

		if (activeElementList.size() > 0)
		{
			for(int i=0; i<activeElementList.size(); i++)
			{
				GraphicElement secondaryElement = activeElementList.get(i);
				if(i>0)
					submenu.append("<br>");
				// Map glyph elements provide their own HTML tool tip; the two RMAIO.substring
				// calls trim it around the html markers so it can be nested in the outer HTML.
				if(secondaryElement instanceof MapGlyphElement){
					MapGlyphElement mge = (MapGlyphElement)secondaryElement;
					String tip = mge.getToolTipText(wpt, null);
					if(tip!=null){
						tip = RMAIO.substring(tip,"<html>",false);
						tip = RMAIO.substring(tip,"</html>",true);
						submenu.append(tip);
					}
				}
				else{
					// Other elements are listed as program name, colon, element name.
					submenu.append(secondaryElement.getProgramName() + ": ");
					submenu.append(secondaryElement.getName());
				}
			}
			return submenu.toString();
		}	
		else{
			return submenu.toString();
		}
		 
	} // END protected String getAllElementNames( GraphicElement element)

	/**
	 * @param wp
	 * @param trim
	 * @return The Graphic element found at wp.
	 */
	public NamedType[] findObjects(WorldPt wp, boolean trim)
	{
		// get the first object within 20 pixels of world point wp
		double tol = 0.;
		// The tolerance is 20 screen pixels expressed in world easting units at the query point;
		// if one pixel spans 5 world units the tolerance is 100.
		MapGlyph mapGlyph = _mapPanel.findGlyphOfClass(_glyph.getClass().getName(), true);
		WorldPt wpt=null;
		if(mapGlyph!=null){
			MapScale scl = _mapPanel.scale((MapGlyph) _glyph);
			LocalPt lpt = scl.wp2lp(wp);
			tol = scl.lp2wp(new LocalPt(lpt.x + 20, lpt.y)).e - scl.lp2wp(new LocalPt(lpt.x, lpt.y)).e;
		}
		List<GraphicElement> graphicElements = _glyph.getGraphicElements();
		
		// A glyph with no element list yields null rather than an empty array.
		if(graphicElements==null)
			return null;
		List<GraphicElement> objVec = new ArrayList<GraphicElement>();
		
		// count backwards since last items in the list are drawn on top.
		int nsize = graphicElements.size();
		StreamAlignmentGlyph streamGlyph = _glyph.getStreamAlignmentGlyph();
		CoordinateReferenceSystem mapCRS = mapGlyph.getMap().getCoordinateReferenceSystem();
		CoordinateReferenceSystem displayCRS = DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
		// The transform built for one coordinate system is reused for following elements in the
		// same system, so it is built only when the system changes.
		TransformMapScale lastScale = null;
		CoordinateReferenceSystem lastGeCRS = null;
		for(int i=nsize-1; i>=0; i--) 
		{
			GraphicElement ge = graphicElements.get(i);
			if( shouldDrawElement( ge) == false) 
				continue;
			CoordinateReferenceSystem geCRS = ge.getCoordinateReferenceSystem();
			// For an element in a coordinate system other than the map's, the query point is
			// transformed into that system and the tolerance is recomputed as a 100-pixel span in
			// that scale; if the transform cannot be built the element is skipped.
			if(geCRS!=null && !geCRS.equals(mapCRS)){
				//This is not the map (map pane) coord sys.  See if we need
				//to reproject.
				TransformMapScale scl;
				if(geCRS.equals(lastGeCRS)){
					scl = lastScale;
				}
				else{
					try {
						scl = new TransformMapScale(mapGlyph.getMapPanel().scale(), geCRS, displayCRS);
						lastScale = scl;
						lastGeCRS = geCRS;
					} catch (CRSException e1) {
						e1.printStackTrace();
						continue;
					}
				}
				LocalPt lpt = scl.wp2lp(wp);
				wpt = scl.lp2wp(lpt);
				tol = scl.lp2wp(new LocalPt(lpt.x + 100, lpt.y)).e - scl.lp2wp(new LocalPt(lpt.x, lpt.y)).e;
				wpt = scl.transformPoint(wp);
				if("Ukiah".equals(ge.getName())){
					System.out.println("findObjects:converted wpt=" + wpt);
					System.out.println("findObjects:tol=" + tol);
					WorldPt gePt = ((PointElement)ge).getPoint();
					System.out.println("findObjects:Ukiah's wpt=" + gePt);
					System.out.println("findObjects:difference x=" + (wpt.e-gePt.e) + ", y=" + (wpt.n-gePt.n));
				}
			}
			else{
				// Elements with no coordinate system, or the map's, are tested with the query
				// point as given.
				wpt = wp;			
			}
			

			if (ge instanceof ReachElement) 
			{
				// Reaches are tested by findReach, which also marks secondary reaches whose
				// station range holds the point.
				if(findReach((ReachElement)ge, wpt, tol) != null) objVec.add(ge);
				continue;
			}
			else if(ge instanceof ReservoirElement)
			{
				// Reservoir hits need the stream alignment; on a hit every secondary element is
				// marked found without its own test.
				if(streamGlyph!=null){
					StreamAlignmentContainer alignment = (StreamAlignmentContainer) streamGlyph.getMap();
					if(((ReservoirElement)ge).contains(wpt, tol, alignment)) {
						List secondaryObjects = ge.getSecondaryElementList();
						for( int j=0; j < secondaryObjects.size(); j++ ) 
						{
							GraphicElement ge2 = (GraphicElement)secondaryObjects.get(j);
							ge2.setFound(true);
						}
						objVec.add(ge);
					}
				}
				continue;
			}
			else if(ge instanceof JunctionElement)
			{
				// A junction hit also marks every secondary element as found.
				if(ge.contains(wpt, tol)) {
					List secondaryObjects = ge.getSecondaryElementList();
					for( int j=0; j < secondaryObjects.size(); j++ ) 
					{
						GraphicElement ge2 = (GraphicElement)secondaryObjects.get(j);
						ge2.setFound(true);
					}
					objVec.add(ge);
				}
				continue;
			}
			else if (ge instanceof PolygonElement)
			{
				// Polygon hits leave secondary flags untouched.
				if(ge.contains(wpt, tol))
				{
					objVec.add(ge);
				}
				continue;
			}
			
			else // Some other element type that is as yet unsupported by code above
			{
				// use generic baseclass check to see element contains point
				if(ge.contains(wpt, tol)) 
				{
					List secondaryObjects = ge.getSecondaryElementList();
					for( int j=0; j < secondaryObjects.size(); j++ ) 
					{
						GraphicElement ge2 = (GraphicElement)secondaryObjects.get(j);
						ge2.setFound( ge2.contains(wpt,tol) );
					}
					objVec.add(ge);
				}
			}
		}

		int size = objVec.size();

		if(size > 0)
		{	
			// Remove GraphicElements that are not turned on
			for( int i = size - 1; i >= 0; i--) 
			{
				GraphicElement ge = objVec.get(i);
				String pluginName = ge.getProgramName();						
				// Elements whose program attribute is hidden are removed, except dummy elements,
				// which are kept so their secondaries can still be listed.
				if(!"dummy".equals(pluginName) && _glyph.isAttributeShown(pluginName) == false)
				{
					objVec.remove(i);
				}
			}

			size = objVec.size(); // Yes - it can have changed size

			// Trimming keeps one element per concrete class: the nearest line for line elements,
			// the nearest point for point elements, and the first, topmost hit for other classes.
			// The result comes from the map's values, so its order is not the drawing order, and
			// distances are measured with the untransformed point.
			if (trim && (size>1) && ! Boolean.getBoolean("ShowAllElementsInMenu")) 
			{
				Map<String, GraphicElement> map = new HashMap<String, GraphicElement>();
				WorldPt wpBest = new WorldPt();
				for (int i = 0; i < objVec.size(); i++) 
				{
					GraphicElement ge = objVec.get(i);
					GraphicElement ge2 = map.get(ge.getClass().getName());
					if (ge2 == null) 
					{
						map.put(ge.getClass().getName(),ge);
					} 
					else if (ge instanceof LineElement) 
					{
						LineElement le = (LineElement) ge;
						LineElement le2 = (LineElement) ge2;
						if (le.getLine().getNearestLocation(wp,wpBest) < le2.getLine().getNearestLocation(wp,wpBest)) 
						{
						   map.put(ge.getClass().getName(),ge);
						}
					}
					else if (ge instanceof PointElement) 
					{
						PointElement pe = (PointElement) ge;
						PointElement pe2 = (PointElement) ge2;
						if (pe.getPoint().distToPoint(wp) < pe2.getPoint().distToPoint(wp)) 
						{
							map.put(ge.getClass().getName(),ge);
						}
					}
				}
				NamedType[] namedTypes = new  NamedType[map.size()];
				Collection<GraphicElement> values = map.values();
				namedTypes = values.toArray(namedTypes);
				return namedTypes;
			}

			// A dummy element may be included, carrying the secondary elements found at this point.
			NamedType[] namedTypes = new NamedType[size];
			objVec.toArray(namedTypes);
			return namedTypes;
		} // END if(size > 0)

		// No hit at all returns null, which callers check for along with an empty array.
		return null;
	}
	/**
	 * Builds the reach line on demand and tests whether the point is within tol of it. On a hit
	 * with a stream alignment glyph, each drawable secondary reach's found flag is set by whether
	 * its station range contains the station at the point, and the reach is returned; otherwise
	 * null is returned.
	 */
	protected ReachElement findReach(ReachElement re, WorldPt wpt, double tol) {
		if (re.getLine() == null) 
		{
			re.setLine(getReachLine(re));
			if (re.getLine() == null) 
			{
				return null;
			}
		}
		WorldLine line = re.getLine();
		if(line.nearPt(wpt, tol)) 
		{
			StreamAlignmentGlyph streamGlyph = _glyph.getStreamAlignmentGlyph();
			if(streamGlyph!=null){
				StreamAlignmentContainer streamContainer = (StreamAlignmentContainer) streamGlyph.getMap();
				StreamElement streamElement = streamContainer.findReach(re.getStreamName());
				if(streamElement!=null){
					double streamStation = streamElement.getStationByLocation(wpt);
					List secondaryList = re.getSecondaryElementList();
					for(int i = 0; i < secondaryList.size(); i++) 
					{
						ReachElement secondaryReach = (ReachElement)secondaryList.get(i);
						// Flags are cleared first so secondaries that are not drawable never keep
						// a found state from an earlier query.
						secondaryReach.setFound(false);
						if( shouldDrawElement( secondaryReach) )
							secondaryReach.setFound( secondaryReach.containsStation(streamStation) );
					}
				}
				return re; 
			}
		}
		return null;
	}
	/**
	 * Cuts the reach's part of its stream line from its upstream and downstream stations; an unset
	 * station (NEGATIVE_INFINITY), an unknown stream or zero length gives null. The coordinates
	 * are ordered before cutting, so an upstream coordinate of 0.8 and a downstream one of 0.2
	 * give the segment from 0.2 to 0.8.
	 */
	public WorldLine getReachLine(ReachElement reach)
	{
		if(reach==null)
			return null;
		StreamElement streamElement = _glyph.getStreamElement(reach.getStreamName());
		
		if(reach.getUpstreamStation() == Double.NEGATIVE_INFINITY ||
		   reach.getDownstreamStation() == Double.NEGATIVE_INFINITY)
		{
			// Up and/or Down stations for this reach are undefined
			System.out.println("\nWarning, Up and/or Down stream stations undefined in reach " + reach.getName() + "\n");
		   return null;
		} 
		
		WorldLine line = null;
	    if(streamElement != null)
	    {
	    	double c0 = streamElement.getCoordByStation(reach.getUpstreamStation());
	    	double c1 = streamElement.getCoordByStation(reach.getDownstreamStation());
		    if(c0== c1)
			{
			   System.out.println("WatGlyph.getReachLine: Warning, reach" + reach.getName() + " has zero length!");
				return null;
			}
			if(c0 > c1)
			{
				line = streamElement.getLineSegment(c1,c0);
			} 
			else 
			{
				line = streamElement.getLineSegment(c0,c1); 			
			}
	    }
	    return line;
	}
	/**
	 * Visibility key is program name, colon, model alternative as text, so a null alternative
	 * gives a key ending in null. A dummy element is drawn when any of its secondary elements'
	 * keys is shown; a null element or a dummy without a secondary list is not.
	 */
	public boolean shouldDrawElement( GraphicElement ge) 
	{
		if (ge == null) 
		{
			return false;
		}
		if ("dummy".equals(ge.getProgramName())) 
		{
			List secondaryElements = ge.getSecondaryElementList();
			if (secondaryElements == null) 
			{
				return false;
			}
			for(int i = 0; i < secondaryElements.size(); i++) 
			{
				GraphicElement se = (GraphicElement) secondaryElements.get(i);
								// Check if this secondary element's watershed and alternative are displayed
				String pluginName = se.getProgramName();
				ModelAlternative modelAlt = se.getModelAlternative();
				String name = pluginName + ":" + modelAlt;
				if(_glyph.isAttributeShown(name)) {
					return true;
				}
			}
			return false;
		}
		else 
		{
			// Check if this element's watershed and alternative are displayed
			String pluginName = ge.getProgramName();
                        ModelAlternative modelAlt = ge.getModelAlternative();
			String name = pluginName + ":" + modelAlt;
                        return _glyph.isAttributeShown(name);
		}
	}

	/**
	 * Returns the first top-level point element in the glyph's list that is pe itself or holds pe
	 * among its secondary elements; when none is found, or the list is null, pe itself is
	 * returned, and a null pe gives null.
	 */
	@SuppressWarnings("unchecked")
	public PointElement getParentElement(PointElement pe){
		if(pe==null)
			return null;
		
		List<GraphicElement> graphicElements = _glyph.getGraphicElements();
		if(graphicElements==null)
			return pe;
		int size = graphicElements.size();
		for(int i=0; i<size; i++){
			GraphicElement ge = graphicElements.get(i);
			if(ge instanceof PointElement){
				if(ge==pe)
					return (PointElement)ge;
				List secondaryElements = ge.getSecondaryElementList();
				if(secondaryElements!=null && secondaryElements.contains(pe)){
					return (PointElement)ge;
				}
			}
		}
		
				
		return pe;
	}
}
