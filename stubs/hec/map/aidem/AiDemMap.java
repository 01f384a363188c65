/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. ESRI float grids (.flt with its .hdr) and GeoTIFF grids (.tif) are read for real: value at a
 * point, cell size, extent, no-data value, minimum and maximum.
 */
package hec.map.aidem;

public class AiDemMap extends hec.map.aidem.AiDemBaseMap implements hec.map.ElevationMap {
    public AiDemMap() {}
    /** On a MapIdentifier, an Identifier or a path of the .flt. */
    public AiDemMap(java.lang.Object a0) { setMapIdentifier(a0 instanceof hec.map.MapIdentifier ? (hec.map.MapIdentifier) a0 : new hec.map.MapIdentifier(a0)); }
    public AiDemMap(java.lang.String a0) { this((java.lang.Object) a0); }
    public void setFileOpener(java.lang.Object a0) {}
    public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() {
        java.lang.String p = getMapIdentifier() != null ? getMapIdentifier().getPath() : null;
        java.io.File prj = p != null ? new java.io.File(p.replaceFirst("\\.[^./\\\\]*$", "") + ".prj") : null;
        try {
            return prj != null && prj.isFile() ? hec.map.crs.CRS.getDefault().parseWkt(new java.lang.String(java.nio.file.Files.readAllBytes(prj.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1)) : null;
        } catch (java.io.IOException ex) {
            return null;
        }
    }
    public hec.map.WorldRect getExtent() { return super.getExtent(); }
    public void setExtent(hec.map.WorldRect a0) { super.setExtent(a0); }
    public void unload() { super.unload(); }
    public java.lang.String getName() { return super.getName(); }
}
