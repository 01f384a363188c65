/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A data set to validate; a plain one holds no series to show.
 */
package hec.dataui.tx;

public class DataSource {
    public DataSource() {}
    /** The series to validate (none here; TsContainerDataSource holds one). */
    public hec.io.TimeSeriesContainer getTimeSeriesContainer() { return null; }
}
