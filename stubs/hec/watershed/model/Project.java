/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.model;

public class Project extends hec.model.AbstractDataObject {
    public Project() {}
    public void setIsExisting(boolean a0) {}
    public void save() {}
    public java.lang.Object getType() { return null; }
    public java.lang.String getLabelName() { return null; }
    public java.lang.String getStreamName() { return null; }
    public java.lang.String getStreamAlignmentName() { return null; }
    public java.lang.String getStreamIndex() { return null; }
    public java.lang.Object getUserDisplayedType() { return null; }
}
