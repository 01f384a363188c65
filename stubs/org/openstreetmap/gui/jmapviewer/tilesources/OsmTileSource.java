/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The OpenStreetMap tile sources; Mapnik is the standard one (its
 * tile server is not reached here).
 */
package org.openstreetmap.gui.jmapviewer.tilesources;

public class OsmTileSource extends org.openstreetmap.gui.jmapviewer.interfaces.TileSource {
    public OsmTileSource() {}

    public static class Mapnik extends OsmTileSource {
        public Mapnik() {}
        public java.lang.Object getName() { return "Mapnik"; }
    }
}
