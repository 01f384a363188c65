package hec2.rts.commands;

import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.ProjectLocations;

import hec2.rts.dashboard.CommandProcessor;
import hec2.rts.model.Forecast;
import hec2.rts.model.Watershed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * List the available forecasts
 * 
 *
 */

public class ListForecastsCommand {
	
	private static final String WATERSHED_SUFFIX = ".wtrshd";
	private static final String WATERSHED = "watershed";
	
	/**
	 * Execute command
	 * @param processor processor
	 */
	public void execute(final CommandProcessor processor){

		// Every validation failure here exits with a non-zero status, so a caller can tell failure
		// from success by the exit code.
		String watershedBaseLocation = processor.getWatershedBaseLocation();
		String watershedName = processor.getWatershedName();
		String output = processor.getOutput();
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
		List<Forecast> forecastList = new ArrayList<>();
		// All forecast managers of the watershed are listed; an empty list writes an empty JSON
		// array.
		forecastList.addAll(watershed.getManagerListForType(Forecast.class));
		
		// now write out the data
		RmaFile outputFile = new RmaFile(output);
		try {
			if(!outputFile.exists()){
				outputFile.createNewFile();
			}
			try(BufferedWriter bw = outputFile.getBufferedWriter()){
				bw.write("[\n");
				for(int i = 0; i < forecastList.size(); i++){
					Forecast forecast = forecastList.get(i);
					// Each entry is a value/label pair, with the name as the value and the display
					// name as the label; both are escaped.
					bw.write("{\"value\":\"" + GetForecastCommand.escapeJson(forecast.getName()) + "\",\"label\":\"" + GetForecastCommand.escapeJson(forecast.getDisplayName()) + "\"}");
					// The comma is left off after the last element so that the array stays valid.
					if(i < (forecastList.size() - 1)){
						bw.write(",");
					}
					bw.write("\n");
				}
				bw.write("]\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
}
