package hec2.fia.model;

import hec2.fia.computations.model.ComputationalGridMap;

/**
 * Arrival time grid interface for use in the computational grid engine. As of
 * now, it is identical to its parent.
 * @see hec2.fia.computations.model.ComputationalGridMap
 */
public interface ArrivalTimeMap extends ComputationalGridMap
{
}
