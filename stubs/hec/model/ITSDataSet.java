/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class ITSDataSet {
    public ITSDataSet() {}
    public hec.map.Pts getTSRecords() { return null; }
    public hec.model.TSRecord createTSRecord(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) { return null; }
}
