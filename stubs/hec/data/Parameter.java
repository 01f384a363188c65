/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A parameter by id or name from a
 * small table of names and English/SI units (also found by its units); the table's names are the
 * parameters available and valid, a parameter's units are its English ones. The other bodies return
 * defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.data;

public class Parameter {
    public static int PARAMID_ELEV = 1;
    public static int PARAMID_CURENCY = 2;
    public static java.lang.Object PARAMID_SPEED = 3;
    public static int PARAMID_AREAIMPACTED = 4;
    public static int PARAMID_STAGE = 5;
    public static int PARAMID_COUNT = 6;
    public static int PARAMID_AREA = 7;
    public static int PARAMID_LENGTH = 8;
    public static int PARAMID_PERCENT = 9;
    public static int PARAMID_PRECIP = 10;
    public static int PARAMID_FLOW = 11;
    public static int PARAMID_STORKAF = 12;
    public static int PARAMID_TEMP = 13;
    public static int PARAMID_LOSSDEFICIT = 14;
    public static int PARAMID_LOSSRATE = 15;
    private java.lang.String parameter;
    /** Name, English units and SI units of each parameter, by id (the PARAMID_ constants). */
    private static final java.lang.String[][] TABLE = {{"", "", ""}, {"Elev", "ft", "m"}, {"Currency", "$", "$"},
        {"Speed", "ft/s", "m/s"}, {"Area Impacted", "acre", "ha"}, {"Stage", "ft", "m"}, {"Count", "", ""},
        {"Area", "acre", "ha"}, {"Length", "ft", "m"}, {"Percent", "%", "%"}, {"Precip", "in", "mm"},
        {"Flow", "cfs", "cms"}, {"Stor", "ac-ft", "1000 m3"}, {"Temp", "F", "C"}, {"Loss Deficit", "in", "mm"},
        {"Loss Rate", "in/hr", "mm/hr"}};
    private int parameterId;
    public Parameter() {}
    /** The parameter of that id (a number) or name. */
    public Parameter(java.lang.Object idOrName) {
        parameterId = idOrName instanceof java.lang.Number ? ((java.lang.Number) idOrName).intValue() : idOf(java.lang.String.valueOf(idOrName));
        parameter = parameterId > 0 && parameterId < TABLE.length ? TABLE[parameterId][0] : java.lang.String.valueOf(idOrName);
    }
    private static int idOf(java.lang.String name) {
        for (int i = 1; i < TABLE.length; i++) if (TABLE[i][0].equalsIgnoreCase(name)) return i;
        return 0;
    }
    public static java.lang.String getParamString(int id) { return id > 0 && id < TABLE.length ? TABLE[id][0] : null; }
    public static java.lang.String getFullParamString(int id) { return getParamString(id); }
    /** The units of parameter parameter (an id) in unit system unitSystem (2 for SI, English otherwise). */
    public static java.lang.String getUnitsStringForSystem(java.lang.Object parameter, int unitSystem) {
        int id = parameter instanceof java.lang.Number ? ((java.lang.Number) parameter).intValue() : 0;
        return id > 0 && id < TABLE.length ? TABLE[id][unitSystem == 2 ? 2 : 1] : null;
    }
    public int getParameterId() { return parameterId; }
    public void setParameter(java.lang.String parameter) { this.parameter = parameter; parameterId = idOf(parameter); }
    /** The first parameter whose English or SI units are units (any case); null when none has them. */
    public static hec.data.Parameter getParameterForUnitsString(java.lang.String units) {
        for (int i = 1; i < TABLE.length; i++) if (!TABLE[i][1].isEmpty() && (TABLE[i][1].equalsIgnoreCase(units) || TABLE[i][2].equalsIgnoreCase(units))) return new Parameter(i);
        return null;
    }
    public java.lang.String getUnitsStringForSystem(int unitSystem) { return getUnitsStringForSystem(parameterId, unitSystem); }
    public java.lang.String getParameter() { return parameter; }
    public static java.lang.String[] getAvailableParameters() {
        java.lang.String[] names = new java.lang.String[TABLE.length - 1];
        for (int i = 1; i < TABLE.length; i++) names[i - 1] = TABLE[i][0];
        return names;
    }
    public static java.lang.Object getBaseParameterIndex(java.lang.String a0) { return null; }
    public static java.lang.String parseBaseParameter(java.lang.String a0) { return null; }
    public static java.lang.String parseSubParameter(java.lang.String a0) { return null; }
    public java.lang.String getUnitsString() { return getUnitsStringForSystem(parameterId, 1); }
    public static hec.data.Parameter getParameter(java.lang.Object idOrName) throws hec.data.DataSetIllegalArgumentException { return new Parameter(idOrName); }
    public static boolean isValid(java.lang.String valid) { return idOf(valid) > 0; }
    public java.lang.String getBaseParameter() { return null; }
    public void setValue(java.lang.Object a0) {}
    public static int generateParameterId(java.lang.Object a0, int a1) { return 0; }
    /** Parameters are the same when they name the same parameter (the sampler's flow/stage choice compares them). */
    public boolean equals(java.lang.Object o) {
        return o instanceof hec.data.Parameter && java.util.Objects.equals(parameter, ((hec.data.Parameter) o).parameter);
    }
    public int hashCode() { return java.util.Objects.hashCode(parameter); }
}
