/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.stats;

public class ClipData {
    public ClipData() {}
    public boolean hasMinClip() { return false; }
    public double getMinVal() { return 0d; }
    public boolean hasMaxClip() { return false; }
    public double getMaxVal() { return 0d; }
    public void setMinClip(java.lang.Object a0) {}
    public void setMinVal(java.lang.Object a0) {}
    public void setMaxClip(java.lang.Object a0) {}
    public void setMaxVal(java.lang.Object a0) {}
    public double getMinProb() { return 0d; }
    public double getMaxProb() { return 0d; }
}
