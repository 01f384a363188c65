/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public interface TimeSeriesConditionalComparable {
    public default double getValue(hec.model.RunTimeStep a0) { return 0d; }
    public default int compare(hec.model.RunTimeStep a0, double a1) { return 0; }
    public default int compare(hec.model.RunTimeStep a0, hec.model.TimeSeriesConditionalComparable a1) { return 0; }
    public default java.lang.Object getFieldObject(java.lang.reflect.Field a0) { return null; }
    public default boolean setFieldObject(java.lang.reflect.Field a0, java.lang.Object a1) { return false; }
}
