/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. A shapefile's shapes and attributes are read for real
 * (org.geotools.data.shapefile.shp.ShapefileFormat).
 */
package hec.map.aishape;

/** One record's value in one column; toString gives the value as text. */
public class Field {
    private java.lang.String name;
    private java.lang.Object value;
    private char type = 'C';
    public Field() {}
    public Field(java.lang.Object fieldValue) { value = fieldValue; }
    public Field(java.lang.String fieldValue, hec.map.aishape.AiShapeFieldDescriptor descriptor, int a2) {
        value = fieldValue;
        if (descriptor != null) {
            name = descriptor.getName();
            type = descriptor.getType();
        }
    }
    public Field(hec.map.aishape.AiShapeFieldDescriptor descriptor, java.lang.Object fieldValue) { name = descriptor.getName(); type = descriptor.getType(); value = fieldValue; }
    public java.lang.String getName() { return name; }
    public java.lang.Object getValue() { return value; }
    public void setType(char fieldType) { type = fieldType; }
    public char getType() { return type; }
    @Override public java.lang.String toString() {
        if (value instanceof java.lang.Double && ((java.lang.Double) value) == java.lang.Math.rint((java.lang.Double) value) && java.lang.Math.abs((java.lang.Double) value) < 1e15) {
            return java.lang.Long.toString(((java.lang.Double) value).longValue());
        }
        return value != null ? value.toString() : "";
    }
}
