/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The Pearson type III distribution (mean, standard
 * deviation, skew) clipped to its ClipData.
 */
package rma.stats;

public class Pearson3ClipDist extends rma.stats.Pearson3Dist {
    public Pearson3ClipDist() {}
    public Pearson3ClipDist(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) { super(num(a0), num(a1), num(a2)); }
}
