/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Shapefile features are read and written for real (ShapefileFormat).
 */
package org.opengis.feature.simple;

/** A named list of attribute descriptors; the first geometry one is the default geometry. */
public class SimpleFeatureType {
    protected java.lang.String typeName = "";
    protected final java.util.List<org.opengis.feature.type.AttributeDescriptor> descriptors = new java.util.ArrayList<>();
    protected org.opengis.referencing.crs.CoordinateReferenceSystem crs;
    public SimpleFeatureType() {}
    public SimpleFeatureType(java.lang.String name, java.util.List attributeDescriptors, org.opengis.referencing.crs.CoordinateReferenceSystem coordinateReferenceSystem) {
        typeName = name != null ? name : "";
        for (java.lang.Object o : attributeDescriptors) descriptors.add((org.opengis.feature.type.AttributeDescriptor) o);
        crs = coordinateReferenceSystem;
    }
    public org.opengis.feature.type.GeometryDescriptor getGeometryDescriptor() {
        for (org.opengis.feature.type.AttributeDescriptor d : descriptors) if (d.isGeometry()) return (org.opengis.feature.type.GeometryDescriptor) d;
        return null;
    }
    public java.util.List getAttributeDescriptors() { return java.util.Collections.unmodifiableList(descriptors); }
    public org.opengis.feature.type.AttributeDescriptor getDescriptor(java.lang.Object nameOrIndex) {
        int i = indexOf(nameOrIndex);
        return i >= 0 ? descriptors.get(i) : null;
    }
    public int indexOf(java.lang.Object nameOrIndex) {
        if (nameOrIndex instanceof java.lang.Integer) return (java.lang.Integer) nameOrIndex < descriptors.size() ? (java.lang.Integer) nameOrIndex : -1;
        java.lang.String n = java.lang.String.valueOf(nameOrIndex);
        for (int i = 0; i < descriptors.size(); i++) if (descriptors.get(i).getLocalName().equals(n)) return i;
        // Falls back to ignoring case, so THE_GEOM finds the_geom, while GeoTools matches names
        // exactly and returns -1.
        for (int i = 0; i < descriptors.size(); i++) if (descriptors.get(i).getLocalName().equalsIgnoreCase(n)) return i;
        return -1;
    }
    public org.opengis.referencing.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return crs; }
    public java.lang.Object getSuper() { return null; }
    public java.lang.Object getRestrictions() { return null; }
    public java.lang.Object isAbstract() { return java.lang.Boolean.FALSE; }
    public java.lang.String getTypeName() { return typeName; }
    public org.opengis.feature.type.Name getName() { return new org.opengis.feature.type.Name(typeName); }
    public int getAttributeCount() { return descriptors.size(); }
    public org.opengis.util.InternationalString getDescription() { return null; }
}
