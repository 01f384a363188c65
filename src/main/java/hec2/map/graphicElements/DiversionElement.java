package hec2.map.graphicElements;

import hec.map.WorldLine;
import hec.map.WorldPt;

public class DiversionElement extends LineElement
{
	private static final long serialVersionUID = -3625037098772360384L;
	/**
	 * The type text is cached per class on first use and shared by all diversions.
	 */
	private static String TYPE;
	private WorldPt _referencePt = new WorldPt();

	public DiversionElement() {
		super();
		setIconFilename("Images/rss/treeIcons/Diversion.gif");
	}

	/**
	 * Determines if the points is a selection within the line element. 
	 * @param pt	the world point that is either inside or outside the line element
	 * @return boolean if the point is contained within the Diversion element
	 */
	@Override
	public boolean contains(WorldPt pt, double tol)
	{
		if ((pt != null) && (getLine() != null)) {
			WorldLine line = getLine();
			return line.nearPt(pt, tol);
		}
		
		return false;
	}
	
	/**
	 * Set the point where the water enters or leaves the diversion line
	 * @param pt the GeoPoint where water enters or leaves diversion
	 */
	public void setReferencePt(WorldPt pt)
	{
		// A null point resets the reference point to negative infinity on both axes rather than
		// clearing the field, so the getter side never sees null.
		if (pt == null)
			_referencePt.init(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
		else
			_referencePt.init(pt);
		// Every call marks the element modified, even when the point is unchanged.
		setModified(true);	
	}

	
	/**
	 * Get the element type name for this glyph.
	 * @return The element type.
	 */
	@Override
	public String getElementType(){
		if(TYPE == null){
			TYPE = GEI18n.getI18n("GraphicElement.Diversion").getText();
		}
		return TYPE;
	}
}
