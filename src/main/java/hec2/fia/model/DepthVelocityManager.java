/*
 * Manages a depth-velocity layer drawn over an elevation map. The static block maps the
 * depth-velocity grid glyph to its selection class and registers the drawing attribute set under
 * ROOT_NODE_NAME. The name overrides give ElevationMapManager the element and attribute names used
 * for XML save and restore. Grid queries pass through to the held elevation map, and
 * setElevationMap gives a new map a depth-velocity colored glyph record before handing it on.
 */
package hec2.fia.model;

import hec.map.ElevationGlyphDataRecord;
import hec.map.ElevationMap;
import hec.map.GlyphDataRecord;
import hec.map.GridMap;
import hec.map.LayerSelectionFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldRect;
import hec.map.aidem.AiDemBaseMap;
import hec.map.aidem.AiDemGlyphDataRecord;
import hec.map.raster.RasterGlyphDataRecord;
import hec.map.raster.RasterMap;
import hec.map.tms.TmsGlyphDataRecord;
import hec.map.tms.TmsMap;

import hec2.fia.map.DepthVelocityColorContour;
import hec2.fia.map.DepthVelocityGridGlyph;
import hec2.fia.map.DepthVelocityGridManagerAttributeSet;
import hec2.fia.map.DepthVelocityGridManagerGlyphSelection;

/*
 * The DepthVelocityManager
 */
public class DepthVelocityManager extends ElevationMapManager implements MapObjectInterface2, DepthVelocityMap, GridMap {
	
	private static final long serialVersionUID = -1784006754261219760L;

	private static MapToolSet MAP_TOOLS;
    public final static String ROOT_NODE_NAME = "DepthVelocityManager";
	private final static String NAME_ATTRIBUTE = "DepthVelocityManagerName";
	private final static String DESC_ATTRIBUTE = "Desc";
	private final static String MAP_PATH = "DepthVelocityMapPath";

	/*
	 * Register the classes with the factories.
	 */
	static {
		MAP_TOOLS = new MapToolSet();
		MAP_TOOLS = null;

		LayerSelectionFactory.addMapping(DepthVelocityGridGlyph.class.getName(),
			DepthVelocityGridManagerGlyphSelection.class.getName());
		// Keyed by the root node name string, not by the class name as the group managers do, so
		// renaming ROOT_NODE_NAME also changes this lookup key.
		ModelDrawingAttributeSetFactory.addMapping(ROOT_NODE_NAME,
			DepthVelocityGridManagerAttributeSet.class.getName());
               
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
		// A map that is not a GridMap, including a null map, yields null instead of a size.
		if (!(map instanceof GridMap)) {
			return null;
		}
		GridMap gmap = (GridMap) map;
		return gmap.getGridCellSize();
	}

	@Override
	public void setElevationMap(ElevationMap map) {
		MapIdentifier mapId = map.getMapIdentifier();
		// An existing glyph record is kept, and only an identifier with no record gets a new one.
		// The map must be non-null, or the call above throws.
		if(mapId != null && mapId.getGlyphDataRecord() == null){
			GlyphDataRecord o = null;
			if(map instanceof AiDemBaseMap){
				o = new AiDemGlyphDataRecord();
			}
			else if(map instanceof TmsMap){
				o = new TmsGlyphDataRecord();
			}
			else if(map instanceof RasterMap){
				o = new RasterGlyphDataRecord();
			}
			// For any other map type o stays null, so no contour is set and the identifier
			// receives a null record. The cast relies on each of the three record types being an
			// ElevationGlyphDataRecord.
			if(o != null){
				((ElevationGlyphDataRecord)o).setColorContour(new DepthVelocityColorContour());
			}
			mapId.setGlyphDataRecord(o);
		}
		super.setElevationMap(map);
	}
}
