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
    public ParamDouble(double initialValue, int paramId) { value = initialValue; parameterId = paramId; }
    public ParamDouble(double initialValue, java.lang.Object paramId, java.lang.Object units) { value = initialValue; parameterId = intOf(paramId); unitSystem = intOf(units); }
    public ParamDouble(double initialValue, java.lang.Object paramId, int units, int a3) { value = initialValue; parameterId = intOf(paramId); unitSystem = units; }
    private static int intOf(java.lang.Object number) { return number instanceof Number ? ((Number) number).intValue() : 0; }
    /** SI units per English unit of each parameter id (Parameter's table), 1 where they are the same. */
    private static final double[] SI_PER_ENGLISH = {1, 0.3048, 1, 0.3048, 0.40468564, 0.3048, 1, 0.40468564, 0.3048, 1,
        25.4, 0.028316846592, 1.23348183754752, 5.0 / 9.0, 25.4, 25.4};
    public void setValue(java.lang.Object newValue) { value = newValue instanceof Number ? ((Number) newValue).doubleValue() : rma.util.RMAIO.parseDouble(newValue, value); }
    private int precision = -1;
    /** The number of decimals toString shows (all of them until it is set). */
    public void setPrecision(int value) { precision = value; }
    public int getPrecision() { return precision; }
    public double getValue() { return value; }
    public void setUnitSystem(int unitSystem) { this.unitSystem = unitSystem; }
    public int getParameterId() { return parameterId; }
    public double convertToUnitSystem(int system) {
        if (system == unitSystem || (system != 1 && system != 2) || (unitSystem != 1 && unitSystem != 2)
            || parameterId <= 0 || parameterId >= SI_PER_ENGLISH.length) return value;
        double offset = parameterId == Parameter.PARAMID_TEMP ? 32 : 0;
        return system == 2 ? (value - offset) * SI_PER_ENGLISH[parameterId] : value / SI_PER_ENGLISH[parameterId] + offset;
    }
    public java.lang.Object getUnitSystem() { return unitSystem; }
    public void setParameterId(int parameterId) { this.parameterId = parameterId; }
    /** The value as text (what a table cell holding it shows and gives back). */
    @Override
    public java.lang.String toString() { return rma.util.RMAConst.isUndefinedValue(value) ? "" : precision < 0 ? java.lang.String.valueOf(value) : java.lang.String.format(java.util.Locale.ROOT, "%." + precision + "f", value); }
}
