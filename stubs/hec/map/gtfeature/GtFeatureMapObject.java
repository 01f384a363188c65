/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. A shapefile map layer seen through its GeoTools feature store.
 */
package hec.map.gtfeature;

public class GtFeatureMapObject extends hec.map.MapObject {
    private org.geotools.data.DataStore store;
    public GtFeatureMapObject() {}
    /** On a MapIdentifier, an Identifier or a path of the .shp. */
    public GtFeatureMapObject(java.lang.Object a0) { setMapIdentifier(a0 instanceof hec.map.MapIdentifier ? (hec.map.MapIdentifier) a0 : new hec.map.MapIdentifier(a0)); }
    public void load() throws java.io.IOException {
        if (store != null) return;
        java.lang.String path = getMapIdentifier() != null ? getMapIdentifier().getPath() : null;
        if (path == null || !new java.io.File(path).isFile()) throw new java.io.IOException("No such map file: " + path);
        store = org.geotools.data.FileDataStoreFinder.getDataStore(new java.io.File(path));
        if (store == null) throw new java.io.IOException("Not a feature file: " + path);
    }
    public void unload() { store = null; }
    public java.lang.String[] getTypeNames() {
        try {
            load();
        } catch (java.io.IOException ex) {
            return new java.lang.String[0];
        }
        return store.getTypeNames();
    }
    public hec.map.MapIdentifier getMapIdentifier() { return super.getMapIdentifier(); }
    public java.lang.String getName() { java.lang.String[] n = getTypeNames(); return n.length > 0 ? n[0] : null; }
    public org.opengis.feature.simple.SimpleFeatureType getSchema(java.lang.String a0) throws java.io.IOException { load(); return store.getSchema(a0); }
    /** The paths of the shapefile's parts that exist. */
    public java.lang.Object getFilenames() { return new hec.map.aishape.AiShapeMap(getMapIdentifier()).getFilenames(); }
    @Override public java.lang.String toString() { return getName(); }
}
