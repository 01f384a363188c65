/*
 * Builds the results action for the critical infrastructure report of one output directory. The
 * action is disabled when criticalInfrastructureResults.dbf is missing there; otherwise that file
 * goes to the parent along with event and time-window names taken from the directory path.
 */
package hec2.fia.simulation.reports.action;

import com.rma.io.RmaFile;

import hec2.fia.criticalinfrastructure.ui.DisplayResultsAction;

import java.io.File;
import java.nio.file.Path;

public class CriticalInfrastructureReportAction extends DisplayResultsAction
{
	
	public CriticalInfrastructureReportAction(String alternativeName, RmaFile outputDirectory)
	{
		super(alternativeName);
				
		String eventName = "";
		String twName = "";
		try {
			Path outPath = outputDirectory.toPath();
			int nameCount = outPath.getNameCount();
			// For a directory ending in .../EventA/TW1, eventName is EventA and twName is TW1.
			// With fewer than two path segments, subpath throws, the exception is swallowed, and
			// both stay empty.
			eventName = outPath.subpath(nameCount - 2, nameCount - 1).toString();
			twName = outPath.subpath(nameCount - 1, nameCount).toString();
		} catch (Exception e) {}
		
		//actual dbf results
		String outputFile = outputDirectory.getAbsolutePath() + "/criticalInfrastructureResults.dbf";
		if(!new File(outputFile).exists())
		{
			setEnabled(false);
		}
		else
		{	
			RmaFile theDbFile = new RmaFile(outputFile);
			
			setCIResults(theDbFile, eventName, twName);
		}
	}
}
