/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A DSS time series end of a mapping: its id is the
 * record's pathname.
 */
package hec.dataexchange.services.data;

public class Idss_timeseries extends hec.dataexchange.services.data.MappedData {
    private java.lang.String timeZone;
    public Idss_timeseries() {}
    public void setPathname(java.lang.String pathname) { setDataId(pathname); }
    public void setDataStoreId(java.lang.Object dataStoreId) { setDataStoreId(dataStoreId == null ? null : java.lang.String.valueOf(dataStoreId)); }
    public java.lang.Object getPathname() { return getDataId(); }
    public void setTimeZone(java.lang.String timeZone) { this.timeZone = timeZone; }
    /** The DSS data type the mapping gives its record (INST-VAL ...): none is kept, so the record keeps its own. */
    public java.lang.String getType() { return null; }
    public java.lang.String getElementName() { return "dss-timeseries"; }
    public java.lang.String getTimeZone() { return timeZone; }
}
