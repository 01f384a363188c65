/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dashboard.iface;

public interface ComponentType {
    public default hec.dashboard.iface.ComponentCategory getCategory() { return null; }
    public default java.lang.String getName() { return null; }
    public default javax.swing.ImageIcon getImageIcon() { return null; }
    public default java.lang.String getIconText() { return null; }
    public default java.lang.String getDirectory() { return null; }
}
