/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. A shapefile's shapes and attributes are read for real
 * (org.geotools.data.shapefile.shp.ShapefileFormat).
 */
package hec.map.aishape;

/** One .dbf record. */
public class Attribute {
    private hec.map.aishape.Field[] fields = new hec.map.aishape.Field[0];
    public Attribute() {}
    public Attribute(hec.map.aishape.Field[] a0) { fields = a0; }
    public hec.map.aishape.Field getField(int a0) { return a0 >= 0 && a0 < fields.length ? fields[a0] : null; }
    public hec.map.aishape.Field[] getFields() { return fields; }
}
