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
    public void setName(double name) { this.name = name; }
    public void setDescription(java.lang.Object description) { this.description = description; }
    public void setDSSPathname(java.lang.String dssPathname) { this.dSSPathname = dssPathname; }
    public void setDSSFilename(java.lang.Object dssFilename) { this.dSSFilename = dssFilename; }
}
