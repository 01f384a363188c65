/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.tms.io;

public class TmsConversion {
    public TmsConversion() {}
    public static hec.map.tms.io.TmsConversion getDefault() { return null; }
    public java.io.File convertToFlt(java.io.File a0) { return null; }
    public java.io.File convertToTms(java.io.File a0) { return null; }
}
