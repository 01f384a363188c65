package hec2.map.graphicElements;

public class DivertedOutletElement extends DiversionElement {
    private static final long serialVersionUID = -2822216124889830156L;
    protected String _reservoirName;
    
    /**
     * This field hides DiversionElement's cache, so each class keeps its own localized type text.
     */
    private static String TYPE;
    
	/**
	 * Sets the reservoir name for this diverted outlet.
	 * 
	 * @param name		the name of the reservoir if one is passed into this field
	 */
	public void setReservoirName(String name ) {
		_reservoirName = name;
	}
	
	/**
	 * Returns the reservoir name associated with this diverted outlet.
	 */
	public String getReservoirName() {
		return _reservoirName;
	}
	
	/**
	 * Get the element type name for this glyph.
	 * @return The element type.
	 */
	@Override
	public String getElementType(){
		if(TYPE == null){
			TYPE = GEI18n.getI18n("GraphicElement.DivertedOutlet").getText();
		}
		return TYPE;
	}

}
