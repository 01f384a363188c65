/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.stats.sampling;

public class StratificationBinContainer {
    public StratificationBinContainer() {}
    public double getBinWeight(int a0) { return 0d; }
    public int getNumberOfBins() { return 0; }
    public double getMaxValueForBin(int a0) { return 0d; }
    public double stratify(int a0, double a1) { return 0d; }
}
