/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The limits a ClipDist keeps its values within, and
 * the probabilities of its parent distribution at those limits.
 */
package rma.stats;

public class ClipData {
    private boolean _minClip;
    private boolean _maxClip;
    private double _minVal = Double.NEGATIVE_INFINITY;
    private double _maxVal = Double.POSITIVE_INFINITY;
    ContDist _parent;
    public ClipData() {}
    public boolean hasMinClip() { return _minClip; }
    public double getMinVal() { return _minVal; }
    public boolean hasMaxClip() { return _maxClip; }
    public double getMaxVal() { return _maxVal; }
    public void setMinClip(java.lang.Object minClip) { _minClip = (Boolean)minClip; }
    public void setMinVal(java.lang.Object minVal) { _minVal = ContDist.num(minVal); }
    public void setMaxClip(java.lang.Object maxClip) { _maxClip = (Boolean)maxClip; }
    public void setMaxVal(java.lang.Object maxVal) { _maxVal = ContDist.num(maxVal); }
    /** Probability of the parent distribution below the lower limit (0 when not clipped). */
    public double getMinProb() { return _minClip && _parent != null ? _parent.getCDF(_minVal) : 0d; }
    /** Probability of the parent distribution below the upper limit (1 when not clipped). */
    public double getMaxProb() { return _maxClip && _parent != null ? _parent.getCDF(_maxVal) : 1d; }
}
