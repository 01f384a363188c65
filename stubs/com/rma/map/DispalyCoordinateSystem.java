/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.map;

public class DispalyCoordinateSystem {
    private static final DispalyCoordinateSystem DEFAULT = new DispalyCoordinateSystem();
    private hec.map.crs.CoordinateReferenceSystem coordinateReferenceSystem;
    public DispalyCoordinateSystem() {}
    /** The coordinate system the maps are displayed in (one for the application). */
    public static com.rma.map.DispalyCoordinateSystem getDefault() { return DEFAULT; }
    public void setCoordinateReferenceSystem(hec.map.crs.CoordinateReferenceSystem coordinateReferenceSystem) { this.coordinateReferenceSystem = coordinateReferenceSystem; }
    public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return coordinateReferenceSystem; }
}
