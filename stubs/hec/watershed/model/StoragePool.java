/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.model;

public class StoragePool extends hec.watershed.model.StudyRegion {
    private hec.map.WorldRegion region;
    public StoragePool() {}
    public void setRegion(hec.map.WorldRegion region) { this.region = region; }
    public void setModified(boolean a0) {}
    public hec.map.WorldRegion getRegion() { return region; }
    public void setStreamId(int a0) {}
}
