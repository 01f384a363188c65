/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.aidem;

public class AiDemFltMap {
    public AiDemFltMap() {}
    public AiDemFltMap(hec.map.MapIdentifier a0) {}
    public void load() throws java.io.IOException {}
    public void setNoDataValue(double a0) {}
    public void setLowerLeftCorner(hec.map.WorldPt a0) {}
    public void setAreaSize(int a0, int a1) {}
    public void setCellSize(double a0) {}
    public hec.map.WorldRect getExtent() { return null; }
    public boolean setElevation(hec.map.WorldPt a0, float a1) { return false; }
    public void setFileOpener(java.lang.Object a0) {}
}
