/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.geometry;

public class ProbabilityAxis extends hec.geometry.Axis {
    public ProbabilityAxis() {}
    public void setLabel(java.lang.String a0) {}
    public void setProbabilityAxisArrays(java.lang.String[] a0, double[] a1, double a2, double a3) {}
}
