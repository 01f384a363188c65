package hec2.wat.map.osm;

import hec.map.osm.tilesources.GoogleTerrainTileSource;

import hec2.wat.util.WatI18n;

/**
 * An action that creates an OpenStreetMap Google Terrain Map data file (osm file)
 * and if successful adds a new OsmMapObject to the current view and sets it to the 
 * Google Terrain tile source. 
 *
 */
public class AddGoogleTerrainMapAction extends AddOsmMapAction {

    public AddGoogleTerrainMapAction() {
        // If the project already has an OSM map, this only switches that map to the Google terrain
        // tiles instead of writing a new file.
        super(WatI18n.getI18n("MapLayers.Menu.AddGoogleTerrainMap"), "addGoogleTerrainMap", new GoogleTerrainTileSource());
        setNeedsProject(true);
    }
}
