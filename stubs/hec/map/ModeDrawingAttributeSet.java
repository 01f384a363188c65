/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. One set a mode (a map panel, by name); it
 * keeps one model attribute set a name, made on first use from the class mapped to the name
 * (ModelDrawingAttributeSetFactory.addMapping).
 */
package hec.map;

public class ModeDrawingAttributeSet {
    private static final java.util.Map<java.lang.String, hec.map.ModeDrawingAttributeSet> _modes = new java.util.HashMap<>();
    private final java.util.Map<java.lang.String, hec.map.ModelDrawingAttributeSet> _sets = new java.util.HashMap<>();
    public ModeDrawingAttributeSet() {}
    public static synchronized hec.map.ModeDrawingAttributeSet getModeAttributeSet(java.lang.String a0) { return _modes.computeIfAbsent(a0, k -> new ModeDrawingAttributeSet()); }
    public synchronized hec.map.ModelDrawingAttributeSet getModelAttributeSet(java.lang.String a0) { return _sets.computeIfAbsent(a0, ModelDrawingAttributeSetFactory::create); }
}
