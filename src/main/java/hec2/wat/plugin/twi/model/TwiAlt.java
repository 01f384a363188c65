package hec2.wat.plugin.twi.model;

// TODO gap: written from its callers; give it its real behaviour
public class TwiAlt extends hec2.plugin.selfcontained.SelfContainedPluginAlt {
    public TwiAlt() {}
    public TwiAlt(java.lang.String a0) {}
    public boolean isModified() { return false; }
    public com.rma.io.RmaFile getFile() { return null; }
    public void setComputeOptions(hec2.wat.model.ComputeOptions a0) {}
    public void addComputeListener(com.rma.model.ComputeProgressListener a0) {}
    public boolean compute() { return false; }
    public void removeComputeProgressListener(com.rma.model.ComputeProgressListener a0) {}
    public java.util.List getDataLocations(int a0, java.lang.String a1) { return null; }
    public boolean setDataLocations(java.util.List a0) { return false; }
    public java.util.List getAvailOutputVariables() { return null; }
    public java.util.List getAvailSaveFlagVariables() { return null; }
    public java.util.List getAvailConvVariables() { return null; }
    public boolean computeTrackableVariables(java.util.List a0) { return false; }
    public java.lang.String getName() { return null; }
    public boolean saveData() { return false; }
    public boolean saveData(java.lang.Object a0) { return false; }
    public void setName(java.lang.String a0) {}
    public void setDescription(java.lang.String a0) {}
    public void setFile(com.rma.io.RmaFile a0) {}
}
