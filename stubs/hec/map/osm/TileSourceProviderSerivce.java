/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.osm;

public class TileSourceProviderSerivce {
    public TileSourceProviderSerivce() {}
    public org.openstreetmap.gui.jmapviewer.interfaces.TileSource getDefaultTileSource() { return null; }
    public java.util.Collection<org.openstreetmap.gui.jmapviewer.interfaces.TileSource> getTilesSources() { return null; }
}
