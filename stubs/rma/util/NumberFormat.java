/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. sprintf formats a number as
 * String.format does ("%.3f").
 */
package rma.util;

public class NumberFormat {
    public NumberFormat() {}
    public static java.lang.String sprintf(java.lang.String a0, double a1) { return java.lang.String.format(a0, a1); }
}
