/*
 * Loads a watershed project from a fixed directory layout under the base location, looks up the
 * named forecast in it, and writes that forecast's time window, DSS file name and runs with their
 * model alternatives to the output file as hand-built JSON. Argument and file checks run first and
 * exit with status 3 on the first failure. The base directory is set and the watershed is loaded
 * and made the current project before the forecast is looked up. The shared escapeJson helper is
 * also used by the forecast list command.
 */
package hec2.rts.commands;

import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.model.ProjectLocations;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.dashboard.CommandProcessor;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Get the forecast
 */

public class GetForecastCommand {
	
	private static final String WATERSHED_SUFFIX = ".wtrshd";
	private static final String WATERSHED = "watershed";
	
	static String escapeJson(Object value){
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for(int k = 0; k < s.length(); k++){
			char c = s.charAt(k);
			if(c == '"' || c == '\\'){
				sb.append('\\').append(c);
			} else if(c < 0x20){
				sb.append(String.format("\\u%04x", (int)c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Execute command
	 * @param processor processor
	 */
	public void execute(final CommandProcessor processor){

		String watershedBaseLocation = processor.getWatershedBaseLocation();
		String watershedName = processor.getWatershedName();
		String output = processor.getOutput();
		String forecastName = processor.getForecastName();
		if(output == null){
			System.out.println("Missing -o output file name");
			System.exit(3);
		}
		File file = new File(watershedBaseLocation);
		if(!file.exists()){
			System.out.println("watershed base location does not exist");
			System.exit(3);
		}
		if(!file.isDirectory()){
			System.out.println("watershed base location is not a directory");
			System.exit(3);
		}
		if(watershedName == null){
			System.out.println("Missing -w watershed name");
			System.exit(3);
		}			
		// For base /data and name W this builds /data/watershed/W/W.wtrshd.
		RmaFile rmaFile = new RmaFile(watershedBaseLocation + File.separator + WATERSHED + 
				File.separatorChar + watershedName + File.separator + watershedName + WATERSHED_SUFFIX);
		if(!rmaFile.exists()){
			System.out.println("Watershed file does not exist");
			System.exit(3);
		}
		if(!rmaFile.isFile()){
			System.out.println("Watershed file is not a file");
			System.exit(3);
		}
		ProjectLocations.setBaseDirectory(watershedBaseLocation);
		Watershed watershed = new Watershed(rmaFile);
		watershed.loadProjectFile();
		Project.setCurrentProject(watershed);
		Manager manager = watershed.getManager(forecastName, Forecast.class);
		// If the lookup does not yield a Forecast, nothing is written and the method returns
		// without calling exit.
		if(manager instanceof Forecast){
			Forecast forecast = (Forecast)manager;
			List<ForecastRun> forecastRunList = forecast.getForecastRuns();
		
			// now write out the data
			RmaFile outputFile = new RmaFile(output);
			outputFile.setCreateBackups(false);
			try {
				if(!outputFile.exists()){
					outputFile.createNewFile();
				}
				watershed.getTimeZone().toZoneId();
				// Try-with-resources closes the writer even when a write fails; an IOException is
				// only printed, so the caller sees no error.
				try(BufferedWriter bw = outputFile.getBufferedWriter()){
					// The JSON is built by hand; names and paths are escaped before they are
					// written.
					bw.write("{\n");
					bw.write("\t\"name\":\"" + escapeJson(forecast.getName()) + "\",\n");
					// The time values are written through toString without escaping.
					bw.write("\t\"forecastDate\":\"" + forecast.getRunTimeWindow().getStartTime().toString() + "\",\n");
					bw.write("\t\"extractDate\":\"" + forecast.getRunTimeWindow().getExtractStartTime().toString() + "\",\n");
					bw.write("\t\"startDate\":\"" + forecast.getRunTimeWindow().getLookbackTime().toString() + "\",\n");
					bw.write("\t\"endDate\":\"" + forecast.getRunTimeWindow().getEndTime().toString() + "\",\n");
					bw.write("\t\"dssFile\":\"" + escapeJson(forecast.getForecastDSSFilename()) + "\",\n");
					bw.write("\t\"runs\":[\n");				
					for(int i = 0; i < forecastRunList.size(); i++){
						ForecastRun forecastRun = forecastRunList.get(i);
						bw.write("\t\t{\"name\":\"" + escapeJson(forecastRun.getName()) + "\",\"models\":[\n");
						List<ModelAlternative> modelAlternatives = forecastRun.getModelAlternatives();
						// Nulls are dropped before writing, so the last-index test below matches
						// the last entry actually written and no trailing comma appears.
						List<ModelAlternative> modelAlternativeList = new ArrayList<>();
						for(ModelAlternative modelAlternative : modelAlternatives){
							if(modelAlternative != null){
								modelAlternativeList.add(modelAlternative);
							}
						}
						for(int j = 0; j < modelAlternativeList.size(); j++){
							ModelAlternative modelAlternative = modelAlternativeList.get(j);
							if(modelAlternative != null){
								String fpart = forecastRun.getFPart(modelAlternative);
								System.out.println("execute:FPart for " + modelAlternative + " is " + fpart);
								bw.write("\t\t\t{\"name\":\"" + escapeJson(modelAlternative.getName()) + "\",\"program\":\"" + escapeJson(modelAlternative.getProgram()) + "\",\"fpart\":\"" + escapeJson(fpart) + "\"}");
								// A comma goes after every entry but the last, keeping the array
								// valid JSON; the same rule applies to runs below.
								if(j < modelAlternativeList.size() - 1){
									bw.write(",");
								}
								bw.write("\n");								
							}
						}
						bw.write("\t\t\t]\n");
						bw.write("\t\t}");
						if(i < (forecastRunList.size() - 1)){
							bw.write(",");
						}
						bw.write("\n");
					}
					bw.write("\t]\n");
					bw.write("}\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
