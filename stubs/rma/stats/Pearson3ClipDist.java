/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The Pearson type III distribution (mean, standard
 * deviation, skew) clipped to its ClipData.
 */
package rma.stats;

public class Pearson3ClipDist extends rma.stats.Pearson3Dist {
    public Pearson3ClipDist() {}
    public Pearson3ClipDist(java.lang.Object mean, java.lang.Object stdv, java.lang.Object skew) { super(num(mean), num(stdv), num(skew)); }
}
