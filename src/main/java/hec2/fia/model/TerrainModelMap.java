package hec2.fia.model;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.computations.model.ComputationalGridMap;

/**
 * A computational grid that also gives a name and a coordinate system.
 */
public interface TerrainModelMap extends ComputationalGridMap
{
	String getName();
	CoordinateReferenceSystem getCoordinateReferenceSystem();
	// TODO gap: written from its callers; give it its real behaviour
	public default com.rma.io.RmaFile getFile() { return null; }
	// TODO gap: written from its callers; give it its real behaviour
	public default float[] getElevation(double[] a0, double[] a1) { return null; }
	// TODO gap: written from its callers; give it its real behaviour
	public default double getNoDataValue() { return 0d; }
}
