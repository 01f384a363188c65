/*
 * Builds one table row per map entry, each with the entry's key and eight figures from its
 * simulation record. The figures are life loss and population, split into day and night and into
 * under and over 65. Day figures come from the TWO_PM time of day and night figures from TWO_AM.
 * Rows follow the map's own iteration order, with no sorting and no total row, and every figure is
 * stored as text. setData must run before the table shows anything, and each call replaces all
 * earlier rows.
 */
package hec2.fia.simulation.reports.ui.aggregateddamage;

import hec2.fia.model.TimeOfDay;
import hec2.fia.simulation.computation.output.SimulationOutputRecord;
import hec2.fia.simulation.reports.boundary.OutputRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;

public class CriticalInfrastructureTableModel extends AbstractRmaTableModel implements StructureDamageReportTableModel
{
    public CriticalInfrastructureTableModel()
    {
        // Nine columns: the boundary name, then eight figures, which setData adds in exactly this
        // order.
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
     * Each inner list holds nine strings, one per column.
     */
    List<List<String>> rowData =new ArrayList<>();
    public void setData(String boundaryName, Map<String, OutputRecord> list)
    {
        rowData.clear();
        Set<Map.Entry<String,OutputRecord>> entrySet = list.entrySet();
        entrySet.iterator();
        for (Map.Entry<String, OutputRecord> entry : list.entrySet())
        {
            String key = entry.getKey();
            OutputRecord value = entry.getValue();
            List<String> row=new ArrayList<>();
            row.add(key);
            // Precondition: every record in the map carries a simulation part.
            SimulationOutputRecord simulationOutputRecord = value.getSimulationOutputRecord();
            //Life loss
            double lifeLossOver65Night =sumValues( simulationOutputRecord.getLifeLossEvacuatingOver65(TimeOfDay.TWO_AM),
                simulationOutputRecord.getLifeLossNotMobilizedOver65(TimeOfDay.TWO_AM));
            double lifeLossUnder65Night =sumValues( simulationOutputRecord.getLifeLossEvacuatingUnder65(TimeOfDay.TWO_AM),
                    simulationOutputRecord.getLifeLossNotMobilizedUnder65(TimeOfDay.TWO_AM));
            double lifeLossOver65Day =sumValues(  simulationOutputRecord.getLifeLossEvacuatingOver65(TimeOfDay.TWO_PM),
                        simulationOutputRecord.getLifeLossNotMobilizedOver65(TimeOfDay.TWO_PM));

            double lifeLossUnder65Day =sumValues( simulationOutputRecord.getLifeLossEvacuatingUnder65(TimeOfDay.TWO_PM),
                        simulationOutputRecord.getLifeLossNotMobilizedUnder65(TimeOfDay.TWO_PM));

            // Values are appended in header order, day under 65 first, even though they are
            // computed in a different order above.
            row.add(Double.toString(lifeLossUnder65Day));
            row.add(Double.toString(lifeLossOver65Day));
            row.add(Double.toString(lifeLossUnder65Night));
            row.add(Double.toString(lifeLossOver65Night));
            //Population

            double populationOver65Night =  simulationOutputRecord.getPopulationOver65(TimeOfDay.TWO_AM);
            double populationUnder65Night =simulationOutputRecord.getPopulationUnder65(TimeOfDay.TWO_AM);
            double populationOver65Day =simulationOutputRecord.getPopulationOver65(TimeOfDay.TWO_PM);
            double populationUnder65Day = simulationOutputRecord.getPopulationUnder65(TimeOfDay.TWO_PM);

            // Population is taken directly, with no summing, and stored as Double.toString text,
            // for example 1520.0 becomes "1520.0".
            row.add(Double.toString(populationUnder65Day));
            row.add(Double.toString(populationOver65Day));
            row.add(Double.toString(populationUnder65Night));
            row.add(Double.toString(populationOver65Night));
            rowData.add(row);


        }
        // The column 0 header is renamed to the grouping name, so a structure change is fired
        // instead of a data change.
        m_columnNames[0]=boundaryName;
        fireTableStructureChanged();
    }

    /**
     * Adds two values and skips any that RMAConst marks invalid. For example, 2.0 and 3.0 give
     * 5.0, and 2.0 with an invalid second value gives 2.0. When the first value is invalid, the
     * second is returned as it is, valid or not.
     */
    private double sumValues(double value1, double value2)
    {

        if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2))
            return value1+value2;
        else if (!RMAConst.isValidValue(value1))
            return value2;
        else if (!RMAConst.isValidValue(value2))
            return value1;
        return Double.NEGATIVE_INFINITY;
    }
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // A row index out of range gives an empty string; the column index must be between 0 and
        // 8.
        if (rowIndex >= 0 && rowIndex < getRowCount())
        {
            List<String> row = rowData.get(rowIndex);
            return row.get(columnIndex);
        }
        else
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
}
