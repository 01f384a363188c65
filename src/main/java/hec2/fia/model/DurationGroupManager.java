/*
 * Registers the duration group's map classes and marks the group as a DurationMap, so it can be
 * told apart from other grid groups. The static block maps the group glyph class to the shared
 * grid-group glyph-selection class, and maps this manager class to the shared grid-group attribute
 * set. Construction goes straight to GridGroupManager.
 */
package hec2.fia.model;

import hec.map.LayerSelectionFactory;
import hec.map.MapToolSet;
import hec.map.ModelDrawingAttributeSetFactory;

import hec2.fia.map.DurationGroupManagerGlyph;
import hec2.fia.map.GridGroupManagerAttributeSet;
import hec2.fia.map.GridGroupManagerGlyphSelection;

/*******************************************************
* Class: DurationGroupManager
*
* A group manager for Duration Calculations.
*/ 
public class DurationGroupManager extends GridGroupManager implements DurationMap {
	
	/*
	 * Register the classes with the factories.
	 */
	static {

		LayerSelectionFactory.addMapping(DurationGroupManagerGlyph.class.getName(),
				GridGroupManagerGlyphSelection.class.getName());
		ModelDrawingAttributeSetFactory.addMapping(DurationGroupManager.class.getName(),
				GridGroupManagerAttributeSet.class.getName());
               
	}
	/**
	 * Set to null and never assigned anywhere in this class, so getMapTools returns null.
	 */
	private static MapToolSet MAP_TOOLS = null;
    
    /*
     * Instantiate an instance.
     */
	public DurationGroupManager() {
	    super();
    }
	
	/*
     * Instantiate an instance.
     */
	public DurationGroupManager(String name, String description) {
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
