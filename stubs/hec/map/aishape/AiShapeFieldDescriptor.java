/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. A shapefile's shapes and attributes are read for real
 * (org.geotools.data.shapefile.shp.ShapefileFormat).
 */
package hec.map.aishape;

/** A .dbf column: name, type (C, N, F, L, D), width and decimals. */
public class AiShapeFieldDescriptor {
    private java.lang.String name = "";
    private char type = 'C';
    private int length;
    private int decimals;
    public AiShapeFieldDescriptor() {}
    public AiShapeFieldDescriptor(java.lang.String fieldName, char fieldType, int fieldLength, int fieldDecimals) { name = fieldName; type = fieldType; length = fieldLength; decimals = fieldDecimals; }
    public java.lang.String getName() { return name; }
    public char getType() { return type; }
    public int getLength() { return length; }
    public int getDecimalCount() { return decimals; }
    @Override public java.lang.String toString() { return name; }
}
