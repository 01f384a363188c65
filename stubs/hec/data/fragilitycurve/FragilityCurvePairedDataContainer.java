/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.data.fragilitycurve;

public class FragilityCurvePairedDataContainer {
    private hec.io.PairedDataContainer pairedDataContainer;
    private java.lang.String failureModeName;
    private java.lang.Object breachMethod;
    public FragilityCurvePairedDataContainer() {}
    public FragilityCurvePairedDataContainer(hec.data.fragilitycurve.FragilityCurvePairedDataContainer a0) {}
    public void initialize(java.lang.String a0, hec.io.DSSIdentifier a1, hec.heclib.dss.DSSPathname a2, int a3) {}
    public hec.io.PairedDataContainer getPairedDataContainer() { return pairedDataContainer; }
    public void setPairedDataContainer(hec.io.PairedDataContainer a0) { this.pairedDataContainer = a0; }
    public void updatePDCFields(java.lang.String a0) {}
    public java.lang.Object getFilename() { return null; }
    public <R> R getFullname() { return null; }
    public void setFilename(java.lang.String a0) {}
    public void setFailureModeName(java.lang.String a0) { this.failureModeName = a0; }
    public void setSampledDuration(java.lang.Double a0) {}
    public void setSampledProbabilityAndElevation(double a0, double a1) {}
    public boolean successfullyReadPDC() { return false; }
    public double getBreachElevation() { return 0d; }
    public java.lang.Double getDurationInHours() { return null; }
    public java.lang.String getPathname() { return null; }
    public java.lang.String getFailureModeName() { return failureModeName; }
    public java.lang.Object getBreachMethod() { return breachMethod; }
    public double getBreachProbability() { return 0d; }
    public void setFullname(java.lang.String a0) {}
    public void setVersion(java.lang.String a0) {}
    public void setBreachMethod(java.lang.Object a0) { this.breachMethod = a0; }
}
