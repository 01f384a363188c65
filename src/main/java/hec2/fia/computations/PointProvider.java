package hec2.fia.computations;

import hec.map.crs.CoordinateReferenceSystem;

import java.awt.geom.Point2D;

/**
 * The locations a computation runs at, each with the id of the object there.
 */
public interface PointProvider<T>
{
	/**
	 * Valid indexes for getPointAt and getIdAt run from 0 to getNumberPoints() - 1.
	 */
	int getNumberPoints();

	/** fills pt (a new point when null) with the location of point idx and returns it */
	Point2D getPointAt(int idx, Point2D pt);

	T getIdAt(int idx);

	/**
	 * The system the points' x and y are given in.
	 */
	CoordinateReferenceSystem getCoordinateReferenceSystem();
}
