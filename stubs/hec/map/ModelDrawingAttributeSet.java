/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A glyph's drawing attributes: the
 * set is shown until hidden, and each attribute (e.g. a program's elements) is shown unless set to
 * false; other bodies do nothing useful (defaults).
 */
package hec.map;

public class ModelDrawingAttributeSet {
    /** The attributes: each name's value (a Boolean for "shown"), kept in the table the set made. */
    public java.util.Map<java.lang.String, java.lang.Object> _attributes;
    private boolean shown = true;
    public ModelDrawingAttributeSet() { _attributes = java.util.Objects.requireNonNullElseGet(createAttributesTable(), java.util.LinkedHashMap::new); }
    public ModelDrawingAttributeSet(java.lang.String a0) { this(); }
    /** The table the attributes are kept in. */
    protected java.util.Map<java.lang.String, java.lang.Object> createAttributesTable() { return new java.util.LinkedHashMap<>(); }
    public java.lang.String getDrawPropDialogClassname() { return null; }
    public javax.swing.Icon getIcon(java.lang.String a0) { return null; }
    public java.util.List<java.lang.String> getAttributeNames() { java.util.List<java.lang.String> l = new java.util.ArrayList<>(); for (java.lang.Object k : _attributes.keySet()) l.add(java.lang.String.valueOf(k)); return l; }
    public java.util.Hashtable getAttributes() { return new java.util.Hashtable<>(_attributes); }
    public void setName(java.lang.String a0) {}
    public boolean isShown() { return shown; }
    public void setShown(boolean shown) { this.shown = shown; }
    public void fireAttributeChanged(java.lang.String a0, boolean a1) {}
    public void closeDrawPropDialog() {}
    /** Shown unless the attribute was set to false. */
    public boolean isAttributeShown(java.lang.String name) { return !java.lang.Boolean.FALSE.equals(_attributes.get(name)); }
    public void addAttributeChangedListener(hec.map.ManagerGlyphSelection a0) {}
    public void getDrawPropDlg() {}
}
