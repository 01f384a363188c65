/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.stats.sampling;

public class StratificationBinCreator {
    public StratificationBinCreator() {}
    public StratificationBinCreator(rma.stats.ContDist a0, double a1, double a2, int a3) {}
    public rma.stats.sampling.StratificationBinContainer createBins() { return null; }
}
