/*
 * Supplies AddOsmMapAction with a localized label, the action name addGoogleStreetMap and a new
 * GoogleStreetMapTileSource, and marks it as needing a project.
 */
package hec2.rts.map.osm;

import hec.map.osm.tilesources.GoogleStreetMapTileSource;

import hec2.rts.client.RtsI18n;

public class AddGoogleStreetMapAction extends AddOsmMapAction {

    public AddGoogleStreetMapAction() {
        super(RtsI18n.getI18n("MapLayers.Menu.AddGoogleStreetMap"), "addGoogleStreetMap", new GoogleStreetMapTileSource());
        this.setNeedsProject(true);
    }
}
