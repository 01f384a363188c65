/*
 * Builds command lines for FiaTools.exe and runs them through ProcessExecutor. The executable is
 * found under the directory named by the ras_tools.path system property, relative to the working
 * directory. One method samples hydraulic results onto a shapefile, and the other opens the tool's
 * map view for a list of maps.
 */
package hec2.fia.simulation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RunRasTools
{
	public static boolean queryRasDepths(
		String terrainFile,
		String inputShp, 
		String outputShp,
		String hydResults, 
		boolean wet
	) {
		ArrayList<String> cmds = new ArrayList<>();

		String cwd = System.getProperty("user.dir");
		String rasToolsPath = (
			cwd
			+ File.separator
			+ System.getProperty("ras_tools.path")
			+ File.separator
			+ "FiaTools.exe"
		);

		cmds.add(rasToolsPath);
		cmds.add("SampleShapefile");

		// A terrain path that is blank or only whitespace leaves the -t option off.
		if (!terrainFile.trim().isEmpty())
		{
			cmds.add("-t");
			cmds.add(terrainFile);
		}

		cmds.add("-i");
		cmds.add(inputShp);

		cmds.add("-o");
		cmds.add(outputShp);

		cmds.add("-r");
		cmds.add(hydResults);

		if (wet)
		{
			cmds.add("-w");
		}

		ProcessExecutor pe = new ProcessExecutor();
		String stdout = pe.execute(cmds);

		// Success needs both non-empty tool output and the output shapefile existing on disk.
		if (stdout != null && stdout != "")
		{
			// Verify output shapefile was created
			File file = new File(outputShp);
			if (!file.exists())
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		else
		{
			return false;
		}
	}
	
	public static boolean launchMapper(List <String> listOfMaps){
		
		ArrayList<String> cmds = new ArrayList<>();

		String cwd = System.getProperty("user.dir");
		String rasToolsPath = (
			cwd
			+ File.separator
			+ System.getProperty("ras_tools.path")
			+ File.separator
			+ "FiaTools.exe"
		);

		cmds.add(rasToolsPath);
		cmds.add("map");

		cmds.add("-m");
		// The maps become one quoted argument joined by comma and space; for example, a and b
		// become "a, b".
		cmds.add('"'+String.join(", ", listOfMaps)+'"');

		ProcessExecutor pe = new ProcessExecutor();
		pe.execute(cmds);


		return true;
	}
}
