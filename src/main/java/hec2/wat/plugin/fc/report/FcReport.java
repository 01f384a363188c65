/*
 * Writes a plain-text life-cycle report: a timestamp, a blank line, a "LifeCycle n of total" line,
 * then each structure in list order, with each structure writing its own lines. The life-cycle
 * numbers are printed exactly as set, with no range check.
 */
package hec2.wat.plugin.fc.report;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FcReport {
	private static final Logger LOGGER = Logger.getLogger(FcReport.class.getName());
	
	private int _lifeCycle;

	private int _totalLifeCycles;
	
	private List<FcReportStructure> _leveeList = new ArrayList<>();
	
	/**
	 * A null writer produces no output. An IOException from any structure is logged and skips the
	 * remaining structures, leaving whatever was already written. The writer is neither flushed
	 * nor closed here.
	 */
	public void writeReport(BufferedWriter writer) {
		if (writer == null) {
			return;
		}
		try {
			writer.write(new Date().toString());
			writer.newLine();
			writer.newLine();
			writer.write("LifeCycle " + getLifeCycle() + " of " + getTotalLifeCycles());
			writer.newLine();
			for (int i = 0; i < getLeveeList().size(); i++) {
				FcReportStructure levee = getLeveeList().get(i);
				levee.writeReport(writer);
			}
		}
		catch (IOException ioe) {
			String err = "writeReport:Error writing FragilityCurve Report "+ ioe;
			LOGGER.log(Level.SEVERE, err, ioe);
		}
		
	}
	
	public int getLifeCycle() {
		return _lifeCycle;
	}

	public void setLifeCycle(int lifeCycle) {
		_lifeCycle = lifeCycle;
	}

	public int getTotalLifeCycles() {
		return _totalLifeCycles;
	}

	public void setTotalLifeCycles(int totalLifeCycles) {
		_totalLifeCycles = totalLifeCycles;
	}

	public List<FcReportStructure> getLeveeList() {
		return _leveeList;
	}

	public void setLeveeList(List<FcReportStructure> leveeList) {
		_leveeList = leveeList;
	}
	
	

}
