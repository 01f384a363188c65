package hec2.wat.map.osm;

import hec.map.osm.tilesources.GoogleSatelliteTileSource;

import hec2.wat.util.WatI18n;

/**
 * An action that creates an OpenStreetMap Google Satellite Map data file (osm file)
 * and if successful adds a new OsmMapObject to the current view and sets it to the 
 * Google Satellite tile source. 
 * 
 *
 */
public class AddGoogleMapAction extends AddOsmMapAction {

    public AddGoogleMapAction() {
        // If the project already has an OSM map, this only switches that map to the Google
        // satellite tiles instead of writing a new file.
        super(WatI18n.getI18n("MapLayers.Menu.AddGoogleSatelliteMap"), "addGoogleMap", new GoogleSatelliteTileSource());
        setNeedsProject(true);
    }
}
