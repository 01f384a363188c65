/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Makes the bins of stratified sampling for a
 * distribution between two exceedance probabilities.
 */
package rma.stats.sampling;

public class StratificationBinCreator {
    private rma.stats.ContDist _dist;
    private double _upperExceedance;
    private double _lowerExceedance;
    private int _bins;
    public StratificationBinCreator() {}
    /** upperExceedance: the smallest exceedance probability, lowerExceedance: the largest, bins: the number of bins. */
    public StratificationBinCreator(rma.stats.ContDist dist, double upperExceedance, double lowerExceedance, int bins)
    {
        _dist = dist;
        _upperExceedance = upperExceedance;
        _lowerExceedance = lowerExceedance;
        _bins = bins;
    }
    public rma.stats.sampling.StratificationBinContainer createBins()
    {
        return new StratificationBinContainer(_dist, _lowerExceedance, _upperExceedance, _bins);
    }
}
