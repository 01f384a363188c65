/*
 * Holds a junction point's stream name, stream station, downstream element and two display flags.
 * hasHalo and hasSquare return true when the junction, or any junction reached recursively through
 * its secondary element list, has that flag set.
 */
package hec2.map.graphicElements;

import hec2.map.GraphicElement;

import java.util.List;

public class JunctionElement extends PointElement
{
	static final long serialVersionUID = -1467970358086034816L;
	
	/**
	 * Static cache of the localized type name, shared by all junctions and resolved on the first
	 * call.
	 */
	private static String TYPE;
	
	private GraphicElement _downstream;

	/**
	 * The river/reach this junction is associated with.
	 */
	private String _streamName;
	
	/** The Stream Station that is associated to this junction */
	private double _streamStation = Double.NEGATIVE_INFINITY;
	
	private boolean _hasHalo;
	
	private boolean _hasSquare;
	
	public JunctionElement() 
	{
		super();
		setIconFilename("Images/rss/treeIcons/Junction.gif");
	}
	
	public void setStreamName(String name)
	{
		_streamName = name;
	}
	
	public void setStreamStation(double station)
	{
		_streamStation = station;
	}
	
	public String getStreamName()
	{
		return _streamName;
	}
	
	public double getStreamStation()
	{
		return _streamStation;
	}
	
	/**
	 * Get the element type name for this glyph.
	 * @return The element type.
	 */
	@Override
	public String getElementType(){
		if(TYPE == null){
			TYPE = GEI18n.getI18n("GraphicElement.Junction").getText();
		}
		return TYPE;
	}

	public void setHasHalo(boolean hasHalo)
	{
		_hasHalo = hasHalo;
	}
	
	public void setHasSquare(boolean hasSquare)
	{
		_hasSquare = hasSquare;
	}
	
	public boolean hasHalo()
	{
		if(_hasHalo)
		{
			return true;
		}
		// Every secondary element is cast to JunctionElement, so an element of any other type in
		// the list throws ClassCastException. Each child's own secondary list is searched in turn.
		List childJunctions = getSecondaryElementList();

		for(int i = 0; i < childJunctions.size(); i++)
		{
			if(((JunctionElement) childJunctions.get(i)).hasHalo())
			{
				return true;
			}
		}
		return false;
	}
	
	public boolean hasSquare()
	{
		if(_hasSquare)
		{
			return true;
		}
		
		List childJunctions = getSecondaryElementList();

		for(int i = 0; i < childJunctions.size(); i++)
		{
			if(((JunctionElement) childJunctions.get(i)).hasSquare())
			{
				return true;
			}
		}
		return false;
	}
	
	public GraphicElement getDownstream()
	{
		return _downstream;
	}
	
	public void setDownstream(GraphicElement element)
	{
		_downstream = element;
	}
}
