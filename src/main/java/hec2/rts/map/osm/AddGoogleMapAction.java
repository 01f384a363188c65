/*
 * Supplies AddOsmMapAction with a localized label, the action name addGoogleMap and a new
 * GoogleSatelliteTileSource, and marks it as needing a project.
 */
package hec2.rts.map.osm;

import hec.map.osm.tilesources.GoogleSatelliteTileSource;

import hec2.rts.client.RtsI18n;

public class AddGoogleMapAction extends AddOsmMapAction {

    public AddGoogleMapAction() {
        super(RtsI18n.getI18n("MapLayers.Menu.AddGoogleSatelliteMap"), "addGoogleMap", new GoogleSatelliteTileSource());
        this.setNeedsProject(true);
    }
}
