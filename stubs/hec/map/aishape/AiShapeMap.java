/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. A shapefile's shapes and attributes are read for real
 * (org.geotools.data.shapefile.shp.ShapefileFormat).
 */
package hec.map.aishape;

import org.geotools.data.shapefile.shp.ShapefileFormat;

/** A shapefile map layer: its shape type, shapes, records, columns and coordinate system. */
public class AiShapeMap extends hec.map.MapObject implements hec.map.importer.ShapeSource {
    private int type;
    private java.util.List<AiShapeObject> shapes;
    private java.util.Vector<Attribute> attributes = new java.util.Vector<>();
    private java.util.Vector<AiShapeFieldDescriptor> fieldDescriptors = new java.util.Vector<>();
    private hec.map.crs.CoordinateReferenceSystem crs;
    private hec.appInterface.FileOpener fileOpener;
    public AiShapeMap() {}
    /** On a MapIdentifier, an Identifier or a path of the .shp. */
    public AiShapeMap(java.lang.Object identifier) { setMapIdentifier(identifier instanceof hec.map.MapIdentifier ? (hec.map.MapIdentifier) identifier : new hec.map.MapIdentifier(identifier)); }
    private java.io.File file() {
        hec.map.MapIdentifier id = getMapIdentifier();
        return id != null && id.getPath() != null ? new java.io.File(id.getPath()) : null;
    }
    public void load() throws java.io.IOException {
        if (shapes != null) return;
        java.io.File f = file();
        if (f == null) throw new java.io.IOException("No shapefile given");
        ShapefileFormat.Contents c = ShapefileFormat.read(f);
        type = c.shapeType;
        fieldDescriptors = new java.util.Vector<>();
        for (ShapefileFormat.Column col : c.columns) fieldDescriptors.add(new AiShapeFieldDescriptor(col.name, col.type, col.length, col.decimals));
        java.util.List<AiShapeObject> l = new java.util.ArrayList<>();
        attributes = new java.util.Vector<>();
        for (int i = 0; i < c.geometries.size(); i++) {
            java.lang.Object[] row = i < c.rows.size() ? c.rows.get(i) : new java.lang.Object[fieldDescriptors.size()];
            Field[] fields = new Field[fieldDescriptors.size()];
            for (int k = 0; k < fields.length; k++) fields[k] = new Field(fieldDescriptors.get(k), k < row.length ? row[k] : null);
            Attribute a = new Attribute(fields);
            attributes.add(a);
            l.add(AiShapeObject.of(c.geometries.get(i), a));
        }
        crs = c.prj != null && !c.prj.isEmpty() ? hec.map.crs.CRS.getDefault().parseWkt(c.prj) : null;
        hec.map.WorldRect r = new hec.map.WorldRect();
        if (!c.bounds.isNull()) r.init(c.bounds.getMinX(), c.bounds.getMaxY(), c.bounds.getMaxX(), c.bounds.getMinY());
        setExtent(r);
        shapes = l;
    }
    private void loaded() {
        try {
            load();
        } catch (java.io.IOException ex) {
            java.util.logging.Logger.getLogger(AiShapeMap.class.getName()).log(java.util.logging.Level.WARNING, ex.getMessage());
            shapes = new java.util.ArrayList<>();
        }
    }
    public void unload() { shapes = null; }
    public java.lang.String getName() {
        java.io.File f = file();
        if (f == null) return null;
        java.lang.String n = f.getName();
        return n.lastIndexOf('.') > 0 ? n.substring(0, n.lastIndexOf('.')) : n;
    }
    /** The shapefile's shape type (1 point, 3 polyline, 5 polygon, 8 multipoint; +10 Z, +20 M). */
    public int getType() { loaded(); return type; }
    public hec.map.MapIdentifier getMapIdentifier() { return super.getMapIdentifier(); }
    public java.util.List getShapes() { loaded(); return shapes; }
    public java.util.Vector getAttributes() { loaded(); return attributes; }
    public java.util.Vector getFieldDescriptors() { loaded(); return fieldDescriptors; }
    /** The paths of the shapefile's parts that exist (.shp, .shx, .dbf, .prj). */
    public java.util.List getFilenames() {
        java.util.List<java.lang.String> l = new java.util.ArrayList<>();
        java.io.File f = file();
        for (java.lang.String ext : new java.lang.String[]{"shp", "shx", "dbf", "prj"}) {
            java.io.File p = f != null ? ShapefileFormat.sibling(f, ext) : null;
            if (p != null && p.exists()) l.add(p.getAbsolutePath());
        }
        return l;
    }
    public void setFileOpener(hec.appInterface.FileOpener opener) { fileOpener = opener; }
    public hec.appInterface.FileOpener getFileOpener() { return fileOpener; }
    public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { loaded(); return crs; }
    public hec.map.WorldRect getExtent() { loaded(); return super.getExtent(); }
    @Override public java.lang.String toString() { return getName(); }
}
