/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Keeps which glyph class draws a data class
 * (addMapping, by class names) and makes that glyph for a viewport's data object.
 */
package hec.gfx2d;

public class G2dGlyphFactory {
    private static final java.util.Map<java.lang.String, java.lang.String> MAPPINGS = new java.util.concurrent.ConcurrentHashMap<>();
    public G2dGlyphFactory() {}
    public static void addMapping(java.lang.String a0, java.lang.String a1) { MAPPINGS.put(a0, a1); }
    /** A new glyph of the G2dGlyph class mapped to the data's class (or a superclass of it), drawing it in the viewport; null when none is mapped. */
    static hec.gfx2d.G2dGlyph createGlyph(hec.gfx2d.Viewport a0, java.lang.Object a1) {
        for (java.lang.Class<?> c = a1.getClass(); c != null; c = c.getSuperclass()) {
            java.lang.String name = MAPPINGS.get(c.getName());
            if (name == null) continue;
            try {
                java.lang.Class<?> glyph = java.lang.Class.forName(name, true, c.getClassLoader());
                for (java.lang.reflect.Constructor<?> k : glyph.getConstructors()) {
                    if (hec.gfx2d.G2dGlyph.class.isAssignableFrom(glyph) && k.getParameterCount() == 3 && k.getParameterTypes()[1].isInstance(a1)) {
                        return (hec.gfx2d.G2dGlyph) k.newInstance(a0, a1, null);
                    }
                }
            } catch (java.lang.ReflectiveOperationException e) {
                throw new java.lang.IllegalStateException(e);
            }
        }
        return null;
    }
}
