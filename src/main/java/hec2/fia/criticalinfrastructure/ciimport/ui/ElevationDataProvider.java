package hec2.fia.criticalinfrastructure.ciimport.ui;

import com.rma.io.RmaFile;

import java.util.List;

/**
 * This interface is to intended for classes that can provide elevation data to be used by the Critical Infrastructure importers panel.  It is useful for unit testing any importer components
 * that use Elevation Data.
 */
public interface ElevationDataProvider
{
	/**
	 * Get a list of Elevation data to be used in import.
	 */
	public List<ElevationData> getElevationData();
	
	/**
	 * A named elevation source that the import panel can pick from.
	 */
	public interface ElevationData {
		public String getName();
		public RmaFile getFile();
	}
}
