/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.util;

public class RMASort {
    public RMASort() {}
    public static void quickSort(java.lang.Object a0) {}
    public static void quickSort(java.util.List a0, java.lang.Object a1) {}
    public static void mergeSort(java.util.List a0, java.util.List a1) {}
    public static void quickSort(java.util.List a0, java.util.List a1, boolean a2) {}
    public static void multipleColumnSort(int[] a0, java.lang.Object a1, boolean a2) {}

    public static class DoubleCompare implements java.util.Comparator {
        public DoubleCompare() {}
        public int compare(java.lang.Object a0, java.lang.Object a1) { return 0; }
    }
}
