/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * The GeoTIFF fields of an image: ModelPixelScale (33550), ModelTiepoint (33922), and the geo keys
 * in GeoKeyDirectory (34735) with their text in GeoAsciiParams (34737); assignTo adds them to a
 * TIFF directory.
 */
package org.geotools.coverage.grid.io.imageio.geotiff;

import javax.imageio.plugins.tiff.GeoTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;

public class GeoTiffIIOMetadataEncoder {
    private double[] _pixelScale;
    private double[] _tiePoint;
    /** key id, tag holding the value (0: the value itself), count, value or offset */
    private final java.util.List<int[]> _keys = new java.util.ArrayList<>();
    private final java.lang.StringBuilder _ascii = new java.lang.StringBuilder();
    public GeoTiffIIOMetadataEncoder() {}
    public void setModelPixelScale(double x, double y) { _pixelScale = new double[]{x, y, 0}; }
    /** Raster point (i, j, k) lies at world point (x, y, z). */
    public void setModelTiePoint(double i, double j, double k, double x, double y, double z) { _tiePoint = new double[]{i, j, k, x, y, z}; }
    public void addGeoShortParam(int key, int value) { _keys.add(new int[]{key, 0, 1, value}); }
    public void addGeoAscii(int key, java.lang.String text) {
        _keys.add(new int[]{key, GeoTIFFTagSet.TAG_GEO_ASCII_PARAMS, text.length() + 1, _ascii.length()});
        _ascii.append(text).append('|');
    }
    public void assignTo(TIFFDirectory dir) {
        GeoTIFFTagSet tags = GeoTIFFTagSet.getInstance();
        if (_pixelScale != null) dir.addTIFFField(new TIFFField(tags.getTag(GeoTIFFTagSet.TAG_MODEL_PIXEL_SCALE), TIFFTag.TIFF_DOUBLE, 3, _pixelScale));
        if (_tiePoint != null) dir.addTIFFField(new TIFFField(tags.getTag(GeoTIFFTagSet.TAG_MODEL_TIE_POINT), TIFFTag.TIFF_DOUBLE, 6, _tiePoint));
        if (_keys.isEmpty()) return;
        _keys.sort(java.util.Comparator.comparingInt(k -> k[0]));
        char[] directory = new char[4 + 4 * _keys.size()];
        directory[0] = 1; // directory version
        directory[1] = 1; // key revision 1.0
        directory[3] = (char) _keys.size();
        for (int i = 0; i < _keys.size(); i++) {
            for (int j = 0; j < 4; j++) directory[4 + 4 * i + j] = (char) _keys.get(i)[j];
        }
        dir.addTIFFField(new TIFFField(tags.getTag(GeoTIFFTagSet.TAG_GEO_KEY_DIRECTORY), TIFFTag.TIFF_SHORT, directory.length, directory));
        if (_ascii.length() > 0) dir.addTIFFField(new TIFFField(tags.getTag(GeoTIFFTagSet.TAG_GEO_ASCII_PARAMS), TIFFTag.TIFF_ASCII, 1, new java.lang.String[]{_ascii.toString()}));
    }
}
