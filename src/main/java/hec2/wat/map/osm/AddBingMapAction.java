package hec2.wat.map.osm;

import hec2.wat.util.WatI18n;

import org.openstreetmap.gui.jmapviewer.tilesources.BingAerialTileSource;

/**
 * An action to add a Bing map background layer.
 *
 */
public class AddBingMapAction extends AddOsmMapAction {

    public AddBingMapAction() {
        // The tile source instance is given to the base action, which applies it to an existing
        // OSM map or names a new data file after it.
        super(WatI18n.getI18n("MapLayers.Menu.AddBingMap"), "addBingMap", new BingAerialTileSource());
        setNeedsProject(true);
    }
    
}
