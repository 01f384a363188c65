/*
 * Manages model linkages with a switchable storage root. setForecastFolder saves pending edits,
 * then reloads the alternative maps from either the base file or a forecast folder's "cavi"
 * subfolder, and getBasePathForFileLocations follows whichever root is current. Linkages are
 * copied between the base and a forecast in four steps: switch to the source root, read the data
 * locations for a run and alternative, switch to the destination and write them, then restore the
 * previous root.
 */
package hec2.rts.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.heclib.dss.DSSPathname;

import hec2.model.BaseModelLinkingManager;
import hec2.model.DataLocation;
import hec2.plugin.ComputablePlugin;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.util.List;

import rma.util.RMAIO;

/**
 * Provides a place to handle all the common functionality for ModelLinkingManager
 */
public class RtsModelLinkingManager extends BaseModelLinkingManager {
	
	public static final String NAME              = "ModelLinkingManager";
	public static final String FILE_EXT          = ".mlm";

	private String _forecastFolder;
	
	/**
	 * Looks up the plugin registered for the alternative's program, returning null for a null
	 * alternative or for a plugin that is not computable.
	 */
	protected ComputablePlugin getPlugin(ModelAlternative modelAlt) {
		if(modelAlt == null) return null;
		String program = modelAlt.getProgram();
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
		if(plugin instanceof ComputablePlugin) {
			return (ComputablePlugin)plugin;
		}
		return null;
	
	}

	/**
	 * Trims fpart to the length of the linked location's F part and stores the result there. For
	 * example, a linked F part "ABCD" with fpart "ABCDEF" becomes "ABCD", while a shorter fpart
	 * leaves the path untouched. dl itself is returned as given.
	 */
	protected DataLocation fixFPartFor(DataLocation dl, String fpart) {
		DataLocation linkedToDl = dl.getLinkedToLocation();
		if( linkedToDl != null ){
			String dssPath = linkedToDl.getDssPath();
			DSSPathname pathname = new DSSPathname(dssPath);
			String linkedFpart = pathname.getFPart();
			int len = linkedFpart.length();
			if( fpart.length() >= len ){
				String newFPart = fpart.substring(0,len);
				pathname.setFPart(newFPart);
				linkedToDl.setDssPath(pathname.getPathname());
			}
		}
		return dl;
	}

	
	@Override
	protected String getBasePathForFileLocations() {
		if( _forecastFolder != null ){
			return _forecastFolder;
		}else{
			return super.getBasePathForFileLocations();
		}
	}

	/**
	 * Saving before the reload keeps edits from being lost when the maps are replaced.
	 */
	public void setForecastFolder( String forecastFolder ){
		if( isModified() ){
			saveData();
		}
		// Switching back to null reloads from the base file; otherwise the maps are loaded only
		// when the folder actually changes.
		if( forecastFolder == null && _forecastFolder != null ){
			loadModelAltMaps(getFile());
		} else if(! RMAIO.pathsEqual(forecastFolder,_forecastFolder) ) {
			String folder = RMAIO.concatPath(forecastFolder,"cavi");
			RmaFile file = FileManagerImpl.getFileManager().getFile(folder);
			loadModelAltMaps(file);
		}
		_forecastFolder = forecastFolder;
	}

	public boolean copyForecastLinkagesToBase( Forecast forecast, String runName, ModelAlternative modelAlt ){
		if( forecast  == null || runName == null || modelAlt == null) return false;
		return copyLinkages(forecast.getForecastDirectory(), null, runName, modelAlt);
	}
	
	public boolean copyBaseLinkagesToForecast( Forecast forecast, String runName, ModelAlternative modelAlt ){
		if( forecast  == null || runName == null || modelAlt == null) return false;
		return copyLinkages(null, forecast.getForecastDirectory(), runName, modelAlt );
	}

	/**
	 * Copies dataLocations from _srcFolder_ and sets them in _destFolder_
	 * @param srcFolder folder to copy from, null for the base
	 * @param destFolder folder to copy to, null for the base
	 * @param runName
	 * @param modelAlt
	 * @return true
	 */
	private boolean copyLinkages(String srcFolder, String destFolder, String runName, ModelAlternative modelAlt ) {
		// The finally block restores the caller's folder even if a read or write throws, and that
		// restoring call saves any pending changes first.
		String folderSave = _forecastFolder;
		try {
			setForecastFolder(srcFolder);
			if( hasDataLocationsFor(runName,modelAlt) ) {
				List<DataLocation> dataLocs = getDataLocationsFor(runName,modelAlt);
				setForecastFolder(destFolder);
				setDataLocationsFor(runName,modelAlt,dataLocs);
			}
		} finally {
			setForecastFolder(folderSave);
		}
		return true;
	}

}
