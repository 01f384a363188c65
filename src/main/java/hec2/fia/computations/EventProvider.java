package hec2.fia.computations;

import hec.map.crs.CoordinateReferenceSystem;

/**
 * Gives the events at a set of points (x, y and optional z in the given reference system). The
 * iterator hands out one list of events at a time, in point order, and null when all are given.
 */
public interface EventProvider
{
	/**
	 * Index i of xpoints, ypoints and zpoints is one point. zpoints holds the optional z.
	 */
	EventIterator<java.util.List<Event>> getEvents(double[] xpoints, double[] ypoints, double[] zpoints, CoordinateReferenceSystem crs);

	public interface EventIterator<T>
	{
		/** the next item, or null when there are no more */
		T next();
	}
}
