/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A value of a
 * parameter (an id of Parameter) in a unit system (1 English, 2 SI); convertToUnitSystem gives
 * it in the other system by the factor between the parameter's units (temperature by its offset);
 * toString shows the precision (decimals) set, and nothing for an undefined value.
 */
package hec.data;

public class ParamDouble {
    private int parameterId;
    private double value;
    private int unitSystem;
    public ParamDouble() {}
    public ParamDouble(double a0, int a1) { value = a0; parameterId = a1; }
    public ParamDouble(double a0, java.lang.Object a1, java.lang.Object a2) { value = a0; parameterId = intOf(a1); unitSystem = intOf(a2); }
    public ParamDouble(double a0, java.lang.Object a1, int a2, int a3) { value = a0; parameterId = intOf(a1); unitSystem = a2; }
    private static int intOf(java.lang.Object a0) { return a0 instanceof Number ? ((Number) a0).intValue() : 0; }
    /** SI units per English unit of each parameter id (Parameter's table), 1 where they are the same. */
    private static final double[] SI_PER_ENGLISH = {1, 0.3048, 1, 0.3048, 0.40468564, 0.3048, 1, 0.40468564, 0.3048, 1,
        25.4, 0.028316846592, 1.23348183754752, 5.0 / 9.0, 25.4, 25.4};
    public void setValue(java.lang.Object a0) { value = a0 instanceof Number ? ((Number) a0).doubleValue() : rma.util.RMAIO.parseDouble(a0, value); }
    private int precision = -1;
    /** The number of decimals toString shows (all of them until it is set). */
    public void setPrecision(int a0) { precision = a0; }
    public int getPrecision() { return precision; }
    public double getValue() { return value; }
    public void setUnitSystem(int a0) { this.unitSystem = a0; }
    public int getParameterId() { return parameterId; }
    public double convertToUnitSystem(int a0) {
        if (a0 == unitSystem || (a0 != 1 && a0 != 2) || (unitSystem != 1 && unitSystem != 2)
            || parameterId <= 0 || parameterId >= SI_PER_ENGLISH.length) return value;
        double offset = parameterId == Parameter.PARAMID_TEMP ? 32 : 0;
        return a0 == 2 ? (value - offset) * SI_PER_ENGLISH[parameterId] : value / SI_PER_ENGLISH[parameterId] + offset;
    }
    public java.lang.Object getUnitSystem() { return unitSystem; }
    public void setParameterId(int a0) { this.parameterId = a0; }
    /** The value as text (what a table cell holding it shows and gives back). */
    @Override
    public java.lang.String toString() { return rma.util.RMAConst.isUndefinedValue(value) ? "" : precision < 0 ? java.lang.String.valueOf(value) : java.lang.String.format(java.util.Locale.ROOT, "%." + precision + "f", value); }
}
