/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. Makes the glyph that draws a manager or map object on a map panel: the
 * glyph class mapped to the object's class (or nearest superclass or interface), by addMapping or
 * by the MapGlyphMappingProviders declared as services (META-INF/services), made with its
 * (panel, object) constructor. A shapefile (AiShapeMap) gets an AiShapeGlyph, a grid an AiDemGlyph.
 */
package hec.map;

public class MapGlyphFactory {
    public MapGlyphFactory() {}
    private static final java.util.Map<java.lang.String, java.lang.String> MAPPINGS = new java.util.concurrent.ConcurrentHashMap<>();
    static {
        MAPPINGS.put("hec.map.streamAlignment.StreamAlignmentIfc", "hec.map.streamAlignment.StreamAlignmentGlyph");
        MAPPINGS.put("hec.map.aidem.AiDemBaseMap", "hec.map.aidem.AiDemGlyph");
        MAPPINGS.put("hec.map.aishape.AiShapeMap", "hec.map.aishape.AiShapeGlyph");
    }
    private static boolean providersLoaded;
    /** The mappings the declared providers give, once (those set by addMapping stay). */
    private static synchronized void loadProviders() {
        if (providersLoaded) return;
        providersLoaded = true;
        for (MapGlyphMappingProvider p : rma.util.lookup.Lookup.getDefault().lookupAll(MapGlyphMappingProvider.class)) {
            if (p.getMapObjectInterfaceClass() != null && p.getMapGlyphClass() != null) MAPPINGS.putIfAbsent(p.getMapObjectInterfaceClass(), p.getMapGlyphClass());
        }
    }
    /** Maps a manager (map object) class to the glyph class that draws it. */
    public static void addMapping(java.lang.String mapClass, java.lang.String glyphClass) { if (mapClass != null && glyphClass != null) MAPPINGS.put(mapClass, glyphClass); }
    /** The glyph class mapped to the class, one of its superclasses or interfaces; null when none is. */
    public static java.lang.Class getGlyphClassFor(java.lang.Class mapClass) {
        loadProviders();
        java.util.Deque<java.lang.Class<?>> todo = new java.util.ArrayDeque<>();
        if (mapClass != null) todo.add(mapClass);
        while (!todo.isEmpty()) {
            java.lang.Class<?> c = todo.poll();
            java.lang.String g = MAPPINGS.get(c.getName());
            if (g != null) {
                try {
                    return java.lang.Class.forName(g);
                } catch (java.lang.ClassNotFoundException ex) {
                    return null;
                }
            }
            if (c.getSuperclass() != null) todo.add(c.getSuperclass());
            todo.addAll(java.util.Arrays.asList(c.getInterfaces()));
        }
        return null;
    }
    public static hec.map.MapGlyph newMapGlyph(java.lang.Class mapClass) {
        try {
            java.lang.Class<?> g = getGlyphClassFor(mapClass);
            return g != null ? (hec.map.MapGlyph) g.getDeclaredConstructor().newInstance() : null;
        } catch (java.lang.ReflectiveOperationException ex) {
            return null;
        }
    }
    /** The glyph drawing mapObject (a manager or map object) on the map panel mapPanel; null when none is mapped. */
    public static hec.map.MapGlyph newMapGlyph(java.lang.Object mapPanel, java.lang.Object mapObject) {
        java.lang.Class<?> g = mapObject != null ? getGlyphClassFor(mapObject.getClass()) : null;
        if (g == null) return null;
        for (java.lang.reflect.Constructor<?> c : g.getConstructors()) {
            java.lang.Class<?>[] p = c.getParameterTypes();
            if (p.length == 2 && (mapPanel == null || p[0].isInstance(mapPanel)) && p[1].isInstance(mapObject)) {
                try {
                    return (hec.map.MapGlyph) c.newInstance(mapPanel, mapObject);
                } catch (java.lang.ReflectiveOperationException ex) {
                    java.util.logging.Logger.getLogger(MapGlyphFactory.class.getName()).log(java.util.logging.Level.WARNING, "Cannot make " + g.getName(), ex.getCause() != null ? ex.getCause() : ex);
                    return null;
                }
            }
        }
        return null;
    }

    public interface MapGlyphMappingProvider {
        public default java.lang.String getMapObjectInterfaceClass() { return null; }
        public default java.lang.String getMapGlyphClass() { return null; }
    }
}
