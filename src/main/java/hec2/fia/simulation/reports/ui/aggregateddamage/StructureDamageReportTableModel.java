package hec2.fia.simulation.reports.ui.aggregateddamage;

import hec2.fia.simulation.reports.boundary.OutputRecord;

import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Interface for classes implementing the model for a Structure Damage Report.
 */
public interface StructureDamageReportTableModel extends TableModel
{
  /**
   * The map is keyed by boundary name and boundaryName is the provider name used as a header.
   * Implementations rebuild all rows on each call and fire a structure change.
   */
  void setData(String boundaryName, Map<String, OutputRecord> list);
}
