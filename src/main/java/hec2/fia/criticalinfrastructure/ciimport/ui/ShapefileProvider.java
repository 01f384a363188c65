package hec2.fia.criticalinfrastructure.ciimport.ui;

import com.rma.io.RmaFile;

import java.util.List;

/**
 * This interface is to intended for classes that can provide shapefiles to be used by the Critical Infrastructure importers panel.  It is useful for unit testing any importer components
 * that use Shapefiles.
 */
public interface ShapefileProvider
{
	/**
	 * Get a list of shapefiles to be used in import.
	 */
	public List<Shapefile> getShapefiles();
	
	/**
	 * A named shapefile entry that the import panel can pick from.
	 */
	public interface Shapefile {
		public String getShapefileName();
		public RmaFile getFile();
	}
}
