/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A value handed back through its field.
 */
package hec.heclib.util;

public class booleanContainer {
    public boolean value;
    public booleanContainer() {}
    public booleanContainer(boolean initialValue) { value = initialValue; }
}
