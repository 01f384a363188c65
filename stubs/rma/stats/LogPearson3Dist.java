/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The log-Pearson type III distribution: Pearson type III
 * of the base-10 logs, fit to data by product moments of the logs.
 */
package rma.stats;

public class LogPearson3Dist extends rma.stats.ClipDist {
    Pearson3Dist _logs = new Pearson3Dist(0, 1, 0);
    public LogPearson3Dist() {}
    public LogPearson3Dist(double[] data, java.lang.Object fittingMethod) { _logs = new Pearson3Dist(log10(data), fittingMethod); }
    public double getSkew() { return _logs.getSkew(); }
    public double getStdvOfLog() { return _logs.getStdv(); }
    public double getMeanOfLog() { return _logs.getMean(); }
    public void setSkew(java.lang.Object skew) { _logs.setSkew(skew); }
    @Override
    protected double parentCDF(double x) { return x <= 0 ? 0d : _logs.parentCDF(Math.log10(x)); }
    @Override
    protected double parentInvCDF(double p) { return Math.pow(10, _logs.parentInvCDF(p)); }
    @Override
    protected double parentPDF(double x) { return x <= 0 ? 0d : _logs.parentPDF(Math.log10(x)) / (x * Math.log(10)); }
}
