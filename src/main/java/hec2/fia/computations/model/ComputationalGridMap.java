package hec2.fia.computations.model;

/**
 * A grid a computation samples at its points (terrain, depth, arrival time, duration, depth x
 * velocity).
 */
public interface ComputationalGridMap
{
}
