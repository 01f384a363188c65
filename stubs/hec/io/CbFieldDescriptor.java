/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A mapped column's name and type
 * (set by DBFMappingClass); other bodies return defaults (null).
 */
package hec.io;

public class CbFieldDescriptor {
    public java.lang.String fieldName;
    private char fieldType;
    public CbFieldDescriptor() {}
    CbFieldDescriptor(java.lang.String name, char type) { fieldName = name; fieldType = type; }
    public char getFieldType() { return fieldType; }
    public hec.io.FieldName getFieldName() { return null; }
    public java.lang.Object getFieldDescription() { return null; }
}
