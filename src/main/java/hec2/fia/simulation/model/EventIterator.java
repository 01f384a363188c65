package hec2.fia.simulation.model;

// TODO gap: written from its callers; give it its real behaviour
public interface EventIterator<T> {
}
