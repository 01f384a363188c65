/*
 * An ElevationMapManager for arrival-time grids, saved under the element name ArrivalTimeManager
 * with its own attribute names. On first load, its static block registers the glyph selection and
 * drawing attribute set classes with the map factories. setElevationMap gives an incoming map a
 * glyph record with a water-depth color contour when it has none, then hands the map to the
 * superclass. The cell size comes from the wrapped map and the CRS comes from the project.
 */
package hec2.fia.model;

import com.rma.model.Project;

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
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.raster.RasterGlyphDataRecord;
import hec.map.raster.RasterMap;
import hec.map.tms.TmsGlyphDataRecord;
import hec.map.tms.TmsMap;

import hec2.fia.map.ArrivalTimeGridGlyph;
import hec2.fia.map.ArrivalTimeGridManagerAttributeSet;
import hec2.fia.map.ArrivalTimeGridManagerGlyphSelection;

import rma.util.WaterDepthColorContour;

public class ArrivalTimeManager extends ElevationMapManager implements MapObjectInterface2, ArrivalTimeMap, GridMap {

	private static MapToolSet MAP_TOOLS = null;
	public static final String ROOT_NODE_NAME = "ArrivalTimeManager";
	private static final String NAME_ATTRIBUTE = "ArrivalTimeManagerName";
	private static final String DESC_ATTRIBUTE = "Desc";
	private static final String MAP_PATH = "ArrivalTimeMapPath";

	static {
		LayerSelectionFactory.addMapping(ArrivalTimeGridGlyph.class.getName(),
			ArrivalTimeGridManagerGlyphSelection.class.getName());
		// The drawing attribute mapping is keyed by the root node name, while the selection
		// mapping is keyed by the glyph class name.
		ModelDrawingAttributeSetFactory.addMapping(ROOT_NODE_NAME,
			ArrivalTimeGridManagerAttributeSet.class.getName());
	}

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

	@Override
	public void setElevationMap(ElevationMap map) 
	{
		MapIdentifier mapId = map.getMapIdentifier();
		// Only a map whose identifier has no glyph record yet gets one. AiDem, TMS and raster maps
		// each get their matching record with a water-depth color contour, and any other map type
		// leaves the record null. A null map fails here.
		if (mapId != null && mapId.getGlyphDataRecord() == null) 
		{
			Object o = null;
			if (map instanceof AiDemBaseMap)
				o = new AiDemGlyphDataRecord();
			else if (map instanceof TmsMap)
				o = new TmsGlyphDataRecord();
			else if(map instanceof RasterMap)
				o = new RasterGlyphDataRecord();
			if (o != null)
			{
				((ElevationGlyphDataRecord) o).setColorContour(new WaterDepthColorContour());
			}
			mapId.setGlyphDataRecord((GlyphDataRecord) o);
		}
		super.setElevationMap(map);
	}

	public MapToolSet getMapTools() 
	{
		return MAP_TOOLS;
	}

	@Override
	public void setMapIdentifier(MapIdentifier id) 
	{
	}

	@Override
	public void setModified(boolean b) 
	{
		super.setModified(b);
	}

	@Override
	public WorldRect getGridCellSize() 
	{
		ElevationMap map = this.getElevationMap();
		// Also returns null when no map is set, since instanceof is false for null.
		if(!(map instanceof GridMap))
			return null;
		return ((GridMap)map).getGridCellSize();
	}
	
	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem() 
	{
		Project p = this.getProject();
		return p != null ? p.getCoordinateReferenceSystem() : null;
	}
}
