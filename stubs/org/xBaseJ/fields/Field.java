/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * A field of a dBase record: its value as text.
 */
package org.xBaseJ.fields;

public class Field {
    private String _name, _value = "";
    public Field() {}
    public Field(String name, String value) { _name = name; _value = value; }
    public java.lang.String get() { return _value; }
}
