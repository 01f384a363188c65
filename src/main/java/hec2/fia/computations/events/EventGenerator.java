package hec2.fia.computations.events;

// TODO gap: written from its callers; give it its real behaviour
public class EventGenerator implements hec2.fia.computations.EventProvider {
    public static java.util.List END_OF_QUEUE;
    public EventGenerator() {}
    protected void runGenerator(double[] a0, double[] a1, double[] a2, hec.map.crs.CoordinateReferenceSystem a3) {}
    public hec2.fia.computations.EventProvider.EventIterator<java.util.List<hec2.fia.computations.Event>> getEvents(double[] a0, double[] a1, double[] a2, hec.map.crs.CoordinateReferenceSystem a3) { return null; }
    public void addEventList(java.lang.Object a0) {}
}
