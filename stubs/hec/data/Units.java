/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.data;

public class Units {
    public Units() {}
    public static <R> R convertUnits(java.lang.Object a0, java.lang.String a1, java.lang.String a2) { return null; }
    public static void convertUnits(hec.io.TimeSeriesContainer a0, int a1) {}
    public static int getUnitSystemForUnits(java.lang.String a0) { return 0; }
    public static java.lang.String getUnitsForAlias(java.lang.String a0) { return null; }
    public static boolean isValidUnitsSystem(int a0) { return false; }
    public static boolean canConvertBetweenUnits(java.lang.String a0, java.lang.String a1) { return false; }
    public static double convertUnits(double a0, java.lang.Object a1, int a2, int a3) { return 0d; }
    public static java.lang.String getUnitsStringForUnitsId(int a0) { return null; }
    public static java.util.List getAllUnitsThatCanConvertTo(java.lang.String a0, java.lang.String a1) { return null; }
    public static java.lang.String getUnitsInUnitSystem(java.lang.String a0, java.lang.String a1) { return null; }
}
