/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: the kinds of extract group, time series and
 * gridded data, each with its text and the mapping type of its XML ("ts-mapping",
 * "grid-mapping", the types RTS's extract group panel reads).
 */
package hec.dataexchange.services.io;

public enum ExtractGroupType {
    TIMESERIES("Time Series", "ts-mapping"), GRIDDED_DATA("Gridded Data", "grid-mapping");
    private final java.lang.String text;
    private final java.lang.String xmlType;
    ExtractGroupType(java.lang.String text, java.lang.String xmlType) { this.text = text; this.xmlType = xmlType; }
    public java.lang.String getXmlType() { return xmlType; }
    public java.lang.String toString() { return text; }
}
