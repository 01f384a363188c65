/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * Reads a GeoTIFF: the pixels through the JDK's javax.imageio TIFF reader, the placement from the
 * GeoTIFF tags ModelPixelScale (33550: x and y cell size) and ModelTiepoint (33922: raster point
 * i, j, k tied to world point x, y, z), the no-data value from GDAL_NODATA (42113) if there, the
 * coordinate system from a .prj beside the file if any.
 */
package org.geotools.coverage.grid.io;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.stream.ImageInputStream;

public class AbstractGridCoverage2DReader {
    private File _file;
    public AbstractGridCoverage2DReader() {}
    public AbstractGridCoverage2DReader(File file) { _file = file; }
    public void dispose() {}
    /**
     * The read parameters are ignored here; the GeoTools reader applies them, such as a requested
     * region.
     */
    public org.geotools.coverage.grid.GridCoverage2D read(java.lang.Object a0) throws java.io.IOException {
        if (_file == null) return null;
        try (ImageInputStream in = ImageIO.createImageInputStream(_file)) {
            Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("tiff");
            if (in == null || !readers.hasNext()) throw new java.io.IOException("Cannot read GeoTIFF " + _file);
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                javax.imageio.plugins.tiff.TIFFImageReadParam param = new javax.imageio.plugins.tiff.TIFFImageReadParam();
                param.setReadUnknownTags(true); // GDAL_NODATA is in no tag set of the JDK's
                java.awt.image.BufferedImage image = reader.read(0, param);
                IIOMetadata meta = reader.getImageMetadata(0);
                TIFFDirectory dir = TIFFDirectory.createFromMetadata(meta);
                TIFFField scale = dir.getTIFFField(33550);
                TIFFField tie = dir.getTIFFField(33922);
                TIFFField noData = dir.getTIFFField(42113);
                double sx = scale != null ? scale.getAsDouble(0) : 1;
                double sy = scale != null ? scale.getAsDouble(1) : 1;
                double x0 = 0, y0 = image.getHeight() * sy;
                if (tie != null) {
                    // world position of raster point (i, j) gives the upper-left corner
                    x0 = tie.getAsDouble(3) - tie.getAsDouble(0) * sx;
                    y0 = tie.getAsDouble(4) + tie.getAsDouble(1) * sy;
                }
                // The coordinate system comes only from a .prj here; the GeoTools GeoTIFF reader
                // also takes it from the file's geo keys.
                File prj = new File(_file.getParentFile(), _file.getName().replaceFirst("\\.[^.]*$", "") + ".prj");
                org.opengis.referencing.crs.CoordinateReferenceSystem crs = prj.isFile()
                        ? new org.opengis.referencing.crs.CoordinateReferenceSystem(new String(Files.readAllBytes(prj.toPath()), StandardCharsets.UTF_8).trim()) : null;
                return new org.geotools.coverage.grid.GridCoverage2D(image, x0, y0, sx, sy, crs, noData != null ? java.lang.Double.valueOf(noData.getAsString(0).trim()) : null);
            } finally {
                reader.dispose();
            }
        }
    }
}
