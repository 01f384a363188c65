/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Coordinate systems are read from their WKT (a .prj's text) and
 * points converted between them by the projection formulas (geographic, Mercator and the web
 * Pseudo-Mercator EPSG:3857, Transverse Mercator, Lambert conformal conic, Albers equal-area).
 */
package hec.map.crs;

public class CRSException extends java.lang.RuntimeException {
    public CRSException() {}
    public CRSException(java.lang.String a0) { super(a0); }
}
