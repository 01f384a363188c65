/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A Monte Carlo variable's values, one per realization:
 * saveVariate keeps the current value for the current realization and, when the save policy
 * allows, writes them all; flushVariate writes them as paired data (realization number, value)
 * to the variable's DSS record.
 */
package rma.stats.model;

public class MCVarRealizations {
    private String _name;
    private hec.io.DSSIdentifier _dssId;
    private MCVarSavePolicy _savePolicy;
    private final java.util.TreeMap<Integer, Double> _saved = new java.util.TreeMap<>();
    int _realization;
    double _variate = Double.NaN;
    public MCVarRealizations() {}
    MCVarRealizations(String name, hec.io.DSSIdentifier dssId)
    {
        _name = name;
        _dssId = dssId;
    }
    public rma.stats.model.MCVarSavePolicy getSavePolicy() { return _savePolicy; }
    public void setSavePolicy(rma.stats.model.MCVarSavePolicy savePolicy) { _savePolicy = savePolicy; }
    public java.lang.String getName() { return _name; }
    public hec.io.DSSIdentifier getDSSId() { return _dssId; }
    public void setRandomTable(rma.stats.model.DoubleRandomArray a0) {}
    public void setRealization(int realization) { _realization = realization; }
    public void setVariate(double variate) { _variate = variate; }
    public double getVariate() { return _variate; }
    java.util.Collection<Double> savedValues() { return _saved.values(); }

    public void saveVariate()
    {
        _saved.put(_realization, _variate);
        if (_savePolicy != null && _savePolicy.canSave()) flushVariate();
    }

    public void flushVariate()
    {
        if (_dssId == null || _saved.isEmpty()) return;
        hec.io.PairedDataContainer pdc = new hec.io.PairedDataContainer();
        pdc.fileName = _dssId.getFileName();
        pdc.fullName = _dssId.getDSSPath();
        pdc.xparameter = "Realization";
        pdc.yparameter = _name;
        pdc.yunits = _dssId.getUnits();
        pdc.numberCurves = 1;
        pdc.numberOrdinates = _saved.size();
        pdc.xOrdinates = new double[_saved.size()];
        pdc.yOrdinates = new double[1][_saved.size()];
        int i = 0;
        for (java.util.Map.Entry<Integer, Double> e : _saved.entrySet())
        {
            pdc.xOrdinates[i] = e.getKey();
            pdc.yOrdinates[0][i++] = e.getValue();
        }
        com.rma.io.DssFileManagerImpl.getDssFileManager().write(pdc);
    }
}
