/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Pairs of (x, y) values in the order added;
 * interpolateY(y) gives the x at y by linear interpolation (the fragility curve compute reads
 * the elevation (x) at a sampled probability (y)).
 */
package hec.model;

public class PairedValues implements Cloneable {
    private java.util.List<double[]> _pairs = new java.util.ArrayList<>();
    private int _paramXId;
    private int _paramYId;
    private int _unitSystem;
    public PairedValues() {}
    public hec.model.PairedValues clone()
    {
        PairedValues pv = new PairedValues();
        for (double[] p : _pairs) pv.addPair(p[0], p[1]);
        pv._paramXId = _paramXId;
        pv._paramYId = _paramYId;
        pv._unitSystem = _unitSystem;
        return pv;
    }
    public int getPairCount() { return _pairs.size(); }
    public double getXValue(int index) { return _pairs.get(index)[0]; }
    public double getYValue(int index) { return _pairs.get(index)[1]; }
    public void addPair(double x, double y) { _pairs.add(new double[] {x, y}); }
    public int size() { return _pairs.size(); }
    public void setParamYId(int paramYId) { _paramYId = paramYId; }
    public void setParamXId(int paramXId) { _paramXId = paramXId; }
    public void setUnitSystem(int unitSystem) { _unitSystem = unitSystem; }
    /** The x at y, interpolated between the pairs around it; the end x beyond the ends. */
    public double interpolateY(double y)
    {
        int n = _pairs.size();
        if (n == 0) return Double.NaN;
        for (int i = 1; i < n; i++)
        {
            double[] lo = _pairs.get(i - 1);
            double[] hi = _pairs.get(i);
            if ((y >= lo[1] && y <= hi[1]) || (y <= lo[1] && y >= hi[1]))
            {
                return hi[1] == lo[1] ? lo[0] : lo[0] + (y - lo[1]) * (hi[0] - lo[0]) / (hi[1] - lo[1]);
            }
        }
        boolean rising = _pairs.get(n - 1)[1] >= _pairs.get(0)[1];
        return (y < _pairs.get(0)[1]) == rising ? _pairs.get(0)[0] : _pairs.get(n - 1)[0];
    }
    /** One curve: x ordinates and the y values as its only curve. */
    public hec.io.PairedDataContainer getPairedDataContainer()
    {
        hec.io.PairedDataContainer pdc = new hec.io.PairedDataContainer();
        pdc.numberOrdinates = _pairs.size();
        pdc.numberCurves = 1;
        pdc.xOrdinates = getXArray();
        pdc.yOrdinates = new double[1][_pairs.size()];
        for (int i = 0; i < _pairs.size(); i++) pdc.yOrdinates[0][i] = _pairs.get(i)[1];
        return pdc;
    }
    public void clearValues() { _pairs.clear(); }
    /** The container's x ordinates with its first curve. */
    public void setData(hec.io.PairedDataContainer pdc)
    {
        _pairs.clear();
        if (pdc == null || pdc.xOrdinates == null || pdc.yOrdinates == null || pdc.yOrdinates.length == 0) return;
        for (int i = 0; i < pdc.numberOrdinates; i++) addPair(pdc.xOrdinates[i], pdc.yOrdinates[0][i]);
    }
    public double[] getXArray()
    {
        double[] x = new double[_pairs.size()];
        for (int i = 0; i < x.length; i++) x[i] = _pairs.get(i)[0];
        return x;
    }
}
