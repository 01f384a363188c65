/*
 * Presents the structures held by StructureManager as indexed points with IDs and a coordinate
 * system. Every method delegates to the manager, so one index selects the same structure's point
 * and ID. Points use easting as x and northing as y.
 */
package hec2.fia.simulation.computation;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.computations.PointProvider;
import hec2.fia.model.StructureManager;

import java.awt.geom.Point2D;

public class StructurePointProvider implements PointProvider<Long> {
    
    StructureManager mStrucutreManager;
    
    public StructurePointProvider(StructureManager strucutreManager) {
        mStrucutreManager = strucutreManager;
    }

    @Override 
    public int getNumberPoints() {
        return mStrucutreManager.getObjectCount();
    }

    @Override 
    public Point2D getPointAt(int idx, Point2D point) {
        // A caller can pass a point to reuse; a new Point2D.Double is made only when it passes
        // null.
        if (point == null) {
            point = new Point2D.Double();
        }
        // x is easting and y is northing.
        point.setLocation(mStrucutreManager.getStructEastingAt(idx), mStrucutreManager.getStructNorthingAt(idx));
        return point;
    }

    @Override 
    public Long getIdAt(int idx) {
        return mStrucutreManager.getStructIdAt(idx);
    }

    @Override 
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return mStrucutreManager.getCoordinateReferenceSystem();
    }
}
