/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class TSRecord {
    public TSRecord() {}
    public java.lang.String getDSSFilename() { return null; }
    public java.lang.String getDSSPathname() { return null; }
    public void setDSSPathname(java.io.Serializable a0) {}
    public void setDSSFilename(java.lang.Object a0) {}
    public java.lang.Object getVariableId() { return null; }
    public java.lang.String getName() { return null; }
    public java.lang.String getParamName() { return null; }
}
