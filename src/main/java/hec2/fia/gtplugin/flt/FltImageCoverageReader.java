/*
 * Reads a float grid through AiDemMap and converts it into a GridCoverage2D. The constructor loads
 * the grid immediately. read() asks the grid for the value at the centre of every cell, from
 * north-west to south-east, and packs the values into a one-band float image placed at the grid's
 * upper-left corner. getCrs falls back to a default coordinate system, converted through WKT, when
 * the grid carries none.
 */
package hec2.fia.gtplugin.flt;

import hec.map.WorldRect;
import hec.map.aidem.AiDemMap;
import hec.map.crs.CRS;
import hec.map.crs.CoordinateReferenceSystem;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.io.IOException;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.data.DataSourceException;

/**
 * Reads an ESRI float grid (.flt with its .hdr) as a grid coverage: its cells as a one-band float
 * image, its placement, its no-data value and the coordinate system of the .prj beside it. A grid
 * without a .prj takes the default coordinate system given to the reader.
 */
public class FltImageCoverageReader
{
	/**
	 * The grid is loaded in the constructor, so every other method assumes it is already loaded.
	 */
	private final AiDemMap _grid;
	/**
	 * This stays null until it is set; getCrs consults it only when the grid has no coordinate
	 * system of its own.
	 */
	private org.opengis.referencing.crs.CoordinateReferenceSystem _defaultCrs;

	public FltImageCoverageReader(String fltPath) throws DataSourceException
	{
		_grid = new AiDemMap(fltPath);
		try
		{
			_grid.load();
		}
		catch (IOException ex)
		{
			// A load failure is rethrown as a DataSourceException carrying the same message, so no
			// reader is created.
			throw new DataSourceException(ex.getMessage());
		}
	}

	public void setDefaultCoordinateReferenceSystem(org.opengis.referencing.crs.CoordinateReferenceSystem crs)
	{
		_defaultCrs = crs;
	}

	/** The grid's coordinate system: its .prj's, else the default one, else null. */
	public CoordinateReferenceSystem getCrs()
	{
		CoordinateReferenceSystem crs = _grid.getCoordinateReferenceSystem();
		if (crs == null && _defaultCrs != null)
		{
			// The default coordinate system is carried over as WKT text and parsed into the
			// hec.map CoordinateReferenceSystem type this method returns.
			crs = CRS.getDefault().parseWkt(_defaultCrs.toWKT());
		}
		return crs;
	}

	public Object getNoData()
	{
		return _grid.getNoDataValue();
	}

	/** The whole grid; the parameters are not used. */
	public GridCoverage2D read(Object params)
	{
		WorldRect extent = _grid.getExtent();
		double cell = _grid.getCellSize();
		// The column and row counts come from the extent divided by the cell size and rounded; for
		// example, w=0, e=1000, cell=30 gives 33.33, which rounds to 33 columns.
		int columns = (int) Math.round((extent.e - extent.w) / cell);
		int rows = (int) Math.round((extent.n - extent.s) / cell);
		double[] northing = new double[columns * rows];
		double[] easting = new double[columns * rows];
		for (int r = 0; r < rows; r++)
		{
			for (int c = 0; c < columns; c++)
			{
				// The points are cell centres in row-major order starting at the north edge; row
				// 0, column 0 is (n - cell/2, w + cell/2), matching the raster's top-left pixel.
				northing[r * columns + c] = extent.n - (r + 0.5) * cell;
				easting[r * columns + c] = extent.w + (c + 0.5) * cell;
			}
		}
		// One value is returned per point, in the same order, so the values can be copied directly
		// into the raster.
		float[] values = _grid.getElevation(northing, easting);
		// The colour model is a single gray float band, opaque with no alpha, so the raster has
		// exactly one band to receive the values.
		ComponentColorModel model = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), false, false, Transparency.OPAQUE, DataBuffer.TYPE_FLOAT);
		WritableRaster raster = model.createCompatibleWritableRaster(columns, rows);
		// The samples fill band 0 over the full columns × rows area, so the values array must hold
		// columns*rows entries.
		raster.setSamples(0, 0, columns, rows, 0, values);
		// The coverage receives the west and north edges, the cell size for both axes, the
		// coordinate system from getCrs, and the grid's no-data value.
		return new GridCoverage2D(new BufferedImage(model, raster, false, null), extent.w, extent.n, cell, cell, getCrs(), _grid.getNoDataValue());
	}
}
