package hec2.wat.map.osm;

import hec2.wat.util.WatI18n;

import org.openstreetmap.gui.jmapviewer.tilesources.OsmTileSource;

/**
 * An action that creates an OpenStreetMap data file (osm file)
 * and if successful adds a new OsmMapObject to the current view.
 * 
 * 
 */
public class AddOpenStreetMapAction extends AddOsmMapAction {

    /**
     * Leaves the needs-project flag as the base constructor sets it, true, so this action behaves
     * like its siblings.
     */
    public AddOpenStreetMapAction() {
        super(WatI18n.getI18n("MapLayers.Menu.AddOpenStreetMap"), "addOpenStreetMap", new OsmTileSource.Mapnik());
    }
}
