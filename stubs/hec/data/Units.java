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
    /** The value (a number, or a ParamDouble: a new one) in units fromUnits converted to units toUnits (lengths and areas); null (for a ParamDouble an IllegalArgumentException) when they do not convert. An array's defined values are converted in place (UnitsConversionException when they do not convert). */
    @SuppressWarnings("unchecked")
    public static <R> R convertUnits(java.lang.Object value, java.lang.String fromUnits, java.lang.String toUnits) {
        if (value instanceof double[]) {
            if (!canConvertBetweenUnits(fromUnits, toUnits)) throw new UnitsConversionException();
            double[] v = (double[]) value;
            for (int i = 0; i < v.length; i++) if (rma.util.RMAConst.isValidValue(v[i])) v[i] = convertUnits(v[i], fromUnits, toUnits);
            return (R) v;
        }
        if (value instanceof ParamDouble) {
            ParamDouble p = (ParamDouble) value;
            java.lang.Double v = convertUnits((java.lang.Object) p.getValue(), fromUnits, toUnits);
            if (v == null) throw new java.lang.IllegalArgumentException("cannot convert " + fromUnits + " to " + toUnits);
            ParamDouble out = new ParamDouble(v, p.getParameterId());
            out.setPrecision(p.getPrecision());
            return (R) out;
        }
        if (!(value instanceof java.lang.Number) || fromUnits == null || toUnits == null) return null;
        double v = ((java.lang.Number) value).doubleValue();
        if (fromUnits.equalsIgnoreCase(toUnits)) return (R) java.lang.Double.valueOf(v);
        double[] from = SI.get(fromUnits.toLowerCase()), to = SI.get(toUnits.toLowerCase());
        return from != null && to != null && from[0] == to[0] ? (R) java.lang.Double.valueOf((v * from[1] + from[2] - to[2]) / to[1]) : null;
    }
    /** A number in units fromUnits converted to units toUnits; NaN when they do not convert. */
    public static double convertUnits(double value, java.lang.String fromUnits, java.lang.String toUnits) {
        java.lang.Double v = convertUnits((java.lang.Object) value, fromUnits, toUnits);
        return v != null ? v : java.lang.Double.NaN;
    }
    /** The series' values (those defined) and units moved into unit system unitSystem (1 English, 2 SI); left as they are when its units have no form there. */
    public static void convertUnits(hec.io.TimeSeriesContainer tsc, int unitSystem) {
        Parameter p = Parameter.getParameterForUnitsString(tsc.units);
        java.lang.String to = p != null ? p.getUnitsStringForSystem(unitSystem) : null;
        if (to == null || convertUnits((java.lang.Object) 1.0, tsc.units, to) == null) return;
        for (int i = 0; tsc.values != null && i < tsc.values.length; i++) {
            if (rma.util.RMAConst.isValidValue(tsc.values[i])) tsc.values[i] = convertUnits(tsc.values[i], tsc.units, to);
        }
        tsc.units = to;
    }
    /** 1 for the English units of a parameter, 2 for its SI units, 0 for units of neither (or both). */
    public static int getUnitSystemForUnits(java.lang.String units) {
        for (int id = 1; units != null && Parameter.getParamString(id) != null; id++) {
            if (!units.equalsIgnoreCase(Parameter.getUnitsStringForSystem(id, 2)) && units.equalsIgnoreCase(Parameter.getUnitsStringForSystem(id, 1))) return 1;
            if (!units.equalsIgnoreCase(Parameter.getUnitsStringForSystem(id, 1)) && units.equalsIgnoreCase(Parameter.getUnitsStringForSystem(id, 2))) return 2;
        }
        return 0;
    }
    public static java.lang.String getUnitsForAlias(java.lang.String a0) { return null; }
    /** Unit systems 1 (English) and 2 (SI). */
    public static boolean isValidUnitsSystem(int unitSystem) { return unitSystem == 1 || unitSystem == 2; }
    /** Whether values in units fromUnits convert to units toUnits (the same units, or two of one kind convertUnits knows). */
    public static boolean canConvertBetweenUnits(java.lang.String fromUnits, java.lang.String toUnits) { return convertUnits((java.lang.Object) 1.0, fromUnits, toUnits) != null; }
    /** A value of parameter parameter (its id) in unit system fromSystem converted to system toSystem (1 English, 2 SI); left as it is for a parameter not in Parameter's table; UnitsConversionException when it does not convert. */
    public static double convertUnits(double value, java.lang.Object parameter, int fromSystem, int toSystem) {
        if (fromSystem == toSystem || Parameter.getUnitsStringForSystem(parameter, fromSystem) == null) return value;
        java.lang.Double v = convertUnits((java.lang.Object) value, Parameter.getUnitsStringForSystem(parameter, fromSystem), Parameter.getUnitsStringForSystem(parameter, toSystem));
        if (v == null) throw new UnitsConversionException();
        return v;
    }
    /** "English" for unit system 1, "SI" for 2. */
    public static java.lang.String getUnitsStringForUnitsId(int unitSystem) { return unitSystem == 1 ? "English" : unitSystem == 2 ? "SI" : null; }
    /** The units in unit system parameter ("English", "SI"; both when null) of the parameters measured in units toUnits. */
    public static java.util.List getAllUnitsThatCanConvertTo(java.lang.String toUnits, java.lang.String parameter) {
        java.util.Set<java.lang.String> units = new java.util.LinkedHashSet<>();
        for (int id = 1; toUnits != null && Parameter.getParamString(id) != null; id++) {
            java.lang.String en = Parameter.getUnitsStringForSystem(id, 1), si = Parameter.getUnitsStringForSystem(id, 2);
            if (!en.isEmpty() && (toUnits.equalsIgnoreCase(en) || toUnits.equalsIgnoreCase(si))) {
                if (!"SI".equals(parameter)) units.add(en);
                if (!"English".equals(parameter)) units.add(si);
            }
        }
        return new java.util.ArrayList<>(units);
    }
    public static java.lang.String getUnitsInUnitSystem(java.lang.String a0, java.lang.String a1) { return null; }
}
