/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bins of stratified sampling: between a largest and a
 * smallest exceedance probability, spaced evenly in the log of the exceedance probability.
 * Event n samples bin n (modulo the number of bins): its uniform random number is moved into
 * the bin's range of non-exceedance probability, and its weight is the bin's probability.
 */
package rma.stats.sampling;

public class StratificationBinContainer {
    private rma.stats.ContDist _dist;
    /** exceedance probabilities of the bin edges, largest first */
    private double[] _edges = new double[1];
    public StratificationBinContainer() {}
    StratificationBinContainer(rma.stats.ContDist dist, double largest, double smallest, int bins)
    {
        _dist = dist;
        _edges = new double[Math.max(bins, 0) + 1];
        double lo = Math.log10(largest), hi = Math.log10(smallest);
        for (int i = 0; i <= bins; i++)
        {
            _edges[i] = Math.pow(10, lo + (hi - lo) * i / bins);
        }
    }
    private int bin(int event) { return Math.floorMod(event, getNumberOfBins()); }
    public double getBinWeight(int event) { int b = bin(event); return _edges[b] - _edges[b + 1]; }
    public int getNumberOfBins() { return _edges.length - 1; }
    /** The bin's largest non-exceedance probability (the compute report takes the distribution's value at it). */
    public double getMaxValueForBin(int event) { return 1 - _edges[bin(event) + 1]; }
    public double stratify(int event, double randomNumber)
    {
        int b = bin(event);
        return 1 - _edges[b] + randomNumber * (_edges[b] - _edges[b + 1]);
    }
}
