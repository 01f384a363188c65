/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.data;

public class ModelPluginMappedData extends hec.dataexchange.services.data.MappedData {
    private java.lang.String pathname;
    private java.lang.String modelPluginId;
    private java.lang.String modelAlternativeId;
    private java.lang.String locationId;
    private java.lang.String parameterId;
    private java.lang.String dataId;
    private java.lang.String runId;
    public ModelPluginMappedData() {}
    public java.lang.String getPathname() { return pathname; }
    public void getDataLocations(java.util.List a0, java.util.List a1, java.util.List a2, java.util.List a3) {}
    public java.lang.String getModelPluginId() { return modelPluginId; }
    public java.lang.String getModelAlternativeId() { return modelAlternativeId; }
    public java.lang.String getLocationId() { return locationId; }
    public java.lang.String getParameterId() { return parameterId; }
    public void setDataId(java.lang.String a0) { this.dataId = a0; }
    public java.lang.String getDataId() { return dataId; }
    public void setDataLocations(java.lang.String[] a0, java.lang.String[] a1, java.lang.String[] a2, java.lang.String[] a3) {}
    public void setPathname(java.lang.String a0) { this.pathname = a0; }
    public void setModelPluginId(java.lang.String a0) { this.modelPluginId = a0; }
    public void setModelAlternativeId(java.lang.String a0) { this.modelAlternativeId = a0; }
    public void setLocationId(java.lang.String a0) { this.locationId = a0; }
    public void setParameterId(java.lang.String a0) { this.parameterId = a0; }
    public java.lang.String getRunId() { return runId; }
    public void setRunId(java.lang.String a0) { this.runId = a0; }
    public void setDataStoreId(java.lang.Object a0) {}
}
