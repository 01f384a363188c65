/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. DBF (dBase III) field mappings and headers, for real.
 */
package hec.io.dbf;

/** A .dbf column: name (at most 10 characters), type (C, N, F, L, D), width, decimals. */
public class DBFFieldDescriptor {
    public java.lang.String fieldName;
    public char fieldType;
    public int fieldSize;
    public int numDecimal;
    private int recordOffset;
    public DBFFieldDescriptor() {}
    public DBFFieldDescriptor(java.lang.String name, char type, int size, int decimals) {
        fieldName = name != null && name.length() > 10 ? name.substring(0, 10) : name;
        fieldType = java.lang.Character.toUpperCase(type);
        fieldSize = size;
        numDecimal = decimals;
    }
    public java.lang.String getFieldName() { return fieldName; }
    public int getFieldSize() { return fieldSize; }
    public void setRecordOffset(int recordOffset) { this.recordOffset = recordOffset; }
    public int getRecordOffset() { return recordOffset; }
    public char getFieldType() { return fieldType; }
    public int getNumDecimal() { return numDecimal; }
    @Override public java.lang.String toString() { return fieldName; }
}
