/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * GeoTIFF write parameters: tiling and compression kept in a TIFF ImageWriteParam (the JDK's).
 */
package org.geotools.gce.geotiff;

public class GeoTiffWriteParams extends org.geotools.coverage.grid.io.imageio.GeoToolsWriteParams {
    public GeoTiffWriteParams() {
        adaptee = javax.imageio.ImageIO.getImageWritersByFormatName("tiff").next().getDefaultWriteParam();
    }
    public void setTilingMode(int a0) { adaptee.setTilingMode(a0); }
    public void setTiling(int a0, int a1) { adaptee.setTiling(a0, a1, 0, 0); }
    public void setCompressionMode(int a0) { adaptee.setCompressionMode(a0); }
    public void setCompressionType(java.lang.String a0) { adaptee.setCompressionType(a0); }
    public void setCompressionQuality(float a0) { adaptee.setCompressionQuality(a0); }
}
