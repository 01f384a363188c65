package hec2.fia.computations;

// TODO gap: written from its callers; give it its real behaviour
public interface EventProvider {
    EventIterator<java.util.List<Event>> getEvents(double[] xpoints, double[] ypoints, double[] zpoints, hec.map.crs.CoordinateReferenceSystem crs);

    public interface EventIterator<T> {
        T next();
    }
}
