package hec2.rts.model;

import com.rma.model.Project;

import rma.util.RMAIO;

/**
 * Determine if the file being saved will be relative or full path name
 */
public class ForecastFolderRoot {

	private ForecastFolderRoot() { }
	
	public static String getRelativePath(String forecastDir) {
		// When the ForecastRootFolder system property is set, paths are made relative to it
		// instead of to the current project.
		String rootFolder = System.getProperty("ForecastRootFolder");
		if (rootFolder == null) {
			return Project.getCurrentProject().getRelativePath(forecastDir);
		}
		else {
			String relative = RMAIO.getRelativePath(rootFolder, forecastDir);
			return relative;
		}
	}
}
