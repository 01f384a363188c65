/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.osm.tilesources;

public class GoogleSatelliteTileSource extends org.openstreetmap.gui.jmapviewer.interfaces.TileSource {
    public GoogleSatelliteTileSource() {}
    /** The name a map layer's file records for this source. */
    public java.lang.Object getName() { return "Google Satellite"; }
}
