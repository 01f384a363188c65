/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.data;

public class Parameter {
    public static int PARAMID_ELEV;
    public static int PARAMID_CURENCY;
    public static java.lang.Object PARAMID_SPEED;
    public static int PARAMID_AREAIMPACTED;
    public static int PARAMID_STAGE;
    public static int PARAMID_COUNT;
    public static int PARAMID_AREA;
    public static int PARAMID_LENGTH;
    public static int PARAMID_PERCENT;
    public static int PARAMID_PRECIP;
    public static int PARAMID_FLOW;
    public static int PARAMID_STORKAF;
    public static int PARAMID_TEMP;
    public static int PARAMID_LOSSDEFICIT;
    public static int PARAMID_LOSSRATE;
    private java.lang.String parameter;
    public Parameter() {}
    public Parameter(java.lang.Object a0) {}
    public static java.lang.String getParamString(int a0) { return null; }
    public static java.lang.String getFullParamString(int a0) { return null; }
    public static java.lang.String getUnitsStringForSystem(java.lang.Object a0, int a1) { return null; }
    public int getParameterId() { return 0; }
    public void setParameter(java.lang.String a0) { this.parameter = a0; }
    public static hec.data.Parameter getParameterForUnitsString(java.lang.String a0) { return null; }
    public java.lang.String getUnitsStringForSystem(int a0) { return null; }
    public java.lang.String getParameter() { return parameter; }
    public static java.lang.String[] getAvailableParameters() { return null; }
    public static java.lang.Object getBaseParameterIndex(java.lang.String a0) { return null; }
    public static java.lang.String parseBaseParameter(java.lang.String a0) { return null; }
    public static java.lang.String parseSubParameter(java.lang.String a0) { return null; }
    public java.lang.String getUnitsString() { return null; }
    public static hec.data.Parameter getParameter(java.lang.Object a0) { return null; }
    public static boolean isValid(java.lang.String a0) { return false; }
    public java.lang.String getBaseParameter() { return null; }
    public void setValue(java.lang.Object a0) {}
    public static int generateParameterId(java.lang.Object a0, int a1) { return 0; }
}
