/*
 * Elevation map manager for terrain grids. It supplies its parent with the root node, name,
 * description and map-path attribute names, and at class load registers its glyph selection and
 * drawing attribute set. It reports a grid cell size only when the underlying elevation map is a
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

import hec2.fia.map.TerrainModelGlyph;
import hec2.fia.map.TerrainModelManagerAttributeSet;
import hec2.fia.map.TerrainModelManagerGlyphSelection;

public class TerrainModelManager extends ElevationMapManager implements MapObjectInterface2, GridMap, TerrainModelMap
{
	public static final String EXTENSION = ".tgrid";
	private static final String ROOT_NODE_NAME = "Manager";
	private static final String NAME_ATTRIBUTE = "ManagerName";
	private static final String DESC_ATTRIBUTE = "Desc";

	private static final String MAP_PATH = "MapPath";

	/**
	 * This is an empty, shared tool set; nothing is added to it here.
	 */
	static MapToolSet MAP_TOOLS = new MapToolSet();
	
	static
	{
		LayerSelectionFactory.addMapping( TerrainModelGlyph.class.getName(), TerrainModelManagerGlyphSelection.class.getName() );
        ModelDrawingAttributeSetFactory.addMapping( "TerrainmodelManager", TerrainModelManagerAttributeSet.class.getName() );
	}

	public MapToolSet getMapTools()
	{
		return MAP_TOOLS;
	}

	protected String getRootNodeName()
	{
		return ROOT_NODE_NAME;
	}

	protected String getNameAttributeName()
	{
		return NAME_ATTRIBUTE;
	}

	protected String getDescriptionAttributeName()
	{
		return DESC_ATTRIBUTE;
	}
	public String getMapPathAttributeName()
	{
		return MAP_PATH;
	}

	/**
	 * An elevation map that is not a GridMap, or a null map, has no cell size, so null is
	 * returned.
	 */
	public WorldRect getGridCellSize()
 	{
		ElevationMap map = getElevationMap();
		if( !( map instanceof GridMap ) )
		{
			return null;
		}

		return ((GridMap)map).getGridCellSize();
	}
}
