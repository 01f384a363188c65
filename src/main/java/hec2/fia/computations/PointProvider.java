package hec2.fia.computations;

// TODO gap: written from its callers; give it its real behaviour
public interface PointProvider<T> {
    public default int getNumberPoints() { return 0; }
    public default java.awt.geom.Point2D getPointAt(int a0, java.awt.geom.Point2D a1) { return null; }
    public default T getIdAt(int a0) { return null; }
    public default hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return null; }
}
