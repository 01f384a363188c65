/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataexchange.services.data;

public class Idss_timeseries extends hec.dataexchange.services.data.MappedData {
    private java.lang.String timeZone;
    public Idss_timeseries() {}
    public void setPathname(java.lang.String a0) {}
    public void setDataId(java.lang.String a0) {}
    public java.lang.String getDataStoreId() { return null; }
    public void setDataStoreId(java.lang.Object a0) {}
    public java.lang.Object getPathname() { return null; }
    public void setTimeZone(java.lang.String a0) { this.timeZone = a0; }
    public java.lang.String getType() { return null; }
    public java.lang.String getTimeZone() { return timeZone; }
}
