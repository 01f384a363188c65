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
    public DBFFieldDescriptor(java.lang.String a0, char a1, int a2, int a3) {
        fieldName = a0 != null && a0.length() > 10 ? a0.substring(0, 10) : a0;
        fieldType = java.lang.Character.toUpperCase(a1);
        fieldSize = a2;
        numDecimal = a3;
    }
    public java.lang.String getFieldName() { return fieldName; }
    public int getFieldSize() { return fieldSize; }
    public void setRecordOffset(int a0) { this.recordOffset = a0; }
    public int getRecordOffset() { return recordOffset; }
    public char getFieldType() { return fieldType; }
    public int getNumDecimal() { return numDecimal; }
    @Override public java.lang.String toString() { return fieldName; }
}
