/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.stats;

public class EmpiricalDist extends rma.stats.ClipDist {
    public EmpiricalDist() {}
    public EmpiricalDist(java.lang.Object a0, double[] a1, double[] a2) {}
    public EmpiricalDist(double[] a0, double[] a1) {}
    public double[] getValues() { return null; }
    public double[] getCumProbs() { return null; }
    public java.lang.Object getInterpType() { return null; }
    public int size() { return 0; }
    public double getCumProb(int a0) { return 0d; }
    public double getValue(int a0) { return 0d; }
    public double invCDF(double a0) { return 0d; }
    public double getPDF(double a0) { return 0d; }
    public double computeMean() { return 0d; }
    public double computeStDv() { return 0d; }

    public static class InterpType {
        public static rma.stats.EmpiricalDist.InterpType LINEAR;
        public static rma.stats.EmpiricalDist.InterpType STEP;
        public InterpType() {}
        public java.lang.String name() { return null; }
        public static rma.stats.EmpiricalDist.InterpType valueOf(java.lang.String a0) { return null; }
    }
}
