/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The log-normal distribution of base-10 logs, fit to
 * data by the mean and standard deviation of their logs.
 */
package rma.stats;

public class Log10NormalDist {
    private double _meanOfLog;
    private double _stdvOfLog = 1;
    public Log10NormalDist() {}
    public Log10NormalDist(double[] data, java.lang.Object a1)
    {
        double[] logs = ContDist.log10(data);
        _meanOfLog = ContDist.mean(logs);
        _stdvOfLog = ContDist.stdv(logs);
    }
    public double getStdvOfLog() { return _stdvOfLog; }
    public double getMeanOfLog() { return _meanOfLog; }
}
