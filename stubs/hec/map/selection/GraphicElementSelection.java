/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.selection;

public class GraphicElementSelection {
    private rma.util.lookup.Lookup lookup;
    public GraphicElementSelection() {}
    public rma.util.lookup.Lookup getLookup() { return lookup; }
    public void setName(java.lang.String a0) {}
    public void setSrc(java.lang.String a0) {}
    public void setType(java.lang.String a0) {}
    public void setAltName(java.lang.String a0) {}
    public hec.map.selection.Type getType() { return null; }
    public org.opengis.feature.type.Name getName() { return null; }
    public hec.map.selection.Src getSrc() { return null; }
    public void setLookup(rma.util.lookup.Lookup lookup) { this.lookup = lookup; }
}
