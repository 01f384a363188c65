package hec2.wat.plugin.sdi.model;

// TODO gap: written from its callers; give it its real behaviour
public class SdiAlt extends hec2.plugin.selfcontained.SelfContainedPluginAlt {
    private java.util.List locations;
    private hec2.wat.plugin.sdi.model.StartYear startYear;
    private hec2.wat.plugin.sdi.model.SdiEventType eventType;
    private java.util.List parameters;
    private int maxSimLifecycles;
    public SdiAlt() {}
    public SdiAlt(java.lang.String a0) {}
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
    public java.util.List getLocations() { return locations; }
    public boolean saveData() { return false; }
    public hec2.wat.plugin.sdi.model.StartYear getStartYear() { return startYear; }
    public java.lang.Object getOtherStartDate() { return null; }
    public hec2.wat.plugin.sdi.model.SdiEventType getEventType() { return eventType; }
    public boolean inputStartsAtZero() { return false; }
    public java.lang.Object getNumRealizations() { return null; }
    public java.lang.Object getNumYearsPerRealization() { return null; }
    public java.lang.Object getNumYearsPerLifecycle() { return null; }
    public void setStartYear(hec2.wat.plugin.sdi.model.StartYear a0) { this.startYear = a0; }
    public void setInputStartsAtZero(boolean a0) {}
    public void setEventType(hec2.wat.plugin.sdi.model.SdiEventType a0) { this.eventType = a0; }
    public hec2.wat.plugin.sdi.model.SdiParameter createParameter(java.lang.String a0) { return null; }
    public hec2.wat.plugin.sdi.model.SdiLocation createLocation(java.lang.String a0, java.lang.String a1) { return null; }
    public void setPrimaryLocationParameter(hec2.wat.plugin.sdi.model.SdiLocation a0, hec2.wat.plugin.sdi.model.SdiParameter a1) {}
    public void setLocations(java.util.List a0) { this.locations = a0; }
    public void setParameters(java.util.List a0) { this.parameters = a0; }
    public java.util.List getParameters() { return parameters; }
    public hec2.wat.plugin.sdi.model.SdiLocation getPrimaryLocation() { return null; }
    public hec2.wat.plugin.sdi.model.SdiParameter getPrimaryParameter() { return null; }
    public hec2.wat.plugin.sdi.model.ValidationResults validateData() { return null; }
    public int getMaxSimLifecycles() { return maxSimLifecycles; }
    public int getMaxSimYearsPerLifeCycle() { return 0; }
    public void setNeedsValidation(boolean a0) {}
    public void setMaxSimLifecycles(int a0) { this.maxSimLifecycles = a0; }
    public void setMaxSimYearsPerLifecycle(int a0) {}
    public void addDefaultParameters() {}
    public boolean saveData(java.lang.Object a0) { return false; }
    public void setOtherStartDate(java.lang.String a0) {}
    public void setNumRealizations(int a0) {}
    public void setNumYearsPerRealization(int a0) {}
    public void setNumYearsPerLifecycle(int a0) {}
    public void setFile(com.rma.io.RmaFile a0) {}
}
