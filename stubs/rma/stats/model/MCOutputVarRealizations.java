/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.stats.model;

public class MCOutputVarRealizations extends rma.stats.model.MCVarRealizations {
    private rma.stats.model.MCVarSavePolicy savePolicy;
    public MCOutputVarRealizations() {}
    public MCOutputVarRealizations(java.lang.String a0, hec.io.DSSIdentifier a1, int a2, boolean a3, boolean a4, java.lang.String a5, double a6, boolean a7, double a8, double a9) {}
    public void flushVariate() {}
    public void setSavePolicy(rma.stats.model.MCVarSavePolicy a0) { this.savePolicy = a0; }
    public void setRandomTable(rma.stats.model.DoubleRandomArray a0) {}
    public void setRealization(int a0) {}
    public void setVariate(double a0) {}
    public void saveVariate() {}
    public rma.stats.model.MCVarSavePolicy getSavePolicy() { return savePolicy; }
}
