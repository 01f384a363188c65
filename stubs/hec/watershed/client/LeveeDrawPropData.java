/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.client;

public interface LeveeDrawPropData {
    public default int getLeveeWidth() { return 0; }
    public default java.awt.Color getFillColor() { return null; }
    public default java.awt.Color getOutlineColor() { return null; }
}
