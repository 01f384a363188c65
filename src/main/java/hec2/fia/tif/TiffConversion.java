package hec2.fia.tif;

import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.gtplugin.flt.FltImageCoverageReader;
import hec2.fia.gtplugin.flt.GeoTiffWriter;

import it.geosolutions.imageioimpl.plugins.tiff.TIFFImageWriter;
import it.geosolutions.imageioimpl.plugins.tiff.TIFFImageWriterSpi;

import java.awt.image.RenderedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.Interpolation;
import javax.swing.SwingUtilities;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.io.AbstractGridFormat;
import org.geotools.coverage.grid.io.imageio.GeoToolsWriteParams;
import org.geotools.coverage.grid.io.imageio.geotiff.CRS2GeoTiffMetadataAdapter;
import org.geotools.coverage.grid.io.imageio.geotiff.GeoTiffException;
import org.geotools.coverage.grid.io.imageio.geotiff.GeoTiffIIOMetadataEncoder;
import org.geotools.coverage.processing.CoverageProcessor;
import org.geotools.data.DataSourceException;
import org.geotools.geometry.Envelope2D;
import org.geotools.gce.geotiff.GeoTiffFormat;
import org.geotools.gce.geotiff.GeoTiffWriteParams;
import org.geotools.image.io.ImageIOExt;
import org.opengis.parameter.GeneralParameterValue;
import org.opengis.parameter.ParameterValue;
import org.opengis.parameter.ParameterValueGroup;
import org.opengis.referencing.FactoryException;
import org.opengis.util.InternationalString;
import org.opengis.util.ProgressListener;

/**
 * This takes a FLT file and creates a GEOTiff file. The FLT file can be missing the projection file, but
 * give it a CRS to set it to.
 */
public class TiffConversion {
	/**
	 * Resulting GeoTIFF holds elevations multiplied by 3.28084.
	 */
	File mInputFile;
	File 		mOutputFile;

	private final CoordinateReferenceSystem mDefaultCrs;

	public static void main(String args[]) throws IOException, CRSException{
		CoordinateReferenceSystem crs = CRS.getDefault().parseWkt("GEOGCS[\"WGS 84\",\n" +
   "    DATUM[\"WGS_1984\",\n" +
   "        SPHEROID[\"WGS 84\",6378137,298.257223563,\n" +
   "            AUTHORITY[\"EPSG\",\"7030\"]],\n" +
   "        AUTHORITY[\"EPSG\",\"6326\"]],\n" +
   "    PRIMEM[\"Greenwich\",0,\n" +
   "        AUTHORITY[\"EPSG\",\"8901\"]],\n" +
   "    UNIT[\"degree\",0.01745329251994328,\n" +
   "        AUTHORITY[\"EPSG\",\"9122\"]],\n" +
   "    AUTHORITY[\"EPSG\",\"4326\"]]");
		TiffConversion conv = new TiffConversion(new File("C:\\Users\\jdoe\\Desktop\\FIA0Model\\GuadalupeFIA Model\\FIA Model\\USGS DEM\\floatn31w098_1.flt"), new File("C:\\Users\\jdoe\\Desktop\\FIA0Model\\GuadalupeFIA Model\\FIA Model\\USGS DEM\\floatn31w098_1.tif"), crs);
		conv.runConversion(null);
	}


	public TiffConversion(File input, File output, CoordinateReferenceSystem defaultCrs){
		mInputFile = input;
		mOutputFile = output;
		mDefaultCrs = defaultCrs;
	}

	/**
	 * Converts the FLT file given by {@link #mInputFile} to a GeoTIFF file
	 * given by {@link #mOutputFile}.
	 * <p>
	 * In the process of converting, the raster's cell values are multiplied by
	 * 3.28084 -- an approximate conversion from meters to feet. In this process,
	 * the no data value is set to the value read from the FLT file.
	 *
	 * @param pm ProgressMonitor to be notified of progress, and to report
	 * progress messages. This can be null, in which case a simple progress monitor
	 * is run.
	 *
	 * @throws IOException if there are problems reading or writing files.
	 */
	public void runConversion(final ProgressMonitor pm) throws IOException {
        // A null monitor falls back to console output.
        ProgressMonitor thisPm = pm != null ? pm : new SimpleProgressMonitor();
		try {

            FltImageCoverageReader fltReader;
			try {
                thisPm.addProgressMessage("Reading file: " + mInputFile.getAbsolutePath());
				fltReader = new FltImageCoverageReader(mInputFile.getAbsolutePath());
				// The given CRS is only a default for the reader, passed through WKT to turn it
				// into a GeoTools CRS.
				if (mDefaultCrs != null){
					final String toWKT = mDefaultCrs.toWKT();
					final org.opengis.referencing.crs.CoordinateReferenceSystem parseWKT = org.geotools.referencing.CRS.parseWKT(toWKT);
					fltReader.setDefaultCoordinateReferenceSystem(parseWKT);
				}

			} catch (FactoryException | DataSourceException ex) {
				throw new IOException(ex);
			}
            // Progress runs 0 to 25 for reading, 25 to 95 for writing through the listener, then
            // 100 in the outer finally.
            thisPm.setProgress(25);

			final GeoTiffFormat format = new GeoTiffFormat();

			GeoTiffWriter writer;
            ImageOutputStream ios = null;
            try {
                File destFile = mOutputFile;
                if (!destFile.getParentFile().exists()) {
                    // The result of mkdirs is not checked; a failure shows up when the stream is
                    // opened.
                    destFile.getParentFile().mkdirs();
                }
                ios = ImageIOExt.createImageOutputStream(null, destFile);
				writer = new GeoTiffWriter(ios);
			} catch (IOException ex) {
				// Wraps the IOException in another IOException.
				throw new IOException(ex);
			}


			// Setup the progress monitor that the progress will be displayed to the user on.
			// This one takes into account how far along in the overall process we're at
			ParameterValue<ProgressListener> pl = GeoTiffFormat.PROGRESS_LISTENER.createValue();
			// Listener percent p maps to 25 + 70*p/100, so 50 gives 60.
			pl.setValue(new ProgressListener(){

				@Override
				public InternationalString getTask() {
					return null;
				}

				@Override
				public String getDescription() {
					return "";
				}

				@Override
				public void setTask(InternationalString task) {
				}

				@Override
				public void setDescription(String description) {
				}

				@Override
				public void started() {
				}
				float progress = 0f;
				@Override
				public void progress(float percent) {
					progress = percent;
                    // The cast truncates, so 99 percent reports 94.
                    thisPm.setProgress((int) (25 + (70 * (progress / 100))));
				}

				@Override
				public float getProgress() {
					return progress;
				}

				@Override
				public void complete() {
				}

				@Override
				public void dispose() {
				}
				boolean canceled = false;
				@Override
				public boolean isCanceled() {
					return canceled;
				}

				@Override
				public void setCanceled(boolean cancel) {
					canceled = cancel;
				}

				@Override
				public void warningOccurred(String source, String location, String warning) {
				}

				@Override
				public void exceptionOccurred(Throwable exception) {
				}
			});

        try {
            GridCoverage2D read = (GridCoverage2D) fltReader.read(null);

            writer.setNoData(fltReader.getNoData());

			// Posted to the Swing thread because the message may update UI owned by the monitor.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
					public void run() {
                    thisPm.addProgressMessage("Writing file: " + mOutputFile);
				}

			});

            GeoTiffWriteParams wp = new GeoTiffWriteParams();
				wp.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
				// 256x256 tiles with Deflate compression.
				wp.setTiling(256, 256);
				wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				wp.setCompressionType("Deflate");
				wp.setCompressionQuality(0.75F);


			ParameterValueGroup params = format.getWriteParameters();
				params.parameter(AbstractGridFormat.GEOTOOLS_WRITE_PARAMS.getName().toString()).setValue(wp);

				List<GeneralParameterValue> writeValues = params.values();
				writeValues.add(pl);


				// Convert the meters read from the Flt to feet
				CoverageProcessor processor = new CoverageProcessor(null);
				ParameterValueGroup params2 = processor.getOperation("MultiplyConst").getParameters();
				// Scales every cell by 3.28084, so 100 becomes 328.084.
				params2.parameter("constants").setValue(new double[]{3.28084});
				params2.parameter("Source").setValue(read);
				read = (GridCoverage2D) processor.doOperation(params2);

				TIFFImageWriter tWriter = new TIFFImageWriter(new TIFFImageWriterSpi());
				tWriter.setOutput(ios);
				// This first call sets up the writer's sequence state; it is called again below
				// with metadata.
				tWriter.prepareWriteSequence(null);

				RenderedImage renderedImage = read.getRenderedImage();

				org.opengis.referencing.crs.CoordinateReferenceSystem crs2 = read.getCoordinateReferenceSystem();
				CRS2GeoTiffMetadataAdapter metadataAdapter = new CRS2GeoTiffMetadataAdapter(crs2);
				GeoTiffIIOMetadataEncoder metadataEncoder = metadataAdapter.parseCoordinateReferenceSystem();
				// The grid's placement, its upper-left corner and cell size, goes with the CRS keys.
				Envelope2D extent = read.getEnvelope2D();
				metadataEncoder.setModelPixelScale(extent.getWidth() / renderedImage.getWidth(), extent.getHeight() / renderedImage.getHeight());
				metadataEncoder.setModelTiePoint(0, 0, 0, extent.getMinX(), extent.getMaxY(), 0);
				// GeoTIFF keys come from the scaled coverage's CRS, so the output keeps the input
				// georeferencing.
				IIOMetadata metadata = writer.createGeoTiffIIOMetadata(tWriter, ImageTypeSpecifier.createFromRenderedImage(renderedImage), metadataEncoder, ((GeoToolsWriteParams)params.parameter(AbstractGridFormat.GEOTOOLS_WRITE_PARAMS.getName().toString())).getAdaptee());

				tWriter.prepareWriteSequence(metadata);
				// The GeoTIFF fields are image metadata: they go with the first image.
				tWriter.writeToSequence(new IIOImage(renderedImage, null, metadata), ((GeoToolsWriteParams)params.parameter(AbstractGridFormat.GEOTOOLS_WRITE_PARAMS.getName().toString())).getAdaptee());
				// Runs once: a second image is resampled by nearest neighbour to the reader's CRS
				// and added to the same sequence as another page.
				for (int i = 1; i < 2; i++) {
					params = processor.getOperation("Resample").getParameters();
					params.parameter("Source").setValue(read);
					params.parameter("CoordinateReferenceSystem").setValue(fltReader.getCrs());
					params.parameter("Source").setValue(read);
					params.parameter("InterpolationType").setValue(Interpolation.getInstance(Interpolation.INTERP_NEAREST));

					read = (GridCoverage2D) processor.doOperation(params);


					params = format.getWriteParameters();
					params.parameter(AbstractGridFormat.GEOTOOLS_WRITE_PARAMS.getName().toString()).setValue(wp);

					writeValues = params.values();
					writeValues.add(pl);



					renderedImage = read.getRenderedImage();


					tWriter.writeToSequence(new IIOImage(renderedImage, null, null), ((GeoToolsWriteParams)params.parameter(AbstractGridFormat.GEOTOOLS_WRITE_PARAMS.getName().toString())).getAdaptee());

				}

				tWriter.endWriteSequence();

				// Every "tif" in the full path is replaced, not only the extension, so "tif" in a
				// folder name changes too.
				File prj = new File(mOutputFile.getAbsolutePath().replace("tif", "prj"));
				BufferedWriter outW = new BufferedWriter(new FileWriter(prj));
				try {
					outW.write(fltReader.getCrs().toWKT());
				} finally {
					try {
						outW.close();
					} catch (Exception ex) {
					}
				}
            } catch (GeoTiffException geoTiffEx) {
				// GeoTiffException is raised when the CRS cannot be encoded as GeoTIFF keys.
				final String msg = "The supplied grid coverage uses an unsupported crs! You are allowed to use only projected and geographic coordinate reference systems";
				throw new IOException(msg);
			} catch (IllegalArgumentException | IOException | IndexOutOfBoundsException | UnsupportedOperationException e) {
            	throw new IOException(e.getMessage(), e);
			} finally {
				// Flushed and closed before the writer is disposed, so buffered data reaches the
				// file.
				if (ios != null) {
					ios.flush();
					ios.close();
				}
				writer.dispose();
			}

		} finally {
            // Reports 100 even when the conversion threw.
            thisPm.setProgress(100);
		}
	}

    /**
     * A default, simple implementation of {@link ProgressMonitor} that prints
     * to the console.
     */
    private class SimpleProgressMonitor implements ProgressMonitor {
        
        @Override
        public void setProgress(int progress) {
            System.out.println("Progress: " + progress);
        }

        @Override
        public void addProgressMessage(String message) {
            System.out.println("Message: " + (message != null ? message : ""));
        }
    }

    /**
     * This is a callback interface that can be optionally passed to
     * {@link TiffConversion#runConversion(ProgressMonitor)} to be notified
     * of progress.
     */
    public interface ProgressMonitor {
        /**
         * Called during processing, to update the progress.
         *
         * @param progress percent complete (values 0 to 100).
         */
        void setProgress(int progress);

        /**
         * Called to report information to the user.
         *
         * @param message a message to be reported to the user.
         */
        void addProgressMessage(String message);
    }
}
