/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Orders table cells by their numbers (a number,
 * or text of one with or without thousands separators); cells without one come first.
 */
package hec.util;

public class NumericComparator implements java.util.Comparator {
    public NumericComparator() {}
    public int compare(java.lang.Object a0, java.lang.Object a1) { return java.lang.Double.compare(value(a0), value(a1)); }
    private static double value(java.lang.Object a0) { return rma.util.RMAIO.parseDouble(a0 instanceof java.lang.Number ? a0 : a0 == null ? null : a0.toString().replace(",", "")); }
}
