/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.gce.geotiff;

public class GeoTiffWriteParams {
    public GeoTiffWriteParams() {}
    public void setTilingMode(int a0) {}
    public void setTiling(int a0, int a1) {}
    public void setCompressionMode(int a0) {}
    public void setCompressionType(java.lang.String a0) {}
    public void setCompressionQuality(float a0) {}
}
