/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A collection of time series (one per
 * collection sequence of the pathname), kept in the order they were added, for a store to
 * write as one set (getTimeSeriesContainers).
 */
package hec.io;

public class TimeSeriesCollectionContainer {
    public java.lang.String fullName;
    public java.lang.String fileName;
    private final java.util.List<TimeSeriesContainer> _containers = new java.util.ArrayList<>();
    public TimeSeriesCollectionContainer() {}
    public void add(hec.io.TimeSeriesContainer a0) { _containers.add(a0); }
    /** Ends the adding: the members are put in pathname order. */
    public void finishedAdding()
    {
        _containers.sort(java.util.Comparator.comparing(t -> String.valueOf(t.fullName)));
    }
    public java.util.List<TimeSeriesContainer> getTimeSeriesContainers() { return _containers; }
}
