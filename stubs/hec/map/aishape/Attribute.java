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
    public Attribute(hec.map.aishape.Field[] attributeFields) { fields = attributeFields; }
    public hec.map.aishape.Field getField(int index) { return index >= 0 && index < fields.length ? fields[index] : null; }
    public hec.map.aishape.Field[] getFields() { return fields; }
}
