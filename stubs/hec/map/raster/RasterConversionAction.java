/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map.raster;

public class RasterConversionAction {
    public RasterConversionAction() {}
    public void setFileOpener(hec.appInterface.FileOpener a0) {}
    public void actionPerformed(java.lang.Object a0) {}
    public void setStartDirectory(java.lang.String a0) {}
    public void setParentFrame(java.lang.Object a0) {}
}
