/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class TSRecordProxy extends hec.model.TSRecord {
    public TSRecordProxy() {}
    public <R> R getParent() { return null; }
    public java.lang.String getDSSPathname() { return null; }
    public java.lang.Object getVariableId() { return null; }
    public java.lang.String getUnits() { return null; }
    public void setName(java.lang.Object a0) {}
    public void setParamName(java.lang.Object a0) {}
}
