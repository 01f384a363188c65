/*
 * Limits stream alignment drawing on the map to the streams listed in the displayed
 * WatAlternative, and adds newly created streams to that alternative. draw finds the alternative
 * glyph on each call and caches the alternative and its stream list in fields. The reach, node,
 * junction and createElement overrides read those fields, so their results depend on the last
 * draw. When no WatAlternative is displayed, every stream is drawn and new streams are not added
 * to any alternative.
 */
package hec2.wat.client;

import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;
import hec.model.StreamJunction;
import hec.model.StreamNode;
import hec.model.StreamPolyLine;

import hec2.model.StreamElementReference;
import hec2.wat.model.WatAlternative;
import hec2.watershed.client.AbstractAlternativeGlyph;

import java.awt.Graphics;
import java.util.List;
import java.util.Vector;

public class WatStreamAlignmentGlyph extends StreamAlignmentGlyph
{
	private WatAlternative _alternative;
	/**
	 * Stream references of the displayed alternative. Null means no filtering at all.
	 */
	private java.util.List _visibleStreams;
	
	public WatStreamAlignmentGlyph(MapPanel panel, StreamAlignmentIfc map)
	{
		super(panel, map);
	}

	public void draw(Graphics g, MapScale scl)
	{
		// The fields are refreshed before super.draw, so the filtering overrides see the
		// alternative that is current at draw time.
		AbstractAlternativeGlyph altGlyph = (AbstractAlternativeGlyph)_mapPanel.findGlyphOfClass(AbstractAlternativeGlyph.class.getName());
		if (altGlyph != null)
		{
			Object obj = altGlyph.getMap();
			if (obj instanceof WatAlternative)
			{	
				_alternative = (WatAlternative)altGlyph.getMap();
				_visibleStreams = _alternative.getStreamList();
			}
			else
			{
				_alternative = null;
				_visibleStreams = null;
			}
		}
		else
		{
			_alternative = null;
			_visibleStreams = null;
		}
		
		super.draw(g, scl);
	}

	public void drawReach(Graphics g, MapScale scl, StreamElement reach)
	{
		if (!isVisibleReach(reach))
			return;
		
		super.drawReach(g, scl, reach);
	}

	public void drawNode(Graphics g, MapScale scl, StreamNode node)
	{
		// A node is drawn only when the stream it lies on is visible.
		StreamElement element = node.getStream();
		if (!isVisibleReach(element))
			return;
		
		super.drawNode(g, scl, node);
	}

	/**
	 * A junction is drawn only when more than one connected stream is visible. For example, one
	 * visible inflow with a hidden outflow gives visCount 1, and the junction is skipped.
	 */
	public void drawJunction(Graphics g, MapScale scl, StreamJunction junc)
	{
        Vector streams = new Vector();
		junc.getInflowingStreams(streams);
		junc.getOutflowingStreams(streams);
		
		int visCount = 0;
		for (int i = 0; i < streams.size(); i++)
		{
			StreamElement stream = (StreamElement)streams.get(i);
			if (isVisibleReach(stream))
				visCount++;
		}
		if (visCount > 1)
			super.drawJunction(g, scl, junc);
	}
	
	/**
	 * A null list makes every reach visible and an empty list makes none visible. Otherwise a
	 * reach is visible if either its name or its index matches a reference.
	 */
	protected boolean isVisibleReach(StreamElement reach)
	{
		if (_visibleStreams == null)
			return true;
		
		int size = _visibleStreams.size();
		if (size == 0)
			return false;
		
		for (int i = 0; i < size; i++)
        {
        	StreamElementReference ref = (StreamElementReference)_visibleStreams.get(i);
        	if (reach.getName().equals(ref.getStreamName()) ||
        		reach.getIndex() == ref.getStreamIndex())
        		return true;
        }
		return false;
	}
	
	//	each created stream is also added to the displayed alternative
	public StreamElement createElement(String streamName, StreamPolyLine streamPolyLine,
										double tolerance, boolean createJunctions)
	{
		// A stream is added only when the base class created an element and the last draw cached
		// an alternative; the two overloads below follow the same rule.
		StreamElement element = super.createElement(streamName, streamPolyLine, tolerance, createJunctions);
		if(element != null && _alternative != null)
		{
			_alternative.addStream(element);
		}
		return element;
	}

	public StreamElement createElement(String streamName, Vector vertices)
	{
		StreamElement element = super.createElement(streamName, vertices);
		if(element != null && _alternative != null)
		{
			_alternative.addStream(element);
		}
		return element;
	}

	public StreamElement createElement(Vector vertices)
	{
		StreamElement element = super.createElement(vertices);
		if(element != null && _alternative != null)
		{
			_alternative.addStream(element);
		}
		return element;
	}

}
