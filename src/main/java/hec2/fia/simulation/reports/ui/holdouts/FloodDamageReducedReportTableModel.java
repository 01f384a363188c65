/*
 * Swing table model that is filled from a boundary name and a list of flood damage reduced output
 * records.
 */
package hec2.fia.simulation.reports.ui.holdouts;

import hec2.fia.simulation.computation.output.FloodDamageReducedOutputRecord;

import java.util.List;

import javax.swing.table.TableModel;

public interface FloodDamageReducedReportTableModel extends TableModel
{

	public void setData(String boundaryName, List<FloodDamageReducedOutputRecord> currentOutputRecords);
	
}
