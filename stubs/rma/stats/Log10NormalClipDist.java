/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The base-10 log-normal distribution clipped to its
 * ClipData (limits in real space).
 */
package rma.stats;

public class Log10NormalClipDist extends rma.stats.ClipDist {
    private org.apache.commons.math3.distribution.NormalDistribution _logs;
    public Log10NormalClipDist() { this(0d, 1d); }
    public Log10NormalClipDist(java.lang.Object meanOfLog, java.lang.Object stdvOfLog)
    {
        _logs = new org.apache.commons.math3.distribution.NormalDistribution(null, num(meanOfLog), num(stdvOfLog));
    }
    @Override
    protected double parentCDF(double x) { return x <= 0 ? 0d : _logs.cumulativeProbability(Math.log10(x)); }
    @Override
    protected double parentInvCDF(double p) { return Math.pow(10, _logs.inverseCumulativeProbability(p)); }
    @Override
    protected double parentPDF(double x) { return x <= 0 ? 0d : _logs.density(Math.log10(x)) / (x * Math.log(10)); }
}
