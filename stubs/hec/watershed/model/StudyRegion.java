/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.model;

public class StudyRegion extends hec.watershed.model.Project implements hec.map.WorldRegionHolder {
    public StudyRegion() {}
    public hec.map.WorldRegion getRegion() { return null; }
    public hec.map.WorldPt getReferencePt() { return null; }
    /** Its region, named and described as it is. */
    public int getRegionCount() { return getRegion() == null ? 0 : 1; }
    public hec.map.WorldRegion getRegion(int a0) { return getRegion(); }
    public java.lang.String getRegionName(int a0) { return getName(); }
    public java.lang.String getRegionDescription(int a0) { return getDescription(); }
}
