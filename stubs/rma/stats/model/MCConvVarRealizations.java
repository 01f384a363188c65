/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.stats.model;

public class MCConvVarRealizations {
    private rma.stats.model.MCVarSavePolicy savePolicy;
    public MCConvVarRealizations() {}
    public MCConvVarRealizations(java.lang.String a0, hec.io.DSSIdentifier a1, int a2, boolean a3, double a4, double a5) {}
    public void flushVariate() {}
    public void setRandomTable(rma.stats.model.DoubleRandomArray a0) {}
    public void setSavePolicy(rma.stats.model.MCVarSavePolicy a0) { this.savePolicy = a0; }
    public void setRealization(int a0) {}
    public void setVariate(float a0) {}
    public void saveVariate() {}
    public boolean hasConverged() { return false; }
    public rma.stats.model.MCVarSavePolicy getSavePolicy() { return savePolicy; }
}
