/*
 * Manages a duration layer drawn over an elevation map. The static block maps the duration grid
 * glyph to its selection class and registers the drawing attribute set under ROOT_NODE_NAME. The
 * name overrides supply the element and attribute names ElevationMapManager uses for XML save and
 * restore. getGridCellSize reports the cell size of the held elevation map only when that map is a
 * grid.
 */
package hec2.fia.model;

import hec.map.ElevationMap;
import hec.map.GridMap;
import hec.map.LayerSelectionFactory;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldRect;

import hec2.fia.map.DurationGridGlyph;
import hec2.fia.map.DurationGridManagerAttributeSet;
import hec2.fia.map.DurationGridManagerGlyphSelection;

/*
 * The DurationManager
 */
public class DurationManager extends ElevationMapManager implements MapObjectInterface2, DurationMap, GridMap {
	
	private static final long serialVersionUID = -1784006754261219760L;

	private static MapToolSet MAP_TOOLS;
    public final static String ROOT_NODE_NAME = "DurationManager";
	private final static String NAME_ATTRIBUTE = "DurationManagerName";
	private final static String DESC_ATTRIBUTE = "Desc";
	private final static String MAP_PATH = "DurationMapPath";

	/*
	 * Register the classes with the factories.
	 */
	static {
		MAP_TOOLS = new MapToolSet();
		MAP_TOOLS = null;

		LayerSelectionFactory.addMapping(DurationGridGlyph.class.getName(),
			DurationGridManagerGlyphSelection.class.getName());
		// The attribute set is looked up by the root node name string, not the class name, so
		// renaming ROOT_NODE_NAME moves this key too.
		ModelDrawingAttributeSetFactory.addMapping(ROOT_NODE_NAME,
			DurationGridManagerAttributeSet.class.getName());
               
	}
    
    /**
     * Return the root node name for the XML save/restore methods.
     */

    /* (non-Javadoc)
     * @see hec.map.ElevationMapManager#getRootNodeName()
     */
    @Override
    protected String getRootNodeName() {
	    return ROOT_NODE_NAME;
    }

    @Override
    protected String getNameAttributeName() {
	    return NAME_ATTRIBUTE;
    }
    @Override
    protected String getDescriptionAttributeName() {
	    return DESC_ATTRIBUTE;
    }

    @Override
    public String getMapPathAttributeName() {
	    return MAP_PATH;
    }

	public MapToolSet getMapTools() {
	    return MAP_TOOLS;
    }
	
	/**
	 * @return the cell size as a WorldRect, or null if the elevation map is not a grid.
	 */
	@Override
	public WorldRect getGridCellSize() {
		ElevationMap map = getElevationMap();
		// A map that is not a GridMap, including a null map, returns null instead of a cell size.
		if (!(map instanceof GridMap)) {
			return null;
		}
		GridMap gmap = (GridMap) map;
		return gmap.getGridCellSize();
	}
}
