/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.appInterface;

public class MapWorkspace extends hec.appInterface.Workspace {
    private boolean growToExtents;
    public MapWorkspace() {}
    public boolean getGrowToExtents() { return growToExtents; }
    public void setGrowToExtents(boolean growToExtents) { this.growToExtents = growToExtents; }
}
