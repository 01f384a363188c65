/*
 * Supplies AddOsmMapAction with a localized label, the action name addOpenStreetMap and the
 * library's Mapnik tile source.
 */
package hec2.rts.map.osm;

import hec2.rts.client.RtsI18n;

import org.openstreetmap.gui.jmapviewer.tilesources.OsmTileSource;

public class AddOpenStreetMapAction extends AddOsmMapAction {

    public AddOpenStreetMapAction() {
        super(RtsI18n.getI18n("MapLayers.Menu.AddOpenStreetMap"), "addOpenStreetMap", new OsmTileSource.Mapnik());
    }
}
