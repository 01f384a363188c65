/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. An array record: doubles (type 92) or ints
 * (type 90).
 */
package hec.io;

public class ArrayContainer {
    public double[] doubleArray;
    public int[] intArray;
    public java.lang.String fullName;
    public java.lang.String fileName;
    public ArrayContainer() {}
    public int getArrayType() { return doubleArray != null ? 92 : intArray != null ? 90 : 0; }
    public int[] getIntArray() { return intArray; }
    public double[] getDoubleArray() { return doubleArray; }
}
