package hec2.fia.model;

import hec2.fia.computations.model.ComputationalGridMap;

/**
 * Should just be the same operations as the base implementation for now so the interface doesn't need to declare any
 * methods. Just make this interface a marker the implementing classes and identify operations that can be done on a
 * generic level that way w/o casts.
 */
public interface InundationMap extends ComputationalGridMap {
}
