/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.opengis.feature.type;

public class Name {
    private java.lang.String local = "";
    public Name() {}
    public Name(java.lang.String localPart) { local = localPart != null ? localPart : ""; }
    public java.lang.String getLocalPart() { return local; }
    public boolean isEmpty() { return local.isEmpty(); }
    public java.lang.String toLowerCase() { return local.toLowerCase(); }
    public void binding(java.lang.Class a0) {}
    @Override public java.lang.String toString() { return local; }
    @Override public boolean equals(java.lang.Object o) { return o instanceof Name && ((Name) o).local.equals(local); }
    @Override public int hashCode() { return local.hashCode(); }
}
