/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A coordinate system as CoordinateTransform
 * takes it: it carries the coordinate reference system it stands for (none for a plain one).
 */
package hec.map.transform;

public class CoordinateInfo {
    private hec.map.crs.CoordinateReferenceSystem coordinateReferenceSystem;
    public CoordinateInfo() {}
    public CoordinateInfo(hec.map.crs.CoordinateReferenceSystem crs) { coordinateReferenceSystem = crs; }
    public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return coordinateReferenceSystem; }
    /** The projected system's linear unit ("U.S. Feet", "Feet" or "Meters"); null for a geographic or no system. */
    public java.lang.String getUnits() {
        java.lang.String w = coordinateReferenceSystem != null ? coordinateReferenceSystem.toWKT() : null;
        if (w == null || !w.trim().startsWith("PROJCS")) return null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("UNIT\\s*\\[\\s*\"[^\"]*\"\\s*,\\s*([-0-9.eE+]+)").matcher(w);
        double f = m.find(java.lang.Math.max(w.indexOf("PROJECTION"), 0)) ? java.lang.Double.parseDouble(m.group(1)) : 1;
        return java.lang.Math.abs(f - 1200.0 / 3937) < 1e-9 ? "U.S. Feet" : java.lang.Math.abs(f - 0.3048) < 1e-9 ? "Feet" : "Meters";
    }
    public java.lang.String getType() { return null; }
}
