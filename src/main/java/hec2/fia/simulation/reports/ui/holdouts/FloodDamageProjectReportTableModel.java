/*
 * Swing table model that can be loaded with a boundary name and a map of flood damage reduced
 * output records keyed by string.
 */
package hec2.fia.simulation.reports.ui.holdouts;

import hec2.fia.simulation.computation.output.FloodDamageReducedOutputRecord;

import java.util.Map;

import javax.swing.table.TableModel;

public interface FloodDamageProjectReportTableModel extends TableModel
{

	public void setData(String boundaryName, Map<String, FloodDamageReducedOutputRecord> currentOutputRecords);
	
}
