/*
 * Stand-in for a library that no package registry serves, written from this project's callers: the
 * glyph the map glyph factory makes for a grid (AiDemBaseMap), the inner glyph of FIA's terrain and
 * depth-grid layers. It answers the grid's minimum, maximum and no-data value and its value under a
 * point of the map panel; it draws nothing.
 */
package hec.map.aidem;

public class AiDemGlyph extends hec.map.MapGlyph implements hec.map.ElevationGlyph {
    public AiDemGlyph(hec.map.MapPanel a0, AiDemBaseMap a1) { super(a0, a1); }
    private AiDemBaseMap grid() { return (AiDemBaseMap) getMap(); }
    public double getMaximumElevation() { return grid().getMaximumElevation(); }
    public double getMinimumElevation() { return grid().getMinimumElevation(); }
    public double getNoDataValue() { return grid().getNoDataValue(); }
    /** The grid's value under the panel's point (the no-data value off the grid). */
    public float getElevationAt(int a0, int a1) {
        hec.map.WorldPt wp = transformPointToWorld(new hec.map.LocalPt(a0, a1));
        if (wp == null) return (float) getNoDataValue();
        return grid().getElevation(transformPoint(wp, hec.map.DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem(), grid().getCoordinateReferenceSystem()));
    }
}
