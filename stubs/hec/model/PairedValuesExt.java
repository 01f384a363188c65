/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Rows of one x value and several y values
 * (a fragility table: elevation, then the distribution's parameters), in the order added.
 */
package hec.model;

public class PairedValuesExt implements Cloneable {
    private java.util.Vector<ValueSet> _data = new java.util.Vector<>();
    private int _paramXId;
    private int _paramYId;
    private int _unitSystem;
    public PairedValuesExt() {}
    public hec.model.PairedValuesExt clone()
    {
        PairedValuesExt pve = new PairedValuesExt();
        for (ValueSet vs : _data) pve.addPair(vs.xval, vs.yval);
        pve._paramXId = _paramXId;
        pve._paramYId = _paramYId;
        pve._unitSystem = _unitSystem;
        return pve;
    }
    public void setParamYId(int a0) { _paramYId = a0; }
    public java.util.Vector<ValueSet> getDataVector() { return _data; }
    public void addPair(double a0, java.lang.Object a1)
    {
        ValueSet vs = new ValueSet();
        vs.xval = a0;
        vs.yval = a1 instanceof double[] ? ((double[]) a1).clone() : new double[] {((Number) a1).doubleValue()};
        _data.add(vs);
    }
    public void setParamXId(int a0) { _paramXId = a0; }
    public void setUnitSystem(int a0) { _unitSystem = a0; }
}
