package hec2.fia.ui.lifesim.tables;

import hec2.fia.model.lifesim.TimeInterface;

import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Interface for all tables that are used to show warning information
 */
public interface WarningTableModel extends TableModel
{
  /**
   * Copy data from internal copy to the original source of data.
   * After this method is called, internal data representation should reflect current
   * user input
   */
  void commitData();

  /**
   * Set time map as a source of data to this table model.
   * @param timeMap time map to set
   */
  void setTimeMap(Map<String, TimeInterface> timeMap);

  /**
   * Retrieves the model's map between impact area name and time interface
   *
   * @return current model's time map
   */
  Map<String, TimeInterface> getTimeMap();

  /**
   * Names are used as keys in the models' edit maps and in the committed time map; renaming keeps
   * values by row position.
   */
  void setImpactAreaNames(String[] warningRegionNames);
  void setColumnNames(String[] colNames);
}
