/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.data;

public class ModelPluginTimeSeries extends hec.dataexchange.services.data.ModelPluginMappedData {
    private java.lang.String runId;
    private java.lang.String modelPluginId;
    private java.lang.String modelAlternativeId;
    public ModelPluginTimeSeries() {}
    public void setRunId(java.lang.String a0) { this.runId = a0; }
    public void setLocationId(java.lang.String a0) {}
    public void setParameterId(java.lang.String a0) {}
    public void setModelPluginId(java.lang.String a0) { this.modelPluginId = a0; }
    public java.lang.String getRunId() { return runId; }
    public java.lang.String getModelPluginId() { return modelPluginId; }
    public java.lang.String getModelAlternativeId() { return modelAlternativeId; }
    public java.lang.String getPathname() { return null; }
    public void getDataLocations(java.util.List a0, java.util.List a1, java.util.List a2, java.util.List a3) {}
    public java.lang.String getLocationId() { return null; }
    public java.lang.String getParameterId() { return null; }
    public void setModelAlternativeId(java.lang.String a0) { this.modelAlternativeId = a0; }
    public void setDataStoreId(java.lang.String a0) {}
}
