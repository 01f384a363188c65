package hec2.wat.map.osm;

import hec.map.osm.tilesources.GoogleStreetMapTileSource;

import hec2.wat.util.WatI18n;

/**
 * An action to add a Google street map background layer.
 *
 */
public class AddGoogleStreetMapAction extends AddOsmMapAction {

    /**
     * Passes the Google street tile source to the base action; the menu text comes from the WAT
     * resource bundle.
     */
    public AddGoogleStreetMapAction() {
        super(WatI18n.getI18n("MapLayers.Menu.AddGoogleStreetMap"), "addGoogleStreetMap", new GoogleStreetMapTileSource());
        setNeedsProject(true);
    }
    
}
