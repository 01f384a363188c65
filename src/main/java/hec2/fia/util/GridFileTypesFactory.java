package hec2.fia.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The file filters of the grid formats FIA reads (ESRI float grids, GeoTIFF, GDAL virtual rasters,
 * tile sets), for the file choosers that pick grids; the default one accepts all of them.
 */
public class GridFileTypesFactory
{
	/**
	 * A shared instance; a caller wanting filter objects of its own can construct a new factory.
	 */
	private static final GridFileTypesFactory DEFAULT = new GridFileTypesFactory();

	private final List<FileFilter> _filters = new ArrayList<>();
	private final FileFilter _allGrids;

	public GridFileTypesFactory()
	{
		_allGrids = new FileNameExtensionFilter("All Grids (*.flt, *.tif, *.tiff, *.vrt, *.tms)", "flt", "tif", "tiff", "vrt", "tms");
		// Added first so the all-grids filter leads the list. getDefaultFileFilter returns this
		// same object, so a chooser can select it by identity.
		_filters.add(_allGrids);
		_filters.add(new FileNameExtensionFilter("ESRI Float Grid (*.flt)", "flt"));
		_filters.add(new FileNameExtensionFilter("GeoTIFF (*.tif, *.tiff)", "tif", "tiff"));
		_filters.add(new FileNameExtensionFilter("Virtual Raster (*.vrt)", "vrt"));
		_filters.add(new FileNameExtensionFilter("Tile Set (*.tms)", "tms"));
	}

	public static GridFileTypesFactory getDefault()
	{
		return DEFAULT;
	}

	public List<FileFilter> getFileFilters()
	{
		// A read-only view, so callers cannot add or remove the factory's filters.
		return Collections.unmodifiableList(_filters);
	}

	public FileFilter getDefaultFileFilter()
	{
		return _allGrids;
	}
}
