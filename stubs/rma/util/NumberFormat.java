/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. sprintf formats a number as
 * String.format does ("%.3f").
 */
package rma.util;

public class NumberFormat {
    public NumberFormat() {}
    public static java.lang.String sprintf(java.lang.String format, double value) { return java.lang.String.format(format, value); }
}
