/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. getUnitSystemForUnits tells the unit system
 * of a parameter's units (Parameter's table); convertUnits converts a length, area, flow, volume,
 * speed or temperature (a number, a ParamDouble, an array's values in place, a parameter's value
 * between unit systems or a time series into a unit system) between units, canConvertBetweenUnits
 * tells whether two units convert; getAllUnitsThatCanConvertTo gives a parameter's units in a unit
 * system (English, SI); isValidUnitsSystem tells the unit systems (1 English, 2 SI). Other bodies
 * return defaults (0, false, null).
 */
package hec.data;

public class Units {
    public Units() {}
    private static final java.util.Map<java.lang.String, double[]> SI = new java.util.HashMap<>();
    static {
        // {dimension, factor to the SI unit, offset}: 1 length, 2 area, 3 flow, 4 volume, 5 speed, 6 temperature, 7 rate
        for (java.lang.Object[] u : new java.lang.Object[][]{{"ft", 1, 0.3048}, {"feet", 1, 0.3048}, {"m", 1, 1.0}, {"meters", 1, 1.0}, {"in", 1, 0.0254}, {"mi", 1, 1609.344},
                {"km", 1, 1000.0}, {"cm", 1, 0.01}, {"mm", 1, 0.001}, {"ft2", 2, 0.09290304}, {"m2", 2, 1.0}, {"acre", 2, 4046.8564224}, {"ha", 2, 1.0e4}, {"km2", 2, 1.0e6}, {"mi2", 2, 2589988.110336},
                {"cfs", 3, 0.028316846592}, {"cms", 3, 1.0}, {"ac-ft", 4, 1233.48183754752}, {"1000 m3", 4, 1000.0}, {"ft/s", 5, 0.3048}, {"m/s", 5, 1.0}, {"in/hr", 7, 0.0254}, {"mm/hr", 7, 0.001},
                {"f", 6, 5 / 9.0, -32 * 5 / 9.0}, {"c", 6, 1.0}}) {
            SI.put((java.lang.String) u[0], new double[]{((java.lang.Number) u[1]).doubleValue(), (java.lang.Double) u[2], u.length > 3 ? (java.lang.Double) u[3] : 0});
        }
    }
    /** The value (a number, or a ParamDouble: a new one) in units a1 converted to units a2 (lengths and areas); null (for a ParamDouble an IllegalArgumentException) when they do not convert. An array's defined values are converted in place (UnitsConversionException when they do not convert). */
    @SuppressWarnings("unchecked")
    public static <R> R convertUnits(java.lang.Object a0, java.lang.String a1, java.lang.String a2) {
        if (a0 instanceof double[]) {
            if (!canConvertBetweenUnits(a1, a2)) throw new UnitsConversionException();
            double[] v = (double[]) a0;
            for (int i = 0; i < v.length; i++) if (rma.util.RMAConst.isValidValue(v[i])) v[i] = convertUnits(v[i], a1, a2);
            return (R) v;
        }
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
        return from != null && to != null && from[0] == to[0] ? (R) java.lang.Double.valueOf((v * from[1] + from[2] - to[2]) / to[1]) : null;
    }
    /** A number in units a1 converted to units a2; NaN when they do not convert. */
    public static double convertUnits(double a0, java.lang.String a1, java.lang.String a2) {
        java.lang.Double v = convertUnits((java.lang.Object) a0, a1, a2);
        return v != null ? v : java.lang.Double.NaN;
    }
    /** The series' values (those defined) and units moved into unit system a1 (1 English, 2 SI); left as they are when its units have no form there. */
    public static void convertUnits(hec.io.TimeSeriesContainer a0, int a1) {
        Parameter p = Parameter.getParameterForUnitsString(a0.units);
        java.lang.String to = p != null ? p.getUnitsStringForSystem(a1) : null;
        if (to == null || convertUnits((java.lang.Object) 1.0, a0.units, to) == null) return;
        for (int i = 0; a0.values != null && i < a0.values.length; i++) {
            if (rma.util.RMAConst.isValidValue(a0.values[i])) a0.values[i] = convertUnits(a0.values[i], a0.units, to);
        }
        a0.units = to;
    }
    /** 1 for the English units of a parameter, 2 for its SI units, 0 for units of neither (or both). */
    public static int getUnitSystemForUnits(java.lang.String a0) {
        for (int id = 1; a0 != null && Parameter.getParamString(id) != null; id++) {
            if (!a0.equalsIgnoreCase(Parameter.getUnitsStringForSystem(id, 2)) && a0.equalsIgnoreCase(Parameter.getUnitsStringForSystem(id, 1))) return 1;
            if (!a0.equalsIgnoreCase(Parameter.getUnitsStringForSystem(id, 1)) && a0.equalsIgnoreCase(Parameter.getUnitsStringForSystem(id, 2))) return 2;
        }
        return 0;
    }
    public static java.lang.String getUnitsForAlias(java.lang.String a0) { return null; }
    /** Unit systems 1 (English) and 2 (SI). */
    public static boolean isValidUnitsSystem(int a0) { return a0 == 1 || a0 == 2; }
    /** Whether values in units a0 convert to units a1 (the same units, or two of one kind convertUnits knows). */
    public static boolean canConvertBetweenUnits(java.lang.String a0, java.lang.String a1) { return convertUnits((java.lang.Object) 1.0, a0, a1) != null; }
    /** A value of parameter a1 (its id) in unit system a2 converted to system a3 (1 English, 2 SI); left as it is for a parameter not in Parameter's table; UnitsConversionException when it does not convert. */
    public static double convertUnits(double a0, java.lang.Object a1, int a2, int a3) {
        if (a2 == a3 || Parameter.getUnitsStringForSystem(a1, a2) == null) return a0;
        java.lang.Double v = convertUnits((java.lang.Object) a0, Parameter.getUnitsStringForSystem(a1, a2), Parameter.getUnitsStringForSystem(a1, a3));
        if (v == null) throw new UnitsConversionException();
        return v;
    }
    /** "English" for unit system 1, "SI" for 2. */
    public static java.lang.String getUnitsStringForUnitsId(int a0) { return a0 == 1 ? "English" : a0 == 2 ? "SI" : null; }
    /** The units in unit system a1 ("English", "SI"; both when null) of the parameters measured in units a0. */
    public static java.util.List getAllUnitsThatCanConvertTo(java.lang.String a0, java.lang.String a1) {
        java.util.Set<java.lang.String> units = new java.util.LinkedHashSet<>();
        for (int id = 1; a0 != null && Parameter.getParamString(id) != null; id++) {
            java.lang.String en = Parameter.getUnitsStringForSystem(id, 1), si = Parameter.getUnitsStringForSystem(id, 2);
            if (!en.isEmpty() && (a0.equalsIgnoreCase(en) || a0.equalsIgnoreCase(si))) {
                if (!"SI".equals(a1)) units.add(en);
                if (!"English".equals(a1)) units.add(si);
            }
        }
        return new java.util.ArrayList<>(units);
    }
    public static java.lang.String getUnitsInUnitSystem(java.lang.String a0, java.lang.String a1) { return null; }
}
