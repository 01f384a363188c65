/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A CWMS database time series end of a mapping.
 */
package hec.dataexchange.services.data;

public class Icwms_timeseries extends hec.dataexchange.services.data.MappedData {
    public Icwms_timeseries() {}
    public java.lang.String getElementName() { return "cwms-timeseries"; }
}
