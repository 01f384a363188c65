/*
 * Writes one model alternative's data locations to a JSON file from the dashboard command line.
 * Output file, base location, model, alternative and watershed names are all required; a missing
 * or invalid one closes plugins and exits with status 3. After the watershed opens, the plugin is
 * found by model name and the alternative by exact name, the plugin supplies the data locations
 * and writeDataLocations builds the JSON by hand. A failed watershed load or an unknown plugin
 * exits with status 4.
 */
package hec2.rts.commands;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.dashboard.CommandProcessor;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class GetDataLocationsCommand extends AbstractDashboardCommand {

	/**
	 * Get the datalocations into a file JSON format.
	 * @see hec2.rts.commands.AbstractDashboardCommand#execute(hec2.rts.dashboard.CommandProcessor)
	 */
	@Override
	public void execute(CommandProcessor processor) {
		String watershedBaseLocation = processor.getWatershedBaseLocation();
		String watershedName         = processor.getWatershedName();

		processor.getForecastName();
		processor.getForecastRunName();
		String model                 = processor.getModel();
		String modelAltName          = processor.getModelAltName();
		String output                = processor.getOutput();

		if (output == null) {
			System.out.println("Missing -o output file name");
			closePlugins(true);
			System.exit(3);
		}
		
		if (watershedBaseLocation == null) {
			System.out.println("Missing -b watershed base location");
			closePlugins(true);
			System.exit(3);
		}

		else {
			File file = new File(watershedBaseLocation);
			if (!file.exists()) {
				System.out.println("watershed base location does not exist");
				closePlugins(true);
				System.exit(3);
			}
			if (!file.isDirectory()) {
				System.out.println("watershed base location is not a directory");
				closePlugins(true);
				System.exit(3);
			}
		}

		if (model == null) {
			System.out.println("Missing -m model/plugin name");
			closePlugins(true);
			System.exit(3);
		}
		if (modelAltName == null) {
			System.out.println("Missing -a modelalt name");
			closePlugins(true);
			System.exit(3);
		}

		if (watershedName == null) {
			System.out.println("Missing -w watershed name");
			closePlugins(true);
			System.exit(3);
		}

		if (!openWatershed(watershedBaseLocation, watershedName)) {
			closePlugins(true);
			System.exit(4);
		}
		Watershed watershed = (Watershed)Project.getCurrentProject();

		try {
			// System.exit does not return, so the finally block below never runs on that path and
			// plugins are closed just before exiting.
			SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(model);
			if (plugin == null) {
				System.out.println("failed to find plugin for "+model);
				listPlugins();
				closePlugins(true);
				System.exit(4);
			}
			
			// A plugin that is not an RtsPlugin writes no file and prints nothing.
			if (plugin instanceof RtsPlugin) {
				RtsPlugin rtsPlugin = (RtsPlugin)plugin;
				List <ModelAlternative> modelAlts = rtsPlugin.getModelAlternatives(null);
				ModelAlternative modelAlt = findModelAlt(modelAlts, modelAltName);
				// A missing alternative prints a message and writes no file; plugins are still
				// closed normally.
				if (modelAlt == null) {
					System.out.println("Failed to find model alternative for "+model+":"+modelAltName);
				}
				else {
					List <DataLocation> dataLocations = rtsPlugin.getDataLocations(modelAlt, 1);
					writeDataLocations(output, plugin, modelAlt, dataLocations);
				}
			}
			
		}
		finally {
			closePlugins(true);
		}
	}

	/**
	 * List the plugins.
	 */
	private static void listPlugins() {
		// Prints each loaded plugin so the user can see which model names were available.
		System.out.println("listPlugins:plugins loaded are:");
		List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
		for (int i = 0; i < plugins.size(); i++) {
			System.out.println("listPlugins:"+plugins.get( i));
		}
	}

	/**
	 * Write the data locations as JSON to a file.
	 * @return true if the file was written
	 */
	private boolean writeDataLocations(String output, SimpleRtsPlugin plugin, ModelAlternative modelAlt, List<DataLocation> dataLocations) {
		// Without a writer nothing is written and false is returned. The object holds modelName
		// (the plugin's string form), modelAlternative and a dataLocations array whose entries
		// have name, parameter, the type's enum name and a dssPath only when one exists.
		RmaFile file = FileManagerImpl.getFileManager().getFile(output);
		BufferedWriter writer = file.getBufferedWriter();
		if (writer == null) {
			System.out.println("failed to get writer for "+output);
			return false;
		}
		try {
			writer.write("{\n");
			writer.write("\t\"modelName\":\""+escapeJson(plugin)+"\",\n");
			writer.write("\t\"modelAlternative\":\""+escapeJson(modelAlt.getName())+"\",\n");
			writer.write("\t\"dataLocations\":[\n");
			for (int i = 0; i < dataLocations.size(); i++) {
				DataLocation dl = dataLocations.get(i);
				writer.write("\t\t{\"name\":\""+escapeJson(dl.getName())+"\",\n");
				writer.write("\t\t\"parameter\":\""+escapeJson(dl.getParameter())+"\",\n");
				writer.write("\t\t\"type\":\""+escapeJson(dl.getType().name())+"\"");
				if (dl.getDssPath() != null) {
					writer.write(",\n\t\t\"dssPath\":\""+escapeJson(dl.getDssPath())+"\"");
				}
				writer.write("\n");
				// Every entry but the last ends with a comma, e.g. three entries give two commas;
				// an empty list writes an empty array.
				if (i < dataLocations.size()-1) {
					writer.write("\t\t},\n");
				} else {
					writer.write("\t\t}\n");
				}
			}
			writer.write("\t]\n");
			writer.write("}");
			return true;
		} catch (IOException ioe) {
			System.out.println("error writing data locations to "+output+" Error:"+ioe);
		} finally {
			try {
				// Runs on both the success and the error path; an exception from close is ignored.
				writer.close();
			} catch (IOException e) {
			}
		}
		return false;
	}

	/**
	 * Escape a value for use inside a JSON string literal.
	 */
	private static String escapeJson(Object value) {
		// Backslashes are doubled first so the ones added by later replacements stay single; e.g.
		// a"b becomes a\"b, and a null value is written as null text.
		return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
	}

	/**
	 * Find the alternative of given name
	 * @param modelAlts
	 * @param modelAltName
	 * @return null if not found. otherwise the alt with the name.
	 */
	private static ModelAlternative findModelAlt(List<ModelAlternative> modelAlts, String modelAltName) {
		// Returns the first alternative with an exactly equal name; modelAltName was already
		// checked non-null, and an alternative with a null name never matches.
		for (int i = 0; i < modelAlts.size(); i++) {
			ModelAlternative modelAlt = modelAlts.get(i);
			if (modelAltName.equals(modelAlt.getName())) {
				return modelAlt;
			}
		}
		return null;
	}

}
