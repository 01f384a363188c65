/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. The coordinate system maps are drawn in: the current project's (none when
 * it has none, and then nothing is converted).
 */
package hec.map;

public class DisplayCoordinateReferenceSystem {
    private static final DisplayCoordinateReferenceSystem DEFAULT = new DisplayCoordinateReferenceSystem();
    public DisplayCoordinateReferenceSystem() {}
    public static hec.map.DisplayCoordinateReferenceSystem getDefault() { return DEFAULT; }
    public hec.map.crs.CoordinateReferenceSystem getCoordinateRefereceSystem() {
        com.rma.model.Project p = com.rma.model.Project.getCurrentProject();
        return p != null ? p.getCoordinateReferenceSystem() : null;
    }
}
