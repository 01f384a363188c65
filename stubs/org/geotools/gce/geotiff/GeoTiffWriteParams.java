/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * GeoTIFF write parameters: tiling and compression kept in a TIFF ImageWriteParam (the JDK's).
 */
package org.geotools.gce.geotiff;

public class GeoTiffWriteParams extends org.geotools.coverage.grid.io.imageio.GeoToolsWriteParams {
    public GeoTiffWriteParams() {
        adaptee = javax.imageio.ImageIO.getImageWritersByFormatName("tiff").next().getDefaultWriteParam();
    }
    public void setTilingMode(int mode) { adaptee.setTilingMode(mode); }
    public void setTiling(int tileWidth, int tileHeight) { adaptee.setTiling(tileWidth, tileHeight, 0, 0); }
    public void setCompressionMode(int mode) { adaptee.setCompressionMode(mode); }
    public void setCompressionType(java.lang.String compressionType) { adaptee.setCompressionType(compressionType); }
    public void setCompressionQuality(float quality) { adaptee.setCompressionQuality(quality); }
}
