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
    /** a1: the smallest exceedance probability, a2: the largest, a3: the number of bins. */
    public StratificationBinCreator(rma.stats.ContDist a0, double a1, double a2, int a3)
    {
        _dist = a0;
        _upperExceedance = a1;
        _lowerExceedance = a2;
        _bins = a3;
    }
    public rma.stats.sampling.StratificationBinContainer createBins()
    {
        return new StratificationBinContainer(_dist, _lowerExceedance, _upperExceedance, _bins);
    }
}
