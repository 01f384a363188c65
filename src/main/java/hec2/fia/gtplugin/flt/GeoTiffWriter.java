package hec2.fia.gtplugin.flt;

// TODO gap: written from its callers; give it its real behaviour
public class GeoTiffWriter {
    public GeoTiffWriter() {}
    public GeoTiffWriter(javax.imageio.stream.ImageOutputStream a0) {}
    public void dispose() {}
    public void setNoData(java.lang.Object a0) {}
    public javax.imageio.metadata.IIOMetadata createGeoTiffIIOMetadata(it.geosolutions.imageioimpl.plugins.tiff.TIFFImageWriter a0, javax.imageio.ImageTypeSpecifier a1, org.geotools.coverage.grid.io.imageio.geotiff.GeoTiffIIOMetadataEncoder a2, java.lang.Object a3) { return null; }
}
