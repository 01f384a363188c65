/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class StreamNode extends hec.lang.NamedType {
    public StreamNode() {}
    public hec.model.StreamJunction getJunction() { return null; }
    public hec.model.StreamElement getStream() { return null; }
    public double getStation() { return 0d; }
}
