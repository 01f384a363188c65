/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.io.dbf;

public class DBFFieldDescriptor {
    public java.lang.String fieldName;
    public char fieldType;
    public int fieldSize;
    public int numDecimal;
    private int recordOffset;
    public DBFFieldDescriptor() {}
    public java.lang.String getFieldName() { return null; }
    public int getFieldSize() { return 0; }
    public void setRecordOffset(int a0) { this.recordOffset = a0; }
    public int getRecordOffset() { return recordOffset; }
    public char getFieldType() { return '\0'; }
    public double getNumDecimal() { return 0d; }
}
