package hec2.wat.reports;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.util.List;
import java.util.Map;

/**
 * A collection of static methods to find specific objects that are stored in the ReportItem
 * as names. For example, a ModelAlternative may no longer be in the project, but
 * the ReportItem still references it, both by ModelAlternative program name
 * and the ModelAlternative name. These routines return null if the specific
 * item is not found.
 *
 */
public class ReportUtilities {
	private ReportUtilities() {
	}

	/**
	 * find a ModelAlternative given the program and name. If not found, return null
	 * @param modelAltProgram the text name of the ModelAlternative program
	 * @param modelAltName the text name of the ModelAlternative
	 * @return the ModelAlternative or null
	 */
	public static ModelAlternative findModelAlt(String modelAltProgram, String modelAltName ) {
		if ( modelAltProgram == null || modelAltName == null ) {
			return null;
		}
		// Lookup the modelAltProgram
		SimpleWatPlugin plugin = WatPluginManager.getPlugin( modelAltProgram );
		// A program registered only as a SimpleWatPlugin, or with no plugin at all, gives null,
		// the same result as a name that does not match.
		if (plugin instanceof WatPlugin) {
			WatPlugin wplugin = (WatPlugin)plugin;
			// Returns the first alternative whose name matches; later duplicates with the same
			// name cannot be reached.
			List<ModelAlternative> modelAlts = wplugin.getModelAlternatives( null );
			for( int k=0; k < modelAlts.size(); ++k ) {
				if (modelAltName.equals( modelAlts.get(k).getName() )) {
					return modelAlts.get(k);
				}
			}
		}
		return null;
	}

	/**
	 * find a DataLocation given a ModelAlternative, DataLocation name and DataLocation parameter
	 * If not found, return null.
	 * @param modelAlt  instance of ModelAlternative to use
	 * @param dlName the text name of the DataLocation
	 * @param dlParam the text name of the DataLocation parameter
	 * @param cache a cache of DataLocation lists per ModelAlternative to speed up finds in the future
	 * @return the DataLocation or null
	 */
	public static DataLocation findDataLocation(ModelAlternative modelAlt, String dlName, String dlParam, Map<ModelAlternative,List<DataLocation>> cache ) {
		// The cache is keyed by ModelAlternative, so a hit depends on that class's equals and
		// hashCode. A cached list is reused without going back to the plugin, so later changes in
		// the plugin are not seen.
		List<DataLocation> dataLocs  = null;

		if ( cache != null ) {
			dataLocs = cache.get(modelAlt);
		}

		if ( dataLocs == null ) {
			// modelAlt must not be null here, because getProgram() is called before any null
			// check.
			WatPlugin plugin = getPlugin(modelAlt.getProgram());
			if ( plugin == null ) {
				return null;
			}

			dataLocs = getDataLocations(plugin, modelAlt, cache);
			if ( dataLocs == null ) {
				return null;
			}
		}
		return findDataLocation(dataLocs, dlName, dlParam);
	}

	/**
	 * given a WatPlugin and ModelAlternative, get the list of DataLocations.
	 * @param plugin the WatPlugin to use to find the DataLocations
	 * @param modelAlt  instance of ModelAlternative to use
	 * @param cache optional cache that receives the found list
	 * @return the list of DataLocations or null
	 */
	public static List<DataLocation> getDataLocations(WatPlugin plugin, ModelAlternative modelAlt, Map<ModelAlternative,List<DataLocation>> cache ) {
		if ( plugin == null || modelAlt == null ) return null;
		// The result is cached only when it is not null, so a failed lookup is tried again on the
		// next call.
		List<DataLocation>dlList = plugin.getDataLocations(modelAlt, DataLocation.OUTPUT_LOCATIONS);

		if ( dlList != null && cache != null) {
			cache.put( modelAlt, dlList );
		}
		return dlList;
	}

	/**
	 * return a DataLocation given a list of DataLocations, a DataLocation name and DataLocation
	 * parameter
	 * @param dataLocs the list of DataLocations
	 * @param dlName the DataLocation name
	 * @param dlParam the requested DataLocation parameter (e.g. "elevation", "flow")
	 * @return the DataLocation instance or null if can't be found
	 */
	private static DataLocation findDataLocation(List<DataLocation> dataLocs, String dlName, String dlParam) {
		// Both the name and the parameter must match. For example, the same name with "flow" and
		// with "elevation" are two different DataLocations.
		if ( dlName == null ||  dlParam == null || dataLocs == null ) return null;

		for( int i=0; i < dataLocs.size(); ++i ) {
			DataLocation dl = dataLocs.get(i);
			if (dlName.equals(dl.getName()) && dlParam.equals(dl.getParameter())) {
				return dl;
			}
		}
		return null;
	}

	/**
	 * return the WatPlugin instance for the modelAlternative program.
	 * @param program the text name of the ModelAlternative program
	 * @return the WatPlugin instance or null
	 */
	public static WatPlugin getPlugin(String program) {
		SimpleWatPlugin plugin = WatPluginManager.getPlugin(program);
		if (plugin instanceof WatPlugin) {
			return (WatPlugin) plugin;
		}
		return null;
	}

}
