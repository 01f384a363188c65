/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class MapObjectFactory {
    public MapObjectFactory() {}
    private static final java.util.Map<java.lang.String, java.lang.String> MAPPINGS = new java.util.concurrent.ConcurrentHashMap<>();
    static {
        MAPPINGS.put("shp", "hec.map.aishape.AiShapeMap");
        MAPPINGS.put("osm", "hec.map.osm.OsmMapObject");
        MAPPINGS.put("flt", "hec.map.aidem.AiDemMap");
        MAPPINGS.put("tif", "hec.map.aidem.AiDemMap");
        MAPPINGS.put("tiff", "hec.map.aidem.AiDemMap");
    }
    /**
     * The map object for a map file (a MapIdentifier or a path), of the class mapped to the
     * file's extension; null when no class is mapped to it.
     */
    public static hec.map.MapObject newMapObject(java.lang.Object a0, java.lang.Object identifier) {
        hec.map.MapIdentifier id = identifier instanceof hec.map.MapIdentifier ? (hec.map.MapIdentifier) identifier : new hec.map.MapIdentifier(identifier);
        java.lang.String path = id.getPath();
        if (path == null || path.lastIndexOf('.') < 0) return null;
        java.lang.String cls = MAPPINGS.get(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
        if (cls == null) return null;
        try {
            java.lang.Class<?> c = java.lang.Class.forName(cls);
            hec.map.MapObject m;
            try {
                m = (hec.map.MapObject) c.getConstructor(java.lang.Object.class).newInstance(id);
            } catch (java.lang.NoSuchMethodException ex) {
                m = (hec.map.MapObject) c.getConstructor().newInstance();
            }
            m.setMapIdentifier(id);
            return m;
        } catch (java.lang.ReflectiveOperationException | java.lang.ClassCastException ex) {
            return null;
        }
    }
    /** Maps a file extension to the map object class that shows such files. */
    public static void addMapping(java.lang.String extension, java.lang.String className) { if (extension != null && className != null) MAPPINGS.put(extension.toLowerCase(), className); }

    public interface MapObjectMappingProvider {
        public default java.lang.String getMapObjectClass() { return null; }
        public default java.lang.String getMapExtension() { return null; }
    }
}
