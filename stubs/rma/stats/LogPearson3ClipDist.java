/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The log-Pearson type III distribution (mean, standard
 * deviation and skew of the base-10 logs) clipped to its ClipData.
 */
package rma.stats;

public class LogPearson3ClipDist extends rma.stats.LogPearson3Dist {
    public LogPearson3ClipDist() {}
    public LogPearson3ClipDist(java.lang.Object mean, java.lang.Object stdv, java.lang.Object skew) { _logs = new Pearson3Dist(num(mean), num(stdv), num(skew)); }
}
