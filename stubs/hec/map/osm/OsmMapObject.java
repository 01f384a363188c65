/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. An internet base map layer: its file names a tile source, which is
 * looked up by name among the tile sources the tile source providers offer (the providers are
 * found as services: META-INF/services/hec.map.osm.TileSourceProviderSerivce); a file naming no
 * source shows the default source of the first provider.
 */
package hec.map.osm;

public class OsmMapObject extends hec.map.MapObject {
    private java.lang.Object tileSource;
    public OsmMapObject() {}
    public OsmMapObject(java.lang.Object identifier) {
        setMapIdentifier(identifier instanceof hec.map.MapIdentifier ? (hec.map.MapIdentifier) identifier : new hec.map.MapIdentifier(identifier));
        try {
            load();
        } catch (java.io.IOException e) {
            System.out.println("OsmMapObject: cannot read " + getMapIdentifier().getPath() + " " + e);
        }
    }
    public java.lang.String getName() { return getMapIdentifier() == null ? null : getMapIdentifier().getFile().getName(); }
    @Override public java.lang.String toString() { return getName(); }
    public java.lang.Object getTileSource() { return tileSource; }
    public void setTileSource(java.lang.Object tileSource) { this.tileSource = tileSource; }
    /** The tile source the file names; an empty file (or one naming none) shows the first provider's default source. */
    public void load() throws java.io.IOException {
        java.lang.String name = null;
        if (getMapIdentifier().getFile().length() > 0) {
            try {
                name = new org.jdom.input.SAXBuilder().build(getMapIdentifier().getFile()).getRootElement().getAttributeValue("DataSourceName");
            } catch (org.jdom.JDOMException e) {
                throw new java.io.IOException(e);
            }
        }
        for (TileSourceProviderSerivce provider : java.util.ServiceLoader.load(TileSourceProviderSerivce.class)) {
            if (name == null) {
                tileSource = provider.getDefaultTileSource();
                return;
            }
            java.util.Collection<org.openstreetmap.gui.jmapviewer.interfaces.TileSource> sources = provider.getTilesSources();
            if (sources == null) continue;
            for (org.openstreetmap.gui.jmapviewer.interfaces.TileSource ts : sources) {
                if (name != null && name.equals(java.lang.String.valueOf(ts.getName()))) {
                    tileSource = ts;
                    return;
                }
            }
        }
    }
}
