/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.io;

public class ArrayContainer {
    public double[] doubleArray;
    public java.lang.String fullName;
    public java.lang.Object fileName;
    public ArrayContainer() {}
    public int getArrayType() { return 0; }
    public int[] getIntArray() { return null; }
    public double[] getDoubleArray() { return doubleArray; }
}
