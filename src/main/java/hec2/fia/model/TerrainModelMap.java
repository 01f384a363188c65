/*
 * Contract for terrain sources used by computations: a name, coordinate system and backing file,
 * plus batch elevation lookup and a no-data marker.
 */
package hec2.fia.model;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.computations.model.ComputationalGridMap;

public interface TerrainModelMap extends ComputationalGridMap
{
	String getName();
	CoordinateReferenceSystem getCoordinateReferenceSystem();
	com.rma.io.RmaFile getFile();
	float[] getElevation(double[] northing, double[] easting);
	double getNoDataValue();
}
