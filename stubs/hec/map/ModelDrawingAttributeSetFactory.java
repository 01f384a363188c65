/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Glyph classes map an attribute set name to
 * the class of their attribute set (addMapping); a mode's attribute sets are made from it.
 */
package hec.map;

public class ModelDrawingAttributeSetFactory {
    private static final java.util.Map<java.lang.String, java.lang.String> _mappings = new java.util.concurrent.ConcurrentHashMap<>();
    public ModelDrawingAttributeSetFactory() {}
    public static void addMapping(java.lang.String a0, java.lang.String a1) { if (a0 != null && a1 != null) _mappings.put(a0, a1); }
    /** A new attribute set of the class mapped to that name; a plain one of that name when none is. */
    static hec.map.ModelDrawingAttributeSet create(java.lang.String name) {
        java.lang.String cls = name == null ? null : _mappings.get(name);
        if (cls != null) {
            try {
                return (hec.map.ModelDrawingAttributeSet) java.lang.Class.forName(cls).getDeclaredConstructor().newInstance();
            } catch (java.lang.ReflectiveOperationException | java.lang.ClassCastException e) {
                java.util.logging.Logger.getLogger(ModelDrawingAttributeSetFactory.class.getName()).warning("Cannot make " + cls + ": " + e);
            }
        }
        return new hec.map.ModelDrawingAttributeSet(name);
    }
}
