package hec2.rts.dashboard.io;

// TODO gap: written from its callers; give it its real behaviour
public class TimeSeriesContainerSerializer {
    public TimeSeriesContainerSerializer() {}
}
