/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A time-series description is six parts
 * delimited by periods, location.parameter.type.interval.duration.version (a CWMS record, such as
 * "Peoria.Flow.Inst.1Hour.0.Obs"); text of any other form (a DSS pathname, say) throws
 * DataSetIllegalArgumentException. toString gives the text back, getParameter its parameter.
 */
package hec.data.tx;

public class DescriptionTx {
    private java.lang.String[] _parts = {"", "", "", "", "", ""};
    public DescriptionTx() {}
    public DescriptionTx(java.lang.String description) {
        java.lang.String[] parts = description == null ? new java.lang.String[0] : description.trim().split("\\.", -1);
        if (parts.length != 6 || java.util.Arrays.asList(parts).contains("")) {
            throw new hec.data.DataSetIllegalArgumentException("Six description items delimited by periods are required: " + description);
        }
        _parts = parts;
    }
    java.lang.String getPart(int i) { return _parts[i]; }
    public hec.data.Parameter getParameter() { return new hec.data.Parameter(_parts[1]); }
    @Override
    public java.lang.String toString() { return java.lang.String.join(".", _parts); }
}
