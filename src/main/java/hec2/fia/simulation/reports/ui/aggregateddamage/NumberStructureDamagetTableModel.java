package hec2.fia.simulation.reports.ui.aggregateddamage;

import hec2.fia.simulation.computation.output.SimulationOutputRecord;
import hec2.fia.simulation.reports.boundary.OutputRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Table model for displaying number of structures flooded.
 */
public class NumberStructureDamagetTableModel extends StructureDamageTableModel implements StructureDamageReportTableModel
{
  /**
   * Underlying row/col data for table model
   */
  List _reportData = new ArrayList();

  /**
   * Column Names
   */
  String[] VIEW_BY_IMPACT_AREA =
  {
    "Emergency Planning Zone\nName", 
    "Total Structures\nFlooded"
  };

  /**
   * Names of the damage categories
   */
  List<String> _damageCategoryNames = Collections.EMPTY_LIST;

  /**
   * The header array is shared with the field, so setData changes the header by writing into
   * VIEW_BY_IMPACT_AREA.
   */
  public NumberStructureDamagetTableModel()
  {
    m_columnNames = VIEW_BY_IMPACT_AREA;
  }

  /**
   * Return the value for this row and column.
   * 
   * @param row
   * @param col
   */
  @Override
  public Object getValueAt(int row, int col)
  {
    // Each row is either a BoundaryDamage or the total row. A row index outside the range of
    // _reportData throws.
    ReportTemplate reportTemplate = (ReportTemplate) _reportData.get(row);

    return reportTemplate.getValueAt(col);
  }

  /**
   * Get the number of rows.
   * 
   * @return Number of rows.
   */
  @Override
  public int getRowCount()
  {
    return _reportData.size();
  }

  /**
   * Get the number of columns.
   * 
   * @return Number of columns.
   */
  @Override
  public int getColumnCount()
  {
    return m_columnNames.length;
  }

  /**
   * Get column name.
   * 
   * @param column
   * @return
   */
  @Override
  public String getColumnName(int column)
  {
    return m_columnNames[column];
  }

  /**
   * Set data.
   * 
   * @param boundaryName
   * @param list
   */
  @Override
  public void setData(String boundaryName, Map<String, OutputRecord> list)
  {
    // The first header is changed in place. Because m_columnNames refers to the same array, the
    // new boundary name appears once the structure-changed event fires.
    VIEW_BY_IMPACT_AREA[0]=boundaryName;
    
    // Get the names of the boundaries as a sorted array
    Set<String> keySet = list.keySet();
    String[] toArray = keySet.toArray(new String[0]);
    Arrays.sort(toArray, new StructureDamageTableModel.UnassignedComparable());

    _reportData.clear();

    BoundaryDamage tableTotal = new BoundaryDamage();
    tableTotal.boundary = "Total";
    tableTotal.totalStructuresFlooded = 0;

    // Collect the information from each of the boundaries
    for (String key : toArray)
    {
      OutputRecord value = list.get(key);
      SimulationOutputRecord simulationOutputRecord = value.getSimulationOutputRecord();
      
      BoundaryDamage boundaryDamage = new BoundaryDamage();

      // An "Unassigned" boundary with zero structures is skipped, matched case-insensitively.
      // Every other key gets a row, even when its count is zero.
      if (!key.equalsIgnoreCase("unassigned") || simulationOutputRecord.getStructureCount() != 0)
      {
        boundaryDamage.boundary = key;
        boundaryDamage.totalStructuresFlooded = simulationOutputRecord.getStructureCount();

        // The running total goes through the inherited sumValues, and the total row is always
        // added last.
        tableTotal.totalStructuresFlooded = sumValues(tableTotal.totalStructuresFlooded, simulationOutputRecord.getStructureCount());
        _reportData.add(boundaryDamage);
      }
    }

    _reportData.add(tableTotal);

    fireTableStructureChanged();
  }

  /**
   * Base row type. Its getValueAt returns null for every column.
   */
  public class ReportTemplate
  {
    public Object getValueAt(int col)
    {
      return null;
    }
  }

  public class BoundaryDamage extends ReportTemplate
  {
    String boundary;
    String description;
    int[] damageCategoryData;
    int totalStructuresFlooded = 0;

    @Override
    public Object getValueAt(int col)
    {
      // The local variable undef is never read.
      float undef = -3.4028234663852886E+38F;
      switch (col)
      {
        case 0:
          return boundary;
        case 1:
          return totalStructuresFlooded;
        default:
          // damage category columns
          if ((col - 2) < damageCategoryData.length)
          {
            return Integer.toString(damageCategoryData[col - 2]);
          }
          else
          {
            // total
            return Integer.toString(totalStructuresFlooded);
          }
      }
    }

    @Override
    public String toString()
    {
      return boundary;
    }
  }
}
