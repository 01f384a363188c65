package hec2.map.graphicElements;

import hec.map.WorldPt;

public class ImpactAreaElement extends PolygonElement {
    private static final long serialVersionUID = -122679276531846054L;
    
    private static String TYPE;
    
	/**
	 * Get the element type name for this glyph.
	 * @return The element type.
	 */
	@Override
	public String getElementType(){
		if(TYPE == null){
			TYPE = GEI18n.getI18n("GraphicElement.ImpactArea").getText();
		}
		return TYPE;
	}

	/**
	 * Determines if the point is contained within the region
	 * 
	 * @param in WorldPoint to check if it is in the region
	 */
	@Override
	public boolean contains(WorldPt in, double tol) {
		// Hit testing uses the region only, and the tolerance is ignored.
		if(in == null || getRegion() == null){
			return false;
		}
		return getRegion().contains(in);
	}
	
}
