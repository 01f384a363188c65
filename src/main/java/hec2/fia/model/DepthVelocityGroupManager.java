/*
 * Registers the depth-velocity group's map classes and marks the group as a DepthVelocityMap, so
 * it can be told apart from other grid groups. The static block maps the group glyph class to the
 * shared grid-group glyph-selection class, and maps this manager class to the shared grid-group
 * attribute set. Construction goes straight to GridGroupManager.
 */
package hec2.fia.model;

import hec.map.LayerSelectionFactory;
import hec.map.MapToolSet;
import hec.map.ModelDrawingAttributeSetFactory;

import hec2.fia.map.DepthVelocityGroupManagerGlyph;
import hec2.fia.map.GridGroupManagerAttributeSet;
import hec2.fia.map.GridGroupManagerGlyphSelection;

/*******************************************************
* Class: DepthVelocityGroupManager
*
* A group manager for Depth Velocity Calculations.
*/ 
public class DepthVelocityGroupManager extends GridGroupManager implements DepthVelocityMap {
	
	/*
	 * Register the classes with the factories.
	 */
	static {

		LayerSelectionFactory.addMapping(DepthVelocityGroupManagerGlyph.class.getName(),
			GridGroupManagerGlyphSelection.class.getName());
		ModelDrawingAttributeSetFactory.addMapping(DepthVelocityGroupManager.class.getName(),
			GridGroupManagerAttributeSet.class.getName());
               
	}
	/**
	 * Set to null and never assigned anywhere in this class, so getMapTools returns null.
	 */
	private static MapToolSet MAP_TOOLS = null;
    
    /*
     * Instantiate an instance.
     */
	public DepthVelocityGroupManager() {
	    super();
    }
	
	/*
     * Instantiate an instance.
     */
	public DepthVelocityGroupManager(String name, String description) {
		super(name, description);		
    }

	/* (non-Javadoc)
     * @see hec2.fia.model.GridGroupManager#getMapTools()
	 */
	@Override
    public MapToolSet getMapTools() {
	    return MAP_TOOLS;
    }
	
	
}
