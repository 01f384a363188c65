/*
 * Writes one structure's block of the report: an optional error line at one tab, the "Structure:
 * name" line, then the selected failure mode's lines when one is set. IOExceptions pass to the
 * caller.
 */
package hec2.wat.plugin.fc.report;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Structure class used when writing a report for a fragility curve.
 *
 */
public class FcReportStructure {
	private static final String FC_STRUCTURE = "Structure: ";


	private FcReportFailureMode _selectedFailureMode;

	private String _error;
	
	private String _name;
	
	public FcReportStructure(String name) {
		_name = name;
	}

	public void writeReport(BufferedWriter writer) throws IOException{
		// The error line comes before the name line, and an empty error string writes nothing.
		if (_error != null && _error.length()> 0) {
			writer.write("\t");
			writer.write("Error:");
			writer.write (_error);
			writer.newLine();
		}
		writer.write("\t");
		writer.write(FC_STRUCTURE);
		writer.write(_name);
		writer.newLine();
		if (getSelectedFailureMode() != null)
			getSelectedFailureMode().writeReport(writer);
	}

	@Override
	public String toString() {
		return _name;
	}


	public FcReportFailureMode getSelectedFailureMode() {
		return _selectedFailureMode;
	}

	public void setSelectedFailureMode(
			FcReportFailureMode selectedFailureMode) {
		_selectedFailureMode = selectedFailureMode;
	}


}
