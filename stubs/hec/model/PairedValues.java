/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class PairedValues {
    public PairedValues() {}
    public hec.model.PairedValues clone() { return null; }
    public int getPairCount() { return 0; }
    public double getXValue(int a0) { return 0d; }
    public int getYValue(int a0) { return 0; }
    public void addPair(double a0, double a1) {}
    public int size() { return 0; }
    public void setParamYId(int a0) {}
    public double interpolateY(double a0) { return 0d; }
    public hec.io.PairedDataContainer getPairedDataContainer() { return null; }
    public void clearValues() {}
    public void setData(hec.io.PairedDataContainer a0) {}
    public void setParamXId(int a0) {}
    public void setUnitSystem(int a0) {}
    public double[] getXArray() { return null; }
}
