/*
 * Turns a map of per-boundary output records into three-column rows of name, agriculture damage
 * and flooded acreage, followed by one Total row. setData rebuilds the row list from scratch on
 * every call. It sorts the map keys so that an exact "Unassigned" key comes last, skips records
 * with no agriculture data, and replaces the first column header with the grouping name.
 * getValueAt and getRowCount read only that list, so the table shows nothing new until setData
 * runs.
 */
package hec2.fia.simulation.reports.ui.aggregateddamage;

import hec.data.ParamDouble;
import hec.data.Parameter;

import hec2.fia.computations.agriculture.AgricultureComputeOutputRecord;
import hec2.fia.simulation.reports.boundary.OutputRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

public class AgricultureReportTableModel extends StructureDamageTableModel implements StructureDamageReportTableModel
{
  public AgricultureReportTableModel()
  {
    // Header labels come from the package resource bundle; setData later overwrites the column 0
    // label.
    m_columnNames = new String[3];
    m_columnNames[0] = ResourceBundle.getBundle("hec2/fia/simulation/reports/ui/aggregateddamage/Bundle").getString("AgricultureReportTableModel.ColumnLabel.ViewBy.text"); //$NON-NLS-1$
    m_columnNames[1] = ResourceBundle.getBundle("hec2/fia/simulation/reports/ui/aggregateddamage/Bundle").getString("AgricultureReportTableModel.ColumnLabel.TotalDamage.text"); //$NON-NLS-1$
    m_columnNames[2] = ResourceBundle.getBundle("hec2/fia/simulation/reports/ui/aggregateddamage/Bundle").getString("AgricultureReportTableModel.ColumnLabel.TotalAcreage.text"); //$NON-NLS-1$
  }

  private List<List<Object>> rowData = new ArrayList<>();

  /**
   * Gives the parameter id for a column: currency for damage, area for acreage, and -1 for the
   * name column or any other index.
   */
  public int getColumnParameter(int col)
  {
    if (col == 1)
    {
      return Parameter.PARAMID_CURENCY;
    }
    if (col == 2)
    {
      return Parameter.PARAMID_AREAIMPACTED;
    }
    return -1;
  }

  /**
   * Acreage cells use the area parameter with a fixed unit system, unlike the currency cells,
   * which follow the model's unit system.
   */
  private ParamDouble createAgParamDouble()
  {
    ParamDouble currencyPd = new ParamDouble();
    currencyPd.setParameterId(Parameter.PARAMID_AREAIMPACTED);
    currencyPd.setPrecision(2);
    currencyPd.setUnitSystem(1);
    return currencyPd;
  }

  private ParamDouble createCurrencyParamDouble()
  {
    ParamDouble currencyPd = new ParamDouble();
    currencyPd.setParameterId(Parameter.PARAMID_CURENCY);
    currencyPd.setPrecision(2);
    currencyPd.setUnitSystem(getUnitSystem());
    return currencyPd;
  }

  @Override
  public void setData(String boundaryName, Map<String, OutputRecord> list)
  {
    rowData.clear();
    Set<String> keySet = list.keySet();
    String[] toArray = keySet.toArray(new String[0]);
    // Sorts keys alphabetically and places "Unassigned" last, for example {"Unassigned", "North",
    // "East"} becomes East, North, Unassigned.
    Arrays.sort(toArray, new UnassignedComparable());
    double totalCropDamage = 0;
    double totalAcreageFlooded = 0;
    // Values are formatted to two decimals with digit grouping, so 1234567.891 becomes
    // "1,234,567.89" and 0.5 becomes ".50".
    DecimalFormat df = new DecimalFormat("#,###,###,###,###,###,###.00");
    for (String key : toArray)
    {
      List<Object> row = new ArrayList<>();
      OutputRecord value = list.get(key);
      AgricultureComputeOutputRecord agricultureOutputRecord = value.getAgricultureOutputRecord();
      // A record without an agriculture part adds no row and nothing to the totals.
      if (agricultureOutputRecord != null)
      {
        //the boundary name
        row.add(value.getName());
        // A boundary named "unassigned" in any letter case is dropped when both its damage and its
        // acreage are zero. Otherwise it gets a row like any other boundary. Its name has already
        // been added to the row list, but continue discards that list.
        if (value.getName().toLowerCase().equals("unassigned")) //$NON-NLS-1$
          if (!(agricultureOutputRecord.getDamage() == 0 && agricultureOutputRecord.getAcreage() == 0))
          {
          }
          else
          {
            continue;
          }
        //The damages
        ParamDouble pd = this.createCurrencyParamDouble();
        pd.setValue(df.format(agricultureOutputRecord.getDamage()));
        row.add(pd);
        //The affected acreage
        pd = this.createAgParamDouble();
        pd.setValue(df.format(agricultureOutputRecord.getAcreage()));
        row.add(pd);
        // Totals use the raw doubles, not the formatted strings, so per-row rounding does not
        // build up.
        totalCropDamage = sumValues(totalCropDamage, agricultureOutputRecord.getDamage());
        totalAcreageFlooded = sumValues(totalAcreageFlooded, agricultureOutputRecord.getAcreage());

        rowData.add(row);
      }
    }
    //Finally add the summary
    List<Object> row = new ArrayList<>();
    row.add("Total");
    ParamDouble pd = this.createCurrencyParamDouble();
    pd.setValue(df.format(totalCropDamage));
    row.add(pd);
    pd = this.createAgParamDouble();
    pd.setValue(df.format(totalAcreageFlooded));
    row.add(pd);

    rowData.add(row);

    m_columnNames[0] = boundaryName;
    // A structure change is fired rather than a data change, because the column 0 header has been
    // renamed.
    this.fireTableStructureChanged();
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    // A row index out of range yields an empty string; the column index is not checked.
    if (rowIndex >= 0 && rowIndex < getRowCount())
    {
      List<Object> row = rowData.get(rowIndex);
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

  /**
   * Ensures that Unassigned boundaries always end up at the end of the list.
   */
  protected class UnassignedComparable implements Comparator<String>
  {
    /**
     * Only the exact spelling "Unassigned" is recognised here, while the zero filter in setData
     * compares in lower case.
     */
    public int compare(String o1, String o2)
    {
      if (o1.equals("Unassigned")) //$NON-NLS-1$
        return 1;
      if (o2.equals("Unassigned")) //$NON-NLS-1$
        return -1;
      return o1.compareTo(o2);
    }
  }
}
