/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.model;

public class DxForecastCallable {
    public DxForecastCallable() {}
    public void initialize(java.util.Map a0) {}
    public void setExtract(boolean a0) {}
    public void setDataExchangeConfiguration(hec.dataexchange.services.data.DataExchangeConfiguration a0) {}
    public void setDefaultStartDate(java.util.Date a0) {}
    public void setDefaultEndDate(java.util.Date a0) {}
    public void setForecastName(java.lang.String a0) {}
    public void setForecastDirectory(java.lang.String a0) {}
    public void setWatershedDir(java.lang.String a0) {}
    public void setExchangeFlaggedMappingsOnly(boolean a0) {}
    public void setExchangeChangedDataOnly(boolean a0) {}
    public java.util.Map call() { return null; }
}
