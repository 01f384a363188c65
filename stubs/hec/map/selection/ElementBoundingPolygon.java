/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.selection;

public class ElementBoundingPolygon extends rma.util.lookup.Lookup {
    public ElementBoundingPolygon() {}
    public ElementBoundingPolygon(java.lang.String a0, java.lang.String a1) {}
    public java.lang.String getPolygonWkt() { return null; }
    public java.lang.String getCrsWkt() { return null; }
}
