/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair;
 * getUnitSystemForUnits tells the unit system of a parameter's units (Parameter's table);
 * convertUnits converts a length or an area (a number or a ParamDouble) between units.
 */
package hec.data;

public class Units {
    public Units() {}
    private static final java.util.Map<java.lang.String, double[]> SI = new java.util.HashMap<>();
    static {
        // {dimension, factor to the SI unit}: 1 length, 2 area
        for (java.lang.Object[] u : new java.lang.Object[][]{{"ft", 1, 0.3048}, {"feet", 1, 0.3048}, {"m", 1, 1.0}, {"meters", 1, 1.0}, {"in", 1, 0.0254}, {"mi", 1, 1609.344},
                {"km", 1, 1000.0}, {"cm", 1, 0.01}, {"mm", 1, 0.001}, {"ft2", 2, 0.09290304}, {"m2", 2, 1.0}, {"acre", 2, 4046.8564224}, {"km2", 2, 1.0e6}, {"mi2", 2, 2589988.110336}}) {
            SI.put((java.lang.String) u[0], new double[]{((java.lang.Number) u[1]).doubleValue(), (java.lang.Double) u[2]});
        }
    }
    /** The value (a number, or a ParamDouble: a new one) in units a1 converted to units a2 (lengths and areas); null (for a ParamDouble an IllegalArgumentException) when they do not convert. */
    @SuppressWarnings("unchecked")
    public static <R> R convertUnits(java.lang.Object a0, java.lang.String a1, java.lang.String a2) {
        if (a0 instanceof ParamDouble) {
            ParamDouble p = (ParamDouble) a0;
            java.lang.Double v = convertUnits((java.lang.Object) p.getValue(), a1, a2);
            if (v == null) throw new java.lang.IllegalArgumentException("cannot convert " + a1 + " to " + a2);
            ParamDouble out = new ParamDouble(v, p.getParameterId());
            out.setPrecision(p.getPrecision());
            return (R) out;
        }
        if (!(a0 instanceof java.lang.Number) || a1 == null || a2 == null) return null;
        double v = ((java.lang.Number) a0).doubleValue();
        if (a1.equalsIgnoreCase(a2)) return (R) java.lang.Double.valueOf(v);
        double[] from = SI.get(a1.toLowerCase()), to = SI.get(a2.toLowerCase());
        return from != null && to != null && from[0] == to[0] ? (R) java.lang.Double.valueOf(v * from[1] / to[1]) : null;
    }
    /** A number in units a1 converted to units a2; NaN when they do not convert. */
    public static double convertUnits(double a0, java.lang.String a1, java.lang.String a2) {
        java.lang.Double v = convertUnits((java.lang.Object) a0, a1, a2);
        return v != null ? v : java.lang.Double.NaN;
    }
    public static void convertUnits(hec.io.TimeSeriesContainer a0, int a1) {}
    /** 1 for the English units of a parameter, 2 for its SI units, 0 for units of neither (or both). */
    public static int getUnitSystemForUnits(java.lang.String a0) {
        for (int id = 1; a0 != null && Parameter.getParamString(id) != null; id++) {
            if (!a0.equalsIgnoreCase(Parameter.getUnitsStringForSystem(id, 2)) && a0.equalsIgnoreCase(Parameter.getUnitsStringForSystem(id, 1))) return 1;
            if (!a0.equalsIgnoreCase(Parameter.getUnitsStringForSystem(id, 1)) && a0.equalsIgnoreCase(Parameter.getUnitsStringForSystem(id, 2))) return 2;
        }
        return 0;
    }
    public static java.lang.String getUnitsForAlias(java.lang.String a0) { return null; }
    public static boolean isValidUnitsSystem(int a0) { return false; }
    public static boolean canConvertBetweenUnits(java.lang.String a0, java.lang.String a1) { return false; }
    public static double convertUnits(double a0, java.lang.Object a1, int a2, int a3) { return 0d; }
    public static java.lang.String getUnitsStringForUnitsId(int a0) { return null; }
    public static java.util.List getAllUnitsThatCanConvertTo(java.lang.String a0, java.lang.String a1) { return null; }
    public static java.lang.String getUnitsInUnitSystem(java.lang.String a0, java.lang.String a1) { return null; }
}
