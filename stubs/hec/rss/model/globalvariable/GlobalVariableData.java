/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.rss.model.globalvariable;

public class GlobalVariableData {
    private double name;
    private java.lang.Object description;
    private java.lang.String dSSPathname;
    private java.lang.Object dSSFilename;
    public GlobalVariableData() {}
    public java.lang.Object getType() { return null; }
    public java.lang.Object getIndex() { return null; }
    public void copyInto(hec.rss.model.globalvariable.GlobalVariableData a0) {}
    public double getName() { return name; }
    public java.lang.Object getDescription() { return description; }
    public java.lang.String getDSSPathname() { return dSSPathname; }
    public boolean loadData() { return false; }
    public java.lang.Object getDSSFilename() { return dSSFilename; }
    public void setName(double a0) { this.name = a0; }
    public void setDescription(java.lang.Object a0) { this.description = a0; }
    public void setDSSPathname(java.lang.String a0) { this.dSSPathname = a0; }
    public void setDSSFilename(java.lang.Object a0) { this.dSSFilename = a0; }
}
