/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.data;

public class ModelPluginGrids extends hec.dataexchange.services.data.ModelPluginMappedData {
    private java.lang.String pathname;
    public ModelPluginGrids() {}
    public java.lang.String getPathname() { return pathname; }
    public void getDataLocations(java.util.List a0, java.util.List a1, java.util.List a2, java.util.List a3) {}
    public java.lang.String getDataId() { return null; }
    public java.lang.String getRunId() { return null; }
    public java.lang.String getModelPluginId() { return null; }
    public java.lang.String getModelAlternativeId() { return null; }
    public java.lang.String getLocationId() { return null; }
    public java.lang.String getParameterId() { return null; }
    public void setPathname(java.lang.String a0) { this.pathname = a0; }
}
