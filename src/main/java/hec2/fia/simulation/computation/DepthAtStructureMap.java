package hec2.fia.simulation.computation;

import java.util.Map;

/**
 * Implementation of DepthProvider that uses a Map given to the constructor for it's
 * internal lookup for the function getDepth(id).  The id is the structure id number
 * the value is the depth at the structure.
 *
 */
public class DepthAtStructureMap implements LifeSimComputation.DepthProvider
{
	private final Map <Long, Double> _map;

	/**
	 * The depth map is a map that links the structure id field to the depth at the structure.
	 * This object is passed to the life simulation computation object.  It is used to determine
	 * depth based on the structure parameter.
	 * @param map - structure id to depth at the structure
	 */
	public DepthAtStructureMap(Map<Long, Double> map)
	{
		_map = map;
	}

	/**
	 * Used by the life simulation computation object.  It returns the depth at the
	 * given structure id long.
	 */
	@Override
	public double getDepth(long structureId)
	{
		// Unboxed lookup. A structure id missing from the map, or mapped to null, gives
		// NEGATIVE_INFINITY instead of throwing.
		Double obj = _map.get(structureId);
		return obj != null ? obj.doubleValue() : Double.NEGATIVE_INFINITY;
	}

}
