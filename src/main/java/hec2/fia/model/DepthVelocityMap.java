package hec2.fia.model;

import hec2.fia.computations.model.ComputationalGridMap;

/**
 *
 * Interface for the depth velocity managers.  This identifies these classes
 * so that they can be told apart from other map types. 
 */
public interface DepthVelocityMap extends ComputationalGridMap {
	
}
