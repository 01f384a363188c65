/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.stats;

public class EmpiricalClipDist extends rma.stats.EmpiricalDist {
    public java.lang.Object _values;
    private double[] values;
    private double[] cumProbs;
    public EmpiricalClipDist() {}
    public void setCumProbs(double[] a0) { this.cumProbs = a0; }
    public void setValues(double[] a0) { this.values = a0; }
    public double invCDF(double a0) { return 0d; }
    public void setInterpType(rma.stats.EmpiricalDist.InterpType a0) {}
    public double[] getValues() { return values; }
    public double getValue(int a0) { return 0d; }
    public int size() { return 0; }
    public double[] getCumProbs() { return cumProbs; }
    public double getCumProb(int a0) { return 0d; }
}
