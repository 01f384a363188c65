package hec2.fia.gtplugin.flt;

// TODO gap: written from its callers; give it its real behaviour
public class FltImageCoverageReader {
    public FltImageCoverageReader() {}
    public FltImageCoverageReader(java.lang.String a0) {}
    public void setDefaultCoordinateReferenceSystem(org.opengis.referencing.crs.CoordinateReferenceSystem a0) {}
    public org.geotools.coverage.grid.GridCoverage2D read(java.lang.Object a0) { return null; }
    public java.lang.Object getNoData() { return null; }
    public hec.map.crs.CoordinateReferenceSystem getCrs() { return null; }
}
