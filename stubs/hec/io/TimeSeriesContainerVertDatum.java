/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.io;

public class TimeSeriesContainerVertDatum extends hec.io.TimeSeriesContainer {
    public TimeSeriesContainerVertDatum() {}
    public void setVerticalDatumContainer(hec.io.VerticalDatumContainer a0) {}
    public void convertVerticalDatumUnits(java.lang.String a0) {}
}
