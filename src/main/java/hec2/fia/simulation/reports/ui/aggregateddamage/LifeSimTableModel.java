/*
 * Builds a Swing table model of life loss and population for each boundary, split by day (TWO_PM)
 * or night (TWO_AM) and by age under or over 65. setData sorts the boundary names with
 * "Unassigned" last and turns each record into a row of formatted strings. It then appends a Total
 * row, renames the first column to the boundary name, and fires a structure change. getValueAt and
 * getRowCount read only the stored rows, so the table shows nothing until setData runs.
 */
package hec2.fia.simulation.reports.ui.aggregateddamage;

import hec2.fia.model.TimeOfDay;
import hec2.fia.simulation.computation.output.SimulationOutputRecord;
import hec2.fia.simulation.reports.boundary.OutputRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;

public class LifeSimTableModel extends AbstractRmaTableModel implements StructureDamageReportTableModel
{
  // Column headers
  public LifeSimTableModel()
  {
    // Nine headers, and their order must match the order setData adds cells: name, four life-loss
    // columns, then four population columns, each as day-under, day-over, night-under, night-over.
    m_columnNames = new String[9];

    m_columnNames[0] = "Boundary Name";
    m_columnNames[1] = "Life Loss Day\nUnder 65";
    m_columnNames[2] = "Life Loss Day\nOver 65";
    m_columnNames[3] = "Life Loss Night\nUnder 65";
    m_columnNames[4] = "Life Loss Night\nOver 65";
    m_columnNames[5] = "Total Population Day\nUnder 65";
    m_columnNames[6] = "Total Population Day\nOver 65";
    m_columnNames[7] = "Total Population Night\nUnder 65";
    m_columnNames[8] = "Total Population Night\nOver 65";
  }
  
  /**
   * Each inner list holds nine formatted strings. The whole list is rebuilt on every setData call,
   * and its last row is always Total.
   */
  List<List<String>> rowData = new ArrayList<>();

  @Override
  public void setData(String boundaryName, Map<String, OutputRecord> list)
  {
    rowData.clear();
    
    // Get the names of the boundaries as a sorted array
    Set<String> keySet = list.keySet();
    String[] toArray = keySet.toArray(new String[0]);
    // For example, {"Zone B", "Unassigned", "Zone A"} sorts to Zone A, Zone B, Unassigned.
    Arrays.sort(toArray, new UnassignedComparable());

    // Keeps two decimals and groups digits by thousands: 1234.5 gives "1,234.50", and 0.5 gives
    // ".50" because the pattern needs no integer digit.
    DecimalFormat df = new DecimalFormat("#,###,###,###,###,###,###.00");

    double totLifeLossOver65Night=0;
    double totLifeLossUnder65Night=0;
    double totLifeLossOver65Day=0;
    double totLifeLossUnder65Day=0;
    double totPopulationOver65Night=0;
    double totPopulationUnder65Night=0;
    double totPopulationOver65Day=0;
    double totPopulationUnder65Day=0;

    // Collect the information from each of the boundaries
    for (String key : toArray)
    {
      // The key comes from the same map's key set, so the record is looked up by a name known to
      // be present.
      OutputRecord value = list.get(key);
      List<String> row = new ArrayList<>();
      row.add(key);

      SimulationOutputRecord simulationOutputRecord = value.getSimulationOutputRecord();

      double lifeLossOver65Night = 0;
      double lifeLossUnder65Night = 0;
      double lifeLossOver65Day = 0;
      double lifeLossUnder65Day = 0;

      // Calculate sum of evacuating and not-mobilized life losses
      lifeLossOver65Night = sumValues(simulationOutputRecord.getLifeLossEvacuatingOver65(TimeOfDay.TWO_AM), simulationOutputRecord.getLifeLossNotMobilizedOver65(TimeOfDay.TWO_AM));
      lifeLossUnder65Night = sumValues(simulationOutputRecord.getLifeLossEvacuatingUnder65(TimeOfDay.TWO_AM), simulationOutputRecord.getLifeLossNotMobilizedUnder65(TimeOfDay.TWO_AM));

      // Day values come from TWO_PM, just as the night values above come from TWO_AM. Evacuating
      // and not-mobilized losses are added through sumValues so that one invalid part does not
      // spoil the sum.
      lifeLossOver65Day = sumValues(simulationOutputRecord.getLifeLossEvacuatingOver65(TimeOfDay.TWO_PM), simulationOutputRecord.getLifeLossNotMobilizedOver65(TimeOfDay.TWO_PM));
      lifeLossUnder65Day = sumValues(simulationOutputRecord.getLifeLossEvacuatingUnder65(TimeOfDay.TWO_PM), simulationOutputRecord.getLifeLossNotMobilizedUnder65(TimeOfDay.TWO_PM));
      
      // Add to total
      totLifeLossOver65Night=sumValues(totLifeLossOver65Night,lifeLossOver65Night);
      totLifeLossUnder65Night=sumValues(totLifeLossUnder65Night,lifeLossUnder65Night);
      totLifeLossOver65Day=sumValues(totLifeLossOver65Day,lifeLossOver65Day);
      totLifeLossUnder65Day=sumValues(totLifeLossUnder65Day,lifeLossUnder65Day);
      
      // Cells are added day-under, day-over, night-under, night-over to line up with the headers,
      // even though the values were computed in another order.
      row.add(df.format(lifeLossUnder65Day));
      row.add(df.format(lifeLossOver65Day));
      row.add(df.format(lifeLossUnder65Night));
      row.add(df.format(lifeLossOver65Night));

      // Population values are read as they are and formatted straight into the row; only the
      // totals pass through sumValues.
      double populationOver65Night = simulationOutputRecord.getPopulationOver65(TimeOfDay.TWO_AM);
      double populationUnder65Night = simulationOutputRecord.getPopulationUnder65(TimeOfDay.TWO_AM);
      double populationOver65Day = simulationOutputRecord.getPopulationOver65(TimeOfDay.TWO_PM);
      double populationUnder65Day = simulationOutputRecord.getPopulationUnder65(TimeOfDay.TWO_PM);

      // Add to total
      totPopulationOver65Night=sumValues(totPopulationOver65Night,populationOver65Night);
      totPopulationUnder65Night=sumValues(totPopulationUnder65Night,populationUnder65Night);
      totPopulationOver65Day=sumValues(totPopulationOver65Day,populationOver65Day);
      totPopulationUnder65Day=sumValues(totPopulationUnder65Day,populationUnder65Day);
            
      row.add(df.format(populationUnder65Day));
      row.add(df.format(populationOver65Day));
      row.add(df.format(populationUnder65Night));
      row.add(df.format(populationOver65Night));

      rowData.add(row);
    }
  
    // Total Row
    List<String> row = new ArrayList<>();
    row.add("Total");
    row.add(df.format(totLifeLossUnder65Day));
    row.add(df.format(totLifeLossOver65Day));
    row.add(df.format(totLifeLossUnder65Night));
    row.add(df.format(totLifeLossOver65Night));
    row.add(df.format(totPopulationUnder65Day));
    row.add(df.format(totPopulationOver65Day));
    row.add(df.format(totPopulationUnder65Night));
    row.add(df.format(totPopulationOver65Night));
    rowData.add(row);

    // The first header takes the name of the chosen boundary type. Firing a structure change makes
    // the table re-read its column names and count as well as its rows.
    m_columnNames[0] = boundaryName;
    fireTableStructureChanged();
  }

  /**
   * Sum two values ignoring invalids
   */
  private double sumValues(double value1, double value2)
  {
    // With both values valid, they are added. Otherwise the valid one is returned. For example, a
    // running total of 5 with an invalid row value stays 5. If both are invalid, value2 is
    // returned unchanged.
    if(RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2))
    {
      return value1+value2;
    } else if(!RMAConst.isValidValue(value1)) {
      return value2;
    } else if(!RMAConst.isValidValue(value2)) {
      return value1;
    } else {
      return Double.NEGATIVE_INFINITY;
    }
  }
  
  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    // Row indexes outside the stored rows give an empty string instead of throwing.
    if (rowIndex >= 0 && rowIndex < getRowCount())
    {
      List<String> row = rowData.get(rowIndex);
      return row.get(columnIndex);
    }
    return "";
  }

  @Override
  public int getRowCount()
  {
    return rowData.size();
  }

  @Override
  public int getColumnCount()
  {
    return m_columnNames.length;
  }

  /**
   * Sorts names alphabetically, placing "Unassigned" last.
   */
  protected class UnassignedComparable implements Comparator<String>
  {
    @Override
    public int compare(String o1, String o2)
    {
      // The match with "Unassigned" is exact and case-sensitive. Two "Unassigned" names compare
      // equal, and all other names use String.compareTo, where uppercase letters sort before
      // lowercase.
      if (o1.equals("Unassigned"))
      {
        return o2.equals("Unassigned") ? 0 : 1;
      }
      if (o2.equals("Unassigned"))
      {
        return -1;
      }
      return o1.compareTo(o2);
    }
  }
}
