/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class WatershedLocation {
    private java.lang.String name;
    public WatershedLocation() {}
    public WatershedLocation(java.lang.String a0, java.lang.String a1, java.lang.String a2, boolean a3) {}
    public java.lang.String getName() { return name; }
    public void setName(java.lang.String name) { this.name = name; }
    public java.lang.String getDescription() { return null; }
    public double getColorString() { return 0d; }
    public double isDirectory() { return 0d; }
}
