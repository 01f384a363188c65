/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. An EmpiricalDist clipped to its ClipData.
 */
package rma.stats;

public class EmpiricalClipDist extends rma.stats.EmpiricalDist {
    public java.lang.Object _values;
    public EmpiricalClipDist() {}
}
