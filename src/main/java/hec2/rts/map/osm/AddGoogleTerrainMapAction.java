/*
 * Supplies AddOsmMapAction with a localized label, the action name addGoogleTerrainMap and a new
 * GoogleTerrainTileSource, and marks it as needing a project.
 */
package hec2.rts.map.osm;

import hec.map.osm.tilesources.GoogleTerrainTileSource;

import hec2.rts.client.RtsI18n;

public class AddGoogleTerrainMapAction extends AddOsmMapAction {

    public AddGoogleTerrainMapAction() {
        super(RtsI18n.getI18n("MapLayers.Menu.AddGoogleTerrainMap"), "addGoogleTerrainMap", new GoogleTerrainTileSource());
        this.setNeedsProject(true);
    }
}
