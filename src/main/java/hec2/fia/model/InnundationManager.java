/*
 * Manages one elevation map used as an inundation map. It reuses the base elevation map manager
 * and overrides only the attribute and root node names. Loading the class registers the selection
 * and drawing-attribute classes for inundation glyphs. When a map is set through setElevationMap,
 * a map identifier with no glyph record gets a water-depth colour contour record matching the map
 * type. Grid cell size is taken from the current map when it is a grid.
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

import hec2.fia.map.InundationGlyph;
import hec2.fia.map.InundationManagerAttributeSet;
import hec2.fia.map.InundationManagerGlyphSelection;

import rma.util.WaterDepthColorContour;

public class InnundationManager extends ElevationMapManager implements MapObjectInterface2,
        InundationMap, GridMap {

    /**
     * getMapTools returns this field, and nothing in this class assigns it, so it stays null here.
     */
    private static MapToolSet MAP_TOOLS = null;

    static {

        // Registering in a static block means the mappings exist once this class is loaded, before
        // any instance is drawn.
        LayerSelectionFactory.addMapping(InundationGlyph.class.getName(), InundationManagerGlyphSelection.class.getName());
        ModelDrawingAttributeSetFactory.addMapping("Inundationmanager", InundationManagerAttributeSet.class.getName());
    }
    /**
     * Names returned by the accessors below, so this manager's persisted form uses
     * inundation-specific node and attribute names.
     */
    public static final String ROOT_NODE_NAME = "InundationManager";
    private static final String NAME_ATTRIBUTE = "InundationManagerName";
    private static final String DESC_ATTRIBUTE = "Desc";
    private static final String MAP_PATH = "InundationMapPath";

    @Override
    protected String getRootNodeName() {

        return InnundationManager.ROOT_NODE_NAME;
    }

    @Override
    protected String getNameAttributeName() {

        return InnundationManager.NAME_ATTRIBUTE;
    }

    @Override
    protected String getDescriptionAttributeName() {

        return InnundationManager.DESC_ATTRIBUTE;
    }

    @Override
    public String getMapPathAttributeName() {

        return InnundationManager.MAP_PATH;
    }

    public String getInundationMapPath() {

        return super.getMapPath();
    }

    public void setInundationMap(ElevationMap inundationMap) {

        // This goes straight to the base setter, so unlike setElevationMap below it does not add a
        // default glyph data record.
        super.setElevationMap(inundationMap);
    }

    @Override
    public void setElevationMap(ElevationMap map) {

        // if the map has no default glyph data record then set it to one that is
        // available on the map. If there is no map default just leave it null for now.
        MapIdentifier mapId = map.getMapIdentifier();
        // Only maps whose identifier exists but has no glyph record are given one; existing
        // records are left alone.
        if (mapId != null && mapId.getGlyphDataRecord() == null) {
            Object o = null;
            // Only AiDem, raster and TMS maps get a record; for other types o stays null and the
            // null record is set again, changing nothing.
            if (map instanceof AiDemBaseMap) {
                o = new AiDemGlyphDataRecord();
            } else if (map instanceof RasterMap) {
                o = new RasterGlyphDataRecord();
            } else if (map instanceof TmsMap) {
                o = new TmsGlyphDataRecord();
            }

            // Every record created above gets a water-depth contour, so depths use that colour
            // scheme by default.
            if (o != null) {
                ((ElevationGlyphDataRecord) o).setColorContour(new WaterDepthColorContour());
            }
            mapId.setGlyphDataRecord((GlyphDataRecord) o);
        }
        super.setElevationMap(map);
    }

    public ElevationMap getInundationMap() {

        return super.getElevationMap();
    }

    public MapToolSet getMapTools() {
        return MAP_TOOLS;
    }

    @Override
    public void setMapIdentifier(MapIdentifier id) {
        // intentionally does not store the identifier
    }

    @Override
    public void setModified(boolean b) {
        super.setModified(b);
    }

    @Override
    public WorldRect getGridCellSize() {
        ElevationMap map = getElevationMap();
        // Also returns null when no map is set, since null is never an instance of GridMap.
        if (!(map instanceof GridMap)) {
            return null;
        }
        return ((GridMap) map).getGridCellSize();
    }
}
