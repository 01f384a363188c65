/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.data;

public class ParamDouble {
    private int parameterId;
    private double value;
    public ParamDouble() {}
    public ParamDouble(double a0, int a1) { value = a0; parameterId = a1; }
    public ParamDouble(double a0, java.lang.Object a1, java.lang.Object a2) { value = a0; }
    public ParamDouble(double a0, java.lang.Object a1, int a2, int a3) { value = a0; }
    public void setValue(java.lang.Object a0) { value = a0 instanceof Number ? ((Number) a0).doubleValue() : rma.util.RMAIO.parseDouble(a0, value); }
    public void setPrecision(int a0) {}
    public double getValue() { return value; }
    public void setUnitSystem(int a0) {}
    public int getParameterId() { return parameterId; }
    public double convertToUnitSystem(int a0) { return value; }
    public java.lang.Object getUnitSystem() { return null; }
    public void setParameterId(int a0) { this.parameterId = a0; }
}
