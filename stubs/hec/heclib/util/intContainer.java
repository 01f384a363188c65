/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A value handed back through its field.
 */
package hec.heclib.util;

public class intContainer {
    public int value;
    public intContainer() {}
    public intContainer(int initialValue) { value = initialValue; }
}
