/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A text column of a Data4jni table:
 * get gives its value in the current record.
 */
package codebase;

public class Field4stringBuffer {
    public Field4stringBuffer() {}
    private codebase.Data4jni data;
    private int column;
    public Field4stringBuffer(codebase.Data4jni dataFile, java.lang.String fieldName) { data = dataFile; column = dataFile.column(fieldName); }
    public java.lang.StringBuffer get() { java.lang.Object v = data.value(column); return new java.lang.StringBuffer(v != null ? v.toString() : ""); }
}
