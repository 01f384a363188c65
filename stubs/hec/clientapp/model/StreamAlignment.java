/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.clientapp.model;

public class StreamAlignment {
    public StreamAlignment() {}
    public hec.model.StreamElement findReach(java.lang.String a0) { return null; }
    public hec.model.StreamElement findNearestReach(hec.map.WorldPt a0, hec.map.WorldPt a1) { return null; }
    public void readFile(hec.io.Identifier a0) {}
}
