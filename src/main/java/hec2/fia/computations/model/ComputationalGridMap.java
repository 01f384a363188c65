package hec2.fia.computations.model;

// TODO gap: written from its callers; give it its real behaviour
public interface ComputationalGridMap {
}
