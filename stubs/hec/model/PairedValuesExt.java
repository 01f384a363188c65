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
    public void setParamYId(int paramYId) { _paramYId = paramYId; }
    public java.util.Vector<ValueSet> getDataVector() { return _data; }
    public void addPair(double x, java.lang.Object ys)
    {
        ValueSet vs = new ValueSet();
        vs.xval = x;
        vs.yval = ys instanceof double[] ? ((double[]) ys).clone() : new double[] {((Number) ys).doubleValue()};
        _data.add(vs);
    }
    public void setParamXId(int paramXId) { _paramXId = paramXId; }
    public void setUnitSystem(int unitSystem) { _unitSystem = unitSystem; }
}
