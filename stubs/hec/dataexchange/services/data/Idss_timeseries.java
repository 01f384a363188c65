/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A DSS time series end of a mapping: its id is the
 * record's pathname.
 */
package hec.dataexchange.services.data;

public class Idss_timeseries extends hec.dataexchange.services.data.MappedData {
    private java.lang.String timeZone;
    public Idss_timeseries() {}
    public void setPathname(java.lang.String a0) { setDataId(a0); }
    public void setDataStoreId(java.lang.Object a0) { setDataStoreId(a0 == null ? null : java.lang.String.valueOf(a0)); }
    public java.lang.Object getPathname() { return getDataId(); }
    public void setTimeZone(java.lang.String a0) { this.timeZone = a0; }
    /** The DSS data type the mapping gives its record (INST-VAL ...): none is kept, so the record keeps its own. */
    public java.lang.String getType() { return null; }
    public java.lang.String getElementName() { return "dss-timeseries"; }
    public java.lang.String getTimeZone() { return timeZone; }
}
