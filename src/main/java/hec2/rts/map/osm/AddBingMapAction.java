/*
 * Supplies AddOsmMapAction with a localized label, the action name addBingMap and a new
 * BingAerialTileSource, and marks it as needing a project.
 */
package hec2.rts.map.osm;

import hec2.rts.client.RtsI18n;

import org.openstreetmap.gui.jmapviewer.tilesources.BingAerialTileSource;

public class AddBingMapAction extends AddOsmMapAction {

    public AddBingMapAction() {
        super(RtsI18n.getI18n("MapLayers.Menu.AddBingMap"), "addBingMap", new BingAerialTileSource());
        this.setNeedsProject(true);
    }
}
