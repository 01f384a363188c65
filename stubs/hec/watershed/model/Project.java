/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A study project: its type is its
 * class's name, its label that class's simple name in words ("Other Project"); other bodies do
 * nothing useful: they return defaults (0, false, null).
 */
package hec.watershed.model;

public class Project extends hec.model.AbstractDataObject {
    public Project() {}
    public void setIsExisting(boolean a0) {}
    public void save() {}
    public java.lang.Object getType() { return getClass().getName(); }
    public java.lang.String getLabelName() { return getClass().getSimpleName().replaceAll("(?<=[a-z])(?=[A-Z])", " "); }
    public java.lang.String getStreamName() { return null; }
    public java.lang.String getStreamAlignmentName() { return null; }
    /** The index of the reach it lies on (-1: none). */
    public int getStreamIndex() { return -1; }
    public java.lang.Object getUserDisplayedType() { return getLabelName(); }
}
