package hec2.fia.gtplugin.flt;

import it.geosolutions.imageioimpl.plugins.tiff.TIFFImageWriter;

import java.io.IOException;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

import org.geotools.coverage.grid.io.imageio.geotiff.GeoTiffIIOMetadataEncoder;

/**
 * Makes the image metadata of a GeoTIFF written to a stream: the TIFF fields of the image, its
 * GeoTIFF fields (placement and coordinate system) and its no-data value, written as the
 * GDAL_NODATA text field (42113).
 */
public class GeoTiffWriter
{
	/**
	 * This is the TIFF tag number under which GDAL looks for the no-data value as ASCII text.
	 */
	private static final int GDAL_NODATA = 42113;

	private ImageOutputStream _out;
	private Object _noData;

	public GeoTiffWriter(ImageOutputStream out)
	{
		_out = out;
	}

	public void setNoData(Object noData)
	{
		_noData = noData;
	}

	public IIOMetadata createGeoTiffIIOMetadata(TIFFImageWriter writer, ImageTypeSpecifier type, GeoTiffIIOMetadataEncoder geoTiffMetadata, Object params) throws IOException
	{
		// Starting from the writer's default metadata for this image type means the standard TIFF
		// fields are present before the GeoTIFF fields are added.
		TIFFDirectory dir = TIFFDirectory.createFromMetadata(writer.getDefaultImageMetadata(type, (ImageWriteParam) params));
		geoTiffMetadata.assignTo(dir);
		// When the no-data value is null or not a Number, no GDAL_NODATA tag is written.
		if (_noData instanceof Number)
		{
			double noData = ((Number) _noData).doubleValue();
			// Whole values are written without a decimal part, so -9999.0 becomes "-9999".
			// Infinities and NaN go through Double.toString.
			String text = noData == Math.rint(noData) && !Double.isInfinite(noData) ? Long.toString((long) noData) : Double.toString(noData);
			dir.addTIFFField(new TIFFField(new TIFFTag("GDAL_NODATA", GDAL_NODATA, 1 << TIFFTag.TIFF_ASCII), TIFFTag.TIFF_ASCII, 1, new String[] {text}));
		}
		return dir.getAsMetadata();
	}

	/** Lets go of the stream (its owner closes it) and the no-data value. */
	public void dispose()
	{
		// The stream is not closed here; it is only dropped.
		_out = null;
		_noData = null;
	}
}
